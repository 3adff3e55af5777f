/*
 * Fetches the current user's saved snack entries with DataInfo.SESSIONID and DataInfo.UID and
 * lists them with a thumbnail, title, description and up to three tags. The request starts while
 * onCreateView builds the view. Its callback later fills mListView through ResultAdapter. Tapping
 * a row opens SnackDetailActivity for that snack's id.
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
import android.widget.ListView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.drabelio.DrabelioClient.R;
import com.drabelio.DrabelioClient.activitys.SnackDetailActivity;
import com.drabelio.DrabelioClient.adapters.CommonAdapter;
import com.drabelio.DrabelioClient.adapters.ViewHolder;
import com.drabelio.DrabelioClient.bean.Collect;
import com.drabelio.DrabelioClient.bean.DataInfo;
import com.drabelio.DrabelioClient.utils.CommonUtil;

import java.util.HashSet;
import java.util.List;
import java.util.Random;

/**
 * 小吃收藏
 */
public class SnackCollectFragment extends BaseFragment{

    private ListView mListView;
    /**
     * Set on each successful response, and a new instance replaces the previous one each time.
     */
    private ResultAdapter resultAdapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_collect, null);
        mListView = (ListView) view.findViewById(R.id.lv_collect);
        // Called before the view is returned; the response arrives asynchronously, after mListView
        // has been assigned.
        collect();
        return view;
    }

    private void collect(){
        mApiClient.snack_collect(DataInfo.SESSIONID, DataInfo.UID, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.e("snack_collect",responseInfo.getResult());
                Collect collect = gson.fromJson(responseInfo.getResult(),Collect.class);
                // Only status 0 with a non-null list fills the list, and any other status leaves
                // it unchanged. An empty list gives an empty ListView rather than a message.
                if(collect.getStatus() == 0 && collect.getList() != null){
                    mListView.setVisibility(View.VISIBLE);
                    resultAdapter = new ResultAdapter(mContext,collect.getList(),R.layout.snack_sou_result_item);
                    mListView.setAdapter(resultAdapter);
                    // Called right after setAdapter, over the same data the adapter was just
                    // given.
                    resultAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                CommonUtil.myToastA(mContext, "网络加载失败，请检查网络");
            }

        });
    }


    private class ResultAdapter extends CommonAdapter<Collect.ListEntity>{

        public ResultAdapter(Context context, List<Collect.ListEntity> datas, int layoutId) {
            super(context, datas, layoutId);
        }

        @Override
        public void convert(ViewHolder holder, final Collect.ListEntity data) {
            holder.setText(R.id.tv_sou_result_name,data.getTitle());
            holder.setText(R.id.tv_sou_introduce,data.getDiscription());
            bitmapUtils.display(holder.getView(R.id.iv_sou_result),data.getThumb());
            // The tag count decides the layout: zero hides the whole tag strip, one to three show
            // that many tags in order, and more than three show three picked at random.
            if(data.getTaglist().size() == 0) {
                holder.setVisible(R.id.mLL_tag,false);
            }else if(data.getTaglist().size() == 1){
                holder.setVisible(R.id.mLL_tag,true);
                holder.setVisible(R.id.tv_tag1,true);
                holder.setVisible(R.id.tv_tag2,false);
                holder.setVisible(R.id.tv_tag3,false);
                holder.setText(R.id.tv_tag1,data.getTaglist().get(0).toString());
            }else if(data.getTaglist().size() == 2){
                holder.setVisible(R.id.mLL_tag,true);
                holder.setVisible(R.id.tv_tag1,true);
                holder.setVisible(R.id.tv_tag2,true);
                holder.setVisible(R.id.tv_tag3,false);
                holder.setText(R.id.tv_tag1,data.getTaglist().get(0).toString());
                holder.setText(R.id.tv_tag2, data.getTaglist().get(1).toString());
            }else if(data.getTaglist().size() == 3){
                holder.setVisible(R.id.mLL_tag,true);
                holder.setVisible(R.id.tv_tag1,true);
                holder.setVisible(R.id.tv_tag2,true);
                holder.setVisible(R.id.tv_tag3,true);
                holder.setText(R.id.tv_tag1, data.getTaglist().get(0).toString());
                holder.setText(R.id.tv_tag2, data.getTaglist().get(1).toString());
                holder.setText(R.id.tv_tag3, data.getTaglist().get(2).toString());
            }else if(data.getTaglist().size() > 3){
                holder.setVisible(R.id.mLL_tag,true);
                holder.setVisible(R.id.tv_tag1,true);
                holder.setVisible(R.id.tv_tag2,true);
                holder.setVisible(R.id.tv_tag3,true);
                // 随机选出三个不同的标签
                int[] tagIds = {R.id.tv_tag1, R.id.tv_tag2, R.id.tv_tag3};
                HashSet<Integer> integerHashSet = new HashSet<Integer>();
                // A new Random is made per bind, so the chosen tags can differ each time a row is
                // rebound while scrolling.
                Random random = new Random();
                while(integerHashSet.size() < tagIds.length){
                    int k = random.nextInt(data.getTaglist().size());
                    if(integerHashSet.add(k)){
                        // Right after a successful add, the set size is 1, 2 or 3, so size minus
                        // one picks the next free slot. For example, with five tags the draws 2,
                        // 2, 4, 0 put tag 2 in tv_tag1, skip the repeat, then put tag 4 in tv_tag2
                        // and tag 0 in tv_tag3.
                        holder.setText(tagIds[integerHashSet.size() - 1],data.getTaglist().get(k).toString());
                    }
                }
            }
            holder.setOnClickListener(R.id.mRl_sou_result, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(mContext,SnackDetailActivity.class);
                    // SnackDetailActivity receives the entry's id under the key snack_id.
                    intent.putExtra("snack_id",data.getId());
                    startActivity(intent);
                }
            });

        }
    }



}
