/*
 * Small replacement for a SQLite library whose native code is built for Android only; see
 * README.md. It hands on to android.database.sqlite.
 */
package com.tencent.wcdb.database;

import com.tencent.wcdb.Cursor;

public class SQLiteDatabase {
    private final android.database.sqlite.SQLiteDatabase database;

    private SQLiteDatabase(android.database.sqlite.SQLiteDatabase database) {
        this.database = database;
    }

    /** Opens the file at path with Android's flags of the same values. */
    public static SQLiteDatabase openDatabase(String path, CursorFactory factory, int flags) {
        return new SQLiteDatabase(android.database.sqlite.SQLiteDatabase.openDatabase(path, null, flags));
    }

    public Cursor rawQueryWithFactory(CursorFactory factory, String sql, String[] selectionArgs, String editTable) {
        return (factory == null ? SQLiteDirectCursor.FACTORY : factory).newCursor(database.rawQuery(sql, selectionArgs));
    }

    /** Makes the cursor that a query hands back. */
    public interface CursorFactory {
        Cursor newCursor(android.database.Cursor cursor);
    }
}
