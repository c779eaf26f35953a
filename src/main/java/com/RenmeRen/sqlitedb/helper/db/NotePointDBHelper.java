/*
 * Writes rows to the t_note_point table, each pairing a point code with the note code it belongs
 * to, through the base class getDB(true).
 */
package com.RenmeRen.sqlitedb.helper.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.RenmeRen.sqlitedb.entity.NotePointModel;

import java.text.SimpleDateFormat;
import java.util.Date;

public class NotePointDBHelper extends BaseOpenHelper {
    public NotePointDBHelper(Context context) {
        super(context);
    }

    //定义笔记标点表实体
    public class NotePointEntity implements BaseColumns {
        //表名称
        public static final String TABLE_NAME = "t_note_point";
        //所属笔记编码
        public static final String COLUMN_NOTE_CODE = "note_code";
        //标点编码
        public static final String COLUMN_POINT_CODE = "point_code";
        //创建时间
        public static final String COLUMN_CREATE_TIME = "create_time";
        //主键id
        public static final String COLUMN_ID = "id";
    }

    /**
     * Each code is put only when non-null. create_time is stamped with the current moment in the
     * same yyyy-MM-dd HH:mm:ss text form that NoteDBHelper writes and parses.
     */
    public long insertRecord(NotePointModel pointModel) {
        SQLiteDatabase db = this.getDB(true);
        // 创建 将Java对象映射到数据库表中的每一列
        ContentValues values = new ContentValues();
        // 对每列赋值(非空值检查)
        if(pointModel.getNoteCode() != null){
            values.put(NotePointEntity.COLUMN_NOTE_CODE , pointModel.getNoteCode());
        }
        if(pointModel.getPointCode() != null){
            values.put(NotePointEntity.COLUMN_POINT_CODE , pointModel.getPointCode());
        }
        SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date();
        values.put(NotePointEntity.COLUMN_CREATE_TIME, sdf.format(date));
        //成功则返回新插入行的主键ID，失败返回-1
        return db.insert(NotePointEntity.TABLE_NAME, null, values);
    }
}
