/*
 * Runs the home screen: it resolves the current city, loads the home categories into tabs and
 * pages, and routes taps to other screens. onCreate calls getArea, init and huoliang, then shows
 * or hides the first-run mask. init prepares the avatar image options and publishes four of this
 * screen's views into DataInfo statics. It then matches DataInfo.GEO_CITY against mArea to choose
 * a city and calls getCate, whose reply builds one tab and one HomeFragment per category. onResume
 * and onActivityResult refresh the city label, and the latter reloads the categories. A tap on the
 * avatar logs in with stored credentials and opens MemberActivity.
 */
package com.drabelio.DrabelioClient.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabelio.DrabelioClient.R;
import com.drabelio.DrabelioClient.app.NLCApplication;
import com.drabelio.DrabelioClient.bean.Area;
import com.drabelio.DrabelioClient.bean.DataInfo;
import com.drabelio.DrabelioClient.bean.HomeCate;
import com.drabelio.DrabelioClient.bean.LoginBean;
import com.drabelio.DrabelioClient.fragment.HomeFragment;
import com.drabelio.DrabelioClient.utils.CommonUtil;
import com.drabelio.DrabelioClient.utils.SharedPreferenceUtil;
import com.drabelio.DrabelioClient.webviews.WebViewActivity;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;
import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_main)
public class MainActivity extends BaseActivity {

    @ViewInject(R.id.cv_main_head)
    private CircleImageView cv_main_head;
    @ViewInject(R.id.viewpager)
    private ViewPager viewPager;
    @ViewInject(R.id.tabs)
    private TabLayout tabLayout;
    @ViewInject(R.id.iv_jia)
    private ImageView iv_jia;
    @ViewInject(R.id.iv_cheng)
    private ImageView iv_cheng;
    @ViewInject(R.id.mLL_black)
    private LinearLayout mLL_black;
    @ViewInject(R.id.mLL_footer)
    private LinearLayout mLL_footer;
    @ViewInject(R.id.tv_main_city)
    private TextView tv_main_city;

