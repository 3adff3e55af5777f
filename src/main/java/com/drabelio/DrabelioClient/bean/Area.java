/*
 * Response holder whose area list mixes provinces and cities, which parent_id tells apart; only
 * getters are provided.
 */
package com.drabelio.DrabelioClient.bean;

import java.util.List;

/**
 * area/all_area 返回的全部区域：省份 parent_id 为 "0"，城市的 parent_id 为所属省份 id，is_show 为 "1" 表示已开通。
 */
public class Area {
    private List<AreaEntity> area;

    public List<AreaEntity> getArea() {
        return area;
    }

    /** 一个省份或城市 */
    public static class AreaEntity {
        private String id;
        private String name;
        private String parent_id;
        /**
         * is_show is a string, so test it with equals against "1".
         */
        private String is_show;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getParent_id() {
            return parent_id;
        }

        public String getIs_show() {
            return is_show;
        }
    }
}
