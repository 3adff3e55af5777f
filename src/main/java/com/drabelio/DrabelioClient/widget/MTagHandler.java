/*
 * Html.fromHtml calls handleTag for tags it does not handle itself. A closing tr appends a
 * newline, a closing td appends two spaces, and an opening hr appends a line of dashes between
 * newlines. Tag names are matched ignoring case.
 */
package com.drabelio.DrabelioClient.widget;

import android.text.Editable;
import android.text.Html;

import org.xml.sax.XMLReader;

/**
 * Html.fromHtml 不认识的排版标签：表格按行换行、单元格之间空格，<hr> 换成一条分隔线
 */
public class MTagHandler implements Html.TagHandler {

	@Override
	public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
		if (!opening && "tr".equalsIgnoreCase(tag)) {
			output.append("\n");
		} else if (!opening && "td".equalsIgnoreCase(tag)) {
			output.append("  ");
		} else if (opening && "hr".equalsIgnoreCase(tag)) {
			output.append("\n————————\n");
		}
	}
}
