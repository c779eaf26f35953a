/*
 * Replays a recorded session of bridge calls against the app's native modules under Robolectric,
 * standing in for the React Native host. run first builds every module from CustomPackage with a
 * HostContext and keys each one by getName. It then plays the calls file line by line, and the
 * first element of each JSON array picks the route: host commands change the simulated phone, pen
 * commands invoke a BlePenStreamCallback method on the current pen callback, and anything else is
 * "Module.method" dispatched by reflection to a @ReactMethod. JSON arguments are converted to the
 * parameter types, and any Promise or Callback parameter prints its outcome to standard output.
 * After every line the main looper is idled, so posted work finishes before the next call.
 */
package com.RenmeRen;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Looper;

import com.RenmeRen.pkg.CustomPackage;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.tstudy.blepenlib.BlePenStreamManager;
import com.tstudy.blepenlib.callback.BlePenStreamCallback;
import com.tstudy.blepenlib.data.CoordinateInfo;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothDevice;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The start. React Native can't run here, so this does the host's part and no more: it builds the
 * modules as the app does, then plays the calls file named by -Dcalls, one JSON array a line:
 * "Module.method" with its arguments, "host.*" for the phone and its user, "pen.*" for the pen.
 * Run with: mvn -q test -Dtest=JsHost -Dcalls=examples/session.calls
 */
@RunWith(RobolectricTestRunner.class)
public class JsHost {
    /**
     * The one Robolectric application shared by HostContext, the permission shadows and
     * answerPermissionRequest, so grants made by host commands are seen by the modules.
     */
    private final Application application = RuntimeEnvironment.getApplication();
    /**
     * Filled once in run before any line is played. A line naming a module that CustomPackage did
     * not create has no entry here, and its dispatch throws.
     */
    private final Map<String, NativeModule> modules = new HashMap<>();
    /**
     * Every device paired so far. The whole set is handed to the adapter each time, so pairing a
     * second pen keeps the first one bonded.
     */
    private final Set<BluetoothDevice> paired = new HashSet<>();

    @Test
    public void run() throws Exception {
        HostContext context = new HostContext(application, true);
        // Keys are getName values, the same name a calls line puts before the dot. A later module
        // with the same name replaces an earlier one.
        for (NativeModule module : new CustomPackage().createNativeModules(context)) {
            modules.put(module.getName(), module);
        }
        // Blank lines and lines starting with # after trimming are skipped. Any other line must
        // parse as a JSON array, or JSONException stops the run.
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls")))) {
            if (line.trim().isEmpty() || line.trim().startsWith("#")) {
                continue;
            }
            JSONArray call = new JSONArray(line);
            String target = call.getString(0);
            // The prefix is cut by length: "host.pair" leaves "pair" and "pen.onCoordDraw" leaves
            // "onCoordDraw".
            if (target.startsWith("host.")) {
                host(target.substring(5), call);
            } else if (target.startsWith("pen.")) {
                pen(target.substring(4), call);
            } else {
                module(target, call);
            }
            // Running the main thread's posted tasks here means output from callbacks a module
            // posts is printed before the next line, so the printed order follows the file.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private void host(String command, JSONArray call) throws Exception {
        switch (command) {
            case "bluetooth":
                // For example, ["host.bluetooth", false] turns the default adapter off.
                shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(call.getBoolean(1));
                break;
            case "grant":
                // Every element after the command is a permission name, all granted to the shared
                // application.
                for (int i = 1; i < call.length(); i++) {
                    shadowOf(application).grantPermissions(call.getString(i));
                }
                break;
            case "pair":
                // ["host.pair", mac, name] builds a shadow device with that MAC and display name.
                BluetoothDevice device = ShadowBluetoothDevice.newInstance(call.getString(1));
                shadowOf(device).setName(call.getString(2));
                paired.add(device);
                shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(paired);
                break;
            case "battery":
                // The three ints go in order. PenModuleTest reads them back from the
                // getBatteryInfo event as battery, memoryPercent and byteNum.
                BlePenStreamManager.getInstance().setBatteryAndMemory(call.getInt(1), call.getInt(2), call.getInt(3));
                break;
            case "answer":
                // Settles a permission request a module has left pending: true grants it and false
                // denies it.
                HostContext.answerPermissionRequest(application, call.getBoolean(1));
                break;
            case "wait":
                // A real sleep in milliseconds that gives background threads time to run; run
                // still idles the main looper afterwards.
                Thread.sleep(call.getLong(1));
                break;
            default:
                throw new IllegalArgumentException("unknown host command " + command);
        }
    }

