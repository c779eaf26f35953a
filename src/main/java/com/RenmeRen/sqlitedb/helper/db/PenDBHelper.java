/*
 * Reads and writes rows of the t_pen table through BaseOpenHelper's getDB, and converts each row
 * to and from a PenModel. selectAll and selectByCondition share one column list, id-descending
 * order and optional paging, and selectByCondition hands off to selectAll when no condition is
 * given. Both insert paths store create and update time as "yyyy-MM-dd HH:mm:ss" text taken from a
 * single Date, and both selects parse that text back, turning null or empty into a null Date. Rows
 * are deleted by numeric id, either one at a time or from a list of ids.
 */
package com.RenmeRen.sqlitedb.helper.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;
import android.util.Log;

import com.RenmeRen.sqlitedb.entity.PenModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PenDBHelper extends BaseOpenHelper {
    /**
     * 标志
     */
    private final String TAG = "PenDBHelper_tag";

    /**
     * 内部实体对象
     */
    public class PenEntity implements BaseColumns {
        // 表名
        public static final String TABLE_NAME = "t_pen";
        // 列名
        public static final String COLUMN_ID = "id";
        public static final String COLUMN_PEN_NAME = "pen_name";
        public static final String COLUMN_PEN_MAC = "pen_mac";
        public static final String COLUMN_PEN_TYPE = "pen_type";
        public static final String COLUMN_PEN_COLOR = "pen_color";
        public static final String COLUMN_IS_DEFAULT = "is_default";
        public static final String COLUMN_IS_ACTIVE = "is_active";
        public static final String COLUMN_CREATE_TIME = "create_time";
        public static final String COLUMN_UPDATE_TIME = "update_time";
    }

    /**
     * 构造，调用父类构造
     *
     * @param context
     */
    public PenDBHelper(Context context) {
        super(context);
    }

    /**
     * 查询
     *
     * @return 返回的列表
     */
    public List<PenModel> selectAll(Integer pageNo,Integer pageSize) {
        // 查询列
        String[] columns = {
                PenEntity.COLUMN_ID,
                PenEntity.COLUMN_PEN_NAME,
                PenEntity.COLUMN_PEN_MAC,
                PenEntity.COLUMN_PEN_TYPE,
                PenEntity.COLUMN_PEN_COLOR,
                PenEntity.COLUMN_IS_ACTIVE,
                PenEntity.COLUMN_CREATE_TIME,
                PenEntity.COLUMN_UPDATE_TIME
        };
        // 分页
        String limit = null;
        // With a pageSize, pageNo 2 and pageSize 20 give "20, 20". pageNo must then be non-null.
        if(pageSize!=null){
            limit = pageSize*(pageNo-1) + ", " + pageSize;
        }else{
            // Without a pageSize there is no paging, and every row comes back.
            limit = null;
        }
        // 排序
        String sortOrder = PenEntity.COLUMN_ID + " DESC";
        // 数据库
        SQLiteDatabase db = getDB(false);
        // 查询
        Cursor cursor = db.query(
                PenEntity.TABLE_NAME,    // 指定要查询的表
                columns,                  // 哪些列被返回
                null,             // 'WHERE'子句
                null,     // `WHERE`子句的值
                null,                     // 不对结果集分组
                null,                     // 筛选结果集
                sortOrder,                // 结果排序
                limit                     // 分页
        );
        // 重置列表
        List<PenModel> itemList = new ArrayList<PenModel>();
        // 设置时间
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Any exception in the loop stops reading and is logged, and the rows built so far are
        // returned. The cursor is closed in finally either way.
        try{
            // 取值
            while (cursor.moveToNext()) {
                // 取值
                Integer id = cursor.getInt(cursor.getColumnIndexOrThrow(PenEntity.COLUMN_ID));
                String pen_name = cursor.getString(cursor.getColumnIndexOrThrow(PenEntity.COLUMN_PEN_NAME));
                String  pen_mac = cursor.getString(cursor.getColumnIndexOrThrow(PenEntity.COLUMN_PEN_MAC));
                Integer pen_type = cursor.getInt(cursor.getColumnIndexOrThrow(PenEntity.COLUMN_PEN_TYPE));
                String pen_color = cursor.getString(cursor.getColumnIndexOrThrow(PenEntity.COLUMN_PEN_COLOR));
                Integer is_active = cursor.getInt(cursor.getColumnIndexOrThrow(PenEntity.COLUMN_IS_ACTIVE));
                String date1 = cursor.getString(cursor.getColumnIndexOrThrow(PenEntity.COLUMN_CREATE_TIME));
                String date2 = cursor.getString(cursor.getColumnIndexOrThrow(PenEntity.COLUMN_UPDATE_TIME));
                PenModel item = new PenModel();
                item.setId(id);
                item.setPenName(pen_name);
                item.setPenMac(pen_mac);
                item.setPenType(pen_type);
                item.setPenColor(pen_color);
                item.setIsActive(is_active);
                // Time columns are parsed as "yyyy-MM-dd HH:mm:ss" text. Null or "" gives a null
                // Date. A malformed value throws and stops reading at that row.
                item.setCreateTime(date1==null || date1.equals("") ? null : sdf.parse(date1));
                item.setUpdateTime(date2==null || date2.equals("") ? null : sdf.parse(date2));
                itemList.add(item);
            }
        }catch (Exception e){
            Log.e(TAG,e.getMessage());
        }finally {
            // 用完游标时一定要关闭
            cursor.close();
        }
        // The result is never null. It is empty when nothing matches or the first row fails.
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
    public List<PenModel> selectByCondition(PenModel condition,Integer pageNo, Integer pageSize) {
        // A null condition goes to selectAll with the same paging, where a null pageSize returns
        // every row.
        if(condition==null){
            return this.selectAll(pageNo,pageSize);
        }
        // 查询列
        String[] columns = {
                PenEntity.COLUMN_ID,
                PenEntity.COLUMN_PEN_NAME,
                PenEntity.COLUMN_PEN_MAC,
                PenEntity.COLUMN_PEN_TYPE,
                PenEntity.COLUMN_PEN_COLOR,
                PenEntity.COLUMN_IS_ACTIVE,
                PenEntity.COLUMN_CREATE_TIME,
                PenEntity.COLUMN_UPDATE_TIME
        };
        // 分页
        String limit = pageSize == null ? null : pageSize*(pageNo-1) + ", " + pageSize;
        // 排序
        String sortOrder = PenEntity.COLUMN_ID + " DESC";
        // 要搜索的值
        StringBuilder whereBuilder = new StringBuilder();
        // where值
        List<String> selectArgsList = new ArrayList<String>();
        // 封装检索字段
        if(condition.getId() != null){
            // Each non-null field adds one term after and(whereBuilder) and one string arg in the
            // same order, which keeps placeholders and args aligned. Id, type, color and active
            // are exact matches.
            and(whereBuilder).append(PenEntity.COLUMN_ID);
            whereBuilder.append("= ?");
            selectArgsList.add(""+condition.getId());
        }
        if(condition.getPenName() != null){
            and(whereBuilder).append(PenEntity.COLUMN_PEN_NAME);
            // Name and MAC use LIKE with the value bound as given, with no wildcard added. So
            // "pen%" matches names starting with "pen", while "pen" alone matches only that name,
            // ignoring ASCII case under SQLite's default LIKE.
            whereBuilder.append(" like ?");
            selectArgsList.add(condition.getPenName());
        }
        if(condition.getPenMac() != null){
            and(whereBuilder).append(PenEntity.COLUMN_PEN_MAC);
            whereBuilder.append(" like ?");
            selectArgsList.add(condition.getPenMac());
        }
        if(condition.getPenType() != null){
            and(whereBuilder).append(PenEntity.COLUMN_PEN_TYPE);
            whereBuilder.append("= ?");
            selectArgsList.add(""+condition.getPenType());
        }
        if(condition.getPenColor() != null){
            and(whereBuilder).append(PenEntity.COLUMN_PEN_COLOR);
            whereBuilder.append("= ?");
            selectArgsList.add(""+condition.getPenColor());
        }
        if(condition.getIsActive() != null){
            and(whereBuilder).append(PenEntity.COLUMN_IS_ACTIVE);
            whereBuilder.append("= ?");
            selectArgsList.add(""+condition.getIsActive());
        }
        if(condition.getCreateTime() != null){
            // This matches only pens created in that exact second, formatted the way insertRecord
            // stores it.
            and(whereBuilder).append(PenEntity.COLUMN_CREATE_TIME).append("= ?");
            selectArgsList.add(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(condition.getCreateTime()));
        }
        // With no non-null field, whereBuilder is empty, selectionArgs has length 0 and the query
        // has no WHERE clause.
        String[] selectionArgs = new String[selectArgsList.size()];
        // 变换
        for(int i=0;i<selectArgsList.size();i++){
            // This only copies the list into the array that db.query takes.
            selectionArgs[i] = selectArgsList.get(i).toString();
        }
        // 数据库
        SQLiteDatabase db = getDB(false);
        // 查询
        Cursor cursor = db.query(
                PenEntity.TABLE_NAME,    // 指定要查询的表
                columns,                  // 哪些列被返回
                whereBuilder.toString(),             // 'WHERE'子句
                selectionArgs,     // `WHERE`子句的值
                null,                     // 不对结果集分组
                null,                     // 筛选结果集
                sortOrder,                // 结果排序
                limit                     // 分页
        );
        // 重置列表
        List<PenModel> itemList = new ArrayList<PenModel>();
        // 设置时间
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Parse and column errors end the loop and keep the earlier rows, as in selectAll.
        try{
            // 取值
            while (cursor.moveToNext()) {
                // 取值
                Integer id = cursor.getInt(cursor.getColumnIndexOrThrow(PenEntity.COLUMN_ID));
                String pen_name = cursor.getString(cursor.getColumnIndexOrThrow(PenEntity.COLUMN_PEN_NAME));
                String  pen_mac = cursor.getString(cursor.getColumnIndexOrThrow(PenEntity.COLUMN_PEN_MAC));
                Integer pen_type = cursor.getInt(cursor.getColumnIndexOrThrow(PenEntity.COLUMN_PEN_TYPE));
                String pen_color = cursor.getString(cursor.getColumnIndexOrThrow(PenEntity.COLUMN_PEN_COLOR));
                Integer is_active = cursor.getInt(cursor.getColumnIndexOrThrow(PenEntity.COLUMN_IS_ACTIVE));
                String date1 = cursor.getString(cursor.getColumnIndexOrThrow(PenEntity.COLUMN_CREATE_TIME));
                String date2 = cursor.getString(cursor.getColumnIndexOrThrow(PenEntity.COLUMN_UPDATE_TIME));
                PenModel item = new PenModel();
                item.setId(id);
                item.setPenName(pen_name);
                item.setPenMac(pen_mac);
                item.setPenType(pen_type);
                item.setPenColor(pen_color);
                item.setIsActive(is_active);
                // Same text time format and null rule as selectAll. A parse failure ends the loop
                // and keeps earlier rows.
                item.setCreateTime(date1==null || date1.equals("") ? null : sdf.parse(date1));
                item.setUpdateTime(date2==null || date2.equals("") ? null : sdf.parse(date2));
                itemList.add(item);
            }
        }catch (Exception e){
            Log.e(TAG,e.getMessage());
        }finally {
            // 用完游标时一定要关闭
            cursor.close();
        }
        cursor.close();
        return itemList;
    }

    /**
     * 插入
     *
     * @param item
     *
     * @return 插入的行ID
     */
    public long insertRecord(PenModel item) {
        // 数据库
        SQLiteDatabase db = getDB(true);
        // 初始化参数
        ContentValues values = new ContentValues();
        // Only non-null fields are put, so a null field is left out of the insert. The item itself
        // must be non-null.
        if(item.getPenName()!=null){
            values.put(PenEntity.COLUMN_PEN_NAME, item.getPenName());
        }
        if(item.getPenMac()!=null) {
            values.put(PenEntity.COLUMN_PEN_MAC, item.getPenMac());
        }
        if(item.getPenType()!=null) {
            values.put(PenEntity.COLUMN_PEN_TYPE, item.getPenType());
        }
        if(item.getPenColor()!=null) {
            values.put(PenEntity.COLUMN_PEN_COLOR, item.getPenColor());
        }
        if(item.getIsActive()!=null) {
            values.put(PenEntity.COLUMN_IS_ACTIVE, item.getIsActive());
        }
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date d = new Date();
        // Both times come from one Date, so they are equal on insert.
        values.put(PenEntity.COLUMN_CREATE_TIME, sdf.format(d));
        values.put(PenEntity.COLUMN_UPDATE_TIME, sdf.format(d));
        // rowId is the new row's id, or -1 when insert fails.
        long rowId = db.insert(PenEntity.TABLE_NAME, null, values);  // 为空，table中不允许插入没有任何数据的行
        return rowId;
    }

    /**
     * Inserts the whole list as one multi-row INSERT statement with bound values. It returns false
     * for a null or empty list or when execSQL throws, and true otherwise.
     */
    public boolean insertMultiRecord(List<PenModel> itemList) {
        // 验证是否存在
        if(itemList==null || itemList.isEmpty()){
            // A null or empty list returns false before any SQL is built.
            Log.d(TAG,"要插入的数据为空");
            return false;
        }
        // 要执行的SQL
        StringBuilder sqlBuilder = new StringBuilder("insert into ");
        // This column order must match the order of the seven values the loop adds for each pen.
        sqlBuilder.append(PenEntity.TABLE_NAME);
        sqlBuilder.append(" (");
        sqlBuilder.append(PenEntity.COLUMN_PEN_NAME);
        sqlBuilder.append(",");
        sqlBuilder.append(PenEntity.COLUMN_PEN_MAC);
        sqlBuilder.append(",");

        sqlBuilder.append(PenEntity.COLUMN_PEN_TYPE);
        sqlBuilder.append(",");
        sqlBuilder.append(PenEntity.COLUMN_PEN_COLOR);
        sqlBuilder.append(",");

        sqlBuilder.append(PenEntity.COLUMN_IS_ACTIVE);
        sqlBuilder.append(",");
        sqlBuilder.append(PenEntity.COLUMN_CREATE_TIME);
        sqlBuilder.append(",");
        sqlBuilder.append(PenEntity.COLUMN_UPDATE_TIME);
        sqlBuilder.append(") values ");
        // 时间
        String time = "";
        // The time is formatted once and bound to every row, so all pens in the batch share one
        // create and update time.
        Date d = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try{
            time = sdf.format(d);
        }catch (Exception e){
            Log.e(TAG,e.getMessage());
        }
        // 设定参数
        List<Object> bindArgs = new ArrayList<Object>();
        // Seven placeholders and seven bind values per item, kept in lockstep, one per column. The
        // last two are the shared time.
        for (PenModel item:itemList) {
            sqlBuilder.append("(?");
            bindArgs.add(item.getPenName());
            sqlBuilder.append(",");
            sqlBuilder.append("?");
            bindArgs.add(item.getPenMac());
            sqlBuilder.append(",");
            sqlBuilder.append("?");
            bindArgs.add(item.getPenType());
            sqlBuilder.append(",");
            sqlBuilder.append("?");
            bindArgs.add(item.getPenColor());
            sqlBuilder.append(",");
            sqlBuilder.append("?");
            bindArgs.add(item.getIsActive());
            sqlBuilder.append(",");
            sqlBuilder.append("?");
            bindArgs.add(time);
            sqlBuilder.append(",");
            sqlBuilder.append("?");
            bindArgs.add(time);
            sqlBuilder.append("),");
        }
        // This removes the trailing comma. One pen gives "insert into t_pen
        // (pen_name,pen_mac,pen_type,pen_color,is_active,create_time,update_time) values
        // (?,?,?,?,?,?,?)" with 7 args.
        String sql = sqlBuilder.toString().substring(0, sqlBuilder.length() - 1);
        // 数据库
        SQLiteDatabase db = getDB(true);
        // 执行
        try{
            // Each pen adds seven bound parameters, so a long list can exceed SQLite's parameter
            // cap and return false.
            db.execSQL(sql, bindArgs.toArray());
            // The batch is one statement, so true means every pen was inserted.
            return true;
        }catch (Exception e){
            Log.e(TAG,e.getMessage());
            return false;
        }
    }

    /**
     * 删除
     *
     * @param id 编码
     * @return 是否成功
     */
    public boolean deleteRecord(Integer id) {
        // A null id returns false without opening the database.
        if(id==null){
            return false;
        }
        String selection = PenEntity.COLUMN_ID + " = ?";
        // The id is bound as its decimal text, so 12 becomes "12".
        String[] selectionArgs = {""+ id};
        // 数据库
        SQLiteDatabase db = getDB(true);
        // 删除
        try{
            // The affected-row count is ignored, so true comes back even when no pen had this id.
            db.delete(PenEntity.TABLE_NAME, selection, selectionArgs);
            return true;
        }catch (Exception e){
            Log.e(TAG,e.getMessage());
            return false;
        }
    }

    /**
     * Returns false for null ids. ids is a comma-separated list, each id bound as its own
     * value.
     */
    public boolean deleteMultiRecord(String ids) {
        if(ids==null || ids.isEmpty()){
            return false;
        }
        String[] selectionArgs = splitList(ids);
        // inSelection receives the length of the split array, the same number of values passed to
        // delete.
        String selection = inSelection(PenEntity.COLUMN_ID, selectionArgs.length);
        // 数据库
        SQLiteDatabase db = getDB(true);
        // 删除
        try{
            // True only means delete did not throw. The number of removed rows is not read.
            db.delete(PenEntity.TABLE_NAME, selection, selectionArgs);
            return true;
        }catch (Exception e){
            Log.e(TAG,e.getMessage());
            return false;
        }
    }


}
