/*
 * Tests the pen module against the pen library under Robolectric: licence refusal, Bluetooth and
 * permission gating of scans, connecting, strokes and pen reports as JS events, the pen clock,
 * disconnecting, the cache, passwords and firmware updates. Each test drives a bridge method and
 * checks the numeric code its promise or callback reports, or counts the events of a given name
 * returned by the events helper. Most tests call connectPen first, so a pen is current before the
 * call under test.
 */
package com.RenmeRen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.tstudy.blepenlib.BlePenStreamManager;
import com.tstudy.blepenlib.callback.BlePenStreamCallback;

import org.junit.Test;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

/** The pen library, scanning, connecting and the pen's own reports. */
public class PenModuleTest extends HostTestBase {
    /**
     * The pen the tests scan and connect to; after connecting, the current pen info reports this
     * mac.
     */
    private static final String MAC = "00:11:22:33:44:55";

    @Test
    public void initBleAppIsRefusedWithoutALicence() {
        Result result = new Result();
        operate.initBLEApp(promise(result));
        // Without a licence, init is refused with code 1 and a message whose prefix is checked
        // below.
        assertEquals(1, result.code());
        assertTrue(result.map().getString("message").startsWith("初始化失败"));
    }

    @Test
    public void scanNeedsBluetoothThenReportsEachPairedPen() {
        Result result = new Result();
        // The order matters. With Bluetooth off the scan reports 4; once it is on but location is
        // not granted it reports 1; only with ACCESS_COARSE_LOCATION granted and pens paired does
        // it report 0.
        operate.startScanBLE(callback(result));
        assertEquals(4, result.code());
        bluetooth(true);
        operate.startScanBLE(callback(result));
        assertEquals(1, result.code());
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        pair(MAC, "Pen A");
        pair("66:77:88:99:AA:BB", "Pen B");
        operate.startScanBLE(callback(result));
        assertEquals(0, result.code());
        // Expects one onScanStarted, one onScanning per paired pen (two here) and one
        // onScanFinished whose data array lists both pens.
        assertEquals(1, events("onScanStarted").size());
        assertEquals(2, events("onScanning").size());
        ReadableArray found = ((ReadableMap) events("onScanFinished").get(0)).getArray("data");
        assertEquals(2, found.size());
        operate.stopScanBLE(callback(result));
        assertEquals(0, result.code());
    }

    @Test
    public void connectMakesAScannedPenCurrentAndRefusesAnUnknownOne() {
        connectPen(MAC);
        Result result = new Result();
        operate.getCurrentPenInfo(promise(result));
        assertEquals(MAC, result.map().getMap("data").getString("mac"));
        // A MAC that was never scanned is refused with code 2.
        operate.connect("AA:AA:AA:AA:AA:AA", promise(result));
        assertEquals(2, result.code());
        operate.disconnectPen(promise(result));
        // After a disconnect, selecting the scanned MAC again succeeds, and initBLEPen leaves the
        // manager holding a pen callback.
        operate.selectDevice(MAC, promise(result));
        assertEquals(0, result.code());
        operate.initBLEPen(promise(result));
        assertNotNull(BlePenStreamManager.getInstance().getBlePenStreamCallback());
    }

    @Test
    public void penListenerBringsStrokesToJs() {
        Result result = new Result();
        operate.initPenListener(callback(result));
        assertEquals(0, result.code());
        BlePenStreamCallback pen = connectPen(MAC);
        // A point with -26 followed by one with -25 is expected to give exactly one penDown and
        // one penUp, once initPenListener has registered the listener.
        pen.onCoordDraw(point(-26, "1.2.3.4", 0, 0));
        pen.onCoordDraw(point(-25, "1.2.3.4", 0, 0));
        assertEquals(1, events("penDown").size());
        assertEquals(1, events("penUp").size());
    }

