/*
 * Reads, inserts and deletes rows of the t_point table, turning each row into a PointModel or into
 * that model's string form. Reads go through getDB(false), or the WCDB handle in selectBySQL, and
 * writes go through getDB(true); every table and column name comes from the nested PointEntity
 * constants. Each reader walks its cursor once, copies columns into a new PointModel and parses
 * create_time from yyyy-MM-dd HH:mm:ss text, the same pattern both insert methods use to write the
 * current time. Inserts give each row a random 32-character hex point code, and the delete methods
 * match on that code. Most failures are caught and logged, so callers get a partial or empty list,
 * null, or false instead of an exception.
 */
package com.RenmeRen.sqlitedb.helper.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;
import android.util.Log;

import com.RenmeRen.sqlitedb.entity.PointModel;
import com.tencent.wcdb.database.SQLiteDirectCursor;

import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

/**
 * getDB, getWCDB, and, splitList and inSelection are called unqualified and are not defined here,
 * so they are inherited from BaseOpenHelper or its ancestors. The class keeps no state of its own
 * beyond the log tag, so each call opens its own cursor or write through those helpers.
 */
public class PointDBHelper extends BaseOpenHelper {
    /**
     * Log tag built from the simple class name, giving "PointDBHelper_tag".
     */
    private final String TAG = PointDBHelper.class.getSimpleName() + "_tag";
    /**
     * The context is only passed up to BaseOpenHelper; this class keeps no reference to it.
     */
    public PointDBHelper(Context context) {
        super(context);
    }

