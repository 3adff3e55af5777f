/*
 * One holder serves several responses, so thumb or url may be absent for calls that do not return
 * them.
 */
package com.drabelio.DrabelioClient.bean;

/**
 * 通用返回：status 为 0 表示成功，msg 为提示文字；启动页广告带 thumb，头像上传带 url。
 */
public class HttpBean {
    private int status;
    private String msg;
    private String thumb;
    private String url;

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public String getThumb() {
        return thumb;
    }

    public String getUrl() {
        return url;
    }
}
