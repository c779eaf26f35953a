/*
 * Reads and writes rows of the t_page table through the SQLiteDatabase that getDB from
 * BaseOpenHelper returns, and converts each row to and from a PageModel. The two select methods
 * share one column list, id-descending order and "offset, count" paging, and selectByCondition
 * hands off to selectAll when no condition is given. Times are kept as "yyyy-MM-dd HH:mm:ss" text:
 * both insert paths write that form and both select paths parse it back. Two raw-SQL lookups join
 * t_book to t_page to find a book code or size code from a page code, and three delete methods
 * remove pages by page code, by a list of codes or by book code.
 */
package com.RenmeRen.sqlitedb.helper.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;
import android.util.Log;

import com.RenmeRen.sqlitedb.entity.PageModel;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

public class PageDBHelper extends BaseOpenHelper {
    /**
     * 标志
     */
    private final String TAG = "PageDBHelper_tag";

    /**
     * 内部实体对象
     */
    public class PageEntity implements BaseColumns {
        // 表名
        public static final String TABLE_NAME = "t_page";
        // 列名
        public static final String COLUMN_ID = "id";
        /**
         * These constants name t_page's columns for the query, insert and delete builders below.
         * The raw SQL in selectBookcodeBySql and selectSizeCodeBySql spells out page_code,
         * book_code and is_active literally, so renaming a constant here does not change those
         * statements.
         */
        public static final String COLUMN_BOOK_CODE = "book_code";
        public static final String COLUMN_PAGE_CODE = "page_code";
        public static final String COLUMN_PAGE_SEQ = "page_seq";
        public static final String COLUMN_PAGE_NAME = "page_name";
        public static final String COLUMN_IS_ORIGIN = "is_origin";
        public static final String COLUMN_IS_ACTIVE = "is_active";
        public static final String COLUMN_CREATE_TIME = "create_time";
        public static final String COLUMN_UPDATE_TIME = "update_time";
    }

    /**
     * 构造，调用父类构造
     *
     * @param context
     */
    public PageDBHelper(Context context) {
        super(context);
    }

    /**
     * 查询
     *
     * @return 返回的列表
     */
    public List<PageModel> selectAll(Integer pageNo, Integer pageSize) {
        // 查询列
        String[] columns = {
                PageEntity.COLUMN_ID,
                PageEntity.COLUMN_BOOK_CODE,
                PageEntity.COLUMN_PAGE_CODE,
                PageEntity.COLUMN_PAGE_SEQ,
                PageEntity.COLUMN_PAGE_NAME,
                PageEntity.COLUMN_IS_ORIGIN,
                PageEntity.COLUMN_CREATE_TIME,
                PageEntity.COLUMN_UPDATE_TIME
        };
        // 分页
        String limit = pageSize*(pageNo-1) + ", " + pageSize;
        // 排序
        String sortOrder = PageEntity.COLUMN_ID + " DESC";
        // limit uses SQLite's "offset, count" form: pageNo 3 and pageSize 10 give "20, 10", which
        // is rows 21 to 30 in id-descending order, and pageNo 1 gives offset 0. Both arguments
        // must be non-null because building limit unboxes them.
        SQLiteDatabase db = getDB(false);
        // 查询
        Cursor cursor = db.query(
                PageEntity.TABLE_NAME,    // 指定要查询的表
                columns,                  // 哪些列被返回
                null,         // 'WHERE'子句
                null,     // `WHERE`子句的值
                null,                     // 不对结果集分组
                null,                     // 筛选结果集
                sortOrder,                // 结果排序
                limit                     // 分页
        );
        // 重置列表
        List<PageModel> itemList = new ArrayList<PageModel>();
        // 设置时间
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Any exception in the loop stops reading and is logged, and the list keeps the rows built
        // before it. The finally block closes the cursor in every case.
        try{
            // 取值
            while (cursor.moveToNext()) {
                // 取值
                Integer id = cursor.getInt(cursor.getColumnIndexOrThrow(PageEntity.COLUMN_ID));
                String book_code = cursor.getString(cursor.getColumnIndexOrThrow(PageEntity.COLUMN_BOOK_CODE));
                String page_code = cursor.getString(cursor.getColumnIndexOrThrow(PageEntity.COLUMN_PAGE_CODE));
                Integer page_seq = cursor.getInt(cursor.getColumnIndexOrThrow(PageEntity.COLUMN_PAGE_SEQ));
                String  page_name = cursor.getString(cursor.getColumnIndexOrThrow(PageEntity.COLUMN_PAGE_NAME));
                Integer is_origin = cursor.getInt(cursor.getColumnIndexOrThrow(PageEntity.COLUMN_IS_ORIGIN));
                String date1 = cursor.getString(cursor.getColumnIndexOrThrow(PageEntity.COLUMN_CREATE_TIME));
                String date2 = cursor.getString(cursor.getColumnIndexOrThrow(PageEntity.COLUMN_UPDATE_TIME));
                PageModel item = new PageModel();
                item.setId(id);
                item.setBookCode(book_code);
                item.setPageCode(page_code);
                item.setPageSeq(page_seq);
                item.setPageName(page_name);
                item.setIsOrigin(is_origin);
                // Both time columns go straight to sdf.parse with no null or empty check, so a row
                // whose time is null, empty or not in "yyyy-MM-dd HH:mm:ss" form throws and ends
                // the loop at that row.
                item.setCreateTime(sdf.parse(date1));
                item.setUpdateTime(sdf.parse(date2));
                itemList.add(item);
            }
        }catch (Exception e){
            Log.e(TAG,e.getMessage());
        }finally {
            // 用完游标时一定要关闭
            cursor.close();
        }
        // The result is never null. It is empty when no row matches or when the first row fails.
        return itemList;
    }

