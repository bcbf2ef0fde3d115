/*
 * Lists the order lifecycle from cancelled through done, each stage with a numeric code, a short
 * label and a customer-facing description, and maps a stored code back to its constant by linear
 * search.
 */
package com.dorvono.peacebox.config;

public enum OrderFlowStatus {

    Cancel(-1, "订单取消", "订单已被取消"),
    Init(0, "订单创建", ""),
    WaitPay(1, "等待付款", "订单已提交，等待支付"),
    WaitConfirm(2, "等待接单", "订单已提交，等待商家接单"),
    WaitMeal(3, "等待出餐", "商家已接单，正在抓紧出餐"),
    WaitDelivery(4, "等待送达", "餐品已经在路上，请耐心等待哦"),
    Done(5, "订单完成", "餐品已经送达，欢迎您做出评价");

    private int value;
    private String memo;
    private String desc;

    OrderFlowStatus(int value, String memo, String desc) {
        this.value = value;
        this.memo = memo;
        this.desc = desc;
    }

    /**
     * 根据value获取订单状态，没有匹配时返回null
     */
    public static OrderFlowStatus getOrderStatusByValue(Integer value) {
        if (value != null) {
            for (OrderFlowStatus status : OrderFlowStatus.values()) {
                // Compares after unboxing; for example, 3 returns WaitMeal, while 7 matches
                // nothing and yields null.
                if (status.getValue() == value) return status;
            }
        }

        return null;
    }

    public String getDesc() {
        return desc;
    }

    public String getMemo() {
        return memo;
    }

    public int getValue() {
        return value;
    }
}
