/*
 * Takes a single AMap location fix: the constructor starts the client, and the first callback,
 * successful or not, stores the result and then stops and destroys the client, so one instance
 * serves one fix only.
 */
package com.drabelio.DrabelioClient.map;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationListener;
import com.drabelio.DrabelioClient.bean.DataInfo;
import com.drabelio.DrabelioClient.utils.SharedPreferenceUtil;

import org.xutils.common.util.LogUtil;

/**
 * 高德定位：定位一次，把城市、经纬度、地址存到 DataInfo，城市另存到偏好 "dignwei"
 */
public class GaoLocUtils implements AMapLocationListener {

	private final Context context;
	private final AMapLocationClient mLocationClient;

	public GaoLocUtils(Context context) {
		this.context = context.getApplicationContext();
		mLocationClient = new AMapLocationClient(this.context);
		mLocationClient.setLocationListener(this);
		mLocationClient.startLocation();
	}

	@Override
	public void onLocationChanged(AMapLocation location) {
		// Error code 0 marks success; only then are the static DataInfo fields and the preference
		// written.
		if (location != null && location.getErrorCode() == 0) {
			DataInfo.LAT = location.getLatitude();
			DataInfo.LNG = location.getLongitude();
			DataInfo.GEO_CITY = location.getCity();
			DataInfo.LOC_ADDRESS = location.getAddress();
			SharedPreferenceUtil.getInstance(context).putString("dignwei", location.getCity());
		} else if (location != null) {
			LogUtil.e("定位失败：" + location.getErrorCode() + " " + location.getErrorInfo());
		}
		// Runs even after a failure or a null location, so no retry follows.
		mLocationClient.stopLocation();
		mLocationClient.onDestroy();
	}
}
