/*
 * Holds a merchant's profile for display, with the id and creation time it inherits from BaseBean.
 * That covers name, logo, three groups of image urls, contact, address, city, working hours,
 * delivery time, score, monthly sales, minimum price and a default flag. Each image group is kept
 * as one string, and splitting it into urls is left to the callers.
 */
package com.dorvono.peacebox.bean;

import java.math.BigDecimal;

/**
 * imgs, environmentImgs and businessQualificationImgs are ';'-separated image urls.
 */
public class Merchant extends BaseBean {
    private String name;
    private String logo;
    /**
     * A null or empty string holds no urls. Java's String.split drops trailing empty strings, so
     * "a.jpg;b.jpg;" split on ';' gives two parts, not three.
     */
    private String imgs;
    private String environmentImgs;
    private String businessQualificationImgs;
    private String contacts;
    private String address;
    private String cityName;
    private String workingTime;
    /**
     * This is a primitive int, so an unset delivery time reads 0.
     */
    private int avgDeliveryTime;
    /**
     * BigDecimal keeps the score's exact decimal digits, and the field is null when unset.
     */
    private BigDecimal merchantScore;
    private int monthSaled;
    /**
     * This is null when unset. Compare BigDecimal amounts with compareTo rather than equals, since
     * equals also compares scale.
     */
    private BigDecimal minPrice;
    private int isDefaultMerchant;

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLogo() {
        return this.logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getImgs() {
        return this.imgs;
    }

    public void setImgs(String imgs) {
        this.imgs = imgs;
    }

    public String getEnvironmentImgs() {
        return this.environmentImgs;
    }

    public void setEnvironmentImgs(String environmentImgs) {
        this.environmentImgs = environmentImgs;
    }

    public String getBusinessQualificationImgs() {
        return this.businessQualificationImgs;
    }

    public void setBusinessQualificationImgs(String businessQualificationImgs) {
        this.businessQualificationImgs = businessQualificationImgs;
    }

    public String getContacts() {
        return this.contacts;
    }

    public void setContacts(String contacts) {
        this.contacts = contacts;
    }

    public String getAddress() {
        return this.address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCityName() {
        return this.cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getWorkingTime() {
        return this.workingTime;
    }

    public void setWorkingTime(String workingTime) {
        this.workingTime = workingTime;
    }

    public int getAvgDeliveryTime() {
        return this.avgDeliveryTime;
    }

    public void setAvgDeliveryTime(int avgDeliveryTime) {
        this.avgDeliveryTime = avgDeliveryTime;
    }

    public BigDecimal getMerchantScore() {
        return this.merchantScore;
    }

    public void setMerchantScore(BigDecimal merchantScore) {
        this.merchantScore = merchantScore;
    }

    public int getMonthSaled() {
        return this.monthSaled;
    }

    public void setMonthSaled(int monthSaled) {
        this.monthSaled = monthSaled;
    }

    public BigDecimal getMinPrice() {
        return this.minPrice;
    }

    public void setMinPrice(BigDecimal minPrice) {
        this.minPrice = minPrice;
    }

    public int getIsDefaultMerchant() {
        return this.isDefaultMerchant;
    }

    public void setIsDefaultMerchant(int isDefaultMerchant) {
        this.isDefaultMerchant = isDefaultMerchant;
    }
}