    /**
     * 按照条件查询分页查询
     *
     * @param condition 条件
     * @param pageNo 当前分页数
     * @param pageSize          分页大小
     * @return 返回的列表
     */
    public List<PageModel> selectByCondition(PageModel condition, Integer pageNo, Integer pageSize) {
        // A null condition means no filter, and the call goes to selectAll with the same paging
        // arguments.
        if(condition==null){
            return this.selectAll(pageNo, pageSize);
        }
        // 查询列
        String[] columns = {
                PageEntity.COLUMN_ID,
                PageEntity.COLUMN_BOOK_CODE,
                PageEntity.COLUMN_PAGE_CODE,
                PageEntity.COLUMN_PAGE_SEQ,
                PageEntity.COLUMN_PAGE_NAME,
                PageEntity.COLUMN_IS_ORIGIN,
                PageEntity.COLUMN_CREATE_TIME,
                PageEntity.COLUMN_UPDATE_TIME
        };
        // 分页
        String limit = pageSize*(pageNo-1) + ", " + pageSize;
        // 排序
        String sortOrder = PageEntity.COLUMN_ID + " DESC";
        // 要搜索的值
        StringBuilder whereBuilder = new StringBuilder();
        // where值
        List<String> selectArgsList = new ArrayList<String>();
        // 封装检索字段
        if(condition.getId() != null){
            // Each non-null field appends one "column= ?" term after and(whereBuilder) and adds
            // one string arg in the same order, so placeholder n binds entry n of selectArgsList.
            // For example, bookCode "B1" plus pageSeq 2 give two terms and the args ["B1", "2"].
            // Every field here is an exact match.
            and(whereBuilder).append(PageEntity.COLUMN_ID);
            whereBuilder.append("= ?");
            // Numbers are bound as their decimal text, so id 7 becomes "7".
            selectArgsList.add(""+condition.getId());
        }
        if(condition.getBookCode() != null){
            and(whereBuilder).append(PageEntity.COLUMN_BOOK_CODE);
            whereBuilder.append("= ?");
            selectArgsList.add(condition.getBookCode());
        }
        if(condition.getPageCode() != null){
            and(whereBuilder).append(PageEntity.COLUMN_PAGE_CODE);
            whereBuilder.append("= ?");
            selectArgsList.add(condition.getPageCode());
        }
        if(condition.getPageSeq() != null){
            and(whereBuilder).append(PageEntity.COLUMN_PAGE_SEQ);
            whereBuilder.append("= ?");
            selectArgsList.add(""+condition.getPageSeq());
        }
        if(condition.getIsOrigin() != null){
            and(whereBuilder).append(PageEntity.COLUMN_IS_ORIGIN);
            whereBuilder.append("= ?");
            selectArgsList.add(""+condition.getIsOrigin());
        }
        if(condition.getPageName() != null){
            and(whereBuilder).append(PageEntity.COLUMN_PAGE_NAME);
            whereBuilder.append("= ?");
            selectArgsList.add(condition.getPageName());
        }
        if(condition.getCreateTime() != null){
            and(whereBuilder).append(PageEntity.COLUMN_CREATE_TIME);
            whereBuilder.append("= ?");
            // The create time is formatted in the same text form insertRecord stores, so only rows
            // created in that exact second match. updateTime is never used as a filter.
            selectArgsList.add(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(condition.getCreateTime()));
        }
        // When every field is null, whereBuilder stays empty and selectionArgs has length 0, so
        // the query runs with no WHERE clause and returns every row, page by page.
        String[] selectionArgs = new String[selectArgsList.size()];
        // 变换
        for(int i=0;i<selectArgsList.size();i++){
            // toString on a String gives the same text. The loop only copies the list into the
            // array that db.query takes.
            selectionArgs[i] = selectArgsList.get(i).toString();
        }
        // 数据库
        SQLiteDatabase db = getDB(false);
        // 查询
        Cursor cursor = db.query(
                PageEntity.TABLE_NAME,    // 指定要查询的表
                columns,                  // 哪些列被返回
                whereBuilder.toString(),         // 'WHERE'子句
                selectionArgs,     // `WHERE`子句的值
                null,                     // 不对结果集分组
                null,                     // 筛选结果集
                sortOrder,                // 结果排序
                limit                     // 分页
        );
        // 重置列表
        List<PageModel> itemList = new ArrayList<PageModel>();
        // 设置时间
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try{
            // 取值
            while (cursor.moveToNext()) {
                // 取值
                Integer id = cursor.getInt(cursor.getColumnIndexOrThrow(PageEntity.COLUMN_ID));
                String book_code = cursor.getString(cursor.getColumnIndexOrThrow(PageEntity.COLUMN_BOOK_CODE));
                String page_code = cursor.getString(cursor.getColumnIndexOrThrow(PageEntity.COLUMN_PAGE_CODE));
                Integer page_seq = cursor.getInt(cursor.getColumnIndexOrThrow(PageEntity.COLUMN_PAGE_SEQ));
                String  page_name = cursor.getString(cursor.getColumnIndexOrThrow(PageEntity.COLUMN_PAGE_NAME));
                Integer is_origin = cursor.getInt(cursor.getColumnIndexOrThrow(PageEntity.COLUMN_IS_ORIGIN));
                String date1 = cursor.getString(cursor.getColumnIndexOrThrow(PageEntity.COLUMN_CREATE_TIME));
                String date2 = cursor.getString(cursor.getColumnIndexOrThrow(PageEntity.COLUMN_UPDATE_TIME));
                PageModel item = new PageModel();
                item.setId(id);
                item.setBookCode(book_code);
                item.setPageCode(page_code);
                item.setPageSeq(page_seq);
                item.setPageName(page_name);
                item.setIsOrigin(is_origin);
                try {
                    // The time columns are "yyyy-MM-dd HH:mm:ss" text, as insertRecord writes them.
                    // Null or "" gives a null Date. Text in another form throws ParseException,
                    // which is caught for this row only.
                    item.setCreateTime(date1==null || date1.equals("") ? null : sdf.parse(date1));
                    item.setUpdateTime(date2==null || date2.equals("") ? null : sdf.parse(date2));
                }catch (ParseException e){
                    Log.e(TAG,e.getMessage());
                }catch (IllegalArgumentException e){
                    Log.e(TAG,e.getMessage());
                }
                // The row is kept even when a time fails to parse. A create-time failure skips
                // setUpdateTime as well, leaving both times unset, while an update-time failure
                // leaves only that one unset.
                itemList.add(item);
            }
        }catch (Exception e){
            // Errors outside the time parsing, such as a missing column, end the loop and keep the
            // earlier rows.
            Log.e(TAG,e.getMessage());
        }finally {
            // 用完游标时一定要关闭
            cursor.close();
        }
        return itemList;
    }