    @Test
    public void penReportsBecomeEvents() throws Exception {
        // getDeclaredMethod with setAccessible reaches a private method, so this test depends on
        // its name staying initListener.
        Method initListener = operate.getClass().getDeclaredMethod("initListener");
        initListener.setAccessible(true);
        initListener.invoke(operate); // as if the licence check had passed
        BlePenStreamCallback pen = scanAndConnect(MAC);
        // These three values come back in the getBatteryInfo event as battery, memoryPercent and
        // byteNum.
        BlePenStreamManager.getInstance().setBatteryAndMemory(80, 60, 512);
        Result result = new Result();
        operate.getPenBatteryAndMemory(promise(result));
        assertEquals(0, result.code());
        idle(); // the pen answers after the call returns
        ReadableMap battery = (ReadableMap) events("getBatteryInfo").get(0);
        assertEquals(80, battery.getInt("battery"));
        assertEquals(60, battery.getInt("memoryPercent"));
        assertEquals(512, battery.getInt("byteNum"));
        // The third argument of onNewSession comes out as the serialNumber of the penInfo event.
        pen.onNewSession("H1", "S2", "SN1");
        // Reports 9 and then 10 give two verifyMode events, the first with isVerifyMode true and
        // the second false.
        pen.onWarnActiveReport(9);
        pen.onWarnActiveReport(10);
        assertEquals("SN1", ((ReadableMap) events("penInfo").get(0)).getString("serialNumber"));
        List<Object> modes = events("verifyMode");
        assertEquals(true, ((ReadableMap) modes.get(0)).getBoolean("isVerifyMode"));
        assertEquals(false, ((ReadableMap) modes.get(1)).getBoolean("isVerifyMode"));
    }

    /**
     * Reads the manager's private penClockOffset by reflection, so the test depends on that
     * field's name and its Long type.
     */
    private static long penClockOffset() throws Exception {
        Field offset = BlePenStreamManager.class.getDeclaredField("penClockOffset");
        offset.setAccessible(true);
        return (Long) offset.get(BlePenStreamManager.getInstance());
    }

    @Test
    public void penClockIsSetAndSetAgainWhenAMinuteOff() throws Exception {
        connectPen(MAC);
        Result result = new Result();
        operate.setCurrentTimeToPen(promise(result));
        assertEquals(0, result.code());
        assertTrue(Math.abs(penClockOffset()) < 1000);
        // Puts the pen clock five minutes behind. getPenRtc is then expected to set it again,
        // bringing the offset back under one second.
        BlePenStreamManager.getInstance().setPenRTC(System.currentTimeMillis() - 5 * 60 * 1000);
        operate.getPenRtc();
        assertTrue(Math.abs(penClockOffset()) < 1000);
    }

    @Test
    public void disconnectLeavesNoCurrentPen() {
        connectPen(MAC);
        Result result = new Result();
        operate.disconnectPen(promise(result));
        assertEquals(0, result.code());
        // Disconnect gives exactly one penDisConnect event; afterwards getCurrentPenInfo reports 1
        // and the manager holds no callback.
        assertEquals(1, events("penDisConnect").size());
        operate.getCurrentPenInfo(promise(result));
        assertEquals(1, result.code());
        assertNull(BlePenStreamManager.getInstance().getBlePenStreamCallback());
    }

    @Test
    public void clearPenCacheSucceeds() {
        connectPen(MAC);
        Result result = new Result();
        operate.clearPenCache(promise(result));
        assertEquals(0, result.code());
    }

    @Test
    public void passwordIsVerifiedChangedAndReset() {
        connectPen(MAC);
        Result result = new Result();
        // After changing to 1234, that password verifies with 0 and 0000 fails with 1. After
        // resetPassword, 0000 verifies again.
        operate.changePassword("1234", callback(result));
        assertEquals(0, result.code());
        operate.verifyPassword("1234", callback(result));
        assertEquals(0, result.code());
        operate.verifyPassword("0000", callback(result));
        assertEquals(1, result.code());
        operate.resetPassword(callback(result));
        assertEquals(0, result.code());
        operate.verifyPassword("0000", callback(result));
        assertEquals(0, result.code());
    }

    @Test
    public void firmwareIsCheckedThenUpdated() {
        // With no pen and no check, updateVersion starts nothing. checkVersion gives a non-zero
        // state without a pen and 0 with one. Only then does updateVersion emit one start,
        // progress ending at 100 and a finished state of 0.
        operate.updateVersion();
        assertTrue(events("onUpdateStart").isEmpty());
        Result result = new Result();
        operate.checkVersion(promise(result));
        assertTrue(result.map().getInt("state") != 0);
        connectPen(MAC);
        operate.checkVersion(promise(result));
        assertEquals(0, result.map().getInt("state"));
        operate.updateVersion();
        assertEquals(1, events("onUpdateStart").size());
        List<Object> updating = events("onUpdating");
        assertEquals(100, ((ReadableMap) updating.get(updating.size() - 1)).getInt("percentage"));
        assertEquals(0, ((ReadableMap) events("onUpdateFinished").get(0)).getInt("state"));
    }
}
