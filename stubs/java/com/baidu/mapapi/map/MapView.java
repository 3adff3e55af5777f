/*
 * Stand-in for Baidu's MapView (com.baidu.mapapi.map): no map tiles can be had here, so it is a plain
 * container view with a light background; the screen lays what it marks (e.g. an address) on top.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.rgb(0xE8, 0xEE, 0xE0));
    }
}
