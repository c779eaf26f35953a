/*
 * Stand-in for the pen maker's SDK and the pen itself (a device), which can't be had here; see
 * README.md. One pen at a time, found among the paired devices of the default Bluetooth adapter;
 * every callback runs before the call returns, except getPenInfo's answer, which follows on the
 * main thread as a pen's answer over Bluetooth would. Its init refuses every licence.
 */
package com.tstudy.blepenlib;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tstudy.blepenlib.callback.BleCheckVersionCallback;
import com.tstudy.blepenlib.callback.BleGattCallback;
import com.tstudy.blepenlib.callback.BlePenChangePasswordCallback;
import com.tstudy.blepenlib.callback.BlePenResetPasswordCallback;
import com.tstudy.blepenlib.callback.BlePenStreamCallback;
import com.tstudy.blepenlib.callback.BlePenVerifyPasswordCallback;
import com.tstudy.blepenlib.callback.BleScanCallback;
import com.tstudy.blepenlib.callback.BleUpdateCallback;
import com.tstudy.blepenlib.data.BleDevice;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BlePenStreamManager {
    private static final BlePenStreamManager INSTANCE = new BlePenStreamManager();
    private static final int NO_PEN = 1;
    private static final int WRONG_PASSWORD = 2;

    private boolean logEnabled;
    private boolean scanning;
    private BleDevice connectedDevice;
    private BleGattCallback gattCallback;
    private BlePenStreamCallback streamCallback;
    /** The pen's clock, as its difference from this machine's; null until it is set. */
    private Long penClockOffset;
    /** The pen's battery, memory percent and bytes left; null until they are set. */
    private int[] batteryAndMemory;
    /** Each pen's password digest by MAC; a pen without one accepts any. */
    private final Map<String, String> passwords = new HashMap<>();

    public static BlePenStreamManager getInstance() {
        return INSTANCE;
    }

    /** The licence check: no licence is shipped, and this stand-in accepts none. */
    public boolean init(Context context, byte[] licence) {
        return false;
    }

    public void enableLog(boolean enable) {
        logEnabled = enable;
    }

    public void scan(BleScanCallback callback) {
        scanning = true;
        callback.onScanStarted(true);
        List<BleDevice> found = new ArrayList<>();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        Set<BluetoothDevice> bonded = adapter == null || !adapter.isEnabled() ? null : adapter.getBondedDevices();
        if (bonded != null) {
            for (BluetoothDevice device : bonded) {
                if (!scanning) {
                    break;
                }
                BleDevice bleDevice = new BleDevice(device);
                found.add(bleDevice);
                callback.onLeScan(bleDevice);
                callback.onScanning(bleDevice);
            }
        }
        scanning = false;
        callback.onScanFinished(found);
    }

    public void cancelScan() {
        scanning = false;
    }

    public void connect(BleDevice device, BleGattCallback gatt, BlePenStreamCallback stream) {
        if (device == null || gatt == null || stream == null) {
            return;
        }
        gatt.onStartConnect();
        connectedDevice = device;
        gattCallback = gatt;
        streamCallback = stream;
        gatt.onConnectSuccess(device);
    }

    public boolean isConnected(BleDevice device) {
        return device != null && connectedDevice != null && connectedDevice.getMac().equals(device.getMac());
    }

    public void disconnect(BleDevice device) {
        if (!isConnected(device)) {
            return;
        }
        BleGattCallback gatt = gattCallback;
        connectedDevice = null;
        gattCallback = null;
        streamCallback = null;
        gatt.onDisConnected(true, device);
    }

    /**
     * The connected pen's stream callback, or null. No module calls this: the host example and
     * the tests play the pen's own reports through it.
     */
    public BlePenStreamCallback getBlePenStreamCallback() {
        return streamCallback;
    }

    public void setPenRTC(long timeMillis) {
        penClockOffset = timeMillis - System.currentTimeMillis();
    }

    /** The pen answers with its clock now, or 0 while it was never set. */
    public void getPenRTC() {
        if (streamCallback != null) {
            streamCallback.onPenTimeOrPenOffTime(0, penClockOffset == null ? 0 : System.currentTimeMillis() + penClockOffset);
        }
    }

    /**
     * Sets the pen's battery and memory readings. No module calls this: the host example and the
     * tests give the pen its readings through it.
     */
    public void setBatteryAndMemory(int battery, int memoryPercent, int byteNum) {
        batteryAndMemory = new int[]{battery, memoryPercent, byteNum};
    }

    /** The pen answers on the main thread with its battery and memory readings, if it has any. */
    public void getPenInfo() {
        BlePenStreamCallback pen = streamCallback;
        int[] readings = batteryAndMemory;
        if (pen != null && readings != null) {
            new Handler(Looper.getMainLooper()).post(() -> pen.onRemainBatteryAndMemory(readings[0], readings[1], readings[2]));
        }
    }

    public void clearMemoryCache() {
    }

    public void closePenHover() {
    }

    public void setRealtimeMode() {
    }

    /** A one-way digest of the text, as hex. */
    public String encrypt(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256")
                    .digest(String.valueOf(text).getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public void verifyPassword(String encrypted, BlePenVerifyPasswordCallback callback) {
        if (connectedDevice == null) {
            callback.onVerifyPassword(NO_PEN, "no pen connected");
            return;
        }
        String password = passwords.get(connectedDevice.getMac());
        if (password == null || password.equals(encrypted)) {
            callback.onVerifyPassword(0, "password verified");
        } else {
            callback.onVerifyPassword(WRONG_PASSWORD, "wrong password");
        }
    }

    public void changePassword(String encrypted, BlePenChangePasswordCallback callback) {
        if (connectedDevice == null) {
            callback.onChangePassword(NO_PEN, "no pen connected");
            return;
        }
        passwords.put(connectedDevice.getMac(), encrypted);
        callback.onChangePassword(0, "password changed");
    }

    public void resetPassword(BlePenResetPasswordCallback callback) {
        if (connectedDevice == null) {
            callback.onResetPassword(NO_PEN, "no pen connected");
            return;
        }
        passwords.remove(connectedDevice.getMac());
        callback.onResetPassword(0, "password reset");
    }

    public void checkVersion(boolean force, BleCheckVersionCallback callback) {
        if (connectedDevice == null) {
            callback.onCheckVersion(NO_PEN, null, "no pen connected");
            return;
        }
        String url = "firmware://" + connectedDevice.getName() + "/" + connectedDevice.getMac();
        callback.onCheckVersion(0, url, "firmware found");
    }

    /** Flashes the firmware at the URL: start, progress from 0 to 100, finish. */
    public void updata(String url, BleUpdateCallback callback) {
        callback.onUpdateStart();
        for (int percentage = 0; percentage <= 100; percentage += 25) {
            callback.onUpdating(0, "updating " + url, percentage);
        }
        callback.onUpdateFinished(0, "updated " + url);
    }
}
