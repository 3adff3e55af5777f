/*
 * Binds SortModel rows to the item layout and uses the SectionIndexer methods to show a letter
 * header on the first row of each group; this works only if the rows of one group are contiguous,
 * as after sorting with PinyinComparator.
 */
package com.drabelio.DrabelioClient.sort;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.drabelio.DrabelioClient.R;

import java.util.List;

/**
 * 按拼音首字母分组的城市列表：每组第一行显示字母，点击一行回调 CityClick
 */
public class SortAdapter extends BaseAdapter implements SectionIndexer {

	public interface CityClick {
		void cityClick(View v, SortModel sortModel);
	}

	private List<SortModel> list;
	private final Context mContext;
	private final CityClick cityClick;

	public SortAdapter(Context mContext, List<SortModel> list, CityClick cityClick) {
		this.mContext = mContext;
		this.list = list;
		this.cityClick = cityClick;
	}

	/** 搜索过滤后换成新的数据 */
	public void updateListView(List<SortModel> list) {
		// Keeps the given list itself, not a copy, so later changes to it show up on the next
		// refresh.
		this.list = list;
		notifyDataSetChanged();
	}

	public List<SortModel> getDatas() {
		return list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		if (view == null) {
			view = LayoutInflater.from(mContext).inflate(R.layout.item, parent, false);
		}
		final SortModel model = list.get(position);
		TextView tvLetter = (TextView) view.findViewById(R.id.catalog);
		TextView tvTitle = (TextView) view.findViewById(R.id.title);
		// 每组的第一行显示字母
		if (position == getPositionForSection(getSectionForPosition(position))) {
			tvLetter.setVisibility(View.VISIBLE);
			tvLetter.setText(model.getSortLetters());
		} else {
			tvLetter.setVisibility(View.GONE);
		}
		tvTitle.setText(model.getName());
		// The listener is set on every bind, so a recycled view reports the model of its current
		// row.
		view.findViewById(R.id.content).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cityClick.cityClick(v, model);
			}
		});
		return view;
	}

	@Override
	public int getSectionForPosition(int position) {
		// The section is the char code of the first letter, so 'B' gives 66.
		return list.get(position).getSortLetters().charAt(0);
	}

	/** 第一个以该字母开头的行，没有则为 -1 */
	@Override
	public int getPositionForSection(int section) {
		// Scans the whole list on each call.
		for (int i = 0; i < getCount(); i++) {
			if (list.get(i).getSortLetters().toUpperCase().charAt(0) == section) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public Object[] getSections() {
		return null;
	}
}
