/*
 * Holds a priced preview of one order as plain mutable state: an address, a merchant and a user,
 * the item lines, delivery time choices, payment options, and a set of BigDecimal amounts with
 * display tips. Four static nested classes describe the list and object parts, and OrderPreview
 * points to instances of them, so a whole preview is a tree of these objects. No method here
 * computes, checks or converts anything: every getter returns the stored value and every setter
 * replaces it. Any consistency between the amounts, or between the item lines and the totals, is
 * left to whatever code fills the object.
 */
package com.dorvono.peacebox.bean;

import com.dorvono.peacebox.base.Entity;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

public class OrderPreview extends Entity{

    /**
     * Stored by reference, so changes made to the UserAddress after setAddressInfo are also seen
     * through getAddressInfo.
     */
    private UserAddress addressInfo;
    /**
     * Typed as Object, like several fields below, so a value of any type can be stored here and
     * readers have to check its runtime type before casting it.
     */
    private Object againOrderStatus;
    private Object againOrderTip;
    /**
     * No field here has an initializer, so every BigDecimal amount starts as null rather than
     * zero, and code that adds them up must handle amounts that were never set. When comparing
     * amounts, compareTo treats 5.0 and 5.00 as equal, while equals returns false for them because
     * their scales differ.
     */
    private BigDecimal boxPrice;
    private Object caution;
    /**
     * With the wildcard element type, callers can read elements only as Object and cannot add
     * anything but null through this reference.
     */
    private List<?> cautionlist;
    /**
     * Primitive int, so it reads 0 when never set and cannot express that no default was given.
     */
    private int defaultPayType;
    /**
     * The setter keeps the list it is given rather than a copy, and the getter hands back that
     * same list, so later changes made through either reference show up in this preview.
     */
    private List<DeliveryTimesBean> deliveryTimes;
    private BigDecimal discountAmt;
    private ExpectedArrivalBean expectedArrival;
    private Object expectedArrivalTime;
    private Object invoiceSupport;
    private BigDecimal itemsPrice;
    /**
     * Unlike the boxed Long ids in the other beans, merchantId and userId are primitive long, so
     * they default to 0 and can never be null.
     */
    private long merchantId;
    private String merchantName;
    private Object minInvoicePrice;
    private List<OrderItemsBean> orderItems;
    /**
     * No method relates originalTotalPrice, discountAmt, shippingFee, boxPrice, itemsPrice and
     * totalPrice to each other; each holds whatever was last set. For example, totalPrice stays at
     * 30 even if itemsPrice is later changed from 25 to 28.
     */
    private BigDecimal originalTotalPrice;
    private List<PaymentsBean> payments;
    private Object peopleNum;
    private String promoMutexInfo;
    private String shipmentTip;
    private Object shipmentType;
    private BigDecimal shippingFee;
    private String shippingFeeDiscountTip;
    private String tip;
    private BigDecimal totalPrice;
    private long userId;

    public UserAddress getAddressInfo() {
        return addressInfo;
    }

    public void setAddressInfo(UserAddress addressInfo) {
        this.addressInfo = addressInfo;
    }

    public Object getAgainOrderStatus() {
        return againOrderStatus;
    }

    public void setAgainOrderStatus(Object againOrderStatus) {
        this.againOrderStatus = againOrderStatus;
    }

    public Object getAgainOrderTip() {
        return againOrderTip;
    }

    public void setAgainOrderTip(Object againOrderTip) {
        this.againOrderTip = againOrderTip;
    }

    public BigDecimal getBoxPrice() {
        return boxPrice;
    }

    public void setBoxPrice(BigDecimal boxPrice) {
        this.boxPrice = boxPrice;
    }

    public Object getCaution() {
        return caution;
    }

    public void setCaution(Object caution) {
        this.caution = caution;
    }

    public List<?> getCautionlist() {
        return cautionlist;
    }

    public void setCautionlist(List<?> cautionlist) {
        this.cautionlist = cautionlist;
    }

    public int getDefaultPayType() {
        return defaultPayType;
    }

    public void setDefaultPayType(int defaultPayType) {
        this.defaultPayType = defaultPayType;
    }

    public List<DeliveryTimesBean> getDeliveryTimes() {
        return deliveryTimes;
    }

    public void setDeliveryTimes(List<DeliveryTimesBean> deliveryTimes) {
        this.deliveryTimes = deliveryTimes;
    }

    public BigDecimal getDiscountAmt() {
        return discountAmt;
    }

    public void setDiscountAmt(BigDecimal discountAmt) {
        this.discountAmt = discountAmt;
    }

