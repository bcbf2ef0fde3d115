/*
 * Carries what is needed to start one payment: seven fields for a WeChat PayReq and one Alipay
 * order string.
 */
package com.dorvono.peacebox.bean;

/**
 * Pay parameters from the server: the WeChat PayReq fields, or the Alipay order string.
 */
public class PayResultModel {
    /**
     * These seven Strings map one to one onto PayReq's appId, partnerId, prepayId, nonceStr,
     * timeStamp, packageValue and sign. timestamp is a String too, not a number.
     */
    private String appid;
    private String partnerid;
    private String prepayid;
    private String noncestr;
    private String timestamp;
    /**
     * The field is named packageValue because package is a reserved word in Java.
     */
    private String packageValue;
    private String sign;
    /**
     * The Alipay order arrives as one whole string; unlike the WeChat case, it is not split into
     * fields.
     */
    private String aliPayContent;

    public String getAppid() {
        return this.appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getPartnerid() {
        return this.partnerid;
    }

    public void setPartnerid(String partnerid) {
        this.partnerid = partnerid;
    }

    public String getPrepayid() {
        return this.prepayid;
    }

    public void setPrepayid(String prepayid) {
        this.prepayid = prepayid;
    }

    public String getNoncestr() {
        return this.noncestr;
    }

    public void setNoncestr(String noncestr) {
        this.noncestr = noncestr;
    }

    public String getTimestamp() {
        return this.timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getPackageValue() {
        return this.packageValue;
    }

    public void setPackageValue(String packageValue) {
        this.packageValue = packageValue;
    }

    public String getSign() {
        return this.sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getAliPayContent() {
        return this.aliPayContent;
    }

    public void setAliPayContent(String aliPayContent) {
        this.aliPayContent = aliPayContent;
    }
}
