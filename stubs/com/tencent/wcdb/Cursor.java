/*
 * Small replacement for a SQLite library whose native code is built for Android only; see
 * README.md. It hands on to android.database.sqlite.
 */
package com.tencent.wcdb;

public interface Cursor extends android.database.Cursor {
}
