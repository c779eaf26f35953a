/*
 * Registers the app's native modules with React Native. Each call to createNativeModules builds
 * one new instance of each of the five module classes, all sharing the given context. No view
 * managers are supplied.
 */
package com.RenmeRen.pkg;

import com.RenmeRen.module.BLEPenConfigModule;
import com.RenmeRen.module.BLEPenOperateModule;
import com.RenmeRen.module.PermissionOperateModule;
import com.RenmeRen.module.ShareOperateModule;
import com.RenmeRen.module.ThirdLoginOperateModule;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CustomPackage implements ReactPackage{

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        List<NativeModule> nativeModules = new ArrayList<>();
        nativeModules.add(new BLEPenOperateModule(reactContext));
        nativeModules.add(new BLEPenConfigModule(reactContext));
        nativeModules.add(new PermissionOperateModule(reactContext));
        nativeModules.add(new ShareOperateModule(reactContext));
        // ThirdLoginOperateModule keeps this context in a static field, so a later call replaces
        // the one its instances share.
        nativeModules.add(new ThirdLoginOperateModule(reactContext));
        return nativeModules;
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        // The package provides no native UI components.
        return Collections.emptyList();
    }
}
