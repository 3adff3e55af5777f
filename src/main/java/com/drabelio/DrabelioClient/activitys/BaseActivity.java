/*
 * Shared base for the app's activities. On creation it injects views, copies saved login and
 * location values into the static DataInfo fields, asks for location, phone, camera and storage
 * permissions, and warns when no network is available. It also gives subclasses helpers: a cached
 * action bar lookup, area loading with a preferences cache, reading the selected city with a
 * default, and submitting the profile. In the share flow, showShareDailog stores the content,
 * shareButton picks a channel and mHandler runs the channels routed through messages. Dialog
 * helpers show the unopened-city prompt and a full-width bottom sheet.
 */
package com.drabelio.DrabelioClient.activitys;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.SparseArray;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.drabelio.DrabelioClient.R;
import com.drabelio.DrabelioClient.app.NLCApplication;
import com.drabelio.DrabelioClient.bean.Area;
import com.drabelio.DrabelioClient.bean.DataInfo;
import com.drabelio.DrabelioClient.exceptions.NotInitException;
import com.drabelio.DrabelioClient.http.ApiClient;
import com.drabelio.DrabelioClient.map.GaoLocUtils;
import com.drabelio.DrabelioClient.socialShare.SocialShareUtils;
import com.drabelio.DrabelioClient.utils.CommonUtil;
import com.drabelio.DrabelioClient.utils.ShareDialog;
import com.drabelio.DrabelioClient.utils.SharedPreferenceUtil;
import com.drabelio.DrabelioClient.widget.Actionbar;
import com.umeng.analytics.MobclickAgent;

import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;
import org.xutils.x;

public abstract class BaseActivity  extends FragmentActivity{
    public AlertDialog alertDialog;
    /**
     * Set to this in onCreate; inner listeners and helpers use it as their context.
     */
    public BaseActivity mActivity;
    public Gson gson;
    protected NLCApplication nlcapplication;
    /**
     * Null until getArea loads it, at once from the preferences cache or later from the network.
     */
    public Area mArea;
    /**
     * Created from this during construction, before onCreate has run.
     */
    public final ApiClient mApiClient = ApiClient.getInstance(this);

    /**
     * cityId and cityName stay empty until click_city or the unopened-city dialog sets them.
     */
    public String cityId = "";
    public String cityName = "";
    public String dingwei_city = "";
 // 分享方式内容
    public String titleStr;
    /**
     * The share fields are set by showShareDailog and read later when a share button or an
     * mHandler message fires; they keep the last values given.
     */
    public String discriptionStr;
    public String urlStr;
    public String picUrl;
    /**
     * Each channel button dismisses this before routing, so showShareDailog must have run before
     * any click arrives.
     */
    public Dialog shareDialog;
    // 城市选择对话框
    public static AlertDialog city_dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        nlcapplication = (NLCApplication) getApplication();
        mActivity = this;
        // Injection applies the subclass's ContentView layout and ViewInject fields, so it must
        // come before subclasses look up views or the action bar.
        x.view().inject(mActivity);
        gson = new Gson();
        // Each saved value is copied into a static DataInfo field, which code in any activity then
        // reads instead of preferences.
        DataInfo.MOBILE= SharedPreferenceUtil.getInstance(mActivity).getString("mobile");
        DataInfo.PASSWORD = SharedPreferenceUtil.getInstance(mActivity).getString("password");
        DataInfo.UID = SharedPreferenceUtil.getInstance(mActivity).getString("uid");
        DataInfo.SESSIONID = SharedPreferenceUtil.getInstance(mActivity).getString("session_id");
        DataInfo.AVATARS = SharedPreferenceUtil.getInstance(mActivity).getString("avatars");
        DataInfo.GEO_CITY = SharedPreferenceUtil.getInstance(mActivity).getString("dignwei");
       // 权限
        PermissionGen.needPermission(mActivity,100,
                new String[] {
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.READ_PHONE_STATE,
                        Manifest.permission.CAMERA,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                }
        );


