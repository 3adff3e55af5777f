/*
 * Shows one detail record whose id arrives as the "zhaopai_id" intent extra, and lets the user
 * like it, favourite it, share it or open its linked shops and members. onCreate starts the detail
 * request. On success the response is parsed into zhaopaiDetail, the shared state every click
 * handler reads. The HTML body is converted on a worker thread and posted to htmlHandler, while
 * mHandler fills the header, counters, icons and the two lists. The shop and member rows are bound
 * by the inner CommonAdapter subclasses, and the like and favourite requests update their counters
 * locally from the loaded counts.
 */
package com.drabelio.DrabelioClient.activitys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.drabelio.DrabelioClient.R;
import com.drabelio.DrabelioClient.adapters.CommonAdapter;
import com.drabelio.DrabelioClient.adapters.ViewHolder;
import com.drabelio.DrabelioClient.application.BaseActivity;
import com.drabelio.DrabelioClient.bean.DataInfo;
import com.drabelio.DrabelioClient.bean.HttpMessage;
import com.drabelio.DrabelioClient.bean.ZhaopaiDetail;
import com.drabelio.DrabelioClient.dashang.ShangActivity;
import com.drabelio.DrabelioClient.utils.CommonUtil;
import com.drabelio.DrabelioClient.views.LinearLayoutForListView;
import com.drabelio.DrabelioClient.webviews.WebViewActivity;
import com.drabelio.DrabelioClient.widget.MImageGetter;
import com.drabelio.DrabelioClient.widget.MTagHandler;

import it.sephiroth.android.library.widget.HListView;

