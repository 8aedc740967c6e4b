package com.MIRIVO.sphhd.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.Vector;

/**
 * Suggested keywords under the search box, one a row in the given TextView layout, showing each
 * item's toString().
 */
public class SearchVagueAdapter<T> extends ArrayAdapter<T> {

	public SearchVagueAdapter(Context context, int resource, Vector<T> objects) {
		super(context, resource, objects);
	}

	/**
	 * Shows the new suggestions in place of the old ones.
	 */
	public void refreshData(Vector<T> objects) {
		// Turned off so that clear and addAll do not each redraw. notifyDataSetChanged below
		// redraws once and turns notifying back on.
		setNotifyOnChange(false);
		clear();
		addAll(objects);
		notifyDataSetChanged();
	}
}
