/*
 * Login response holder carrying the status, message, session identifier and member profile
 * fields, all read through getters.
 */
package com.drabelio.DrabelioClient.bean;

/**
 * member/login 的返回：会话 session_id 与会员资料。
 */
public class LoginBean {
    /**
     * status is the only numeric field.
     */
    private int status;
    private String msg;
    /**
     * uid and every profile field are strings, sex included, so compare them with equals.
     */
    private String uid;
    private String session_id;
    private String nickname;
    private String mobile;
    private String sex;
    private String avatars;
    private String signature;

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public String getUid() {
        return uid;
    }

    public String getSession_id() {
        return session_id;
    }

    public String getNickname() {
        return nickname;
    }

    public String getMobile() {
        return mobile;
    }

    public String getSex() {
        return sex;
    }

    public String getAvatars() {
        return avatars;
    }

    public String getSignature() {
        return signature;
    }
}
