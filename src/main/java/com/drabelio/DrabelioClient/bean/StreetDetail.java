/*
 * Snack street response: the street's name, picture, address and text fields, plus the snacks on
 * it, each a search-result entry extended with two counts.
 */
package com.drabelio.DrabelioClient.bean;

import java.util.List;

/**
 * 小吃街详情：data 为街道本身，snack_list 为这条街上的小吃。
 */
public class StreetDetail {
    /**
     * status is the numeric result code.
     */
    private int status;
    private Data data;
    private List<SnackListEntity> snack_list;

    public int getStatus() {
        return status;
    }

    public Data getData() {
        return data;
    }

    public List<SnackListEntity> getSnack_list() {
        return snack_list;
    }

    /** 小吃街 */
    public static class Data {
        private String street_name;
        private String thumb;
        private String address;
        private String tuijian;
        private String brief;

        public String getStreet_name() {
            return street_name;
        }

        public String getThumb() {
            return thumb;
        }

        public String getAddress() {
            return address;
        }

        public String getTuijian() {
            return tuijian;
        }

        public String getBrief() {
            return brief;
        }
    }

    /** 街上的一道小吃：搜索结果的字段，另带赞数和收藏数 */
    public static class SnackListEntity extends SnackSouResult.ListEntity {
        /**
         * zan_count and like_count are strings; parse them before arithmetic.
         */
        private String zan_count;
        private String like_count;

        public String getZan_count() {
            return zan_count;
        }

        public String getLike_count() {
            return like_count;
        }
    }
}
