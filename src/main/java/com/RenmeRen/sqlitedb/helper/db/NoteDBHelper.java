/*
 * Reads and writes rows of the t_note table for callers that pass NoteModel objects. Queries
 * return rows in descending id order, optionally paged. Each cursor row is mapped back into a
 * NoteModel, with its stored time strings parsed using the same yyyy-MM-dd HH:mm:ss pattern the
 * inserts use to write them. Inserts generate a fresh 32-character note code per row and stamp
 * create and update time with the current moment, and deletes match rows by that note code. Reads
 * call getDB on the base class with false, and inserts and deletes call it with true.
 */
package com.RenmeRen.sqlitedb.helper.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;
import android.util.Log;

import com.RenmeRen.sqlitedb.entity.NoteModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

public class NoteDBHelper extends BaseOpenHelper{
    private final String TAG = "NoteDBHelper_tag";
    public NoteDBHelper(Context context) {
        super(context);
    }

    //定义笔记表实体
    public class NoteEntity implements BaseColumns {
        //表名称
        public static final String TABLE_NAME = "t_note";
        //笔记名称
        public static final String COLUMN_NOTE_NAME = "note_name";
        //笔记唯一编码
        public static final String COLUMN_NOTE_CODE = "note_code";
        //笔记是否最爱
        public static final String COLUMN_IS_FAVOR = "is_favor";
        //笔记是否置顶
        public static final String COLUMN_IS_TOP = "is_top";
        //笔记是否活跃
        public static final String COLUMN_IS_ACTIVE = "is_active";
        //创建时间
        public static final String COLUMN_CREATE_TIME = "create_time";
        //更新时间
        public static final String COLUMN_UPDATE_TIME = "update_time";
        //创建时间戳
        public static final String COLUMN_CREATE_TIME_STAMEP = "create_time_stamp";
        //结束时间戳
        public static final String COLUMN_END_TIME_STAMEP = "end_time_stamp";
        //主键id
        public static final String COLUMN_ID = "id";
    }

    //分页查询所有的Note
    public List<NoteModel> selectAll(Integer pageIndex, Integer pageSize) {
        //查询的列名
        String[] columns = {
                NoteEntity.COLUMN_ID,
                NoteEntity.COLUMN_NOTE_CODE,
                NoteEntity.COLUMN_NOTE_NAME,
                NoteEntity.COLUMN_IS_FAVOR,
                NoteEntity.COLUMN_IS_TOP,
                NoteEntity.COLUMN_IS_ACTIVE,
                NoteEntity.COLUMN_CREATE_TIME,
                NoteEntity.COLUMN_UPDATE_TIME
        };
        //分页条件
        String limit = "";
        // The offset comes from a 1-based page index: pageIndex 3 with pageSize 10 gives "20, 10",
        // which SQLite reads as skip 20 rows and return 10. pageIndex must be non-null whenever
        // pageSize is, because it is unboxed in this arithmetic.
        if(pageSize != null){
            limit = pageSize * (pageIndex - 1) + ", " + pageSize;
        }else{
            // With no pageSize there is no paging, and every row comes back.
            limit = null;
        }
        // Rows come newest id first; the limit string becomes the query's LIMIT clause, and a null
        // limit leaves the clause out.
        Cursor cursor = this.getDB(false).query(
                NoteEntity.TABLE_NAME, columns, null,null, null, null,
                NoteEntity.COLUMN_ID + " DESC",limit);
        List<NoteModel> noteModelList = new ArrayList<>();
        SimpleDateFormat simpleDateFormat=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Any exception inside the loop, such as a time string that does not match the pattern,
        // ends the loop at that row. The rows mapped before it are still returned, and finally
        // closes the cursor either way.
        try{
            while (cursor.moveToNext()) {
                //根据列名获取数据库的列索引，再根据列的索引通过cursor获取对应的字段值
                Integer id = cursor.getInt(cursor.getColumnIndexOrThrow(NoteEntity.COLUMN_ID));
                String noteCode = cursor.getString(cursor.getColumnIndexOrThrow(NoteEntity.COLUMN_NOTE_CODE));
                String noteName = cursor.getString(cursor.getColumnIndexOrThrow(NoteEntity.COLUMN_NOTE_NAME));
                Integer isFavor = cursor.getInt(cursor.getColumnIndexOrThrow(NoteEntity.COLUMN_IS_FAVOR));
                Integer isTop = cursor.getInt(cursor.getColumnIndexOrThrow(NoteEntity.COLUMN_IS_TOP));
                Integer isActive = cursor.getInt(cursor.getColumnIndexOrThrow(NoteEntity.COLUMN_IS_ACTIVE));
                String createTime = cursor.getString(cursor.getColumnIndexOrThrow(NoteEntity.COLUMN_CREATE_TIME));
                String updateTime = cursor.getString(cursor.getColumnIndexOrThrow(NoteEntity.COLUMN_UPDATE_TIME));
                NoteModel noteModel = new NoteModel();
                noteModel.setId(id);
                noteModel.setNoteCode(noteCode);
                noteModel.setNoteName(noteName);
                noteModel.setIsFavor(isFavor);
                noteModel.setIsTop(isTop);
                noteModel.setIsActive(isActive);
                // parse accepts only text in the pattern written by the insert methods; a null
                // stored value or any other format throws and lands in the catch below.
                noteModel.setCreateTime(simpleDateFormat.parse(createTime));
                noteModel.setUpdateTime(simpleDateFormat.parse(updateTime));
                noteModelList.add(noteModel);
            }
        } catch (Exception e){
            Log.e(TAG, e.getMessage());
        } finally {
            cursor.close();
        }
        return noteModelList;
    }

