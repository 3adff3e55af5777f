/*
 * Lists the rewards of the member whose id is in DataInfo.MEMBERID. onActivityCreated calls
 * reward(), which fetches the data through mApiClient.reward, parses it into Reward with gson and
 * binds RewardAdapter, or hides the ListView and shows the no-data layout when the list is null.
 * Each row shows the giver's avatar, nickname, amount and type, and a tap on the avatar opens
 * MemberActivity and stores the giver's member id in DataInfo.MEMBERID.
 */
package com.drabelio.DrabelioClient.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.drabelio.DrabelioClient.R;
import com.drabelio.DrabelioClient.activitys.MemberActivity;
import com.drabelio.DrabelioClient.adapters.CommonAdapter;
import com.drabelio.DrabelioClient.adapters.ViewHolder;
import com.drabelio.DrabelioClient.bean.DataInfo;
import com.drabelio.DrabelioClient.bean.Reward;
import com.drabelio.DrabelioClient.utils.CommonUtil;

import java.util.List;

public class RewardFragment extends BaseFragment {

    private ListView mListView;
    private LinearLayout linear_no_data;
    private TextView tv_no_data;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_reward, null);
        mListView = (ListView) view.findViewById(R.id.lv_reward);
        linear_no_data = (LinearLayout) view.findViewById(R.id.linear_no_data);
        tv_no_data = (TextView) view.findViewById(R.id.tv_no_data);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        reward();
    }

    /**
     * 赏金
     */
    private void reward() {
        // The id is read from the static DataInfo.MEMBERID when the request is sent, so the list
        // belongs to whichever member was stored there last.
        mApiClient.reward(DataInfo.MEMBERID, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.e("meijireward", responseInfo.getResult());
                Reward reward = gson.fromJson(responseInfo.getResult(), Reward.class);
                // Only a null list counts as no data; an empty non-null list still gets an adapter
                // and shows an empty ListView.
                if (reward.getList() != null) {
                    mListView.setAdapter(new RewardAdapter(mContext, reward.getList(), R.layout.xlv_reward_item));
                } else {
                    mListView.setVisibility(View.GONE);
                    linear_no_data.setVisibility(View.VISIBLE);
                    tv_no_data.setText("暂无赏金");
                }

            }

            @Override
            public void onFailure(HttpException e, String s) {
                // A failed request leaves the list untouched and only shows a toast.
                CommonUtil.myToastA(mContext, "网络加载失败，请检查网络");
            }
        });
    }

    /**
     * Binds one Reward.ListEntity per row of xlv_reward_item.
     */
    class RewardAdapter extends CommonAdapter<Reward.ListEntity> {

        public RewardAdapter(Context context, List<Reward.ListEntity> datas, int layoutId) {
            super(context, datas, layoutId);
        }

        @Override
        public void convert(ViewHolder holder, final Reward.ListEntity item) {
            //--头像
            bitmapUtils.display(holder.getView(R.id.cv_head_reward), item.getAvatars());
            //--无头像时
            if (CommonUtil.isNull(item.getAvatars())) {
                // When the avatar URL is blank, the app logo is shown in place of it, not the
                // person icon used in the fans list.
                holder.setImageDrawable(R.id.cv_head_reward, getResources().getDrawable(R.mipmap.logo));
            }
            holder.setText(R.id.tv_reward_name, item.getNickname());
            // The amount is shown as returned by getMoney with a yen sign in front, without any
            // number formatting; for example "12.5" becomes "￥12.5".
            holder.setText(R.id.tv_reward_money, "￥" + item.getMoney());
            // The type string from the server is shown as the source text unchanged.
            holder.setText(R.id.tv_reward_source, item.getType());

            holder.setOnClickListener(R.id.cv_head_reward, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //跳转至一个人的主页
                    Intent intent = new Intent(mContext, MemberActivity.class);
                    startActivity(intent);
                    // The giver's id comes from getMebmer_id and is written to DataInfo.MEMBERID
                    // after MemberActivity is started.
                    DataInfo.MEMBERID = item.getMebmer_id();
                }
            });
        }
    }
}
