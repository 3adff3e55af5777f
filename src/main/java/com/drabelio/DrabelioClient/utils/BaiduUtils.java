/*
 * Location keeps arriving until stopLocation() is called, since the callback never stops the
 * client; each callback overwrites the stored values.
 */
package com.drabelio.DrabelioClient.utils;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;

/**
 * 百度定位：创建即开始定位，结果存入 "BaiduLocation"（erro_code、mLatitude、mLongitude、mCity、mAddr），
 * BaseActivity.location() 从那里读取。只在定位成功时写经纬度和城市，失败只更新错误码。
 */
public class BaiduUtils implements BDLocationListener {
	private static final String FILE = "BaiduLocation";
	private Context context;
	private LocationClient mLocationClient;
	private PreferenceHelper helper = new PreferenceHelper();

	public BaiduUtils(Context context) {
		// The application context is kept, so the running client does not hold on to an Activity.
		this.context = context.getApplicationContext();
		mLocationClient = new LocationClient(this.context);
		mLocationClient.registerLocationListener(this);
		mLocationClient.start();
	}

	@Override
	public void onReceiveLocation(BDLocation location) {
		// Written on every callback, so readers see the latest code even when the coordinates
		// below are older.
		helper.writeString(context, FILE, "erro_code", String.valueOf(location.getLocType()));
		// Only loc type 61 counts as success here; any other code leaves the last stored position
		// in place.
		if (location.getLocType() == 61) {
			helper.writeString(context, FILE, "mLatitude", String.valueOf(location.getLatitude()));
			helper.writeString(context, FILE, "mLongitude", String.valueOf(location.getLongitude()));
			helper.writeString(context, FILE, "mCity", location.getCity() == null ? "" : location.getCity());
			helper.writeString(context, FILE, "mAddr", location.getAddrStr() == null ? "" : location.getAddrStr());
		}
	}

	public void stopLocation() {
		mLocationClient.stop();
	}
}
