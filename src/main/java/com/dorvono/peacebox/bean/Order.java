/*
 * Holds one order as a plain mutable record: user contact and location, merchant link, price
 * amounts, payment, flow and comment status, timestamps, and the ordered items. Each field has a
 * getter and setter that only read or store the value, so nothing here computes totals, checks
 * ranges or keeps related fields in step. Money fields, the user contact strings, paymentState,
 * hasComments and the item list start with non-null defaults. Dates, ids and the remaining Integer
 * and Double fields start as null. Callers fill fields in any order, and a field reads as its
 * default until set.
 */
package com.dorvono.peacebox.bean;

import com.dorvono.peacebox.base.Entity;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Has no explicit constructor, so a new Order holds only the field defaults given below.
 */
public class Order extends Entity {

    /**
     * Date fields keep the reference passed to their setter, and Date is mutable, so changing that
     * object later also changes what the getter returns.
     */
    private Date acceptedExpireTime;
    /**
     * appUser and userId are separate fields that no setter keeps in step, so they match only if
     * the caller sets both.
     */
    private AppUser appUser;
    /**
     * Kept as text rather than a Date, like expectArrivalTime, and no parsing or format check
     * happens here.
     */
    private String arrivalTime;
    private String cancelReason;
    private String cancelSource;//订单取消来源
    private String caution;
    private Date confirmArriveExpireTime;
    private Date createTime;
    private Date defCommentsTime;
    private String expectArrivalTime;
    /**
     * Primitive int, so it reads 0 until set and can never be null, unlike the Integer flags
     * below.
     */
    private int hasDel;
    /**
     * The order key is a String, and OrderItem and OrderComment each hold an orderId of the same
     * type that points back to it.
     */
    private String id;
    /**
     * Boxed Integer, left null until set, so unboxing it in an int comparison throws
     * NullPointerException while unset.
     */
    private Integer isYuYue;

    /**
     * The Merchant object and merchantId are stored independently, and setting one neither fills
     * nor checks the other, so the two can disagree.
     */
    private Merchant merchant;
    private Long merchantId;
    /**
     * Primitive int defaulting to 0, and this class gives its values no meaning.
     */
    private int merchantSettleMode;
    private int merchantSettleState = 0;//商家是否已经结算
    private Date modifyTime;

    /**
     * The numeric status and its display name sit side by side, but setOrderFlowStatus leaves
     * orderFlowStatusName alone, so the name shows whatever was last set.
     */
    private Integer orderFlowStatus;
    private String orderFlowStatusName;
    private Date paymentDoneTime;
    private Date paymentExpireTime;
    private Integer paymentType;//支付类型
    /**
     * Like orderFlowStatusName, this name is not derived from paymentType and changes only through
     * its own setter.
     */
    private String paymentTypeName;
    private String peopleNum;
    private Integer shipmentType;//配货方式
    /**
     * Money amounts start at BigDecimal.ZERO, so adding an amount that was never set works without
     * a null check, but passing null to a setter removes that guarantee.
     */
    private BigDecimal shippingFee = BigDecimal.ZERO;
    private String transactionId;
    private int type;
    /**
     * The contact strings default to the empty string, so they can be shown or joined before they
     * are set, while userAddressId stays null until set.
     */
    private String userAddress = "";
    private Long userAddressId;
    private String userHouseNumber = "";
    private Long userId;
    private String userName = "";
    private String userGender = "";
    private String userMobile = "";
    private String userBackupMobile = "";
    /**
     * The coordinates are boxed Double and stay null until set, so code that uses them has to
     * handle null.
     */
    private Double userLatitude;
    private Double userLongitude;
    /**
     * No price is derived from another: after setting itemsPrice to 30 and boxPrice to 2,
     * totalPrice and originalTotalPrice still read 0 until set explicitly.
     */
    private BigDecimal itemsPrice = BigDecimal.ZERO;
    private BigDecimal boxPrice = BigDecimal.ZERO;
    private BigDecimal originalTotalPrice = BigDecimal.ZERO;
    private BigDecimal totalPrice = BigDecimal.ZERO;
    /**
     * paymentState, hasPayed and paymentDoneTime are independent, and changing one leaves the
     * others as they were.
     */
    private Integer paymentState = 0;
    private BigDecimal hasPayed = BigDecimal.ZERO;
    /**
     * Starts as an empty ArrayList, so items can be added to a new order without first calling
     * setOrderItems.
     */
    private List<OrderItem> orderItems = new ArrayList<OrderItem>();
    /**
     * Integer that defaults to 0 rather than null, unlike isYuYue and the other Integer flags.
     */
    private Integer hasComments = 0;

