package com.RenmeRen.sqlitedb.helper.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * onCreate and onUpgrade are empty, so this helper creates no tables. Every subclass queries
 * tables that must already exist in file.db.
 */
public class BaseOpenHelper extends SQLiteOpenHelper {

    // Database information
    static final String DB_NAME = "file.db";

    // database version
    static final int DB_VERSION = 1;

    public BaseOpenHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    //执行或更新数据库

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    /**
     * true gives a writable database, false a readable one. A null Boolean is unboxed here and
     * throws NullPointerException.
     */
    public SQLiteDatabase getDB(Boolean write){
        if (write)
            return this.getWritableDatabase();
        else
            return this.getReadableDatabase();
    }

    /**
     * Opens the same file.db by absolute path through a second SQLite library. That connection is
     * separate from the ones this helper manages.
     */
    public com.tencent.wcdb.database.SQLiteDatabase getWCDB(){
        return       com.tencent.wcdb.database.SQLiteDatabase.openDatabase("/data/data/com.RenmeRen/databases/" + DB_NAME, null,
                536870912);
    }
}
