/*
 * Pairs a note code with a point code and a creation time, the same fields as the t_note_point
 * table, with one plain getter and setter for each.
 */
package com.RenmeRen.sqlitedb.entity;

import android.provider.BaseColumns;

import java.util.Date;

/**
 * Implementing BaseColumns only brings in its _ID and _COUNT constants; the id field maps to the
 * table's id column.
 */
public class NotePointModel implements BaseColumns {
    private Integer id;
    private String noteCode;
    private String pointCode;
    private Date createTime;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getNoteCode() {
        return noteCode;
    }

    public void setNoteCode(String noteCode) {
        this.noteCode = noteCode;
    }

    public String getPointCode() {
        return pointCode;
    }

    public void setPointCode(String pointCode) {
        this.pointCode = pointCode;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }
}
