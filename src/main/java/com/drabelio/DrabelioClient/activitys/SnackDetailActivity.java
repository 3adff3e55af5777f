/*
 * Shows one snack's detail screen. It reads the snack id from the launching intent, asks the API
 * client for the detail, parses the JSON into a SnackDetail, and fills the header, counters, liker
 * avatars and recommended shops from it. The request callback stores the result in snackDetail,
 * starts a background thread that turns the HTML content into styled text, and posts message 1001
 * to mHandler and 1002 to htmlHandler, so each group of views is filled by its own handler. The
 * share, zan, like and recommend actions all read snackDetail and do nothing until a detail with
 * data has loaded; zan and like call the API again and update their counters on screen.
 */
package com.drabelio.DrabelioClient.activitys;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.drabelio.DrabelioClient.R;
import com.drabelio.DrabelioClient.adapters.CommonAdapter;
import com.drabelio.DrabelioClient.adapters.ViewHolder;
import com.drabelio.DrabelioClient.application.BaseActivity;
import com.drabelio.DrabelioClient.bean.DataInfo;
import com.drabelio.DrabelioClient.bean.HttpMessage;
import com.drabelio.DrabelioClient.bean.SnackDetail;
import com.drabelio.DrabelioClient.dashang.ShangActivity;
import com.drabelio.DrabelioClient.utils.CommonUtil;
import com.drabelio.DrabelioClient.views.LinearLayoutForListView;
import com.drabelio.DrabelioClient.webviews.WebViewActivity;
import com.drabelio.DrabelioClient.widget.MImageGetter;

import it.sephiroth.android.library.widget.HListView;

import java.net.URL;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 小吃详情页面
 */
