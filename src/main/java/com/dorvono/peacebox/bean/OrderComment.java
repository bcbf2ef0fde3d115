/*
 * Holds a user's review of one order: a merchant score and text, a reply, a delivery cost and a
 * list of per-goods comments. Plain getters and setters store and return each field unchanged, and
 * only the merchant score has a default.
 */
package com.dorvono.peacebox.bean;

import java.math.BigDecimal;
import java.util.List;

/**
 * 订单评价实体类
 */
public class OrderComment extends BaseBean{
	
	private AppUser appUser;                    //评价用户
	/**
	 * order and orderId are stored separately and never synced, so setting the Order does not fill
	 * in orderId.
	 */
	private Order order; 						//订单
	private String orderId; 					//订单id
	private Long userId; 						//评价用户id
	private Long merchantId; 					//商家id
	/**
	 * new BigDecimal(5.0) gives exactly 5 with scale 0, so a comment reads a score of 5 until
	 * setMerchantScore runs, and that setter accepts any value, null included.
	 */
	private BigDecimal merchantScore = new BigDecimal(5.0);           //商家评分
	private Integer deliveryCost; 				//配送费用
	private String merchantComments; 			//对商家的评论
	private String replyContent; 						//回复

	/**
	 * Null until set, unlike Order's item list, so callers must check for null before iterating.
	 */
	private List<GoodsComment> goodsCommentsList; //商品评论列表
	
	public AppUser getAppUser() {
		return appUser;
	}

	public Integer getDeliveryCost() {
		return deliveryCost;
	}
	
	public List<GoodsComment> getGoodsCommentsList() {
		return goodsCommentsList;
	}

	public String getMerchantComments() {
		return merchantComments;
	}

	public Long getMerchantId() {
		return merchantId;
	}

	public BigDecimal getMerchantScore() {
		return merchantScore;
	}

	public Order getOrder() {
		return order;
	}

	public String getOrderId() {
		return orderId;
	}

	public String getReplyContent() {
		return replyContent;
	}

	public Long getUserId() {
		return userId;
	}


	public void setAppUser(AppUser appUser) {
		this.appUser = appUser;
	}

	public void setDeliveryCost(Integer deliveryCost) {
		this.deliveryCost = deliveryCost;
	}


	public void setGoodsCommentsList(List<GoodsComment> goodsCommentsList) {
		this.goodsCommentsList = goodsCommentsList;
	}

	public void setMerchantComments(String merchantComments) {
		this.merchantComments = merchantComments;
	}

	public void setMerchantId(Long merchantId) {
		this.merchantId = merchantId;
	}

	public void setMerchantScore(BigDecimal merchantScore) {
		this.merchantScore = merchantScore;
	}

	public void setOrder(Order order) {
		this.order = order;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public void setReplyContent(String replyContent) {
		this.replyContent = replyContent;
	}

	public void setUserId(Long userId) {
		this.userId = userId;
	}
}
