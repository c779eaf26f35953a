/*
 * Turns a list of permission groups into one system request that outlives the call: request()
 * checks what is still missing, parks the instance in a static map under a fresh id and starts
 * PermissionActivity with that id. The activity finds the instance by id, asks the system with the
 * id as request code, and on the answer removes the entry and calls the instance back. The map,
 * guarded by its own lock, is the only link between caller and activity.
 */
package com.RenmeRen.support.permission;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Asks for runtime permissions by group, as PermissionOperateModule uses it:
 * {@code PermissionUtils.permission(group).callback(cb).request()}. Permissions already granted
 * call onGranted at once; otherwise the user is asked through PermissionActivity, and its answer
 * calls onGranted or onDenied after request() has returned.
 */
public final class PermissionUtils {

    /**
     * A group name not listed here makes permission() throw NullPointerException, since get
     * returns null for it.
     */
    private static final Map<String, String[]> GROUPS = new HashMap<>();

    static {
        GROUPS.put("android.permission-group.CAMERA", new String[]{Manifest.permission.CAMERA});
        GROUPS.put("android.permission-group.MICROPHONE", new String[]{Manifest.permission.RECORD_AUDIO});
        GROUPS.put("android.permission-group.STORAGE", new String[]{
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE});
        GROUPS.put("android.permission-group.LOCATION", new String[]{
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION});
    }

    private static final String EXTRA_REQUEST_ID = "requestId";

    /**
     * Requests waiting for the user's answer, by the id their activity was started with.
     */
    private static final Map<Integer, PermissionUtils> WAITING = new HashMap<>();
    /**
     * Read and bumped only inside the WAITING lock, so two requests never share an id.
     */
    private static int nextRequestId = 0;

    private final List<String> permissions = new ArrayList<>();
    private SimpleCallback simpleCallback;

    private PermissionUtils() {
    }

    public static PermissionUtils permission(String... groups) {
        PermissionUtils utils = new PermissionUtils();
        for (String group : groups) {
            // Naming a group twice adds its permissions twice.
            for (String permission : GROUPS.get(group)) {
                utils.permissions.add(permission);
            }
        }
        return utils;
    }

    public PermissionUtils callback(SimpleCallback callback) {
        this.simpleCallback = callback;
        return this;
    }

    public void request() {
        Application application = currentApplication();
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(application, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        // All granted: onGranted runs before request() returns and no activity is started.
        if (denied.isEmpty()) {
            if (simpleCallback != null) {
                simpleCallback.onGranted();
            }
            return;
        }
        int requestId;
        synchronized (WAITING) {
            requestId = nextRequestId++;
            // Registered before the activity starts, so its onCreate can find this request.
            WAITING.put(requestId, this);
        }
        // Keeps only the missing ones, so the dialog asks for them alone; with LOCATION and only
        // fine location granted, just coarse location is asked for.
        permissions.retainAll(denied);
        Intent intent = new Intent(application, PermissionActivity.class)
                .putExtra(EXTRA_REQUEST_ID, requestId)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        application.startActivity(intent);
    }

    private void onAnswer(int[] grantResults) {
        // An empty answer counts as denied; otherwise one denial is enough, so {GRANTED, DENIED}
        // gives false.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        if (simpleCallback == null) {
            return;
        }
        if (granted) {
            simpleCallback.onGranted();
        } else {
            simpleCallback.onDenied();
        }
    }

    private static Application currentApplication() {
        try {
            // Reaches ActivityThread.currentApplication by reflection, so no Context has to be
            // passed in.
            return (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("no application", e);
        }
    }

    public interface SimpleCallback {
        void onGranted();

        void onDenied();
    }

    /**
     * A translucent activity that shows the system's permission dialog and hands the answer to
     * the waiting request, then finishes.
     */
    public static class PermissionActivity extends Activity {

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Ids start at 0, so -1 only comes back when the extra is missing.
            int requestId = getIntent().getIntExtra(EXTRA_REQUEST_ID, -1);
            PermissionUtils request;
            synchronized (WAITING) {
                // get, not remove: the entry must stay until onRequestPermissionsResult takes it
                // out.
                request = WAITING.get(requestId);
            }
            if (request == null) {
                finish();
                return;
            }
            requestPermissions(request.permissions.toArray(new String[0]), requestId);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            PermissionUtils request;
            synchronized (WAITING) {
                // Removed here so each request is answered at most once.
                request = WAITING.remove(requestCode);
            }
            if (request != null) {
                request.onAnswer(grantResults);
            }
            // Finishes even when no waiting request was found.
            finish();
        }
    }
}
