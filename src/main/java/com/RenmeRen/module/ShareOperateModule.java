/*
 * Lets JavaScript share text, a local image or a web page through the JShare SDK. Each method
 * fills a ShareParams with a numeric share type (1 text, 2 image, 3 web page) and its content,
 * then calls JShareInterface.share. The target platform name comes from
 * SharePlatform.getNameByCode, using the integer passed from JavaScript. The text and image
 * methods resolve right away with SHARE_FINISH and leave every listener method empty. The web-page
 * method resolves only from inside the listener.
 */
package com.RenmeRen.module;

import cn.jiguang.share.android.api.JShareInterface;
import cn.jiguang.share.android.api.PlatActionListener;
import cn.jiguang.share.android.api.Platform;
import cn.jiguang.share.android.api.ShareParams;

import com.RenmeRen.config.GlobalConfig;
import com.RenmeRen.support.jiguang.SharePlatform;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;

import java.util.HashMap;

/**
 * Native module exposed to JavaScript as "ShareOperate".
 */
public class ShareOperateModule extends ReactContextBaseJavaModule {
    private static final String TAG = "ShareOperateModule_Tag";
    private static final String MODULE_NAME = "ShareOperate";

    /**
     * Static context kept from the newest construction; none of the methods shown here reads it.
     */
    private static ReactApplicationContext reactContext;

    public ShareOperateModule(ReactApplicationContext context) {
        super(context);
        reactContext = context;
    }

    @Override
    public String getName() {
        return MODULE_NAME;
    }

    /**
     * 分享文字
     */
    @ReactMethod
    public void shareText(String text, int type, Promise promise) {
        //创建result，用来给js返回数据
        WritableMap result = Arguments.createMap();

        ShareParams shareParams = new ShareParams();
        shareParams.setShareType(1);//设置分享类型为文字
        shareParams.setText(text);//设置分享文本
        // The listener methods are empty, so completion, error and cancel events are dropped. The
        // promise below does not wait for any of them.
        JShareInterface.share(SharePlatform.getNameByCode(type), shareParams, new PlatActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {

            }

            @Override
            public void onError(Platform platform, int i, int i1, Throwable throwable) {

            }

            @Override
            public void onCancel(Platform platform, int i) {

            }
        });
        // 注意：result 只返回固定的完成码，不反映实际的分享结果
        result.putInt("code", GlobalConfig.ErrorCode.SHARE_FINISH.getCode());
        promise.resolve(result);
    }

    /**
     * 分享图片(本地图片的路径)
     */
    @ReactMethod
    public void shareImagePath(String imagePath, int type, Promise promise) {
        //创建result，用来给js返回数据
        WritableMap result = Arguments.createMap();

        ShareParams shareParams = new ShareParams();
        shareParams.setShareType(2);//设置分享类型为图片
        shareParams.setImagePath(imagePath);//设置分享图片本地路径
        // Uses the same flow as shareText, with an image path in place of text, and the outcome is
        // likewise ignored.
        JShareInterface.share(SharePlatform.getNameByCode(type), shareParams, new PlatActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {

            }

            @Override
            public void onError(Platform platform, int i, int i1, Throwable throwable) {

            }

            @Override
            public void onCancel(Platform platform, int i) {

            }
        });
        // 注意：result 只返回固定的完成码，不反映实际的分享结果
        result.putInt("code", GlobalConfig.ErrorCode.SHARE_FINISH.getCode());
        promise.resolve(result);
    }

    /**
     * 分享链接
     */
    @ReactMethod
    public void shareWebPage(String title, String text, String webUrl, String imagePath, int type, Promise promise) {
        //创建result，用来给js返回数据
        final WritableMap result = Arguments.createMap();
        ShareParams shareParams = new ShareParams();
        shareParams.setShareType(3);//设置分享类型为网页
        shareParams.setTitle(title);//设置分享标题
        shareParams.setText(text);//设置分享文本
        shareParams.setImagePath(imagePath);//设置分享图片本地路径
        shareParams.setUrl(webUrl);//设置分享链接

        // Unlike the other two methods, the promise settles only in these callbacks, so it stays
        // pending if none of them fires.
        JShareInterface.share(SharePlatform.getNameByCode(type), shareParams, new PlatActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                // Only the complete path sends a numeric code. The error and cancel paths write
                // strings under the same key.
                result.putInt("code", GlobalConfig.ErrorCode.SHARE_FINISH.getCode());
                promise.resolve(result);
                System.out.println("xxxxxxxxxxxxxxxx");
                System.out.println("xxxxxxxxxxxxxxxx"+GlobalConfig.ErrorCode.SHARE_FINISH.getCode());
            }

            @Override
            public void onError(Platform platform, int i, int i1, Throwable throwable) {
                System.out.println("xxxxxxxxxxxxxxxx"+throwable.getMessage());
                // Here "code" becomes the error's message text, so JavaScript may get a number or
                // a string in this field.
                result.putString("code", throwable.getMessage());
                promise.resolve(result);
            }

            @Override
            public void onCancel(Platform platform, int i) {
                // A cancelled share resolves with the string "cancel" as its code, rather than
                // rejecting the promise.
                result.putString("code", "cancel");
                promise.resolve(result);
            }
        });
        // The method returns without resolving the promise, because resolution happens in the
        // listener callbacks above.
        System.out.println("xxxxxxxxxxxxxxxx");
        
    }


}
