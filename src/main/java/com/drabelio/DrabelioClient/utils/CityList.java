/*
 * Keeps a list of selected City objects in which the two-argument add skips any city already
 * contained, judged by City's equals.
 */
package com.drabelio.DrabelioClient.utils;

import android.content.Context;

import com.drabelio.DrabelioClient.bean.City;

import java.util.ArrayList;

/**
 * 已选择的城市标签
 *
 */
@SuppressWarnings("serial")
public class CityList extends ArrayList<City> {

	public void add(Context context, City object) {
		if (this.contains(object)) {

		} else {
			super.add(object);
		}
	}

	public boolean remove(Object o) {
		return super.remove(o);
	}
}
