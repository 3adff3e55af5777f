/*
 * Shows the recommended shops of the member in DataInfo.MEMBERID. shop_tuijian() fetches them
 * through mApiClient.rec_shop and binds a new ShopAdapter, or shows the no-data layout when the
 * list is null. Each row shows the shop image, name, address and liyou; tapping the row opens
 * WebViewActivity, btn_say toggles the mRL_zan panel, and tv_zan or tv_cancel send member_zan or
 * member_zan_cancel, after which a status of 0 reloads the whole list by calling shop_tuijian()
 * again. A horizontal HListView in each row lists the members from getMember_list() through
 * ZanNameAdapter, and tapping a name opens that member's page.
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
import com.drabelio.DrabelioClient.bean.HttpMessage;
import com.drabelio.DrabelioClient.bean.Rec_shop;
import com.drabelio.DrabelioClient.utils.CommonUtil;
import com.drabelio.DrabelioClient.webview.WebViewActivity;

import it.sephiroth.android.library.widget.HListView;

import java.util.List;

public class ShopFragment extends BaseFragment {

    private ListView mListView;
    /**
     * Replaced by every successful shop_tuijian(); the zan callbacks call notifyDataSetChanged on
     * the instance current at that moment.
     */
    private ShopAdapter adapter;
    /**
     * Holds the ZanNameAdapter of the most recently bound row that had members, not one per row,
     * so the zan callbacks refresh only that single adapter; it stays null until such a row is
     * bound.
     */
    private ZanNameAdapter adapter1;
    private LinearLayout linear_no_data;
    private TextView tv_no_data;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_shop, null);
        mListView = (ListView) view.findViewById(R.id.lv_shop);
        linear_no_data = (LinearLayout) view.findViewById(R.id.linear_no_data);
        tv_no_data = (TextView) view.findViewById(R.id.tv_no_data);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        shop_tuijian();
    }

    /**
     * 店铺推荐
     */
    private void shop_tuijian() {
        // Called both from onActivityCreated and after each zan or cancel with status 0, so every
        // success rebuilds the list from the server response.
        mApiClient.rec_shop(DataInfo.MEMBERID, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.e("dianputuijian", responseInfo.getResult());
                Rec_shop rec_shop = gson.fromJson(responseInfo.getResult(), Rec_shop.class);
                // Only a null list shows the no-data view; an empty non-null list still gets a
                // ShopAdapter with no rows.
                if (rec_shop.getList() == null) {
                    mListView.setVisibility(View.GONE);
                    linear_no_data.setVisibility(View.VISIBLE);
                    tv_no_data.setText("暂无推荐店铺");
                } else {
                    // A fresh adapter is built on every reload instead of updating the old one,
                    // which also resets each row's zan panel to hidden.
                    adapter = new ShopAdapter(mContext, rec_shop.getList(), R.layout.lv_frag_shop_item);
                    mListView.setAdapter(adapter);
                }

            }

            // A failed request leaves the current list, adapter and visibility as they were, with
            // no message to the user.
            @Override
            public void onFailure(HttpException e, String s) {

            }
        });
    }

    /**
     * 赞人的名字
     */
    private class ZanNameAdapter extends CommonAdapter<Rec_shop.ListEntity.MemberListEntity> {
        public ZanNameAdapter(Context context, List<Rec_shop.ListEntity.MemberListEntity> datas, int layoutId) {
            super(context, datas, layoutId);
        }

        /**
         * Each name cell sets DataInfo.MEMBERID to that member's id before starting
         * MemberActivity, so the new screen can read it.
         */
        @Override
        public void convert(ViewHolder holder, final Rec_shop.ListEntity.MemberListEntity data) {
            holder.setText(R.id.tv_shop_member_name, data.getNickname());
            holder.setOnClickListener(R.id.tv_shop_member_name, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DataInfo.MEMBERID = data.getId();
                    Intent intent = new Intent(mContext, MemberActivity.class);
                    mContext.startActivity(intent);
                }
            });
        }
    }

    /**
     * 店铺推荐适配器
     */
    class ShopAdapter extends CommonAdapter<Rec_shop.ListEntity> {

        public ShopAdapter(Context context, List<Rec_shop.ListEntity> datas, int layoutId) {
            super(context, datas, layoutId);
        }

        @Override
        public void convert(final ViewHolder holder, final Rec_shop.ListEntity data) {

            // The row image comes from getCai_thumb; a blank value is replaced with the
            // replace_load drawable just below.
            bitmapUtils.display(holder.getView(R.id.civ_shop), data.getCai_thumb());
            bitmapUtils.configDefaultLoadFailedImage(R.mipmap.replace_load);
            //--无图片时
            if (CommonUtil.isNull(data.getCai_thumb())) {
                holder.setImageDrawable(R.id.civ_shop, getResources().getDrawable(R.mipmap.replace_load));
            }
            holder.setText(R.id.tv_shop_name, data.getShop_name());
            holder.setText(R.id.tv_shop_address, data.getAddress());
            holder.setText(R.id.tv_liyou, data.getLiyou());

            // Tapping the row opens WebViewActivity with web_type "4", the shop id as web_id and
            // the shop name as web_title.
            holder.setOnClickListener(R.id.mRL_shop, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.e("show_id", data.getId());
                    Intent intent = new Intent(mContext, WebViewActivity.class);
                    intent.putExtra("web_type", "4");
                    intent.putExtra("web_id", data.getId());
                    intent.putExtra("web_title", data.getShop_name());
                    startActivity(intent);
                }
            });

            //--点赞加号
            holder.setVisible(R.id.mRL_zan, false);
            // mRL_zan is hidden on every bind, so a recycled row never shows it open. btn_say
            // flips it; when opening, getIs_zan() of 0 shows tv_zan and 1 shows tv_cancel, while
            // any other value leaves both as they were.
            holder.setOnClickListener(R.id.btn_say, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (holder.getView(R.id.mRL_zan).getVisibility() == View.VISIBLE) {
                        holder.setVisible(R.id.mRL_zan, false);
                    } else {
                        holder.setVisible(R.id.mRL_zan, true);
                        if (data.getIs_zan() == 0) {
                            holder.setVisible(R.id.tv_zan, true);
                            holder.setVisible(R.id.tv_cancel, false);
                        } else if (data.getIs_zan() == 1) {
                            holder.setVisible(R.id.tv_zan, false);
                            holder.setVisible(R.id.tv_cancel, true);
                        }
                    }
                }
            });
            //--点赞
            holder.setOnClickListener(R.id.tv_zan, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // member_zan is sent with the shop id plus DataInfo.SESSIONID and
                    // DataInfo.UID; only a status of 0 changes anything on screen.
                    mApiClient.member_zan(data.getId(), DataInfo.SESSIONID, DataInfo.UID, new RequestCallBack<String>() {
                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            Log.e("shop_zan_cancel", responseInfo.getResult());
                            HttpMessage msg = gson.fromJson(responseInfo.getResult(), HttpMessage.class);
                            if (msg.getStatus() == 0) {
                                // Both buttons are hidden because the list is about to be fetched
                                // again, and the new rows decide which button to offer.
                                holder.setVisible(R.id.tv_zan, false);
                                holder.setVisible(R.id.tv_cancel, false);
                                // shop_tuijian() only starts the request, so notifyDataSetChanged
                                // runs on the adapters as they are now; the reloaded data arrives
                                // later in a new ShopAdapter.
                                shop_tuijian();
                                adapter.notifyDataSetChanged();
                                if (adapter1 != null) {
                                    adapter1.notifyDataSetChanged();
                                }
                                CommonUtil.myToastA(mContext, "点赞成功");
                            }
                        }

                        @Override
                        public void onFailure(HttpException e, String s) {

                        }
                    });

                }
            });
            //--取消点赞
            holder.setOnClickListener(R.id.tv_cancel, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Works like the tv_zan handler but sends member_zan_cancel; a non-zero status
                    // or a failed request leaves the buttons and list unchanged.
                    mApiClient.member_zan_cancel(data.getId(), DataInfo.SESSIONID, DataInfo.UID, new RequestCallBack<String>() {
                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            Log.e("shop_zan_cancel", responseInfo.getResult());
                            HttpMessage msg = gson.fromJson(responseInfo.getResult(), HttpMessage.class);
                            if (msg.getStatus() == 0) {
                                holder.setVisible(R.id.tv_zan, false);
                                holder.setVisible(R.id.tv_cancel, false);
                                shop_tuijian();
                                adapter.notifyDataSetChanged();
                                if (adapter1 != null) {
                                    adapter1.notifyDataSetChanged();
                                }
                                CommonUtil.myToastA(mContext, "取消点赞成功");
                            }
                        }

                        @Override
                        public void onFailure(HttpException e, String s) {

                        }
                    });

                }
            });

            // The HListView is looked up on every bind so it always gets the adapter for the shop
            // now shown in this row.
            HListView hListView = (HListView) holder.getView(R.id.lv_zan_name);
            // A null or empty list hides the panel, so a recycled row never keeps another shop's
            // likers.
            if (data.getMember_list() != null && data.getMember_list().size() > 0) {
                holder.setVisible(R.id.mLL_shop_zan, true);
                adapter1 = new ZanNameAdapter(mContext, data.getMember_list(), R.layout.mlv_tv_name_item);
                hListView.setAdapter(adapter1);
            } else {
                holder.setVisible(R.id.mLL_shop_zan, false);
            }
        }
    }
}