    //根据传入的Model查询Note
    public List<NoteModel> selectByCondition(NoteModel noteModel, Integer pageIndex, Integer pageSize){
        // A null filter falls back to the unfiltered, paged query.
        if (noteModel == null) {
            return  this.selectAll(pageIndex, pageSize);
        }
        //查询的列名
        String[] columns = {
                NoteEntity.COLUMN_ID,
                NoteEntity.COLUMN_NOTE_CODE,
                NoteEntity.COLUMN_NOTE_NAME,
                NoteEntity.COLUMN_IS_FAVOR,
                NoteEntity.COLUMN_IS_TOP,
                NoteEntity.COLUMN_IS_ACTIVE,
                NoteEntity.COLUMN_CREATE_TIME,
                NoteEntity.COLUMN_UPDATE_TIME
        };
        //分页条件
        String limit = pageSize == null ? null : pageSize * (pageIndex - 1)+ ", " + pageSize;
        //拼接查询条件
        StringBuilder whereExpression = new StringBuilder();
        //存放查询的条件值
        List<String> conditionValues = new ArrayList<>();
        // Each non-null field of the filter adds one clause through the base class and(...) helper
        // and pushes its value onto conditionValues in the same order. This keeps the n-th ? in
        // whereExpression bound to the n-th value.
        if (noteModel.getId() != null) {
            and(whereExpression).append(NoteEntity.COLUMN_ID).append("= ?");
            String param = noteModel.getId() + "";
            conditionValues.add(param);
        }
        if (noteModel.getNoteCode() != null) {
            and(whereExpression).append(NoteEntity.COLUMN_NOTE_CODE).append("= ?");
            conditionValues.add(noteModel.getNoteCode());
        }
        // The name is bound unchanged to LIKE, so it acts as a pattern only if the caller puts SQL
        // wildcards such as % into it; without them it matches the whole name, ignoring ASCII
        // case.
        if (noteModel.getNoteName() != null) {
            and(whereExpression).append(NoteEntity.COLUMN_NOTE_NAME).append(" like ?");
            conditionValues.add(noteModel.getNoteName());
        }
        if (noteModel.getIsFavor() != null) {
            and(whereExpression).append(NoteEntity.COLUMN_IS_FAVOR).append("= ?");
            String param = noteModel.getIsFavor() + "";
            conditionValues.add(param);
        }
        if (noteModel.getIsTop() != null) {
            and(whereExpression).append(NoteEntity.COLUMN_IS_TOP).append("= ?");
            String param = noteModel.getIsTop() + "";
            conditionValues.add(param);
        }
        if (noteModel.getIsActive() != null) {
            and(whereExpression).append(NoteEntity.COLUMN_IS_ACTIVE).append("= ?");
            String param = noteModel.getIsActive() + "";
            conditionValues.add(param);
        }
        // The create time is formatted into the stored text pattern, so the equality matches to
        // the second. updateTime is not used as a filter.
        if (noteModel.getCreateTime() != null) {
            and(whereExpression).append(NoteEntity.COLUMN_CREATE_TIME).append("= ?");
            String param = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(noteModel.getCreateTime());
            conditionValues.add(param);
        }
        // When every filter field is null, whereExpression stays empty and selectionArgs has
        // length zero. The query then has no where clause and returns the same rows as selectAll.
        String[] selectionArgs = new String[conditionValues.size()];
        for (int i = 0; i < conditionValues.size(); i++) {
            selectionArgs[i] = conditionValues.get(i).toString();
        }
        // Paging works as in selectAll: pageIndex 2 with pageSize 5 gives "5, 5", the sixth to
        // tenth newest matching rows.
        Cursor cursor = this.getDB(false).query(
                NoteEntity.TABLE_NAME, columns, whereExpression.toString(), selectionArgs, null, null,
                NoteEntity.COLUMN_ID + " DESC",limit);
        List<NoteModel> noteModelList = new ArrayList<>();
        SimpleDateFormat simpleDateFormat=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try{
            while (cursor.moveToNext()) {
                //根据列名获取数据库的列索引，再根据列的索引通过cursor获取对应的字段值
                Integer id = cursor.getInt(cursor.getColumnIndexOrThrow(NoteEntity.COLUMN_ID));
                String noteCode = cursor.getString(cursor.getColumnIndexOrThrow(NoteEntity.COLUMN_NOTE_CODE));
                String noteName = cursor.getString(cursor.getColumnIndexOrThrow(NoteEntity.COLUMN_NOTE_NAME));
                Integer isFavor = cursor.getInt(cursor.getColumnIndexOrThrow(NoteEntity.COLUMN_IS_FAVOR));
                Integer isTop = cursor.getInt(cursor.getColumnIndexOrThrow(NoteEntity.COLUMN_IS_TOP));
                Integer isActive = cursor.getInt(cursor.getColumnIndexOrThrow(NoteEntity.COLUMN_IS_ACTIVE));
                String createTime = cursor.getString(cursor.getColumnIndexOrThrow(NoteEntity.COLUMN_CREATE_TIME));
                String updateTime = cursor.getString(cursor.getColumnIndexOrThrow(NoteEntity.COLUMN_UPDATE_TIME));
                NoteModel eachNoteModel= new NoteModel();
                eachNoteModel.setId(id);
                eachNoteModel.setNoteCode(noteCode);
                eachNoteModel.setNoteName(noteName);
                eachNoteModel.setIsFavor(isFavor);
                eachNoteModel.setIsTop(isTop);
                eachNoteModel.setIsActive(isActive);
                eachNoteModel.setCreateTime(simpleDateFormat.parse(createTime));
                eachNoteModel.setUpdateTime(simpleDateFormat.parse(updateTime));
                noteModelList.add(eachNoteModel);
            }
        } catch (Exception e){
            Log.e(TAG, e.getMessage());
        } finally {
            cursor.close();
        }
        cursor.close();
        return noteModelList;
    }

