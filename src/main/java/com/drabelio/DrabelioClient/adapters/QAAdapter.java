/*
 * Base list adapter with one row layout per item. getView obtains a QAAdapterHelper for the row,
 * recording its position, and hands it with the item to the subclass's convert, which fills the
 * row's views.
 */
package com.drabelio.DrabelioClient.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 通用列表适配器：一行一个布局，子类在 convert 里通过 QAAdapterHelper 填充控件
 */
public abstract class QAAdapter<T> extends android.widget.BaseAdapter {

    protected final Context context;
    protected final int layoutResId;
    protected final List<T> data;

    public QAAdapter(Context context, int layoutResId, List<T> data) {
        this.context = context;
        this.layoutResId = layoutResId;
        // A null list is replaced by an empty one, so getCount returns 0 instead of failing.
        this.data = data == null ? new ArrayList<T>() : data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public T getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Passing position lets convert read it through getPosition.
        QAAdapterHelper helper = QAAdapterHelper.get(context, convertView, parent, layoutResId, position);
        convert(helper, getItem(position));
        return helper.getView();
    }

    protected abstract void convert(QAAdapterHelper helper, T item);
}
