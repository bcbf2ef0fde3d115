/*
 * Describes one banner: its name, its picture url, a type code, the merchant it belongs to, and
 * three target fields. The type code selects which of url, goodsId or goodsCategoryId is the
 * target.
 */
package com.dorvono.peacebox.bean;

import com.dorvono.peacebox.base.Entity;

/**
 * bannerType: 1 web page (url), 2 goods (goodsId), 3 goods category (goodsCategoryId).
 */
public class Banner extends Entity {
    private String name;
    private String picUrl;
    /**
     * This is a primitive int, so an unset type reads 0, which matches none of the three kinds.
     */
    private int bannerType;
    private String url;
    /**
     * This is boxed, so it can be null for banners of the other kinds. Unboxing a null into a long
     * throws NullPointerException.
     */
    private Long goodsId;
    private Long goodsCategoryId;
    private long merchantId;

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPicUrl() {
        return this.picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public int getBannerType() {
        return this.bannerType;
    }

    public void setBannerType(int bannerType) {
        this.bannerType = bannerType;
    }

    public String getUrl() {
        return this.url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Long getGoodsId() {
        return this.goodsId;
    }

    public void setGoodsId(Long goodsId) {
        this.goodsId = goodsId;
    }

    public Long getGoodsCategoryId() {
        return this.goodsCategoryId;
    }

    public void setGoodsCategoryId(Long goodsCategoryId) {
        this.goodsCategoryId = goodsCategoryId;
    }

    public long getMerchantId() {
        return this.merchantId;
    }

    public void setMerchantId(long merchantId) {
        this.merchantId = merchantId;
    }
}
