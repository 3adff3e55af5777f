/*
 * Response holder with one list of categories, each an id and a name, read through getters only.
 */
package com.drabelio.DrabelioClient.bean;

import java.util.List;

/**
 * index/cate 返回的分类，首页每个分类一个标签页。
 */
public class HomeCate {
    private List<ListEntity> list;

    public List<ListEntity> getList() {
        return list;
    }

    /** 一个分类 */
    public static class ListEntity {
        private String id;
        private String name;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
