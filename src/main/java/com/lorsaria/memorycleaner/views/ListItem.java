/*
 * An immutable pair of strings, a title and a detail, that TextListViewAdapter places on the two
 * lines of a row.
 */
package com.lorsaria.memorycleaner.views;

/**
 * One two-line row: a title over a detail line.
 */
public class ListItem {
	private String title;
	private String detail;

	public ListItem(String title, String detail) {
		this.title = title;
		this.detail = detail;
	}

	public String getTitle() {
		return title;
	}

	public String getDetail() {
		return detail;
	}
}
