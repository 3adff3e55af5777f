/*
 * Plain holder for one city row; every field is a String and stays null until set.
 */
package com.drabelio.DrabelioClient.sort;

/**
 * 城市列表的一行：名称、拼音首字母分组、城市 id 和是否开通
 */
public class SortModel {

	private String name;
	/**
	 * SortAdapter uses its first char as the section, and PinyinComparator places the value "#"
	 * last.
	 */
	private String sortLetters;
	private String city_id;
	private String is_show;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSortLetters() {
		return sortLetters;
	}

	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}

	public String getCity_id() {
		return city_id;
	}

	public void setCity_id(String city_id) {
		this.city_id = city_id;
	}

	public String getIs_show() {
		return is_show;
	}

	public void setIs_show(String is_show) {
		this.is_show = is_show;
	}
}
