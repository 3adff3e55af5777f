/*
 * Holds selected strings; the two-argument add appends a string only when an equal one is not
 * already present.
 */
package com.drabelio.DrabelioClient.utils;

import android.content.Context;

import java.util.ArrayList;

/**
 * 已选择的分类标签
 *
 */
@SuppressWarnings("serial")
public class TypyList extends ArrayList<String> {

	public void add(Context context, String object) {
		if (this.contains(object)) {

		} else {
			super.add(object);
		}
	}
}