    // 查询表中所有数据
    public List<PointModel> selectAll(Integer pageIndex , Integer pageSize) {
        // 查询输出字段
        String[] projection = {
                PointEntity.COLUMN_ID,
                PointEntity.COLUMN_POINT_CODE,
                PointEntity.COLUMN_PEN_NAME,
                PointEntity.COLUMN_PAGE_CODE,
                PointEntity.COLUMN_BOOK_CODE,
                PointEntity.COLUMN_IS_OFFLINE,
                PointEntity.COLUMN_TS,
                PointEntity.COLUMN_POINT_X,
                PointEntity.COLUMN_POINT_Y,
                PointEntity.COLUMN_STROKE_NUM,
                PointEntity.COLUMN_POINT_PSR,
                PointEntity.COLUMN_POINT_COLOR,
                PointEntity.COLUMN_CREATE_TIME
        };

        // pageIndex is 1-based. pageIndex 3 with pageSize 20 gives offset 40 and the limit string
        // "40, 20", which SQLite reads as skip 40 rows, then return 20. A null pageIndex or
        // pageSize throws NullPointerException on unboxing before any query runs.
        int offset = pageSize *(pageIndex -1);
        String limitStr = offset + ", " + pageSize;

        // 排序方式
        String sortOrder = PointEntity.COLUMN_ID + " DESC";
        // 查询数据
        Cursor cursor = getDB(false).query(
                PointEntity.TABLE_NAME,   // 表名
                projection,   // 输出字段集合
                null,   // 条件字段集合
                null,   // 值域集合
                null,   // 分组
                null,   // 过滤
                sortOrder,    // 排序
                limitStr     // 分页
        );
        // 定义数据实体集合
        List<PointModel> pointEntities = new ArrayList<>();
        // 定义日期格式为yyyy-MM-dd HH:mm:ss的日期格式化器。
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Column lookup and the whole row loop sit in one try. A missing column, or create_time
        // text the formatter cannot parse, stops the loop and is logged, and the method then
        // returns the rows gathered so far instead of throwing. The finally block closes the
        // cursor on both paths.
        try {
            // 始终从第一个条目开始，并对每个数据进行迭代。
            Integer columnIndex_COLUMN_ID, columnIndex_COLUMN_POINT_CODE, columnIndex_COLUMN_PEN_NAME, columnIndex_COLUMN_PAGE_CODE, columnIndex_COLUMN_BOOK_CODE, columnIndex_COLUMN_IS_OFFLINE, columnIndex_COLUMN_TS , columnIndex_COLUMN_POINT_X , columnIndex_COLUMN_POINT_Y , columnIndex_COLUMN_STROKE_NUM , columnIndex_COLUMN_POINT_PSR , columnIndex_COLUMN_POINT_COLOR , columnIndex_COLUMN_CREATE_TIME;
            { // 获取索引
                // Indexes are looked up once, before the loop. getColumnIndexOrThrow throws
                // IllegalArgumentException if a name is absent from the cursor, and that exception
                // lands in the catch below, leaving an empty list.
                columnIndex_COLUMN_ID = cursor.getColumnIndexOrThrow(PointEntity.COLUMN_ID);
                columnIndex_COLUMN_POINT_CODE = cursor.getColumnIndexOrThrow(PointEntity.COLUMN_POINT_CODE);
                columnIndex_COLUMN_PEN_NAME = cursor.getColumnIndexOrThrow(PointEntity.COLUMN_PEN_NAME);
                columnIndex_COLUMN_PAGE_CODE = cursor.getColumnIndexOrThrow(PointEntity.COLUMN_PAGE_CODE);
                columnIndex_COLUMN_BOOK_CODE = cursor.getColumnIndexOrThrow(PointEntity.COLUMN_BOOK_CODE);
                columnIndex_COLUMN_IS_OFFLINE = cursor.getColumnIndexOrThrow(PointEntity.COLUMN_IS_OFFLINE);
                columnIndex_COLUMN_TS = cursor.getColumnIndexOrThrow(PointEntity.COLUMN_TS);
                columnIndex_COLUMN_POINT_X = cursor.getColumnIndexOrThrow(PointEntity.COLUMN_POINT_X);
                columnIndex_COLUMN_POINT_Y = cursor.getColumnIndexOrThrow(PointEntity.COLUMN_POINT_Y);
                columnIndex_COLUMN_STROKE_NUM = cursor.getColumnIndexOrThrow(PointEntity.COLUMN_STROKE_NUM);
                columnIndex_COLUMN_POINT_PSR = cursor.getColumnIndexOrThrow(PointEntity.COLUMN_POINT_PSR);
                columnIndex_COLUMN_POINT_COLOR = cursor.getColumnIndexOrThrow(PointEntity.COLUMN_POINT_COLOR);
                columnIndex_COLUMN_CREATE_TIME = cursor.getColumnIndexOrThrow(PointEntity.COLUMN_CREATE_TIME);
            }
            // The cursor starts before the first row, so moveToNext both advances and tests. An
            // empty table skips the loop and yields an empty list. Rows arrive with the highest id
            // first because of the DESC sort.
            while (cursor.moveToNext()) {
                //获取字段值
                Integer _id = cursor.getInt(columnIndex_COLUMN_ID);
                String _point_code = cursor.getString(columnIndex_COLUMN_POINT_CODE);
                String _pen_name = cursor.getString(columnIndex_COLUMN_PEN_NAME);
                String _page_code = cursor.getString(columnIndex_COLUMN_PAGE_CODE);
                String _book_code = cursor.getString(columnIndex_COLUMN_BOOK_CODE);
                String _is_offline = cursor.getString(columnIndex_COLUMN_IS_OFFLINE);
                Long _ts = cursor.getLong(columnIndex_COLUMN_TS);
                Integer _point_x = cursor.getInt(columnIndex_COLUMN_POINT_X);
                Integer _point_y = cursor.getInt(columnIndex_COLUMN_POINT_Y);
                Long _stroke_num = cursor.getLong(columnIndex_COLUMN_STROKE_NUM);
                Integer _point_psr = cursor.getInt(columnIndex_COLUMN_POINT_PSR);
                String _point_color = cursor.getString(columnIndex_COLUMN_POINT_COLOR);
                String _create_date = cursor.getString(columnIndex_COLUMN_CREATE_TIME);
                //创建实体对象并填充字段值
                PointModel pointEntitie = new PointModel();
                pointEntitie.setId(_id);
                pointEntitie.setPointCode(_point_code);
                pointEntitie.setPenName(_pen_name);
                pointEntitie.setPageCode(_page_code);
                pointEntitie.setBookCode(_book_code);
                pointEntitie.setIsOffline(_is_offline);
                pointEntitie.setTs(_ts);
                pointEntitie.setPointX(_point_x);
                pointEntitie.setPointY(_point_y);
                pointEntitie.setStrokeNum(_stroke_num);
                pointEntitie.setPointPsr(_point_psr);
                pointEntitie.setPointColor(_point_color);
                // create_time is expected in the pattern insertRecord writes. For any other text,
                // sdf.parse throws ParseException, which ends the whole read through the outer
                // catch rather than skipping just this row.
                if(_create_date != null){
                    Date createDate = sdf.parse(_create_date);
                    pointEntitie.setCreateTime(createDate);
                }else{
                    pointEntitie.setCreateTime(null);
                }

                pointEntities.add(pointEntitie);
            }
        } catch (Exception ex) {
            Log.e(TAG , ex.getMessage());
        } finally {
            cursor.close();
        }
        return pointEntities;
    }

