/*
 * Groups the status code, the dish in Data, and two lists whose entry types extend SnackDetail's,
 * so code written for SnackDetail entries also accepts these. Fields the response omits keep Java
 * defaults: null for strings and lists, 0 for ints.
 */
package com.drabelio.DrabelioClient.bean;

import java.util.List;

/**
 * 招牌菜详情：结构同小吃详情，推荐的店铺另带经纬度。
 */
public class ZhaopaiDetail {
    private int status;
    private Data data;
    private List<MemberListEntity> member_list;
    /**
     * Null, not empty, when the response carries no shop_list.
     */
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

    /** 招牌菜 */
    public static class Data {
        private String id;
        private String title;
        private String discription;
        private String thumb;
        private String content;
        /**
         * An int, unlike the counts below, which are strings and need parsing before any
         * arithmetic.
         */
        private int is_zan;
        private int is_like;
        private String zan_count;
        private String like_count;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getDiscription() {
            return discription;
        }

        public String getThumb() {
            return thumb;
        }

        public String getContent() {
            return content;
        }

        public int getIs_zan() {
            return is_zan;
        }

        public int getIs_like() {
            return is_like;
        }

        public String getZan_count() {
            return zan_count;
        }

        public String getLike_count() {
            return like_count;
        }
    }

    /** 推荐的店铺和推荐人，另带店铺坐标 */
    public static class ShopListEntity extends SnackDetail.ShopListEntity {
        /**
         * Coordinates are strings; parse them to double before passing them to
         * CommonUtil.getDistance, which takes longitude before latitude.
         */
        private String latitude;
        private String longitude;

        public String getLatitude() {
            return latitude;
        }

        public String getLongitude() {
            return longitude;
        }
    }

    /** 点赞的用户 */
    public static class MemberListEntity extends SnackDetail.MemberListEntity {
    }
}
