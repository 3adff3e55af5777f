/*
 * Stand-in for xUtils 2's RequestCallBack (com.lidroid.xutils.http.callback). The requests themselves run
 * through xUtils3 (x.http()); asCommonCallback() hands xUtils3's answer on to this callback, on the main thread.
 */
package com.lidroid.xutils.http.callback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

import org.xutils.common.Callback;

public abstract class RequestCallBack<T> {

    public abstract void onSuccess(ResponseInfo<T> responseInfo);

    public abstract void onFailure(HttpException error, String msg);

    public Callback.CommonCallback<T> asCommonCallback() {
        return new Callback.CommonCallback<T>() {
            @Override
            public void onSuccess(T result) {
                RequestCallBack.this.onSuccess(new ResponseInfo<T>(result));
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
