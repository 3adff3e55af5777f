/*
 * Search response for snacks or signature dishes; each hit has an id, title, description,
 * thumbnail and a list of tag names, all as plain strings.
 */
package com.drabelio.DrabelioClient.bean;

import java.util.List;

/**
 * 小吃或招牌菜搜索结果：status 为 0 时 list 为结果，否则 msg 为提示。
 */
public class SnackSouResult {
    private int status;
    private String msg;
    private List<ListEntity> list;

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public List<ListEntity> getList() {
        return list;
    }

    /** 一条结果，taglist 为它的标签名 */
    public static class ListEntity {
        private String id;
        private String title;
        /**
         * The field and getter are spelled discription, so readers must use getDiscription.
         */
        private String discription;
        private String thumb;
        /**
         * Tag names only; tag ids are not carried here.
         */
        private List<String> taglist;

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

        public List<String> getTaglist() {
            return taglist;
        }
    }
}
