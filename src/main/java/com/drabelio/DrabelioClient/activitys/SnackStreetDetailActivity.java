/*
 * Shows one snack street: onCreate reads the "street_id" extra and starts an async request through
 * mApiClient. The success callback parses the JSON with gson into streetDetail and, only when
 * status is 0 and data is present, keeps the snack list, builds a one-group expandable list, and
 * posts message 1001 so mHandler fills the header views. The fields streetDetail, datas_street and
 * snackTwoList are set in that callback and read later by the share action, the address click, the
 * handler and the adapter. Until a load succeeds, the share and address clicks do nothing.
 */
package com.drabelio.DrabelioClient.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.drabelio.DrabelioClient.R;
import com.drabelio.DrabelioClient.application.BaseActivity;
import com.drabelio.DrabelioClient.bean.SnackTwo;
import com.drabelio.DrabelioClient.bean.StreetDetail;
import com.drabelio.DrabelioClient.utils.CommonUtil;
import com.drabelio.DrabelioClient.views.CustomExpandableListView;
import com.drabelio.DrabelioClient.widget.MImageGetter;
import com.drabelio.DrabelioClient.widget.MTagHandler;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * The onCreate code uses mRL_address right after super.onCreate, so it relies on these injected
 * views being bound by the time super.onCreate returns.
 */
