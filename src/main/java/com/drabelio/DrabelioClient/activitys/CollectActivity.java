/*
 * Shows the signed-in user's collected shops in a swipeable list. Pull-to-refresh, and the
 * automatic refresh fired from onCreate, both call getData. getData sends the session id and uid
 * from DataInfo, parses the reply into a Collect, and shows either a new CollectAdapter or the
 * empty-state layout. Each row opens DetailActivity for its shop. Each row's cancel button removes
 * the collection on the server and then drops the row from the adapter's data.
 */
package com.drabelio.DrabelioClient.activitys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.LinearLayout;

import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.drabelio.DrabelioClient.R;
import com.drabelio.DrabelioClient.adapters.BaseAdapter;
import com.drabelio.DrabelioClient.adapters.QAAdapterHelper;
import com.drabelio.DrabelioClient.bean.Collect;
import com.drabelio.DrabelioClient.bean.DataInfo;
import com.drabelio.DrabelioClient.bean.HttpBean;
import com.drabelio.DrabelioClient.utils.CommonUtil;
import com.drabelio.DrabelioClient.views.SwipeListView;

import java.util.List;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;
import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_collect)
public class CollectActivity extends BaseActivity {

    @ViewInject(R.id.mListView)
    private SwipeListView mListView;
    @ViewInject(R.id.swip_index)
    private MaterialRefreshLayout swip;
    @ViewInject(R.id.mLL_no_data)
    private LinearLayout mLL_no_data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActionbar().setOnClickFinish(mActivity);

