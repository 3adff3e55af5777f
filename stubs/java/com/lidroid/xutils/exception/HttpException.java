/*
 * Stand-in for xUtils 2's HttpException (com.lidroid.xutils.exception): the failure handed to
 * RequestCallBack.onFailure, wrapping the xUtils3 error it came from.
 */
package com.lidroid.xutils.exception;

public class HttpException extends Exception {
    public HttpException(Throwable cause) {
        super(cause);
    }
}
