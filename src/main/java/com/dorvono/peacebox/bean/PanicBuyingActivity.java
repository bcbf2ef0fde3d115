/*
 * Stores one activity: a start and an end Date, a count limit that may be null, a merchant, and
 * two goods lists. All of it is plain getter and setter state with no logic.
 */
package com.dorvono.peacebox.bean;

import java.util.Date;
import java.util.List;

public class PanicBuyingActivity extends BaseBean{

	/**
	 * Date is mutable and is stored and returned by reference, so changing a returned Date also
	 * changes this activity's start or end.
	 */
	private Date endDate;
	private List<Goods> goodsList;
	private int hasDel;
	private int isEffective;
	/**
	 * Integer, so it may be null, and unboxing a null value into an int throws
	 * NullPointerException.
	 */
	private Integer limitCount;
	private Long merchantId;
	private String name;
	/**
	 * The field name starts with a capital letter, so its setter assigns it without this, because
	 * the parameter name differs only in case.
	 */
	private List<PanicBuyingGoods> PanicBuyingGoodsList;
	private Date startDate;
	
	public Date getEndDate() {
		return endDate;
	}
	public List<Goods> getGoodsList() {
		return goodsList;
	}
	public int getHasDel() {
		return hasDel;
	}
	public int getIsEffective() {
		return isEffective;
	}
	public Integer getLimitCount() {
		return limitCount;
	}
	public Long getMerchantId() {
		return merchantId;
	}
	public String getName() {
		return name;
	}
	public List<PanicBuyingGoods> getPanicBuyingGoodsList() {
		return PanicBuyingGoodsList;
	}
	public Date getStartDate() {
		return startDate;
	}
	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}
	public void setGoodsList(List<Goods> goodsList) {
		this.goodsList = goodsList;
	}
	public void setHasDel(int hasDel) {
		this.hasDel = hasDel;
	}
	public void setIsEffective(int isEffective) {
		this.isEffective = isEffective;
	}
	public void setLimitCount(Integer limitCount) {
		this.limitCount = limitCount;
	}
	public void setMerchantId(Long merchantId) {
		this.merchantId = merchantId;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setPanicBuyingGoodsList(List<PanicBuyingGoods> panicBuyingGoodsList) {
		PanicBuyingGoodsList = panicBuyingGoodsList;
	}
	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}

}
