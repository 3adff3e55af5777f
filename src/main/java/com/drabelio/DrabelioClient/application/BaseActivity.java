/*
 * Base for screens that provides shared helpers: onCreate sets up the application object, xUtils
 * view injection, Gson, BitmapUtils and BaiduUtils, which stay null until super.onCreate runs.
 * Runtime permission requests store their callbacks by request id and run them from
 * onRequestPermissionsResult. Actionbar wrappers are cached by view id, and profile updates go
 * through ApiClient. A share dialog's buttons read the title, description, link and picture stored
 * by showShareDailog. Location and chosen-city values are read back from preferences into public
 * fields by location and click_city.
 */
package com.drabelio.DrabelioClient.application;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.mapapi.model.LatLng;
import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.drabelio.DrabelioClient.R;
import com.drabelio.DrabelioClient.app.NLCApplication;
import com.drabelio.DrabelioClient.bean.DataInfo;
import com.drabelio.DrabelioClient.exceptions.NotInitException;
import com.drabelio.DrabelioClient.http.ApiClient;
import com.drabelio.DrabelioClient.socialShare.SocialShareUtils;
import com.drabelio.DrabelioClient.utils.BaiduUtils;
import com.drabelio.DrabelioClient.utils.CommonUtil;
import com.drabelio.DrabelioClient.utils.PreferenceHelper;
import com.drabelio.DrabelioClient.utils.ShareDialog;
import com.drabelio.DrabelioClient.utils.SharedPreferenceUtil;
import com.drabelio.DrabelioClient.widget.Actionbar;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.x;

public abstract class BaseActivity extends FragmentActivity {
    public String dingwei_city, dingwei_addr;
    public BaiduUtils baiduUtils;
    protected NLCApplication nlcapplication;
    public BaseActivity mActivity;
    /**
     * Obtained while the activity object is being constructed, before onCreate has run.
     */
    public final ApiClient mApiClient = ApiClient.getInstance(this);
    /**
     * Callbacks are kept per request id and never removed, so a later request with the same id
     * replaces the allowable one.
     */
    private Map<Integer, Runnable> allowablePermissionRunnables = new HashMap<>();
    private Map<Integer, Runnable> disallowablePermissionRunnables = new HashMap<>();
    /**
     * Keyed by the action bar view's id and filled on first use by getActionbar(ViewGroup).
     */
    private SparseArray<Actionbar> mActionbars = new SparseArray<>();

