/*
 * Response holder with a list of hot cities, each an id, a name and an is_show flag kept as a
 * string.
 */
package com.drabelio.DrabelioClient.bean;

import java.util.List;

/**
 * area/select_city 返回的热门城市。
 */
public class SelectCity {
    private List<HotListEntity> hot_list;

    public List<HotListEntity> getHot_list() {
        return hot_list;
    }

    /** 一个热门城市 */
    public static class HotListEntity {
        private String id;
        private String name;
        /**
         * is_show is a string flag, compared as text.
         */
        private String is_show;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getIs_show() {
            return is_show;
        }
    }
}
