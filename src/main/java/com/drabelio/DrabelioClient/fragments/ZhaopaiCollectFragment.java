/*
 * Fetches the current user's saved zhaopai entries with DataInfo.SESSIONID and DataInfo.UID and
 * lists them in the row layout used for snack search results. onCreateView starts the request
 * before returning the view. The success callback fills mListView with a ResultAdapter that binds
 * the title, description, thumbnail and up to three tags. A tapped row opens ZhaopaiDetailActivity
 * with the entry's id.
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
import com.drabelio.DrabelioClient.activitys.ZhaopaiDetailActivity;
import com.drabelio.DrabelioClient.adapters.CommonAdapter;
import com.drabelio.DrabelioClient.adapters.ViewHolder;
import com.drabelio.DrabelioClient.bean.Collect;
import com.drabelio.DrabelioClient.bean.DataInfo;

import java.util.HashSet;
import java.util.List;
import java.util.Random;

public class ZhaopaiCollectFragment extends BaseFragment{

    private ListView mListView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_collect, null);
        mListView = (ListView) view.findViewById(R.id.lv_collect);
        // The view is returned before the response arrives, so mListView is already set when the
        // callback runs.
        collect();
        return view;
    }

    private void collect(){
        mApiClient.zhaopai_collect(DataInfo.SESSIONID, DataInfo.UID, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.e("zhaopai_collect",responseInfo.getResult());
                Collect collect = gson.fromJson(responseInfo.getResult(),Collect.class);
                // Status 0 with a non-null list is the only case that changes the screen; other
                // responses leave the list as it was.
                if(collect.getStatus() == 0 && collect.getList() != null){
                    mListView.setVisibility(View.VISIBLE);
                    // The adapter is local to the callback, and each successful response replaces
                    // the list's adapter with a new one.
                    ResultAdapter resultAdapter = new ResultAdapter(mContext,collect.getList(),R.layout.snack_sou_result_item);
                    mListView.setAdapter(resultAdapter);
                    resultAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {

            }
        });
    }

    private class ResultAdapter extends CommonAdapter<Collect.ListEntity> {

        public ResultAdapter(Context context, List<Collect.ListEntity> datas, int layoutId) {
            super(context, datas, layoutId);
        }

        @Override
        public void convert(ViewHolder holder, final Collect.ListEntity data) {
            holder.setText(R.id.tv_sou_result_name,data.getTitle());
            holder.setText(R.id.tv_sou_introduce,data.getDiscription());
            bitmapUtils.display(holder.getView(R.id.iv_sou_result),data.getThumb());
            // Zero tags hide the tag strip; one to three tags are shown in list order with the
            // unused slots hidden; more than three are sampled.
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
                // Indices already used are kept in the set; a draw that repeats one fails to add
                // and is simply drawn again.
                HashSet<Integer> integerHashSet = new HashSet<Integer>();
                // A new Random per bind means the picked tags can change whenever a row is
                // rebound.
                Random random = new Random();
                // The loop ends because more than three tags give at least three distinct indices
                // to draw.
                while(integerHashSet.size() < tagIds.length){
                    int k = random.nextInt(data.getTaglist().size());
                    if(integerHashSet.add(k)){
                        // The set size after a successful add is the slot number: the first new
                        // index fills tv_tag1, the second tv_tag2, the third tv_tag3. For example,
                        // with four tags the draws 3, 1, 3, 0 show tags 3, 1 and 0.
                        holder.setText(tagIds[integerHashSet.size() - 1],data.getTaglist().get(k).toString());
                    }
                }
            }
            holder.setOnClickListener(R.id.mRl_sou_result, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(mContext,ZhaopaiDetailActivity.class);
                    // The detail screen gets the entry's id under the key zhaopai_id.
                    intent.putExtra("zhaopai_id",data.getId());
                    startActivity(intent);
                }
            });
        }
    }

}
