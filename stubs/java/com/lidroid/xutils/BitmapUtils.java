/*
 * Stand-in for xUtils 2's BitmapUtils (com.lidroid.xutils): shows a picture from a URL in an ImageView by
 * handing on to xUtils3's image loader (x.image()), with the configured loading placeholder. Placeholder and
 * picture are both centre-cropped (a CircleImageView takes no other scale type).
 */
package com.lidroid.xutils;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import org.xutils.image.ImageOptions;
import org.xutils.x;

public class BitmapUtils {
    private ImageOptions options = builder().build();

    public BitmapUtils(Context context) {
    }

    public void configDefaultLoadingImage(int resId) {
        options = builder().setLoadingDrawableId(resId).build();
    }

    private static ImageOptions.Builder builder() {
        return new ImageOptions.Builder().setPlaceholderScaleType(ImageView.ScaleType.CENTER_CROP)
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP);
    }

    public <T extends View> void display(T container, String uri) {
        // Other views are ignored here; xUtils 2 sets their background instead.
        if (container instanceof ImageView) {
            x.image().bind((ImageView) container, uri, options);
        }
    }
}
