/*
 * Converts dp to whole pixels, and sums view offsets up the parent chain to place a view relative
 * to the content root.
 */
package com.drabelio.DrabelioClient.utils;

import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

public class ToPixel {

	/**
	 * dp转成像素
	 * 
	 * @param dp
	 *            dp
	 * @param resources
	 *            资源方法 Resources
	 * @return 像素数
	 */
	public static int dpToPx(float dp, Resources resources) {
		DisplayMetrics displayMetrics = resources.getDisplayMetrics();
		// Scales by display density, so 10.7 dp at density 2.0 gives 21.4, and the cast truncates
		// it to 21.
		float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, displayMetrics);
		return (int) px;
	}
	
	/**
	 * 获得控件的相对顶点坐标
	 * @param myView
	 * @return
	 */
	public static int getRelativeTop(View myView) {  
	    // Recursion stops only at android.R.id.content. A view at top 30 inside a parent at top
	    // 100 gives 130 plus the content view's own top.
	    if (myView.getId() == android.R.id.content)  
	        return myView.getTop();  
	    else  
	        return myView.getTop() + getRelativeTop((View) myView.getParent());  
	}
	
	/**
	 * 获得控件的相对左顶点坐标
	 * @param myView
	 * @return
	 */
	public static int getRelativeLeft(View myView) { 
	    if (myView.getId() == android.R.id.content)  
	        return myView.getLeft();  
	    else  
	        return myView.getLeft() + getRelativeLeft((View) myView.getParent());  
	} 
	
}
