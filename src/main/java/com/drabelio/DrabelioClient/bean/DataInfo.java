/*
 * Holds app-wide mutable state as public static fields: the signed-in user's profile and session
 * values, the chosen and located city, map coordinates, and references to footer views shared
 * between screens. Any class can read or overwrite these at any time.
 */
package com.drabelio.DrabelioClient.bean;

import android.graphics.Bitmap;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.amap.api.maps.model.LatLng;
import com.drabelio.DrabelioClient.utils.CityList;

public class DataInfo {
    public static Bitmap BIT_HEAD;                                                           //头像
    public static ImageView TOP;                                                             //底部置顶
    public static ImageView JIA, CHENG;                                                      //底部增加和减少
    public static LinearLayout MLL_FOOTER;                                                   //底部工具栏

    public static String UID = "", SESSIONID = "", NICKNAME = "", MOBILE = "",
            AVATARS = "", SEX = "", SIGNATURE = "", PASSWORD = "", URI_GALLERY = "", IMG_PATH = "", MEMBERID = "";   //用户信息
    /**
     * The city defaults to ID 269 paired with the name Haikou until another city is stored.
     */
    public static String CITYID = "269", CITYNAME = "海口", FOLLOW_STATUS = "", DINGWEI_CITY = "";
    public static CityList CITY_LIST = new CityList();              //城市列表实体类
    public static String CITY_ID = "", PRO_ID = "", JIAXIANG = "", DINGBU = "";
    /**
     * These are boxed Doubles that start at 0.0, so a read before any location is stored gives 0.0
     * rather than null.
     */
    public static Double LAT = 0.0, LNG = 0.0;                    //经纬度
    public static String GEO_CITY = "", LOC_ADDRESS = "";

    /**
     * Fixed coordinate constant, kept apart from the mutable LAT and LNG.
     */
    public static final LatLng HAIKOU = new LatLng(20.0461035364, 110.1939961012);   //海口的地址
}
