/*
 * Holds one inflated row view for QAAdapter and caches its child views by id, so each lookup by id
 * is done once per row. get reuses the helper stored in a recycled row's tag, or inflates a new
 * row, and updates the current position. The setters find a view by id, change it and return this,
 * so calls can be chained.
 */
package com.drabelio.DrabelioClient.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import de.hdodenhof.circleimageview.CircleImageView;

import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * 一行的视图持有者：缓存找到的控件，提供设置文字、图片、星级、可见性和点击的方法
 */
public class QAAdapterHelper {

    private final Context context;
    private final View convertView;
    /**
     * Maps view id to view. A missing id is stored as null and searched again on the next call.
     */
    private final SparseArray<View> views = new SparseArray<>();
    /**
     * Position of the item the row shows now; get sets it on every call.
     */
    private int position;

    private QAAdapterHelper(Context context, ViewGroup parent, int layoutResId) {
        this.context = context;
        convertView = LayoutInflater.from(context).inflate(layoutResId, parent, false);
        // Storing the helper in the tag lets get find it again when the row is recycled.
        convertView.setTag(this);
    }

    static QAAdapterHelper get(Context context, View convertView, ViewGroup parent, int layoutResId, int position) {
        QAAdapterHelper helper = convertView == null
                ? new QAAdapterHelper(context, parent, layoutResId) : (QAAdapterHelper) convertView.getTag();
        helper.position = position;
        return helper;
    }

    public View getView() {
        return convertView;
    }

    public int getPosition() {
        return position;
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V getView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = convertView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (V) view;
    }

    public QAAdapterHelper setText(int viewId, CharSequence text) {
        TextView view = getView(viewId);
        view.setText(text);
        return this;
    }

    public QAAdapterHelper setTextColor(int viewId, int color) {
        TextView view = getView(viewId);
        view.setTextColor(color);
        return this;
    }

    public QAAdapterHelper setTextColorRes(int viewId, int colorRes) {
        // colorRes is a color resource id, resolved through the context's resources.
        return setTextColor(viewId, context.getResources().getColor(colorRes));
    }

    public QAAdapterHelper setImageUrl(int viewId, String url, ImageOptions options) {
        ImageView view = getView(viewId);
        // CircleImageView takes only CENTER_CROP and needs a placeholder of real size while loading
        if (view instanceof CircleImageView) {
            Drawable failure = options.getFailureDrawable(view);
            options = new ImageOptions.Builder().setPlaceholderScaleType(ImageView.ScaleType.CENTER_CROP)
                    .setLoadingDrawable(failure).setFailureDrawable(failure).build();
        }
        x.image().bind(view, url, options);
        return this;
    }

    public QAAdapterHelper setStar(int viewId, float rating) {
        RatingBar view = getView(viewId);
        view.setRating(rating);
        return this;
    }

    public QAAdapterHelper setVisible(int viewId, boolean visible) {
        getView(viewId).setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    public QAAdapterHelper setOnClickListener(int viewId, View.OnClickListener listener) {
        getView(viewId).setOnClickListener(listener);
        return this;
    }

    public QAAdapterHelper setOnLongClickListener(int viewId, View.OnLongClickListener listener) {
        getView(viewId).setOnLongClickListener(listener);
        return this;
    }
}