    public Gson gson;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        nlcapplication = (NLCApplication) getApplication();
        mActivity = this;
        // Injection runs before the helpers are built; onDestroy depends on baiduUtils created
        // here.
        x.view().inject(mActivity);
        gson = new Gson();
        bitmapUtils = new BitmapUtils(mActivity);
        baiduUtils = new BaiduUtils(mActivity);

    }


    /**
     * 申请危险权限
     *
     * @param id
     * @param permission
     * @param allowableRunnable
     * @param disallowableRunnable
     */
    protected void requestPermission(int id, String permission,
                                     Runnable allowableRunnable, Runnable disallowableRunnable) {
        if (allowableRunnable == null) {
            throw new IllegalArgumentException("allowableRunnable == null");
        }

        allowablePermissionRunnables.put(id, allowableRunnable);
        // A null disallowableRunnable stores nothing, so a denial callback left by an earlier
        // request with the same id would still run.
        if (disallowableRunnable != null) {
            disallowablePermissionRunnables.put(id, disallowableRunnable);
        }

        // Below API 23 the allowable callback runs at once; from 23 it also runs at once when the
        // permission is already granted. Otherwise the answer arrives in
        // onRequestPermissionsResult, with id as the requestCode.
        if (Build.VERSION.SDK_INT >= 23) {
            int checkCallPhonePermission = ContextCompat.checkSelfPermission(getApplicationContext(), permission);
            if (checkCallPhonePermission != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{permission}, id);
            } else {
                allowableRunnable.run();
            }
        } else {
            allowableRunnable.run();
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only the first result is checked because requestPermission asks for a single permission;
        // an empty result array, as when the request is interrupted, is treated as a denial.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            Runnable allowRun = allowablePermissionRunnables.get(requestCode);
            if (allowRun != null) {
                allowRun.run();
            }
        } else {
            Runnable disallowRun = disallowablePermissionRunnables.get(requestCode);
            if (disallowRun != null) {
                disallowRun.run();
            }
        }
    }


    public String titleStr;
    public String discriptionStr;
    public String urlStr;
    public String picUrl;

    public Dialog shareDialog;
    public BitmapUtils bitmapUtils;

    public String mLocationErroCode, mLatitude, mLongitude;
    public String cityId, cityName;

    /**
     * 从缓存中取城市id
     */
    public void click_city() {
        cityId = SharedPreferenceUtil.getInstance(mActivity).getString("click_city");
        cityName = SharedPreferenceUtil.getInstance(mActivity).getString("click_cityName");
        // An empty or missing cached id falls back to a fixed default city id and name; a cached
        // id with no cached name keeps the name as read.
        if (cityId == null || "".equals(cityId)) {
            cityName = "海口";
            cityId = "269";
        }
    }

    /**
     * 获取ActionBar
     *
     * @return 返回默认ID的Actionbar
     */
    public Actionbar getActionbar() {
        return getActionbar(R.id.actionbar_layout);
    }

    /**
     * 获取Actionbar
     *
     * @param resid Actionbar资源ID
     * @return 返回Actionbar
     */
    public Actionbar getActionbar(int resid) {
        // Non-positive ids return null. A cached bar is returned directly; otherwise the view is
        // looked up and wrapped, and a missing view yields null.
        if (resid <= 0)
            return null;
        Actionbar bar = mActionbars.get(resid);
        if (bar == null) {
            bar = getActionbar((ViewGroup) findViewById(resid));
        }
        return bar;
    }

    /**
     * 获取Actionbar
     *
     * @param viewgroup Actionbar视图
     * @return 返回Actionbar
     */
    public Actionbar getActionbar(ViewGroup viewgroup) {
        if (viewgroup == null)
            return null;
        Actionbar bar = mActionbars.get(viewgroup.getId());
        if (bar == null) {
            // A NotInitException leaves the bar null and uncached, so the next call tries to build
            // it again.
            try {
                bar = new Actionbar(viewgroup);
                mActionbars.put(viewgroup.getId(), bar);
            } catch (NotInitException e) {
            }
        }
        return bar;
    }

    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        // The activity's title, not the title argument, is copied into the custom action bar's
        // title view, and super is not called.
        if (getActionbar() != null)
            getActionbar().getTitle().setText(getTitle());
    }

    public void modify() {
        // Sends the profile fields held in DataInfo; success is only logged and failure shows a
        // network toast.
        mApiClient.modify(DataInfo.SESSIONID, DataInfo.UID, DataInfo.NICKNAME, DataInfo.SIGNATURE,
                DataInfo.PASSWORD, DataInfo.SEX, DataInfo.PRO_ID,
                DataInfo.CITY_ID, new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        Log.e("modify——one", responseInfo.getResult());
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        CommonUtil.myToastA(mActivity, "请检查网络");
                    }
                });
    }

    public void modify(File file) {
        mApiClient.modify(DataInfo.SESSIONID, DataInfo.UID, DataInfo.NICKNAME, DataInfo.SIGNATURE,
                DataInfo.PASSWORD, DataInfo.SEX, file, new RequestCallBack<String>() {


                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        Log.e("modify", responseInfo.getResult());
                        try {
                            // A response without a url key still overwrites DataInfo.AVATARS with
                            // optString's default, while a body that is not JSON leaves it
                            // unchanged.
                            String picUrl = new JSONObject(responseInfo.getResult()).optString("url");
                            DataInfo.AVATARS = picUrl;
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {

                    }
                });
    }


    /**
     * 分享
     */

    View.OnClickListener shareButton = new View.OnClickListener() {
        // One ShareDialog instance is kept for the text-entry dialogs opened by the two weibo
        // buttons.
        ShareDialog contentDialog = new ShareDialog();

        @Override
        public void onClick(View v) {
            // Every branch dismisses shareDialog, so this listener only works once showShareDailog
            // has set that field and the share texts it reads.
            switch (v.getId()) {
                case R.id.btn_share_wxGroup:
                    // The WeChat shares are posted to mHandler as messages 1002 and 1001, so they
                    // run after this click handler returns.
                    shareDialog.dismiss();
                    mHandler.sendEmptyMessage(1002);
                    break;
                case R.id.btn_share_wx:
                    shareDialog.dismiss();
                    mHandler.sendEmptyMessage(1001);
                    break;
                case R.id.btn_share_sina:
                    shareDialog.dismiss();
                    contentDialog.showShareContentDialog(mActivity, discriptionStr, urlStr, 2);
                    break;
                case R.id.btn_share_qqweibo:
                    shareDialog.dismiss();
                    contentDialog.showShareContentDialog(mActivity, discriptionStr, urlStr, 1);
                    break;
                case R.id.btn_share_qq:
                    shareDialog.dismiss();
                    SocialShareUtils.qqFriendShare(mActivity, titleStr, discriptionStr, urlStr, picUrl);
                    break;
                case R.id.btn_share_more:
                    shareDialog.dismiss();
                    // The arguments are passed in this order: titleStr becomes the chooser title
                    // and the subject, and the text is discriptionStr followed by the link.
                    StartShareApp(mActivity, titleStr, titleStr, discriptionStr + " " + urlStr);
                    break;
                case R.id.btn_share_cancel:
                    shareDialog.dismiss();
                    break;
            }
        }
    };

    /**
     * Handler() binds to the looper of the thread creating the activity. Messages 1001 and 1002
     * differ only in the last weChatFriend argument.
     */
    public Handler mHandler = new Handler() {//创建消息处理器对象
        //处理消息
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1001:
                    SocialShareUtils.regToWx(mActivity);
                    SocialShareUtils.weChatFriend(mActivity, titleStr, discriptionStr, urlStr, picUrl, false);
                    break;
                case 1002:
                    SocialShareUtils.regToWx(mActivity);
                    SocialShareUtils.weChatFriend(mActivity, titleStr, discriptionStr, urlStr, picUrl, true);
                    break;
            }
        }
    };

    /**
     * The four values are stored before the dialog appears because the button listener and handler
     * read them at click time; a second call overwrites them and replaces shareDialog.
     */
    public void showShareDailog(String title, String discription, String url, String img_url) {
        this.titleStr = title;
        this.discriptionStr = discription;
        this.urlStr = url;
        this.picUrl = img_url;
        ShareDialog contentDialog = new ShareDialog();
        shareDialog = contentDialog.showShareDialog(mActivity, shareButton);
    }

    /**
     * Static, so any Context can use it; szChooserTitle titles the app chooser and title goes into
     * EXTRA_SUBJECT.
     */
    public static void StartShareApp(Context context, String szChooserTitle, String title, String msg) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_TEXT, msg);
        context.startActivity(Intent.createChooser(intent, szChooserTitle));
    }

    public LatLng start;

    /**
     * 定位
     */
    public void location() {
        // Reads the last stored fix from the BaiduLocation preferences instead of starting a new
        // location request.
        PreferenceHelper helper = new PreferenceHelper();
        mLocationErroCode = helper.readString(mActivity, "BaiduLocation", "erro_code");
        mLatitude = helper.readString(mActivity, "BaiduLocation", "mLatitude");
        mLongitude = helper.readString(mActivity, "BaiduLocation", "mLongitude");
        dingwei_city = helper.readString(mActivity, "BaiduLocation", "mCity");
        dingwei_addr = helper.readString(mActivity, "BaiduLocation", "mAddr");
        // start is replaced only when both coordinates are present, so otherwise it keeps its
        // earlier value, null at first; a stored value that is not a number makes parseDouble
        // throw NumberFormatException.
        if (!CommonUtil.isNull(mLatitude) && !CommonUtil.isNull(mLongitude)) {
            start = new LatLng(Double.parseDouble(mLatitude), Double.parseDouble(mLongitude));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Relies on onCreate having run, since baiduUtils is created there.
        baiduUtils.stopLocation();
    }
}