        // Only shows a warning; creation continues either way.
        if(!CommonUtil.isNetworkAvailable(NLCApplication.context)){
            CommonUtil.myToastA(NLCApplication.context, "您当前在无网络状态，请检查网络设置");
        }


    }

    /**
     * PermissionGen runs this when request 100 is granted, and it starts location through
     * GaoLocUtils.
     */
    @PermissionSuccess(requestCode = 100)
    private void success(){
        new GaoLocUtils(mActivity);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Forwards the results so PermissionGen can call the annotated success method.
        PermissionGen.onRequestPermissionsResult(mActivity,requestCode,permissions,grantResults);
    }

    /**
     * 点击城市
     */
    public void click_city() {
        // Reads the stored city id and name into both the fields and DataInfo. If
        // CommonUtil.isNull reports either one, a fixed default name and id replace both and are
        // written back, so later calls find them.
        cityId  = SharedPreferenceUtil.getInstance(mActivity).getString("click_city");
        DataInfo.CITYID = cityId;
        Log.e("click_city_id",cityId);
        cityName = SharedPreferenceUtil.getInstance(mActivity).getString("click_cityName");
        DataInfo.CITYNAME = cityName;
        if (CommonUtil.isNull(cityName) || CommonUtil.isNull(cityId)){
            cityName = "海口";
            cityId = "269";
            SharedPreferenceUtil.getInstance(mActivity).putString("click_cityName",cityName);
            SharedPreferenceUtil.getInstance(mActivity).putString("click_city",cityId);
            DataInfo.CITYID = cityId;
            DataInfo.CITYNAME = cityName;
        }
    }
