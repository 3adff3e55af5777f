/*
 * Shows the address passed in the "address" extra under the map screen's title, and lets the
 * action bar's back control close the screen.
 */
package com.drabelio.DrabelioClient.activitys;

import android.os.Bundle;
import android.widget.TextView;

import com.drabelio.DrabelioClient.R;
import com.drabelio.DrabelioClient.application.BaseActivity;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 百度地图：在地图上标出传入的地址（extra "address"）
 */
@ContentView(R.layout.activity_baidu_map)
public class BaiduMapActivity extends BaseActivity {
    @ViewInject(R.id.tv_map_address)
    private TextView tv_address;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The action bar's back control finishes this activity.
        getActionbar().setOnClickFinish(mActivity);
        setTitle(R.string.map_title);
        // A missing extra gives null, which leaves the text view empty.
        tv_address.setText(getIntent().getStringExtra("address"));
    }
}