    /**
     * Builds a WHERE clause only from the non-null id, pen name, page code, book code and create
     * time of pointEntity; the model's other fields are ignored. A null model falls back to
     * selectAll with the same paging. Every value is bound through a ? placeholder, so the order
     * of clauses and the order of arguments must stay in step.
     */
    public List<PointModel> selectByCondition(PointModel pointEntity , Integer pageIndex , Integer pageSize) {
        if(pointEntity == null){
            return selectAll(pageIndex , pageSize);
        }
        // 查询输出字段
        String[] projection = {
                PointEntity.COLUMN_ID,
                PointEntity.COLUMN_POINT_CODE,
                PointEntity.COLUMN_PEN_NAME,
                PointEntity.COLUMN_PAGE_CODE,
                PointEntity.COLUMN_BOOK_CODE,
                PointEntity.COLUMN_TS,
                PointEntity.COLUMN_POINT_X,
                PointEntity.COLUMN_POINT_Y,
                PointEntity.COLUMN_STROKE_NUM,
                PointEntity.COLUMN_POINT_PSR,
                PointEntity.COLUMN_POINT_COLOR,
                PointEntity.COLUMN_CREATE_TIME
        };

        int offset = pageSize*(pageIndex -1);
        String limitStr = offset + ", " + pageSize;

        // 排序方式
        String sortOrder = PointEntity.COLUMN_ID + " DESC";
        // 查询字段
        StringBuilder selection_sb = new StringBuilder();
        // 域值集合
        List<String> selectionArgs_list = new ArrayList<>();
        // and() is called before each clause, and the builder it returns takes the column name.
        // The id is bound as text, so 42 becomes "42".
        if(pointEntity.getId() != null){
            and(selection_sb).append(PointEntity.COLUMN_ID);
            selection_sb.append("= ?");
            selectionArgs_list.add(pointEntity.getId()+"");
        }
        // The pen name is matched with LIKE, so a caller may pass % or _ wildcards, such as
        // "pen%". SQLite's LIKE also ignores ASCII case, so "Pen" matches "pen".
        if(pointEntity.getPenName() != null){
            and(selection_sb).append(PointEntity.COLUMN_PEN_NAME);
            selection_sb.append(" like ?");
            selectionArgs_list.add(pointEntity.getPenName());
        }
        if(pointEntity.getPageCode() != null){
            and(selection_sb).append(PointEntity.COLUMN_PAGE_CODE);
            selection_sb.append(" = ?");
            selectionArgs_list.add(pointEntity.getPageCode());
        }
        if(pointEntity.getBookCode() != null){
            and(selection_sb).append(PointEntity.COLUMN_BOOK_CODE);
            selection_sb.append(" = ?");
            selectionArgs_list.add(pointEntity.getBookCode());
        }
        // The date is formatted to whole seconds in the same pattern insertRecord stores. It
        // therefore matches only rows whose create_time text is exactly that second.
        if(pointEntity.getCreateTime() != null){
            and(selection_sb).append(PointEntity.COLUMN_CREATE_TIME).append("= ?");
            selectionArgs_list.add(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(pointEntity.getCreateTime()));
        }
        // The array keeps the order in which clauses were appended, which is the order SQLite
        // binds to the ? marks. If no field was set, the selection is an empty string and the
        // array is empty, so the query runs with no WHERE clause over all rows.
        String[] selectionArgs = new String[selectionArgs_list.size()];
        for(int i = 0 ; i < selectionArgs_list.size(); i++){
            selectionArgs[i] = selectionArgs_list.get(i).toString();
        }
        // 查询数据
        Cursor cursor = getDB(false).query(
                PointEntity.TABLE_NAME,   // 表名
                projection,   // 输出字段集合
                selection_sb.toString(),   // 条件字段集合
                selectionArgs,   // 值域集合
                null,   // 分组
                null,   // 过滤
                sortOrder,    // 排序
                limitStr     // 分页
        );
        // 定义数据实体集合
        List<PointModel> pointEntities = new ArrayList<>();
        // 定义日期格式为yyyy-MM-dd HH:mm:ss的日期格式化器。
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Unlike selectAll, column indexes are looked up again on every row, and is_offline is not
        // in this projection, so the returned models never have isOffline set. Error handling is
        // the same as in selectAll: a failing row stops the read, and the rows collected so far
        // are returned.
        try {
            // 始终从第一个条目开始，并对每个数据进行迭代。
            while (cursor.moveToNext()) {
                //获取字段值
                Integer _id = cursor.getInt(cursor.getColumnIndexOrThrow(PointEntity.COLUMN_ID));
                String _point_code = cursor.getString(cursor.getColumnIndexOrThrow(PointEntity.COLUMN_POINT_CODE));
                String _pen_name = cursor.getString(cursor.getColumnIndexOrThrow(PointEntity.COLUMN_PEN_NAME));
                String _page_code = cursor.getString(cursor.getColumnIndexOrThrow(PointEntity.COLUMN_PAGE_CODE));
                String _book_code = cursor.getString(cursor.getColumnIndexOrThrow(PointEntity.COLUMN_BOOK_CODE));
                Long _ts = cursor.getLong(cursor.getColumnIndexOrThrow(PointEntity.COLUMN_TS));
                Integer _point_x = cursor.getInt(cursor.getColumnIndexOrThrow(PointEntity.COLUMN_POINT_X));
                Integer _point_y = cursor.getInt(cursor.getColumnIndexOrThrow(PointEntity.COLUMN_POINT_Y));
                Long _stroke_num = cursor.getLong(cursor.getColumnIndexOrThrow(PointEntity.COLUMN_STROKE_NUM));
                Integer _point_psr = cursor.getInt(cursor.getColumnIndexOrThrow(PointEntity.COLUMN_POINT_PSR));
                String _point_color = cursor.getString(cursor.getColumnIndexOrThrow(PointEntity.COLUMN_POINT_COLOR));
                String _create_date = cursor.getString(cursor.getColumnIndexOrThrow(PointEntity.COLUMN_CREATE_TIME));
                //创建实体对象并填充字段值
                PointModel pointEntitie = new PointModel();
                pointEntitie.setId(_id);
                pointEntitie.setPointCode(_point_code);
                pointEntitie.setPenName(_pen_name);
                pointEntitie.setPageCode(_page_code);
                pointEntitie.setBookCode(_book_code);
                pointEntitie.setTs(_ts);
                pointEntitie.setPointX(_point_x);
                pointEntitie.setPointY(_point_y);
                pointEntitie.setStrokeNum(_stroke_num);
                pointEntitie.setPointPsr(_point_psr);
                pointEntitie.setPointColor(_point_color);
                // As in selectAll, a NULL create_time leaves the create time null.
                Date createDate = _create_date == null ? null : sdf.parse(_create_date);
                pointEntitie.setCreateTime(createDate);
                pointEntities.add(pointEntitie);
            }
        } catch (Exception ex) {
            Log.e(TAG, ex.getMessage());
        } finally {
            cursor.close();
        }
        cursor.close();
        return pointEntities;
    }
    // 自定义SQL查询表中数据
    public List<PointModel> selectBySQL(String sql , String[] selectionArgs){
        // Runs caller-supplied SQL through the WCDB handle with SQLiteDirectCursor.FACTORY,
        // passing t_point as the edit table. The SQL must return all thirteen columns under these
        // exact names (aliases work). Otherwise the first getColumnIndexOrThrow throws, and the
        // method returns an empty list.
        com.tencent.wcdb.Cursor cursor = getWCDB().rawQueryWithFactory(SQLiteDirectCursor.FACTORY, sql, selectionArgs, PointEntity.TABLE_NAME);
        // 定义数据实体集合
        List<PointModel> pointEntities = new ArrayList<>();
        // 定义日期格式为yyyy-MM-dd HH:mm:ss的日期格式化器。
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // The try covers the index lookups and the loop; any exception is logged, the rows read so
        // far are returned, and finally closes the cursor.
        try {
            // 始终从第一个条目开始，并对每个数据进行迭代。
            Integer columnIndex_COLUMN_ID, columnIndex_COLUMN_POINT_CODE, columnIndex_COLUMN_PEN_NAME, columnIndex_COLUMN_PAGE_CODE, columnIndex_COLUMN_BOOK_CODE, columnIndex_COLUMN_IS_OFFLINE, columnIndex_COLUMN_TS , columnIndex_COLUMN_POINT_X , columnIndex_COLUMN_POINT_Y , columnIndex_COLUMN_STROKE_NUM , columnIndex_COLUMN_POINT_PSR , columnIndex_COLUMN_POINT_COLOR , columnIndex_COLUMN_CREATE_TIME;
            {
                // 获取索引
                columnIndex_COLUMN_ID = cursor.getColumnIndexOrThrow(PointEntity.COLUMN_ID);
                columnIndex_COLUMN_POINT_CODE = cursor.getColumnIndexOrThrow(PointEntity.COLUMN_POINT_CODE);
                columnIndex_COLUMN_PEN_NAME = cursor.getColumnIndexOrThrow(PointEntity.COLUMN_PEN_NAME);
                columnIndex_COLUMN_PAGE_CODE = cursor.getColumnIndexOrThrow(PointEntity.COLUMN_PAGE_CODE);
                columnIndex_COLUMN_BOOK_CODE = cursor.getColumnIndexOrThrow(PointEntity.COLUMN_BOOK_CODE);
                columnIndex_COLUMN_IS_OFFLINE = cursor.getColumnIndexOrThrow(PointEntity.COLUMN_IS_OFFLINE);
                columnIndex_COLUMN_TS = cursor.getColumnIndexOrThrow(PointEntity.COLUMN_TS);
                columnIndex_COLUMN_POINT_X = cursor.getColumnIndexOrThrow(PointEntity.COLUMN_POINT_X);
                columnIndex_COLUMN_POINT_Y = cursor.getColumnIndexOrThrow(PointEntity.COLUMN_POINT_Y);
                columnIndex_COLUMN_STROKE_NUM = cursor.getColumnIndexOrThrow(PointEntity.COLUMN_STROKE_NUM);
                columnIndex_COLUMN_POINT_PSR = cursor.getColumnIndexOrThrow(PointEntity.COLUMN_POINT_PSR);
                columnIndex_COLUMN_POINT_COLOR = cursor.getColumnIndexOrThrow(PointEntity.COLUMN_POINT_COLOR);
                columnIndex_COLUMN_CREATE_TIME = cursor.getColumnIndexOrThrow(PointEntity.COLUMN_CREATE_TIME);
            }
            while (cursor.moveToNext()) {
                //获取字段值
                Integer _id = cursor.getInt(columnIndex_COLUMN_ID);
                String _point_code = cursor.getString(columnIndex_COLUMN_POINT_CODE);
                String _pen_name = cursor.getString(columnIndex_COLUMN_PEN_NAME);
                String _page_code = cursor.getString(columnIndex_COLUMN_PAGE_CODE);
                String _book_code = cursor.getString(columnIndex_COLUMN_BOOK_CODE);
                String _is_offline = cursor.getString(columnIndex_COLUMN_IS_OFFLINE);
                Long _ts = cursor.getLong(columnIndex_COLUMN_TS);
                Integer _point_x = cursor.getInt(columnIndex_COLUMN_POINT_X);
                Integer _point_y = cursor.getInt(columnIndex_COLUMN_POINT_Y);
                Long _stroke_num = cursor.getLong(columnIndex_COLUMN_STROKE_NUM);
                Integer _point_psr = cursor.getInt(columnIndex_COLUMN_POINT_PSR);
                String _point_color = cursor.getString(columnIndex_COLUMN_POINT_COLOR);
                String _create_date = cursor.getString(columnIndex_COLUMN_CREATE_TIME);
                //创建实体对象并填充字段值
                PointModel pointEntitie = new PointModel();
                pointEntitie.setId(_id);
                pointEntitie.setPointCode(_point_code);
                pointEntitie.setPenName(_pen_name);
                pointEntitie.setPageCode(_page_code);
                pointEntitie.setBookCode(_book_code);
                pointEntitie.setIsOffline(_is_offline);
                pointEntitie.setTs(_ts);
                pointEntitie.setPointX(_point_x);
                pointEntitie.setPointY(_point_y);
                pointEntitie.setStrokeNum(_stroke_num);
                pointEntitie.setPointPsr(_point_psr);
                pointEntitie.setPointColor(_point_color);
                // A NULL or unparsable create_time leaves the create time null; the row is kept.
                pointEntitie.setCreateTime(_create_date == null ? null : sdf.parse(_create_date, new ParsePosition(0)));
                pointEntities.add(pointEntitie);
            }
        } catch (Exception ex) {
            Log.e(TAG , ex.getMessage());
        } finally {
            cursor.close();
        }
        return pointEntities;
    }

