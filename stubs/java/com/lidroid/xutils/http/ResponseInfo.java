/*
 * Stand-in for xUtils 2's ResponseInfo (com.lidroid.xutils.http): carries the body of a finished request.
 */
package com.lidroid.xutils.http;

public final class ResponseInfo<T> {
    private final T result;

    public ResponseInfo(T result) {
        this.result = result;
    }

    public T getResult() {
        return result;
    }
}