    //插入笔记实体
    public long insertRecord(NoteModel noteModel){
        // Only the note code and the two time columns are always written. The name and flags are
        // put only when non-null, so any omitted column takes whatever default the table defines.
        // The generated code is not set on noteModel, so the caller identifies the new row only
        // through the returned id.
        SQLiteDatabase db = this.getDB(true);
        // 创建 将Java对象映射到数据库表中的每一列
        ContentValues values = new ContentValues();
        //通过uuid生成32位唯一的笔记编码
        String noteCode = UUID.randomUUID().toString().replace("-", "");
        // 对每列赋值
        values.put(NoteEntity.COLUMN_NOTE_CODE, noteCode);
        if(noteModel.getNoteName() != null){
            values.put(NoteEntity.COLUMN_NOTE_NAME, noteModel.getNoteName());
        }
        if(noteModel.getIsFavor() != null){
            values.put(NoteEntity.COLUMN_IS_FAVOR, noteModel.getIsFavor());
        }
        if(noteModel.getIsTop() != null){
            values.put(NoteEntity.COLUMN_IS_TOP, noteModel.getIsTop());
        }
        if(noteModel.getIsActive() != null){
            values.put(NoteEntity.COLUMN_IS_ACTIVE, noteModel.getIsActive());
        }
        // Create and update time share one formatted value, so a new row starts with equal
        // timestamps.
        SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date();
        String nowTime = sdf.format(date);
        values.put(NoteEntity.COLUMN_CREATE_TIME, nowTime);
        values.put(NoteEntity.COLUMN_UPDATE_TIME, nowTime);
        //成功则返回新插入行的主键ID，失败返回-1
        return db.insert(NoteEntity.TABLE_NAME,
                null, values);
    }

