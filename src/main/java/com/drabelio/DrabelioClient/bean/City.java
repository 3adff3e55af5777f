/*
 * Database row and plain bean for a city. With autoGen false, xUtils does not assign the id, so it
 * must be set before saving.
 */
package com.drabelio.DrabelioClient.bean;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 城市（区域里的一项）；也是常去城市的数据库表，以城市 id 为主键。
 */
@Table(name = "city")
public class City {
    /**
     * Two saves with the same id refer to the same row, since id is the primary key.
     */
    @Column(name = "id", isId = true, autoGen = false)
    private String id;
    @Column(name = "parent_id")
    private String parent_id;
    @Column(name = "name")
    private String name;
    @Column(name = "is_show")
    private String is_show;

    public City() {
    }

    /**
     * Leaves is_show null; set it separately when needed.
     */
    public City(String id, String parent_id, String name) {
        this.id = id;
        this.parent_id = parent_id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getParent_id() {
        return parent_id;
    }

    public void setParent_id(String parent_id) {
        this.parent_id = parent_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIs_show() {
        return is_show;
    }

    public void setIs_show(String is_show) {
        this.is_show = is_show;
    }
}
