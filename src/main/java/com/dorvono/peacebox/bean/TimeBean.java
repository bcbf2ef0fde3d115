package com.dorvono.peacebox.bean;

import com.dorvono.peacebox.base.Entity;

/**
 * One delivery time slot: id is sent as expectedArrivalTime, day is the label shown.
 */
public class TimeBean extends Entity {
    private String id;
    private String day;
    private boolean isChecked;

    public TimeBean(String id, String day) {
        this.id = id;
        this.day = day;
    }

    public String getId() {
        return this.id;
    }

    public String getDay() {
        return this.day;
    }

    public boolean isChecked() {
        return this.isChecked;
    }

    public void setIsChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }
}
