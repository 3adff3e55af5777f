/*
 * pay() is the only entry point; each call starts one thread, whose result reaches the PayHandler
 * as message 1 with the raw result string as obj.
 */
package com.drabelio.DrabelioClient.pay.zhifubao;

import android.app.Activity;

import com.alipay.sdk.app.PayTask;
import com.drabelio.DrabelioClient.http.ApiClient;

/**
 * 支付宝支付：为服务端创建的订单号拼出订单信息，交给支付宝 PayTask，结果交给 PayHandler
 */
public class PayZhiFuBao {
    // 商户PID和收款账号
    public static final String PARTNER = "YOUR_ALIPAY_PARTNER";
    public static final String SELLER = "YOUR_ALIPAY_SELLER";

    private PayHandler handler;
    private Activity activity;

    public PayZhiFuBao(PayHandler handler, Activity activity) {
        this.handler = handler;
        this.activity = activity;
    }

    public void pay(String subject, String body, String price, String outTradeNo) {
        // Each value is wrapped in double quotes and joined with &, without escaping, so subject,
        // body and price must not contain a double quote; price goes into total_fee as given.
        final String orderInfo = "partner=\"" + PARTNER + "\"&seller_id=\"" + SELLER + "\""
                + "&out_trade_no=\"" + outTradeNo + "\"&subject=\"" + subject + "\"&body=\"" + body + "\""
                + "&total_fee=\"" + price + "\"&notify_url=\"" + ApiClient.ALIPAYNOTICE + "\""
                + "&service=\"mobile.securitypay.pay\"&payment_type=\"1\"&_input_charset=\"utf-8\"&it_b_pay=\"30m\"";
        // PayTask.pay 会阻塞，不能在主线程调用
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result = new PayTask(activity).pay(orderInfo, true);
                // Message what is 1; PayHandler reads only obj.
                handler.obtainMessage(1, result).sendToTarget();
            }
        }).start();
    }
}
