/*
 * Small replacement for a SQLite library whose native code is built for Android only; see
 * README.md. It hands on to android.database.sqlite.
 */
package com.tencent.wcdb.database;

import android.database.CursorWrapper;

import com.tencent.wcdb.Cursor;

public class SQLiteDirectCursor extends CursorWrapper implements Cursor {
    public static final SQLiteDatabase.CursorFactory FACTORY = SQLiteDirectCursor::new;

    private SQLiteDirectCursor(android.database.Cursor cursor) {
        super(cursor);
    }
}
