/*
 * Stand-in for a share and sign-in service, which can't be had here; see README.md. Nothing
 * leaves the machine.
 */
package cn.jiguang.share.android.api;

import android.text.TextUtils;
import android.util.Log;

import cn.jiguang.share.android.model.UserInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Shares by writing what would be sent to the log under the tag "JShare"; signs platforms in and
 * out under a new openid each time. Listeners run before the call returns.
 */
public class JShareInterface {
    private static final String TAG = "JShare";
    private static final int ACTION_AUTHORIZING = 1;
    private static final int ACTION_REMOVE_AUTHORIZING = 7;
    private static final int ACTION_USER_INFO = 8;
    private static final int ACTION_SHARE = 9;
    private static final int ERROR_PARAMS = 1;
    private static final int ERROR_NOT_AUTHORIZED = 2;

    /** The openid of each platform that is signed in, by platform name. */
    private static final Map<String, String> OPENIDS = new HashMap<>();

    public static void share(String name, ShareParams params, PlatActionListener listener) {
        Platform platform = new Platform(name);
        String missing = null;
        if (name == null) {
            missing = "a platform";
        } else if (params.shareType == 1 && TextUtils.isEmpty(params.text)) {
            missing = "the text";
        } else if (params.shareType == 2 && (params.imagePath == null || !new File(params.imagePath).isFile())) {
            missing = "an image file that exists";
        } else if (params.shareType == 3 && TextUtils.isEmpty(params.url)) {
            missing = "the url";
        }
        if (missing != null) {
            listener.onError(platform, ACTION_SHARE, ERROR_PARAMS, new Throwable("share needs " + missing));
            return;
        }
        Log.i(TAG, "share to " + name + ": type=" + params.shareType + " title=" + params.title
                + " text=" + params.text + " imagePath=" + params.imagePath + " url=" + params.url);
        listener.onComplete(platform, ACTION_SHARE, new HashMap<>());
    }

    public static void authorize(String name, AuthListener listener) {
        synchronized (OPENIDS) {
            // Sign-in here always succeeds at once with no platform screen, unlike the real
            // service, where the user signs in on the platform and may cancel or fail.
            OPENIDS.put(name, UUID.randomUUID().toString().replace("-", ""));
        }
        listener.onComplete(new Platform(name), ACTION_AUTHORIZING, null);
    }

    public static void removeAuthorize(String name, AuthListener listener) {
        synchronized (OPENIDS) {
            OPENIDS.remove(name);
        }
        listener.onComplete(new Platform(name), ACTION_REMOVE_AUTHORIZING, null);
    }

    public static boolean isAuthorize(String name) {
        synchronized (OPENIDS) {
            return OPENIDS.containsKey(name);
        }
    }

    public static void getUserInfo(String name, AuthListener listener) {
        Platform platform = new Platform(name);
        String openid;
        synchronized (OPENIDS) {
            openid = OPENIDS.get(name);
        }
        if (openid == null) {
            listener.onError(platform, ACTION_USER_INFO, ERROR_NOT_AUTHORIZED, new Throwable(name + " is not signed in"));
            return;
        }
        String originData;
        try {
            // The name and image URL are empty and the gender is 0 in this stub, whereas the real
            // service fills them in from the platform's profile of the signed-in user.
            originData = new JSONObject().put("openid", openid).put("name", "").put("gender", 0)
                    .put("imageUrl", "").toString();
        } catch (JSONException e) {
            listener.onError(platform, ACTION_USER_INFO, ERROR_PARAMS, e);
            return;
        }
        listener.onComplete(platform, ACTION_USER_INFO, new UserInfo(openid, "", 0, "", originData));
    }
}
