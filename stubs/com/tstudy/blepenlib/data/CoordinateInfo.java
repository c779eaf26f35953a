/*
 * Stand-in for the pen maker's SDK and the pen itself (a device), which can't be had here.
 * Only the members the modules call; see README.md.
 */
package com.tstudy.blepenlib.data;

/** One report of the pen's tip: state -26 down, -114 move, -25 up. */
public class CoordinateInfo {
    public int state;
    public String pageAddress;
    public int coordX;
    public int coordY;
    public int coordForce;
    public long timeLong;
    public int strokeNum;
    public boolean isOFFLine;
    public int offLineDateCurrentSize;
    public int offLineDataAllSize;
}
