/*
 * Stand-in for xUtils 2's BitmapUtils (com.lidroid.xutils): shows a picture from a URL in an ImageView by
 * handing on to xUtils3's image loader (x.image()), with the configured loading placeholder.
 */
package com.lidroid.xutils;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import org.xutils.image.ImageOptions;
import org.xutils.x;

public class BitmapUtils {
    private ImageOptions options = ImageOptions.DEFAULT;

    public BitmapUtils(Context context) {
    }

    public void configDefaultLoadingImage(int resId) {
        options = new ImageOptions.Builder().setLoadingDrawableId(resId).build();
    }

    public <T extends View> void display(T container, String uri) {
        if (container instanceof ImageView) {
            x.image().bind((ImageView) container, uri, options);
        }
    }
}
