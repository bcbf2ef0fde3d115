/*
 * Pairs a list of Goods with a PanicBuyingActivity that may be null, storing both by reference
 * with no logic of its own.
 */
package com.dorvono.peacebox.bean;

import com.dorvono.peacebox.base.Entity;

import java.util.List;

public class ShoppingCart extends Entity{

	private List<Goods> goodsList;
	/**
	 * Nothing here checks that the goods in goodsList belong to this activity.
	 */
	private PanicBuyingActivity panicBuyingActivity;
	
	public List<Goods> getGoodsList() {
		return goodsList;
	}
	public PanicBuyingActivity getPanicBuyingActivity() {
		return panicBuyingActivity;
	}
	public void setGoodsList(List<Goods> goodsList) {
		this.goodsList = goodsList;
	}
	public void setPanicBuyingActivity(PanicBuyingActivity panicBuyingActivity) {
		this.panicBuyingActivity = panicBuyingActivity;
	}
	
}