@ContentView(R.layout.street_detail)
public class SnackStreetDetailActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.mRL_address)
    private RelativeLayout mRL_address;
    @ViewInject(R.id.tv_snack_detail_tuijian)
    private TextView tv_tuijian;
    @ViewInject(R.id.tv_snack_detail_address)
    private TextView tv_address;
    @ViewInject(R.id.tv_snack_detail_introduce)
    private TextView tv_introduce;
    @ViewInject(R.id.iv_snack_detail)
    private ImageView iv_detail;
    @ViewInject(R.id.elv_street_detail)
    private CustomExpandableListView mListView;

    /**
     * Null if the launching intent omitted the extra. It is sent unchanged both to the request and
     * into the share link.
     */
    private String street_id;
    /**
     * Stays null until the first successful parse. The share action and the address click check it
     * for null before use.
     */
    private StreetDetail streetDetail;
    /**
     * Snack rows taken from streetDetail. The adapter's child views index this list directly by
     * childPosition.
     */
    private List<StreetDetail.SnackListEntity> datas_street;
    /**
     * Rebuilt by setSnackTwo on each successful load and always holds exactly one group.
     */
    private List<SnackTwo> snackTwoList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        street_id = getIntent().getStringExtra("street_id");
        mRL_address.setVisibility(View.VISIBLE);
        getActionbar().setOnClickFinish(mActivity);
        // The share action is a no-op until both streetDetail and its data are non-null. The link
        // is a fixed prefix with street_id appended.
        getActionbar().setAction(R.mipmap.btn_share, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (streetDetail != null && streetDetail.getData() != null)
                    showShareDailog(streetDetail.getData().getStreet_name(), streetDetail.getData().getBrief(), "http://www3.snackapp.example/api/index/street_web/id/" + street_id, streetDetail.getData().getThumb());
            }
        });
        // The request is asynchronous. The views stay empty until its callback runs.
        street_show();
        mRL_address.setOnClickListener(this);
    }

    private void street_show() {
        mApiClient.snack_street_show(street_id, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.e("street_detail", responseInfo.getResult());
                // The raw response is logged first, then parsed. A non-zero status or missing data
                // leaves the list hidden and sends no message, so the header stays blank.
                streetDetail = gson.fromJson(responseInfo.getResult(),
                        StreetDetail.class);
                if (streetDetail.getStatus() == 0 && streetDetail.getData() != null) {
                    datas_street = streetDetail.getSnack_list();
                    setSnackTwo();
                    // The header is filled only after the list is set up. handleMessage reads
                    // streetDetail.getData() without a null check, relying on the check just
                    // above.
                    mHandler.sendEmptyMessage(1001);
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // On failure only a toast is shown. streetDetail keeps whatever it held before,
                // which is null on the first load.
                CommonUtil.myToastA(mActivity, "请检查网络");
            }
        });
    }

    @SuppressWarnings("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1001) {
                getActionbar().getTitle().setText(streetDetail.getData().getStreet_name());
                bitmapUtils.display(iv_detail, streetDetail.getData().getThumb());
                tv_address.setText(streetDetail.getData().getAddress());
                tv_tuijian.setText(streetDetail.getData().getTuijian());
                // The brief is rendered as HTML. MImageGetter is given tv_introduce and the
                // activity, and MTagHandler handles tags.
                tv_introduce.setText(Html.fromHtml(streetDetail.getData().getBrief(), new MImageGetter(tv_introduce, mActivity), new MTagHandler()));
            }
        }
    };

    private void setSnackTwo() {
        snackTwoList = new ArrayList<>();
        // The single group carries two string resources as its name and description, with
        // datas_street as its children.
        snackTwoList.add(new SnackTwo(getString(R.string.snack_street), getString(R.string.snack_street_detail_introduce), datas_street));
        mListView.setVisibility(View.VISIBLE);
        mListView.setGroupIndicator(null);// 去掉扩展图标
        // The listener is cleared before the adapter is set and the first group expanded. The
        // listener set below returns true, which consumes every group click so the group can never
        // be collapsed.
        mListView.setOnGroupClickListener(null);
        mListView.setAdapter(new StreetDetailAdapter());
        mListView.expandGroup(0);
        mListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView parent, View v,
                                        int groupPosition, long id) {
                return true;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mRL_address:
                // Opens BaiduMapActivity with the street's address as the "address" extra, once
                // the street has loaded.
                if (streetDetail == null || streetDetail.getData() == null) {
                    break;
                }
                Intent intent = new Intent(mActivity, BaiduMapActivity.class);
                intent.putExtra("address", streetDetail.getData().getAddress());
                startActivity(intent);
                break;
        }
    }

    private class StreetDetailAdapter extends BaseExpandableListAdapter {

        @Override
        public int getGroupCount() {
            // Before the first successful load snackTwoList is null, so the list reports zero
            // groups.
            return snackTwoList != null ? snackTwoList.size() : 0;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // A null child list counts as zero children rather than failing.
            return snackTwoList.get(groupPosition).getList() != null ? snackTwoList.get(groupPosition).getList().size() : 0;
        }

        @Override
        public Object getGroup(int groupPosition) {
            return snackTwoList.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return snackTwoList.get(groupPosition).getList().get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            // Positions double as ids. hasStableIds returns true on that basis, which holds
            // because the single group is never reordered.
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            // convertView is ignored, so a fresh group view is inflated on every call. The bottom
            // padding of 21 is in pixels, as View.setPadding takes pixels.
            final View view = LayoutInflater.from(mActivity).inflate(R.layout.snack_tab_item, null);
            TextView tv_title = (TextView) view.findViewById(R.id.tv_snack_tab_name);
            TextView tv_baopin = (TextView) view.findViewById(R.id.tv_baopin);
            TextView tv_discription = (TextView) view.findViewById(R.id.tv_snack_tab_discription);
            tv_title.setText(snackTwoList.get(groupPosition).getName());
            tv_discription.setText(snackTwoList.get(groupPosition).getDiscription());
            tv_baopin.setVisibility(View.VISIBLE);
            view.setPadding(0, 0, 0, 21);
            return view;
        }

        @Override
        public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Child rows are recycled, and the holder stored in the tag saves repeated
            // findViewById lookups on reuse.
            if (convertView == null) {
                convertView = LayoutInflater.from(mActivity).inflate(R.layout.sdlv_dayly_item, null);
                holder = new ViewHolder();
                holder.mLL_main = (LinearLayout) convertView.findViewById(R.id.mLL_main_item);
                holder.tv_zan = (TextView) convertView.findViewById(R.id.tv_snack_zan);
                holder.tv_sime = (TextView) convertView.findViewById(R.id.tv_snack_smile);
                holder.tv_title = (TextView) convertView.findViewById(R.id.tv_dayly_title);
                holder.tv_discription = (TextView) convertView.findViewById(R.id.tv_dayly_tuijian);
                holder.tv_address = (TextView) convertView.findViewById(R.id.tv_street_address);
                holder.iv_thumb = (ImageView) convertView.findViewById(R.id.iv_dayly);
                holder.linear_tag = (LinearLayout) convertView.findViewById(R.id.linear_tag);
                holder.tv_tag1 = (TextView) convertView.findViewById(R.id.tv_tag1);
                holder.tv_tag2 = (TextView) convertView.findViewById(R.id.tv_tag2);
                holder.tv_tag3 = (TextView) convertView.findViewById(R.id.tv_tag3);
                holder.tv_tag4 = (TextView) convertView.findViewById(R.id.tv_tag4);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Every visible field is rebound on each call because a recycled row still shows the
            // previous snack's values. The address view is always hidden in this list.
            holder.tv_zan.setVisibility(View.VISIBLE);
            holder.tv_zan.setText(datas_street.get(childPosition).getZan_count());
            holder.tv_sime.setVisibility(View.VISIBLE);
            holder.tv_sime.setText(datas_street.get(childPosition).getLike_count());
            bitmapUtils.display(holder.iv_thumb, datas_street.get(childPosition).getThumb());
            holder.tv_title.setText(datas_street.get(childPosition).getTitle());
            holder.tv_discription.setText(datas_street.get(childPosition).getDiscription());
            holder.tv_address.setVisibility(View.GONE);
            // The tag count picks how many of the four fixed tag views are shown. With 0 the whole
            // tag row is hidden, and with 1 to 4 the first n views show tags 0..n-1 in order.
            if (datas_street.get(childPosition).getTaglist().size() == 0) {
                holder.linear_tag.setVisibility(View.GONE);
            } else if (datas_street.get(childPosition).getTaglist().size() == 1) {
                holder.linear_tag.setVisibility(View.VISIBLE);
                holder.tv_tag1.setVisibility(View.VISIBLE);
                holder.tv_tag2.setVisibility(View.GONE);
                holder.tv_tag3.setVisibility(View.GONE);
                holder.tv_tag4.setVisibility(View.GONE);
                holder.tv_tag1.setText(datas_street.get(childPosition).getTaglist().get(0));
            } else if (datas_street.get(childPosition).getTaglist().size() == 2) {
                holder.linear_tag.setVisibility(View.VISIBLE);
                holder.tv_tag1.setVisibility(View.VISIBLE);
                holder.tv_tag2.setVisibility(View.VISIBLE);
                holder.tv_tag3.setVisibility(View.GONE);
                holder.tv_tag4.setVisibility(View.GONE);
                holder.tv_tag1.setText(datas_street.get(childPosition).getTaglist().get(0));
                holder.tv_tag2.setText(datas_street.get(childPosition).getTaglist().get(1));
            } else if (datas_street.get(childPosition).getTaglist().size() == 3) {
                holder.linear_tag.setVisibility(View.VISIBLE);
                holder.tv_tag1.setVisibility(View.VISIBLE);
                holder.tv_tag2.setVisibility(View.VISIBLE);
                holder.tv_tag3.setVisibility(View.VISIBLE);
                holder.tv_tag4.setVisibility(View.GONE);
                holder.tv_tag1.setText(datas_street.get(childPosition).getTaglist().get(0));
                holder.tv_tag2.setText(datas_street.get(childPosition).getTaglist().get(1));
                holder.tv_tag3.setText(datas_street.get(childPosition).getTaglist().get(2));
            } else if (datas_street.get(childPosition).getTaglist().size() == 4) {
                holder.linear_tag.setVisibility(View.VISIBLE);
                holder.tv_tag1.setVisibility(View.VISIBLE);
                holder.tv_tag2.setVisibility(View.VISIBLE);
                holder.tv_tag3.setVisibility(View.VISIBLE);
                holder.tv_tag4.setVisibility(View.VISIBLE);
                holder.tv_tag1.setText(datas_street.get(childPosition).getTaglist().get(0));
                holder.tv_tag2.setText(datas_street.get(childPosition).getTaglist().get(1));
                holder.tv_tag3.setText(datas_street.get(childPosition).getTaglist().get(2));
                holder.tv_tag4.setText(datas_street.get(childPosition).getTaglist().get(3));
            } else if (datas_street.get(childPosition).getTaglist().size() > 4) {
                holder.linear_tag.setVisibility(View.VISIBLE);
                holder.tv_tag1.setVisibility(View.VISIBLE);
                holder.tv_tag2.setVisibility(View.VISIBLE);
                holder.tv_tag3.setVisibility(View.VISIBLE);
                holder.tv_tag4.setVisibility(View.VISIBLE);
                holder.tv_tag1.setText(datas_street.get(childPosition).getTaglist().get(0));
                holder.tv_tag2.setText(datas_street.get(childPosition).getTaglist().get(1));
                holder.tv_tag3.setText(datas_street.get(childPosition).getTaglist().get(2));
                holder.tv_tag4.setText(datas_street.get(childPosition).getTaglist().get(3));
                Set<Integer> integerHashSet = new HashSet<>();
                Random random = new Random();
                TextView[] tagViews = {holder.tv_tag1, holder.tv_tag2, holder.tv_tag3, holder.tv_tag4};
                // Draws until each of the four views holds a different tag.
                for (int filled = 0; filled < tagViews.length; ) {
                    int randomNum = random.nextInt(datas_street.get(childPosition).getTaglist().size());
                    if (!integerHashSet.contains(randomNum)) {
                        integerHashSet.add(randomNum);
                        tagViews[filled++].setText(datas_street.get(childPosition).getTaglist().get(randomNum));
                    }

                }
            }
            // A fresh listener is attached on every bind, capturing the current childPosition. It
            // opens SnackDetailActivity with the row's id as "snack_id", then finishes this
            // activity.
            holder.mLL_main.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mActivity, SnackDetailActivity.class);
                    intent.putExtra("snack_id", datas_street.get(childPosition).getId());
                    startActivity(intent);
                    finish();
                }
            });
            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Returning true lets child rows take clicks and selection.
            return true;
        }

        /**
         * Holds view references for one recycled child row. It is stored in the row's tag and read
         * back on reuse.
         */
        private class ViewHolder {
            private TextView tv_zan, tv_sime, tv_title, tv_discription, tv_address, tv_tag1, tv_tag2, tv_tag3, tv_tag4;
            private ImageView iv_thumb;
            private LinearLayout mLL_main, linear_tag;
        }
    }


}
