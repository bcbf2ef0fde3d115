/*
 * Holds one goods entry within an activity: ids that link it to goods, spec, category, merchant
 * and activity, the linked Goods and GoodsSpec objects, two stock counts and two prices. It only
 * stores and returns these values.
 */
package com.dorvono.peacebox.bean;

import java.math.BigDecimal;

public class PanicBuyingGoods extends BaseBean{

	/**
	 * The ids and the objects are kept apart: setting goods does not update goodsId, and setting
	 * goodsSpec does not update goodsSpecId.
	 */
	private Long categoryId;
	private Goods goods;
	private Long goodsId;
	private GoodsSpec goodsSpec;
	private Long goodsSpecId;
	private int hasDel;
	/**
	 * inventory and the two prices start at 0 and BigDecimal.ZERO, so an unset entry reads as zero
	 * stock and zero price rather than null. The setters still accept null and replace these
	 * defaults.
	 */
	private Integer inventory = 0;
	private Long merchantId;
	private BigDecimal originalPrice = BigDecimal.ZERO;
	private Long panicBuyingActivityId;
	private BigDecimal panicBuyingPrice = BigDecimal.ZERO;
	/**
	 * surplusInventory is a primitive int starting at 0, while inventory is a nullable Integer;
	 * nothing here keeps surplusInventory at or below inventory.
	 */
	private int surplusInventory = 0;
	
	public Long getCategoryId() {
		return categoryId;
	}
	public Goods getGoods() {
		return goods;
	}
	public Long getGoodsId() {
		return goodsId;
	}
	public GoodsSpec getGoodsSpec() {
		return goodsSpec;
	}
	public Long getGoodsSpecId() {
		return goodsSpecId;
	}
	public int getHasDel() {
		return hasDel;
	}
	public Integer getInventory() {
		return inventory;
	}
	public Long getMerchantId() {
		return merchantId;
	}
	public BigDecimal getOriginalPrice() {
		return originalPrice;
	}
	public Long getPanicBuyingActivityId() {
		return panicBuyingActivityId;
	}
	public BigDecimal getPanicBuyingPrice() {
		return panicBuyingPrice;
	}
	public int getSurplusInventory() {
		return surplusInventory;
	}
	public void setCategoryId(Long categoryId) {
		this.categoryId = categoryId;
	}
	public void setGoods(Goods goods) {
		this.goods = goods;
	}
	public void setGoodsId(Long goodsId) {
		this.goodsId = goodsId;
	}
	public void setGoodsSpec(GoodsSpec goodsSpec) {
		this.goodsSpec = goodsSpec;
	}
	public void setGoodsSpecId(Long goodsSpecId) {
		this.goodsSpecId = goodsSpecId;
	}
	public void setHasDel(int hasDel) {
		this.hasDel = hasDel;
	}
	public void setInventory(Integer inventory) {
		this.inventory = inventory;
	}
	public void setMerchantId(Long merchantId) {
		this.merchantId = merchantId;
	}
	public void setOriginalPrice(BigDecimal originalPrice) {
		this.originalPrice = originalPrice;
	}
	public void setPanicBuyingActivityId(Long panicBuyingActivityId) {
		this.panicBuyingActivityId = panicBuyingActivityId;
	}
	public void setPanicBuyingPrice(BigDecimal panicBuyingPrice) {
		this.panicBuyingPrice = panicBuyingPrice;
	}
	public void setSurplusInventory(int surplusInventory) {
		this.surplusInventory = surplusInventory;
	}
	
}
