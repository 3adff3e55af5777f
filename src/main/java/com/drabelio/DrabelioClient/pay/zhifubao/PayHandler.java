/*
 * Turns an Alipay result string delivered as msg.obj into one of three callbacks, which subclasses
 * implement and which run on the main thread.
 */
package com.drabelio.DrabelioClient.pay.zhifubao;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * 接收支付宝支付结果，按 resultStatus 分发：9000 成功，8000 结果确认中，其它为失败
 */
public abstract class PayHandler extends Handler {

    // 界面创建时（attach 之前）就会构造，所以直接用主线程 Looper
    public PayHandler(Activity activity) {
        // The main Looper makes the callbacks run on the UI thread even though PayZhiFuBao sends
        // its message from a worker thread.
        super(Looper.getMainLooper());
    }

    @Override
    public void handleMessage(Message msg) {
        String status = resultStatus((String) msg.obj);
        if ("9000".equals(status)) {
            success();
        } else if ("8000".equals(status)) {
            waitHandler();
        } else {
            fail();
        }
    }

    /** 支付宝返回形如 resultStatus={9000};memo={...};result={...} */
    private static String resultStatus(String result) {
        // A null result, or one without a resultStatus part, yields an empty status and so goes to
        // fail().
        if (result == null) {
            return "";
        }
        for (String part : result.split(";")) {
            if (part.startsWith("resultStatus={") && part.endsWith("}")) {
                // Strips the wrapper: resultStatus={8000} becomes 8000.
                return part.substring("resultStatus={".length(), part.length() - 1);
            }
        }
        return "";
    }

    /** 支付结果确认中 */
    public abstract void waitHandler();

    public abstract void success();

    public abstract void fail();
}
