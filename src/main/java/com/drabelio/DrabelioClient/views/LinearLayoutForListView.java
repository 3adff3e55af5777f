/*
 * Lays out every item of a BaseAdapter as a plain child of a vertical LinearLayout, with no
 * recycling. setAdapter moves the data observer to the new adapter, and each change notification
 * removes all children and asks the adapter for fresh views.
 */
package com.drabelio.DrabelioClient.views;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

/**
 * 放在 ScrollView 里的竖直列表：把适配器的每一项直接加成子视图，数据变化时重建
 */
public class LinearLayoutForListView extends LinearLayout {
	private BaseAdapter adapter;
	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			bindLinearLayout();
		}
	};

	public LinearLayoutForListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public void setAdapter(BaseAdapter adapter) {
		if (this.adapter != null) {
			// Unregistering the old adapter first stops its later changes from rebuilding this
			// layout after it has been replaced.
			this.adapter.unregisterDataSetObserver(observer);
		}
		this.adapter = adapter;
		adapter.registerDataSetObserver(observer);
		bindLinearLayout();
	}

	private void bindLinearLayout() {
		removeAllViews();
		for (int i = 0; i < adapter.getCount(); i++) {
			// convertView is always null, so every rebuild asks the adapter for new views for all
			// items.
			addView(adapter.getView(i, null, this));
		}
	}
}
