/*
 * Shows a city's snack page: a header carousel of food streets above an expandable list of snack
 * groups. onActivityCreated calls getSnack, whose callback stores three lists from the Snack
 * response. The street list drives the carousel through vpHandler and setmViewPager, and the other
 * two lists become the groups built in setSnackTwo. The carousel reports Integer.MAX_VALUE pages
 * and maps each position onto a street by modulo, while ImageRun advances it every five seconds
 * from the position held in currentIndex. Pages are cached in viewMap by position until the pager
 * destroys them, and onDestroyView cancels the timer.
 */
package com.drabelio.DrabelioClient.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.drabelio.DrabelioClient.R;
import com.drabelio.DrabelioClient.activitys.SnackStreetDetailActivity;
import com.drabelio.DrabelioClient.adapters.SnackExpandableAdapter;
import com.drabelio.DrabelioClient.bean.Snack;
import com.drabelio.DrabelioClient.bean.SnackTwo;
import com.drabelio.DrabelioClient.utils.CommonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 小吃街
 */
public class SnackFragment extends BaseFragment {

    private ExpandableListView mListView;
    private LinearLayout linear_no_data;
    private ViewPager mViewPager;

    /**
     * Filled from each Snack response; datas_street is also read by the pager adapter whenever a
     * page is created or tapped.
     */
    private List<Snack.StreetlistEntity> datas_street;//美食街
    private List<Snack.DaylistEntity> datas_dayly;
    private List<Snack.ListEntity> datas_home;

    private View headView;
    /**
     * Holds the pages currently attached to the ViewPager, keyed by adapter position;
     * instantiateItem adds entries and destroyItem removes them.
     */
    private HashMap<Integer, View> viewMap = new HashMap<Integer, View>();


    /**
     * Updated on every scroll callback, so the timer advances from the page actually on screen,
     * including after a user swipe.
     */
    private int currentIndex;//当前VIEWPAGER页面索引
    private Runnable runnable;// 定时器

    private List<SnackTwo> snackTwoList;

