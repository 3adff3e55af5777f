/*
 * Carries one value, out_trade_no, which only a getter exposes.
 */
package com.drabelio.DrabelioClient.bean;

/**
 * alipay/create_pay_id 的返回：服务端创建的支付宝订单号
 */
public class AliCreateId {
    private String out_trade_no;

    public String getOut_trade_no() {
        return out_trade_no;
    }
}
