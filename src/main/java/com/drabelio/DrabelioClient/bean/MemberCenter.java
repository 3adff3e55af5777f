/*
 * Profile response holder whose fields, provision included, are all strings read through getters.
 */
package com.drabelio.DrabelioClient.bean;

/**
 * member/member_center 返回的个人资料；provision 为存粮（积分）。
 */
public class MemberCenter {
    /**
     * The field is spelled mebmer_id, and its getter keeps that spelling, so code must read it
     * through getMebmer_id.
     */
    private String mebmer_id;
    private String nickname;
    private String avatars;
    private String sex;
    private String signature;
    /**
     * provision is a string; parse it before using it as a number.
     */
    private String provision;
    private String pro_name;
    private String city_name;

    public String getMebmer_id() {
        return mebmer_id;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatars() {
        return avatars;
    }

    public String getSex() {
        return sex;
    }

    public String getSignature() {
        return signature;
    }

    public String getProvision() {
        return provision;
    }

    public String getPro_name() {
        return pro_name;
    }

    public String getCity_name() {
        return city_name;
    }
}
