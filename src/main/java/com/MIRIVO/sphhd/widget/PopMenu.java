package com.MIRIVO.sphhd.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.MIRIVO.sphhd.adapter.MenuAdapter;

import java.util.ArrayList;

/**
 * 下拉菜单: a list of items that drops down under the view it is shown at, as wide as that view.
 * Picking an item closes the menu and reports the item, its position and the menu's adapter to the
 * listener; a touch outside or back closes it without a choice.
 */
public class PopMenu {
	private ArrayList<Item> itemList = new ArrayList<Item>();
	private MenuAdapter adapter;
	private PopupWindow popupWindow;
	private OnItemSelectedListener onItemSelectedListener;

	public PopMenu(Context context) {
		adapter = new MenuAdapter(context, itemList);
		ListView listView = new ListView(context);
		listView.setBackgroundColor(Color.WHITE);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The menu closes before the listener runs.
				popupWindow.dismiss();
				if (onItemSelectedListener != null) {
					onItemSelectedListener.selected(view, itemList.get(position), position, adapter);
				}
				// The listener may have moved the adapter's current position.
				adapter.notifyDataSetChanged();
			}
		});
		popupWindow = new PopupWindow(listView, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// Focusable lets back close the popup. Outside-touchable lets a touch outside close it,
		// which older Android versions honour only when a background drawable is set.
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		// The transparent background leaves the list's white showing.
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}

	public void addItem(String text, int id) {
		itemList.add(new Item(text, id));
		adapter.notifyDataSetChanged();
	}

	public void setOnItemSelectedListener(OnItemSelectedListener onItemSelectedListener) {
		this.onItemSelectedListener = onItemSelectedListener;
	}

	public void showAsDropDown(View anchor) {
		// The width is taken from the anchor at each show. The anchor only has a width once it is
		// laid out.
		popupWindow.setWidth(anchor.getWidth());
		popupWindow.showAsDropDown(anchor);
	}

	/**
	 * One entry of the menu: its text and the id it was added with.
	 */
	public static class Item {
		public String text;
		public int id;

		public Item(String text, int id) {
			this.text = text;
			this.id = id;
		}
	}

	public interface OnItemSelectedListener {
		void selected(View view, Item item, int position, MenuAdapter menuAdapt);
	}
}
