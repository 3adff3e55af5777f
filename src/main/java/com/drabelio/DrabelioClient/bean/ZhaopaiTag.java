/*
 * Models the search tag response as three lists that share one entry shape, an id and a name.
 */
package com.drabelio.DrabelioClient.bean;

import java.util.List;

/**
 * 招牌菜搜索标签：菜系、分类、口味三组。
 */
public class ZhaopaiTag {
    private int status;
    private List<CaixiEntity> caixi;
    private List<FenleiEntity> fenlei;
    private List<KouweiEntity> kouwei;

    public int getStatus() {
        return status;
    }

    public List<CaixiEntity> getCaixi() {
        return caixi;
    }

    public List<FenleiEntity> getFenlei() {
        return fenlei;
    }

    public List<KouweiEntity> getKouwei() {
        return kouwei;
    }

    /** 菜系 */
    public static class CaixiEntity {
        /**
         * FenleiEntity and KouweiEntity inherit both fields, so they differ from CaixiEntity only
         * by type, which keeps each list separately typed.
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

    /** 分类 */
    public static class FenleiEntity extends CaixiEntity {
    }

    /** 口味 */
    public static class KouweiEntity extends CaixiEntity {
    }
}
