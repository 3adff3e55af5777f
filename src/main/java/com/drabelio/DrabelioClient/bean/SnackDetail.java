/*
 * Snack detail response with three parts: the snack itself, which extends ZhaopaiDetail.Data with
 * a share picture; the members who liked it; and the shops recommended for it, each with the
 * recommending member's details.
 */
package com.drabelio.DrabelioClient.bean;

import java.util.List;

/**
 * 小吃详情：data 为小吃本身（is_zan/is_like 为 1 表示当前用户已赞/已收藏），member_list 为点赞的用户，shop_list 为吃货推荐的店铺。
 */
public class SnackDetail {
    /**
     * status is the numeric result code; data and both lists are read through getters only.
     */
    private int status;
    private Data data;
    private List<MemberListEntity> member_list;
    private List<ShopListEntity> shop_list;

    public int getStatus() {
        return status;
    }

    public Data getData() {
        return data;
    }

    public List<MemberListEntity> getMember_list() {
        return member_list;
    }

    public List<ShopListEntity> getShop_list() {
        return shop_list;
    }

    /** 小吃：招牌菜的字段，另带分享图 */
    public static class Data extends ZhaopaiDetail.Data {
        /**
         * Inherits every field and getter of ZhaopaiDetail.Data and adds only share_pic.
         */
        private String share_pic;

        public String getShare_pic() {
            return share_pic;
        }
    }

    /** 推荐的店铺和推荐人 */
    public static class ShopListEntity {
        private String id;
        private String shop_name;
        private String thumb;
        private String address;
        /**
         * member_id, nickname and avatars describe the member who recommended the shop, not the
         * shop itself.
         */
        private String member_id;
        private String nickname;
        private String avatars;
        private String area;
        private String liyou;

        public String getId() {
            return id;
        }

        public String getShop_name() {
            return shop_name;
        }

        public String getThumb() {
            return thumb;
        }

        public String getAddress() {
            return address;
        }

        public String getMember_id() {
            return member_id;
        }

        public String getNickname() {
            return nickname;
        }

        public String getAvatars() {
            return avatars;
        }

        public String getArea() {
            return area;
        }

        public String getLiyou() {
            return liyou;
        }
    }

    /** 点赞的用户 */
    public static class MemberListEntity {
        /**
         * id here is the member's id; nickname and avatars are for display.
         */
        private String id;
        private String nickname;
        private String avatars;

        public String getId() {
            return id;
        }

        public String getNickname() {
            return nickname;
        }

        public String getAvatars() {
            return avatars;
        }
    }
}
