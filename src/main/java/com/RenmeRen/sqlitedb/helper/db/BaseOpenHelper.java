package com.RenmeRen.sqlitedb.helper.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import java.util.Collections;

/**
 * Opens file.db. onCreate makes the six tables the subclasses read and write, each only if it is
 * missing, so a file.db made earlier by the app's JS side is kept as it is. onUpgrade is empty.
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
        db.execSQL("CREATE TABLE IF NOT EXISTS t_point (id INTEGER PRIMARY KEY AUTOINCREMENT, point_code TEXT,"
                + " pen_name TEXT, page_code TEXT, book_code TEXT, ts INTEGER, point_x INTEGER, point_y INTEGER,"
                + " stroke_num INTEGER, point_psr INTEGER, point_color TEXT, isOffLine TEXT, create_time TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS t_note_point (id INTEGER PRIMARY KEY AUTOINCREMENT, note_code TEXT,"
                + " point_code TEXT, create_time TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS t_page (id INTEGER PRIMARY KEY AUTOINCREMENT, book_code TEXT,"
                + " page_code TEXT, page_seq INTEGER, page_name TEXT, is_origin INTEGER, is_active INTEGER DEFAULT 1,"
                + " create_time TEXT, update_time TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS t_book (id INTEGER PRIMARY KEY AUTOINCREMENT, book_code TEXT,"
                + " book_name TEXT, book_size INTEGER, size_code TEXT, page_count INTEGER, pages INTEGER,"
                + " cover_color TEXT, cover_pic TEXT, is_active INTEGER DEFAULT 1, create_time TEXT, update_time TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS t_note (id INTEGER PRIMARY KEY AUTOINCREMENT, note_code TEXT,"
                + " note_name TEXT, is_favor INTEGER, is_top INTEGER, is_active INTEGER, create_time TEXT,"
                + " update_time TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS t_pen (id INTEGER PRIMARY KEY AUTOINCREMENT, pen_name TEXT,"
                + " pen_mac TEXT, pen_type INTEGER, pen_color TEXT, is_active INTEGER, create_time TEXT,"
                + " update_time TEXT)");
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
     * Opens this helper's own file.db, at the path where the helper keeps it, through a second
     * SQLite library. That connection is separate from the ones this helper manages.
     */
    public com.tencent.wcdb.database.SQLiteDatabase getWCDB(){
        return       com.tencent.wcdb.database.SQLiteDatabase.openDatabase(getReadableDatabase().getPath(), null,
                SQLiteDatabase.ENABLE_WRITE_AHEAD_LOGGING);
    }

    /** Starts the next condition of a where clause: " AND " after the ones before, if any. */
    static StringBuilder and(StringBuilder where) {
        return where.length() > 0 ? where.append(" AND ") : where;
    }

    /** The values of a comma-separated list of codes or ids, each to be bound on its own. */
    static String[] splitList(String list) {
        return list.trim().split("\\s*,\\s*");
    }

    /** "column in (?,?,...)", with one placeholder for each of count values. */
    static String inSelection(String column, int count) {
        return column + " in (" + TextUtils.join(",", Collections.nCopies(count, "?")) + ")";
    }
}
