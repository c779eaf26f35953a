/*
 * Stand-in for the pen maker's SDK and the pen itself (a device), which can't be had here.
 * Only the members the modules call; see README.md.
 */
package com.tstudy.blepenlib.callback;

public interface BleCheckVersionCallback {
    /** state 0 is success, with the firmware's update URL. */
    void onCheckVersion(int state, String urlData, String message);
}
