/*
 * Holds the taste list response: a status code and a list of entries, each an id and a name, all
 * strings.
 */
package com.drabelio.DrabelioClient.bean;

import java.util.List;

/**
 * memberv2/taste 返回的全部口味。
 */
public class Taste {
    private int status;
    /**
     * Stays null unless the response fills it.
     */
    private List<ListEntity> list;

    public int getStatus() {
        return status;
    }

    public List<ListEntity> getList() {
        return list;
    }

    /** 一种口味 */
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
