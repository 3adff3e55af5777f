/*
 * Response holder for a list of shops with a status code. brief and member are typed Object so
 * that either JSON shape can be stored.
 */
package com.drabelio.DrabelioClient.bean;

import java.util.List;

/**
 * index/my_collect 与 index/search 返回的商户列表；没有会员的商户 member 为空字符串，否则为含 member_id、nickname、avatars 的对象。
 */
public class Collect {
    /**
     * status carries the server's result code alongside the list.
     */
    private int status;
    private List<ListEntity> list;

    public int getStatus() {
        return status;
    }

    public List<ListEntity> getList() {
        return list;
    }

    /** 一个商户 */
    public static class ListEntity {
        private String id;
        private String shop_name;
        private String thumb;
        private Object brief;
        private String city_name;
        /**
         * zans and collects are strings; parse them before doing arithmetic on them.
         */
        private String zans;
        private String collects;
        /**
         * Either a string or an object, so check its type with instanceof before reading
         * member_id, nickname or avatars.
         */
        private Object member;
        private String source;

        public String getId() {
            return id;
        }

        public String getShop_name() {
            return shop_name;
        }

        public String getThumb() {
            return thumb;
        }

        public Object getBrief() {
            return brief;
        }

        public String getCity_name() {
            return city_name;
        }

        public String getZans() {
            return zans;
        }

        public String getCollects() {
            return collects;
        }

        public Object getMember() {
            return member;
        }

        public String getSource() {
            return source;
        }
    }
}
