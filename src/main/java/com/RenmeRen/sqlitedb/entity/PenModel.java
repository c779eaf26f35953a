/*
 * Carries one pen row between PenDBHelper and its callers, and serves as the selectByCondition
 * filter, where DataHelperTest sets name, MAC, type and create time together.
 */
package com.RenmeRen.sqlitedb.entity;

import java.util.Date;

/**
 * Plain holder for a t_pen row. Every field is boxed and starts as null; no setter checks its value.
 */
public class PenModel {
    /**
     * Pens are deleted by this id, not by a code as books and pages are; DataHelperTest passes
     * several ids joined with commas.
     */
    private Integer id;
    private String penName;
    /**
     * Stored as given; the test filters it with the pattern AA% to match the two MACs that begin
     * with AA.
     */
    private String penMac;
    private Integer penType;
    private String penColor;
    private Integer isActive;
    private Date createTime;
    private Date updateTime;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getPenName() {
        return penName;
    }

    public void setPenName(String penName) {
        this.penName = penName;
    }

    public String getPenMac() {
        return penMac;
    }

    public void setPenMac(String penMac) {
        this.penMac = penMac;
    }

    public Integer getPenType() {
        return penType;
    }

    public void setPenType(Integer penType) {
        this.penType = penType;
    }

    public String getPenColor() {
        return penColor;
    }

    public void setPenColor(String penColor) {
        this.penColor = penColor;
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
}
