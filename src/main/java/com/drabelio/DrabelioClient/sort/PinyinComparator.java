/*
 * Both getSortLetters() and getName() must be non-null; names are compared by their full pinyin,
 * which is converted again on every comparison.
 */
package com.drabelio.DrabelioClient.sort;

import java.util.Comparator;

/**
 * 按拼音排序：先按首字母（"#" 排在最后），同一字母内按全拼
 */
public class PinyinComparator implements Comparator<SortModel> {

	@Override
	public int compare(SortModel o1, SortModel o2) {
		boolean other1 = o1.getSortLetters().equals("#");
		boolean other2 = o2.getSortLetters().equals("#");
		if (other1 != other2) {
			return other1 ? 1 : -1;
		}
		CharacterParser parser = CharacterParser.getInstance();
		return parser.getSelling(o1.getName()).compareTo(parser.getSelling(o2.getName()));
	}
}
