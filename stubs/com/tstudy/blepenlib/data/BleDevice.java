/*
 * Stand-in for the pen maker's SDK and the pen itself (a device), which can't be had here.
 * Only the members the modules call; see README.md.
 */
package com.tstudy.blepenlib.data;

import android.bluetooth.BluetoothDevice;
import android.os.SystemClock;

public class BleDevice {
    private final BluetoothDevice device;
    private final long timestampNanos;

    public BleDevice(BluetoothDevice device) {
        this.device = device;
        this.timestampNanos = SystemClock.elapsedRealtimeNanos();
    }

    public String getName() {
        return device.getName();
    }

    public String getMac() {
        return device.getAddress();
    }

    /** The name and the MAC address together, as one key. */
    public String getKey() {
        return getName() + getMac();
    }

    /** A paired device found without a radio scan has no signal reading: 0. */
    public int getRssi() {
        return 0;
    }

    public long getTimestampNanos() {
        return timestampNanos;
    }
}
