/*
 * Shop list response: a status code plus shop entries whose fields are mostly strings, counts and
 * coordinates included, while adv and member are maps so that an empty JSON object still parses.
 */
package com.drabelio.DrabelioClient.bean;

import java.util.List;
import java.util.Map;

/**
 * index/shop_list 返回的商户列表（MeijiInfo 的列表也用这个条目）；adv、member 为空时是 {}。
 */
public class ShopList {
    private int status;
    private List<ListBean> list;

    public int getStatus() {
        return status;
    }

    public List<ListBean> getList() {
        return list;
    }

    /** 一个商户 */
    public static class ListBean {
        private String id;
        private String shop_name;
        private String thumb;
        private String share_pic;
        private String cooking;
        private String money;
        private String zhishu;
        private String brief;
        private String zhuda;
        /**
         * is_top is a string flag, not a boolean.
         */
        private String is_top;
        /**
         * An entry without adv data gives an empty map, so check isEmpty before reading keys.
         */
        private Map<String, Object> adv;
        /**
         * member works the same way; values are plain Objects, so cast each one after reading it.
         */
        private Map<String, Object> member;
        private String source;
        /**
         * zans, collects and hits are strings; parse them before comparing or adding.
         */
        private String zans;
        private String collects;
        private String hits;
        /**
         * latitude and longitude are strings; parse them to double before placing them on a map,
         * as LocationActivity reads doubles from its extras.
         */
        private String latitude;
        private String longitude;
        private String city_name;

        public String getId() {
            return id;
        }

        public String getShop_name() {
            return shop_name;
        }

        public String getThumb() {
            return thumb;
        }

        public String getShare_pic() {
            return share_pic;
        }

        public String getCooking() {
            return cooking;
        }

        public String getMoney() {
            return money;
        }

        public String getZhishu() {
            return zhishu;
        }

        public String getBrief() {
            return brief;
        }

        public String getZhuda() {
            return zhuda;
        }

        public String getIs_top() {
            return is_top;
        }

        public Map<String, Object> getAdv() {
            return adv;
        }

        public Map<String, Object> getMember() {
            return member;
        }

        public String getSource() {
            return source;
        }

        public String getZans() {
            return zans;
        }

        public String getCollects() {
            return collects;
        }

        public String getHits() {
            return hits;
        }

        public String getLatitude() {
            return latitude;
        }

        public String getLongitude() {
            return longitude;
        }

        public String getCity_name() {
            return city_name;
        }
    }
}
