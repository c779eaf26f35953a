/*
 * Holds one pen point as a mutable bean whose fields start as null, with one getter and setter per
 * field and a toString that writes the fields out as JSON-like text. Most fields follow the
 * t_point columns from BaseOpenHelper; deltaTimeStamp and machineCreateTimeStamp have no column
 * there.
 */
package com.RenmeRen.sqlitedb.entity;

import java.util.Date;

public class PointModel {
    private Integer id;
    private String pointCode;
    private String penName;
    private String bookCode;
    private String pageCode;
    /**
     * ts and strokeNum are Long while pointX, pointY and pointPsr are Integer, matching INTEGER
     * columns in t_point.
     */
    private Long ts;
    private Integer pointX;
    private Integer pointY;
    private Integer pointPsr;
    private String pointColor;
    private Long strokeNum;
    private Date createTime;
    /**
     * Kept as a String, matching the TEXT column isOffLine, rather than as an Integer flag like
     * the is- fields of NoteModel.
     */
    private String isOffline;
    private Long deltaTimeStamp;
    private Date machineCreateTimeStamp;

    public Long getStrokeNum() {
        return strokeNum;
    }

    public void setStrokeNum(Long strokeNum) {
        this.strokeNum = strokeNum;
    }

    public String getPointColor() {
        return pointColor;
    }

    public void setPointColor(String pointColor) {
        this.pointColor = pointColor;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getPointCode() {
        return pointCode;
    }

    public void setPointCode(String pointCode) {
        this.pointCode = pointCode;
    }

    public String getPenName() {
        return penName;
    }

    public void setPenName(String penName) {
        this.penName = penName;
    }

    public String getBookCode() {
        return bookCode;
    }

    public void setBookCode(String bookCode) {
        this.bookCode = bookCode;
    }

    public String getPageCode() {
        return pageCode;
    }

    public void setPageCode(String pageCode) {
        this.pageCode = pageCode;
    }

    public Long getTs() {
        return ts;
    }

    public void setTs(Long ts) {
        this.ts = ts;
    }

    public Integer getPointX() {
        return pointX;
    }

    public void setPointX(Integer pointX) {
        this.pointX = pointX;
    }

    public Integer getPointY() {
        return pointY;
    }

    public void setPointY(Integer pointY) {
        this.pointY = pointY;
    }

    public Integer getPointPsr() {
        return pointPsr;
    }

    public void setPointPsr(Integer pointPsr) {
        this.pointPsr = pointPsr;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public String getIsOffline() {
        return isOffline;
    }

    public void setIsOffline(String isOffline) {
        this.isOffline = isOffline;
    }

    public Long getDeltaTimeStamp() {
        return deltaTimeStamp;
    }

    public void setDeltaTimeStamp(Long deltaTimeStamp) {
        this.deltaTimeStamp = deltaTimeStamp;
    }

    public Date getMachineCreateTimeStamp() {
        return machineCreateTimeStamp;
    }

    public void setMachineCreateTimeStamp(Date machineCreateTimeStamp) {
        this.machineCreateTimeStamp = machineCreateTimeStamp;
    }

    /**
     * Builds the text by concatenation: id is written bare, so a null id prints as null, while
     * every other value is wrapped in quotes, so pointX 10 prints as "pointX":"10" and a null
     * field prints as the string "null". Dates go through Date.toString, not the yyyy-MM-dd
     * HH:mm:ss pattern the database helpers use.
     */
    @Override
    public String toString() {
        // Keys come in a fixed order that differs from the field declarations, with isOffline
        // placed right after ts.
        return "{" +
                "\"id\":" + id +
                ", \"pointCode\":\"" + pointCode +
                "\", \"penName\":\"" + penName +
                "\", \"bookCode\":\"" + bookCode +
                "\", \"pageCode\":\"" + pageCode +
                "\", \"ts\":\"" + ts +
                "\", \"isOffline\":\"" + isOffline +
                "\", \"pointX\":\"" + pointX +
                "\", \"pointY\":\"" + pointY +
                "\", \"pointPsr\":\"" + pointPsr +
                "\", \"pointColor\":\"" + pointColor +
                "\", \"strokeNum\":\"" + strokeNum +
                "\", \"createTime\":\"" + createTime +
                "\", \"deltaTimeStamp\":\"" + deltaTimeStamp +
                "\", \"machineCreateTimeStamp\":\"" + machineCreateTimeStamp +
                "\"}";
    }
}
