/*
 * Reads and writes the t_book table of file.db through the connections BaseOpenHelper hands out.
 * Queries build a column list, an optional AND-joined where clause and a page window, then map
 * each cursor row into a BookModel, parsing the two time columns with the yyyy-MM-dd HH:mm:ss
 * pattern that the insert methods write. Inserts give every row a fresh 32-character book_code and
 * stamp create and update times with the current time; deletes match on book_code. Most errors are
 * logged under TAG and turned into partial results or a false return rather than thrown.
 */
package com.RenmeRen.sqlitedb.helper.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;
import android.util.Log;

import com.RenmeRen.sqlitedb.entity.BookModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

public class BookDBHelper extends BaseOpenHelper {

    /**
     * Log tag for every message this class writes.
     */
    private final String TAG = "BookDBHelper_tag";

    public BookDBHelper(Context context) {
        super(context);
    }

    //region entity
    public class BookEntity implements BaseColumns {
        /**
         * Names of the t_book table and its columns as created by BaseOpenHelper; size_code has no
         * constant here, so no method in this class reads or writes it. COLUMN_ID is "id", not the
         * "_id" that BaseColumns declares.
         */
        public static final String TABLE_NAME = "t_book";
        public static final String COLUMN_ID = "id";
        public static final String COLUMN_BOOK_CODE = "book_code";
        public static final String COLUMN_BOOK_NAME = "book_name";
        public static final String COLUMN_BOOK_SIZE = "book_size";
        public static final String COLUMN_PAGE_COUNT = "page_count";
        public static final String COLUMN_PAGES = "pages";
        public static final String COLUMN_COVER_COLOR = "cover_color";
        public static final String COLUMN_COVER_PIC = "cover_pic";
        public static final String COLUMN_IS_ACTIVE = "is_active";
        public static final String COLUMN_CREATE_TIME = "create_time";
        public static final String COLUMN_UPDATE_TIME = "update_time";
    }
    //endregion

    public List<BookModel> selectAll(Integer page, Integer size){
        // Every t_book column except size_code; the loop below looks each one up by name, so the
        // order here does not matter.
        String[] projection = {
                BookEntity.COLUMN_ID,
                BookEntity.COLUMN_BOOK_CODE,
                BookEntity.COLUMN_BOOK_NAME,
                BookEntity.COLUMN_BOOK_SIZE,
                BookEntity.COLUMN_PAGE_COUNT,
                BookEntity.COLUMN_PAGES,
                BookEntity.COLUMN_COVER_COLOR,
                BookEntity.COLUMN_COVER_PIC,
                BookEntity.COLUMN_IS_ACTIVE,
                BookEntity.COLUMN_CREATE_TIME,
                BookEntity.COLUMN_UPDATE_TIME
        };

        // SQLite's "offset, count" limit form with a 1-based page: page 3 and size 10 give "20,
        // 10", skipping 20 rows and returning the next 10. A null page or size fails on unboxing
        // with a NullPointerException before any query runs.
        String limit = size * (page - 1) + ", " + size;

        // Readable connection from the helper; it is left open here, only the cursor is closed
        // below.
        SQLiteDatabase db = getDB(false);

        // How you want the results sorted in the resulting Cursor
        String sortOrder =
                BookEntity.COLUMN_ID + " " + "DESC";

        // No where clause; ordering by id DESC puts the newest rows first, so page 1 holds the
        // latest books.
        Cursor cursor = db.query(
                BookEntity.TABLE_NAME,   // The table to query
                projection,             // The array of columns to return (pass null to get all)
                null,              // The columns for the WHERE clause
                null,          // The values for the WHERE clause
                null,                   // don't group the rows
                null,                   // don't filter by row groups
                sortOrder,               // The sort order
                limit);

        List<BookModel> results = new ArrayList<>();
        // Same pattern the insert methods use to write create_time and update_time, so parsing
        // restores those values to the second.
        SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            // Any exception inside the loop ends it: rows mapped so far stay in the result, the
            // rest are dropped, and the error is only logged.
            while(cursor.moveToNext()) {
                Integer id = cursor.getInt(
                        cursor.getColumnIndexOrThrow(BookEntity.COLUMN_ID));
                String bookCode = cursor.getString(
                        cursor.getColumnIndexOrThrow(BookEntity.COLUMN_BOOK_CODE));
                String bookName = cursor.getString(
                        cursor.getColumnIndexOrThrow(BookEntity.COLUMN_BOOK_NAME));
                Integer bookSize = cursor.getInt(
                        cursor.getColumnIndexOrThrow(BookEntity.COLUMN_BOOK_SIZE));
                Integer pageCount = cursor.getInt(
                        cursor.getColumnIndexOrThrow(BookEntity.COLUMN_PAGE_COUNT));
                Integer pages = cursor.getInt(
                        cursor.getColumnIndexOrThrow(BookEntity.COLUMN_PAGES));
                String coverColor = cursor.getString(
                        cursor.getColumnIndexOrThrow(BookEntity.COLUMN_COVER_COLOR));
                String coverPic = cursor.getString(
                        cursor.getColumnIndexOrThrow(BookEntity.COLUMN_COVER_PIC));
                Integer isActive = cursor.getInt(
                        cursor.getColumnIndexOrThrow(BookEntity.COLUMN_IS_ACTIVE));
                String createTime = cursor.getString(
                        cursor.getColumnIndexOrThrow(BookEntity.COLUMN_CREATE_TIME));
                String updateTime = cursor.getString(
                        cursor.getColumnIndexOrThrow(BookEntity.COLUMN_UPDATE_TIME));

                BookModel model = new BookModel();
                model.setId(id);
                model.setBookCode(bookCode);
                model.setBookName(bookName);
                model.setBookSize(bookSize);
                model.setPageCount(pageCount);
                model.setPages(pages);
                model.setCoverColor(coverColor);
                model.setCoverPic(coverPic);
                model.setIsActive(isActive);
                // A null or differently formatted time string makes parse throw, which ends the
                // loop through the catch below.
                model.setCreateTime(sdf.parse(createTime));
                model.setUpdateTime(sdf.parse(updateTime));
                results.add(model);
            }
        }catch (Exception ex){
            Log.e(TAG, ex.getMessage());
        }
        finally {
            // Closed in finally so the cursor is released even when mapping fails.
            cursor.close();
        }

