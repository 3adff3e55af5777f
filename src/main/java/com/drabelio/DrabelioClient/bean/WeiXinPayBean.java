/*
 * Carries one WeChat prepay order as five string fields with plain getters and setters, so every
 * value, the timestamp included, stays text and nothing here parses or checks it.
 */
package com.drabelio.DrabelioClient.bean;

/**
 * wxpay/unifiedorder 返回的微信预支付订单
 */
public class WeiXinPayBean {
    private String prepay_id;
    private String nonce_str;
    private String timestamp;
    private String packages;
    /**
     * Signature for the order; this class stores it without verifying it.
     */
    private String sign;

    public String getPrepay_id() {
        return prepay_id;
    }

    public void setPrepay_id(String prepay_id) {
        this.prepay_id = prepay_id;
    }

    public String getNonce_str() {
        return nonce_str;
    }

    public void setNonce_str(String nonce_str) {
        this.nonce_str = nonce_str;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getPackages() {
        return packages;
    }

    public void setPackages(String packages) {
        this.packages = packages;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }
}
