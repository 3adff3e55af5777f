/*
 * On start-up, stores the instance and application context in static fields, initialises xUtils
 * through x.Ext.init, and builds the database configuration that getDaoConfig hands out.
 */
package com.drabelio.DrabelioClient.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import org.xutils.DbManager;
import org.xutils.x;

import java.util.LinkedList;
import java.util.List;

/**
 * 应用入口：初始化 xUtils3，保存全局 context，记录打开的页面，提供本地数据库配置。
 */
public class NLCApplication extends Application {
    /**
     * Set in onCreate; null before the application has been created.
     */
    public static Context context;
    private static NLCApplication instance;
    /**
     * Activities passed to addActivity are appended in order.
     */
    private List<Activity> activityList = new LinkedList<Activity>();
    private DbManager.DaoConfig daoConfig;

    public static NLCApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        context = getApplicationContext();
        x.Ext.init(this);
        // 搜索历史和常用城市
        daoConfig = new DbManager.DaoConfig()
                .setDbName("drabelio.db")
                .setDbVersion(1);
    }

    public DbManager.DaoConfig getDaoConfig() {
        return daoConfig;
    }

    public void addActivity(Activity activity) {
        activityList.add(activity);
    }
}
