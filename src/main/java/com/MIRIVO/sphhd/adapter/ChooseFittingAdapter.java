/*
 * Shows DescNameCodeBean names as chips that can be toggled. Selection is kept in selectedStates,
 * keyed by list position, and getView paints each chip from that array. A tap flips the chip,
 * records the new state and reports the position and state to the FittingOnCliCkListener set
 * through setFittingOnCliCkListener, which must be set before the first tap. Refresh swaps the
 * list but keeps selectedStates, so selections stay tied to positions rather than entries.
 */
package com.MIRIVO.sphhd.adapter;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.MIRIVO.sphhd.R;
import com.MIRIVO.sphhd.bean.DescNameCodeBean;
import com.MIRIVO.sphhd.listener.FittingOnCliCkListener;
import com.MIRIVO.sphhd.util.Util;

import java.util.ArrayList;

public class ChooseFittingAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<DescNameCodeBean> list;
	private int ivWidth;
	private FittingOnCliCkListener listener ;
	/**
	 * Missing positions read as false, so every chip starts unselected.
	 */
	private SparseBooleanArray selectedStates = new SparseBooleanArray();

	public ChooseFittingAdapter(ArrayList<DescNameCodeBean> list, int ivwidth,
			Context context) {
		this.list = list;
		this.ivWidth = ivwidth;
		this.context = context;
	}

	@Override
	public int getCount() {
		return (null == list) ? 0 : list.size();
	}
	
	/*
	 * 设置接口回调
	 */
	public void setFittingOnCliCkListener(FittingOnCliCkListener listener){
		this.listener = listener;
	}
	
	/*
	 * 更新数据
	 * 
	 * */
	public void Refresh(ArrayList<DescNameCodeBean> list){
		// selectedStates is not cleared, so a chip at a position selected earlier stays selected
		// in the new list.
		this.list = list;
		notifyDataSetChanged();
	}
	@Override
	public Object getItem(int position) {
		return (null == list) ? null : list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.fitting_item, parent,
							false);
			holder.btn = (LinearLayout) convertView
					.findViewById(R.id.fitting_item_linear);
			holder.FittingName = (TextView) convertView
					.findViewById(R.id.fitting_item_text);
			holder.SelectedImg = (ImageView) convertView
					.findViewById(R.id.fitting_item_img);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.FittingName.setText(list.get(position).getName());
		// Copies the stored state into the holder so the click handler below toggles from this
		// row's current value.
		holder.isSelected = selectedStates.get(position);
		holder.btn.setBackgroundResource(holder.isSelected ? R.drawable.fitting_bg_selected : R.drawable.fitting_bg_normal);
		holder.FittingName.setTextColor(context.getResources().getColor(holder.isSelected ? R.color.k : R.color.d));
		holder.SelectedImg.setVisibility(holder.isSelected ? View.VISIBLE : View.INVISIBLE);

		// ivWidth is the minimum chip width given by the caller; the minimum height is 32 dp
		// converted by Util.dip2px.
		holder.btn.setMinimumWidth(ivWidth);
		holder.btn.setMinimumHeight(Util.dip2px(context, 32));
		// Names of three or more characters get text size 10.
		if (list.get(position).getName().length() >= 3){
			holder.FittingName.setTextSize(10);
		}
		final ViewHolder finalHolder = holder;
		holder.btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The selected state is kept per position, so a recycled cell shows the state
				// of the row it currently shows.
				if (!finalHolder.isSelected) {
					finalHolder.btn
							.setBackgroundResource(R.drawable.fitting_bg_selected);
					finalHolder.FittingName.setTextColor(context.getResources().getColor(R.color.k));
					finalHolder.SelectedImg.setVisibility(View.VISIBLE);
					finalHolder.isSelected = true;
				} else {
					finalHolder.btn
							.setBackgroundResource(R.drawable.fitting_bg_normal);
					finalHolder.FittingName.setTextColor(context.getResources().getColor(R.color.d));
					finalHolder.SelectedImg.setVisibility(View.INVISIBLE);
					finalHolder.isSelected = false;
				}

				// Saved by position so the state survives when this cell is reused and the
				// position is bound again.
				selectedStates.put(position, finalHolder.isSelected);
				listener.onFittingOnClick(position,finalHolder.isSelected);
			}
		});
		return convertView;
	}
}
