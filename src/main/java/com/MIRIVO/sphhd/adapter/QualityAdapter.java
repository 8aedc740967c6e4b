/*
 * Shows a list of options, each rendered as its name in black, then "------", then its
 * description. A flag image marks the one row whose position equals the selected index passed to
 * the constructor. Rows are recycled through a ViewHolder kept in the view tag, and a null list
 * gives zero rows.
 */
package com.MIRIVO.sphhd.adapter;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.MIRIVO.sphhd.R;
import com.MIRIVO.sphhd.bean.DescNameCodeBean;

import java.util.ArrayList;

public class QualityAdapter extends BaseAdapter{

	private ArrayList<DescNameCodeBean> objects;
	/**
	 * The index of the highlighted row. Any value outside 0..count-1, such as -1, highlights no
	 * row.
	 */
	private int selPos=-1;
	
	public QualityAdapter(ArrayList<DescNameCodeBean> objects, int selPos){
		this.objects = objects;
		this.selPos=selPos;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		if(convertView==null){
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.item_textview, parent, false);
			holder = new ViewHolder();
			holder.tv = (TextView) convertView
					.findViewById(R.id.item_quality_tv);
			holder.flagIv = (ImageView) convertView.findViewById(R.id.item_quality_flagIv);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}

		// The span covers exactly the name's length, from 0 to the end of the name. Text appended
		// afterwards falls outside it and keeps the view's own colour.
		SpannableStringBuilder starWithBuilder = new SpannableStringBuilder(objects.get(position).getName());
		ForegroundColorSpan starWithSpan = new ForegroundColorSpan(Color.parseColor("#000000"));
		starWithBuilder.setSpan(starWithSpan, 0, objects.get(position).getName().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		holder.tv.setText(starWithBuilder);
		holder.tv.append("------");
		holder.tv.append(objects.get(position).getDesc());
		
		// Each row is set to either the highlighted or the normal icon on every bind, so recycled
		// rows never keep a stale highlight.
		if(selPos==position){
			holder.flagIv.setImageResource(R.drawable.icon_highlight);
		}else{
			holder.flagIv.setImageResource(R.drawable.icon_normal);
		}
		
		return convertView;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so getView is never called for it.
		return objects==null?0:objects.size();
	}

	@Override
	public DescNameCodeBean getItem(int position) {
		return objects.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	static class ViewHolder {
		TextView tv;
		ImageView flagIv;
	}
}