    private void pen(String name, JSONArray call) throws Exception {
        // Reports go to whatever callback the manager holds for the connected pen. With none, the
        // line is printed and skipped rather than stopping the run.
        BlePenStreamCallback pen = BlePenStreamManager.getInstance().getBlePenStreamCallback();
        if (pen == null) {
            System.out.println("pen." + name + " -> no pen connected");
            return;
        }
        // The first public method with the given name is used and overloads are not told apart.
        // Its parameter types decide how the JSON elements are converted.
        for (Method method : BlePenStreamCallback.class.getMethods()) {
            if (method.getName().equals(name)) {
                method.invoke(pen, arguments(method, call, null));
                return;
            }
        }
        throw new IllegalArgumentException("the pen has no report " + name);
    }

    private void module(String target, JSONArray call) throws Exception {
        // The target must contain a dot, since names[1] is read as the method name.
        String[] names = target.split("\\.");
        NativeModule module = modules.get(names[0]);
        for (Method method : module.getClass().getMethods()) {
            // Only @ReactMethod methods match, which are the ones JS could call. The first match
            // by name wins.
            if (method.getName().equals(names[1]) && method.isAnnotationPresent(ReactMethod.class)) {
                method.invoke(module, arguments(method, call, target));
                return;
            }
        }
        throw new IllegalArgumentException("no @ReactMethod " + target);
    }

    /** Turns the JSON arguments after the target into the method's parameter types. */
    private Object[] arguments(Method method, JSONArray call, String target) throws Exception {
        Class<?>[] types = method.getParameterTypes();
        Object[] args = new Object[types.length];
        // next walks the JSON array from index 1 and advances only for parameters filled from
        // JSON, so Promise and Callback take no element. For example, connect(String, Promise)
        // with ["Operate.connect", "AA:AA:AA:AA:AA:AA"] uses element 1 for the string and builds
        // the promise itself.
        int next = 1;
        for (int i = 0; i < types.length; i++) {
            Class<?> type = types[i];
            if (type == Promise.class) {
                // Prints the target, how the promise was settled and the value it was settled
                // with.
                args[i] = HostContext.promise((how, value) -> System.out.println(target + " -> " + how + " " + value));
            } else if (type == Callback.class) {
                args[i] = (Callback) values -> System.out.println(target + " -> callback " + Arrays.toString(values));
            } else {
                // org.json's isNull is also true past the end of the array, so a missing trailing
                // argument is treated like a JSON null.
                args[i] = convert(call.isNull(next) ? null : call.get(next), type);
                next++;
            }
        }
        return args;
    }

    private static Object convert(Object json, Class<?> type) throws Exception {
        if (json == null) {
            // Primitive parameters can't take null, so int and long get 0, double gets 0.0 and
            // boolean gets false; every other type gets null.
            return type == int.class || type == long.class ? 0 : type == double.class ? 0.0 : type == boolean.class ? false : null;
        }
        if (type == int.class || type == Integer.class) {
            // A JSON number may be parsed as Integer, Long or Double. Narrowing through Number
            // means 3.7 passed to an int parameter becomes 3.
            return ((Number) json).intValue();
        }
        if (type == long.class || type == Long.class) {
            return ((Number) json).longValue();
        }
        if (type == double.class || type == Double.class) {
            return ((Number) json).doubleValue();
        }
        if (type == ReadableArray.class || type == ReadableMap.class) {
            return readable(json);
        }
        // Each JSON key must name a public field of CoordinateInfo, or getField throws
        // NoSuchFieldException. Values are converted recursively to that field's type.
        if (type == CoordinateInfo.class) {
            CoordinateInfo info = new CoordinateInfo();
            JSONObject fields = (JSONObject) json;
            for (Iterator<String> keys = fields.keys(); keys.hasNext(); ) {
                String key = keys.next();
                Field field = CoordinateInfo.class.getField(key);
                field.set(info, convert(fields.get(key), field.getType()));
            }
            return info;
        }
        // Anything else, such as a String or Boolean, is passed as org.json parsed it.
        return json;
    }

    /** JSON as React Native hands it to Java: numbers become doubles. */
    private static Object readable(Object json) throws Exception {
        if (json instanceof JSONArray) {
            List<Object> items = new ArrayList<>();
            for (int i = 0; i < ((JSONArray) json).length(); i++) {
                items.add(readable(((JSONArray) json).get(i)));
            }
            // Elements are converted recursively first, so nested arrays and maps also follow
            // React Native's rules.
            return JavaOnlyArray.from(items);
        }
        if (json instanceof JSONObject) {
            // JavaOnlyMap.of takes alternating keys and values, so {"a":1} becomes the list ["a",
            // 1.0].
            List<Object> keysAndValues = new ArrayList<>();
            for (Iterator<String> keys = ((JSONObject) json).keys(); keys.hasNext(); ) {
                String key = keys.next();
                keysAndValues.add(key);
                keysAndValues.add(readable(((JSONObject) json).get(key)));
            }
            return JavaOnlyMap.of(keysAndValues.toArray());
        }
        // JSON null becomes Java null and every number becomes a double, so 80 arrives as 80.0.
        // Strings and booleans pass through unchanged.
        return json == JSONObject.NULL ? null : json instanceof Number ? ((Number) json).doubleValue() : json;
    }
}
