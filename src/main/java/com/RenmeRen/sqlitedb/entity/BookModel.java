/*
 * Carries one book row between the database helper and its callers, and DataHelperTest also uses
 * an instance as the filter for selectByCondition, setting only the fields that should match.
 */
package com.RenmeRen.sqlitedb.entity;

import java.util.Date;

/**
 * Plain holder for a t_book row. Every field is boxed and starts as null; no setter checks its value.
 */
public class BookModel {
    /**
     * Boxed, so an unset id stays null rather than reading as 0.
     */
    private Integer id;
    /**
     * DataHelperTest inserts books that have only a name and then deletes them by this code, so
     * the insert is expected to fill it in.
     */
    private String bookCode;
    private String bookName;
    private Integer bookSize;
    private Integer pageCount;
    private Integer pages;
    private String coverColor;
    private String coverPic;
    private Integer isActive;
    /**
     * A mutable Date: the getter returns the stored object itself, so changing what it returns
     * changes this model; the test filters on a create time read back from a listed row, so insert
     * is expected to set it.
     */
    private Date createTime;
    private Date updateTime;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getBookCode() {
        return bookCode;
    }

    public void setBookCode(String bookCode) {
        this.bookCode = bookCode;
    }

    public String getBookName() {
        return bookName;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public Integer getBookSize() {
        return bookSize;
    }

    public void setBookSize(Integer bookSize) {
        this.bookSize = bookSize;
    }

    public Integer getPageCount() {
        return pageCount;
    }

    public void setPageCount(Integer pageCount) {
        this.pageCount = pageCount;
    }

    public Integer getPages() {
        return pages;
    }

    public void setPages(Integer pages) {
        this.pages = pages;
    }

    public String getCoverColor() {
        return coverColor;
    }

    public void setCoverColor(String coverColor) {
        this.coverColor = coverColor;
    }

    public String getCoverPic() {
        return coverPic;
    }

    public void setCoverPic(String coverPic) {
        this.coverPic = coverPic;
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
