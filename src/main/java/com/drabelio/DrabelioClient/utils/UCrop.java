/*
 * Builds the Intent for a crop screen. of stores the source and destination URIs, and the with*
 * methods add aspect ratio, maximum size and target activity class, each returning the same
 * builder so calls chain. start launches the intent for a result with request code 69.
 * withTargetActivity has to come before start, because start sets the intent's class from target.
 */
package com.drabelio.DrabelioClient.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * 图片裁剪入口：把源图、输出位置、宽高比和最大尺寸交给裁剪界面，结果以请求码 REQUEST_CROP(69) 回到调用的 Activity
 */
public class UCrop {
	public static final int REQUEST_CROP = 69;
	public static final String EXTRA_INPUT_URI = "input_uri";
	public static final String EXTRA_OUTPUT_URI = "output_uri";
	public static final String EXTRA_ASPECT_RATIO_X = "aspect_ratio_x";
	public static final String EXTRA_ASPECT_RATIO_Y = "aspect_ratio_y";
	public static final String EXTRA_MAX_SIZE_X = "max_size_x";
	public static final String EXTRA_MAX_SIZE_Y = "max_size_y";

	/**
	 * Every builder call fills this one intent, so calling a with* method twice replaces the
	 * earlier extras.
	 */
	private final Intent intent = new Intent();

	private UCrop(Uri source, Uri destination) {
		intent.putExtra(EXTRA_INPUT_URI, source);
		intent.putExtra(EXTRA_OUTPUT_URI, destination);
	}

	public static UCrop of(Uri source, Uri destination) {
		return new UCrop(source, destination);
	}

	public UCrop withAspectRatio(float x, float y) {
		intent.putExtra(EXTRA_ASPECT_RATIO_X, x);
		intent.putExtra(EXTRA_ASPECT_RATIO_Y, y);
		return this;
	}

	public UCrop withMaxResultSize(int width, int height) {
		intent.putExtra(EXTRA_MAX_SIZE_X, width);
		intent.putExtra(EXTRA_MAX_SIZE_Y, height);
		return this;
	}

	private Class<?> target;

	public UCrop withTargetActivity(Class<? extends Activity> activity) {
		target = activity;
		return this;
	}

	public void start(Activity activity) {
		intent.setClass(activity, target);
		activity.startActivityForResult(intent, REQUEST_CROP);
	}
}