    /**
     * Message 200 is the only one handled; it runs setmViewPager from this handler's queue instead
     * of directly inside the network callback.
     */
    private Handler vpHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(msg.what == 200){
                setmViewPager();
            }
        }
    };
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_snack,null);
        mListView = (ExpandableListView) view.findViewById(R.id.elv_snack);
        linear_no_data = (LinearLayout) view.findViewById(R.id.linear_no_data);
        // 设置headView
        headView = LayoutInflater.from(mContext).inflate(R.layout.snack_head_view, null);
        mViewPager = (ViewPager) headView.findViewById(R.id.vp_street);
        // The header is added to the list before any adapter is set on it.
        mListView.addHeaderView(headView);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getSnack();
    }

    /**
     *  小吃列表
     */
    private void getSnack(){
        click_city();
        // The three lists start empty here and are overwritten by the response; they stay empty if
        // the request fails.
        datas_street = new ArrayList<>();
        datas_dayly = new ArrayList<>();
        datas_home = new ArrayList<>();
        Log.e("click_cityid",cityId);
        mApiClient.setSnack(cityId, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.e("snack",responseInfo.getResult());
                Snack snack = gson.fromJson(responseInfo.getResult(),Snack.class);
                datas_street = snack.getStreetlist();// 美食街
                // 展示美食街轮播
                if(datas_street != null ){
                    headView.setVisibility(View.VISIBLE);
                    mViewPager.setVisibility(View.VISIBLE);
                    vpHandler.sendEmptyMessage(200);
                }else{
                    headView.setVisibility(View.GONE);
                    mViewPager.setVisibility(View.GONE);
                    mListView.removeAllViewsInLayout();
                }
                datas_dayly = snack.getDaylist();
                datas_home = snack.getList();// 同城小吃
                // The groups are rebuilt after every successful response, whether or not the
                // carousel is shown.
                setSnackTwo();
            }

            @Override
            public void onFailure(HttpException e, String s) {
                CommonUtil.myToastA(mContext,"网络加载失败，请检查网络");
            }
        });

    }

    private void setmViewPager(){
        // Each call adds another page listener; ImageRun replaces the pending auto-scroll runnable.
        mViewPager.setAdapter(new StreetPagerAdapter());
        // With the modulo mapping, page 0 shows the first street.
        mViewPager.setCurrentItem(0);
        ImageRun();
        // viewpager滚动监听器
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                currentIndex = position;
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    private Handler handler = new Handler();

    protected void ImageRun() {
        // 这个runnable运行在Handler所在的线程
        handler.removeCallbacks(runnable);
        // A new runnable is made on each call, and its run re-posts the runnable field, so the
        // chain continues until removeCallbacks or onDestroyView stops it.
        runnable = new Runnable() {

            @Override
            public void run() {

                // Pre-increment: each tick moves on to the page after the current one.
                mViewPager.setCurrentItem(++currentIndex);
                // 每隔5秒发送一个runnable
                handler.postDelayed(runnable, 5000);

            }
        };
        // Handler发送一个runnable
        handler.postDelayed(runnable, 5000);
    }

    private class StreetPagerAdapter extends PagerAdapter{


        @Override
        public int getCount() {
            // The huge count makes the carousel appear endless. With three streets, page 7 shows
            // street 7 % 3 = 1, and moving past the last street wraps back to the first.
            return Integer.MAX_VALUE;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // Each page is identified by its own root view, which is the object instantiateItem
            // returns.
            return (view == o);
        }

        @Override
        public void destroyItem(ViewGroup view, int position, Object object) {
            view.removeView((View) object);
            viewMap.remove(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            View view;
            // Cached views are still in the container, so they are returned without being added
            // again; destroyItem removes a page from both.
            if (viewMap.containsKey(position)) {
                view = viewMap.get(position);
            } else {
                view = LayoutInflater.from(mContext).inflate(R.layout.street_viewpager_item, null);
                ImageView imageView = (ImageView) view.findViewById(R.id.iv_snack_street);
                TextView tv_street_title = (TextView) view.findViewById(R.id.tv_street_title);
                TextView tv_street_address = (TextView) view.findViewById(R.id.tv_street_address);
                FrameLayout mFL_street = (FrameLayout) view.findViewById(R.id.mFL_street);
                if(datas_street!=null&&datas_street.size()>0){
                    tv_street_title.setText(datas_street.get(position%datas_street.size()).getStreet_name());
                    tv_street_address.setText(datas_street.get(position % datas_street.size()).getAddress());
                    bitmapUtils.display(imageView, datas_street.get(position % datas_street.size()).getThumb());
                    // The final position is captured, so a tap looks up the street at that page's
                    // slot in the current datas_street list.
                    mFL_street.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(mContext, SnackStreetDetailActivity.class);
                            intent.putExtra("street_id", datas_street.get(position % datas_street.size()).getId());
                            mContext.startActivity(intent);
                        }
                    });
                }
                container.addView(view);
                viewMap.put(position, view);
            }
            return view;

        }
    }

    /**
     *  设置小吃分组列表
     */
    private void setSnackTwo(){
        snackTwoList = new ArrayList<>();
        // Each group is added only when its list is non-empty, daily first and local second, so
        // there are zero, one or two groups.
        if(datas_dayly == null || datas_dayly.size() == 0){

        }else{
            SnackTwo snackTwo = new SnackTwo(getString(R.string.snack_dayly),getString(R.string.snack_dayly_introduce),datas_dayly);
            snackTwoList.add(snackTwo);
        }

        if(datas_home == null || datas_home.size() == 0){

        }else{
            SnackTwo snackTwo = new SnackTwo(getString(R.string.snack_local),getString(R.string.snack_local_introduce),datas_home);
            snackTwoList.add(snackTwo);
        }

        SnackExpandableAdapter adapter = new SnackExpandableAdapter(mContext,snackTwoList,bitmapUtils);
        mListView.setGroupIndicator(null);
        mListView.setOnGroupClickListener(null);
        mListView.setAdapter(adapter);
        //默认展开所有选项
        for (int i = 0; i < snackTwoList.size(); i++) {
            mListView.expandGroup(i);
        }
        //拦截分组点击，分组不能收起
        mListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return true;
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Passing null removes every pending callback and message on the timer handler, which
        // stops the carousel once the view is gone.
        handler.removeCallbacksAndMessages(null);
    }
}
