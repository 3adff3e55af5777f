/*
 * Asks whether to switch to the city from location(), then maps that city name to a server area.
 * onCreate strips 市 and 县 from dingwei_city, shows the question and requests the area list.
 * Confirm looks up the stripped name in that list, and select saves the matching id and name to
 * shared preferences, sets result 1001 and finishes. Cancel just finishes.
 */
package com.drabelio.DrabelioClient.activitys;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.drabelio.DrabelioClient.R;
import com.drabelio.DrabelioClient.application.BaseActivity;
import com.drabelio.DrabelioClient.bean.Area;
import com.drabelio.DrabelioClient.utils.CommonUtil;
import com.drabelio.DrabelioClient.utils.SharedPreferenceUtil;

import org.xutils.view.annotation.ContentView;

/**
 * 定位获取的城市对话框
 */

@ContentView(R.layout.activity_lbscity)
public class LBSCityActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Null until get_area succeeds; the confirm branch depends on it.
     */
    private Area mArea;//城市类
    private TextView tv_city;//提示信息

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // location() runs before dingwei_city is read, and replace drops every 市 or 县 in the name,
        // not only a trailing one; for example a name written X市 becomes X, which onClick then
        // compares with area names by exact equality.
        location();
        if (!CommonUtil.isNull(dingwei_city) && dingwei_city.contains("市")) {
            dingwei_city = dingwei_city.replace("市", "");
        }
        if (!CommonUtil.isNull(dingwei_city) && dingwei_city.contains("县")) {
            dingwei_city = dingwei_city.replace("县", "");
        }
        tv_city = (TextView) findViewById(R.id.tv_city);
        tv_city.setText("您目前所在的城市是 " + dingwei_city + "，是否要切换到 " + dingwei_city + "？");
        findViewById(R.id.btn_confir).setOnClickListener(this);
        findViewById(R.id.btn_cancel).setOnClickListener(this);

        getArea();
    }

    /**
     * 获取服务区域
     */
    private void getArea() {
        mApiClient.get_area(new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // Each successful reply overwrites mArea; a failed request leaves it as it was.
                mArea = gson.fromJson(responseInfo.getResult(), Area.class);
            }

            @Override
            public void onFailure(HttpException e, String s) {
                CommonUtil.myToastA(mActivity, "请检查网络");
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel://取消
                finish();
                break;
            case R.id.btn_confir: //确认
                // If confirm is tapped before get_area succeeds, or after it failed, the area list
                // is asked for again and the tap does nothing.
                if (mArea == null) {
                    getArea();
                    break;
                }
                // If no area name equals dingwei_city exactly, the loop ends without a match and
                // the screen stays open.
                for (int i = 0; i < mArea.getArea().size(); i++) {
                    if (dingwei_city.equals(mArea.getArea().get(i).getName())) {
                        // select finishes the activity, so the first matching name is taken.
                        select(mArea.getArea().get(i).getId(), mArea.getArea().get(i).getName());
                        break;
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * 切换城市
     *
     * @param area_id
     */
    private void select(String area_id, String area_name) {
        // Both keys are written before setResult and finish, so the saved city is in place by the
        // time this activity closes.
        SharedPreferenceUtil.getInstance(mActivity).putString("click_city", area_id);
        SharedPreferenceUtil.getInstance(mActivity).putString("click_cityName", area_name);
        setResult(1001);
        finish();
    }
}
