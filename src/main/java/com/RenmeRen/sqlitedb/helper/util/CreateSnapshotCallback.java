package com.RenmeRen.sqlitedb.helper.util;

import com.facebook.react.bridge.WritableArray;

/**
 * batchCreateSnapshot calls success(filePath, pageCode) or failed(fileName) once per file, then
 * finished once.
 */
public interface CreateSnapshotCallback {
    public void success(String filePath, String pageCode);
    public void failed(String fileName,String message);
    public void success();
    public void finished(WritableArray successArray,WritableArray failedArray);
    public void failed(String fileName);
}
