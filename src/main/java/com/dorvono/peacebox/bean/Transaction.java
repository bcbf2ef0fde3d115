/*
 * Holds one transaction record as a mutable serializable bean: its amounts, status, payment
 * channel, external order and flow numbers, refund details and timestamps, plus the user it
 * belongs to. Fields are read and written only through plain getters and setters with no checks,
 * so callers must keep related fields consistent themselves. For example, userId and the linked
 * user object are stored separately.
 */
package com.dorvono.peacebox.bean;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

/**
 * 交易记录
 */
public class Transaction implements Serializable {

    /** 交易ID */
    private String id;

    /** 外部订单号 */
    private String orderId = "";

    /** 交易buserId */
    private Long userId;
    /** 交易类型 */
    private int type;

    /**
     * This field has no initialiser, so it stays null until set, unlike orderId, flowno, memo,
     * result and channel, which start as empty strings.
     */
    private String chargeType;

    /** 交易状态 */
    private Integer state;

    /** 总金额 */
    private BigDecimal amt = BigDecimal.ZERO;

    /** 余额支付抵值金额 */
    private BigDecimal balanceCost = BigDecimal.ZERO;

    /** 流水记录 */
    private String flowno = "";

    /** 备注 */
    private String memo = "";

    /** 处理结果 */
    private String result = "";

    /** 支付渠道 */
    private String channel = "";

    /** 外部交易flowno */
    private String transactionNo;

    /** 外部交易id */
    private String fromTransactionId = "";

    /** 体现接受账户    */
    private String refundRecvAccout;

    /**
     * This field and the refund fields below also default to null, so callers must check them
     * before use, for example on a transaction that was never refunded.
     */
    private String prepayId;

    private String refundId;

    private Date refundSuccessTime;

    private String queryRefundResult;

    /**
     * Nothing in this class fills the paid, create, modify or expire times, so each one is null
     * until a caller sets it.
     */
    private Date paidTime;
    /** 创建时间 */
    private Date createTime;

    /** 修改时间 */
    private Date modifyTime;

    /** 过期时间 */
    private Date expireTime;

    /** 关联用户 */
    private AppUser user;

    /**
     * Starts as BigDecimal.ZERO, but setAmt accepts null, so a caller that stored null gets null
     * back here instead of zero.
     */
    public BigDecimal getAmt() {
        return amt;
    }

    /**
     * Kept apart from amt; for example, an amt of 10 with a balanceCost of 3 records that 3 of the
     * 10 was paid from balance.
     */
    public BigDecimal getBalanceCost() {
        return balanceCost;
    }

    public String getChannel() {
        return channel;
    }

    public String getChargeType() {
        return chargeType;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public Date getExpireTime() {
        return expireTime;
    }

    public String getFlowno() {
        return flowno;
    }

    public String getFromTransactionId() {
        return fromTransactionId;
    }

    public String getId() {
        return id;
    }

    public String getMemo() {
        return memo;
    }

    public Date getModifyTime() {
        return modifyTime;
    }

    public String getOrderId() {
        return orderId;
    }

    public Date getPaidTime() {
        return paidTime;
    }

    public String getPrepayId() {
        return prepayId;
    }

    public String getQueryRefundResult() {
        return queryRefundResult;
    }

    public String getRefundId() {
        return refundId;
    }

    public String getRefundRecvAccout() {
        return refundRecvAccout;
    }

    public Date getRefundSuccessTime() {
        return refundSuccessTime;
    }

    public String getResult() {
        return result;
    }

    /**
     * Boxed, so this is null until setState is called, whereas getType returns a primitive that
     * defaults to 0.
     */
    public Integer getState() {
        return state;
    }

    public String getTransactionNo() {
        return transactionNo;
    }

    public int getType() {
        return type;
    }

    public AppUser getUser() {
        return user;
    }

    /**
     * Independent of getUser: setting the id never loads or changes the linked user, and setting
     * the user never updates this id.
     */
    public Long getUserId() {
        return userId;
    }

    /**
     * Stores the given reference as is, replacing the ZERO default, with no check for null or a
     * negative amount.
     */
    public void setAmt(BigDecimal amt) {
        this.amt = amt;
    }

    public void setBalanceCost(BigDecimal balanceCost) {
        this.balanceCost = balanceCost;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setChargeType(String chargeType) {
        this.chargeType = chargeType;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public void setExpireTime(Date expireTime) {
        this.expireTime = expireTime;
    }

    public void setFlowno(String flowno) {
        this.flowno = flowno;
    }

    public void setFromTransactionId(String fromTransactionId) {
        this.fromTransactionId = fromTransactionId;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public void setModifyTime(Date modifyTime) {
        this.modifyTime = modifyTime;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setPaidTime(Date paidTime) {
        this.paidTime = paidTime;
    }

    public void setPrepayId(String prepayId) {
        this.prepayId = prepayId;
    }

    public void setQueryRefundResult(String queryRefundResult) {
        this.queryRefundResult = queryRefundResult;
    }

    public void setRefundId(String refundId) {
        this.refundId = refundId;
    }

    public void setRefundRecvAccout(String refundRecvAccout) {
        this.refundRecvAccout = refundRecvAccout;
    }

    public void setRefundSuccessTime(Date refundSuccessTime) {
        this.refundSuccessTime = refundSuccessTime;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public void setState(Integer state) {
        this.state = state;
    }

    public void setTransactionNo(String transactionNo) {
        this.transactionNo = transactionNo;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUser(AppUser user) {
        this.user = user;
    }

    /**
     * Does not touch the user field, so an earlier AppUser may still be attached with a different
     * id.
     */
    public void setUserId(Long userId) {
        this.userId = userId;
    }

}
