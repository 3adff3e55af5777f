/*
 * Feeds an expandable list: each group is one entry of snackTwoList, and its children are that
 * entry's list items. getChildView picks a child row layout from the group count. With two groups,
 * group 0 rows show three rotating "huan" items with a refresh button, and group 1 rows show tags
 * and a horizontal endorser list. With one group, every row takes the group-1 form. Tapping a row
 * or one of the three items opens ZhaopaiDetailActivity with a "zhaopai_id" extra. The refresh
 * path runs get_huan, ImageRun and setIv_huan in turn and shares the handler, runnable and
 * huan_list fields.
 */
package com.drabelio.DrabelioClient.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.drabelio.DrabelioClient.R;
import com.drabelio.DrabelioClient.activitys.ZhaopaiDetailActivity;
import com.drabelio.DrabelioClient.bean.SnackTwo;
import com.drabelio.DrabelioClient.bean.Zhaopai;
import com.drabelio.DrabelioClient.http.ApiClient;

import it.sephiroth.android.library.widget.HListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class FoodExpandableAdapter extends BaseExpandableListAdapter {
    /**
     * The group data; its size (one or two) decides which binding branch getChildView uses for
     * every child row.
     */
    private List<SnackTwo> snackTwoList;
    private Context context;
    private BitmapUtils bitmapUtils;
    /**
     * Entries for the three-item strip on group-0 rows. setIv_huan reads indices 0 to 2, so it
     * must hold at least three entries. get_huan replaces it after a successful refresh.
     */
    private List<Zhaopai.HuanListEntity> huan_list;
    private Handler handler = new Handler();//计时器
    /**
     * Holds the pending stop task so the next ImageRun call can cancel it before posting a new
     * one.
     */
    private Runnable runnable;//开始计时
    /**
     * Passed unchanged to the refresh request; it stays null when the four-argument constructor is
     * used.
     */
    private String cityId;

    /**
     * Leaves cityId null, so get_huan sends a null city id with the refresh request.
     */
    public FoodExpandableAdapter(Context context, List<SnackTwo> snackTwoList, BitmapUtils bitmapUtils, List<Zhaopai
            .HuanListEntity> huan_list) {
        this.context = context;
        this.snackTwoList = snackTwoList;
        this.bitmapUtils = bitmapUtils;
        this.huan_list = huan_list;
    }

    public FoodExpandableAdapter(Context context, List<SnackTwo> snackTwoList, BitmapUtils bitmapUtils, List<Zhaopai
            .HuanListEntity> huan_list, String cityId) {
        this.context = context;
        this.snackTwoList = snackTwoList;
        this.bitmapUtils = bitmapUtils;
        this.huan_list = huan_list;
        this.cityId = cityId;
    }

    @Override
    public int getGroupCount() {
        return snackTwoList != null ? snackTwoList.size() : 0;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A null child list counts as zero children. Positions exist only while getGroupCount is
        // positive, which needs snackTwoList to be non-null.
        return snackTwoList.get(groupPosition).getList() != null ? snackTwoList.get(groupPosition).getList().size() : 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return snackTwoList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // The element type differs per group: group 0 holds Zhaopai.TsListEntity and the others
        // hold Zhaopai.ListEntity, as the casts in getChildView show.
        return snackTwoList.get(groupPosition).getList().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Only the child position is returned, so child 0 of group 0 and child 0 of group 1 both
        // get id 0.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        // The ids are plain positions, so they are not stable when the lists change.
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // A fresh header is inflated on every call; convertView is not reused and no parent is
        // given to the inflater.
        View view = LayoutInflater.from(context).inflate(R.layout.snack_tab_item, null);
        TextView tv_title = (TextView) view.findViewById(R.id.tv_snack_tab_name);
        TextView tv_discription = (TextView) view.findViewById(R.id.tv_snack_tab_discription);
        tv_title.setText(snackTwoList.get(groupPosition).getName());
        tv_discription.setText(snackTwoList.get(groupPosition).getDiscription());
        return view;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView,
                             ViewGroup parent) {
        // Rows are recycled through the ViewHolder kept in the view's tag. Every branch below must
        // therefore set the visibility of each optional section itself, or a reused row keeps the
        // state of the row it last showed.
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.sdlv_dayly_item, null);
            holder = new ViewHolder();
            holder.mLL_main = (LinearLayout) convertView.findViewById(R.id.mLL_main_item);
            holder.tv_zan = (TextView) convertView.findViewById(R.id.tv_snack_zan);
            holder.tv_sime = (TextView) convertView.findViewById(R.id.tv_snack_smile);
            holder.tv_title = (TextView) convertView.findViewById(R.id.tv_dayly_title);
            holder.tv_discription = (TextView) convertView.findViewById(R.id.tv_dayly_tuijian);
            holder.iv_thumb = (ImageView) convertView.findViewById(R.id.iv_dayly);
            holder.linear_tag = (LinearLayout) convertView.findViewById(R.id.linear_tag);
            //换一换
            holder.rl_huanyihuan = (RelativeLayout) convertView.findViewById(R.id.rl_huanyihuan);
            holder.mLL_huanyihuan = (LinearLayout) convertView.findViewById(R.id.mLL_huanyihuan);
            holder.iv_refresh = (ImageView) convertView.findViewById(R.id.iv_refresh);
            holder.tv_huanyihuan = (TextView) convertView.findViewById(R.id.tv_huanyihuan);
            holder.mLL_img = (LinearLayout) convertView.findViewById(R.id.mLL_img);
            holder.iv_item_1 = (ImageView) convertView.findViewById(R.id.iv_item_1);
            holder.iv_item_2 = (ImageView) convertView.findViewById(R.id.iv_item_2);
            holder.iv_item_3 = (ImageView) convertView.findViewById(R.id.iv_item_3);
            holder.tv_item_1 = (TextView) convertView.findViewById(R.id.tv_item_1);
            holder.tv_item_2 = (TextView) convertView.findViewById(R.id.tv_item_2);
            holder.tv_item_3 = (TextView) convertView.findViewById(R.id.tv_item_3);
            //标签
            holder.linear_tag = (LinearLayout) convertView.findViewById(R.id.linear_tag);
            holder.tv_tag1 = (TextView) convertView.findViewById(R.id.tv_tag1);
            holder.tv_tag2 = (TextView) convertView.findViewById(R.id.tv_tag2);
            holder.tv_tag3 = (TextView) convertView.findViewById(R.id.tv_tag3);
            holder.tv_tag4 = (TextView) convertView.findViewById(R.id.tv_tag4);
            //代言人
            holder.rl_daiyanren = (RelativeLayout) convertView.findViewById(R.id.rl_daiyanren);
            holder.hListView = (HListView) convertView.findViewById(R.id.hlv_daiyan);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Layout choice by group count. With two groups, group 0 holds TsListEntity rows with the
        // refresh strip and group 1 holds ListEntity rows. With one group, its rows get the
        // home-page form. Any other count leaves the row as inflated or as it was last bound.
        if (snackTwoList.size() == 2) {
            if (groupPosition == 0) {
                final List<Zhaopai.TsListEntity> local_list = snackTwoList.get(0).getList();
                bitmapUtils.display(holder.iv_thumb, local_list.get(childPosition).getThumb());
                holder.tv_title.setText(local_list.get(childPosition).getTitle());
                holder.tv_discription.setText(local_list.get(childPosition).getDiscription());
                holder.tv_zan.setVisibility(View.VISIBLE);
                holder.tv_zan.setText(local_list.get(childPosition).getZan_count());
                holder.tv_sime.setVisibility(View.VISIBLE);
                holder.tv_sime.setText(local_list.get(childPosition).getLike_count());
                // No animation is passed, so the current huan_list appears without motion on every
                // group-0 row, and any animation left from a refresh is cleared.
                setIv_huan(huan_list, holder, null);
                holder.linear_tag.setVisibility(View.GONE);
                // A null list takes the hide branch in setDaiyanren, so group-0 rows never show
                // endorsers.
                setDaiyanren(null, holder);
                // holder is assigned twice in this method and so is not effectively final. The
                // anonymous listener needs this final copy.
                final ViewHolder holder1 = holder;
                // The listener is reset on every bind, so a recycled row's button refreshes the
                // holder it now belongs to.
                holder.mLL_huanyihuan.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //请求换一换数据
                        get_huan(holder1);
                    }
                });
                // local_list and childPosition are captured at bind time, so the tap opens the
                // entry this row was last bound to.
                holder.mLL_main.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, ZhaopaiDetailActivity.class);
                        intent.putExtra("zhaopai_id", local_list.get(childPosition).getId());
                        context.startActivity(intent);
                    }
                });
            } else if (groupPosition == 1) {
                final List<Zhaopai.ListEntity> home_list = snackTwoList.get(1).getList();
                bitmapUtils.display(holder.iv_thumb, home_list.get(childPosition).getThumb());
                holder.tv_title.setText(home_list.get(childPosition).getTitle());
                holder.tv_discription.setText(home_list.get(childPosition).getDiscription());
                holder.tv_zan.setVisibility(View.VISIBLE);
                holder.tv_zan.setText(home_list.get(childPosition).getZan_count());
                holder.tv_sime.setVisibility(View.VISIBLE);
                holder.tv_sime.setText(home_list.get(childPosition).getLike_count());
                // These are hidden explicitly because the recycled view may last have shown a
                // group-0 row with the strip visible.
                holder.mLL_img.setVisibility(View.GONE);
                holder.rl_huanyihuan.setVisibility(View.GONE);
                // The tag list must be non-null, since setTag calls size() on it first.
                setTag(home_list.get(childPosition).getTaglist(), holder);
                setDaiyanren(home_list.get(childPosition).getMember_list(), holder);
                holder.mLL_main.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, ZhaopaiDetailActivity.class);
                        intent.putExtra("zhaopai_id", home_list.get(childPosition).getId());
                        context.startActivity(intent);
                    }
                });
            }
        } else if (snackTwoList.size() == 1) {
            //首页
            final List<Zhaopai.ListEntity> home_list = snackTwoList.get(0).getList();
            // Home-page form with a single group. It binds like group 1 of the two-group case,
            // hiding the refresh strip and filling tags and endorsers.
            bitmapUtils.display(holder.iv_thumb, home_list.get(childPosition).getThumb());
            holder.tv_title.setText(home_list.get(childPosition).getTitle());
            holder.tv_discription.setText(home_list.get(childPosition).getDiscription());
            holder.tv_zan.setVisibility(View.VISIBLE);
            holder.tv_zan.setText(home_list.get(childPosition).getZan_count());
            holder.tv_sime.setVisibility(View.VISIBLE);
            holder.tv_sime.setText(home_list.get(childPosition).getLike_count());
            holder.mLL_img.setVisibility(View.GONE);
            holder.rl_huanyihuan.setVisibility(View.GONE);
            setTag(home_list.get(childPosition).getTaglist(), holder);
            setDaiyanren(home_list.get(childPosition).getMember_list(), holder);
            holder.mLL_main.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ZhaopaiDetailActivity.class);
                    intent.putExtra("zhaopai_id", home_list.get(childPosition).getId());
                    context.startActivity(intent);
                }
            });
        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every child reports itself selectable, though taps are handled by the listener on
        // mLL_main rather than by the list.
        return true;
    }

    /**
     * Caches the view lookups for one child row. It is stored with setTag and read back with
     * getTag when a view is recycled.
     */
    private class ViewHolder {
        private TextView tv_zan;
        private TextView tv_sime;
        private TextView tv_title;
        private TextView tv_discription;
        private ImageView iv_thumb;

        private LinearLayout mLL_main;
        //换一换
        private LinearLayout mLL_huanyihuan;
        private ImageView iv_refresh;
        private RelativeLayout rl_huanyihuan;
        private TextView tv_huanyihuan;
        private LinearLayout mLL_img;
        private ImageView iv_item_1;
        private ImageView iv_item_2;
        private ImageView iv_item_3;
        private TextView tv_item_1;
        private TextView tv_item_2;
        private TextView tv_item_3;
        private LinearLayout linear_tag;
        private TextView tv_tag1;
        private TextView tv_tag2;
        private TextView tv_tag3;
        private TextView tv_tag4;
        private RelativeLayout rl_daiyanren;
        private HListView hListView;

    }

    /**
     * Binds the first three entries of datas, then shows the strip. Fewer than three entries
     * throws IndexOutOfBoundsException. The click listeners capture this datas list, so a row
     * keeps pointing at the list it was bound with until it is bound again.
     */
    private void setIv_huan(final List<Zhaopai.HuanListEntity> datas, ViewHolder holder, TranslateAnimation animation) {
        bitmapUtils.display(holder.iv_item_1, datas.get(0).getThumb());
        holder.tv_item_1.setText(datas.get(0).getTitle());
        bitmapUtils.display(holder.iv_item_2, datas.get(1).getThumb());
        holder.tv_item_2.setText(datas.get(1).getTitle());
        bitmapUtils.display(holder.iv_item_3, datas.get(2).getThumb());
        holder.tv_item_3.setText(datas.get(2).getTitle());
        holder.rl_huanyihuan.setVisibility(View.VISIBLE);
        holder.mLL_img.setVisibility(View.VISIBLE);
        // invalidate asks for a redraw. An animation set with the default start time starts on the
        // next frame drawn, so the three images start their slide together.
        holder.iv_item_1.invalidate();
        holder.tv_item_1.invalidate();
        // The same animation object goes to all three images, so they move in step. Passing null
        // removes an animation set by an earlier refresh.
        holder.iv_item_1.setAnimation(animation);
        holder.iv_item_2.invalidate();
        holder.tv_item_2.invalidate();
        holder.iv_item_2.setAnimation(animation);
        holder.iv_item_3.invalidate();
        holder.tv_item_3.invalidate();
        holder.iv_item_3.setAnimation(animation);
        // Each image opens the detail screen with the id of the entry at the same index, so 0, 1
        // and 2 map to iv_item_1, iv_item_2 and iv_item_3.
        holder.iv_item_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ZhaopaiDetailActivity.class);
                intent.putExtra("zhaopai_id", datas.get(0).getId());
                context.startActivity(intent);
            }
        });
        holder.iv_item_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ZhaopaiDetailActivity.class);
                intent.putExtra("zhaopai_id", datas.get(1).getId());
                context.startActivity(intent);
            }
        });
        holder.iv_item_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ZhaopaiDetailActivity.class);
                intent.putExtra("zhaopai_id", datas.get(2).getId());
                context.startActivity(intent);
            }
        });
    }

    /**
     * 刷新的帧动画实现方法
     *
     * @param animationDrawable
     */
    protected void ImageRun(final AnimationDrawable animationDrawable) {
        // The runnable stops the frame animation one second after start; a tap before that
        // replaces the pending one.
        handler.removeCallbacks(runnable);
        // The new runnable is kept in the field so the next call can cancel it; only the latest
        // tap's timer remains pending.
        runnable = new Runnable() {
            @Override
            public void run() {
                animationDrawable.stop();
            }
        };
        handler.postDelayed(runnable, 1000);
    }

    /**
     * Refresh flow: start the spinner frame animation, schedule its stop one second later, then
     * request new huan data. On success, redraw the strip of the tapped row.
     */
    private void get_huan(final ViewHolder holder) {
        // The background of iv_refresh must be an AnimationDrawable, or this cast throws
        // ClassCastException.
        AnimationDrawable animationDrawable = (AnimationDrawable) holder.iv_refresh.getBackground();
        animationDrawable.start();
        // The stop is timed, not tied to the request, so the spinner halts after one second
        // whether or not the response has arrived.
        ImageRun(animationDrawable);
        Log.e("cityid------>", "" + cityId);
        ApiClient.getInstance(context).huanyihuan(cityId, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.e("zhaopaihuan", responseInfo.getResult());
                // The whole response is parsed as a Zhaopai, but only its huan list is used.
                Zhaopai zhaopai = new Gson().fromJson(responseInfo.getResult(), Zhaopai.class);
                // clear empties the list object the field currently points to. On the first
                // refresh, that is the list passed to the constructor.
                huan_list.clear();
                // The field now points at the parsed list, so group-0 rows bound later show the
                // new items too.
                huan_list = zhaopai.getHuan_list();
                Log.e("huan----------->", zhaopai.getHuan_list().get(0).getTitle());
                // The animation moves on the y axis only, from minus one full own height to zero.
                // Each image slides down into place over 1000 ms.
                TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation
                        .RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1f, Animation.RELATIVE_TO_SELF, 0);
                animation.setDuration(1000);
                // Only the tapped row's holder is redrawn now; other group-0 rows pick up the new
                // list when they are next bound.
                setIv_huan(huan_list, holder, animation);
            }

            @Override
            public void onFailure(HttpException e, String s) {
            }
        });
    }

    /**
     * Shows at most three tags, taking each element's toString as its text, and always hides
     * tv_tag4. The data must be non-null. An empty list hides the whole tag row.
     */
    private void setTag(List data, ViewHolder holder) {
        if (data.size() == 0) {
            holder.linear_tag.setVisibility(View.GONE);
        } else if (data.size() == 1) {
            holder.linear_tag.setVisibility(View.VISIBLE);
            holder.tv_tag1.setVisibility(View.VISIBLE);
            holder.tv_tag2.setVisibility(View.GONE);
            holder.tv_tag3.setVisibility(View.GONE);
            holder.tv_tag4.setVisibility(View.GONE);
            holder.tv_tag1.setText(data.get(0).toString());
        } else if (data.size() == 2) {
            holder.linear_tag.setVisibility(View.VISIBLE);
            holder.tv_tag1.setVisibility(View.VISIBLE);
            holder.tv_tag2.setVisibility(View.VISIBLE);
            holder.tv_tag3.setVisibility(View.GONE);
            holder.tv_tag4.setVisibility(View.GONE);
            holder.tv_tag1.setText(data.get(0).toString());
            holder.tv_tag2.setText(data.get(1).toString());
        } else if (data.size() == 3) {
            holder.linear_tag.setVisibility(View.VISIBLE);
            holder.tv_tag1.setVisibility(View.VISIBLE);
            holder.tv_tag2.setVisibility(View.VISIBLE);
            holder.tv_tag3.setVisibility(View.VISIBLE);
            holder.tv_tag4.setVisibility(View.GONE);
            holder.tv_tag1.setText(data.get(0).toString());
            holder.tv_tag2.setText(data.get(1).toString());
            holder.tv_tag3.setText(data.get(2).toString());
        } else if (data.size() > 3) {
            holder.linear_tag.setVisibility(View.VISIBLE);
            holder.tv_tag1.setVisibility(View.VISIBLE);
            holder.tv_tag2.setVisibility(View.VISIBLE);
            holder.tv_tag3.setVisibility(View.VISIBLE);
            holder.tv_tag4.setVisibility(View.GONE);
            //随机选出三个不同的标签
            Random random = new Random();
            // The shuffle runs on a copy so the source list's order stays unchanged.
            List shuffled = new ArrayList(data);
            Collections.shuffle(shuffled, random);
            holder.tv_tag1.setText(shuffled.get(0).toString());
            holder.tv_tag2.setText(shuffled.get(1).toString());
            holder.tv_tag3.setText(shuffled.get(2).toString());
        }
    }


    /**
     * A null or empty list hides both the endorser header and the horizontal list. Otherwise a new
     * DaiyanRenAdapter is set on each bind, so a recycled row shows this row's endorsers.
     */
    private void setDaiyanren(List<Zhaopai.ListEntity.T> data, ViewHolder holder) {
        if (data == null || data.size() == 0) {
            holder.rl_daiyanren.setVisibility(View.GONE);
            holder.hListView.setVisibility(View.GONE);
            return;
        } else {
            holder.rl_daiyanren.setVisibility(View.VISIBLE);
            holder.hListView.setVisibility(View.VISIBLE);
            holder.hListView.setAdapter(new DaiyanRenAdapter(context, data, R.layout.daiyanren_hlv_item, bitmapUtils));
        }
    }
}
