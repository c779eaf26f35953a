/*
 * Gives JavaScript one promise method per device capability: camera, microphone, storage, location
 * and Bluetooth. Each method hands the request to PermissionUtils, and the promise is settled
 * later inside its granted or denied callback. Every outcome resolves with a map of "code" and
 * "message", and the promise is never rejected. The location method also reports whether GPS is
 * on. The Bluetooth method first checks that an adapter exists and is enabled, and only then
 * requests the location group.
 */
package com.RenmeRen.module;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.location.LocationManager;

import com.RenmeRen.R;
import com.RenmeRen.config.GlobalConfig;
import com.RenmeRen.support.permission.PermissionUtils;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;

/**
 * Native module exposed to JavaScript as "PermissionOperate".
 */
public class PermissionOperateModule extends ReactContextBaseJavaModule {
    private static final String TAG = "PermissionOperateModule_Tag";
    private static final String MODULE_NAME = "PermissionOperate";

    /**
     * Static context shared by all instances and replaced on each construction. It is used for
     * system services and for looking up localized messages.
     */
    private static ReactApplicationContext reactContext;

    public PermissionOperateModule(ReactApplicationContext context) {
        super(context);
        reactContext = context;
    }

    @Override
    public String getName() {
        return MODULE_NAME;
    }

    /**
     * 获取相机权限
     */
    @ReactMethod
    public void getCameraPermission(Promise promise) {
        // The map is built before the asynchronous request and filled in by whichever callback
        // runs. It is final so the anonymous callback can capture it.
        final WritableMap resultMap = Arguments.createMap();
        // request() returns before the user answers. The promise settles only when onGranted or
        // onDenied runs, so a callback that never fires leaves the JavaScript side waiting.
        PermissionUtils.permission("android.permission-group.CAMERA")
                .callback(new PermissionUtils.SimpleCallback() {
                    @Override
                    public void onGranted() {
                        resultMap.putInt("code", GlobalConfig.ErrorCode.SUCCESS.getCode());
                        resultMap.putString("message", reactContext.getString(R.string.permission_camera_success));
                        promise.resolve(resultMap);
                    }

                    @Override
                    public void onDenied() {
                        // A denial resolves with the ERROR code rather than rejecting, so
                        // JavaScript must check "code" to tell it apart from a grant.
                        resultMap.putInt("code", GlobalConfig.ErrorCode.ERROR.getCode());
                        resultMap.putString("message", reactContext.getString(R.string.permission_camera_error));
                        promise.resolve(resultMap);
                    }
                })
                .request();

    }


    /**
     * 获取录音权限
     */
    @ReactMethod
    public void getRecordPermission(Promise promise) {
        final WritableMap resultMap = Arguments.createMap();
        // Follows the same request and callback flow as the camera method, but for the microphone
        // group and its own messages.
        PermissionUtils.permission("android.permission-group.MICROPHONE")
                .callback(new PermissionUtils.SimpleCallback() {
                    @Override
                    public void onGranted() {
                        resultMap.putInt("code", GlobalConfig.ErrorCode.SUCCESS.getCode());
                        resultMap.putString("message", reactContext.getString(R.string.permission_record_success));
                        promise.resolve(resultMap);
                    }

                    @Override
                    public void onDenied() {
                        resultMap.putInt("code", GlobalConfig.ErrorCode.ERROR.getCode());
                        resultMap.putString("message", reactContext.getString(R.string.permission_record_error));
                        promise.resolve(resultMap);
                    }
                })
                .request();

    }

    /**
     * 获取文件读写权限
     */
    @ReactMethod
    public void getFilePermission(Promise promise) {
        final WritableMap resultMap = Arguments.createMap();
        // Follows the same flow for the storage group; only the permission group and the message
        // resources differ.
        PermissionUtils.permission("android.permission-group.STORAGE")
                .callback(new PermissionUtils.SimpleCallback() {
                    @Override
                    public void onGranted() {
                        resultMap.putInt("code", GlobalConfig.ErrorCode.SUCCESS.getCode());
                        resultMap.putString("message", reactContext.getString(R.string.permission_file_success));
                        promise.resolve(resultMap);
                    }

                    @Override
                    public void onDenied() {
                        resultMap.putInt("code", GlobalConfig.ErrorCode.ERROR.getCode());
                        resultMap.putString("message", reactContext.getString(R.string.permission_file_error));
                        promise.resolve(resultMap);
                    }
                })
                .request();

    }


