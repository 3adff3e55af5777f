/*
 * Shows a fixed explanation of 存粮: onCreate links the action bar to mActivity and sets its title,
 * then fills the injected text view with hard-coded text saying one 两 of 存粮 equals one point.
 */
package com.drabelio.DrabelioClient.activitys;

import android.os.Bundle;
import android.widget.TextView;

import com.drabelio.DrabelioClient.R;
import com.drabelio.DrabelioClient.application.BaseActivity;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 存粮说明
 */
@ContentView(R.layout.activity_cunliang)
public class CunliangActivity extends BaseActivity {
    @ViewInject(R.id.tv_cunliang)
    private TextView tv_cunliang;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActionbar().setOnClickFinish(mActivity);
        getActionbar().getTitle().setText("什么是存粮");
        tv_cunliang.setText("存粮即积分。\n单位为“两”，1两等于1个积分。\n存粮可以用于兑换相应的礼品或服务。");
    }
}
