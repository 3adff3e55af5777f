/*
 * Response holder with just a status code and a message, both read-only.
 */
package com.drabelio.DrabelioClient.bean;

/**
 * 操作结果（点赞、收藏、注册、绑定支付宝）：status 为 0 表示成功，1 表示已做过或失败，msg 为提示文字。
 */
public class HttpMessage {
    private int status;
    private String msg;

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }
}
