/*
 * Gives JavaScript QQ and WeChat sign-in through JShareInterface. Each login method first revokes
 * the platform's stored authorization and then calls authorize. Its listener fills a map with a
 * GlobalConfig error code and resolves the promise. The status methods resolve with isAuthorize's
 * boolean. The user-info methods copy profile fields into the map when the call completes. None of
 * the callbacks reject the promise, so the JavaScript caller must read "code" to tell success from
 * failure.
 */
package com.RenmeRen.module;

import cn.jiguang.share.android.api.AuthListener;
import cn.jiguang.share.android.api.JShareInterface;
import cn.jiguang.share.android.api.Platform;
import cn.jiguang.share.android.model.BaseResponseInfo;
import cn.jiguang.share.android.model.UserInfo;

import com.RenmeRen.config.GlobalConfig;
import com.RenmeRen.support.jiguang.SharePlatform;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;

public class ThirdLoginOperateModule extends ReactContextBaseJavaModule {

    /**
     * Static, so each new module instance overwrites the single context that all instances share.
     */
    private static ReactApplicationContext reactContext;
    private static final String TAG = "ThirdLoginOperateModule_Tag";

    /**
     * React Native exposes the module to JavaScript under this string, through getName.
     */
    private static final String MODULE_NAME = "ThirdLoginOperate";

    public ThirdLoginOperateModule(ReactApplicationContext reactContext){
        super(reactContext);
        this.reactContext = reactContext;
    }

    @ReactMethod
    public void QQLogin(final Promise promise){
        // Clears any stored QQ authorization before asking again. The removal's listener is not
        // awaited, so authorize is called as soon as QQLoginOut returns.
        QQLoginOut();
        // The map is created once per call and captured by the listener, so whichever callback
        // fires puts "code" into it and resolves with it.
        final WritableMap resultMap = Arguments.createMap();
        JShareInterface.authorize(SharePlatform.QQ.getName(), new AuthListener() {
            @Override
            public void onComplete(Platform platform, int i, BaseResponseInfo baseResponseInfo) {
                int code = GlobalConfig.ErrorCode.QQ_LOGIN_SUCCESS.getCode();
                resultMap.putInt("code",code);
                promise.resolve(resultMap);
            }

            @Override
            public void onError(Platform platform, int i, int i1, Throwable throwable) {
                int code = GlobalConfig.ErrorCode.QQ_LOGIN_ERROR.getCode();
                resultMap.putInt("code",code);
                promise.resolve(resultMap);
            }

            @Override
            public void onCancel(Platform platform, int i) {
                // Cancelling returns the same code as a failure, so the caller cannot tell the two
                // apart.
                int code = GlobalConfig.ErrorCode.QQ_LOGIN_ERROR.getCode();
                resultMap.putInt("code",code);
                promise.resolve(resultMap);
            }
        });

    }

    @ReactMethod
    public void QQLoginOut(){
        // All three callbacks are empty, so the caller never learns whether the removal succeeded.
        // When JavaScript calls this, it gets no result back.
        JShareInterface.removeAuthorize(SharePlatform.QQ.getName(), new AuthListener() {
            @Override
            public void onComplete(Platform platform, int i, BaseResponseInfo baseResponseInfo) {

            }

            @Override
            public void onError(Platform platform, int i, int i1, Throwable throwable) {

            }

            @Override
            public void onCancel(Platform platform, int i) {

            }
        });
    }

    @ReactMethod
    public void QQIsLogin(final Promise promise){
        // Resolves with a plain boolean rather than the code map that the login methods use.
        promise.resolve(JShareInterface.isAuthorize(SharePlatform.QQ.getName()));
    }

    @ReactMethod
    public void WeChatIsLogin(final Promise promise){
        promise.resolve(JShareInterface.isAuthorize(SharePlatform.WECHAT.getName()));
    }