@ContentView(R.layout.activity_snack_detail)
public class SnackDetailActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.iv_snack_detail)
    private ImageView iv_detail;
    @ViewInject(R.id.tv_snack_detail_tuijian)
    private TextView tv_tuijian;
    @ViewInject(R.id.iv_zan)
    private ImageView iv_zan;
    @ViewInject(R.id.iv_like)
    private ImageView iv_like;
    @ViewInject(R.id.tv_snack_detail_zan)
    private TextView tv_zan;
    @ViewInject(R.id.tv_snack_detail_shoucang)
    private TextView tv_shoucang;
    @ViewInject(R.id.tv_snack_detail_introduce)
    private TextView tv_introduce;
    @ViewInject(R.id.mLL_snack_detail_head)
    private LinearLayout mLL_snack_detail_head;
    @ViewInject(R.id.hlv_snack_detail)
    private HListView hListView;
    @ViewInject(R.id.iv_daiyan)
    private ImageView iv_daiyan;
    @ViewInject(R.id.sdlv_meiwei_dyr)
    private LinearLayoutForListView mListView;
    @ViewInject(R.id.mLL_chihuo_tuijian)
    private LinearLayout mLL_chihuo;
    /**
     * Id of the snack to show, taken from the "snack_id" intent extra and sent with the detail,
     * zan and like requests.
     */
    private String snack_id;
    /**
     * Last parsed detail response; null until the detail request succeeds, and read by the share
     * action, mHandler, the zan and like callbacks and onClick.
     */
    private SnackDetail snackDetail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActionbar().setOnClickFinish(mActivity);
        getActionbar().setAction(R.mipmap.btn_share, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before the detail has loaded, or when it came back without data, a tap on share
                // does nothing.
                if (snackDetail != null && snackDetail.getData() != null) {
                    // The shared link is a fixed web path with the snack's id appended, sent with
                    // the title, description and share picture.
                    showShareDailog(snackDetail.getData().getTitle(), snackDetail.getData().getDiscription(),
                            "http://www3.foodguide.example/api/index/street_web/id/" + snackDetail.getData().getId(), snackDetail.getData().getShare_pic());
                }
            }
        });
        snack_id = getIntent().getStringExtra("snack_id");
        Log.e("snack_id", snack_id);
        snack_show();
        // The detail request starts before the click listeners are set; because onClick checks
        // snackDetail first, taps made before the response arrives are ignored.
        initEvent();
    }

    private void initEvent() {
        iv_zan.setOnClickListener(this);
        iv_like.setOnClickListener(this);
        iv_daiyan.setOnClickListener(this);
    }

    /**
     * Loads the detail for snack_id. On failure, or on a non-zero status, nothing is shown and
     * snackDetail may stay null; the zan, like and recommend taps then do nothing.
     */
    private void snack_show() {
        mApiClient.snack_show(snack_id, DataInfo.UID, DataInfo.SESSIONID, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.e("snack_detail", responseInfo.getResult());
                // The field is assigned before the status check, so a non-zero status still leaves
                // an object here; later readers rely on getData() being null rather than on the
                // status.
                snackDetail = gson.fromJson(responseInfo.getResult(), SnackDetail.class);
                if (snackDetail.getStatus() == 0 && snackDetail.getData() != null) {
                    // The HTML conversion runs on a separate thread, and its result comes back as
                    // message 1002, so only htmlHandler sets tv_introduce.
                    new Thread() {
                        @Override
                        public void run() {
                            CharSequence charSequence = Html.fromHtml(snackDetail.getData().getContent(), new MImageGetter(tv_introduce, mActivity), null);
                            Message message = new Message();
                            message.what = 1002;
                            message.obj = charSequence;
                            htmlHandler.sendMessage(message);
                        }
                    }.start();
                    // Sent right after the thread starts, so the header and lists can be filled
                    // before the introduction text arrives; the two messages go to different
                    // handlers in no fixed order.
                    mHandler.sendEmptyMessage(1001);
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
            }
        });
    }


    /**
     * Created with the no-argument Handler constructor while the activity is constructed, so it
     * runs on the main thread's looper; on 1001 it copies the loaded fields into the views.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1001) {
                getActionbar().getTitle().setText(snackDetail.getData().getTitle());
                bitmapUtils.display(iv_detail, snackDetail.getData().getThumb());
                tv_tuijian.setText(snackDetail.getData().getDiscription());

                // An is_zan value other than 0 or 1 leaves the icon as the layout set it; the same
                // holds for is_like below.
                if (snackDetail.getData().getIs_zan() == 0) {
                    iv_zan.setImageResource(R.mipmap.btn_zan_nor);
                } else if (snackDetail.getData().getIs_zan() == 1) {
                    iv_zan.setImageResource(R.mipmap.btn_zan_sel);
                }
                if (snackDetail.getData().getIs_like() == 0) {
                    iv_like.setImageResource(R.mipmap.btn_shoucan_nor);
                } else if (snackDetail.getData().getIs_like() == 1) {
                    iv_like.setImageResource(R.mipmap.btn_shoucan_sel);
                }

                // The count string is joined with a fixed label, so a zan_count of "12" shows as
                // "12人 点赞".
                tv_zan.setText(snackDetail.getData().getZan_count() + "人 点赞");
                tv_shoucang.setText(snackDetail.getData().getLike_count() + "人 收藏");

                // A null member list hides the liker header; a null or empty shop list hides the
                // recommended-shop section.
                set_head_zan(snackDetail.getMember_list());
                set_tuijian_shop(snackDetail.getShop_list());
            }
        }
    };

    /**
     * Separate handler, also bound to the main thread, that only takes the styled introduction
     * text built on the background thread.
     */
    private Handler htmlHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1002) {
                tv_introduce.setText((CharSequence) msg.obj);
            }
        }
    };

    private Html.ImageGetter imageGetter = new Html.ImageGetter() {

        @Override
        public Drawable getDrawable(String source) {

            Drawable drawable = null;
            URL url;
            try {
                url = new URL(source);
                drawable = Drawable.createFromStream(url.openStream(), "");
            } catch (Exception e) {
                return drawable;
            }
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            return drawable;
        }
    };

    /**
     * Binds each liker's avatar and nickname in the horizontal list; tapping the avatar opens
     * MemberActivity for that member.
     */
    private class ZanHeadAdapter extends CommonAdapter<SnackDetail.MemberListEntity> {

        public ZanHeadAdapter(Context context, List<SnackDetail.MemberListEntity> datas, int layoutId) {
            super(context, datas, layoutId);
        }

        @Override
        public void convert(ViewHolder holder, final SnackDetail.MemberListEntity t) {
            // The avatar load is requested first; when CommonUtil.isNull reports the avatar value
            // empty, the logo drawable is set directly on the same view.
            bitmapUtils.display(holder.getView(R.id.cv_daiyanren), t.getAvatars());
            if (CommonUtil.isNull(t.getAvatars())) {
                holder.setImageDrawable(R.id.cv_daiyanren, getResources().getDrawable(R.mipmap.logo));
            }
            holder.setText(R.id.tv_daiyanren_name, t.getNickname());
            holder.setOnClickListener(R.id.cv_daiyanren, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mActivity, MemberActivity.class);
                    startActivity(intent);
                    // The member id is handed over through the shared DataInfo.MEMBERID field
                    // rather than an intent extra.
                    DataInfo.MEMBERID = t.getId();
                }
            });
        }
    }

    /**
     * Binds one recommended shop row: shop image, name and address, plus the recommender's avatar,
     * nickname, area and reason, with taps for the member page, the tip screen and the shop's web
     * page.
     */
    private class ShopAdapter extends CommonAdapter<SnackDetail.ShopListEntity> {

        public ShopAdapter(Context context, List<SnackDetail.ShopListEntity> datas, int layoutId) {
            super(context, datas, layoutId);
        }

        @Override
        public void convert(ViewHolder holder, final SnackDetail.ShopListEntity t) {
            bitmapUtils.display(holder.getView(R.id.iv_shop_detail), t.getThumb());
            // This changes the default loading image on the shared bitmapUtils, so it applies to
            // display calls made after it, including the avatar on the next line, but not to the
            // shop image above.
            bitmapUtils.configDefaultLoadingImage(R.mipmap.replace_load);
            bitmapUtils.display(holder.getView(R.id.cv_shop_daiyanren), t.getAvatars());
            if (CommonUtil.isNull(t.getAvatars())) {
                holder.setImageDrawable(R.id.cv_shop_daiyanren, getResources().getDrawable(R.mipmap.logo));
            }
            holder.setText(R.id.tv_shop_name, t.getShop_name());
            holder.setText(R.id.tv_shop_address, t.getAddress());
            holder.setText(R.id.tv_shop_daiyan_nickname, t.getNickname());
            holder.setText(R.id.tv_shop_daiyan_area, t.getArea());
            holder.setText(R.id.tv_shop_daiyan_meili, t.getLiyou());

            // Rows whose recommender nickname is empty hide the whole recommender block
            // mRL_tuijian_shop.
            if (CommonUtil.isNull(t.getNickname())) {
                holder.setVisible(R.id.mRL_tuijian_shop, false);
            }

            holder.setOnClickListener(R.id.cv_shop_daiyanren, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The recommender's member id goes through DataInfo.MEMBERID, as in
                    // ZanHeadAdapter.
                    DataInfo.MEMBERID = t.getMember_id();
                    startActivity(new Intent(mActivity, MemberActivity.class));
                }
            });

            // Opens the tip screen with shang_type 2 and the recommender's avatar and nickname.
            holder.setOnClickListener(R.id.tv_dashang, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mActivity, ShangActivity.class);
                    intent.putExtra("shang_type", 2);
                    intent.putExtra("shang_thumb", t.getAvatars());
                    intent.putExtra("shang_name", t.getNickname());
                    startActivity(intent);
                }
            });

            // Opens the web view with web_type 4 and the shop's id, name and thumbnail.
            holder.setOnClickListener(R.id.cv_shop, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mActivity, WebViewActivity.class);
                    intent.putExtra("web_type", 4);
                    intent.putExtra("web_id", t.getId());
                    intent.putExtra("web_title", t.getShop_name());
                    intent.putExtra("web_picUrl", t.getThumb());
                    startActivity(intent);
                }
            });
            // The distance view is hidden in every row.
            holder.setVisible(R.id.tv_distance, false);
        }
    }

    /**
     * Only null hides the header; an empty non-null list keeps it visible with an adapter that has
     * no items.
     */
    private void set_head_zan(List<SnackDetail.MemberListEntity> list) {

        if (list == null) {
            mLL_snack_detail_head.setVisibility(View.GONE);
        } else {
            mLL_snack_detail_head.setVisibility(View.VISIBLE);
            hListView.setAdapter(new ZanHeadAdapter(mActivity, list, R.layout.daiyanren_hlv_item));
        }
    }

    /**
     * Both the "chihuo" container and the list are toggled together, shown only for a non-empty
     * list.
     */
    private void set_tuijian_shop(List<SnackDetail.ShopListEntity> list) {
        if (list != null && list.size() > 0) {
            mLL_chihuo.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.VISIBLE);
            mListView.setAdapter(new ShopAdapter(mActivity, list, R.layout.zhaopai_detail_sdlv_item));
        } else {
            mLL_chihuo.setVisibility(View.GONE);
            mListView.setVisibility(View.GONE);
        }

    }

    @Override
    public void onClick(View v) {
        // Guards every button, since all of them read snackDetail's data.
        if (snackDetail == null || snackDetail.getData() == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.iv_zan:
                // An empty DataInfo.UID gets a toast asking the user to log in, and no request is
                // sent.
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
            case R.id.iv_daiyan:
                // Opens RecommendShopActivity with tj_type "1" and the snack's title, id and
                // thumbnail.
                Intent intent = new Intent(mActivity, RecommendShopActivity.class);
                intent.putExtra("zhaopai_name", snackDetail.getData().getTitle());
                intent.putExtra("tj_type", "1");
                intent.putExtra("tj_id", snackDetail.getData().getId());
                intent.putExtra("thumb", snackDetail.getData().getThumb());
                startActivity(intent);
                break;
        }
    }

    /**
     * Sends the zan request; status 0 raises the shown count by one and selects the icon, status 1
     * only selects the icon with an "already done" toast, and any other status or a failure
     * changes nothing.
     */
    private void zan() {
        mApiClient.zan(snack_id, DataInfo.SESSIONID, DataInfo.UID, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.e("zan---->", responseInfo.getResult());
                HttpMessage httpMessage = gson.fromJson(responseInfo.getResult(), HttpMessage.class);
                if (httpMessage.getStatus() == 0) {
                    // The new count comes from the loaded zan_count, which is not itself updated;
                    // for a loaded "12" the label becomes "13人 点赞".
                    int zan_count = Integer.valueOf(snackDetail.getData().getZan_count()) + 1;
                    tv_zan.setText(zan_count + "人 点赞");
                    iv_zan.setImageResource(R.mipmap.btn_zan_sel);
                    CommonUtil.myToastA(mActivity, "点赞成功");
                } else if (httpMessage.getStatus() == 1) {
                    CommonUtil.myToastA(mActivity, "已经点赞过");
                    iv_zan.setImageResource(R.mipmap.btn_zan_sel);
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
            }
        });
    }

    /**
     * Same flow as zan for the collect action: status 0 raises the shown count by one, status 1
     * only selects the icon, and other outcomes change nothing.
     */
    private void like() {
        mApiClient.like(snack_id, DataInfo.SESSIONID, DataInfo.UID, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                HttpMessage httpMessage = gson.fromJson(responseInfo.getResult(), HttpMessage.class);
                Log.e("like---->", "" + httpMessage.getMsg());
                if (httpMessage.getStatus() == 0) {
                    // Built from the loaded like_count; a loaded "4" shows "5人 收藏".
                    int like_count = Integer.valueOf(snackDetail.getData().getLike_count()) + 1;
                    tv_shoucang.setText(like_count + "人 收藏");
                    iv_like.setImageResource(R.mipmap.btn_shoucan_sel);
                    CommonUtil.myToastA(mActivity, "收藏成功");
                } else if (httpMessage.getStatus() == 1) {
                    CommonUtil.myToastA(mActivity, "已经收藏过");
                    iv_like.setImageResource(R.mipmap.btn_shoucan_sel);
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
            }
        });
    }

}
