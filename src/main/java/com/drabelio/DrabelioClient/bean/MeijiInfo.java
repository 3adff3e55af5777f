/*
 * Member page response pairing one profile with a shop list that reuses ShopList.ListBean, giving
 * these shops the same fields as shop list entries.
 */
package com.drabelio.DrabelioClient.bean;

import java.util.List;

/**
 * index/ucenter 返回的会员主页：会员资料和他推荐的商户。
 */
public class MeijiInfo {
    private MemberBean member;
    private List<ShopList.ListBean> list;

    public MemberBean getMember() {
        return member;
    }

    public List<ShopList.ListBean> getList() {
        return list;
    }

    /** 会员资料 */
    public static class MemberBean {
        /**
         * Every profile field is a string with a getter only; no setter or constructor fills them
         * here.
         */
        private String nickname;
        private String avatars;
        private String signature;
        private String sex;
        private String pro_name;
        private String city_name;

        public String getNickname() {
            return nickname;
        }

        public String getAvatars() {
            return avatars;
        }

        public String getSignature() {
            return signature;
        }

        public String getSex() {
            return sex;
        }

        public String getPro_name() {
            return pro_name;
        }

        public String getCity_name() {
            return city_name;
        }
    }
}
