package com.dorvono.peacebox.bean;

import com.dorvono.peacebox.base.Entity;

import java.util.Date;

/**
 * Common root of the server beans: the record id and its creation time.
 */
public class BaseBean extends Entity {
    private Long id;
    private Date createTime;

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Date getCreateTime() {
        return this.createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }
}
