/*
 * Stand-in for the pen maker's SDK and the pen itself (a device), which can't be had here.
 * Only the members the modules call; see README.md.
 */
package com.tstudy.blepenlib.callback;

import com.tstudy.blepenlib.data.CoordinateInfo;

/** What the connected pen reports. */
public interface BlePenStreamCallback {
    void onRemainBatteryAndMemory(int battery, int memoryPercent, int byteNum);

    void onCoordDraw(CoordinateInfo info);

    void onWarnActiveReport(int type);

    void onNewSession(String hardVersion, String softVersion, String serialNumber);

    void onPenTimeOrPenOffTime(int type, long time);
}
