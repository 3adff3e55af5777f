/*
 * Stores and reads search history and saved city records through one xUtils DbManager. The manager
 * is opened once in a static block from the configuration of the NLCApplication instance, and
 * getInstance returns a single lazily created helper. Every method catches DbException and only
 * prints the stack trace, so callers never see a database failure. The two list readers return
 * null both on failure and when no rows exist.
 */
package com.drabelio.DrabelioClient.db;

import com.drabelio.DrabelioClient.app.NLCApplication;
import com.drabelio.DrabelioClient.bean.City;
import com.drabelio.DrabelioClient.bean.SearchHistory;

import java.util.List;

import org.xutils.DbManager;
import org.xutils.common.util.LogUtil;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;
import org.xutils.x;

public class DBHelper {

    private static DBHelper helper = null;
    private static DbManager dbManager;
    static {
        try {
            // If opening the database throws, dbManager stays null for the life of the class.
            dbManager = x.getDb(NLCApplication.getInstance().getDaoConfig());
        } catch (DbException e) {
            e.printStackTrace();
        }
    }
    /**
     * Shared, static builder that deletHistoryItem replaces on each call; deletCity builds its
     * own.
     */
    private static WhereBuilder whereBuilder = WhereBuilder.b();

    public static DBHelper getInstance() {
        if (helper == null)
            helper = new DBHelper();
        return helper;
    }

    private DBHelper() {
    }


    public void saveHistory(SearchHistory searchHistory) {
        try {
            dbManager.save(searchHistory);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public void deletHistoryItem(String name) {
        // Matches rows whose keyword column equals name exactly; every matching row is deleted.
        whereBuilder = WhereBuilder.b().and("keyword", "=", name);
        try {
            dbManager.delete(SearchHistory.class, whereBuilder);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public void deletHistory() {
        try {
            // Without a condition, this removes every SearchHistory row.
            dbManager.delete(SearchHistory.class);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public List<SearchHistory> getHistory() {
        List<SearchHistory> list = null;
        try {
            list = dbManager.selector(SearchHistory.class).findAll();
        } catch (DbException e) {
            e.printStackTrace();
        }
        // Maps an empty result to null, so callers must null-check: zero rows gives null, not an
        // empty list.
        return list != null && list.size() > 0 ? list : null;
    }

    public void saveCity(City city) {
        try {
            dbManager.save(city);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public List<City> getCity() {
        List<City> list = null;
        try {
            list = dbManager.selector(City.class).findAll();
        } catch (DbException e) {
            e.printStackTrace();
        }
        // Same rule as getHistory: no rows or a failed query both give null.
        return list != null && list.size() > 0 ? list : null;
    }

    public void deletCity(String city) {
        try {
            // Deletes every City row whose name column equals the argument. The log line runs only
            // if the delete did not throw.
            dbManager.delete(City.class, WhereBuilder.b().and("name", "=", city));
            LogUtil.e("删除");
        } catch (DbException e) {
            e.printStackTrace();
        }
    }
}