        return results;
    }

    public List<BookModel> selectByCondition(BookModel bookModel, Integer page, Integer size){

        // A null filter means no conditions, so the call becomes the plain paged listing.
        if(bookModel == null)
            return selectAll(page, size);

        String[] projection = {
                BookEntity.COLUMN_ID,
                BookEntity.COLUMN_BOOK_CODE,
                BookEntity.COLUMN_BOOK_NAME,
                BookEntity.COLUMN_BOOK_SIZE,
                BookEntity.COLUMN_PAGE_COUNT,
                BookEntity.COLUMN_PAGES,
                BookEntity.COLUMN_COVER_COLOR,
                BookEntity.COLUMN_COVER_PIC,
                BookEntity.COLUMN_IS_ACTIVE,
                BookEntity.COLUMN_CREATE_TIME,
                BookEntity.COLUMN_UPDATE_TIME
        };

        String limit = size * (page - 1) + ", " + size;

        // Each non-null field of bookModel adds one condition joined with AND and one matching
        // bound argument, in the same order; bookSize, pages, coverColor and the other fields are
        // never used as filters. Example: id 5 and isActive 1 give "id= ? AND is_active= ?" with
        // args {"5", "1"}.
        StringBuilder selection = new StringBuilder();
        List<String> tempSelectionArgs = new ArrayList<>();

        if(bookModel.getId() != null){
            and(selection).append(BookEntity.COLUMN_ID);
            selection.append("= ?");
            tempSelectionArgs.add("" + bookModel.getId());
        }
        if(bookModel.getBookCode() != null){
            and(selection).append(BookEntity.COLUMN_BOOK_CODE);
            selection.append("= ?");
            tempSelectionArgs.add(bookModel.getBookCode());
        }
        // The name is bound as given with no wildcards added, so a partial match needs the caller
        // to include % itself; without it, like matches the whole name, ignoring ASCII case.
        if(bookModel.getBookName() != null){
            and(selection).append(BookEntity.COLUMN_BOOK_NAME);
            selection.append(" like ?");
            tempSelectionArgs.add(bookModel.getBookName());
        }
        if(bookModel.getIsActive() != null){
            and(selection).append(BookEntity.COLUMN_IS_ACTIVE);
            selection.append("= ?");
            tempSelectionArgs.add("" + bookModel.getIsActive());
        }
        // The Date is formatted with the stored pattern, so it matches only rows created in that
        // exact second.
        if(bookModel.getCreateTime() != null){
            and(selection).append(BookEntity.COLUMN_CREATE_TIME)
                    .append("= ?");
            tempSelectionArgs.add(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(bookModel.getCreateTime()));
        }

        // If no field was set the selection is empty, and the query then carries no where clause,
        // so every row is a candidate.
        String[] selectionArgs = new String[tempSelectionArgs.size()];
        for(int i = 0; i < tempSelectionArgs.size(); i++){
            selectionArgs[i] = tempSelectionArgs.get(i).toString();
        }

        SQLiteDatabase db = getDB(false);

        // How you want the results sorted in the resulting Cursor
        String sortOrder =
                BookEntity.COLUMN_ID + " " + "DESC";

        // Same ordering and page window as selectAll, applied after the filter.
        Cursor cursor = db.query(
                BookEntity.TABLE_NAME,   // The table to query
                projection,
                selection.toString(),
                selectionArgs,
                null,
                null,
                sortOrder,
                limit);


        List<BookModel> results = new ArrayList<>();
        SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            // Row mapping is the same as in selectAll, with the same stop-on-first-error behavior.
            while(cursor.moveToNext()) {
                Integer id = cursor.getInt(
                        cursor.getColumnIndexOrThrow(BookEntity.COLUMN_ID));
                String bookCode = cursor.getString(
                        cursor.getColumnIndexOrThrow(BookEntity.COLUMN_BOOK_CODE));
                String bookName = cursor.getString(
                        cursor.getColumnIndexOrThrow(BookEntity.COLUMN_BOOK_NAME));
                Integer bookSize = cursor.getInt(
                        cursor.getColumnIndexOrThrow(BookEntity.COLUMN_BOOK_SIZE));
                Integer pageCount = cursor.getInt(
                        cursor.getColumnIndexOrThrow(BookEntity.COLUMN_PAGE_COUNT));
                Integer pages = cursor.getInt(
                        cursor.getColumnIndexOrThrow(BookEntity.COLUMN_PAGES));
                String coverColor = cursor.getString(
                        cursor.getColumnIndexOrThrow(BookEntity.COLUMN_COVER_COLOR));
                String coverPic = cursor.getString(
                        cursor.getColumnIndexOrThrow(BookEntity.COLUMN_COVER_PIC));
                Integer isActive = cursor.getInt(
                        cursor.getColumnIndexOrThrow(BookEntity.COLUMN_IS_ACTIVE));
                String createTime = cursor.getString(
                        cursor.getColumnIndexOrThrow(BookEntity.COLUMN_CREATE_TIME));
                String updateTime = cursor.getString(
                        cursor.getColumnIndexOrThrow(BookEntity.COLUMN_UPDATE_TIME));

                BookModel model = new BookModel();
                model.setId(id);
                model.setBookCode(bookCode);
                model.setBookName(bookName);
                model.setBookSize(bookSize);
                model.setPageCount(pageCount);
                model.setPages(pages);
                model.setCoverColor(coverColor);
                model.setCoverPic(coverPic);
                model.setIsActive(isActive);
                model.setCreateTime(sdf.parse(createTime));
                model.setUpdateTime(sdf.parse(updateTime));
                results.add(model);
            }
        }catch (Exception ex){
            Log.e(TAG, ex.getMessage());
        }
        finally {
            cursor.close();
        }
        cursor.close();

        return results;
    }

    public long insertRecord(BookModel bookModel){
        // Writable connection, opened or reused by the helper.
        SQLiteDatabase db = getDB(true);

        ContentValues values = new ContentValues();

        // A new book_code is always generated as a random UUID with its hyphens removed, 32 hex
        // characters; any id or bookCode set on bookModel is ignored, and a null bookModel throws.
        values.put(BookEntity.COLUMN_BOOK_CODE, UUID.randomUUID().toString().replace("-", ""));

        // Null fields are left out of the insert, so the table defaults apply: is_active becomes 1
        // and the other columns stay NULL.
        if(bookModel.getBookName() != null)
            values.put(BookEntity.COLUMN_BOOK_NAME, bookModel.getBookName());
        if(bookModel.getBookSize() != null)
            values.put(BookEntity.COLUMN_BOOK_SIZE, bookModel.getBookSize());
        if(bookModel.getPageCount() != null)
            values.put(BookEntity.COLUMN_PAGE_COUNT, bookModel.getPageCount());
        if(bookModel.getPages() != null)
            values.put(BookEntity.COLUMN_PAGES, bookModel.getPages());
        if(bookModel.getCoverColor() != null)
            values.put(BookEntity.COLUMN_COVER_COLOR, bookModel.getCoverColor());
        if(bookModel.getCoverPic() != null)
            values.put(BookEntity.COLUMN_COVER_PIC, bookModel.getCoverPic());
        if(bookModel.getIsActive() != null)
            values.put(BookEntity.COLUMN_IS_ACTIVE, bookModel.getIsActive());

        SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date now = new Date();
        // Both times come from one Date, so a new row starts with equal create and update times.
        values.put(BookEntity.COLUMN_CREATE_TIME, sdf.format(now));
        values.put(BookEntity.COLUMN_UPDATE_TIME, sdf.format(now));

        // Insert the new row, returning the primary key value of the new row
        long newRowId = db.insert(BookEntity.TABLE_NAME, null, values);
        // The id of the new row, or -1 if SQLiteDatabase.insert failed; the generated book_code is
        // not returned.
        return newRowId;
    }

    public boolean insertMultiRecord(List<BookModel> bookModelList){

        // A null or empty list returns false without touching the database.
        if(bookModelList == null || bookModelList.isEmpty()){
            Log.d(TAG, "\u8981\u63d2\u5165\u7684\u6570\u636e\u4e3a\u7a7a");
            return false;
        }

        // All rows go into one multi-row INSERT statement, so they are written together or not at
        // all.
        StringBuilder sqlStr = new StringBuilder();
        sqlStr.append("insert into ")
                .append(BookEntity.TABLE_NAME)
                .append(" (")
                .append(BookEntity.COLUMN_BOOK_CODE)
                .append(",")
                .append(BookEntity.COLUMN_BOOK_NAME)
                .append(",")
                .append(BookEntity.COLUMN_BOOK_SIZE)
                .append(",")
                .append(BookEntity.COLUMN_PAGE_COUNT)
                .append(",")
                .append(BookEntity.COLUMN_PAGES)
                .append(",")
                .append(BookEntity.COLUMN_COVER_COLOR)
                .append(",")
                .append(BookEntity.COLUMN_COVER_PIC)
                .append(",")
                .append(BookEntity.COLUMN_IS_ACTIVE)
                .append(",")
                .append(BookEntity.COLUMN_CREATE_TIME)
                .append(",")
                .append(BookEntity.COLUMN_UPDATE_TIME)
                .append(") values ");

        // One formatted time is shared by every row, so the whole batch gets identical create and
        // update times.
        String timeStr = "";

        Date now = new Date();

        SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            timeStr = sdf.format(now);
        }catch (Exception ex){
            Log.e(TAG, ex.getMessage());
        }

        // Values are bound as arguments, one placeholder group per row
        List<Object> bindArgs = new ArrayList<>();
        // Each book adds one group of ten placeholders and ten arguments in the column order
        // above. Null fields are bound as explicit NULL, so unlike insertRecord a null isActive
        // stores NULL instead of the column default 1.
        for(BookModel bm : bookModelList){
            sqlStr.append("(?,?,?,?,?,?,?,?,?,?),");
            bindArgs.add(UUID.randomUUID().toString().replace("-", ""));
            bindArgs.add(bm.getBookName());
            bindArgs.add(bm.getBookSize());
            bindArgs.add(bm.getPageCount());
            bindArgs.add(bm.getPages());
            bindArgs.add(bm.getCoverColor());
            bindArgs.add(bm.getCoverPic());
            bindArgs.add(bm.getIsActive());
            bindArgs.add(timeStr);
            bindArgs.add(timeStr);
        }

        // Drops the comma after the last group: two books give "... values
        // (?,?,?,?,?,?,?,?,?,?),(?,?,?,?,?,?,?,?,?,?)" with 20 arguments.
        String execStr = sqlStr.toString().substring(0, sqlStr.length() - 1);

        SQLiteDatabase db = getDB(true);

        try {
            // Returns true once the statement runs; any SQL error is logged and turned into false.
            db.execSQL(execStr, bindArgs.toArray());
            return true;
        }catch (Exception ex){
            Log.e(TAG, ex.getMessage());
            return false;
        }
    }

    public boolean deleteRecord(String bookCode){
        // A null or empty code returns false before the database is opened.
        if(bookCode == null || bookCode.isEmpty())
            return false;

        // Define 'where' part of query.
        String selection = BookEntity.COLUMN_BOOK_CODE + " = ?";
        // Specify arguments in placeholder order.
        String[] selectionArgs = { bookCode };

        SQLiteDatabase db = getDB(true);

        try {
            // The count of deleted rows is ignored, so true is also returned when no book has that
            // code.
            db.delete(BookEntity.TABLE_NAME, selection, selectionArgs);
            return true;
        }catch (Exception ex){
            Log.e(TAG, ex.getMessage());
        }

        return false;
    }

    public boolean deleteMultiRecord(String bookCodes){
        if(bookCodes == null || bookCodes.isEmpty())
            return false;

        // Define 'where' part of query.
        String[] selectionArgs = splitList(bookCodes);
        String selection = inSelection(BookEntity.COLUMN_BOOK_CODE, selectionArgs.length);

        SQLiteDatabase db = getDB(true);

        try {
            // As in deleteRecord, true means the statement ran, not that any row was removed.
            db.delete(BookEntity.TABLE_NAME, selection, selectionArgs);
            return true;
        }catch (Exception ex){
            Log.e(TAG, ex.getMessage());
        }

        return false;
    }
}
