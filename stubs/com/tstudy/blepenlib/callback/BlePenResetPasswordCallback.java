/*
 * Stand-in for the pen maker's SDK and the pen itself (a device), which can't be had here.
 * Only the members the modules call; see README.md.
 */
package com.tstudy.blepenlib.callback;

public interface BlePenResetPasswordCallback {
    /** state 0 is success. */
    void onResetPassword(int state, String message);
}
