/*
 * Bridges a handheld Bluetooth LE pen to React Native JavaScript as the native module
 * "BLEPenOperate", built around the pen SDK singleton BlePenStreamManager. At construction the SDK
 * is set up with the license bytes and two callback objects are built: the stream callback turns
 * coordinate reports into penDown/penUp/penMove events and saves points through PointService, and
 * the GATT callback reports disconnects. Scanning runs a Bluetooth and permission check and then a
 * scan that files found devices by MAC in a static map; connect picks one as currentBLEDevice,
 * which then tags every saved point. Offline points are buffered in offlineDatas and written in
 * one batch at the last packet or on disconnect. Other calls cover pen time, password, firmware
 * check and update, SQL queries and snapshot images; updateVersion depends on checkVersion having
 * stored the update data first.
 */
package com.RenmeRen.module;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.RenmeRen.R;
import com.RenmeRen.config.GlobalConfig.ErrorCode;
import com.RenmeRen.license.MyLicense;
import com.RenmeRen.service.PointService;
import com.RenmeRen.sqlitedb.helper.util.CreateSnapshotCallback;
import com.RenmeRen.sqlitedb.helper.util.PointUtilsHelper;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.tstudy.blepenlib.BlePenStreamManager;
import com.tstudy.blepenlib.callback.BleCheckVersionCallback;
import com.tstudy.blepenlib.callback.BleGattCallback;
import com.tstudy.blepenlib.callback.BlePenChangePasswordCallback;
import com.tstudy.blepenlib.callback.BlePenResetPasswordCallback;
import com.tstudy.blepenlib.callback.BlePenStreamCallback;
import com.tstudy.blepenlib.callback.BlePenVerifyPasswordCallback;
import com.tstudy.blepenlib.callback.BleScanCallback;
import com.tstudy.blepenlib.callback.BleUpdateCallback;
import com.tstudy.blepenlib.data.BleDevice;
import com.tstudy.blepenlib.data.CoordinateInfo;
import com.tstudy.blepenlib.exception.BleException;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Every reply to JavaScript takes one of two forms: a promise or callback map carrying "code" from
 * ErrorCode and a localized "message", or an event sent through RCTDeviceEventEmitter. Work that
 * the pen finishes later, such as scan results, points, battery, disconnects and firmware
 * progress, arrives only as events.
 */
public class BLEPenOperateModule extends ReactContextBaseJavaModule {
    private static final String TAG = "BLEPenOperateModule_Tag";
    private static final int REQUEST_CODE_PERMISSION_LOCATION = 2;
    /**
     * Static and overwritten by every constructor call. The stream, GATT, scan and update
     * callbacks all emit through it, and getString reads resources from it.
     */
    private static ReactApplicationContext reactContext;
    /**
     * Handed to the SDK on each connect call. initListener builds it only when SDK init succeeds,
     * so after a failed init it is still null when connect passes it on. initPenListener replaces
     * it, and that only affects later connects.
     */
    private BlePenStreamCallback mBlePenStreamCallback;
    private static final String MODULE_NAME = "BLEPenOperate";
    /**
     * Filled by onScanning and onScanFinished, always keyed by getMac(), and nothing in this class
     * removes entries. connect and selectDevice look up the string JavaScript passes, so it must
     * be the "mac" value from a scan event, not "key".
     */
    private static Map<String, BleDevice> bleDeviceMap = new HashMap<>();

    /**
     * The pen that connect or selectDevice picked from bleDeviceMap, cleared by disconnectPen. It
     * is passed to PointService with every saved point and batch, so points saved before any
     * connect go in with a null device.
     */
    private static BleDevice currentBLEDevice = null;
    private Object mSyncObject = new Object();
    private int mWidth = 1920;
    private int mHeight = 1080;
    private String mPageAddress = "0.0.0.0";
    /**
     * Used by the callbacks that initListener builds. initPenListener and the database methods
     * create their own PointService instances instead of using this one.
     */
    private PointService pointService;

    /**
     * Buffers offline points, each a map holding "pointInfo" (the SDK CoordinateInfo) and
     * "strokeNum" (the pen-down timestamp at arrival). It is emptied only after addMultiPoint has
     * run, either at the last offline packet or on disconnect.
     */
    private List<HashMap<String, Object>> offlineDatas = new ArrayList<>();

    /**
     * Milliseconds of the latest pen-down, used as the stroke id: every move saved or emitted
     * until the next down carries this value. Because it is static, all module instances share it.
     */
    private static Long penDownTimestamp = 0L;
    private BleGattCallback bleGattCallback;
    /**
     * Update data from the latest checkVersion reply. updateVersion does nothing while this is
     * null or empty.
     */
    private static String mUrlData = null;

    /**
     * The order matters: the context and pointService must be set before initApp, because the
     * callbacks initApp builds use both once a pen connects.
     */
    public BLEPenOperateModule(ReactApplicationContext context) {
        super(context);
        reactContext = context;
        pointService = new PointService(reactContext);
        initApp();
    }

    @Override
    public String getName() {
        return MODULE_NAME;
    }

    // 初始化Pen
    private void initApp() {
        // init returns false when the license bytes are rejected or BLE is unavailable. In that
        // case only a log line is written and no callbacks are built, so connect later passes null
        // callbacks to the SDK.
        if (!BlePenStreamManager.getInstance().init(reactContext, MyLicense.getBytes())) {
            Log.d(TAG, "初始化 Pen 失败");
        } else {
            // 打开日志
            BlePenStreamManager.getInstance().enableLog(true);
            // Runs only after a successful init, so the callbacks are ready before JavaScript can
            // call connect.
            initListener();
        }
    }

