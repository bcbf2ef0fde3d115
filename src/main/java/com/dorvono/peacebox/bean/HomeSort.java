/*
 * Holds one sort menu entry: an int icon, a label, a sort-type code and a checked flag.
 */
package com.dorvono.peacebox.bean;

/**
 * One entry of the home sort menu.
 */
public class HomeSort {
    /**
     * This is an int, not a String, so unlike the url fields of the other beans it holds a numeric
     * icon value, which is 0 when unset.
     */
    private int icon;
    private String name;
    private int sortType;
    private boolean checked;

    public int getIcon() {
        return this.icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSortType(int sortType) {
        this.sortType = sortType;
    }

    public boolean isChecked() {
        return this.checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
