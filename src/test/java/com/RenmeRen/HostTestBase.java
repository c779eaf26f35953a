/*
 * Sets up each test and gives it ways to drive the modules: before a test it clears the module
 * statics named below by reflection, builds the modules, clears BLEPenConfig and logs out of both
 * logins; after it, the pen is disconnected. Promise and callback answers land in a Result,
 * Bluetooth state and pairing go through Robolectric shadows, and connectPen returns the library
 * callback that tests feed CoordinateInfo points into as if the pen had sent them.
 */
package com.RenmeRen;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Looper;

import com.RenmeRen.module.BLEPenConfigModule;
import com.RenmeRen.module.BLEPenOperateModule;
import com.RenmeRen.module.PermissionOperateModule;
import com.RenmeRen.module.ShareOperateModule;
import com.RenmeRen.module.ThirdLoginOperateModule;
import com.RenmeRen.pkg.CustomPackage;
import com.RenmeRen.service.PointService;
import com.RenmeRen.sqlitedb.helper.util.PointUtilsHelper;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReadableMap;
import com.tstudy.blepenlib.BlePenStreamManager;
import com.tstudy.blepenlib.callback.BlePenStreamCallback;
import com.tstudy.blepenlib.data.CoordinateInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothDevice;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Builds the modules as the app does, through CustomPackage, over a host context that records
 * the JS events. Each test is a new app process: statics the app keeps for its lifetime start
 * empty.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class HostTestBase {
    protected Application app;
    protected HostContext context;
    protected final Map<String, NativeModule> modules = new HashMap<>();
    protected BLEPenConfigModule config;
    protected BLEPenOperateModule operate;
    protected PermissionOperateModule permission;
    protected ShareOperateModule share;
    protected ThirdLoginOperateModule login;
    /**
     * Kept across pair calls, since setBondedDevices replaces the whole bonded set: pairing a
     * second pen must keep the first.
     */
    private final Set<BluetoothDevice> paired = new HashSet<>();

    /** What a promise or callback received. */
    protected static class Result {
        /**
         * resolve, reject or callback.
         */
        String how;
        /**
         * On reject this is a string, not a map, so map() then throws ClassCastException.
         */
        Object value;

        ReadableMap map() {
            return (ReadableMap) value;
        }

        int code() {
            // The numbers of GlobalConfig.ErrorCode, such as 0 for SUCCESS.
            return map().getInt("code");
        }
    }

    @Before
    public void buildModules() throws Exception {
        // Cleared before the modules are built, so no module sees a database helper, map or device
        // left by an earlier test.
        setStatic(PointService.class, "pointDBHelper", null);
        setStatic(PointService.class, "notePointDBHelper", null);
        setStatic(PointService.class, "pageDBHelper", null);
        ((Map<?, ?>) getStatic(PointService.class, "bookAndPageRelationMap")).clear();
        setStatic(PointUtilsHelper.class, "PATH", null);
        ((Map<?, ?>) getStatic(BLEPenOperateModule.class, "bleDeviceMap")).clear();
        setStatic(BLEPenOperateModule.class, "currentBLEDevice", null);
        setStatic(BLEPenOperateModule.class, "mUrlData", null);
        app = RuntimeEnvironment.getApplication();
        context = new HostContext(app, false);
        for (NativeModule module : new CustomPackage().createNativeModules(context)) {
            modules.put(module.getName(), module);
        }
        config = (BLEPenConfigModule) modules.get("BLEPenConfig");
        operate = (BLEPenOperateModule) modules.get("BLEPenOperate");
        permission = (PermissionOperateModule) modules.get("PermissionOperate");
        share = (ShareOperateModule) modules.get("ShareOperate");
        login = (ThirdLoginOperateModule) modules.get("ThirdLoginOperate");
        // resetAll also clears the config statics; its result is not checked.
        config.resetAll(promise(new Result()));
        // Both logins are signed out so no session carries into the test.
        login.QQLoginOut();
        login.WeChatLoginOut();
    }

    @After
    public void disconnect() {
        // Runs after every test, connected or not; its result is ignored.
        operate.disconnectPen(promise(new Result()));
    }

    protected static Promise promise(Result result) {
        // Each answer overwrites the last, so a Result holds only the latest call.
        return HostContext.promise((how, value) -> {
            result.how = how;
            result.value = value;
        });
    }

    protected static Callback callback(Result result) {
        return values -> {
            result.how = "callback";
            // Only the first value passed to the callback is kept.
            result.value = values[0];
        };
    }

    /** The data of each event of that name, in order. */
    protected List<Object> events(String name) {
        List<Object> found = new ArrayList<>();
        // A synchronized list still needs its own lock held while iterating, since events may be
        // added from other threads.
        synchronized (context.events) {
            for (Object[] event : context.events) {
                if (event[0].equals(name)) {
                    found.add(event[1]);
                }
            }
        }
        return found;
    }

    protected static void idle() {
        // Runs the tasks queued on the main looper, so work the modules post there is done before
        // the test asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected void bluetooth(boolean on) {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(on);
    }

    protected void pair(String mac, String name) {
        BluetoothDevice device = ShadowBluetoothDevice.newInstance(mac);
        shadowOf(device).setName(name);
        paired.add(device);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(paired);
    }

    /**
     * As the app's JS does it: Bluetooth on, location granted, the pen paired, listeners started
     * (the licence check fails), a scan, a connect. Returns the pen, which reports through the
     * module's listener.
     */
    protected BlePenStreamCallback connectPen(String mac) {
        // Listeners are started before the scan, as the app does; their answer is not checked.
        operate.initPenListener(callback(new Result()));
        return scanAndConnect(mac);
    }

    /** Bluetooth on, location granted, the pen paired, a scan, a connect with the listeners held. */
    protected BlePenStreamCallback scanAndConnect(String mac) {
        bluetooth(true);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        pair(mac, "Pen " + mac);
        operate.startScanBLE(callback(new Result()));
        Result connected = new Result();
        operate.connect(mac, promise(connected));
        // Fails the test unless connect resolved with SUCCESS.
        assertEquals(0, connected.code());
        // The callback the library holds, which is the module's listener; tests call it as if the
        // pen had reported.
        return BlePenStreamManager.getInstance().getBlePenStreamCallback();
    }

    protected static CoordinateInfo point(int state, String page, int x, int y) {
        CoordinateInfo info = new CoordinateInfo();
        info.state = state;
        info.pageAddress = page;
        info.coordX = x;
        info.coordY = y;
        // Force is fixed at 300 and the time is now; only state, page and position vary.
        info.coordForce = 300;
        info.timeLong = System.currentTimeMillis();
        return info;
    }

    protected static Object getStatic(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        // Lets private statics be read and written; setStatic on a static final field throws
        // IllegalAccessException even so.
        field.setAccessible(true);
        return field.get(null);
    }

    protected static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