    /**
     * 获取定位权限
     */
    @ReactMethod
    public void getLocationPermission(Promise promise) {
        final WritableMap resultMap = Arguments.createMap();
        PermissionUtils.permission("android.permission-group.LOCATION")
                .callback(new PermissionUtils.SimpleCallback() {
                    @Override
                    public void onGranted() {
                        //判断 GPS 是否开启
                        LocationManager locationManager = (LocationManager) reactContext.getSystemService(Context.LOCATION_SERVICE);
                        //用于GPS状态的判断，判断GPS开关是否开启
                        boolean isGpsEnable = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
                        //用于GPS状态的判断，判断网络开关是否开启。（有些手机只有网络定位，没有GPS定位。这个看手机配置）
                        boolean isNetWorkEnable = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

                        // The code is SUCCESS even when GPS is off, and the isGps flag tells
                        // JavaScript apart. For example, with permission granted and GPS off, the
                        // result is SUCCESS, isGps false and the
                        // permission_location_success_no_gps message.
                        resultMap.putInt("code", GlobalConfig.ErrorCode.SUCCESS.getCode());
                        resultMap.putBoolean("isGps", isGpsEnable);
                       
                        if(isGpsEnable){
                            resultMap.putString("message", reactContext.getString(R.string.permission_location_success));
                        }else{
                            resultMap.putString("message", reactContext.getString(R.string.permission_location_success_no_gps));
                        }

                        promise.resolve(resultMap);
                    }

                    @Override
                    public void onDenied() {
                        // The denied result has no isGps key, so JavaScript must not assume that
                        // key is present.
                        resultMap.putInt("code", GlobalConfig.ErrorCode.ERROR.getCode());
                        resultMap.putString("message", reactContext.getString(R.string.permission_location_error));
                        promise.resolve(resultMap);
                    }
                })
                .request();

    }


    /**
     * 检测蓝牙
     */
    @ReactMethod
    public void getBlueToothPermission(Promise promise) {
        final WritableMap resultMap = Arguments.createMap();
        // getDefaultAdapter returns null on devices without Bluetooth hardware, which the next
        // check turns into its own result code.
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();

        // The checks run in order: hardware first, then whether Bluetooth is on, then the
        // permission. Each early return resolves the promise exactly once.
        if (adapter == null) {
            resultMap.putInt("code", GlobalConfig.ErrorCode.DEVICE_BLUETOOTH_NO.getCode());
            resultMap.putString("message", reactContext.getString(R.string.check_whether_to_support));
            promise.resolve(resultMap);
            return;
        }

        // If Bluetooth is off, the result is DEVICE_BLUETOOTH_DISABLED and no permission prompt is
        // shown.
        if (!adapter.isEnabled()) {
            resultMap.putInt("code", GlobalConfig.ErrorCode.DEVICE_BLUETOOTH_DISABLED.getCode());
            resultMap.putString("message", reactContext.getString(R.string.please_open_blue));
            promise.resolve(resultMap);
            return;
        }

        // Requests the location group rather than a Bluetooth group, since Android ties Bluetooth
        // LE scanning to location permission on many versions. The callback messages still refer
        // to Bluetooth.
        PermissionUtils.permission("android.permission-group.LOCATION")
                .callback(new PermissionUtils.SimpleCallback() {
                    @Override
                    public void onGranted() {
                        resultMap.putInt("code", GlobalConfig.ErrorCode.SUCCESS.getCode());
                        resultMap.putString("message", reactContext.getString(R.string.permission_blue_tooth_success));
                        promise.resolve(resultMap);
                    }

                    @Override
                    public void onDenied() {
                        resultMap.putInt("code", GlobalConfig.ErrorCode.ERROR.getCode());
                        resultMap.putString("message", reactContext.getString(R.string.permission_blue_tooth_error));
                        promise.resolve(resultMap);
                    }
                })
                .request();

    }

}
