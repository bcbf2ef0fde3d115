/*
 * Carries a binding-state record made of two string identifiers, an int user id and an int type,
 * each read and written without checks.
 */
package com.dorvono.peacebox.bean;

public class CheckBindState extends BaseBean {
    /**
     * Typed as Object, so it holds whatever value the filler supplies, and callers must check its
     * runtime type before casting.
     */
    private Object mark;
    private String openId;
    private int type;
    private String unionId;
    private int userId;

    public Object getMark() {
        return this.mark;
    }

    public String getOpenId() {
        return this.openId;
    }

    public int getType() {
        return this.type;
    }

    public String getUnionId() {
        return this.unionId;
    }

    public int getUserId() {
        return this.userId;
    }

    public void setMark(Object mark) {
        this.mark = mark;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUnionId(String unionId) {
        this.unionId = unionId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }
}
