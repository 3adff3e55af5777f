/*
 * Success screen that counts down three seconds and then closes itself. A background thread sleeps
 * one second per tick, decrements the shared count and posts message 1001. The main-thread handler
 * then rewrites the countdown label and calls finish once the count reaches zero.
 */
package com.drabelio.DrabelioClient.dashang;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.drabelio.DrabelioClient.R;
import com.drabelio.DrabelioClient.activitys.BaseActivity;

public class AwardSucceed extends BaseActivity{

    private static final String TAG = "AwardSucceed";

    private TextView tv_time;

    /**
     * Seconds remaining. It is decremented on the worker thread and read by the handler on the
     * main thread.
     */
    private int count = 3;

    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1001:
                    // Starting from 3, the ticks show 2, then 1, then 0. At 0 finish is requested,
                    // and the label is still set once more on the next line.
                    if (count == 0) {
                        finish();
                    }
                    tv_time.setText(count+ "秒后返回首页");
                    break;
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_award_succeed);
        tv_time = (TextView)findViewById(R.id.tv_time_ok);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The loop stops once count reaches 0, so exactly three messages are posted
                    // for a starting value of 3.
                    while (count > 0) {
                        Thread.sleep(1000);
                        count--;
                        Message message = Message.obtain();
                        message.what = 1001;
                        mHandler.sendMessage(message);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }
}