//    获取城市
    public void getArea() {
        // Uses the JSON cached under "area" when present. Otherwise it fetches the list and caches
        // the raw response, so mArea stays null until that request succeeds, and an error leaves
        // it unchanged.
        if(!CommonUtil.isNull(SharedPreferenceUtil.getInstance(NLCApplication.context).getString("area"))){
            mArea = gson.fromJson(SharedPreferenceUtil.getInstance(NLCApplication.context).getString("area"), Area.class);
        }else{
        mApiClient.get_area(new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                mArea = gson.fromJson(result, Area.class);
                SharedPreferenceUtil.getInstance(NLCApplication.context).putString("area",result);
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
        }
    }

    /**
     * Action bars cached by the id of their container view.
     */
    private SparseArray<Actionbar> mActionbars = new SparseArray<Actionbar>();


    public Actionbar getActionbar() {
        return getActionbar(R.id.actionbar_layout);
    }

    /**
     * A non-positive id gives null. On a cache miss the container overload builds the bar and
     * caches it.
     */
    public Actionbar getActionbar(int resId) {
        if (resId <= 0)
            return null;

        Actionbar actionbar = mActionbars.get(resId);
        if (actionbar == null) {
            actionbar = getActionbar((ViewGroup) findViewById(resId));
        }
        return actionbar;
    }

    public Actionbar getActionbar(ViewGroup container) {
        if (container == null)
            return null;

        Actionbar actionbar = mActionbars.get(container.getId());
        if (actionbar == null) {
            // If Actionbar construction throws NotInitException, null is returned and nothing is
            // cached, so the next call tries again.
            try {
                actionbar = new Actionbar(container);
                mActionbars.put(container.getId(), actionbar);
            } catch (NotInitException e) {
            }
        }

        return actionbar;
    }

    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        // Sets the bar title from getTitle rather than the title argument, and does not use the
        // color. The second getActionbar call is served from the cache.
        if(getActionbar()!=null){
            getActionbar().getTitle().setText(getTitle());
        }
    }
    /**
     * 提交修改
     */
    public void modify() {
        // Sends the profile values currently held in DataInfo. Success only logs the response;
        // failure shows a network toast.
        mApiClient.modify(DataInfo.SESSIONID,DataInfo.UID,DataInfo.NICKNAME,DataInfo.SIGNATURE, DataInfo.PASSWORD, DataInfo.SEX,DataInfo.PRO_ID,DataInfo.CITY_ID, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtil.e(result);
            }
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                CommonUtil.myToastA(mActivity, "请检查网络");
            }@Override
            public void onCancelled(Callback.CancelledException cex) {}
            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * 分享操作
     */
    public void showShareDailog(String title, String discription, String url,String img_url) {
        // Stored for the share listener and handler, which run only after the user picks a
        // channel.
        titleStr = title;
        discriptionStr = discription;
        urlStr = url;
        picUrl = img_url;
        shareDialog = new ShareDialog().showShareDialog(mActivity,
                shareButton);
    }

    /**
     * 分享数据回调
     */
    View.OnClickListener shareButton = new View.OnClickListener() {
        ShareDialog contentDialog = new ShareDialog();
        @Override
        public void onClick(View v) {
            // Each channel closes the share dialog first. Two go through mHandler messages 1002
            // and 1001, two open a content dialog with type 2 or 1, one calls qqFriendShare
            // directly, and "more" opens the system chooser.
            switch (v.getId()) {
                case R.id.btn_share_wxGroup:// 微信朋友圈
                    shareDialog.dismiss();
                    mHandler.sendEmptyMessage(1002);
                    break;
                case R.id.btn_share_wx:// 微信好友
                    shareDialog.dismiss();
                    mHandler.sendEmptyMessage(1001);
                    break;
                case R.id.btn_share_sina:// 新浪微博
                    shareDialog.dismiss();
                    contentDialog.showShareContentDialog(mActivity,
                            discriptionStr , urlStr,
                            2);
                    break;
                case R.id.btn_share_qqweibo:// 腾讯微博
                    shareDialog.dismiss();
                    contentDialog.showShareContentDialog(mActivity,
                            discriptionStr, urlStr,
                            1);
                    break;
                case R.id.btn_share_qq://QQ分享
                    shareDialog.dismiss();
                    SocialShareUtils.qqFriendShare(mActivity, titleStr , discriptionStr , urlStr ,picUrl);
                    break;
                case R.id.btn_share_more:// 更多
                    shareDialog.dismiss();
                    // The arguments go into the chooser title, subject and text slots in that
                    // order; the link follows the description in the text.
                    StartShareApp(mActivity, titleStr, titleStr, discriptionStr + " " + urlStr);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 分享具体操作
     */
    public Handler mHandler = new Handler() {
        // Both codes call regToWx before weChatFriend and differ only in the last flag: true for
        // 1002, false for 1001.
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1001:
                    SocialShareUtils.regToWx(mActivity);
                    SocialShareUtils.weChatFriend(mActivity,titleStr , discriptionStr , urlStr  ,picUrl ,false);
                    break;
                case 1002:
                    SocialShareUtils.regToWx(mActivity);
                    SocialShareUtils.weChatFriend(mActivity,titleStr , discriptionStr , urlStr  ,picUrl ,true);
                    break;
            }
        };
    };


    /**
     * Sends plain text through the system chooser. title fills EXTRA_SUBJECT, msg fills
     * EXTRA_TEXT, and szChooserTitle labels the chooser.
     */
    public static void StartShareApp(Context context , String szChooserTitle , String title , String msg)
    {
        Intent share_intent= new Intent();
        share_intent.setAction(Intent.ACTION_SEND);//设置分享行为
        share_intent.setType("text/plain");//设置分享内容的类型

        share_intent.putExtra(Intent.EXTRA_SUBJECT, title);//添加分享内容标题
        share_intent.putExtra(Intent.EXTRA_TEXT, msg);//添加分享内容
        //创建分享的Dialog
        share_intent = Intent.createChooser(share_intent, szChooserTitle);
        context.startActivity(share_intent);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Analytics session tracking, paired with the call in onPause.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    // 未开通城市的提示框
    public void open_city_dialog(final Activity context){
        // The dialog is kept in the static city_dialog so the button listeners can dismiss it;
        // each call replaces the stored one.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View contentView = LayoutInflater.from(NLCApplication.context).inflate(R.layout.dialog_nomal, null);
        Button btn_cancel = (Button) contentView.findViewById(R.id.btn_cancel);
        Button btn_ok = (Button) contentView.findViewById(R.id.btn_ok);
        TextView tv_content = (TextView) contentView.findViewById(R.id.tv_message);
        tv_content.setText(context.getResources().getString(R.string.no_open_city));
        btn_cancel.setText("随便看看");
        btn_ok.setText("现在拨打");
        btn_ok.setOnClickListener(new View.OnClickListener() {//拨打电话
            @Override
            public void onClick(View v) {
                // ACTION_DIAL opens the dialer with the number from resources but does not place
                // the call.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+context.getResources().getString(R.string.link_phone)));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                city_dialog.dismiss();
            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Choosing to browse resets the selected city to the same default as click_city,
                // then finishes the given activity and opens MainActivity.
                cityName = "海口";
                cityId = "269";
                SharedPreferenceUtil.getInstance(mActivity).putString("click_cityName",cityName);
                SharedPreferenceUtil.getInstance(mActivity).putString("click_city",cityId);
                DataInfo.CITYID = cityId;
                DataInfo.CITYNAME = cityName;
                city_dialog.dismiss();
                context.finish();
                context.startActivity(new Intent(context, MainActivity.class));
            }
        });
        builder.setView(contentView);
        city_dialog = builder.create();
        city_dialog.show();
    }



    //创建一个底部弹出式对话框
    @SuppressLint("NewApi")
    public void show_bottom_dialog(View contentView) {
        // The dialog is shown before its window receives the content view. The window's attribute
        // width is then set to the display width, and the window is placed at the bottom with the
        // menu animation.
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity,R.style.dialog);
        alertDialog = builder.create();
        Window window = alertDialog.getWindow();
        alertDialog.show();
        window.setContentView(contentView);
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager windowManager = window.getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        WindowManager.LayoutParams lp = alertDialog.getWindow().getAttributes();
        lp.width = metrics.widthPixels;//设置宽度
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.main_menu_animstyle);//添加动画
        alertDialog.setCanceledOnTouchOutside(true);//点击外部可消失

    }


}