    /**
     * 查询对应编码的Book_code
     *
     * @param code 编码
     * @return 返回的Book_code
     */
    public String selectBookcodeBySql(String code) {
        // A null or empty code returns null without opening the database.
        if(code==null || code.length()<1){
            return null;
        }
        // 编码以参数方式绑定
        String sql = "SELECT b.book_code as book_code from t_book b LEFT JOIN t_page p on b.book_code = p.book_code where b.is_active = 1 and p.is_active = 1 and p.page_code = ?" +
                " GROUP BY b.book_code";
        String res = null;
        // 数据库
        SQLiteDatabase db = getDB(true);
        Cursor cursor = null;
        try{
            // 查询
            cursor = db.rawQuery(sql, new String[]{code});
            // 取第一个非空值
            while (cursor.moveToNext()){
                // GROUP BY gives one row per matching book. The loop keeps the first non-empty
                // book_code, so rows (null, "B7") give "B7". If every row is null or empty, res
                // ends as the last row's value, and with no rows it stays null.
                res = cursor.getString(cursor.getColumnIndexOrThrow("book_code"));
                if(res!=null && res.length()>0){
                    break;
                }
            }
        }catch (Exception e){
            Log.e(TAG,e.getMessage());
            // On any failure the method returns null, the same as when nothing matches.
            res = null;
        }finally {
            if(cursor!=null){
                cursor.close();
            }
        }
        return res;
    }