    /**
     * The three split amounts are not computed from each other or from totalPrice, and each holds
     * only what its setter last received.
     */
    private BigDecimal sysRate = BigDecimal.ZERO;       //系统分配百分比
    private BigDecimal sysRateAmt = BigDecimal.ZERO;    //系统分配金额
    private BigDecimal merchantAmt = BigDecimal.ZERO;   //商家分配金额

    public Date getAcceptedExpireTime() {
        return this.acceptedExpireTime;
    }

    public AppUser getAppUser() {
        return this.appUser;
    }

    public String getArrivalTime() {
        return this.arrivalTime;
    }

    public BigDecimal getBoxPrice() {
        return this.boxPrice;
    }

    public String getCancelReason() {
        return this.cancelReason;
    }

    public String getCancelSource() {
        return this.cancelSource;
    }

    public String getCaution() {
        return this.caution;
    }

    public Date getConfirmArriveExpireTime() {
        return this.confirmArriveExpireTime;
    }

    public Date getCreateTime() {
        return this.createTime;
    }

    public Date getDefCommentsTime() {
        return this.defCommentsTime;
    }

    public String getExpectArrivalTime() {
        return this.expectArrivalTime;
    }

    public Integer getHasComments() {
        return this.hasComments;
    }

    public int getHasDel() {
        return this.hasDel;
    }

    public BigDecimal getHasPayed() {
        return this.hasPayed;
    }

    public String getId() {
        return this.id;
    }

    public Integer getIsYuYue() {
        return this.isYuYue;
    }

    public BigDecimal getItemsPrice() {
        return this.itemsPrice;
    }

    public Merchant getMerchant() {
        return this.merchant;
    }

    public BigDecimal getMerchantAmt() {
        return this.merchantAmt;
    }

    public Long getMerchantId() {
        return this.merchantId;
    }

    public int getMerchantSettleMode() {
        return this.merchantSettleMode;
    }

    public int getMerchantSettleState() {
        return this.merchantSettleState;
    }

    public Date getModifyTime() {
        return this.modifyTime;
    }

    public Integer getOrderFlowStatus() {
        return this.orderFlowStatus;
    }

    public String getOrderFlowStatusName() {
        return this.orderFlowStatusName;
    }

    /**
     * Returns the live list rather than a copy, so adding or removing items through it changes
     * this order, and it returns null if setOrderItems was given null.
     */
    public List<OrderItem> getOrderItems() {
        return this.orderItems;
    }

    public BigDecimal getOriginalTotalPrice() {
        return this.originalTotalPrice;
    }

    public Date getPaymentDoneTime() {
        return this.paymentDoneTime;
    }

    public Date getPaymentExpireTime() {
        return this.paymentExpireTime;
    }

    public Integer getPaymentState() {
        return this.paymentState;
    }

    public Integer getPaymentType() {
        return this.paymentType;
    }

    public String getPaymentTypeName() {
        return this.paymentTypeName;
    }

    public String getPeopleNum() {
        return this.peopleNum;
    }

    public Integer getShipmentType() {
        return this.shipmentType;
    }

    public BigDecimal getShippingFee() {
        return this.shippingFee;
    }

    public BigDecimal getSysRate() {
        return this.sysRate;
    }

    public BigDecimal getSysRateAmt() {
        return this.sysRateAmt;
    }

    public BigDecimal getTotalPrice() {
        return this.totalPrice;
    }

    public String getTransactionId() {
        return this.transactionId;
    }

    public int getType() {
        return this.type;
    }

    public String getUserAddress() {
        return this.userAddress;
    }

    public Long getUserAddressId() {
        return this.userAddressId;
    }

    public String getUserBackupMobile() {
        return this.userBackupMobile;
    }

    public String getUserGender() {
        return this.userGender;
    }

    public String getUserHouseNumber() {
        return this.userHouseNumber;
    }

    public Long getUserId() {
        return this.userId;
    }

    public Double getUserLatitude() {
        return this.userLatitude;
    }

    public Double getUserLongitude() {
        return this.userLongitude;
    }

    public String getUserMobile() {
        return this.userMobile;
    }

    public String getUserName() {
        return this.userName;
    }

    public void setAcceptedExpireTime(Date acceptedExpireTime) {
        this.acceptedExpireTime = acceptedExpireTime;
    }

    public void setAppUser(AppUser appUser) {
        this.appUser = appUser;
    }

    public void setArrivalTime(String arrivalTime) {
        this.arrivalTime = arrivalTime;
    }

    public void setBoxPrice(BigDecimal boxPrice) {
        this.boxPrice = boxPrice;
    }

    public void setCancelReason(String cancelReason) {
        this.cancelReason = cancelReason;
    }

    public void setCancelSource(String cancelSource) {
        this.cancelSource = cancelSource;
    }

