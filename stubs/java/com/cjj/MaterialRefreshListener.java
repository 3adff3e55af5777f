/*
 * Stand-in for com.cjj's MaterialRefreshListener: told when a refresh starts (pulled or automatic).
 */
package com.cjj;

public abstract class MaterialRefreshListener {
    public abstract void onRefresh(MaterialRefreshLayout materialRefreshLayout);
}
