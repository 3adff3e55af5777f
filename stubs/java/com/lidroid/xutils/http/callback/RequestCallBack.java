/*
 * Stand-in for xUtils 2's RequestCallBack (com.lidroid.xutils.http.callback). The requests themselves run
 * through xUtils3 (x.http()); asCommonCallback() hands xUtils3's answer (the body as text) on to this callback,
 * on the main thread. xUtils3 reads the result type from the callback's class, so that one names String.
 */
package com.lidroid.xutils.http.callback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

import org.xutils.common.Callback;

public abstract class RequestCallBack<T> {

    public abstract void onSuccess(ResponseInfo<T> responseInfo);

    public abstract void onFailure(HttpException error, String msg);

    @SuppressWarnings("unchecked")
    public Callback.CommonCallback<String> asCommonCallback() {
        return new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // Always the body text, whatever T is; xUtils 2 handed downloads a File.
                RequestCallBack.this.onSuccess((ResponseInfo<T>) new ResponseInfo<Object>(result));
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                onFailure(new HttpException(ex), ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        };
    }
}
