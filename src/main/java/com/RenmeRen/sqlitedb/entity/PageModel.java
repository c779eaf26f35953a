/*
 * Carries one page row between PageDBHelper and its callers; the same type serves as the
 * selectByCondition filter, where DataHelperTest sets only the book code and sequence.
 */
package com.RenmeRen.sqlitedb.entity;

import java.util.Date;

/**
 * Plain holder for a t_page row. Every field is boxed and starts as null; no setter checks its value.
 */
public class PageModel {
    private Integer id;
    /**
     * May be null when given to insert: DataHelperTest expects the page inserted without one to
     * come back with a 32-character code.
     */
    private String bookCode;
    private String pageCode;
    /**
     * Boxed, so a page with no sequence, such as page-4 in the test, keeps null rather than 0.
     */
    private Integer pageSeq;
    private String pageName;
    private Integer isOrigin;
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

    public String getPageCode() {
        return pageCode;
    }

    public void setPageCode(String pageCode) {
        this.pageCode = pageCode;
    }

    public Integer getPageSeq() {
        return pageSeq;
    }

    public void setPageSeq(Integer pageSeq) {
        this.pageSeq = pageSeq;
    }

    public String getPageName() {
        return pageName;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    public Integer getIsOrigin() {
        return isOrigin;
    }

    public void setIsOrigin(Integer isOrigin) {
        this.isOrigin = isOrigin;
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
