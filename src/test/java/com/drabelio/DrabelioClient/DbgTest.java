package com.drabelio.DrabelioClient;

import android.database.Cursor;
import com.drabelio.DrabelioClient.bean.City;
import com.drabelio.DrabelioClient.db.DBHelper;
import com.drabelio.DrabelioClient.app.NLCApplication;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.SQLiteMode;
import org.xutils.x;

@RunWith(RobolectricTestRunner.class)
@SQLiteMode(SQLiteMode.Mode.LEGACY)
@Config(shadows = JdbcSqliteShadow.class)
public class DbgTest {
    void dump(String tag) {
        java.util.List<City> l = DBHelper.getInstance().getCity();
        System.out.print("DBG " + tag + ":");
        for (int i = 0; l != null && i < l.size(); i++) System.out.print(" " + l.get(i).getId() + "/" + l.get(i).getName());
        System.out.println();
    }
    @Test
    public void t1() throws Exception {
        City c = new City("269", "21", "海口"); c.setIs_show("1");
        DBHelper.getInstance().saveCity(c);
        dump("t1 after save");
        c = new City("270", "21", "三亚"); c.setIs_show("1");
        DBHelper.getInstance().saveCity(c);
        dump("t1 after save2");
        DBHelper.getInstance().deletCity("海口");
        dump("t1 after del");
    }
    @Test
    public void t2() throws Exception {
        dump("t2 start");
        City c = new City("271", "21", "琼海"); c.setIs_show("0");
        DBHelper.getInstance().saveCity(c);
        dump("t2 after save");
    }
}