    public ExpectedArrivalBean getExpectedArrival() {
        return expectedArrival;
    }

    public void setExpectedArrival(ExpectedArrivalBean expectedArrival) {
        this.expectedArrival = expectedArrival;
    }

    public Object getExpectedArrivalTime() {
        return expectedArrivalTime;
    }

    public void setExpectedArrivalTime(Object expectedArrivalTime) {
        this.expectedArrivalTime = expectedArrivalTime;
    }

    public Object getInvoiceSupport() {
        return invoiceSupport;
    }

    public void setInvoiceSupport(Object invoiceSupport) {
        this.invoiceSupport = invoiceSupport;
    }

    public BigDecimal getItemsPrice() {
        return itemsPrice;
    }

    public void setItemsPrice(BigDecimal itemsPrice) {
        this.itemsPrice = itemsPrice;
    }

    public long getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(long merchantId) {
        this.merchantId = merchantId;
    }

    public String getMerchantName() {
        return merchantName;
    }

    public void setMerchantName(String merchantName) {
        this.merchantName = merchantName;
    }

    public Object getMinInvoicePrice() {
        return minInvoicePrice;
    }

    public void setMinInvoicePrice(Object minInvoicePrice) {
        this.minInvoicePrice = minInvoicePrice;
    }

    public List<OrderItemsBean> getOrderItems() {
        return orderItems;
    }

    public void setOrderItems(List<OrderItemsBean> orderItems) {
        this.orderItems = orderItems;
    }

    public BigDecimal getOriginalTotalPrice() {
        return originalTotalPrice;
    }

    public void setOriginalTotalPrice(BigDecimal originalTotalPrice) {
        this.originalTotalPrice = originalTotalPrice;
    }

    public List<PaymentsBean> getPayments() {
        return payments;
    }

    public void setPayments(List<PaymentsBean> payments) {
        this.payments = payments;
    }

    public Object getPeopleNum() {
        return peopleNum;
    }

    public void setPeopleNum(Object peopleNum) {
        this.peopleNum = peopleNum;
    }

    public String getPromoMutexInfo() {
        return promoMutexInfo;
    }

    public void setPromoMutexInfo(String promoMutexInfo) {
        this.promoMutexInfo = promoMutexInfo;
    }

    public String getShipmentTip() {
        return shipmentTip;
    }

    public void setShipmentTip(String shipmentTip) {
        this.shipmentTip = shipmentTip;
    }

    public Object getShipmentType() {
        return shipmentType;
    }

    public void setShipmentType(Object shipmentType) {
        this.shipmentType = shipmentType;
    }

    public BigDecimal getShippingFee() {
        return shippingFee;
    }

    public void setShippingFee(BigDecimal shippingFee) {
        this.shippingFee = shippingFee;
    }

    public String getShippingFeeDiscountTip() {
        return shippingFeeDiscountTip;
    }

    public void setShippingFeeDiscountTip(String shippingFeeDiscountTip) {
        this.shippingFeeDiscountTip = shippingFeeDiscountTip;
    }