    /**
     * Re-read from preferences on every avatar tap in start_to, so these hold the last stored
     * pair.
     */
    private String mobile;
    private String password;
    private HomeFragment homeFragment;
    /**
     * Replaced on every successful getCate, and the new adapter receives the replacing list.
     */
    private List<HomeCate.ListEntity> list_tabs = new ArrayList<>();
    /**
     * Shared options: init sets the failure and loading drawables once, and onResume builds fresh
     * options from it each time.
     */
    ImageOptions.Builder builder = new ImageOptions.Builder();
    /**
     * Starts at 0, so the first back press always prompts: currentTimeMillis() minus 0 is far
     * above 2000.
     */
    private long exitTime = 0;
    /**
     * Set by setCity when a matched city has is_show other than "1", and cleared once the dialog
     * is opened.
     */
    private boolean isOpen = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArea runs before init because init's setCity reads mArea.
        getArea();
        init();
        huoliang();
        /***
         * 首页遮罩。。第一次进入
         */
        if (SharedPreferenceUtil.getInstance(mActivity).getInt("home_black") == 1001) {
            mLL_black.setVisibility(View.GONE);
        } else {
            mLL_black.setVisibility(View.VISIBLE);
        }
        if (!CommonUtil.isNull(DataInfo.LOC_ADDRESS)) {
            CommonUtil.myToastA(NLCApplication.context,DataInfo.LOC_ADDRESS);
        }
    }

    private void init() {
        builder.setFailureDrawableId(R.mipmap.head);
        // CircleImageView takes only CENTER_CROP and needs a placeholder of real size while loading
        builder.setLoadingDrawableId(R.mipmap.head).setPlaceholderScaleType(ImageView.ScaleType.CENTER_CROP);
        // These views become reachable through DataInfo statics, which keep references to this
        // activity's views.
        DataInfo.JIA = iv_jia;
        DataInfo.CHENG = iv_cheng;
        DataInfo.MLL_FOOTER = mLL_footer;
        DataInfo.TOP = cv_main_head;
        try {
            setCity();
        }catch (Exception e){
            e.printStackTrace();
            // After a failure, mArea is refreshed before the retry; if that retry throws too, the
            // exception leaves init.
            getArea();
            setCity();
        }
        click_city();
        // The label shows cityName as it stands after click_city, not DataInfo.CITYNAME as
        // onResume uses.
        tv_main_city.setText(cityName);
        getCate();
    }

    /**
     * Walks every area in mArea with no early exit, so when several area names occur in GEO_CITY,
     * the last one in the list wins. The preferences and CITYID end up holding that area's values.
     */
    private void setCity() {
        if (mArea != null){
            for (int i = 0; i < mArea.getArea().size(); i++) {
                // This is a substring test, so a geocoded city string that merely contains an
                // area's name still matches it.
                if (DataInfo.GEO_CITY.contains(mArea.getArea().get(i).getName())){
                    SharedPreferenceUtil.getInstance(mActivity).putString("click_city", mArea.getArea().get(i).getId());
                    SharedPreferenceUtil.getInstance(mActivity).putString("click_cityName", mArea.getArea().get(i).getName());
                    DataInfo.CITYID = mArea.getArea().get(i).getId();
                    // Any value other than "1", including an empty one, marks the city as not open
                    // and queues the dialog.
                    if (!mArea.getArea().get(i).getIs_show().equals("1")){
                        isOpen = true;
                    }
                }
            }
        }
        LogUtil.e(DataInfo.GEO_CITY);

        // The dialog opens at most once per call, and resetting the flag stops a later call from
        // reopening it without a new match.
        if (isOpen){
            open_city_dialog(mActivity);
            isOpen = false;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        getArea();
        click_city();
        // On resume the label comes from DataInfo.CITYNAME.
        tv_main_city.setText(DataInfo.CITYNAME);
        if (!CommonUtil.isNull(DataInfo.AVATARS)) {
            x.image().bind(cv_main_head, DataInfo.AVATARS, builder.build());
        } else {
            cv_main_head.setImageResource(R.mipmap.head);
        }
    }

    @Event(value = {R.id.mLL_main_city, R.id.tv_search, R.id.cv_main_head
            , R.id.tv_gongluo, R.id.iv_shoucang, R.id.iv_shop_tuijian
            , R.id.iv_jia, R.id.iv_cheng, R.id.tv_know
    })
    private void click(View v) {
        switch (v.getId()) {
            case R.id.mLL_main_city: //城市
                // The reply is picked up in onActivityResult, which checks the result code 1001,
                // not this request code.
                startActivityForResult(new Intent(mActivity, CitySelectActivity.class), 1001);
                break;
            case R.id.tv_search: //搜索
                startActivity(new Intent(mActivity, SearchActivity.class));
                break;
            case R.id.cv_main_head: //头像
                start_to();
                break;
            case R.id.tv_gongluo: //攻略
                startActivity(new Intent(mActivity, WebViewActivity.class)
                        .putExtra("web_type", 2)
                        .putExtra("web_id", DataInfo.CITYID)
                );
                break;
            case R.id.iv_shoucang:
                // DataInfo.PASSWORD is set by goActivity after a successful login, so a non-empty
                // value is treated as logged in here.
                if (!CommonUtil.isNull(DataInfo.PASSWORD)) {
                    startActivity(new Intent(mActivity, CollectActivity.class));
                } else {
                    CommonUtil.myToastA(mActivity, getString(R.string.no_login));
                }
                break;
            case R.id.iv_shop_tuijian:
                if (!CommonUtil.isNull(DataInfo.PASSWORD)) {
                    startActivity(new Intent(mActivity, RecommendShopActivity.class));
                } else {
                    CommonUtil.myToastA(mActivity, getString(R.string.no_login));
                }
                break;
            // iv_jia and iv_cheng swap visibility: this one opens the footer with left_enter, and
            // the next case hides it with right_exit.
            case R.id.iv_jia:
                iv_jia.setVisibility(View.GONE);
                iv_cheng.setVisibility(View.VISIBLE);
                mLL_footer.setVisibility(View.VISIBLE);
                mLL_footer.setAnimation(AnimationUtils.loadAnimation(mActivity, R.anim.left_enter));
                break;
            case R.id.iv_cheng:
                iv_jia.setVisibility(View.VISIBLE);
                iv_cheng.setVisibility(View.GONE);
                // INVISIBLE, not GONE, so the footer keeps its layout space while hidden.
                mLL_footer.setVisibility(View.INVISIBLE);
                mLL_footer.setAnimation(AnimationUtils.loadAnimation(mActivity, R.anim.right_exit));
                break;
            case R.id.tv_know:
                mLL_black.setVisibility(View.GONE);
                // Storing 1001 makes onCreate hide the mask on every later launch.
                SharedPreferenceUtil.getInstance(mActivity).putInt("home_black", 1001);
                break;
        }
    }

    /**
     * Logs in only when both stored values are non-empty, and otherwise sends the user to
     * LoginActivity.
     */
    private void start_to() {
        SharedPreferenceUtil sharedPreferenceUtil = SharedPreferenceUtil.getInstance(mActivity);
        mobile = sharedPreferenceUtil.getString("mobile");
        password = sharedPreferenceUtil.getString("password");

        if (!CommonUtil.isNull(mobile) && !CommonUtil.isNull(password)) {
            goActivity(mobile, password);
        } else {
            startActivity(new Intent(mActivity, LoginActivity.class));
        }
    }

    private void goActivity(final String mobile, final String password) {
        // A refused login or a network error leaves the user on this screen with a message.
        mApiClient.login(mobile, password, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LoginBean bean = gson.fromJson(result, LoginBean.class);
                // A non-zero status is a refusal: its message is shown and nothing is stored or
                // opened.
                if (bean.getStatus() != 0) {
                    CommonUtil.myToastA(mActivity, bean.getMsg());
                    return;
                }
                DataInfo.UID = bean.getUid();
                DataInfo.SESSIONID = bean.getSession_id();
                DataInfo.NICKNAME = bean.getNickname();
                DataInfo.MOBILE = bean.getMobile();
                DataInfo.SEX = bean.getSex();
                DataInfo.AVATARS = bean.getAvatars();
                // An empty signature in the reply leaves the earlier DataInfo.SIGNATURE in place.
                if (!CommonUtil.isNull(bean.getSignature())) {
                    DataInfo.SIGNATURE = bean.getSignature();
                }
                // The password comes from the argument, not the reply, and is what start_to reads
                // back on the next tap.
                DataInfo.PASSWORD = password;
                DataInfo.MEMBERID = bean.getUid();
                SharedPreferenceUtil sharedPreferenceUtil = SharedPreferenceUtil.getInstance(mActivity);
                sharedPreferenceUtil.putString("uid", bean.getUid());
                sharedPreferenceUtil.putString("session_id", bean.getSession_id());
                sharedPreferenceUtil.putString("mobile", bean.getMobile());
                sharedPreferenceUtil.putString("password", password);
                startActivity(new Intent(mActivity, MemberActivity.class)
                        .putExtra("type", 1)
                        .putExtra("member_id", DataInfo.MEMBERID)
                );
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                CommonUtil.myToastA(mActivity, "请检查网络");
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * 每日获粮提示
     */
    private void huoliang() {
        // Does nothing while SESSIONID is empty. The toast appears only when a stored date exists
        // and differs from today's string from longToTime(…, 5), so it shows at most once per such
        // day. If no date is stored, no toast appears.
        SharedPreferenceUtil sharedPreferenceUtil = SharedPreferenceUtil.getInstance(mActivity);
        if (DataInfo.SESSIONID.equals("") || CommonUtil.isNull(DataInfo.SESSIONID)) {

        } else {
            if (!CommonUtil.isNull(sharedPreferenceUtil.getString("date"))) {
                if (!sharedPreferenceUtil.getString("date").equals(CommonUtil.longToTime(System.currentTimeMillis(), 5))) {
                    CommonUtil.myToastA(mActivity, "今日获粮2两，明日记得再来哦");
                    sharedPreferenceUtil.putString("date", CommonUtil.longToTime(System.currentTimeMillis(), 5));
                }
            }
        }

    }

    private void getCate() {
        mApiClient.getCate(new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtil.e(result);
                HomeCate cate = gson.fromJson(result, HomeCate.class);
                list_tabs = cate.getList();

                // Clearing first keeps tabs from piling up when getCate runs again after a city
                // change.
                tabLayout.removeAllTabs();
                for (int i = 0; i < list_tabs.size(); i++) {
                    tabLayout.addTab(tabLayout.newTab().setText(list_tabs.get(i).getName()));
                }
                List<Fragment> fragments = new ArrayList<>();
                for (int i = 0; i < list_tabs.size(); i++) {
                    // The homeFragment field ends up holding only the last category's fragment.
                    homeFragment = HomeFragment.getInstance(list_tabs.get(i).getId());
                    fragments.add(homeFragment);
                }
                // A new adapter each load, with fragments and titles indexed alike because both
                // lists came from the same list_tabs loop.
                FragmentAdapter mFragmentAdapter = new FragmentAdapter(getSupportFragmentManager(), fragments, list_tabs);
                viewPager.setAdapter(mFragmentAdapter);
                tabLayout.setupWithViewPager(viewPager);
                tabLayout.setTabsFromPagerAdapter(mFragmentAdapter);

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

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Double-press exit: a press at t=10000 ms with exitTime 0 prompts and stores 10000. A
        // press at 11500 gives 1500, not above 2000, so the activity finishes and the "area"
        // preference is deleted.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (System.currentTimeMillis() - exitTime > 2000) {
                CommonUtil.myToastA(mActivity,"再按一次退出程序");
                exitTime = System.currentTimeMillis();
            } else {
                finish();
                SharedPreferenceUtil.getInstance(NLCApplication.context).delete_item("area");
            }
        } else {
            return super.onKeyDown(keyCode, event);
        }
        // The back key is never reported as handled here.
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only result code 1001 refreshes the city and reloads the categories, and any other
        // result is ignored.
        if (resultCode == 1001) {
            click_city();
            tv_main_city.setText(cityName);
            getCate();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Pages are the given fragments in order, and each title is the name at the same index of
     * list_tabs.
     */
    private class FragmentAdapter extends FragmentStatePagerAdapter {
        private List<Fragment> fragments;
        private List<HomeCate.ListEntity> list_tabs;

        public FragmentAdapter(FragmentManager fm, List<Fragment> fragments, List<HomeCate.ListEntity> list_tabs) {
            super(fm);
            this.fragments = fragments;
            this.list_tabs = list_tabs;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return list_tabs.get(position).getName();

        }
    }

}
