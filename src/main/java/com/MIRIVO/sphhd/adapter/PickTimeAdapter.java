package com.MIRIVO.sphhd.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.MIRIVO.sphhd.R;

import java.util.List;

/**
 * One column of the time picker: one value a row, blank first and last entries included, so
 * that every real value can reach the middle row.
 */
public class PickTimeAdapter extends FatherBaseAdapter {
	private Context context;
	private List<String> list;

	public PickTimeAdapter(Context context, List<String> list) {
		this.context = context;
		this.list = list;
	}

	/**
	 * Replaces the values and redraws. A null list shows no rows.
	 */
	public void refresh(List<String> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list != null ? list.size() : 0;
	}

	@Override
	public String getItem(int position) {
		// getView asks only for positions below getCount. getCount is 0 for a null list, so this
		// is never reached with null.
		return list.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView tv;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_pick_time, parent, false);
			tv = (TextView) convertView.findViewById(R.id.item_pick_time_tv);
			// The TextView is kept as the tag, so a reused row skips findViewById.
			convertView.setTag(tv);
		} else {
			tv = (TextView) convertView.getTag();
		}
		tv.setText(getItem(position));
		return convertView;
	}
}