    @ReactMethod
    public void WeChatLogin(final Promise promise){
        // Revokes WeChat authorization first, in the same way QQLogin does for QQ.
        WeChatLoginOut();
        final WritableMap resultMap = Arguments.createMap();
        JShareInterface.authorize(SharePlatform.WECHAT.getName(), new AuthListener() {
            @Override
            public void onComplete(Platform platform, int i, BaseResponseInfo baseResponseInfo) {
                int code = GlobalConfig.ErrorCode.WECHAT_LOGIN_SUCCESS.getCode();
                resultMap.putInt("code",code);
                promise.resolve(resultMap);
            }

            @Override
            public void onError(Platform platform, int i, int i1, Throwable throwable) {
                int code = GlobalConfig.ErrorCode.WECHAT_LOGIN_ERROR.getCode();
                resultMap.putInt("code",code);
                promise.resolve(resultMap);
            }

            @Override
            public void onCancel(Platform platform, int i) {
                // A cancelled WeChat login also reports WECHAT_LOGIN_ERROR.
                int code = GlobalConfig.ErrorCode.WECHAT_LOGIN_ERROR.getCode();
                resultMap.putInt("code",code);
                promise.resolve(resultMap);
            }
        });
    }

    @ReactMethod
    public void WeChatLoginOut(){
        JShareInterface.removeAuthorize(SharePlatform.WECHAT.getName(), new AuthListener() {
            @Override
            public void onComplete(Platform platform, int i, BaseResponseInfo baseResponseInfo) {

            }

            @Override
            public void onError(Platform platform, int i, int i1, Throwable throwable) {

            }

            @Override
            public void onCancel(Platform platform, int i) {

            }
        });
    }

    @ReactMethod
    public void getQQLoginUserInfo(final Promise promise){
        final WritableMap resultMap = Arguments.createMap();
        JShareInterface.getUserInfo(SharePlatform.QQ.getName(), new AuthListener() {
            @Override
            public void onComplete(Platform platform, int i, BaseResponseInfo baseResponseInfo) {
                // Assumes the completed getUserInfo call delivers a UserInfo. Any other
                // BaseResponseInfo subtype throws here, and this callback then never resolves the
                // promise.
                UserInfo userInfo = (UserInfo) baseResponseInfo;
                int code = GlobalConfig.ErrorCode.QQ_INFO_SUCCESS.getCode();
                resultMap.putInt("code",code);
                // "userCode" holds the platform openid, and "loginType" is fixed to "qq" for this
                // path.
                resultMap.putString("userCode",userInfo.getOpenid());
                resultMap.putString("name",userInfo.getName());
                resultMap.putInt("gender",userInfo.getGender());
                resultMap.putString("headImageUrl",userInfo.getImageUrl());
                resultMap.putString("loginType","qq");
                promise.resolve(resultMap);
            }

            @Override
            public void onError(Platform platform, int i, int i1, Throwable throwable) {
                // On error or cancel the map holds only "code", with none of the profile keys.
                int code = GlobalConfig.ErrorCode.QQ_INFO_ERROR.getCode();
                resultMap.putInt("code",code);
                promise.resolve(resultMap);
            }

            @Override
            public void onCancel(Platform platform, int i) {
                int code = GlobalConfig.ErrorCode.QQ_INFO_ERROR.getCode();
                resultMap.putInt("code",code);
                promise.resolve(resultMap);
            }
        });
    }

    @ReactMethod
    public void getWeChatLoginUserInfo(final Promise promise){
        final WritableMap resultMap = Arguments.createMap();
        JShareInterface.getUserInfo(SharePlatform.WECHAT.getName(), new AuthListener() {
            @Override
            public void onComplete(Platform platform, int i, BaseResponseInfo baseResponseInfo) {
                UserInfo userInfo = (UserInfo) baseResponseInfo;
                int code = GlobalConfig.ErrorCode.WECHAT_INFO_SUCCESS.getCode();
                resultMap.putInt("code",code);
                resultMap.putString("userCode",userInfo.getOpenid());
                resultMap.putString("name",userInfo.getName());
                resultMap.putInt("gender",userInfo.getGender());
                resultMap.putString("headImageUrl",userInfo.getImageUrl());
                // Unlike the QQ path, WeChat also returns the raw response as "originData" and
                // tags the map with "weixin".
                resultMap.putString("originData",userInfo.getOriginData());
                resultMap.putString("loginType","weixin");
                promise.resolve(resultMap);
            }

            @Override
            public void onError(Platform platform, int i, int i1, Throwable throwable) {
                int code = GlobalConfig.ErrorCode.WECHAT_INFO_ERROR.getCode();
                resultMap.putInt("code",code);
                promise.resolve(resultMap);
            }

            @Override
            public void onCancel(Platform platform, int i) {
                int code = GlobalConfig.ErrorCode.WECHAT_INFO_ERROR.getCode();
                resultMap.putInt("code",code);
                promise.resolve(resultMap);
            }
        });
    }

    @Override
    public String getName() {
        return MODULE_NAME;
    }
}