    /**
     * 查询对应编码的Size_code
     *
     * @param code 编码
     * @return 返回的Size_code
     */
    public String selectSizeCodeBySql(String code) {
        // The guard is the same as in selectBookcodeBySql: a null or empty code gives null.
        if(code==null || code.length()<1){
            return null;
        }
        // 编码以参数方式绑定
        String sql = "SELECT b.size_code as size_code from t_book b LEFT JOIN t_page p on b.book_code = p.book_code where b.is_active = 1 and p.is_active = 1 and p.page_code = ?" +
                " GROUP BY b.book_code";
        String res = null;
        // 数据库
        SQLiteDatabase db = getDB(true);
        Cursor cursor = null;
        try{
            // 查询
            cursor = db.rawQuery(sql, new String[]{code});
            // 取第一个非空值
            while (cursor.moveToNext()){
                // The query groups by book_code but reads size_code, so each matching book adds
                // its own size_code row, and the first non-empty value is kept.
                res = cursor.getString(cursor.getColumnIndexOrThrow("size_code"));
                if(res!=null && res.length()>0){
                    break;
                }
            }
        }catch (Exception e){
            Log.e(TAG,e.getMessage());
            res = null;
        }finally {
            if(cursor!=null){
                cursor.close();
            }
        }
        return res;
    }

