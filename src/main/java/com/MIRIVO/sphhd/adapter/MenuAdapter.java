package com.MIRIVO.sphhd.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.MIRIVO.sphhd.R;
import com.MIRIVO.sphhd.widget.PopMenu;

import java.util.List;

/**
 * Rows of a drop-down menu, one item's text a row; the row at curPosition (the choice made last)
 * is highlighted.
 */
public class MenuAdapter extends FatherBaseAdapter {
	private Context context;
	private List<PopMenu.Item> itemList;
	/**
	 * Index of the highlighted row; starts on the first. Setting it does not redraw. Rows pick up
	 * a new value only when they are next bound.
	 */
	public int curPosition = 0;

	/**
	 * Keeps the menu's own list, so items the menu adds later show here too.
	 */
	public MenuAdapter(Context context, List<PopMenu.Item> itemList) {
		this.context = context;
		this.itemList = itemList;
	}

	@Override
	public int getCount() {
		return itemList.size();
	}

	@Override
	public PopMenu.Item getItem(int position) {
		return itemList.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView tv;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_menu, parent, false);
			tv = (TextView) convertView.findViewById(R.id.item_menu_tv);
			// The TextView is kept as the row's tag, so a reused row skips findViewById.
			convertView.setTag(tv);
		} else {
			tv = (TextView) convertView.getTag();
		}
		tv.setText(getItem(position).text);
		// Both branches set a colour, because a reused row may still carry the highlight from
		// another position.
		tv.setTextColor(context.getResources().getColor(position == curPosition ? R.color.b : R.color.d));
		return convertView;
	}
}
