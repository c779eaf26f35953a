/*
 * Stand-in for the pen maker's SDK and the pen itself (a device), which can't be had here.
 * Only the members the modules call; see README.md.
 */
package com.tstudy.blepenlib.callback;

public interface BleUpdateCallback {
    void onUpdateStart();

    void onUpdating(int state, String updateMessage, int percentage);

    void onUpdateFinished(int state, String updateMessage);
}