        // Every pull calls getData and also schedules finishRefresh 3000 ms later. Only onSuccess
        // stops the spinner itself, so without this timer it would keep spinning when a request
        // fails or is cancelled.
        swip.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                getData();
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        swip.finishRefresh();
                    }
                }, 3000);
            }
        });
        // Triggers the listener above, so the first load takes the same path as a manual pull.
        swip.autoRefresh();
    }

    private void getData() {
        mApiClient.getCollect(DataInfo.SESSIONID, DataInfo.UID, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                swip.finishRefresh();
                LogUtil.e(result);
                // gson is inherited. A status of 0 counts as success, and any other status shows
                // the empty-state view whatever the list holds.
                Collect collect = gson.fromJson(result, Collect.class);
                if (collect.getStatus() == 0) {
                    // A new adapter is built on each successful refresh and replaces the previous
                    // one together with its data list.
                    mListView.setAdapter(new CollectAdapter(mActivity, R.layout.collect_list_item, collect.getList()));
                    mLL_no_data.setVisibility(View.GONE);
                    mListView.setVisibility(View.VISIBLE);
                } else {
                    mLL_no_data.setVisibility(View.VISIBLE);
                    mListView.setVisibility(View.GONE);
                }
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

    /**
     * Binds one Collect.ListEntity per row. The data list it removes rows from belongs to this
     * adapter instance.
     */
    private class CollectAdapter extends BaseAdapter<Collect.ListEntity> {
        public CollectAdapter(Context context, int layoutResId, List<Collect.ListEntity> data) {
            super(context, layoutResId, data);
        }

        @Override
        protected void convert(final QAAdapterHelper helper, final Collect.ListEntity item) {
            // One builder is shared by the thumbnail and the member avatar, so both fall back to
            // the same replace_load image when loading fails.
            ImageOptions.Builder builder = new ImageOptions.Builder();
            builder.setFailureDrawableId(R.mipmap.replace_load);
            helper.setImageUrl(R.id.iv_collect, item.getThumb(),builder.build());
            helper.setText(R.id.tv_name, item.getShop_name());
            helper.setText(R.id.tv_descrip, item.getBrief().toString());

            // The member value is read loosely: an empty string means there is no member, and a
            // Map carries avatars, nickname and member_id. The avatar is hidden and the member
            // click listener cleared, so a reused row view does not keep an earlier item's member.
            if (item.getMember().toString().equals("")) { //网络上搜集到的数据没有会员
                helper.setVisible(R.id.cv_member, false);
                helper.setOnClickListener(R.id.mLL_member, null);
                if (!CommonUtil.isNull(item.getSource())) {
                    // Only the label prefix is coloured. For example, fstart = 0 and fend = 0 + 3
                    // = 3, so the three label characters turn orange and the source name keeps the
                    // row's text colour.
                    final String s = "来源：" + item.getSource();
                    int fstart = s.indexOf("来源：");
                    int fend = fstart + "来源：".length();

                    SpannableStringBuilder style = new SpannableStringBuilder(s);
                    style.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.orange)), fstart, fend, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    helper.setText(R.id.tv_member, style);
                } else {
                    // Used when the source is null or empty: the same label is followed by fixed
                    // text. The text colour set after the span applies to the unspanned part only.
                    final String s = "来源：互联网";
                    int fstart = s.indexOf("来源：");
                    int fend = fstart + "来源：".length();

                    SpannableStringBuilder style = new SpannableStringBuilder(s);
                    style.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.orange)), fstart, fend, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

                    helper.setText(R.id.tv_member, style);
                    helper.setTextColorRes(R.id.tv_member, R.color.index_bottom_text);
                }
            } else {
                // If the member is non-empty but not a Map, only this colour changes, and the
                // avatar, text and listener keep whatever the row view last held.
                helper.setTextColorRes(R.id.tv_member, R.color.text_forget_pw);
                if (item.getMember() instanceof Map) {
                    helper.setVisible(R.id.cv_member, true);
                    helper.setImageUrl(R.id.cv_member, ((Map) item.getMember()).get("avatars").toString(),builder.build());
                    helper.setText(R.id.tv_member, ((Map) item.getMember()).get("nickname").toString());
                    helper.setOnClickListener(R.id.mLL_member, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Type 2 and the member's id are what MemberActivity receives here.
                            // The id is read from the map again at click time.
                            context.startActivity(new Intent(context, MemberActivity.class).putExtra("type", 2).
                                    putExtra("member_id", ((Map) item.getMember()).get("member_id").toString()));
                        }
                    });
                }

            }


            helper.setOnClickListener(R.id.mRl_sou_result, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // These extra keys match what DetailActivity reads from its Intent: web_id,
                    // zans, shop_name, brief and share_pic.
                    context.startActivity(new Intent(context, DetailActivity.class).
                            putExtra("web_id", item.getId()).
                            putExtra("zans", item.getZans()).
                            putExtra("collects", item.getCollects()).
                            putExtra("shop_name", item.getShop_name()).
                            putExtra("brief", item.getBrief().toString()).putExtra("share_pic", item.getThumb()));
                }
            });
            helper.setOnClickListener(R.id.tv_cancel, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The server message is toasted whatever the status. The row is removed only
                    // when the status is 0.
                    mApiClient.cancel_collect(item.getId(), DataInfo.SESSIONID, DataInfo.UID, new Callback.CommonCallback<String>() {
                        @Override
                        public void onSuccess(String result) {
                            LogUtil.e(result);
                            HttpBean httpBean = gson.fromJson(result, HttpBean.class);
                            CommonUtil.myToastA(mActivity, httpBean.getMsg());
                            if (httpBean.getStatus() == 0) {
                                // helper.getPosition() is read again after the removal to find the
                                // on-screen child. For example, position 5 with first visible
                                // position 3 gives child index 2. That child's scroll is reset to
                                // 0 so the row that now fills the slot is not left swiped open.
                                data.remove(helper.getPosition());
                                notifyDataSetChanged();
                                View child = mListView.getChildAt(helper.getPosition() - mListView.getFirstVisiblePosition());
                                if (child != null) {
                                    child.scrollTo(0, 0);
                                }
                            }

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
            });
        }
    }
}
