/*
 * Group for a snack list, set once by the constructor with no setters: a name, a description and a
 * list whose element type is left open, so any item type fits.
 */
package com.drabelio.DrabelioClient.bean;

import java.util.List;

/**
 * 小吃列表的一组：组名、组说明和这一组的条目
 */
public class SnackTwo {
    private String name;
    private String discription;
    private List<?> list;

    public SnackTwo(String name, String discription, List<?> list) {
        this.name = name;
        this.discription = discription;
        this.list = list;
    }

    public String getName() {
        return name;
    }

    public String getDiscription() {
        return discription;
    }

    public List<?> getList() {
        return list;
    }
}
