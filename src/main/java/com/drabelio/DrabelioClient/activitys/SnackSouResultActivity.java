/*
 * Shows search results for one of two kinds of item, chosen by the "isSnack" intent extra.
 * onCreate reads the keyword, tag and kind-specific filter extras from the launching intent and at
 * once runs either snack_sou or zhaopai_sou. The search button reruns the same request with the
 * text in et_keyword in place of the first keyword. Each reply is parsed into SnackSouResult and
 * either bound to mListView through ResultAdapter or replaced by the no-data panel showing the
 * reply's message. Tapping a row opens a detail screen for that row's id, again chosen by isSnack.
 */
package com.drabelio.DrabelioClient.activitys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.drabelio.DrabelioClient.R;
import com.drabelio.DrabelioClient.adapters.CommonAdapter;
import com.drabelio.DrabelioClient.adapters.ViewHolder;
import com.drabelio.DrabelioClient.application.BaseActivity;
import com.drabelio.DrabelioClient.bean.DataInfo;
import com.drabelio.DrabelioClient.bean.SnackSouResult;
import com.drabelio.DrabelioClient.utils.CommonUtil;

import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_snack_sou_result_activy)
public class SnackSouResultActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Set once in onCreate and read again in onClick and in every row click, so one screen never
     * mixes the two kinds of search.
     */
    private boolean isSnack;
    private String keyword;
    /**
     * Read only in onCreate and reused by every later search, including those started from the
     * button.
     */
    private String tag_id;
    /**
     * Only filled when isSnack is true; the other path leaves it null.
     */
    private String type;
    /**
     * Replaced with a new adapter on each successful reply, so a new search discards the previous
     * rows.
     */
    private ResultAdapter resultAdapter;
    @ViewInject(R.id.et_keyword)
    private EditText et_keyword;
    @ViewInject(R.id.iv_close)
    private ImageView iv_close;
    @ViewInject(R.id.btn_search)
    private Button btn_search;
    @ViewInject(R.id.actionbar_arrow)
    private ImageView mArrow;
    @ViewInject(R.id.lv_sou_result)
    private ListView mListView;
    @ViewInject(R.id.mRL_no_data)
    private RelativeLayout mRL_no_data;
    @ViewInject(R.id.tv_no_data)
    private TextView tv_no_data;
    /**
     * cooking_id and taste_id are used only by the zhaopai_sou path.
     */
    private String cooking_id;
    private String taste_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The default of true means an intent without this extra runs the snack search and opens
        // SnackDetailActivity on row clicks.
        isSnack = getIntent().getBooleanExtra("isSnack", true);
        keyword = getIntent().getStringExtra("keyword");
        tag_id = getIntent().getStringExtra("tag_id");
        btn_search.setOnClickListener(this);
        iv_close.setOnClickListener(this);
        mArrow.setOnClickListener(this);
        if (isSnack) {
            type = getIntent().getStringExtra("type");
            snack_sou(keyword, tag_id, type);
        } else {
            cooking_id = getIntent().getStringExtra("cooking_id");
            taste_id = getIntent().getStringExtra("taste_id");
            // DataInfo.CITYID is read at call time and passed in here, whereas snack_sou reads it
            // itself.
            zhaopai_sou(DataInfo.CITYID, keyword, cooking_id, taste_id, tag_id);

        }

    }

    // 招牌搜索
    private void zhaopai_sou(String city_id, String keyword, String cooking_id,
                             String taste_id, String tag_id) {

        // The failure callback is empty, so on a failed request the views keep whatever they
        // showed before and no message appears.
        mApiClient.zhaopai_sou(city_id, keyword, cooking_id, taste_id, tag_id,
                new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException error, String msg) {

                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        Log.e("zhaopaisouresult", responseInfo.getResult());

                        SnackSouResult result = gson.fromJson(
                                responseInfo.getResult(), SnackSouResult.class);
                        // Any other outcome, whether a nonzero status or a missing list, hides the
                        // list and shows the reply's msg, unlike snack_sou, which only does this
                        // for statuses 0 and 1.
                        if (result.getStatus() == 0
                                && result.getList() != null) {
                            mListView.setVisibility(View.VISIBLE);
                            mRL_no_data.setVisibility(View.GONE);
                            // The adapter is built around result.getList() directly, so the rows
                            // show exactly the order the server sent.
                            resultAdapter = new ResultAdapter(mActivity,
                                    result.getList(), R.layout.snack_sou_result_item);
                            mListView.setAdapter(resultAdapter);
                            resultAdapter.notifyDataSetChanged();

                        } else {
                            mListView.setVisibility(View.GONE);
                            mRL_no_data.setVisibility(View.VISIBLE);
                            tv_no_data.setText(result.getMsg());
                        }
                    }
                });

    }

    private void snack_sou(String keyword, String tag_id, String type) {
        // Arguments go in the order keyword, tag_id, city, type, which differs from zhaopai_sou,
        // where the city comes first.
        mApiClient.snack_sou(keyword, tag_id, DataInfo.CITYID, type,
                new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // Unlike zhaopai_sou, a failure here shows a toast.
                        CommonUtil.myToastA(mActivity, "请检查网络...");
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // The parsed status and list decide which of the three outcomes below
                        // applies.
                        SnackSouResult result = gson.fromJson(
                                responseInfo.getResult(), SnackSouResult.class);
                        Log.e("snacksouresult", responseInfo.getResult());
                        // A status of 0 with no list is shown like status 1. Any other status
                        // leaves the views exactly as they were.
                        if (result.getStatus() == 0 && result.getList() != null) {
                            mListView.setVisibility(View.VISIBLE);
                            mRL_no_data.setVisibility(View.GONE);
                            resultAdapter = new ResultAdapter(mActivity,
                                    result.getList(), R.layout.snack_sou_result_item);
                            mListView.setAdapter(resultAdapter);
                            resultAdapter.notifyDataSetChanged();
                        } else if (result.getStatus() == 0 || result.getStatus() == 1) {
                            mListView.setVisibility(View.GONE);
                            mRL_no_data.setVisibility(View.VISIBLE);
                            tv_no_data.setText(result.getMsg());
                        }
                    }
                });

    }

    @Override
    public void onClick(View v) {
        // The three views handled here are the ones given this listener in onCreate.
        switch (v.getId()) {
            case R.id.actionbar_arrow:
                finish();
                break;
            case R.id.iv_close:
                // Clearing the box does not start a new search; the old results stay until the
                // button is pressed.
                et_keyword.setText("");
                break;
            case R.id.btn_search:
                if (isSnack) {
                    // The extras are reread from the same launching intent, so the filters match
                    // those used in onCreate. Only the keyword changes, and an empty box is sent
                    // as an empty string.
                    type = getIntent().getStringExtra("type");
                    snack_sou(et_keyword.getText().toString(), tag_id, type);
                } else {
                    cooking_id = getIntent().getStringExtra("cooking_id");
                    taste_id = getIntent().getStringExtra("taste_id");
                    zhaopai_sou(DataInfo.CITYID, et_keyword.getText()
                            .toString(), cooking_id, taste_id, tag_id);

                }
                break;

            default:
                break;
        }

    }

    /**
     * Binds each ListEntity to one snack_sou_result_item row. It is an inner class, so it reads
     * the activity's isSnack and bitmapUtils at bind or click time.
     */
    private class ResultAdapter extends
            CommonAdapter<SnackSouResult.ListEntity> {

        public ResultAdapter(Context context,
							 List<SnackSouResult.ListEntity> datas, int layoutId) {
            super(context, datas, layoutId);
        }

        @Override
        public void convert(ViewHolder holder, final SnackSouResult.ListEntity data) {
            holder.setText(R.id.tv_sou_result_name, data.getTitle());
            holder.setText(R.id.tv_sou_introduce, data.getDiscription());
            // Loads the row image from the entity's thumb value into iv_sou_result.
            bitmapUtils.display(holder.getView(R.id.iv_sou_result),
                    data.getThumb());
            // With zero tags the whole tag container is hidden. With one to three tags, that many
            // tag views are shown and filled in list order, and the rest are hidden. With more
            // than three, three are chosen at random.
            if (data.getTaglist().size() == 0) {
                holder.setVisible(R.id.mLL_tag, false);
            } else if (data.getTaglist().size() == 1) {
                holder.setVisible(R.id.mLL_tag, true);
                holder.setVisible(R.id.tv_tag1, true);
                holder.setVisible(R.id.tv_tag2, false);
                holder.setVisible(R.id.tv_tag3, false);
                holder.setText(R.id.tv_tag1, data.getTaglist().get(0)
                        .toString());
            } else if (data.getTaglist().size() == 2) {
                holder.setVisible(R.id.mLL_tag, true);
                holder.setVisible(R.id.tv_tag1, true);
                holder.setVisible(R.id.tv_tag2, true);
                holder.setVisible(R.id.tv_tag3, false);
                holder.setText(R.id.tv_tag1, data.getTaglist().get(0)
                        .toString());
                holder.setText(R.id.tv_tag2, data.getTaglist().get(1)
                        .toString());
            } else if (data.getTaglist().size() == 3) {
                holder.setVisible(R.id.mLL_tag, true);
                holder.setVisible(R.id.tv_tag1, true);
                holder.setVisible(R.id.tv_tag2, true);
                holder.setVisible(R.id.tv_tag3, true);
                holder.setText(R.id.tv_tag1, data.getTaglist().get(0)
                        .toString());
                holder.setText(R.id.tv_tag2, data.getTaglist().get(1)
                        .toString());
                holder.setText(R.id.tv_tag3, data.getTaglist().get(2)
                        .toString());
            } else if (data.getTaglist().size() > 3) {
                holder.setVisible(R.id.mLL_tag, true);
                holder.setVisible(R.id.tv_tag1, true);
                holder.setVisible(R.id.tv_tag2, true);
                holder.setVisible(R.id.tv_tag3, true);
                // The set holds the tag indexes already used, so the same tag never appears twice
                // in one row.
                Set<Integer> integerHashSet = new HashSet<>();
                Random random = new Random();
                int[] tagViewIds = {R.id.tv_tag1, R.id.tv_tag2, R.id.tv_tag3};
                // pick three distinct random tags, one per tag view
                while (integerHashSet.size() < tagViewIds.length) {
                    int randomInt = random
                            .nextInt(data.getTaglist().size());
                    if (!integerHashSet.contains(randomInt)) {
                        integerHashSet.add(randomInt);
                        // Because the set grows only when a new index is added, size() - 1 is the
                        // next free tag view. Example with five tags and draws 2, 2, 4, 0: tv_tag1
                        // gets tag 2, the repeated 2 is skipped, tv_tag2 gets tag 4 and tv_tag3
                        // gets tag 0. A new Random is drawn on each bind, so a row scrolled back
                        // into view can show different tags.
                        holder.setText(tagViewIds[integerHashSet.size() - 1], data.getTaglist()
                                .get(randomInt).toString());

                    }
                }
            }
            // data is final and captured per row, so each click opens the id of the row it was
            // bound to, even after the view is recycled and rebound.
            holder.setOnClickListener(R.id.mRl_sou_result,
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent();
                            // The snack path sends the id under "snack_id" and the other under
                            // "zhaopai_id"; each detail screen reads its own key.
                            if (isSnack) {
                                intent.setClass(mActivity,
                                        SnackDetailActivity.class);
                                intent.putExtra("snack_id", data.getId());
                                startActivity(intent);
                            } else {
                                intent.setClass(mActivity,
                                        ZhaopaiDetailActivity.class);
                                intent.putExtra("zhaopai_id", data.getId());
                                startActivity(intent);
                            }

                        }
                    });

        }

    }

}
