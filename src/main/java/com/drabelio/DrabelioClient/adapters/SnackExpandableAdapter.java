/*
 * Feeds an expandable list in which each SnackTwo is a group: its name and description fill the
 * header row, and the items of its list become child rows. getChildView reuses rows through a
 * ViewHolder kept in the view's tag. It fills in the counts, thumbnail, title and description,
 * hands the item's tag list to setTag, and binds a click that opens SnackDetailActivity with the
 * item's id as "snack_id". When exactly two groups are present, group 0 is read as day-list
 * entries and group 1 as list entries; with any other group count every child is read from group
 * 0.
 */
package com.drabelio.DrabelioClient.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.drabelio.DrabelioClient.R;
import com.drabelio.DrabelioClient.activitys.SnackDetailActivity;
import com.drabelio.DrabelioClient.bean.Snack;
import com.drabelio.DrabelioClient.bean.SnackTwo;

import java.util.HashSet;
import java.util.List;
import java.util.Random;

public class SnackExpandableAdapter extends BaseExpandableListAdapter {
    /**
     * A null list makes getGroupCount report zero groups; the other methods index it directly, so
     * it must be non-null whenever a group is requested.
     */
    private List<SnackTwo> snackTwoList;
    private Context context;
    /**
     * Supplied by the caller and used only to load child thumbnails into the recycled image view.
     */
    private BitmapUtils bitmapUtils;

    public SnackExpandableAdapter(Context context,
                                  List<SnackTwo> snackTwoList, BitmapUtils bitmapUtils) {
        super();
        this.context = context;
        this.snackTwoList = snackTwoList;
        this.bitmapUtils = bitmapUtils;
    }

    @Override
    public int getGroupCount() {
        return this.snackTwoList != null ? this.snackTwoList.size() : 0;
    }