import java.text.DecimalFormat;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_snack_detail)
public class ZhaopaiDetailActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.iv_snack_detail)
    private ImageView iv_detail;
    @ViewInject(R.id.tv_snack_detail_introduce)
    private TextView tv_introduce;
    @ViewInject(R.id.tv_snack_detail_tuijian)
    private TextView tv_tuijian;
    @ViewInject(R.id.tv_snack_detail_shoucang)
    private TextView tv_shoucang;
    @ViewInject(R.id.tv_snack_detail_zan)
    private TextView tv_zan;
    @ViewInject(R.id.iv_zan)
    private ImageView iv_zan;
    @ViewInject(R.id.iv_like)
    private ImageView iv_like;
    @ViewInject(R.id.mLL_snack_detail_head)
    private LinearLayout mLL_snack_detail_head;
    @ViewInject(R.id.iv_daiyan)
    private ImageView iv_daiyan;
    @ViewInject(R.id.hlv_snack_detail)
    private HListView hListView;
    @ViewInject(R.id.sdlv_meiwei_dyr)
    private LinearLayoutForListView mListView;
    @ViewInject(R.id.rl_daiyanren)
    private RelativeLayout rl_daiyanren;
    /**
     * Key of the shown record, taken from the intent; the detail, like and favourite requests all
     * send it.
     */
    private String id;
    /**
     * Assigned on every successful detail response, even one whose status is not 0, and never
     * reset; the share and click handlers read it only after checking it and getData() for null.
     */
    private ZhaopaiDetail zhaopaiDetail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // getStringExtra returns null when the extra is absent, and that null is then passed on to
        // the requests as is.
        id = intent.getStringExtra("zhaopai_id");
        getActionbar().setOnClickFinish(mActivity);
        getActionbar().setAction(R.mipmap.btn_share, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // zhaopaiDetail stays null until the detail request succeeds; tapping share before
                // that does nothing.
                if (zhaopaiDetail != null && zhaopaiDetail.getData() != null) {
                    showShareDailog(zhaopaiDetail.getData().getTitle(), zhaopaiDetail.getData().getDiscription(), "http://www3.snackapp.example/api/index/local_web/id/" + zhaopaiDetail.getData().getId(), zhaopaiDetail.getData().getThumb());
                }
            }
        });
        // The request starts before the listeners are attached; a click that arrives before the
        // response is ignored by the null guard in onClick.
        zhaopai_show();
        initEvent();
    }

    private void initEvent() {
        iv_zan.setOnClickListener(this);
        iv_like.setOnClickListener(this);
        iv_daiyan.setOnClickListener(this);
    }

    private void zhaopai_show() {
        // Sends the id with the uid and session held in DataInfo, in that order.
        mApiClient.zhaopai_show(id, DataInfo.UID, DataInfo.SESSIONID, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> response) {
                Log.e("zhaopai_show", response.getResult());
                // Parsed before the status check, so a non-zero status still leaves a non-null
                // zhaopaiDetail behind.
                zhaopaiDetail = gson.fromJson(response.getResult(), ZhaopaiDetail.class);
                if (zhaopaiDetail.getStatus() == 0 && zhaopaiDetail.getData() != null) {
                    // parse the HTML body off the UI thread, images are loaded by MImageGetter
                    new Thread() {
                        @Override
                        public void run() {
                            // Html.fromHtml runs on this worker thread, with MImageGetter tied to
                            // tv_introduce and the activity and MTagHandler for custom tags.
                            CharSequence htmlSpanned = Html.fromHtml(zhaopaiDetail.getData().getContent(), new MImageGetter(tv_introduce, mActivity), new MTagHandler());
                            // The Spanned result travels in the Message, so setText runs on
                            // htmlHandler's thread and not on this worker.
                            Message message = new Message();
                            message.what = 1002;
                            message.obj = htmlSpanned;
                            htmlHandler.sendMessage(message);

                        }
                    }.start();
                    // Sent only with data, because mHandler dereferences getData().
                    mHandler.sendEmptyMessage(1001);
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                CommonUtil.myToastA(mActivity, "网络连接失败，请检查网络");
            }
        });
    }

    /**
     * A Handler built without a Looper binds to the Looper of the thread that creates the
     * activity, the main thread, so these view updates run there. Message 1001 is sent only after
     * getData() has been checked, which makes the dereferences below safe to reach.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 1001) {
                getActionbar().getTitle().setText(zhaopaiDetail.getData().getTitle());
                bitmapUtils.display(iv_detail, zhaopaiDetail.getData().getThumb());
                tv_tuijian.setText(zhaopaiDetail.getData().getDiscription());
                // An is_zan value other than 0 or 1 leaves the icon from the layout unchanged; the
                // same holds for is_like below.
                if (zhaopaiDetail.getData().getIs_zan() == 0) {
                    iv_zan.setImageResource(R.mipmap.btn_zan_nor);
                } else if (zhaopaiDetail.getData().getIs_zan() == 1) {
                    iv_zan.setImageResource(R.mipmap.btn_zan_sel);
                }
                if (zhaopaiDetail.getData().getIs_like() == 0) {
                    iv_like.setImageResource(R.mipmap.btn_shoucan_nor);
                } else if (zhaopaiDetail.getData().getIs_like() == 1) {
                    iv_like.setImageResource(R.mipmap.btn_shoucan_sel);
                }
                // The counts are shown exactly as returned, followed by a fixed suffix; zan() and
                // like() later parse these same values as integers.
                tv_zan.setText(zhaopaiDetail.getData().getZan_count() + "人 点赞");
                tv_shoucang.setText(zhaopaiDetail.getData().getLike_count() + "人 收藏");
                // Each list call below shows or hides its own section independently.
                set_tuijian_shop(zhaopaiDetail.getShop_list());
                set_head_zan(zhaopaiDetail.getMember_list());
            }
        }
    };
    /**
     * Separate from mHandler; 1002 can arrive before or after 1001, since it depends on how long
     * the HTML conversion takes.
     */
    private Handler htmlHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 1002) {

                tv_introduce.setText((CharSequence) msg.obj);
            }
        }
    };


    @Override
    public void onClick(View view) {
        // Every button needs the loaded data, so clicks made before a successful response return
        // here.
        if (zhaopaiDetail == null || zhaopaiDetail.getData() == null) {
            return;
        }
        switch (view.getId()) {
            case R.id.iv_daiyan:
                Intent intent = new Intent(mActivity, RecommendShopActivity.class);
                intent.putExtra("zhaopai_name", zhaopaiDetail.getData().getTitle());
                // tj_type is sent as the string "2" and tj_id as the record id, so
                // RecommendShopActivity receives this record.
                intent.putExtra("tj_type", "2");
                intent.putExtra("tj_id", zhaopaiDetail.getData().getId());
                intent.putExtra("thumb", zhaopaiDetail.getData().getThumb());
                startActivity(intent);
                break;

            case R.id.iv_zan:
                // An empty DataInfo.UID blocks the request and shows a toast; a null UID would
                // throw here.
                if (DataInfo.UID.equals("")) {
                    CommonUtil.myToastA(mActivity, "登录了才能点赞哦~");
                } else {
                    zan();
                }
                break;
            case R.id.iv_like:
                if (DataInfo.UID.equals("")) {
                    CommonUtil.myToastA(mActivity, "登录了才能收藏哦~");
                } else {
                    like();
                }
                break;

        }
    }

    private void set_tuijian_shop(List<ZhaopaiDetail.ShopListEntity> shop_list) {
        // A null list and an empty list are handled alike: the heading and the list are both
        // hidden.
        if (shop_list == null || shop_list.size() == 0) {
            rl_daiyanren.setVisibility(View.GONE);
            mListView.setVisibility(View.GONE);
        } else {
            //根据是否为null显示不同布局
            rl_daiyanren.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.VISIBLE);
            mListView.setAdapter(new ShopAdapter(mActivity, shop_list, R.layout.zhaopai_detail_sdlv_item));
        }
    }

    private void set_head_zan(List<ZhaopaiDetail.MemberListEntity> member_list) {
        // Only null hides the header; an empty list keeps it visible with no avatars.
        if (member_list == null) {
            mLL_snack_detail_head.setVisibility(View.GONE);
        } else {
            mLL_snack_detail_head.setVisibility(View.VISIBLE);
            hListView.setAdapter(new ZanHeadAdapter(mActivity, member_list, R.layout.daiyanren_hlv_item));
        }
    }

    /**
     * Binds one shop row: its images, texts, three click targets and a distance computed from the
     * start point.
     */
    private class ShopAdapter extends CommonAdapter<ZhaopaiDetail.ShopListEntity> {

        public ShopAdapter(Context context, List<ZhaopaiDetail.ShopListEntity> datas, int layoutId) {
            super(context, datas, layoutId);
        }

        @Override
        public void convert(ViewHolder holder, final ZhaopaiDetail.ShopListEntity t) {
            // The remote image request is issued first, and an empty thumb URL then gets the
            // placeholder drawable instead.
            bitmapUtils.display(holder.getView(R.id.iv_shop_detail), t.getThumb());
            if (CommonUtil.isNull(t.getThumb())) {
                holder.setImageDrawable(R.id.iv_shop_detail, getResources().getDrawable(R.mipmap.replace_load));
            }
            bitmapUtils.display(holder.getView(R.id.cv_shop_daiyanren), t.getAvatars());
            if (CommonUtil.isNull(t.getAvatars())) {
                holder.setImageDrawable(R.id.cv_shop_daiyanren, getResources().getDrawable(R.mipmap.logo));
            }
            holder.setText(R.id.tv_shop_name, t.getShop_name());
            holder.setText(R.id.tv_shop_address, t.getAddress());
            holder.setText(R.id.tv_shop_daiyan_nickname, t.getNickname());
            holder.setText(R.id.tv_shop_daiyan_area, t.getArea());
            holder.setText(R.id.tv_shop_daiyan_meili, t.getLiyou());
            // Without a nickname, the endorser block of the row is hidden.
            if (CommonUtil.isNull(t.getNickname())) {
                holder.setVisible(R.id.mRL_tuijian_shop, false);
            }
            holder.setOnClickListener(R.id.cv_shop_daiyanren, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The member id is stored in the static DataInfo.MEMBERID; the intent carries
                    // no extra.
                    DataInfo.MEMBERID = t.getMember_id();
                    startActivity(new Intent(mActivity, MemberActivity.class));
                }
            });
            holder.setOnClickListener(R.id.tv_dashang, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(mActivity, ShangActivity.class);
                    // 2 is the tip type passed to ShangActivity.
                    intent.putExtra("shang_type", 2);
                    intent.putExtra("shang_thumb", t.getAvatars());
                    intent.putExtra("shang_name", t.getNickname());
                    startActivity(intent);
                }
            });
            holder.setOnClickListener(R.id.cv_shop, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(mActivity, WebViewActivity.class);
                    // 4 selects the shop page mode of WebViewActivity.
                    intent.putExtra("web_type", 4);
                    intent.putExtra("web_id", t.getId());
                    intent.putExtra("web_title", t.getShop_name());
                    intent.putExtra("web_picUrl", t.getThumb());
                    startActivity(intent);
                    Log.e("shop_intent", "点击进入");
                }
            });

            // location() runs once per bound row; a null start (no fix yet), or a row without
            // latitude or longitude, hides the distance for that row.
            location();
            if (start != null && !CommonUtil.isNull(t.getLatitude()) && !CommonUtil.isNull(t.getLongitude())) {
                // Latitude and longitude arrive as strings and are parsed here; a row with a
                // non-numeric value throws NumberFormatException during binding.
                LatLng end = new LatLng(Double.parseDouble(t.getLatitude()), Double.parseDouble(t.getLongitude()));
                double distance = CommonUtil.getDistance(start, end);
                // Example: 742.6 is truncated by the int cast to 742, giving "742m"; 2360 is
                // divided to 2.36, and the "0.0" pattern renders it as "2.4km".
                if (distance < 1000) {
                    int dis = (int) distance;
                    holder.setText(R.id.tv_distance, dis + "m");
                }
                if (distance > 1000) {
                    DecimalFormat df = new DecimalFormat("0.0");//格式化小数，不足的补0
                    String km = df.format(distance / 1000);//返回的是String类型的
                    holder.setText(R.id.tv_distance, km + "km");
                }
            } else {
                holder.setVisible(R.id.tv_distance, false);
            }
        }
    }

    /**
     * Binds one avatar and nickname for the horizontal list of members attached to the detail.
     */
    private class ZanHeadAdapter extends CommonAdapter<ZhaopaiDetail.MemberListEntity> {

        public ZanHeadAdapter(Context context, List<ZhaopaiDetail.MemberListEntity> datas, int layoutId) {
            super(context, datas, layoutId);
        }

        @Override
        public void convert(ViewHolder holder, final ZhaopaiDetail.MemberListEntity t) {
            bitmapUtils.display(holder.getView(R.id.cv_daiyanren), t.getAvatars());
            if (CommonUtil.isNull(t.getAvatars())) {
                holder.setImageDrawable(R.id.cv_daiyanren, getResources().getDrawable(R.mipmap.logo));
            }
            holder.setText(R.id.tv_daiyanren_name, t.getNickname());
            // As in ShopAdapter, the member id is passed through DataInfo.MEMBERID, not as an
            // intent extra.
            holder.setOnClickListener(R.id.cv_daiyanren, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(mActivity, MemberActivity.class);
                    startActivity(intent);
                    DataInfo.MEMBERID = t.getId();
                }
            });
        }
    }

    private void zan() {
        // This call takes the session before the uid, the reverse of the order used by
        // zhaopai_show.
        mApiClient.zhaopai_zan(id, DataInfo.SESSIONID, DataInfo.UID, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> response) {
                HttpMessage httpMessage = gson.fromJson(response.getResult(), HttpMessage.class);
                Log.e("zan---->", response.getResult());
                if (httpMessage.getStatus() == 0) { //请求成功
                    // Counts up from the loaded value without writing back to zhaopaiDetail, so
                    // the displayed figure is always loaded plus one: "12" becomes 13 however many
                    // times this succeeds. A non-numeric count throws NumberFormatException.
                    int zan_count = Integer.valueOf(zhaopaiDetail.getData().getZan_count());
                    zan_count = zan_count + 1;
                    tv_zan.setText(zan_count + "人 点赞");
                    iv_zan.setImageResource(R.mipmap.btn_zan_sel);
                    CommonUtil.myToastA(mActivity, "点赞成功");
                } else if (httpMessage.getStatus() == 1) {//弹出已经赞过
                    CommonUtil.myToastA(mActivity, "已经点赞过");
                    iv_zan.setImageResource(R.mipmap.btn_zan_sel);
                }
            }

            // A network failure here gives the user no feedback.
            @Override
            public void onFailure(HttpException error, String msg) {

            }
        });

    }

    private void like() {
        // Same flow as zan(), with the favourite icon and the like_count field.
        mApiClient.zhaopai_like(id, DataInfo.SESSIONID, DataInfo.UID, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> response) {
                HttpMessage httpMessage = gson.fromJson(response.getResult(), HttpMessage.class);
                Log.e("like---->", "" + httpMessage.getMsg());
                if (httpMessage.getStatus() == 0) { //请求成功
                    // Example: a loaded like_count of "5" shows 6; the stored count is not updated
                    // either.
                    int like_count = Integer.valueOf(zhaopaiDetail.getData().getLike_count());
                    like_count = like_count + 1;
                    tv_shoucang.setText(like_count + "人 收藏");
                    iv_like.setImageResource(R.mipmap.btn_shoucan_sel);
                    CommonUtil.myToastA(mActivity, "收藏成功");
                } else if (httpMessage.getStatus() == 1) {
                    CommonUtil.myToastA(mActivity, "已经收藏过");
                    iv_like.setImageResource(R.mipmap.btn_shoucan_sel);
                }
            }

            // Failures are silent, as in zan().
            @Override
            public void onFailure(HttpException error, String msg) {

            }
        });
    }
}
