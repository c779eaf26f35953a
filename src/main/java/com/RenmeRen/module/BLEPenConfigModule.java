/*
 * Stores pen settings (book, page and note codes, a point color and a size code) in public static
 * fields, so they outlive any one module instance and other Java code can read them without a
 * reference to the module. JavaScript sets, reads and clears each value through promise-based
 * bridge methods. Each method resolves a map holding a numeric "code" and a localized "message",
 * and getters add "data". The promise is resolved even when a set is refused, so callers must
 * check "code" rather than rely on rejection. The reset methods clear their values to null, and
 * some of them clear more than one value.
 */
package com.RenmeRen.module;

import com.RenmeRen.R;
import com.RenmeRen.config.GlobalConfig;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;

/**
 * React Native native module registered under the name "BLEPenConfig"; it carries no instance
 * state of its own besides the shared static context.
 */
public class BLEPenConfigModule extends ReactContextBaseJavaModule {
    private static final String TAG = "BLEPenConfigModule_Tag";
    private static final String MODULE_NAME = "BLEPenConfig";

    /**
     * Shared by every instance, and each construction overwrites it with the newest context. It is
     * used only to look up localized message strings for the result maps.
     */
    private static ReactApplicationContext reactContext;

    /**
     * No setter in this module assigns sizeCode, but resetBookCode and resetAll clear it, so any
     * value it holds is written from outside this class.
     */
    public static  String sizeCode;
    public static  String bookCode;
    public static  String pageCode;

    public static String noteCode;

    /**
     * Unlike the three codes, the point color is stored without any check, so it may hold null or
     * an empty string.
     */
    public static String pointColor;



    /**
     * Assigns the static field through the instance, which replaces the context for all instances.
     */
    public BLEPenConfigModule(ReactApplicationContext context) {
        super(context);
        this.reactContext = context;

    }

    @Override
    public String getName() {
        // JavaScript reaches these methods through NativeModules under this name.
        return MODULE_NAME;
    }


    @ReactMethod
    public void setBookCode(String _bookCode,Promise promise) {

            WritableMap resultMap = Arguments.createMap();

            // A value is accepted only if it is non-null and at least one character long, and no
            // trimming is done. For example, "" fails with ERROR and set_failed, while " " passes
            // and is stored as is.
            if (_bookCode != null&& _bookCode.length()>=1  ) {
            
                bookCode = _bookCode;
             
                resultMap.putInt("code", GlobalConfig.ErrorCode.SUCCESS.getCode());
                resultMap.putString("message", reactContext.getString(R.string.set_success));
                 promise.resolve(resultMap);
            } else{
                resultMap.putInt("code", GlobalConfig.ErrorCode.ERROR.getCode());
                resultMap.putString("message", reactContext.getString(R.string.set_failed));
                promise.resolve(resultMap);
            }
    }
    @ReactMethod
    public void getBookCode(Promise promise) {
        
        WritableMap resultMap = Arguments.createMap();      
        resultMap.putInt("code", GlobalConfig.ErrorCode.SUCCESS.getCode());
        resultMap.putString("message", reactContext.getString(R.string.select_success));
        // Before any successful set, or after resetBookCode or resetAll, this sends a null value
        // while the code is still SUCCESS.
        resultMap.putString("data",this.bookCode);
        promise.resolve(resultMap);
         
    }

    @ReactMethod
    public void  resetBookCode(Promise promise){
        // Clearing the book also clears sizeCode, so the two are always reset together through
        // this method.
        bookCode = null;
        sizeCode = null;

        WritableMap resultMap = Arguments.createMap(); 
        resultMap.putInt("code", GlobalConfig.ErrorCode.SUCCESS.getCode());
        resultMap.putString("message", reactContext.getString(R.string.reset_success));
        promise.resolve(resultMap);

    }

    @ReactMethod
    public void setPageCode(String _pageCode,Promise promise) {

            WritableMap resultMap = Arguments.createMap();

            // Uses the same non-null, non-empty rule as setBookCode. On failure the stored
            // pageCode is kept.
            if (_pageCode != null && _pageCode.length()>=1 ) {
            
                pageCode = _pageCode;
             
                resultMap.putInt("code", GlobalConfig.ErrorCode.SUCCESS.getCode());
                resultMap.putString("message", reactContext.getString(R.string.set_success));
                 promise.resolve(resultMap);
            } else {
                resultMap.putInt("code", GlobalConfig.ErrorCode.ERROR.getCode());
                resultMap.putString("message", reactContext.getString(R.string.set_failed));
                promise.resolve(resultMap);
            }
    }
    @ReactMethod
    public void getPageCode(Promise promise) {
         
        WritableMap resultMap = Arguments.createMap();      
        resultMap.putInt("code", GlobalConfig.ErrorCode.SUCCESS.getCode());
        resultMap.putString("message", reactContext.getString(R.string.select_success));
        resultMap.putString("data",this.pageCode);
        promise.resolve(resultMap);
         
    }

