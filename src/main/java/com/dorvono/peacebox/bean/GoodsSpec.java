/*
 * Holds one purchasable variant: its label, current and original price, how its stock is tracked
 * and limited, and the local cart count.
 */
package com.dorvono.peacebox.bean;

import java.math.BigDecimal;

/**
 * stockType 1 means the stock is counted. stock and orderLimit may be null (no limit).
 * buyCount is the count in the local cart, not a server value.
 */
public class GoodsSpec extends BaseBean {
    private String spec;
    /**
     * BigDecimal keeps decimal prices exact. Compare prices with compareTo, because equals also
     * compares scale, so 2.0 and 2.00 are not equal.
     */
    private BigDecimal price;
    private BigDecimal originalPrice;
    private int stockType;
    /**
     * This is boxed so that null can mean no limit. Unboxing a null stock or orderLimit into an
     * int throws NullPointerException, so check for null first.
     */
    private Integer stock;
    private Integer orderLimit;
    private int buyCount;

    public String getSpec() {
        return this.spec;
    }

    public void setSpec(String spec) {
        this.spec = spec;
    }

    public BigDecimal getPrice() {
        return this.price;
    }

    public void setPrice(BigDecimal price) {
        this.price = price;
    }

    public BigDecimal getOriginalPrice() {
        return this.originalPrice;
    }

    public void setOriginalPrice(BigDecimal originalPrice) {
        this.originalPrice = originalPrice;
    }

    public int getStockType() {
        return this.stockType;
    }

    public void setStockType(int stockType) {
        this.stockType = stockType;
    }

    public Integer getStock() {
        return this.stock;
    }

    public void setStock(Integer stock) {
        this.stock = stock;
    }

    public Integer getOrderLimit() {
        return this.orderLimit;
    }

    public void setOrderLimit(Integer orderLimit) {
        this.orderLimit = orderLimit;
    }

    public int getBuyCount() {
        return this.buyCount;
    }

    public void setBuyCount(int buyCount) {
        this.buyCount = buyCount;
    }
}
