/*
 * Shows a shop's position on an AMap map. The latitude and longitude extras centre the camera at
 * zoom 16 and place a marker titled with the location extra, which is also shown in the text
 * below. The MapView's lifecycle is forwarded from onCreate and onDestroy.
 */
package com.drabelio.DrabelioClient.activitys;

import android.os.Bundle;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.drabelio.DrabelioClient.R;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 商户位置：详情页 map:// 链接传来的经纬度（latitude、longitude）在地图上标出，下方显示地址（location）
 */
@ContentView(R.layout.activity_location)
public class LocationActivity extends BaseActivity {

    @ViewInject(R.id.mMapView)
    private MapView mMapView;
    @ViewInject(R.id.tv_location)
    private TextView tv_location;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActionbar().setOnClickFinish(mActivity);
        setTitle(R.string.shop_location);
        // The map view gets the saved state before its map is used.
        mMapView.onCreate(savedInstanceState);
        String location = getIntent().getStringExtra("location");
        // Missing coordinates default to 0, 0.
        LatLng latLng = new LatLng(getIntent().getDoubleExtra("latitude", 0), getIntent().getDoubleExtra("longitude", 0));
        AMap aMap = mMapView.getMap();
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 16));
        aMap.addMarker(new MarkerOptions().position(latLng).title(location));
        tv_location.setText(location);
    }

    @Override
    protected void onDestroy() {
        // The map view is torn down before the activity's own onDestroy runs.
        mMapView.onDestroy();
        super.onDestroy();
    }
}