    public String getTip() {
        return tip;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    public BigDecimal getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(BigDecimal totalPrice) {
        this.totalPrice = totalPrice;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    /**
     * One day of delivery choices; each entry in times is a map from string keys to string values,
     * and this class fixes no particular key set.
     */
    public static class DeliveryTimesBean extends Entity{

        private String day;
        private List<Map<String,String>> times;

        public String getDay() {
            return day;
        }

        public void setDay(String day) {
            this.day = day;
        }

        public List<Map<String,String>> getTimes() {
            return times;
        }

        public void setTimes(List<Map<String,String>> times) {
            this.times = times;
        }

    }

    public static class ExpectedArrivalBean extends Entity {

        /**
         * An int rather than a boolean, so it can hold any integer, not just two states, and it
         * reads 0 when never set.
         */
        private int clickable;
        private String deliveryTimeTip;
        private String selectViewTime;
        private String time;
        private String viewTime;

        public int getClickable() {
            return clickable;
        }

        public void setClickable(int clickable) {
            this.clickable = clickable;
        }

        public String getDeliveryTimeTip() {
            return deliveryTimeTip;
        }

        public void setDeliveryTimeTip(String deliveryTimeTip) {
            this.deliveryTimeTip = deliveryTimeTip;
        }

        public String getSelectViewTime() {
            return selectViewTime;
        }

        public void setSelectViewTime(String selectViewTime) {
            this.selectViewTime = selectViewTime;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public String getViewTime() {
            return viewTime;
        }

        public void setViewTime(String viewTime) {
            this.viewTime = viewTime;
        }

    }

    /**
     * One line of the order. totalPrice and totalBoxPrice are stored separately from price,
     * boxPrice and quantity, and nothing here multiplies them. So a price of 4.50 with a quantity
     * of 3 yields a totalPrice of 13.50 only if the producer set it that way.
     */
    public static class OrderItemsBean extends Entity{

        private BigDecimal boxPrice;
        private Object categoryId;
        /**
         * id and specId are int, so they default to 0, and a value above Integer.MAX_VALUE cannot
         * be held in them.
         */
        private int id;
        private int isPanicBuying;
        private int isPromo;
        private String labelUrl;
        private String name;
        private BigDecimal originPrice;
        /**
         * A boxed Long, so it stays null when no activity id was set. isPanicBuying is a separate
         * int that defaults to 0, and nothing here keeps the two in step.
         */
        private Long panicBuyingActivityId;
        private BigDecimal price;
        private int quantity;
        private String spec;
        private int specId;
        private String tip;
        private BigDecimal totalBoxPrice;
        private BigDecimal totalPrice;
        private String unit;

        public BigDecimal getBoxPrice() {
            return boxPrice;
        }

        public void setBoxPrice(BigDecimal boxPrice) {
            this.boxPrice = boxPrice;
        }

        public Object getCategoryId() {
            return categoryId;
        }

        public void setCategoryId(Object categoryId) {
            this.categoryId = categoryId;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getIsPanicBuying() {
            return isPanicBuying;
        }

        public void setIsPanicBuying(int isPanicBuying) {
            this.isPanicBuying = isPanicBuying;
        }

        public int getIsPromo() {
            return isPromo;
        }

        public void setIsPromo(int isPromo) {
            this.isPromo = isPromo;
        }

        public String getLabelUrl() {
            return labelUrl;
        }

        public void setLabelUrl(String labelUrl) {
            this.labelUrl = labelUrl;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public BigDecimal getOriginPrice() {
            return originPrice;
        }

        public void setOriginPrice(BigDecimal originPrice) {
            this.originPrice = originPrice;
        }

        public Long getPanicBuyingActivityId() {
            return panicBuyingActivityId;
        }

        public void setPanicBuyingActivityId(Long panicBuyingActivityId) {
            this.panicBuyingActivityId = panicBuyingActivityId;
        }

        public BigDecimal getPrice() {
            return price;
        }

        public void setPrice(BigDecimal price) {
            this.price = price;
        }

        public int getQuantity() {
            return quantity;
        }

        public void setQuantity(int quantity) {
            this.quantity = quantity;
        }

        public String getSpec() {
            return spec;
        }

        public void setSpec(String spec) {
            this.spec = spec;
        }

        public int getSpecId() {
            return specId;
        }

        public void setSpecId(int specId) {
            this.specId = specId;
        }

        public String getTip() {
            return tip;
        }

        public void setTip(String tip) {
            this.tip = tip;
        }

        public BigDecimal getTotalBoxPrice() {
            return totalBoxPrice;
        }

        public void setTotalBoxPrice(BigDecimal totalBoxPrice) {
            this.totalBoxPrice = totalBoxPrice;
        }

        public BigDecimal getTotalPrice() {
            return totalPrice;
        }

        public void setTotalPrice(BigDecimal totalPrice) {
            this.totalPrice = totalPrice;
        }

        public String getUnit() {
            return unit;
        }

        public void setUnit(String unit) {
            this.unit = unit;
        }
    }

    /**
     * paymentType is a plain int, and no method here compares it with defaultPayType on the
     * enclosing preview.
     */
    public static class PaymentsBean extends Entity{

        private String paymentExtraInfo;
        private String paymentName;
        private String paymentTip;
        private int paymentType;

        public String getPaymentExtraInfo() {
            return paymentExtraInfo;
        }

        public void setPaymentExtraInfo(String paymentExtraInfo) {
            this.paymentExtraInfo = paymentExtraInfo;
        }

        public String getPaymentName() {
            return paymentName;
        }

        public void setPaymentName(String paymentName) {
            this.paymentName = paymentName;
        }

        public String getPaymentTip() {
            return paymentTip;
        }

        public void setPaymentTip(String paymentTip) {
            this.paymentTip = paymentTip;
        }

        public int getPaymentType() {
            return paymentType;
        }

        public void setPaymentType(int paymentType) {
            this.paymentType = paymentType;
        }

    }
}
