package com.dorvono.peacebox.bean;

/**
 * Holds one goods category's name and goods count, plus a checked flag that this class never
 * changes on its own; only callers set it.
 */
public class GoodsCategory extends BaseBean {
    private String name;
    private int goodsCount;
    private boolean checked;

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getGoodsCount() {
        return this.goodsCount;
    }

    public void setGoodsCount(int goodsCount) {
        this.goodsCount = goodsCount;
    }

    public boolean isChecked() {
        return this.checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