    /**
     * 插入
     *
     * @param item
     *
     * @return 插入的行ID
     */
    public long insertRecord(PageModel item) {
        // 数据库
        SQLiteDatabase db = getDB(true);
        // 初始化参数
        ContentValues values = new ContentValues();
        // book_code always gets a value. It is first set to a random UUID with its hyphens removed
        // (32 hex characters), and the next line replaces that when the item has its own code.
        values.put(PageDBHelper.PageEntity.COLUMN_BOOK_CODE,  UUID.randomUUID().toString().replace("-",""));
        if(item.getBookCode()!=null){
            values.put(PageDBHelper.PageEntity.COLUMN_BOOK_CODE,  item.getBookCode());
        }
        // The remaining fields are put only when non-null, so a null field is left out of the
        // insert entirely. The item itself must be non-null because its getters are called.
        if(item.getPageCode()!=null){
            values.put(PageDBHelper.PageEntity.COLUMN_PAGE_CODE, item.getPageCode());
        }
        if(item.getPageSeq()!=null){
            values.put(PageDBHelper.PageEntity.COLUMN_PAGE_SEQ,  item.getPageSeq());
        }
        if(item.getPageName()!=null){
            values.put(PageDBHelper.PageEntity.COLUMN_PAGE_NAME,  item.getPageName());
        }
        if(item.getIsOrigin()!=null){
            values.put(PageDBHelper.PageEntity.COLUMN_IS_ORIGIN,  item.getIsOrigin());
        }
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date d = new Date();
        // Both times come from one Date, so create_time and update_time are equal on insert and
        // use the text form the selects parse.
        values.put(PageDBHelper.PageEntity.COLUMN_CREATE_TIME, sdf.format(d));
        values.put(PageDBHelper.PageEntity.COLUMN_UPDATE_TIME, sdf.format(d));
        long rowId = db.insert(PageDBHelper.PageEntity.TABLE_NAME, null, values);  // 为空，table中不允许插入没有任何数据的行
        // rowId is the new row's id, or -1 when SQLiteDatabase.insert fails.
        return rowId;
    }

    /**
     * 批量插入
     *
     * @param itemList
     *
     * @return 是否成功
     */
    public boolean insertMultiRecord(List<PageModel> itemList) {
        // 验证是否存在
        if(itemList==null || itemList.isEmpty()){
            // A null or empty list returns false before any SQL is built or the database is
            // opened.
            Log.d(TAG,"要插入的数据为空");
            return false;
        }
        // 要执行的SQL
        StringBuilder sqlBuilder = new StringBuilder("insert into ");
        // The column order here fixes the order in which the loop below must add each item's
        // values.
        sqlBuilder.append(PageDBHelper.PageEntity.TABLE_NAME);
        sqlBuilder.append(" (");
        sqlBuilder.append(PageDBHelper.PageEntity.COLUMN_BOOK_CODE);
        sqlBuilder.append(",");
        sqlBuilder.append(PageDBHelper.PageEntity.COLUMN_PAGE_CODE);
        sqlBuilder.append(",");

        sqlBuilder.append(PageDBHelper.PageEntity.COLUMN_PAGE_SEQ);
        sqlBuilder.append(",");
        sqlBuilder.append(PageDBHelper.PageEntity.COLUMN_PAGE_NAME);
        sqlBuilder.append(",");
        sqlBuilder.append(PageDBHelper.PageEntity.COLUMN_IS_ORIGIN);
        sqlBuilder.append(",");

        sqlBuilder.append(PageDBHelper.PageEntity.COLUMN_CREATE_TIME);
        sqlBuilder.append(",");
        sqlBuilder.append(PageDBHelper.PageEntity.COLUMN_UPDATE_TIME);
        sqlBuilder.append(") values ");
        // 时间
        String time = "";
        // One timestamp is formatted once and bound to every row, so all pages in the batch share
        // the same create and update time.
        Date d = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try{
            time = sdf.format(d);
        }catch (Exception e){
            Log.e(TAG,e.getMessage());
        }
        // 设定参数
        List<Object> bindArgs = new ArrayList<Object>();
        // Each item adds seven placeholders and seven bind values in lockstep. The first is the
        // item's book code, or a fresh 32-char UUID when it has none, then the item fields, then
        // time twice.
        for (PageModel item:itemList) {
            sqlBuilder.append("(?");
            bindArgs.add(item.getBookCode() != null ? item.getBookCode() : UUID.randomUUID().toString().replace("-",""));
            sqlBuilder.append(",");
            sqlBuilder.append("?");
            bindArgs.add(item.getPageCode());
            sqlBuilder.append(",");
            sqlBuilder.append("?");
            bindArgs.add(item.getPageSeq());
            sqlBuilder.append(",");
            sqlBuilder.append("?");
            bindArgs.add(item.getPageName());
            sqlBuilder.append(",");
            sqlBuilder.append("?");
            bindArgs.add(item.getIsOrigin());
            sqlBuilder.append(",");
            sqlBuilder.append("?");
            bindArgs.add(time);
            sqlBuilder.append(",");
            sqlBuilder.append("?");
            bindArgs.add(time);
            sqlBuilder.append("),");
        }
        // This drops the comma after the last tuple. Two items give "... values
        // (?,?,?,?,?,?,?),(?,?,?,?,?,?,?)" with 14 bind args.
        String sql = sqlBuilder.toString().substring(0, sqlBuilder.length() - 1);
        // 数据库
        SQLiteDatabase db = getDB(true);
        // 执行
        try{
            // bindArgs order must match placeholder order. SQLite caps the number of bound
            // parameters, at seven per item, so a large list can throw here. Errors are logged and
            // return false.
            db.execSQL(sql, bindArgs.toArray());
            // The whole list goes in as one statement, so true means every item was inserted.
            return true;
        }catch (Exception e){
            Log.e(TAG,e.getMessage());
            return false;
        }
    }