    //插入多个笔记实体
    public boolean insertMultiRecord(List<NoteModel> noteModelList){
        // Returns false for a null or empty list without touching the database, and also when the
        // statement throws; true means the whole batch statement ran.
        boolean ret = false;
        if (noteModelList == null ||noteModelList.isEmpty()) {
            Log.d(TAG, "要插入的数据为空");
            return ret;
        }
        // All notes go into one multi-row INSERT, so a failure inserts none of them.
        StringBuilder insertSQLExpression = new StringBuilder("insert into ");
        insertSQLExpression.append(NoteEntity.TABLE_NAME).append(" (");
        insertSQLExpression
                .append(NoteEntity.COLUMN_NOTE_CODE)  //1 笔记编码
                .append(",")
                .append(NoteEntity.COLUMN_NOTE_NAME) //2 笔记名称
                .append(",")
                .append(NoteEntity.COLUMN_IS_FAVOR) //3 笔记是否最爱
                .append(",")
                .append(NoteEntity.COLUMN_IS_TOP) //4 笔记是否置顶
                .append(",")
                .append(NoteEntity.COLUMN_IS_ACTIVE) //5 笔记是否活跃
                .append(",")
                .append(NoteEntity.COLUMN_CREATE_TIME) //6 创建时间
                .append(",")
                .append(NoteEntity.COLUMN_UPDATE_TIME).append(")"); //7 更新时间
        insertSQLExpression.append(" values ");
        String createTime = "";
        // One timestamp is taken before the loop, so every row in the batch gets the same create
        // and update time.
        Date date = new Date();
        SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            createTime = sdf.format(date);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
        List<Object> bindArgs = new ArrayList<>();
        // Each note appends one group of seven placeholders and exactly seven bind values in
        // column order, keeping placeholders and arguments aligned. Two notes give
        // (?,?,?,?,?,?,?),(?,?,?,?,?,?,?), followed by fourteen arguments.
        for (NoteModel noteModel : noteModelList) {
            //通过uuid生成32位唯一的笔记编码
            String noteCode = UUID.randomUUID().toString().replace("-", "");
            insertSQLExpression.append("(?") //1 笔记编码
                    .append(",")
                    .append("?") //2 笔记名称
                    .append(",")
                    .append("?") //3 笔记是否最爱
                    .append(",")
                    .append("?") //4 笔记是否置顶
                    .append(",")
                    .append("?") //5 笔记是否活跃
                    .append(",")
                    .append("?") //6 创建时间
                    .append(",")
                    .append("?") //7 更新时间
                    .append("),");
            bindArgs.add(noteCode);
            // Unlike insertRecord, null fields here are bound as SQL NULL rather than left out of
            // the insert.
            bindArgs.add(noteModel.getNoteName());
            bindArgs.add(noteModel.getIsFavor());
            bindArgs.add(noteModel.getIsTop());
            bindArgs.add(noteModel.getIsActive());
            bindArgs.add(createTime);
            bindArgs.add(createTime);
        }
        // Drops the comma left after the last value group.
        String sql = insertSQLExpression.toString().
                substring(0, insertSQLExpression.length() - 1);
        SQLiteDatabase db = this.getDB(true);
        try {
            db.execSQL(sql, bindArgs.toArray());
            ret =  true;
        } catch (Exception e){
            Log.e(TAG, e.getMessage());
        }
        return ret;
    }

    //根据笔记编码删除单条笔记信息
    public boolean deleteRecord(String noteCode) {
        // A null or empty code returns false without touching the database.
        boolean ret = false;
        //空值校验
        if (noteCode == null ||noteCode.isEmpty()) {
            return ret;
        }
        String selection = NoteEntity.COLUMN_NOTE_CODE + " = ?";
        String[] selectionArgs = {noteCode};
        SQLiteDatabase db = this.getDB(true);
        try {
            // The count of deleted rows is ignored, so true means the delete ran without throwing,
            // even when no row had this code.
            db.delete(NoteEntity.TABLE_NAME, selection, selectionArgs);
            ret = true;
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
        return ret;
    }

    //根据笔记编码删除多条笔记信息
    public boolean deleteMultiRecord(String noteCodes) {
        boolean ret = false;
        //空值校验
        if (noteCodes == null ||noteCodes.isEmpty()) {
            return ret;
        }
        // splitList turns the single noteCodes string into the bind arguments. inSelection is
        // given their count so that the note_code clause it builds lines up with them.
        String[] selectionArgs = splitList(noteCodes);
        String selection = inSelection(NoteEntity.COLUMN_NOTE_CODE, selectionArgs.length);
        SQLiteDatabase db = this.getDB(true);
        try {
            // As in deleteRecord, true only means the statement ran, not that every code matched a
            // row.
            db.delete(NoteEntity.TABLE_NAME, selection, selectionArgs);
            ret = true;
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
        return ret;
    }
}
