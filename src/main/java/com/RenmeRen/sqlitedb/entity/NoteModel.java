/*
 * Carries one note's fields as a plain mutable bean: every field is a boxed type that starts as
 * null, and each getter and setter reads or writes one field with no checks or conversion. The
 * names follow the t_note columns that BaseOpenHelper creates, except noteType, createTimeStamp
 * and endTimeStamp, which have no column there.
 */
package com.RenmeRen.sqlitedb.entity;

import java.util.Date;

public class NoteModel {
    private Integer id;
    private String noteCode;
    private String noteName;
    /**
     * isFavor, isTop and isActive are kept as Integer values, matching the INTEGER columns of
     * t_note.
     */
    private Integer isFavor;
    private Integer isTop;
    private Integer isActive;
    /**
     * The Date setters keep the object passed in rather than a copy, so changing that Date later
     * also changes this model.
     */
    private Date createTime;
    private Date updateTime;
    private Long createTimeStamp;
    private Long endTimeStamp;
    private Integer noteType;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setNoteCode(String noteCode){
        this.noteCode = noteCode;
    }

    public String getNoteCode() {
        return noteCode;
    }

    public String getNoteName() {
        return noteName;
    }

    public void setNoteName(String noteName) {
        this.noteName = noteName;
    }

    public Integer getIsFavor() {
        return isFavor;
    }

    public void setIsFavor(Integer isFavor) {
        this.isFavor = isFavor;
    }

    public Integer getIsTop() {
        return isTop;
    }

    public void setIsTop(Integer isTop) {
        this.isTop = isTop;
    }

    public Integer getIsActive() {
        return isActive;
    }

    public void setIsActive(Integer isActive) {
        this.isActive = isActive;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }

    public Long getCreateTimeStamp() {
        return createTimeStamp;
    }

    public void setCreateTimeStamp(Long createTimeStamp) {
        this.createTimeStamp = createTimeStamp;
    }

    public Long getEndTimeStamp() {
        return endTimeStamp;
    }

    public void setEndTimeStamp(Long endTimeStamp) {
        this.endTimeStamp = endTimeStamp;
    }

    public Integer getNoteType() {
        return noteType;
    }

    public void setNoteType(Integer noteType) {
        this.noteType = noteType;
    }
}
