/*
 * Holds one delivery address: the contact's name, gender and two mobile numbers, the address text
 * with a house number, optional coordinates, a type code and whether the merchant delivers there.
 * It extends Entity directly rather than BaseBean and keeps its own id.
 */
package com.dorvono.peacebox.bean;

import com.dorvono.peacebox.base.Entity;

/**
 * addressType: 1 home, 2 company, 3 school. overShipping 0 means the merchant delivers there.
 */
public class UserAddress extends Entity {
    /**
     * This is a primitive long, so an address without an id reads 0, unlike BaseBean's nullable
     * Long id.
     */
    private long id;
    private String name;
    private String gender;
    private String mobile;
    private String backupMobile;
    private String address;
    private String houseNumber;
    /**
     * These are boxed, so a missing coordinate is null. Unboxing it into a double throws
     * NullPointerException.
     */
    private Double latitude;
    private Double longitude;
    /**
     * This is boxed, so the type can be null, meaning none of the three kinds is set.
     */
    private Integer addressType;
    /**
     * A primitive int reads 0 when unset, and 0 is the value meaning the merchant delivers there.
     */
    private int overShipping;

    public long getId() {
        return this.id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getGender() {
        return this.gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getMobile() {
        return this.mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getBackupMobile() {
        return this.backupMobile;
    }

    public void setBackupMobile(String backupMobile) {
        this.backupMobile = backupMobile;
    }

    public String getAddress() {
        return this.address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getHouseNumber() {
        return this.houseNumber;
    }

    public void setHouseNumber(String houseNumber) {
        this.houseNumber = houseNumber;
    }

    public Double getLatitude() {
        return this.latitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public Double getLongitude() {
        return this.longitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public Integer getAddressType() {
        return this.addressType;
    }

    public void setAddressType(Integer addressType) {
        this.addressType = addressType;
    }

    public int getOverShipping() {
        return this.overShipping;
    }

    public void setOverShipping(int overShipping) {
        this.overShipping = overShipping;
    }
}
