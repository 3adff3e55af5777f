/*
 * Runs the splash screen: it goes fullscreen, saves the area list reply under the preference key
 * area, creates GaoLocUtils, and asks getStart for an advert image that replaces the default frame
 * when the reply status is 0. Three seconds after onCreate, startHandler receives message 1 and
 * opens MainActivity or GuideActivity depending on the guide preference. Meanwhile iv_content
 * fades out, switches to start_content2 and fades back in. The only handler cleared in onDestroy
 * is startHandler.
 */
package com.drabelio.DrabelioClient.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.drabelio.DrabelioClient.R;
import com.drabelio.DrabelioClient.app.NLCApplication;
import com.drabelio.DrabelioClient.bean.HttpBean;
import com.drabelio.DrabelioClient.guide.GuideActivity;
import com.drabelio.DrabelioClient.http.ApiClient;
import com.drabelio.DrabelioClient.map.GaoLocUtils;
import com.drabelio.DrabelioClient.utils.AnimationController;
import com.drabelio.DrabelioClient.utils.SharedPreferenceUtil;

import org.xutils.common.Callback;
import org.xutils.x;

public class StartActivity extends Activity {
    private FrameLayout mFL_init;
    private ImageView iv_adv;
    AnimationController animation = new AnimationController();
    private ImageView iv_content;
    private long start, end;

    /**
     * Handles only message 1; only a guide value of exactly 1001 leads to MainActivity and any
     * other stored value to GuideActivity, and both paths finish the splash so Back does not
     * return to it.
     */
    Handler startHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    if (SharedPreferenceUtil.getInstance(StartActivity.this).getInt("guide") == 1001) {
                        startActivity(new Intent(StartActivity.this, MainActivity.class));
                        finish();
                    } else {
                        startActivity(new Intent(StartActivity.this, GuideActivity.class));
                        finish();
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int flag = WindowManager.LayoutParams.FLAG_FULLSCREEN;
        Window window = getWindow();
        window.setFlags(flag, flag);
        setContentView(R.layout.activity_start);

        // The raw response body is saved as is; errors are ignored, so any area value saved by an
        // earlier launch stays in place.
        ApiClient.getInstance(this).get_area(new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                SharedPreferenceUtil.getInstance(NLCApplication.context).putString("area", result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
        // Any exception from creating GaoLocUtils is dropped so the splash and its timer still
        // start.
        try {
            new GaoLocUtils(StartActivity.this);
        } catch (Exception e) {

        }
        iv_adv = (ImageView) findViewById(R.id.iv_adv);
        mFL_init = (FrameLayout) findViewById(R.id.mFL_init);
        iv_content = (ImageView) findViewById(R.id.iv_content);
        getAdv();
        start = System.currentTimeMillis();
        end = System.currentTimeMillis();
        // Navigation is on a fixed timer and does not wait for the advert or area requests to
        // finish; leaving the splash first cancels it.
        startHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startHandler.sendEmptyMessage(1);
            }
        }, 3000L);
        animation.fadeOut(iv_content, 2000, 0);
        // Posted at 2000 ms to match the fade-out length, so the image swaps once it has faded
        // out, and the 1000 ms fade-in ends around the 3000 ms navigation.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                iv_content.setImageResource(R.mipmap.start_content2);
                animation.fadeIn(iv_content, 1000, 0);
            }
        }, 2000L);

    }

    private void getAdv() {
        ApiClient.getInstance(StartActivity.this).getStart(new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // Status 0 shows the thumb image and hides mFL_init; any other status, like
                // onError, keeps mFL_init visible and the advert hidden.
                HttpBean httpBean = new Gson().fromJson(result, HttpBean.class);
                if (httpBean.getStatus() == 0) {
                    x.image().bind(iv_adv, httpBean.getThumb());
                    iv_adv.setVisibility(View.VISIBLE);
                    mFL_init.setVisibility(View.GONE);
                } else {
                    iv_adv.setVisibility(View.GONE);
                    mFL_init.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                iv_adv.setVisibility(View.GONE);
                mFL_init.setVisibility(View.VISIBLE);
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A null token removes every pending message and posted Runnable on startHandler,
        // including the delayed Runnable that sends message 1.
        startHandler.removeCallbacksAndMessages(null);
    }
}