    public void setCaution(String caution) {
        this.caution = caution;
    }

    public void setConfirmArriveExpireTime(Date confirmArriveExpireTime) {
        this.confirmArriveExpireTime = confirmArriveExpireTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public void setDefCommentsTime(Date defCommentsTime) {
        this.defCommentsTime = defCommentsTime;
    }

    public void setExpectArrivalTime(String expectArrivalTime) {
        this.expectArrivalTime = expectArrivalTime;
    }

    public void setHasComments(Integer hasComments) {
        this.hasComments = hasComments;
    }

    public void setHasDel(int hasDel) {
        this.hasDel = hasDel;
    }

    /**
     * Accepts null, which replaces the zero default, after which getHasPayed returns null.
     */
    public void setHasPayed(BigDecimal hasPayed) {
        this.hasPayed = hasPayed;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIsYuYue(Integer isYuYue) {
        this.isYuYue = isYuYue;
    }

    public void setItemsPrice(BigDecimal itemsPrice) {
        this.itemsPrice = itemsPrice;
    }

    public void setMerchant(Merchant merchant) {
        this.merchant = merchant;
    }

    public void setMerchantAmt(BigDecimal merchantAmt) {
        this.merchantAmt = merchantAmt;
    }

    public void setMerchantId(Long merchantId) {
        this.merchantId = merchantId;
    }

    public void setMerchantSettleMode(int merchantSettleMode) {
        this.merchantSettleMode = merchantSettleMode;
    }

    public void setMerchantSettleState(int merchantSettleState) {
        this.merchantSettleState = merchantSettleState;
    }

    public void setModifyTime(Date modifyTime) {
        this.modifyTime = modifyTime;
    }

    public void setOrderFlowStatus(Integer orderFlowStatus) {
        this.orderFlowStatus = orderFlowStatus;
    }

    public void setOrderFlowStatusName(String orderFlowStatusName) {
        this.orderFlowStatusName = orderFlowStatusName;
    }

    /**
     * Keeps the caller's list reference without copying, so later changes to that list show up in
     * this order.
     */
    public void setOrderItems(List<OrderItem> orderItems) {
        this.orderItems = orderItems;
    }

    public void setOriginalTotalPrice(BigDecimal originalTotalPrice) {
        this.originalTotalPrice = originalTotalPrice;
    }

    public void setPaymentDoneTime(Date paymentDoneTime) {
        this.paymentDoneTime = paymentDoneTime;
    }

    public void setPaymentExpireTime(Date paymentExpireTime) {
        this.paymentExpireTime = paymentExpireTime;
    }

    public void setPaymentState(Integer paymentState) {
        this.paymentState = paymentState;
    }

    public void setPaymentType(Integer paymentType) {
        this.paymentType = paymentType;
    }

    public void setPaymentTypeName(String paymentTypeName) {
        this.paymentTypeName = paymentTypeName;
    }

    public void setPeopleNum(String peopleNum) {
        this.peopleNum = peopleNum;
    }

    public void setShipmentType(Integer shipmentType) {
        this.shipmentType = shipmentType;
    }

    public void setShippingFee(BigDecimal shippingFee) {
        this.shippingFee = shippingFee;
    }

    public void setSysRate(BigDecimal sysRate) {
        this.sysRate = sysRate;
    }

    public void setSysRateAmt(BigDecimal sysRateAmt) {
        this.sysRateAmt = sysRateAmt;
    }

    /**
     * Stores the value as given, with no check against itemsPrice, boxPrice and shippingFee and no
     * sign check.
     */
    public void setTotalPrice(BigDecimal totalPrice) {
        this.totalPrice = totalPrice;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Passing null replaces the empty-string default, so getUserAddress can then return null.
     */
    public void setUserAddress(String userAddress) {
        this.userAddress = userAddress;
    }

    public void setUserAddressId(Long userAddressId) {
        this.userAddressId = userAddressId;
    }

    public void setUserBackupMobile(String userBackupMobile) {
        this.userBackupMobile = userBackupMobile;
    }

    public void setUserGender(String userGender) {
        this.userGender = userGender;
    }

    public void setUserHouseNumber(String userHouseNumber) {
        this.userHouseNumber = userHouseNumber;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    /**
     * Stores any Double, null included, and no range check is made.
     */
    public void setUserLatitude(Double userLatitude) {
        this.userLatitude = userLatitude;
    }

    public void setUserLongitude(Double userLongitude) {
        this.userLongitude = userLongitude;
    }

    public void setUserMobile(String userMobile) {
        this.userMobile = userMobile;
    }

    /**
     * Nothing is copied from appUser, so the name is only what the caller stores here.
     */
    public void setUserName(String userName) {
        this.userName = userName;
    }
}
