package com.RenmeRen;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.modules.core.DeviceEventManagerModule.RCTDeviceEventEmitter;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BiConsumer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part of React Native: a context whose JS event emitter records each event, and
 * prints it when asked. No CatalystInstance is needed.
 */
public class HostContext extends ReactApplicationContext {
    /** Each event emitted, as {name, data}. */
    public final List<Object[]> events = Collections.synchronizedList(new ArrayList<>());
    private final boolean print;

    public HostContext(Context context, boolean print) {
        super(context);
        this.print = print;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends com.facebook.react.bridge.JavaScriptModule> T getJSModule(Class<T> jsInterface) {
        RCTDeviceEventEmitter emitter = (name, data) -> {
            events.add(new Object[]{name, data});
            if (print) {
                System.out.println("event " + name + " " + data);
            }
        };
        return (T) emitter;
    }

    /**
     * A Promise that hands ("resolve" or "reject", value) to the consumer. A Proxy, as React
     * Native's own PromiseImpl builds native maps on reject.
     */
    public static Promise promise(BiConsumer<String, Object> consumer) {
        return (Promise) Proxy.newProxyInstance(Promise.class.getClassLoader(), new Class[]{Promise.class},
                (proxy, method, args) -> {
                    if (method.getDeclaringClass() == Object.class) {
                        return method.getName().equals("toString") ? "Promise" : method.invoke(consumer, args);
                    }
                    consumer.accept(method.getName(), args[0] instanceof Throwable ? ((Throwable) args[0]).getMessage() : args[0]);
                    return null;
                });
    }

    /**
     * The user answers the permission request that was started last: the activity it started is
     * created and handed the answer, as the system would.
     */
    public static void answerPermissionRequest(Application application, boolean grant) throws Exception {
        Intent intent = shadowOf(application).getNextStartedActivity();
        Activity activity = Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        if (grant) {
            shadowOf(application).grantPermissions(request.requestedPermissions);
        }
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }
}
