/*
 * Tests the permission module under Robolectric. A permission that is already granted resolves at
 * once. An ungranted one leaves the promise unsettled until HostContext.answerPermissionRequest
 * grants or denies it.
 */
package com.RenmeRen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.LocationManager;

import org.junit.Test;

/** Permissions asked through PermissionUtils, and the Bluetooth check. */
public class PermissionModuleTest extends HostTestBase {

    @Test
    public void cameraAlreadyGrantedSucceedsAtOnce() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        Result result = new Result();
        permission.getCameraPermission(promise(result));
        assertEquals(0, result.code());
    }

    @Test
    public void microphoneIsAskedAndTheGrantDecides() throws Exception {
        Result result = new Result();
        permission.getRecordPermission(promise(result));
        // A null how means nothing has settled the promise yet; the answer below decides it, and a
        // grant gives 0.
        assertNull(result.how);
        HostContext.answerPermissionRequest(app, true);
        assertEquals(0, result.code());
    }

    @Test
    public void storageIsAskedAndTheDenialDecides() throws Exception {
        Result result = new Result();
        permission.getFilePermission(promise(result));
        assertNull(result.how);
        HostContext.answerPermissionRequest(app, false);
        // A denial settles the request with code 1.
        assertEquals(1, result.code());
    }

    @Test
    public void locationGrantedReportsWhetherGpsIsOn() throws Exception {
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // GPS is switched off before asking, so the resolved map must report isGps false even
        // though location was granted.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        Result result = new Result();
        permission.getLocationPermission(promise(result));
        HostContext.answerPermissionRequest(app, true);
        assertEquals(0, result.code());
        assertFalse(result.map().getBoolean("isGps"));
    }

    @Test
    public void bluetoothOffIsReportedBeforeAnyPermission() {
        bluetooth(false);
        Result result = new Result();
        permission.getBlueToothPermission(promise(result));
        // With Bluetooth off the result is 4 whatever the permissions; with it on and both
        // location permissions granted it is 0.
        assertEquals(4, result.code());
        bluetooth(true);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        permission.getBlueToothPermission(promise(result));
        assertEquals(0, result.code());
    }
}
