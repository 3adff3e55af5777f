// Stand-in for Alipay's PayTask (Alipay's SDK is not served on Maven Central). There is no Alipay
// wallet here, so every order it is handed ends unpaid (resultStatus 4000). Only a test's own call
// to answerNextPaid() makes the next valid order answer paid (9000). Like the real one, pay() blocks
// and must not run on the main thread.
package com.alipay.sdk.app;

import android.app.Activity;
import android.os.Looper;

public class PayTask {
    private static boolean nextPaid;

    public PayTask(Activity activity) {
    }

    /** Test hook: the next valid order is answered as paid. */
    public static synchronized void answerNextPaid() {
        nextPaid = true;
    }

    public String pay(String orderInfo, boolean isShowPayLoading) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException("PayTask.pay must not run on the main thread");
        }
        boolean valid = orderInfo != null && orderInfo.contains("out_trade_no=\"")
                && orderInfo.contains("total_fee=\"") && !orderInfo.contains("out_trade_no=\"\"");
        boolean paid;
        synchronized (PayTask.class) {
            paid = valid && nextPaid;
            if (paid) {
                nextPaid = false;
            }
        }
        if (!valid) {
            return "resultStatus={4001};memo={订单参数错误};result={}";
        }
        if (paid) {
            return "resultStatus={9000};memo={};result={" + orderInfo + "&success=\"true\"}";
        }
        // Always unpaid unless answerNextPaid ran. The real SDK reports the user's actual outcome.
        return "resultStatus={4000};memo={订单支付失败};result={}";
    }
}
