/*
 * Shows one member's profile and the shops in that member's list. onCreate reads the member id and
 * view type from the intent, hides settings for type 2, and adds a header view whose children it
 * looks up itself. Its scroll listener shows the title bar once the header scrolls away. onResume
 * installs a pull-to-refresh listener and starts a refresh, which calls getUser_info. The reply
 * fills the header, title and ShopListAdapter rows, and a row tap opens DetailActivity with that
 * shop's details.
 */
package com.drabelio.DrabelioClient.activitys;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.drabelio.DrabelioClient.R;
import com.drabelio.DrabelioClient.adapters.BaseAdapter;
import com.drabelio.DrabelioClient.adapters.QAAdapterHelper;
import com.drabelio.DrabelioClient.app.NLCApplication;
import com.drabelio.DrabelioClient.bean.DataInfo;
import com.drabelio.DrabelioClient.bean.MeijiInfo;
import com.drabelio.DrabelioClient.bean.ShopList;
import com.drabelio.DrabelioClient.utils.CommonUtil;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

import org.xutils.common.Callback;
import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_member)
public class MemberActivity extends BaseActivity {

    @ViewInject(R.id.cv_head)
    private CircleImageView cv_head;
    /**
     * This and tv_name through tv_no_data live in headView, so onCreate finds them by hand instead
     * of through injection.
     */
    private CircleImageView cv_head_meiji;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.iv_set)
    private ImageView iv_set;
    @ViewInject(R.id.swip_index)
    private MaterialRefreshLayout swip;
    @ViewInject(R.id.mListView)
    private ListView mListView;
    private TextView tv_name;
    private TextView tv_descrip;
    private ImageView iv_meiji_sex;
    private TextView tv_area;
    private TextView tv_no_data;
    @ViewInject(R.id.mRL_title)
    private RelativeLayout mRL_title;
    @ViewInject(R.id.mLL_title)
    private LinearLayout mLL_title;
    @ViewInject(R.id.line)
    private View line;
    @ViewInject(R.id.mLL_actionbar)
    private LinearLayout mLL_actionbar;

    /**
     * Inflated once and reused, so each successful load can remove it and add it back without
     * keeping two copies.
     */
    private View footerView;
    private View headView;

    /**
     * Set to -1 when the extra is absent. Only 2 changes anything here, by hiding the settings
     * icon, and MainActivity passes 1.
     */
    private int type;
    private String member_id;
    private MeijiInfo meijiInfo;

    @Override
    @SuppressLint("NewApi")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registers this activity with NLCApplication's list of activities.
        NLCApplication.getInstance().addActivity(mActivity);

        type = getIntent().getIntExtra("type", -1);
        member_id = getIntent().getStringExtra("member_id");
        // The shop and snack pages pass the member in DataInfo.MEMBERID instead of the extra.
        if (member_id == null) member_id = DataInfo.MEMBERID;

        if (type == 2) {
            iv_set.setVisibility(View.GONE);
        }

        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Position 0 is the header, so any first visible item above 0 means the header is
                // off screen: the title, divider and bar background appear. At the top they are
                // hidden again, and resource 0 clears the background.
                if (firstVisibleItem > 0) {
                    mLL_title.setVisibility(View.VISIBLE);
                    line.setVisibility(View.VISIBLE);
                    mRL_title.setBackgroundResource(R.color.main_titlebar_bg);
                } else {
                    mLL_title.setVisibility(View.GONE);
                    line.setVisibility(View.GONE);
                    mRL_title.setBackgroundResource(0);
                }
            }
        });

        mListView.smoothScrollBy(0, 0);

        footerView = LayoutInflater.from(mActivity).inflate(R.layout.no_more, null);
        headView = getLayoutInflater().inflate(R.layout.member_list_head, null);
        tv_name = (TextView) headView.findViewById(R.id.tv_name);
        tv_descrip = (TextView) headView.findViewById(R.id.tv_descrip);
        iv_meiji_sex = (ImageView) headView.findViewById(R.id.iv_meiji_sex);
        tv_area = (TextView) headView.findViewById(R.id.tv_area);
        tv_no_data = (TextView) headView.findViewById(R.id.tv_no_data);
        cv_head_meiji = (CircleImageView) headView.findViewById(R.id.cv_head_meiji);

        // The header is added here, before getUser_info sets any adapter, as older ListView
        // versions require.
        mListView.addHeaderView(headView);


    }

    /**
     * Reads the system status_bar_height dimension, keeping -1 when the id lookup returns 0. It
     * then gives the action bar a 55dp height with that value as its top margin.
     */
    private void setMargin() {
        int statusBarHeight = -1;
        //获取status_bar_height资源的ID
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            //根据资源ID获取响应的尺寸值
            statusBarHeight = getResources().getDimensionPixelSize(resourceId);
        }
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, CommonUtil.dip2px(mActivity, 55));
        lp.setMargins(0, statusBarHeight, 0, 0);
        mLL_actionbar.setLayoutParams(lp);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set on every resume, replacing the previous listener. Each refresh calls getUser_info
        // and also ends the spinner after 3000 ms, even if no reply has come.
        swip.setMaterialRefreshListener(new com.cjj.MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                getUser_info();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        swip.finishRefresh();
                    }
                }, 3000);

            }
        });
        // autoRefresh triggers the listener above, so the profile reloads each time this screen
        // comes to the front.
        swip.autoRefresh();
    }

    @Event(value = {R.id.iv_back, R.id.iv_set})
    private void click(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_set:
                startActivity(new Intent(mActivity, SettingActivity.class));
                break;

        }
    }

    private void getUser_info() {
        mApiClient.get_tui_info(member_id, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // Ends the spinner as soon as a reply arrives, and the delayed finishRefresh from
                // onResume still runs later.
                swip.finishRefresh();
                Log.e("meiji_user", result);
                meijiInfo = gson.fromJson(result, MeijiInfo.class);
                if (meijiInfo != null) {
                    ImageOptions.Builder builder = new ImageOptions.Builder();
                    // CircleImageView takes only CENTER_CROP and needs a placeholder of real size while loading
                    builder.setFailureDrawableId(R.mipmap.head).setLoadingDrawableId(R.mipmap.head).setPlaceholderScaleType(ImageView.ScaleType.CENTER_CROP);
                    // The same avatar URL goes to both the header image and the top bar image.
                    x.image().bind(cv_head_meiji, meijiInfo.getMember().getAvatars(), builder.build());
                    tv_name.setText(meijiInfo.getMember().getNickname());
                    x.image().bind(cv_head, meijiInfo.getMember().getAvatars(), builder.build());
                    tv_title.setText(meijiInfo.getMember().getNickname());
                    tv_descrip.setText(meijiInfo.getMember().getSignature());
                    if (!CommonUtil.isNull(meijiInfo.getMember().getSex())) {
                        // A sex of "1" shows the man icon and "2" the woman icon. Other numbers
                        // leave the background unchanged.
                        switch (Integer.valueOf(meijiInfo.getMember().getSex())) {
                            case 1:
                                iv_meiji_sex.setBackgroundResource(R.mipmap.icon_man_2x);
                                break;
                            case 2:
                                iv_meiji_sex.setBackgroundResource(R.mipmap.icon_women_2x);
                                break;
                        }
                    }
                    // Shown as "province-city" only when a province name exists, and otherwise
                    // cleared so an earlier value does not linger.
                    if (!CommonUtil.isNull(meijiInfo.getMember().getPro_name())) {
                        tv_area.setText(meijiInfo.getMember().getPro_name() +"-" +meijiInfo.getMember().getCity_name());
                    }else {
                        tv_area.setText("");
                    }
                    if (meijiInfo.getList() != null) {
                        tv_no_data.setVisibility(View.GONE);
                        // Removing before adding keeps exactly one footer when a refresh runs
                        // again.
                        mListView.removeFooterView(footerView);
                        mListView.addFooterView(footerView);
                    }
                    mListView.setAdapter(new ShopListAdapter(mActivity, R.layout.frag_home_list_item,  meijiInfo.getList()));
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                swip.finishRefresh();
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
     * Binds one shop row per ListBean in meijiInfo's list, reusing the home list item layout.
     */
    public class ShopListAdapter extends BaseAdapter<ShopList.ListBean> {

        public ShopListAdapter(Context context, int layoutResId, List<ShopList.ListBean> data) {
            super(context, layoutResId, data);
        }

        @Override
        protected void convert(final QAAdapterHelper helper, final ShopList.ListBean item) {

            ImageOptions.Builder builder = new ImageOptions.Builder();
            builder.setFailureDrawableId(R.mipmap.replace_load);
            helper.setImageUrl(R.id.iv_dayly, item.getThumb(), builder.build());
            helper.setText(R.id.tv_cooking, item.getCooking());
            // Shows the per-person price as the money value between "人均 " and "元".
            helper.setText(R.id.tv_money, "人均 " + item.getMoney() + "元");
            helper.setText(R.id.tv_name, item.getShop_name());
            if (!CommonUtil.isNull(item.getBrief())) {
                helper.setVisible(R.id.tv_descrip, true);
                helper.setText(R.id.tv_descrip, item.getBrief());
            } else {
                helper.setVisible(R.id.tv_descrip, false);
            }
            // The zhishu string is parsed as a float for the rating bar, and an empty value gives
            // 0 stars.
            if (!CommonUtil.isNull(item.getZhishu())) {
                helper.setStar(R.id.ratingBar, Float.valueOf(item.getZhishu()));
            } else {
                helper.setStar(R.id.ratingBar, 0);
            }
            helper.setText(R.id.tv_zhuda, "招牌菜：" + item.getZhuda());
            // This layout is shared with the home list, so fields that this page does not fill are
            // hidden.
            helper.setVisible(R.id.tv_dingzih, false);
            helper.setText(R.id.tv_member, "餐厅所在城市：" + item.getCity_name());
            helper.setVisible(R.id.mFL_adv, false);
            helper.setText(R.id.tv_zan, item.getZans());
            helper.setText(R.id.tv_look, item.getHits());
            helper.setVisible(R.id.tv_distance, false);

            //详情
            helper.setOnClickListener(R.id.mLL_main_item, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    context.startActivity(new Intent(context, DetailActivity.class)
                            .putExtra("web_id", item.getId())
                            .putExtra("zans", item.getZans())
                            .putExtra("collects", item.getCollects())
                            .putExtra("shop_name", item.getShop_name())
                            .putExtra("brief", item.getBrief())
                            .putExtra("share_pic", item.getShare_pic())
                    );
                }
            });
        }
    }

}
