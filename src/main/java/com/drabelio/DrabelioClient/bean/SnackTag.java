/*
 * Response holder for the snack search tags, each an id and a name, with a status code.
 */
package com.drabelio.DrabelioClient.bean;

import java.util.List;

/**
 * 小吃搜索标签：status 为 0 时 list 为全部标签。
 */
public class SnackTag {
    private int status;
    private List<ListEntity> list;

    public int getStatus() {
        return status;
    }

    public List<ListEntity> getList() {
        return list;
    }

    /** 一个标签 */
    public static class ListEntity {
        /**
         * id and name are both strings.
         */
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