    /**
     * 删除
     *
     * @param code 编码
     * @return 是否成功
     */
    public boolean deleteRecord(String code) {
        // A null or empty code returns false without touching the database.
        if(code==null || code.isEmpty()){
            return false;
        }
        String selection = PageDBHelper.PageEntity.COLUMN_PAGE_CODE + " = ?";
        String[] selectionArgs = {code};
        // 数据库
        SQLiteDatabase db = getDB(true);
        // 删除
        try{
            // The affected-row count is not read, so true is returned even when no page had this
            // page_code.
            db.delete(PageEntity.TABLE_NAME, selection, selectionArgs);
            return true;
        }catch (Exception e){
            Log.e(TAG,e.getMessage());
            return false;
        }
    }

    /**
     * Returns false for null codes. Otherwise true unless delete throws. codes is a comma-separated
     * list, each code bound as its own value.
     */
    public boolean deleteMultiRecord(String codes) {
        if(codes==null || codes.isEmpty()){
            return false;
        }
        String[] selectionArgs = splitList(codes);
        // The count passed to inSelection is the length of the split array, the same number of
        // values given to delete.
        String selection = inSelection(PageDBHelper.PageEntity.COLUMN_PAGE_CODE, selectionArgs.length);
        // 数据库
        SQLiteDatabase db = getDB(true);
        // 删除
        try{
            db.delete(PageEntity.TABLE_NAME, selection, selectionArgs);
            return true;
        }catch (Exception e){
            Log.e(TAG,e.getMessage());
            return false;
        }
    }

    /**
     * 按书删除
     *
     * @param code 书编码
     * @return 是否成功
     */
    public boolean deleteRecordByBook(String code) {
        if(code==null || code.isEmpty()){
            return false;
        }
        // This removes every page whose book_code equals code, whatever its is_active value.
        String selection = PageDBHelper.PageEntity.COLUMN_BOOK_CODE + " = ?";
        String[] selectionArgs = {code};
        // 数据库
        SQLiteDatabase db = getDB(true);
        // 删除
        try{
            // The result is true even when the book had no pages, because the delete count is not
            // read.
            db.delete(PageEntity.TABLE_NAME, selection, selectionArgs);
            return true;
        }catch (Exception e){
            Log.e(TAG,e.getMessage());
            return false;
        }
    }


}
