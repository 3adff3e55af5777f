/*
 * Groups stateless static helpers; the two getDistance overloads take the Baidu and AMap LatLng
 * types and share one spherical distance formula.
 */
package com.drabelio.DrabelioClient.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.amap.api.maps.model.LatLng;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 常用工具：判空、提示、网络、单位换算、时间、距离
 */
public class CommonUtil {
    private static final double EARTH_RADIUS = 6378137.0;

    public static boolean isNull(String str) {
        // True for null, for blank text, and for the exact text "null" (not "NULL").
        return str == null || str.trim().length() == 0 || "null".equals(str);
    }

    public static void myToastA(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static int dip2px(Context context, float dpValue) {
        // Adding 0.5 before the cast rounds the result: 3dp at density 1.5 is 4.5, and adding 0.5
        // gives 5px.
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** type 5: 年-月-日 */
    public static String longToTime(long time, int type) {
        // Any type other than 5 gives date and time; a new formatter on each call avoids sharing
        // SimpleDateFormat, which is not thread-safe, and the device's default time zone applies.
        String pattern = type == 5 ? "yyyy-MM-dd" : "yyyy-MM-dd HH:mm:ss";
        return new SimpleDateFormat(pattern).format(new Date(time));
    }

    /** 两点间的距离，米 */
    public static double getDistance(com.baidu.mapapi.model.LatLng start, com.baidu.mapapi.model.LatLng end) {
        return distance(start.latitude, start.longitude, end.latitude, end.longitude);
    }

    /** 距离文字：不足 1 公里显示米，否则显示一位小数的公里 */
    public static String getDistance(LatLng start, double longitude, double latitude) {
        // Mind the order: longitude comes before latitude for the second point.
        double meters = distance(start.latitude, start.longitude, latitude, longitude);
        if (meters < 1000) {
            // Truncates, so 999.9 m shows as 999m, while 1234 m falls through to 1.2km.
            return (int) meters + "m";
        }
        return new DecimalFormat("0.0").format(meters / 1000) + "km";
    }

    private static double distance(double lat1, double lng1, double lat2, double lng2) {
        double radLat1 = Math.toRadians(lat1);
        double radLat2 = Math.toRadians(lat2);
        double a = radLat1 - radLat2;
        double b = Math.toRadians(lng1) - Math.toRadians(lng2);
        // Haversine formula with the equatorial radius in metres; two points one degree of
        // latitude apart give about 111319 m, shown as 111.3km.
        double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)
                + Math.cos(radLat1) * Math.cos(radLat2) * Math.pow(Math.sin(b / 2), 2)));
        return s * EARTH_RADIUS;
    }
}
