/*
 * Loads each HTML image source over the network and scales the drawable to the width of the target
 * TextView. Any exception, from a bad URL, failed read or null drawable, is printed and the method
 * returns null.
 */
package com.drabelio.DrabelioClient.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.util.TypedValue;
import android.widget.TextView;

import java.io.InputStream;
import java.net.URL;

public class MImageGetter implements Html.ImageGetter {
	Context c;
	TextView textView;

	public MImageGetter(TextView text, Context c) {
		this.c = c;
		this.textView = text;
	}

	@Override
	public Drawable getDrawable(String source) {
		int WIDE;
        Drawable drawable = null;
        try{
        URL url = new URL( source );
        TypedValue typedValue = new TypedValue();  
        typedValue.density = TypedValue.DENSITY_DEFAULT;
        try (InputStream in = url.openStream()) { drawable = Drawable.createFromStream( in, "" ); }
        c.getResources().getDisplayMetrics();
        // Example: measured width 600 and an intrinsic size of 300x150 give height 150*600/300 =
        // 300, so bounds run from (0, -100) to (600, 200), shifting the image up 100 pixels.
        drawable.setBounds(  0, -100, WIDE= textView.getMeasuredWidth(),(int)( (float)drawable.getIntrinsicHeight()*WIDE/(float)drawable.getIntrinsicWidth()) - 100);//宽度与TextView一致，高度按比例缩放，y坐标控制图片的偏移程度
    } catch (Exception e) {
        System.out.println( e );
        drawable = null;
    }
    return drawable;
	}
}
