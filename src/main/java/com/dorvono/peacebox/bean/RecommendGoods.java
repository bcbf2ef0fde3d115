/*
 * Links one Goods to a recommendation category and a merchant, holding both the ids and the Goods
 * and Merchant objects.
 */
package com.dorvono.peacebox.bean;

/**
 * Unlike the other beans in this package shown here, it extends no class, so it inherits only
 * Object's members.
 */
public class RecommendGoods{

	private Goods goods;
	private Long goodsCategoryId;
	private Long goodsId;
	private int hasDel;
	private Merchant merchant;
	private Long merchantId;
	/**
	 * Setting recommendCategoryId does not add this object to the matching category's list.
	 * Likewise, setMerchant leaves merchantId unchanged, and setGoods leaves goodsId unchanged.
	 */
	private Long recommendCategoryId;
	private int sortNo;
	
	public Goods getGoods() {
		return goods;
	}
	public Long getGoodsCategoryId() {
		return goodsCategoryId;
	}
	public Long getGoodsId() {
		return goodsId;
	}
	public int getHasDel() {
		return hasDel;
	}
	public Merchant getMerchant() {
		return merchant;
	}
	public Long getMerchantId() {
		return merchantId;
	}
	public Long getRecommendCategoryId() {
		return recommendCategoryId;
	}
	public int getSortNo() {
		return sortNo;
	}
	public void setGoods(Goods goods) {
		this.goods = goods;
	}
	public void setGoodsCategoryId(Long goodsCategoryId) {
		this.goodsCategoryId = goodsCategoryId;
	}
	public void setGoodsId(Long goodsId) {
		this.goodsId = goodsId;
	}
	public void setHasDel(int hasDel) {
		this.hasDel = hasDel;
	}
	public void setMerchant(Merchant merchant) {
		this.merchant = merchant;
	}
	public void setMerchantId(Long merchantId) {
		this.merchantId = merchantId;
	}
	public void setRecommendCategoryId(Long recommendCategoryId) {
		this.recommendCategoryId = recommendCategoryId;
	}
	public void setSortNo(int sortNo) {
		this.sortNo = sortNo;
	}
	
}
