/*
 * Loads the recommended restaurant articles for the member in DataInfo.MEMBERID and shows them in
 * a ListView, or shows a no-data panel when there are none. onCreateView inflates the layout and
 * stores the three views. onActivityCreated then starts the request, so the callback always finds
 * those fields set. ShopAdapter binds each entry to a row and opens WebViewActivity for it when
 * the row is tapped.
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
import com.drabelio.DrabelioClient.adapters.CommonAdapter;
import com.drabelio.DrabelioClient.adapters.ViewHolder;
import com.drabelio.DrabelioClient.bean.DataInfo;
import com.drabelio.DrabelioClient.bean.Rec_news;
import com.drabelio.DrabelioClient.webview.WebViewActivity;
import com.drabelio.DrabelioClient.utils.CommonUtil;

import java.util.List;

/**
 * 餐厅美文列表
 */
public class ShopMeiwenFragment extends BaseFragment{

    /**
     * The list and the no-data panel take turns on screen: the success callback hides the list and
     * shows the panel when the response has no entries.
     */
    private ListView mListView;
    private LinearLayout linear_no_data;
    private TextView tv_no_data;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_shop_meiwen, null);
        mListView = (ListView) view.findViewById(R.id.lv_shop_meiwen);
        linear_no_data = (LinearLayout) view.findViewById(R.id.linear_no_data);
        tv_no_data = (TextView) view.findViewById(R.id.tv_no_data);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The request starts here rather than in onCreateView, after the views above have already
        // been looked up.
        shop_tuijian();
    }



    private void shop_tuijian(){
        mApiClient.rec_news(DataInfo.MEMBERID, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.e("meijituijianmingdian",responseInfo.getResult());
                // The raw JSON body is mapped straight onto Rec_news, and its list field decides
                // which of the two views is shown.
                Rec_news rec_news = gson.fromJson(responseInfo.getResult(),Rec_news.class);
                // A null or empty list switches to the empty panel.
                if(rec_news.getList() == null || rec_news.getList().isEmpty()){
                    mListView.setVisibility(View.GONE);
                    linear_no_data.setVisibility(View.VISIBLE);
                    tv_no_data.setText("暂无餐厅美文");
                }else{
                    // A new adapter is built on each successful response, so the rows always match
                    // the latest result.
                    mListView.setAdapter(new ShopAdapter(mContext,rec_news.getList(),R.layout.lv_shop_meiwen_item));
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // A failed request only shows a toast, and the list and panel keep whatever state
                // they already had.
                CommonUtil.myToastA(mContext, "网络加载失败，请检查网络");
            }
        });
    }

    /**
     * Binds Rec_news entries to rows, using CommonAdapter's view-holder recycling.
     */
    class ShopAdapter extends CommonAdapter<Rec_news.ListEntity>{

        public ShopAdapter(Context context, List<Rec_news.ListEntity> datas, int layoutId) {
            super(context, datas, layoutId);
        }

        @Override
        public void convert(ViewHolder holder, final Rec_news.ListEntity data) {
            bitmapUtils.display(holder.getView(R.id.iv_rec_shop),data.getThumb());
            holder.setText(R.id.tv_btming_city,data.getCity());
            holder.setText(R.id.tv_rec_shop_name,data.getShop_name());
            holder.setText(R.id.tv_rec_shop_introduce,data.getBrief());
            holder.setText(R.id.tv_rec_shop_look_num,data.getHits());
            // The whole row layout is the tap target, and data is captured as final so each
            // listener opens the entry it was bound with.
            holder.setOnClickListener(R.id.mLL_rec_shop_item, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext,WebViewActivity.class);
                    // The page is described by three string-keyed extras: type "1", the entry's
                    // id, and the shop name as its title.
                    intent.putExtra("web_type","1");
                    intent.putExtra("web_id",data.getId());
                    intent.putExtra("web_title",data.getShop_name());
                    startActivity(intent);
                }
            });
        }
    }


}