    // 自定义SQL查询表中数据,返回结果为String数组
    public List<String> selectStringBySQL(String sql , String[] selectionArgs) {
        // Returns one string per row, built by PointModel.toString from only eight columns:
        // point_x, point_y, stroke_num, page_code, point_psr, point_color, ts and create_time.
        // Custom SQL needs to return just those names. This method reads through
        // getDB(false).rawQuery rather than the WCDB handle.
        List<String> pointList = new ArrayList<String>();
        Cursor cursor = getDB(false).rawQuery(sql, selectionArgs);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try{
            // If any of the eight names is missing, the lookup throws before the loop, and the
            // outer catch leaves the list empty.
            int columnIndex_COLUMN_POINT_X = cursor.getColumnIndexOrThrow(PointEntity.COLUMN_POINT_X);
            int columnIndex_COLUMN_POINT_Y = cursor.getColumnIndexOrThrow(PointEntity.COLUMN_POINT_Y);
            int columnIndex_COLUMN_STROKE_NUM = cursor.getColumnIndexOrThrow(PointEntity.COLUMN_STROKE_NUM);
            int columnIndex_COLUMN_PAGE_CODE = cursor.getColumnIndexOrThrow(PointEntity.COLUMN_PAGE_CODE);
            int columnIndex_COLUMN_POINT_PSR = cursor.getColumnIndexOrThrow(PointEntity.COLUMN_POINT_PSR);
            int columnIndex_COLUMN_POINT_COLOR = cursor.getColumnIndexOrThrow(PointEntity.COLUMN_POINT_COLOR);
            Integer columnIndex_TS = cursor.getColumnIndexOrThrow(PointEntity.COLUMN_TS);
            Integer columnIndex_CREATE_TIME = cursor.getColumnIndexOrThrow(PointEntity.COLUMN_CREATE_TIME);
            while (cursor.moveToNext()) {
                //获取字段值
                Integer _point_x = cursor.getInt(columnIndex_COLUMN_POINT_X);
                Integer _point_y = cursor.getInt(columnIndex_COLUMN_POINT_Y);
                Long _stroke_num = cursor.getLong(columnIndex_COLUMN_STROKE_NUM);
                Integer _point_psr = cursor.getInt(columnIndex_COLUMN_POINT_PSR);
                String _point_color = cursor.getString(columnIndex_COLUMN_POINT_COLOR);
                String _page_code = cursor.getString(columnIndex_COLUMN_PAGE_CODE);
                Long _ts = cursor.getLong(columnIndex_TS);
                String _create_date = cursor.getString(columnIndex_CREATE_TIME);
                // 创建实体对象并填充字段值
                PointModel pointEntitie = new PointModel();
                pointEntitie.setPointX(_point_x);
                pointEntitie.setPointY(_point_y);
                pointEntitie.setStrokeNum(_stroke_num);
                pointEntitie.setPageCode(_page_code);
                pointEntitie.setPointPsr(_point_psr);
                pointEntitie.setPointColor(_point_color);
                pointEntitie.setTs(_ts);
                // First attempt reads create_time as yyyy-MM-dd HH:mm:ss text; a ParseException
                // moves on to the numeric fallback below instead of ending the read.
                try{
                    Date createDate = _create_date == null || _create_date == "" ? null : sdf.parse(_create_date);
                    pointEntitie.setCreateTime(createDate);
                }catch (ParseException e){
                    // 日期格式不符时按毫秒时间戳解析
                    try{
                        // The fallback treats the text as epoch milliseconds, formats that instant
                        // and parses it back through the seconds-only pattern, which drops the
                        // milliseconds: "1500" becomes a Date 1000 ms after the epoch. Text that
                        // is neither a date nor a number throws NumberFormatException here. Both
                        // messages are then logged, the create time stays unset, and the row is
                        // still added.
                        Date createDate = _create_date == null || _create_date == "" ? null : sdf.parse(sdf.format(new Date(Long.parseLong(_create_date))));
                        pointEntitie.setCreateTime(createDate);
                    }catch(Exception ex){
                        Log.e(TAG, e.getMessage());
                        Log.e(TAG, ex.getMessage());
                    }
                }
                // Row order in the result is whatever the caller's SQL specifies; no sort is added
                // here.
                pointList.add(pointEntitie.toString());
            }
        } catch (Exception e){
            Log.e(TAG, e.getMessage());
        } finally {
            cursor.close();
        }
        return pointList;
    }
    // 插入笔迹数据
    public String insertRecord(PointModel pointEntity) {
        // 获取数据库连接
        SQLiteDatabase db = getDB(true);
        // 创建一个新的数据集，并且使用列名称作为键。
        ContentValues values = new ContentValues();
        // 随机生成一个点码
        String _point_code = UUID.randomUUID().toString().replace("-", "");
        // The point code is a random UUID with its four dashes removed, 32 hex characters. The
        // method returns it, and deleteRecord and deleteMultiRecord match rows by it.
        values.put(PointEntity.COLUMN_POINT_CODE, _point_code);
        // Only non-null fields go into the ContentValues; a null field is left out of the INSERT,
        // and the column takes whatever the table defines for it. The model's id and isOffline are
        // never written, and its createTime is replaced by the current time below.
        if(pointEntity.getPenName() != null){
            values.put(PointEntity.COLUMN_PEN_NAME, pointEntity.getPenName());
        }
        if(pointEntity.getPageCode() != null){
            values.put(PointEntity.COLUMN_PAGE_CODE, pointEntity.getPageCode());
        }
        if(pointEntity.getBookCode() != null){
            values.put(PointEntity.COLUMN_BOOK_CODE, pointEntity.getBookCode());
        }
        if(pointEntity.getTs() != null){
            values.put(PointEntity.COLUMN_TS, pointEntity.getTs());
        }
        if(pointEntity.getPointX() != null){
            values.put(PointEntity.COLUMN_POINT_X, pointEntity.getPointX());
        }
        if(pointEntity.getPointY() != null){
            values.put(PointEntity.COLUMN_POINT_Y, pointEntity.getPointY());
        }
        if(pointEntity.getStrokeNum() != null){
            values.put(PointEntity.COLUMN_STROKE_NUM, pointEntity.getStrokeNum());
        }
        if(pointEntity.getPointPsr() != null){
            values.put(PointEntity.COLUMN_POINT_PSR, pointEntity.getPointPsr());
        }
        if(pointEntity.getPointColor() != null){
            values.put(PointEntity.COLUMN_POINT_COLOR, pointEntity.getPointColor());
        }
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // create_time is always set to now, in the seconds-precision pattern the readers parse.
        values.put(PointEntity.COLUMN_CREATE_TIME, sdf.format(new Date()));

        // 表里的新行
        long newRowId = db.insert(PointEntity.TABLE_NAME, null, values);
        // SQLiteDatabase.insert returns -1 on failure rather than throwing, so a null result means
        // nothing was stored.
        if (newRowId == -1){
            return null;
        }
        return _point_code;
    }
    /**
     * Writes the whole list as one multi-row INSERT inside a transaction, so either all rows are
     * stored or none are. A null or empty list returns false without touching the database. Unlike
     * insertRecord, this method does not return the generated point codes.
     */
    public boolean insertMultiRecord(List<PointModel> pointList){
        if (pointList == null || pointList.isEmpty()) {
            Log.d(TAG , "要插入的数据为空");
            return false;
        }
        StringBuilder _sql = new StringBuilder();
        // The column order here must match the order of values appended for each row in the loop
        // below.
        _sql.append("insert into ").append(PointEntity.TABLE_NAME).append("(");

        // 添加字段
        _sql.append(PointEntity.COLUMN_POINT_CODE).append(",");
        _sql.append(PointEntity.COLUMN_PEN_NAME).append(",");
        _sql.append(PointEntity.COLUMN_PAGE_CODE).append(",");
        _sql.append(PointEntity.COLUMN_BOOK_CODE).append(",");
        _sql.append(PointEntity.COLUMN_TS).append(",");
        _sql.append(PointEntity.COLUMN_POINT_X).append(",");
        _sql.append(PointEntity.COLUMN_POINT_Y).append(",");
        _sql.append(PointEntity.COLUMN_STROKE_NUM).append(",");
        _sql.append(PointEntity.COLUMN_POINT_PSR).append(",");
        _sql.append(PointEntity.COLUMN_POINT_COLOR).append(",");
        _sql.append(PointEntity.COLUMN_CREATE_TIME);
        _sql.append(") values ");

        // 添加插入数据
        Date current_date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // One timestamp is formatted before the loop, so every row in a batch gets the same
        // create_time.
        String create_time_str = "";
        try{
            create_time_str = sdf.format(current_date);
        }catch(Exception e){
            Log.e(TAG , e.getMessage());
        }
        // 插入多条数据
        for (PointModel _point : pointList) {
            // Each row gets its own 32-character hex code, built the same way as in insertRecord.
            String _point_code = UUID.randomUUID().toString().replace("-", "");
            _sql.append("(");
            _sql.append("'").append(_point_code).append("'");
            _sql.append(",");
            // Text values go into quoted literals with each single quote doubled, so a pen name
            // a'b becomes 'a''b'. String.valueOf turns a null field into the text null, which is
            // stored as the string 'null' rather than SQL NULL.
            _sql.append("'").append(String.valueOf(_point.getPenName()).replace("'", "''")).append("'");
            _sql.append(",");
            _sql.append("'").append(String.valueOf(_point.getPageCode()).replace("'", "''")).append("'");
            _sql.append(",");
            _sql.append("'").append(String.valueOf(_point.getBookCode()).replace("'", "''")).append("'");
            _sql.append(",");
            // Numeric fields are also written as quoted text; a null getter puts null inside the
            // quotes, just as with the text fields.
            _sql.append("'").append(_point.getTs()).append("'");
            _sql.append(",");
            _sql.append("'").append(_point.getPointX()).append("'");
            _sql.append(",");
            _sql.append("'").append(_point.getPointY()).append("'");
            _sql.append(",");
            _sql.append("'").append(_point.getStrokeNum()).append("'");
            _sql.append(",");
            _sql.append("'").append(_point.getPointPsr()).append("'");
            _sql.append(",");
            _sql.append("'").append(String.valueOf(_point.getPointColor()).replace("'", "''")).append("'");
            _sql.append(",");
            _sql.append("'").append(create_time_str).append("'");
            _sql.append("),");
        }
        String pointSql = _sql.toString();
        // Removes the comma after the last "(...)," group, so "...(a),(b)," becomes "...(a),(b)".
        pointSql = pointSql.substring(0 , pointSql.length() - 1);
        SQLiteDatabase db = getDB(true);
        try {
            // If execSQL throws, setTransactionSuccessful is skipped and endTransaction rolls
            // back. The exception then reaches the outer catch, and the method returns false. True
            // is returned only after endTransaction completes.
            db.beginTransaction(); // 开启事务
            try {
                db.execSQL(pointSql);
                db.setTransactionSuccessful(); // 设置事务成功标志
            } finally {
                db.endTransaction(); // 结束事务
            }
            return true;
        }catch (Exception e){
            Log.e(TAG , e.getMessage());
            return false;
        }
    }
    public boolean deleteRecord(String pointCode){
        // A null or empty code returns false without opening the database.
        if(pointCode == null || pointCode.isEmpty()){
            return false;
        }
        // 删除条件
        String sql = PointEntity.COLUMN_POINT_CODE + " = ?";
        String[] selectArgs = { pointCode };
        SQLiteDatabase db = getDB(true);
        try{
            // The count of deleted rows is not checked, so true means the delete ran without
            // throwing, even if no row had this code.
            db.delete(PointEntity.TABLE_NAME, sql, selectArgs);
            return true;
        }catch(Exception e){
            Log.e(TAG , e.getMessage());
            return false;
        }
    }
    /**
     * pointCodes is a single comma-separated string, each code bound as its own value.
     */
    public boolean deleteMultiRecord(String pointCodes){
        if(pointCodes == null || pointCodes.isEmpty()){
            return false;
        }
        // 删除条件
        String[] selectArgs = splitList(pointCodes);
        String sql = inSelection(PointEntity.COLUMN_POINT_CODE, selectArgs.length);
        SQLiteDatabase db = getDB(true);
        try{
            // As in deleteRecord, true only means the delete did not throw; how many codes matched
            // is not reported.
            db.delete(PointEntity.TABLE_NAME, sql, selectArgs);
            return true;
        }catch(Exception e){
            Log.e(TAG , e.getMessage());
            return false;
        }
    }

