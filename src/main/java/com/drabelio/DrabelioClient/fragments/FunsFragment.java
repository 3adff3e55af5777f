/*
 * Lists the fans of the member whose id is in DataInfo.MEMBERID. onActivityCreated calls funs(),
 * which fetches the data through mApiClient.fans, parses it into FansList with gson and either
 * binds FunsAdapter or, when the list is null, hides the ListView and shows the no-data layout.
 * FunsAdapter fills each row with the avatar, nickname and a follow-state label, and a tap on the
 * avatar opens MemberActivity and stores that fan's id in DataInfo.MEMBERID, the same static field
 * funs() reads.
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
import com.drabelio.DrabelioClient.bean.FansList;
import com.drabelio.DrabelioClient.utils.CommonUtil;

import java.util.List;

public class FunsFragment extends BaseFragment {


    private ListView mListView;
    private List<FansList.list> list_fans;
    private FansList fansList;
    /**
     * Shown only when the server returns no list; it replaces the hidden ListView with the text
     * set in tv_no_data.
     */
    private LinearLayout linear_no_data;
    private TextView tv_no_data;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_funs, null);
        mListView = (ListView) view.findViewById(R.id.lv_funs);
        linear_no_data = (LinearLayout) view.findViewById(R.id.linear_no_data);
        tv_no_data = (TextView) view.findViewById(R.id.tv_no_data);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        funs();
    }

    /**
     * 粉丝
     */
    private void funs() {
        // The member id is read from the static DataInfo.MEMBERID at request time, so whichever
        // screen set it last decides whose fans are loaded.
        mApiClient.fans(DataInfo.MEMBERID, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.e("meijifensi", responseInfo.getResult());
                fansList = gson.fromJson(responseInfo.getResult(), FansList.class);
                list_fans = fansList.getList();
                // Only a null list shows the no-data view; an empty but non-null list still gets
                // an adapter and leaves an empty ListView on screen.
                if (fansList.getList() == null) {
                    mListView.setVisibility(View.GONE);
                    linear_no_data.setVisibility(View.VISIBLE);
                    tv_no_data.setText("暂无粉丝");
                } else {
                    mListView.setAdapter(new FunsAdapter(mContext, list_fans, R.layout.xlv_fans_item));
                }

            }

            @Override
            public void onFailure(HttpException e, String s) {
                // On failure the views keep their inflated state and only a toast tells the user
                // the load failed.
                CommonUtil.myToastA(mContext, "网络加载失败，请检查网络");
            }
        });
    }

    /**
     * 粉丝适配器
     */
    class FunsAdapter extends CommonAdapter<FansList.list> {
        public FunsAdapter(Context context, List<FansList.list> datas, int layoutId) {
            super(context, datas, layoutId);
        }

        /**
         * Binds one fan from the list into the row's views reached through holder.
         */
        @Override
        public void convert(final ViewHolder holder, final FansList.list fans) {
            //--头像
            bitmapUtils.display(holder.getView(R.id.cv_head_fans), fans.getAvatars());
            bitmapUtils.configDefaultLoadFailedImage(getResources().getDrawable(R.mipmap.iv_person));
            //--无头像时
            if (CommonUtil.isNull(fans.getAvatars())) {
                // A blank avatar URL, as judged by CommonUtil.isNull, makes the row show the
                // person icon from resources.
                holder.setImageDrawable(R.id.cv_head_fans, getResources().getDrawable(R.mipmap.iv_person));
            }
            holder.setText(R.id.tv_fans_name, fans.getNickname());

            // A type of "1" selects the mutual-follow label; every other value, including an empty
            // string, selects the other label.
            if (fans.getType().equals("1")) {
                holder.setText(R.id.tv_fans_focus, "双方已关注");
            } else {
                holder.setText(R.id.tv_fans_focus, "关注了TA");
            }

            // The click starts MemberActivity and then writes this fan's id into
            // DataInfo.MEMBERID, the shared field member screens read.
            holder.setOnClickListener(R.id.cv_head_fans, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, MemberActivity.class);
                    startActivity(intent);
                    DataInfo.MEMBERID = fans.getId();
                }
            });
        }
    }
}
