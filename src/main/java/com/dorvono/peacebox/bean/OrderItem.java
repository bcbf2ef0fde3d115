/*
 * Holds one line of an order: which goods and spec were bought, their name, unit and images, unit
 * and original prices, box price, quantity, totals and promotion flags. Plain getters and setters
 * only read or store each field, so nothing here is computed or validated, and every field except
 * tip starts as null.
 */
package com.dorvono.peacebox.bean;

import java.math.BigDecimal;

public class OrderItem  extends BaseBean{

	/**
	 * Every price field here starts as null, unlike Order, whose amounts default to zero, so
	 * arithmetic on a price that was never set throws NullPointerException.
	 */
	private BigDecimal boxPrice;
	private Long goodsId;
	private Long goodsSpecId;
	private String imgs;
	private Integer isPanicBuying;
	private Integer isPromo;
	private String name;
	/**
	 * Has the same String type as Order's id, but nothing here checks that order or adds this item
	 * to its list.
	 */
	private String orderId;
	private BigDecimal originPrice;
	/**
	 * Neither total is computed from price, boxPrice and quantity: with price 12 and quantity 3,
	 * getTotalPrice still returns null until setTotalPrice is called.
	 */
	private BigDecimal totalBoxPrice;
	private BigDecimal totalPrice;
	private Long panicBuyingActivityId;
	private BigDecimal price;
	private Integer quantity;
	private String spec;
	/**
	 * The only field with a default, so it reads as an empty string until set.
	 */
	private String tip = "";
	private String unit;

	public BigDecimal getBoxPrice()
	{
		return this.boxPrice;
	}

	public Long getGoodsId()
	{
		return this.goodsId;
	}

	public Long getGoodsSpecId()
	{
		return this.goodsSpecId;
	}

	public String getImgs()
	{
		return this.imgs;
	}

	public Integer getIsPanicBuying()
	{
		return this.isPanicBuying;
	}

	public Integer getIsPromo()
	{
		return this.isPromo;
	}

	public String getName()
	{
		return this.name;
	}

	public String getOrderId()
	{
		return this.orderId;
	}

	public BigDecimal getOriginPrice()
	{
		return this.originPrice;
	}

	public Long getPanicBuyingActivityId()
	{
		return this.panicBuyingActivityId;
	}

	public BigDecimal getPrice()
	{
		return this.price;
	}

	public Integer getQuantity()
	{
		return this.quantity;
	}

	public String getSpec()
	{
		return this.spec;
	}

	public String getTip()
	{
		return this.tip;
	}

	public BigDecimal getTotalBoxPrice()
	{
		return this.totalBoxPrice;
	}

	public BigDecimal getTotalPrice()
	{
		return this.totalPrice;
	}

	public String getUnit()
	{
		return this.unit;
	}

	public void setBoxPrice(BigDecimal boxPrice){
		this.boxPrice = boxPrice;
	}

	public void setGoodsId(Long goodsId){
		this.goodsId = goodsId;
	}

	public void setGoodsSpecId(Long goodsSpecId){
		this.goodsSpecId = goodsSpecId;
	}

	public void setImgs(String imgs){
		this.imgs = imgs;
	}

	public void setIsPanicBuying(Integer isPanicBuying){
		this.isPanicBuying = isPanicBuying;
	}

	public void setIsPromo(Integer isPromo){
		this.isPromo = isPromo;
	}

	public void setName(String name){
		this.name = name;
	}

	public void setOrderId(String orderId){
		this.orderId = orderId;
	}

	public void setOriginPrice(BigDecimal originPrice){
		this.originPrice = originPrice;
	}

	public void setPanicBuyingActivityId(Long panicBuyingActivityId){
		this.panicBuyingActivityId = panicBuyingActivityId;
	}

	public void setPrice(BigDecimal price){
		this.price = price;
	}

	/**
	 * Accepts null, zero or negative counts without any check.
	 */
	public void setQuantity(Integer quantity){
		this.quantity = quantity;
	}

	public void setSpec(String spec){
		this.spec = spec;
	}

	public void setTip(String tip){
		this.tip = tip;
	}

	public void setTotalBoxPrice(BigDecimal totalBoxPrice){
		this.totalBoxPrice = totalBoxPrice;
	}

	public void setTotalPrice(BigDecimal totalPrice){
		this.totalPrice = totalPrice;
	}

	public void setUnit(String unit){
		this.unit = unit;
	}

}
