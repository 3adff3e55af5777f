/*
 * Database row for one keyword; the id is generated on insert, so the keyword constructor leaves
 * it unset.
 */
package com.drabelio.DrabelioClient.bean;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 搜索历史的数据库表：一行一个关键字。
 */
@Table(name = "search_history")
public class SearchHistory {
    /**
     * autoGen true lets the database assign id; no getter exposes it.
     */
    @Column(name = "id", isId = true, autoGen = true)
    private int id;
    @Column(name = "keyword")
    private String keyword;

    public SearchHistory() {
    }

    public SearchHistory(String keyword) {
        this.keyword = keyword;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }
}
