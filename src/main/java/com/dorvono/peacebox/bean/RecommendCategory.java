/*
 * Holds one named group of recommended goods for a merchant: two display and ordering ints and the
 * list of RecommendGoods in the group, all as plain getter and setter state.
 */
package com.dorvono.peacebox.bean;

import java.util.List;

public class RecommendCategory extends BaseBean{

	private int hasDel;
	private Long merchantId;
	private String name;
	private List<RecommendGoods> recommendGoodsList;
	private int showType;
	/**
	 * sortNo and showType are primitive ints that read 0 when never set, and nothing here sorts
	 * recommendGoodsList.
	 */
	private int sortNo;
	
	public int getHasDel() {
		return hasDel;
	}
	public Long getMerchantId() {
		return merchantId;
	}
	public String getName() {
		return name;
	}
	public List<RecommendGoods> getRecommendGoodsList() {
		return recommendGoodsList;
	}
	public int getShowType() {
		return showType;
	}
	public int getSortNo() {
		return sortNo;
	}
	public void setHasDel(int hasDel) {
		this.hasDel = hasDel;
	}
	public void setMerchantId(Long merchantId) {
		this.merchantId = merchantId;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setRecommendGoodsList(List<RecommendGoods> recommendGoodsList) {
		this.recommendGoodsList = recommendGoodsList;
	}
	public void setShowType(int showType) {
		this.showType = showType;
	}
	public void setSortNo(int sortNo) {
		this.sortNo = sortNo;
	}
	
}