    // 定义一个实体类，该实体类实现id标识类
    public class PointEntity implements BaseColumns {
        /**
         * Every query, insert and delete above uses these names, and the readers look columns up
         * by these exact strings. Changing one here changes it in every projection and lookup at
         * once. BaseColumns contributes its own _ID and _COUNT names, but this table's key column
         * is "id".
         */
        public static final String TABLE_NAME = "t_point";
        public static final String COLUMN_ID = "id";
        public static final String COLUMN_POINT_CODE = "point_code";
        public static final String COLUMN_PEN_NAME = "pen_name";
        public static final String COLUMN_PAGE_CODE = "page_code";
        public static final String COLUMN_BOOK_CODE = "book_code";
        public static final String COLUMN_TS = "ts";
        public static final String COLUMN_POINT_X = "point_x";
        public static final String COLUMN_POINT_Y = "point_y";
        public static final String COLUMN_STROKE_NUM = "stroke_num";
        public static final String COLUMN_POINT_PSR = "point_psr";
        public static final String COLUMN_POINT_COLOR = "point_color";
        public static final String COLUMN_CREATE_TIME = "create_time";
        public static final String COLUMN_IS_OFFLINE ="isOffLine";
        public static final String COLUMN_MACHINE_CREATE_TIME_STAMP ="machine_create_time_stamp";
        public static final String COLUMN_DELTA_TIME_STAMP ="delta_time_stamp";
    }

}