    @Override
    public int getChildrenCount(int groupPosition) {

        // getList is called twice; a null child list counts as zero children, so that group shows
        // only its header.
        return this.snackTwoList.get(groupPosition).getList() != null ? this.snackTwoList.get(groupPosition).getList().size() : 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return this.snackTwoList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Assumes the group's list is non-null and childPosition is within it, which holds for
        // positions below getChildrenCount.
        return this.snackTwoList.get(groupPosition).getList().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids repeat across groups (the first child of every group has id 0), which the list
        // accepts because hasStableIds returns false.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {

        // convertView is not reused here, so every call inflates a fresh header; with a null
        // parent, layout params from the layout's root are not applied.
        View view = LayoutInflater.from(context).inflate(R.layout.snack_tab_item, null);
        TextView tv_title = (TextView) view.findViewById(R.id.tv_snack_tab_name);
        TextView tv_discription = (TextView) view.findViewById(R.id.tv_snack_tab_discription);
        tv_title.setText(this.snackTwoList.get(groupPosition).getName());
        tv_discription.setText(this.snackTwoList.get(groupPosition).getDiscription());
        return view;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // The first inflation caches every child view in a ViewHolder stored as the row's tag, so
        // recycled rows skip the findViewById lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.sdlv_dayly_item, null);
            holder = new ViewHolder();
            holder.mLL_main = ((LinearLayout) convertView.findViewById(R.id.mLL_main_item));
            holder.tv_zan = ((TextView) convertView.findViewById(R.id.tv_snack_zan));
            holder.tv_sime = ((TextView) convertView.findViewById(R.id.tv_snack_smile));
            holder.tv_title = ((TextView) convertView.findViewById(R.id.tv_dayly_title));// 标题
            holder.tv_discription = ((TextView) convertView.findViewById(R.id.tv_dayly_tuijian));// 描述
            holder.tv_address = ((TextView) convertView.findViewById(R.id.tv_street_address));// 地址
            holder.iv_thumb = ((ImageView) convertView.findViewById(R.id.iv_dayly));// 图片
            holder.linear_tag = (LinearLayout) convertView.findViewById(R.id.linear_tag);
            holder.tv_tag1 = (TextView) convertView.findViewById(R.id.tv_tag1);
            holder.tv_tag2 = (TextView) convertView.findViewById(R.id.tv_tag2);
            holder.tv_tag3 = (TextView) convertView.findViewById(R.id.tv_tag3);
            holder.tv_tag4 = (TextView) convertView.findViewById(R.id.tv_tag4);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        // Exactly two groups means the first holds day-list entries and the second holds list
        // entries; getGroupCount keeps groupPosition at 0 or 1 in this branch.
        if (this.snackTwoList.size() == 2) {
            if (groupPosition == 0) {
                final List<Snack.DaylistEntity> dayly_list = this.snackTwoList.get(0).getList();
                // Visibility and text are set on every bind because a recycled row still carries
                // the previous item's state.
                holder.tv_zan.setVisibility(View.VISIBLE);
                holder.tv_zan.setText(dayly_list.get(childPosition).getZan_count());
                holder.tv_sime.setVisibility(View.VISIBLE);
                holder.tv_sime.setText(dayly_list.get(childPosition).getLike_count());

                bitmapUtils.display(holder.iv_thumb, dayly_list.get(childPosition).getThumb());// 图片
                holder.tv_title.setText(dayly_list.get(childPosition).getTitle());
                holder.tv_discription.setText(dayly_list.get(childPosition).getDiscription());
                // The address line is hidden for every child row this adapter binds.
                holder.tv_address.setVisibility(View.GONE);
                setTag(dayly_list.get(childPosition).getTaglist(), holder);

                // The listener is replaced on every bind and captures the final list and
                // childPosition, so a recycled row opens the item it now shows rather than its
                // earlier one.
                holder.mLL_main.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, SnackDetailActivity.class);
                        intent.putExtra("snack_id", dayly_list.get(childPosition).getId());
                        context.startActivity(intent);
                    }
                });
            } else if (groupPosition == 1) {
                final List<Snack.ListEntity> home_list = this.snackTwoList.get(1).getList();
                holder.tv_zan.setVisibility(View.VISIBLE);
                holder.tv_zan.setText(home_list.get(childPosition).getZan_count());
                holder.tv_sime.setVisibility(View.VISIBLE);
                holder.tv_sime.setText(home_list.get(childPosition).getLike_count());

                bitmapUtils.display(holder.iv_thumb, home_list.get(childPosition).getThumb());// 图片
                holder.tv_title.setText(home_list.get(childPosition).getTitle());
                holder.tv_discription.setText(home_list.get(childPosition).getDiscription());
                holder.tv_address.setVisibility(View.GONE);
                setTag(home_list.get(childPosition).getTaglist(), holder);
                holder.mLL_main.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, SnackDetailActivity.class);
                        intent.putExtra("snack_id", home_list.get(childPosition).getId());
                        context.startActivity(intent);
                    }
                });
            }
        } else {
            // With any group count other than two, groupPosition is ignored and the row reads
            // group 0's list, treating its items as list entries.
            final List<Snack.ListEntity> home_list = this.snackTwoList.get(0).getList();
            holder.tv_zan.setVisibility(View.VISIBLE);
            holder.tv_zan.setText(home_list.get(childPosition).getZan_count());
            holder.tv_sime.setVisibility(View.VISIBLE);
            holder.tv_sime.setText(home_list.get(childPosition).getLike_count());

            bitmapUtils.display(holder.iv_thumb, home_list.get(childPosition).getThumb());// 图片
            holder.tv_title.setText(home_list.get(childPosition).getTitle());
            holder.tv_discription.setText(home_list.get(childPosition).getDiscription());
            holder.tv_address.setVisibility(View.GONE);
            setTag(home_list.get(childPosition).getTaglist(), holder);
            holder.mLL_main.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, SnackDetailActivity.class);
                    intent.putExtra("snack_id", home_list.get(childPosition).getId());
                    context.startActivity(intent);
                }
            });
        }

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Holds a child row's views so that rebinding a recycled row does not search its hierarchy
     * again.
     */
    private class ViewHolder {
        private LinearLayout mLL_main;
        private ImageView iv_thumb;
        private TextView tv_title;
        private TextView tv_discription;
        private TextView tv_address;
        private TextView tv_zan, tv_sime;
        private LinearLayout linear_tag;
        private TextView tv_tag1, tv_tag2, tv_tag3, tv_tag4;
    }


    /**
     * 吃喝玩乐的Tag标签
     *
     * @param data
     * @param holder
     */
    private void setTag(List data, ViewHolder holder) {
        // Expects a non-null list. With no tags the whole tag row is hidden and the individual tag
        // views are left as they were.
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
        } else if (data.size() == 4) {
            holder.linear_tag.setVisibility(View.VISIBLE);
            holder.tv_tag1.setVisibility(View.VISIBLE);
            holder.tv_tag2.setVisibility(View.VISIBLE);
            holder.tv_tag3.setVisibility(View.VISIBLE);
            holder.tv_tag4.setVisibility(View.VISIBLE);
            holder.tv_tag1.setText(data.get(0).toString());
            holder.tv_tag2.setText(data.get(1).toString());
            holder.tv_tag3.setText(data.get(2).toString());
            holder.tv_tag4.setText(data.get(3).toString());
        } else if (data.size() > 4) {
            // For more than four tags, the in-order texts set below are overwritten by the random
            // pick that follows. The visible set is four distinct tags drawn at random, and it can
            // change each time the row is rebound.
            holder.linear_tag.setVisibility(View.VISIBLE);
            holder.tv_tag1.setVisibility(View.VISIBLE);
            holder.tv_tag2.setVisibility(View.VISIBLE);
            holder.tv_tag3.setVisibility(View.VISIBLE);
            holder.tv_tag4.setVisibility(View.VISIBLE);
            holder.tv_tag1.setText(data.get(0).toString());
            holder.tv_tag2.setText(data.get(1).toString());
            holder.tv_tag3.setText(data.get(2).toString());
            holder.tv_tag4.setText(data.get(3).toString());
            //去除重复方案：产生一个随机数。在一个HashSet<Integer>中容纳这个随机数，直到随机数没在Set出现过的时候为止
            HashSet<Integer> integerHashSet = new HashSet<Integer>();
            Random random = new Random();
            TextView[] tagViews = {holder.tv_tag1, holder.tv_tag2, holder.tv_tag3, holder.tv_tag4};
            int filled = 0;
            // Duplicate draws are skipped and drawn again until all four slots hold different tags.
            while (filled < tagViews.length) {
                // data.size() is at least five here, so four distinct indices always exist and the
                // loop ends. Example: with six tags and draws 2, 2, 5, 0, 3, the second 2 is
                // skipped and the slots get tags 2, 5, 0 and 3.
                int randomInt = random.nextInt(data.size());
                if (!integerHashSet.contains(randomInt)) {
                    integerHashSet.add(randomInt);

                    // filled advances only on an accepted draw, so each slot is written exactly
                    // once.
                    tagViews[filled++].setText(data.get(randomInt).toString());
                }
            }
        }
    }
}
