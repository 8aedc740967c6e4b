package com.MIRIVO.sphhd.widget;

import android.content.Context;

/**
 * 排序/筛选菜单: the drop-down menu under each button of a list's sort and filter bar.
 */
public class OrderMenu extends PopMenu {

	/**
	 * Every behaviour comes from PopMenu; this type only gives the sort bar's menus their own
	 * class.
	 */
	public OrderMenu(Context context) {
		super(context);
	}
}