    // 初始化监听
    private void initListener() {
        // Built once here and given to the SDK by connect. Every report from the connected pen
        // then passes through these methods on whatever thread the SDK uses.
        mBlePenStreamCallback = new BlePenStreamCallback() {
            // 电池电量和存储空间信息
            @Override
            public void onRemainBatteryAndMemory(final int battery, final int btusageM, final int byteNum) {
                // The three SDK values are forwarded unchanged as ints under the keys "battery",
                // "memoryPercent" and "byteNum" in a "getBatteryInfo" event.
                WritableMap penInfo = Arguments.createMap();
                penInfo.putInt("battery", battery);//剩余电池电量
                penInfo.putInt("memoryPercent", btusageM);//剩余存储空间百分百
                penInfo.putInt("byteNum", byteNum);//剩余存储空间M
                // 发送事件到js
                reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("getBatteryInfo", penInfo);
            }

            @Override
            public void onCoordDraw(CoordinateInfo info) {
                String statusName = "";
                // 触控状态
                switch (info.state) {
                    case -25: // up
                        statusName = " up ";
                        // Unlike the copy in initPenListener, this up branch also overwrites
                        // penDownTimestamp with the current time. Offline points arriving after an
                        // up and before the next down are therefore tagged with the up time and
                        // not the earlier down time.
                        synchronized (penDownTimestamp) {
                            penDownTimestamp = Calendar.getInstance().getTimeInMillis();
                            // 提笔事件
                            reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("penUp", null);
                        }
                        break;
                    case -26: // down
                        statusName = "down";
                        synchronized (penDownTimestamp) {
                            // 获取时间戳(笔按下去的时间戳) 唯一值
                            penDownTimestamp = Calendar.getInstance().getTimeInMillis();
                            Log.d("point_tag", "onCoordDraw: state=" + statusName + "  x=" + info.coordX + "  y=" + info.coordY + " pageAddress=" + info.pageAddress + "  force=" + info.coordForce + "  time=" + info.timeLong);
                            // 触笔事件
                            reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("penDown", null);
                        }
                        break;
                    case -114: //move
                        statusName = "move";
                        synchronized (penDownTimestamp) {
                            // TextUtils.isEmpty is true for both null and "". A move without a
                            // page address is only logged: it is neither saved nor emitted, and
                            // mPageAddress keeps its old value.
                            if (!TextUtils.isEmpty(info.pageAddress)) {
                                if (info.pageAddress.equals(mPageAddress)) {
                                    // 仍在同一位置
                                } else {
                                    // 在新的位置了
                                }
                                // Both branches of the comparison above are empty, so the only
                                // effect is storing the new address.
                                mPageAddress = info.pageAddress;

                                // 保存在线点数据
                                if (!info.isOFFLine) {
                                    // Online moves are written to storage one at a time as they
                                    // arrive. Offline moves are skipped here because the buffer
                                    // below collects them for a batch write.
                                    pointService.addNewPoint(currentBLEDevice, info, penDownTimestamp);
                                }
                                // 组装 并发送点信息
                                if (info.pageAddress != null && info.pageAddress.length() > 0) {
                                    WritableMap pointInfo = Arguments.createMap();
                                    // Every value except isOFFLine is sent as a string built by
                                    // concatenating with "", so JavaScript gets, for example,
                                    // "120" and not 120.
                                    pointInfo.putString("x", info.coordX + "");//x坐标
                                    pointInfo.putString("y", info.coordY + ""); //y坐标
                                    pointInfo.putString("coordForce", info.coordForce + ""); //笔划力度
                                    pointInfo.putString("pageAddress", info.pageAddress + ""); //页地址
                                    pointInfo.putString("ts", info.timeLong + ""); //时间戳
                                    // strokeNum is the SDK's own stroke counter. The down
                                    // timestamp goes separately under the key spelled
                                    // "penDownTimestame", which JavaScript must use exactly.
                                    pointInfo.putString("strokeNum", info.strokeNum + "");
                                    pointInfo.putString("penDownTimestame", penDownTimestamp + ""); //down 时间戳
                                    pointInfo.putString("timeLong", info.timeLong + ""); // notify 上报时间戳
                                    // The color and the code overrides below are read from
                                    // BLEPenConfigModule's static fields on every point, so
                                    // changing them in JavaScript takes effect from the next move.
                                    pointInfo.putString("penColor", BLEPenConfigModule.pointColor); // 笔画颜色
                                    pointInfo.putBoolean("isOFFLine", info.isOFFLine); // 离线数据
                                    //有值就用给的sizeCode，否则根据页地址推断
                                    String _sizeCode = BLEPenConfigModule.sizeCode;
                                    // Example: a configured sizeCode of null or "" makes
                                    // PointService derive it from this point's page address. A
                                    // non-empty configured value is sent as is for every page.
                                    // bookCode on the next lines follows the same rule.
                                    pointInfo.putString("sizeCode", (_sizeCode == null || _sizeCode.length() < 1) ? pointService.getSizeCode(info.pageAddress) : _sizeCode);//尺寸
                                    String _bookCode = BLEPenConfigModule.bookCode;//有值就用传过来的，否则根据页地址获取
                                    pointInfo.putString("bookCode", (_bookCode == null || _bookCode.length() < 1) ? pointService.getBookCode(info.pageAddress) : _bookCode); //本簿id
                                    reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("penMove", pointInfo);
                                }
                            } else {
                                Log.d(TAG, "onCoordDraw: pageAddress:" + info.pageAddress);
                            }
                        }
                        break;
                    // Any other state is labeled " up " for the log only: no event is sent and
                    // penDownTimestamp is not changed.
                    default:
                        statusName = " up ";
                        break;
                }
                Log.d("point_tag", "onCoordDraw: state=" + statusName + "  x=" + info.coordX + "  y=" + info.coordY + " pageAddress=" + info.pageAddress + "  force=" + info.coordForce);

                // 离线数据
                if (info.isOFFLine) {
                    HashMap<String, Object> pointAndTimestamp = new HashMap<>();
                    pointAndTimestamp.put("pointInfo", info); //点信息
                    synchronized (penDownTimestamp) {
                        // The "strokeNum" entry holds the pen-down timestamp and not
                        // info.strokeNum, so buffered points from one down-to-up stroke share a
                        // value, just as online points do.
                        pointAndTimestamp.put("strokeNum", penDownTimestamp); //off的笔画机制和在线一样 down...up 书写机制 同一个笔画的点下笔画序号一样
                    }
                    offlineDatas.add(pointAndTimestamp);

                    // 离线数据最后一包时批量保存
                    if (info.coordX != 0 && info.coordY != 0 && info.offLineDateCurrentSize == info.offLineDataAllSize - 8) {
                        // The disconnect flush takes the same lock, so the two batch writes of the
                        // shared buffer never run at the same time.
                        synchronized (offlineDatas) {
                            //将内存缓存中的数据批量存储起来
                            pointService.addMultiPoint(currentBLEDevice, offlineDatas);
                            offlineDatas.clear();//清除缓存数据
                        }
                    }
                }
            }

            // 警告信息
            @Override
            public void onWarnActiveReport(int type) {
                // Types 9 and 10 send a "verifyMode" event telling JavaScript whether the pen now
                // requires a password. Types 1, 2, 5 and 8 are only logged, and any other type is
                // ignored.
                switch (type) {
                    case 1: // boot程序区
                        Log.d(TAG, "onWarnActiveReport: Boot程序区");
                        break;
                    case 2:// app区
                        Log.d(TAG, "onWarnActiveReport: APP区");
                        break;
                    case 5: // 电量电量低警告
                        Log.d(TAG, "onWarnActiveReport: 电池电量低警告");
                        break;
                    case 8: // 存储空间警告
                        Log.d(TAG, "onWarnActiveReport: 存储空间警告");
                        break;
                    case 9: // 密码模式
                        Log.d(TAG, "onWarnActiveReport: 密码模式");
                        WritableMap verifyModeOn = Arguments.createMap();
                        verifyModeOn.putBoolean("isVerifyMode", true);
                        reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("verifyMode", verifyModeOn);
                        break;
                    case 10://普通模式
                        Log.d(TAG, "onWarnActiveReport: 非密码模式");
                        WritableMap verifyModeOff = Arguments.createMap();
                        verifyModeOff.putBoolean("isVerifyMode", false);
                        reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("verifyMode", verifyModeOff);
                        break;
                }
            }

            // 新的会话
            @Override
            public void onNewSession(String hardVersion, String softVersion, final String sn) {
                // The hardware version, software version and serial number are forwarded as
                // strings in a "penInfo" event.
                WritableMap penInfo = Arguments.createMap();
                penInfo.putString("hardVersion", hardVersion);
                penInfo.putString("softVersion", softVersion);
                penInfo.putString("serialNumber", sn);
                reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("penInfo", penInfo);
            }

            @Override
            public void onPenTimeOrPenOffTime(int type, final long penOffTime) {
                // Example: if the pen reports a time 90,000 ms away from the phone's time, the
                // difference is above 60,000, so the pen clock is set to the phone's time. A
                // difference of exactly 60,000 ms is left as is. The type argument is not read,
                // and the formatted date string is discarded.
                long currentTime = System.currentTimeMillis();
                SimpleDateFormat dff = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss SSS",
                        Locale.CHINA);
                // 时间相差超过一分钟时校准笔的时间
                if (Math.abs(penOffTime - currentTime) > 60 * 1000) {
                    BlePenStreamManager.getInstance().setPenRTC(currentTime);
                }
                dff.format(new Date(penOffTime));
            }
        };
        // 蓝牙GATT的一些回调
        bleGattCallback = new BleGattCallback() {
            @Override
            public void onStartConnect() {
            }
            @Override
            public void onConnectFail(BleDevice bleDevice, BleException exception) {
            }
            @Override
            public void onConnectSuccess(BleDevice bleDevice) {
            }

            @Override
            public void onDisConnected(boolean isActiveDisConnected, BleDevice bleDevice) {
                // The buffered offline points are saved before "penDisConnect" is emitted, so
                // points whose last packet never came still reach storage. The message text
                // depends on whether the app or the pen ended the link.
                String message = isActiveDisConnected ? getString(R.string.active_disconnected) : getString(R.string.disconnected);
                synchronized (offlineDatas) {
                    //将内存缓存中的数据批量存储起来
                    pointService.addMultiPoint(currentBLEDevice, offlineDatas);
                    offlineDatas.clear();//清除缓存数据
                }
                reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("penDisConnect", message);
            }
        };
    }

    /**
     * 连接Pen
     */
    @ReactMethod
    public void connect(String deviceKey, Promise promise) {
        WritableMap bleDeviceData = Arguments.createMap();
        if (bleDeviceMap.containsKey(deviceKey)) {
            currentBLEDevice = bleDeviceMap.get(deviceKey);
            if (BlePenStreamManager.getInstance().isConnected(currentBLEDevice)) {
                // 已经连接成功，不需要重新连接
            } else {
                // 连接Pen
                BlePenStreamManager.getInstance().connect(currentBLEDevice, bleGattCallback, mBlePenStreamCallback);
            }

            bleDeviceData.putInt("code", ErrorCode.SUCCESS.getCode());
            bleDeviceData.putString("message", getString(R.string.connect_pen_success));
        } else {
            bleDeviceData.putInt("code", ErrorCode.DEVICE_NO_EXISTS.getCode());
            bleDeviceData.putString("message", getString(R.string.target_device_no_exists));
        }
        promise.resolve(bleDeviceData);
    }

    // 初始化 BLE App
    @ReactMethod
    @Deprecated
    public void initBLEApp(Promise promise) {
        Log.d(TAG, "初始化 App");
        WritableMap bleDeviceData = Arguments.createMap();
        if (!BlePenStreamManager.getInstance().init(reactContext, MyLicense.getBytes())) {
            Log.d(TAG, "初始化 Pen 失败");
            bleDeviceData.putInt("code", ErrorCode.ERROR.getCode());
            bleDeviceData.putString("message", "初始化失败，请到开放平台申请授权或检查设备是否支持蓝牙BLE");
            promise.resolve(bleDeviceData);
        } else {
            // 打开日志
            BlePenStreamManager.getInstance().enableLog(true);
            bleDeviceData.putInt("code", ErrorCode.SUCCESS.getCode());
            bleDeviceData.putString("message", "初始化成功");
            promise.resolve(bleDeviceData);
        }
    }

    // 开始扫描 Pen
    @ReactMethod
    public void startScanBLE(Callback callback) {
        Log.d(TAG, "开始扫描 Pen");
        checkPermissions(callback);
    }

    // 暂停扫描
    @ReactMethod
    public void stopScanBLE(Callback callback) {
        // Cancels the running scan and reports SUCCESS either way; the SDK's result is not
        // checked.
        BlePenStreamManager.getInstance().cancelScan();
        WritableMap bleDeviceData = Arguments.createMap();
        bleDeviceData.putInt("code", ErrorCode.SUCCESS.getCode());
        bleDeviceData.putString("message", getString(R.string.success_stop));
        callback.invoke(bleDeviceData);
    }

    // 选择 对应的蓝牙设备
    @ReactMethod
    @Deprecated
    public void selectDevice(String deviceKey, Promise promise) {
        // Sets the current pen without connecting. Pair it with initBLEPen, which connects
        // whatever pen this picked. An unknown key leaves the previous selection in place.
        WritableMap bleDeviceData = Arguments.createMap();
        if (bleDeviceMap.containsKey(deviceKey)) {
            currentBLEDevice = bleDeviceMap.get(deviceKey);
            bleDeviceData.putInt("code", ErrorCode.SUCCESS.getCode());
            bleDeviceData.putString("message", getString(R.string.select_target_device_success));
        } else {
            bleDeviceData.putInt("code", ErrorCode.DEVICE_NO_EXISTS.getCode());
            bleDeviceData.putString("message", getString(R.string.target_device_no_exists));
        }
        promise.resolve(bleDeviceData);
    }

    // 初始化 Pen 的监听事件
    @ReactMethod
    @Deprecated
    public void initPenListener(Callback callback) {
        // This local PointService shadows the field, and the callbacks below capture it, so points
        // from later connects are saved through this instance.
        PointService pointService = new PointService(reactContext);
        // 监听 Pen 相关事件
        mBlePenStreamCallback = new BlePenStreamCallback() {

            // 电池电量和存储空间信息
            @Override
            public void onRemainBatteryAndMemory(final int battery, final int btusageM, final int byteNum) {
                WritableMap penInfo = Arguments.createMap();
                penInfo.putInt("battery", battery);//剩余电池电量
                penInfo.putInt("memoryPercent", btusageM);//剩余存储空间百分百
                penInfo.putInt("byteNum", byteNum);//剩余存储空间M
                // 发送事件到js
                reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("getBatteryInfo", penInfo);
            }

            // 点种类事件
            @Override
            public void onCoordDraw(CoordinateInfo info) {
                String statusName = "";
                // 触控状态
                switch (info.state) {
                    case -25: // up
                        statusName = " up ";
                        // This up branch only emits "penUp"; penDownTimestamp keeps the value from
                        // the last down.
                        synchronized (penDownTimestamp) {
                            // 提笔事件
                            reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("penUp", null);
                        }
                        break;
                    case -26: // down
                        statusName = "down";
                        synchronized (penDownTimestamp) {
                            // 获取时间戳(笔按下去的时间戳) 唯一值
                            penDownTimestamp = Calendar.getInstance().getTimeInMillis();
                            Log.d("point_tag", "onCoordDraw: state=" + statusName + "  x=" + info.coordX + "  y=" + info.coordY + " pageAddress=" + info.pageAddress + "  force=" + info.coordForce + "  time=" + info.timeLong);
                            // 触笔事件
                            reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("penDown", null);
                        }
                        break;
                    case -114: //move
                        statusName = "move";
                        synchronized (penDownTimestamp) {
                            if (!TextUtils.isEmpty(info.pageAddress)) {
                                if (info.pageAddress.equals(mPageAddress)) {
                                    // 仍在同一位置
                                } else {
                                    // 在新的位置了
                                }
                                mPageAddress = info.pageAddress;

                                // 保存在线点数据
                                if (!info.isOFFLine) {
                                    pointService.addNewPoint(currentBLEDevice, info, penDownTimestamp);
                                }
                                // 组装 并发送点信息
                                if (info.pageAddress != null && info.pageAddress.length() > 0) {
                                    WritableMap pointInfo = Arguments.createMap();
                                    pointInfo.putString("x", info.coordX + "");//x坐标
                                    pointInfo.putString("y", info.coordY + ""); //y坐标
                                    pointInfo.putString("coordForce", info.coordForce + ""); //笔划力度
                                    pointInfo.putString("pageAddress", info.pageAddress + ""); //页地址
                                    pointInfo.putString("ts", info.timeLong + ""); //时间戳
                                    pointInfo.putString("strokeNum", info.strokeNum + "");
                                    pointInfo.putString("penDownTimestame", penDownTimestamp + ""); //down 时间戳
                                    pointInfo.putString("timeLong", info.timeLong + ""); // notify 上报时间戳
                                    pointInfo.putString("penColor", BLEPenConfigModule.pointColor); // 笔画颜色
                                    pointInfo.putBoolean("isOFFLine", info.isOFFLine); // 离线数据
                                    //有值就用给的sizeCode，否则根据页地址推断
                                    String _sizeCode = BLEPenConfigModule.sizeCode;
                                    pointInfo.putString("sizeCode", (_sizeCode == null || _sizeCode.length() < 1) ? pointService.getSizeCode(info.pageAddress) : _sizeCode);//尺寸
                                    String _bookCode = BLEPenConfigModule.bookCode;//有值就用传过来的，否则根据页地址获取
                                    pointInfo.putString("bookCode", (_bookCode == null || _bookCode.length() < 1) ? pointService.getBookCode(info.pageAddress) : _bookCode); //本簿id
                                    reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("penMove", pointInfo);
                                }
                            } else {
                                Log.d(TAG, "onCoordDraw: pageAddress:" + info.pageAddress);
                            }
                        }
                        break;
                    default:
                        statusName = " up ";
                        break;
                }
                Log.d("point_tag", "onCoordDraw: state=" + statusName + "  x=" + info.coordX + "  y=" + info.coordY + " pageAddress=" + info.pageAddress + "  force=" + info.coordForce);

                // 离线数据
                if (info.isOFFLine) {
                    HashMap<String, Object> pointAndTimestamp = new HashMap<>();
                    pointAndTimestamp.put("pointInfo", info); //点信息
                    // Here the timestamp is read without synchronizing, unlike the copy in
                    // initListener.
                    pointAndTimestamp.put("strokeNum", penDownTimestamp); //off的笔画机制和在线一样 down...up 书写机制 同一个笔画的点下笔画序号一样
                    offlineDatas.add(pointAndTimestamp);

                    // 离线数据最后一包时批量保存
                    if (info.coordX != 0 && info.coordY != 0 && info.offLineDateCurrentSize == info.offLineDataAllSize - 8) {
                        synchronized (offlineDatas) {
                            //将内存缓存中的数据批量存储起来
                            pointService.addMultiPoint(currentBLEDevice, offlineDatas);
                            offlineDatas.clear();//清除缓存数据
                        }
                    }
                }
            }

            // 警告信息
            @Override
            public void onWarnActiveReport(int type) {
                switch (type) {
                    case 1: // boot程序区
                        Log.d(TAG, "onWarnActiveReport: Boot程序区");
                        break;
                    case 2:// app区
                        Log.d(TAG, "onWarnActiveReport: APP区");
                        break;
                    case 5: // 电量电量低警告
                        Log.d(TAG, "onWarnActiveReport: 电池电量低警告");
                        break;
                    case 8: // 存储空间警告
                        Log.d(TAG, "onWarnActiveReport: 存储空间警告");
                        break;
                    // In this copy, modes 9 and 10 are only logged, so JavaScript gets no
                    // "verifyMode" event from pens connected with these callbacks.
                    case 9: // 密码模式
                        Log.d(TAG, "onWarnActiveReport: 密码模式");
                        break;
                    case 10://普通模式
                        Log.d(TAG, "onWarnActiveReport: 非密码模式");
                        break;
                }
            }

            // 新会话
            @Override
            public void onNewSession(String hardVersion, String softVersion, final String sn) {
                WritableMap penInfo = Arguments.createMap();
                penInfo.putString("hardVersion", hardVersion);
                penInfo.putString("softVersion", softVersion);
                penInfo.putString("serialNumber", sn);
                reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("penInfo", penInfo);
            }

            // 笔离线时间
            @Override
            public void onPenTimeOrPenOffTime(int type, final long penOffTime) {
                long currentTime = System.currentTimeMillis();
                SimpleDateFormat dff = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss SSS",
                        Locale.CHINA);
                // 时间相差超过一分钟时校准笔的时间
                if (Math.abs(penOffTime - currentTime) > 60 * 1000) {
                    BlePenStreamManager.getInstance().setPenRTC(currentTime);
                }
                dff.format(new Date(penOffTime));
            }
        };

        // 蓝牙GATT的一些回调
        bleGattCallback = new BleGattCallback() {

            @Override
            public void onStartConnect() {
            }

            @Override
            public void onConnectFail(BleDevice bleDevice, BleException exception) {
            }

            @Override
            public void onConnectSuccess(BleDevice bleDevice) {
            }

            // 断开连接
            @Override
            public void onDisConnected(boolean isActiveDisConnected, BleDevice bleDevice) {
                String message = isActiveDisConnected ? getString(R.string.active_disconnected) : getString(R.string.disconnected);
                synchronized (offlineDatas) {
                    //将内存缓存中的数据批量存储起来
                    pointService.addMultiPoint(currentBLEDevice, offlineDatas);
                    offlineDatas.clear();//清除缓存数据
                }
                reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("penDisConnect", message);
            }
        };

        WritableMap bleDeviceData = Arguments.createMap();
        bleDeviceData.putInt("code", ErrorCode.SUCCESS.getCode());
        bleDeviceData.putString("message", getString(R.string.init_pen_listener_success));
        callback.invoke(bleDeviceData);
    }

    // 初始化 Pen 的连接
    @ReactMethod
    @Deprecated
    public void initBLEPen(Promise promise) {
        // Connects currentBLEDevice with whatever callbacks are current. It checks neither for
        // null nor for an existing connection, and it resolves SUCCESS before the link outcome is
        // known.
        BlePenStreamManager.getInstance().connect(currentBLEDevice, bleGattCallback, mBlePenStreamCallback);
        WritableMap bleDeviceData = Arguments.createMap();
        bleDeviceData.putInt("code", ErrorCode.SUCCESS.getCode());
        bleDeviceData.putString("message", getString(R.string.init_pen_success));
        promise.resolve(bleDeviceData);
    }

    // 清除缓存
    @ReactMethod
    public void clearPenCache(Promise promise) {
        // Asks the SDK to clear its memory cache and reports SUCCESS without checking a result.
        // offlineDatas is not touched.
        BlePenStreamManager.getInstance().clearMemoryCache();
        WritableMap bleDeviceData = Arguments.createMap();
        bleDeviceData.putInt("code", ErrorCode.SUCCESS.getCode());
        bleDeviceData.putString("message", getString(R.string.clear_cache_success));
        promise.resolve(bleDeviceData);
    }

    // 设置笔的当前时间
    @ReactMethod
    public void setCurrentTimeToPen(Promise promise) {
        WritableMap bleDeviceData = Arguments.createMap();
        try {
            // The same millisecond value goes to the pen and back to JavaScript, as a string under
            // "timeLong" and formatted under "timeStr". Any exception from formatting or setPenRTC
            // turns into an ERROR reply.
            long timeLong = Calendar.getInstance().getTimeInMillis();
            String timeStr = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss SSS", Locale.CHINA).format(new Date(timeLong));
            BlePenStreamManager.getInstance().setPenRTC(timeLong);
            bleDeviceData.putInt("code", ErrorCode.SUCCESS.getCode());
            bleDeviceData.putString("message", getString(R.string.set_success));
            bleDeviceData.putString("timeLong", timeLong + "");
            bleDeviceData.putString("timeStr", timeStr);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
            bleDeviceData.putInt("code", ErrorCode.ERROR.getCode());
            bleDeviceData.putString("message", getString(R.string.set_failed));
        }
        promise.resolve(bleDeviceData);
    }


    @ReactMethod
    public void getPenRtc() {
        BlePenStreamManager.getInstance().getPenRTC();
    }

    // 断开 Pen
    @ReactMethod
    public void disconnectPen(Promise promise) {
        // currentBLEDevice is cleared right after the request, so later points save with a null
        // device. The "penDisConnect" event and the offline flush come later from onDisConnected.
        WritableMap bleDeviceData = Arguments.createMap();
        try {
            BlePenStreamManager.getInstance().disconnect(currentBLEDevice);
            currentBLEDevice = null;
            bleDeviceData.putInt("code", ErrorCode.SUCCESS.getCode());
            bleDeviceData.putString("message", getString(R.string.set_success));
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
            bleDeviceData.putInt("code", ErrorCode.ERROR.getCode());
            bleDeviceData.putString("message", getString(R.string.set_failed));
        }
        promise.resolve(bleDeviceData);
    }

    // 获取当前 Pen 的信息
    @ReactMethod
    public void getCurrentPenInfo(Promise promise) {
        // Reports the current pen from stored scan data without asking the pen. timestampNanos is
        // sent as a double here, while scan events send it as a string.
        WritableMap bleDeviceData = Arguments.createMap();
        if (currentBLEDevice == null) {
            bleDeviceData.putInt("code", ErrorCode.ERROR.getCode());
            bleDeviceData.putString("message", getString(R.string.select_failed));
            promise.resolve(bleDeviceData);
        } else {
            WritableMap currentPenInfo = Arguments.createMap();
            currentPenInfo.putString("key", currentBLEDevice.getKey());
            currentPenInfo.putString("mac", currentBLEDevice.getMac());
            currentPenInfo.putString("name", currentBLEDevice.getName());
            currentPenInfo.putInt("rssi", currentBLEDevice.getRssi());
            currentPenInfo.putDouble("timestampNanos", currentBLEDevice.getTimestampNanos());
            bleDeviceData.putInt("code", ErrorCode.SUCCESS.getCode());
            bleDeviceData.putString("message", getString(R.string.select_success));
            bleDeviceData.putMap("data", currentPenInfo);
            promise.resolve(bleDeviceData);
        }
    }

    // 获取当前 Pen 的电量和点存储空间
    @ReactMethod
    public void getPenBatteryAndMemory(Promise promise) {
        // Only asks the pen for its state and resolves with no data. The numbers arrive afterward
        // in a "getBatteryInfo" event from onRemainBatteryAndMemory.
        BlePenStreamManager.getInstance().getPenInfo();
        WritableMap bleDeviceData = Arguments.createMap();
        bleDeviceData.putInt("code", ErrorCode.SUCCESS.getCode());
        bleDeviceData.putString("message", getString(R.string.select_success));
        promise.resolve(bleDeviceData);
    }

    /*----------  PointUtils 操纵方法 ----------*/

    //根据bookCode删除相关数据
    @ReactMethod
    public void deleteBookCode(String bookCode, Promise promise) {
        // A new PointService is created for each call, and its Boolean result is returned under
        // "success".
        PointService pointService = new PointService(reactContext);
        Boolean result = pointService.deleteBookCode(bookCode);
        WritableMap resultMap = Arguments.createMap();
        resultMap.putBoolean("success", result);
        promise.resolve(resultMap);
    }

    //清除页与本簿的映射数据
    @ReactMethod
    public void resetBookCodeMap(Promise promise) {
        // Same pattern as deleteBookCode: a fresh PointService, with the Boolean result under
        // "success".
        PointService pointService = new PointService(reactContext);
        Boolean result = pointService.clearPageAndBookMap();
        WritableMap resultMap = Arguments.createMap();
        resultMap.putBoolean("success", result);
        promise.resolve(resultMap);
    }

    @ReactMethod
    public void executeSql(String sql, ReadableArray args, Promise promise) {
        PointService pointService = new PointService(reactContext);
        try {
            String[] sqlArgs;
            if (args != null) {
                sqlArgs = new String[args.size()];
                for (int i = 0; i < args.toArrayList().size(); i++) {
                    sqlArgs[i] = args.toArrayList().get(i).toString();
                }
            } else {
                sqlArgs = new String[0];
            }
            promise.resolve(Arguments.fromList(pointService.selectStringBySQL(sql, sqlArgs)));
        } catch (Exception e) {
            promise.reject(e.getMessage());
        }
    }

    @ReactMethod
    public void createSnapshot(String sql, ReadableArray args, String fileName, Integer pointNumX, Integer pointNumY, Integer offsetX, Integer offsetY, Double scale, String bookCode, Callback callback) {
        WritableMap callbackMap = Arguments.createMap();

        if (sql == null || sql.length() == 0) {
            callbackMap.putString("message", "sql 为空");
            callbackMap.putInt("code", ErrorCode.ERROR.getCode());
            callback.invoke(callbackMap);
            return;
        }

        if (fileName == null || fileName.length() == 0) {
            callbackMap.putString("message", "fileName 为空");
            callbackMap.putInt("code", ErrorCode.ERROR.getCode());
            callback.invoke(callbackMap);
            return;
        }

        if (offsetX == null) {
            offsetX = 0;
        }

        if (offsetY == null) {
            offsetY = 0;
        }

        try {
            String[] sqlArgs;
            if (args != null) {
                sqlArgs = new String[args.size()];
                for (int i = 0; i < args.toArrayList().size(); i++) {
                    sqlArgs[i] = args.toArrayList().get(i).toString();
                }
            } else {
                sqlArgs = new String[0];
            }

            // An instance is built with the context before the static createSnapshot call. The
            // instance itself is not kept.
            new PointUtilsHelper(reactContext);
            boolean result;
            if(pointNumX != null && pointNumX >= 1 && pointNumY != null && pointNumY >= 1){
                result = PointUtilsHelper.createSnapshot(sql, sqlArgs, fileName, pointNumX, pointNumY, offsetX, offsetY,scale, bookCode);
            }else{
                result = PointUtilsHelper.createSnapshot(sql, sqlArgs, fileName, offsetX, offsetY,scale, bookCode);
            }
            // The callback reports only success or failure. No file path is returned, so
            // JavaScript has to locate the snapshot from the fileName it sent.
            if (result) {
                callbackMap.putString("message", "创建快照成功");
                callbackMap.putInt("code", ErrorCode.SUCCESS.getCode());
            } else {
                // 生成快照失败
                callbackMap.putString("message", "创建快照失败");
                callbackMap.putInt("code", ErrorCode.ERROR.getCode());
            }
            callback.invoke(callbackMap);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
            callbackMap.putString("message", "系统错误");
            callbackMap.putInt("code", 2);
            callback.invoke(callbackMap);
        }

    }

    @ReactMethod
    public void batchCreateSnapshot(ReadableArray sqls, ReadableMap snapshotInfo, Callback callback) {
        WritableMap resultMap = Arguments.createMap();

        if (sqls == null || sqls.size() == 0) {
            resultMap.putString("message", "sqls 为空");
            resultMap.putInt("code", ErrorCode.ERROR.getCode());
            reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("batchSnapshotFailed", resultMap);
            return;
        }

        if (snapshotInfo == null) {
            resultMap.putString("message", "snapshotInfo 为空");
            resultMap.putInt("code", ErrorCode.ERROR.getCode());
            reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("batchSnapshotFailed", resultMap);
            return;
        }

        // Only the presence of each key is checked, not its type or value. Example: a map without
        // "offsetY" fails with a message naming offsetY, and the thread is never started.
        String[] keys = new String[]{"sizeCode", "pointNumX", "pointNumY", "offsetX", "offsetY"};
        for (String key : keys) {
            if (!snapshotInfo.hasKey(key)) {
                resultMap.putString("message", "snapshotInfo中{ " + key + " } 缺失");
                resultMap.putInt("code", ErrorCode.ERROR.getCode());
                reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("batchSnapshotFailed", resultMap);
                return;
            }
        }

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                new PointUtilsHelper(reactContext);
                PointUtilsHelper.batchCreateSnapshot(sqls, snapshotInfo, new CreateSnapshotCallback() {
                    @Override
                    public void success() {
                        // Two success forms exist: this one with a null payload, and the next one
                        // carrying the file path and page code. Both use the
                        // "batchSnapshotSuccess" event.
                        reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("batchSnapshotSuccess", null);
                    }

                    @Override
                    public void success(String filePath, String pageCode) {
                        WritableMap result = Arguments.createMap();
                        result.putString("filePath", filePath);
                        result.putString("pageCode", pageCode);
                        reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("batchSnapshotSuccess", result);
                    }

                    @Override
                    public void finished(WritableArray successList, WritableArray failedList) {

                        // Sent once the helper reports the whole batch done, with the success and
                        // failure lists it supplies.
                        WritableMap result = Arguments.createMap();
                        result.putArray("successList", successList);
                        result.putArray("failedList", failedList);
                        reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("batchSnapshotAllFinished", result);
                    }

                    @Override
                    public void failed(String fileName) {
                        WritableMap result = Arguments.createMap();
                        result.putString("fileName", fileName);
                        reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("batchSnapshotFailed", result);
                    }

                    @Override
                    public void failed(String fileName, String message) {
                        WritableMap result = Arguments.createMap();
                        // The two-argument failure puts fileName under the key "position", while
                        // the one-argument form uses "fileName". Listeners for
                        // "batchSnapshotFailed" must handle both, plus the "message"/"code" maps
                        // sent by the input checks.
                        result.putString("position", fileName);
                        result.putString("message", message);
                        reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("batchSnapshotFailed", result);
                    }
                });
            }
        };
        new Thread(runnable).start();

        resultMap.putString("message", "任务创建成功");
        resultMap.putInt("code", ErrorCode.SUCCESS.getCode());
        reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("batchSnapshotTaskStarted", resultMap);
    }

    // 密码验证
    @ReactMethod
    public void verifyPassword(String password, final Callback callback) {
        // The password is encrypted by the SDK before it is sent. On state 0, hover is switched
        // off and real-time mode is set before the callback fires, so JavaScript sees success only
        // after both commands have been issued. Any other state maps to ERROR, with the pen's
        // message passed along.
        BlePenStreamManager.getInstance().verifyPassword(BlePenStreamManager.getInstance().encrypt(password), new BlePenVerifyPasswordCallback() {
            @Override
            public void onVerifyPassword(int state, String message) {
                Log.d(TAG, "onVerifyPassword:" + message);
                WritableMap bleDeviceData = Arguments.createMap();
                bleDeviceData.putString("message", message);
                ErrorCode code;
                // 密码验证成功时
                if (state == 0){
                    code = ErrorCode.SUCCESS;
                    // 关闭悬浮
                    BlePenStreamManager.getInstance().closePenHover();
                    // 设置实时模式
                    BlePenStreamManager.getInstance().setRealtimeMode();
                }else{
                    code = ErrorCode.ERROR;
                }
                bleDeviceData.putInt("code", code.getCode());
                callback.invoke(bleDeviceData);
            }
        });
    }

    // 密码更改
    @ReactMethod
    public void changePassword(String password, final Callback callback) {
        // The reply map is created outside the SDK callback, and unlike the verify and reset
        // replies it carries only "code", not the pen's message. State 0 maps to SUCCESS and any
        // other state to ERROR.
        WritableMap bleDeviceData = Arguments.createMap();
        BlePenStreamManager.getInstance().changePassword(BlePenStreamManager.getInstance().encrypt(password), new BlePenChangePasswordCallback() {
            @Override
            public void onChangePassword(int state, String message) {
                Log.d(TAG, "onChangePassword:" + message);
                ErrorCode code;
                // 更改密码成功时
                if (state == 0){
                    code = ErrorCode.SUCCESS;
                }else{
                    code = ErrorCode.ERROR;
                }
                bleDeviceData.putInt("code", code.getCode());
                callback.invoke(bleDeviceData);
            }
        });
    }

    // 密码重置
    @ReactMethod
    public void resetPassword(final Callback callback) {
        // Needs no password. The pen's message is passed along, and state 0 maps to SUCCESS, any
        // other state to ERROR.
        BlePenStreamManager.getInstance().resetPassword(new BlePenResetPasswordCallback() {
            @Override
            public void onResetPassword(int state, String message) {
                Log.d(TAG, "onResetPassword:" + message);
                WritableMap bleDeviceData = Arguments.createMap();
                bleDeviceData.putString("message", message);
                ErrorCode code;
                // 重置密码成功时
                if (state == 0){
                    code = ErrorCode.SUCCESS;
                }else{
                    code = ErrorCode.ERROR;
                }
                bleDeviceData.putInt("code", code.getCode());
                callback.invoke(bleDeviceData);
            }
        });
    }

    // 检查固件版本
    @ReactMethod
    public void checkVersion(Promise promise) {
        // The update data is stored whatever the state, so a later updateVersion uses the latest
        // reply. JavaScript gets only "state" and "message" and never sees the data itself.
        BlePenStreamManager.getInstance().checkVersion(true, new BleCheckVersionCallback() {
            @Override
            public void onCheckVersion(int state, String urlData, String message) {
                mUrlData = urlData;

                WritableMap bleDeviceData = Arguments.createMap();
                bleDeviceData.putString("message", message);
                bleDeviceData.putInt("state", state);

                promise.resolve(bleDeviceData);
            }
        });
    }

    // 更新版本
    @ReactMethod
    public void updateVersion() {
        // Returns with no reply or event when checkVersion has not yet stored update data, so
        // JavaScript must call checkVersion first and wait for its reply.
        if (TextUtils.isEmpty(mUrlData)) {
            return;
        }

        BlePenStreamManager.getInstance().updata(mUrlData, new BleUpdateCallback() {

            @Override
            public void onUpdateStart() {
                Log.d(TAG, "onUpdateStart: ");
                WritableMap bleDeviceData = Arguments.createMap();
                reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("onUpdateStart", bleDeviceData);
            }

            @Override
            public void onUpdating(int state, String updateMesage, int percentage) {
                Log.d(TAG, "onUpdating: " + updateMesage + "    %" + percentage);
                WritableMap bleDeviceData = Arguments.createMap();
                bleDeviceData.putInt("state", state);
                bleDeviceData.putString("updateMesage", updateMesage);
                bleDeviceData.putInt("percentage", percentage);
                reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("onUpdating", bleDeviceData);
            }

            @Override
            public void onUpdateFinished(int state, String updateMesage) {
                Log.d(TAG, "onUpdateFinished: " + state);
                WritableMap bleDeviceData = Arguments.createMap();
                bleDeviceData.putInt("state", state);
                bleDeviceData.putString("updateMesage", updateMesage);
                // Example: state 0 gives the success text, and state 3 gives "3,版本升级失败,…", with
                // the state number placed before the failure text.
                String message = state == 0?"版本升级成功,请重新进入程序使用":
                        state +",版本升级失败,请重新进入程序重新关开机再来一遍";

                bleDeviceData.putString("message", message);
                reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("onUpdateFinished", bleDeviceData);
            }
        });

    }




    /*----------   PRIVATE   ----------*/
    /**
     * 检查权限
     */
    private void checkPermissions(Callback callback) {
        // Each failing check invokes the callback once and returns: a missing adapter gives
        // DEVICE_BLUETOOTH_NO and a switched-off adapter gives DEVICE_BLUETOOTH_DISABLED. Below
        // API 23 the scan starts with no permission check.
        WritableMap bleDeviceData = Arguments.createMap();
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter == null) {
            bleDeviceData.putInt("code", ErrorCode.DEVICE_BLUETOOTH_NO.getCode());
            bleDeviceData.putString("message", getString(R.string.check_whether_to_support));
            callback.invoke(bleDeviceData);
            return;
        } else if (!bluetoothAdapter.isEnabled()) {
            bleDeviceData.putInt("code", ErrorCode.DEVICE_BLUETOOTH_DISABLED.getCode());
            bleDeviceData.putString("message", getString(R.string.please_open_blue));
            callback.invoke(bleDeviceData);
            return;
        }

        // On API 23 and above without coarse location permission, no scan starts and the callback
        // gets ERROR. The permission has to be granted before startScanBLE is called.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(reactContext, Manifest.permission.ACCESS_COARSE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED) {
                // 开启扫描
                startScan(callback);
            } else {
                bleDeviceData.putInt("code", ErrorCode.ERROR.getCode());
                bleDeviceData.putString("message", getString(R.string.permission_blue_tooth_error));
                callback.invoke(bleDeviceData);
            }
        } else {
            // 开启扫描
            startScan(callback);
        }
    }

    /**
     * 开启扫描
     */
    private void startScan(Callback callback) {
        // SUCCESS is sent to the startScanBLE callback before the SDK scan is even requested, so a
        // scan that fails to start still looks successful there.
        WritableMap bleDeviceData = Arguments.createMap();
        bleDeviceData.putInt("code", ErrorCode.SUCCESS.getCode());
        callback.invoke(bleDeviceData);

        BleScanCallback bleScanCallback = new BleScanCallback() {

            @Override
            public void onScanStarted(boolean success) {
                Log.d(TAG, "扫描开始 " + success);
                WritableMap bleDeviceData = Arguments.createMap();
                bleDeviceData.putInt("code", ErrorCode.SUCCESS.getCode());
                bleDeviceData.putString("message", getString(R.string.start_scan));
                reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("onScanStarted", bleDeviceData);
            }

            @Override
            public void onLeScan(BleDevice bleDevice) {
                Log.d(TAG, "onLeScan");
                // Only logs and defers to the base class; devices are filed in onScanning and
                // onScanFinished.
                super.onLeScan(bleDevice);
            }

            @Override
            public void onScanning(BleDevice bleDevice) {
                Log.d(TAG, "onScanning: " + bleDevice.getName());
                // 添加到 map
                bleDeviceMap.put(bleDevice.getMac(), bleDevice);
                WritableMap bleDeviceData = Arguments.createMap();
                bleDeviceData.putInt("code", ErrorCode.SUCCESS.getCode());
                bleDeviceData.putString("message", getString(R.string.scanning));

                WritableMap deviceInfo = Arguments.createMap();
                deviceInfo.putString("mac", bleDevice.getMac());
                deviceInfo.putString("key", bleDevice.getKey());
                deviceInfo.putString("name", bleDevice.getName());
                deviceInfo.putInt("rssi", bleDevice.getRssi());
                deviceInfo.putString("timestampNanos", bleDevice.getTimestampNanos() + "");
                bleDeviceData.putMap("data", deviceInfo);
                reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("onScanning", bleDeviceData);
            }

            @Override
            public void onScanFinished(List<BleDevice> scanResultList) {
                Log.d(TAG, "扫描结束");
                // Re-adds every device from the final list, so connect can find devices that were
                // never reported through onScanning. An empty list sends an empty "data" array.
                for (BleDevice bleDevice : scanResultList) {
                    // 添加到 map
                    bleDeviceMap.put(bleDevice.getMac(), bleDevice);
                }

                WritableMap bleDeviceData = Arguments.createMap();
                bleDeviceData.putInt("code", ErrorCode.SUCCESS.getCode());
                bleDeviceData.putString("message", getString(R.string.scan_finished));
                // 获取结果集
                WritableArray array = Arguments.createArray();
                for (BleDevice bleDevice : scanResultList) {
                    WritableMap deviceInfo = Arguments.createMap();
                    deviceInfo.putString("mac", bleDevice.getMac());
                    deviceInfo.putString("key", bleDevice.getKey());
                    deviceInfo.putString("name", bleDevice.getName());
                    deviceInfo.putInt("rssi", bleDevice.getRssi());
                    deviceInfo.putString("timestampNanos", bleDevice.getTimestampNanos() + "");
                    array.pushMap(deviceInfo);
                }
                bleDeviceData.putArray("data", array);

                reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("onScanFinished", bleDeviceData);
            }
        };
        BlePenStreamManager.getInstance().scan(bleScanCallback);
    }

    private String getString(int resourceId) {
        // Resolves a string resource through the static context, so every reply message is in the
        // device's language.
        return reactContext.getString(resourceId);
    }
}