    @ReactMethod
    public void  resetPageCode(Promise promise){
        // Unlike resetBookCode, only the page code is cleared here, and sizeCode is left
        // unchanged.
        pageCode = null;

        WritableMap resultMap = Arguments.createMap(); 
        resultMap.putInt("code", GlobalConfig.ErrorCode.SUCCESS.getCode());
        resultMap.putString("message", reactContext.getString(R.string.reset_success));
        promise.resolve(resultMap);

    }

        /*笔点颜色*/
        @ReactMethod
        public void setPointColor(String _pointColor,Promise promise) {
    
                WritableMap resultMap = Arguments.createMap();
                // There is no validation, so a null or empty value is stored and the result is
                // always SUCCESS.
                pointColor = _pointColor;                 
                resultMap.putInt("code", GlobalConfig.ErrorCode.SUCCESS.getCode());
                resultMap.putString("message", reactContext.getString(R.string.set_success));
                 promise.resolve(resultMap);
            
                    
        }
        @ReactMethod
        public void getPointColor(Promise promise) {
             
            WritableMap resultMap = Arguments.createMap();      
            resultMap.putInt("code", GlobalConfig.ErrorCode.SUCCESS.getCode());
            resultMap.putString("message", reactContext.getString(R.string.select_success));
            resultMap.putString("data",this.pointColor);
            promise.resolve(resultMap);
             
        }
    
        @ReactMethod
        public void  resetPointColor(Promise promise){
            pointColor = null;
    
            WritableMap resultMap = Arguments.createMap(); 
            resultMap.putInt("code", GlobalConfig.ErrorCode.SUCCESS.getCode());
            resultMap.putString("message", reactContext.getString(R.string.reset_success));
            promise.resolve(resultMap);
    
        }


        /*笔记码*/
        @ReactMethod
        public void setNoteCode(String _noteCode,Promise promise) {
    
                WritableMap resultMap = Arguments.createMap();
    
                // Uses the same non-null, non-empty rule as the book and page setters. A rejected
                // value keeps the current noteCode.
                if (_noteCode != null &&_noteCode.length()>=1 ) {
                
                    noteCode = _noteCode;
                 
                    resultMap.putInt("code", GlobalConfig.ErrorCode.SUCCESS.getCode());
                    resultMap.putString("message", reactContext.getString(R.string.set_success));
                     promise.resolve(resultMap);
                } else {
                    resultMap.putInt("code", GlobalConfig.ErrorCode.ERROR.getCode());
                    resultMap.putString("message", reactContext.getString(R.string.set_failed));
                    promise.resolve(resultMap);
                }
        }
        @ReactMethod
        public void getNoteCode(Promise promise) {
             
            WritableMap resultMap = Arguments.createMap();      
            resultMap.putInt("code", GlobalConfig.ErrorCode.SUCCESS.getCode());
            resultMap.putString("message", reactContext.getString(R.string.select_success));
            // Returns null in data when the note code was never set or was reset, with code still
            // SUCCESS.
            resultMap.putString("data",this.noteCode);
            promise.resolve(resultMap);
             
        }
    
        @ReactMethod
        public void  resetNoteCode(Promise promise){
            noteCode = null;
    
            WritableMap resultMap = Arguments.createMap(); 
            resultMap.putInt("code", GlobalConfig.ErrorCode.SUCCESS.getCode());
            resultMap.putString("message", reactContext.getString(R.string.reset_success));
            promise.resolve(resultMap);
    
        }
    



    @ReactMethod
    public void  resetAll(Promise promise){
        // Clears all five static values, including sizeCode, which has no setter here. Afterwards
        // every getter returns null data.
        noteCode = null;
        pointColor = null;
        pageCode  = null;
        bookCode = null;
        sizeCode = null;

        WritableMap resultMap = Arguments.createMap(); 
        resultMap.putInt("code", GlobalConfig.ErrorCode.SUCCESS.getCode());
        resultMap.putString("message", reactContext.getString(R.string.reset_success));
        promise.resolve(resultMap);

    }

}
