/*
 * Shows the food lists for the current city in an expandable list. After the activity is created,
 * getFood() calls click_city(), then asks mApiClient.setFood for cityId; on success the JSON is
 * parsed with gson into three lists, and setSnackTwo turns them into up to two groups, hands those
 * and datas_huan to FoodExpandableAdapter, expands every group and stops taps from collapsing
 * them. A failed request only shows a toast and leaves the list empty.
 */
package com.drabelio.DrabelioClient.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.drabelio.DrabelioClient.R;
import com.drabelio.DrabelioClient.adapters.FoodExpandableAdapter;
import com.drabelio.DrabelioClient.bean.SnackTwo;
import com.drabelio.DrabelioClient.bean.Zhaopai;
import com.drabelio.DrabelioClient.utils.CommonUtil;

import java.util.ArrayList;
import java.util.List;

public class FoodZhaopaiFragment extends BaseFragment {
    private List<SnackTwo> snackTwoList;
    private ExpandableListView mListView;

    private List<Zhaopai.TsListEntity> datas_local;
    private List<Zhaopai.ListEntity> datas_tuijian;
    private List<Zhaopai.HuanListEntity> datas_huan;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_food_zhaopai, null);
        mListView = (ExpandableListView) view.findViewById(R.id.elv_food);

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getFood();
    }

    private void getFood() {

        // click_city() is called before cityId is read, so the request uses cityId as it stands
        // after that call.
        click_city();
        // Empty lists keep the fields non-null until a response arrives; onSuccess then replaces
        // them with whatever the parsed Zhaopai holds, which may be null for a missing field.
        datas_local = new ArrayList<>();
        datas_tuijian = new ArrayList<>();
        datas_huan = new ArrayList<>();
        mApiClient.setFood(cityId, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Zhaopai zhaopai = gson.fromJson(responseInfo.getResult(), Zhaopai.class);
                Log.e("zhaopaicai", responseInfo.getResult());
                // All three fields are overwritten before setSnackTwo reads them, so the groups
                // always match this one response.
                datas_local = zhaopai.getTs_list();
                datas_tuijian = zhaopai.getList();
                datas_huan = zhaopai.getHuan_list();
                // cityId is passed through so FoodExpandableAdapter receives the same id the
                // request used.
                setSnackTwo(cityId);
            }

            @Override
            public void onFailure(HttpException e, String s) {
                CommonUtil.myToastA(mContext, "网络加载失败，请检查网络");
            }
        });
    }


    /**
     * Groups are added in a fixed order: the local group only when ts_list has entries, then the
     * tuijian group whenever list is non-null, even if empty. For example, ts_list null and list
     * holding three entries gives one group at index 0 with three children.
     */
    private void setSnackTwo(String cityId) {
        snackTwoList = new ArrayList<>();
        if (datas_local != null && !datas_local.isEmpty()) {
            // Only the first local entry is shown; an empty list drops that group.
            List<Zhaopai.TsListEntity> mFoodInfoList = new ArrayList<>();
            mFoodInfoList.add(datas_local.get(0));
            snackTwoList.add(
                    new SnackTwo(
                            getResources().getString(R.string.local_food),
                            getResources().getString(R.string.local_food_introduce),
                            mFoodInfoList
                    )
            );
        }
        if (datas_tuijian != null) {
            snackTwoList.add(
                    new SnackTwo(
                            getResources().getString(R.string.tuijian_food),
                            getResources().getString(R.string.tuijian_food_introduce),
                            datas_tuijian
                    )
            );
        }

        // Removes the default expand arrow; the click listener is cleared before the adapter is
        // set and replaced with the blocking one below.
        mListView.setGroupIndicator(null);
        mListView.setOnGroupClickListener(null);
        mListView.setAdapter(new FoodExpandableAdapter(mContext, snackTwoList, bitmapUtils, datas_huan,cityId));


        /* 设置默认展开全部列表项 */
        for (int i = 0; i < snackTwoList.size(); i++) {
            mListView.expandGroup(i);
        }


        // Returning true consumes every group click, so the groups expanded above cannot be
        // collapsed by tapping their headers.
        mListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return true;
            }
        });

    }
}
