/*
 * Holds one list of SysMsgBean that refresh replaces, addAll extends and clear empties. Each of
 * these calls notifyDataSetChanged so the list view redraws. Rows are reused through a ViewHolder
 * kept in the row's tag. The list handed in is kept as it is, so addAll and clear also change the
 * caller's list.
 */
package com.MIRIVO.sphhd.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.MIRIVO.sphhd.R;
import com.MIRIVO.sphhd.bean.SysMsgBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's system messages, one a row: title, text and time. Pages loaded later are added to
 * the end.
 */
public class SysMsgAdapter extends FatherBaseAdapter {
	private List<SysMsgBean> list;

	public SysMsgAdapter(List<SysMsgBean> list) {
		this.list = list;
	}

	public void refresh(List<SysMsgBean> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	/**
	 * Appends a later page, e.g. 20 rows plus a page of 20 gives 40. A null page changes nothing
	 * but still redraws, and a missing list is created first. The list held must accept additions.
	 */
	public void addAll(List<SysMsgBean> more) {
		if (more != null) {
			if (list == null) {
				list = new ArrayList<SysMsgBean>();
			}
			list.addAll(more);
		}
		notifyDataSetChanged();
	}

	/**
	 * Empties the same list object rather than dropping it, so any other holder of it sees it
	 * empty too; a null list stays null.
	 */
	public void clear() {
		if (list != null) {
			list.clear();
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list gives zero rows, so getItem is not reached.
		return list != null ? list.size() : 0;
	}

	@Override
	public SysMsgBean getItem(int position) {
		return list.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sys_msg, parent, false);
			holder = new ViewHolder();
			holder.titleTv = (TextView) convertView.findViewById(R.id.item_sys_msg_titleTv);
			holder.contentTv = (TextView) convertView.findViewById(R.id.item_sys_msg_contentTv);
			holder.timeTv = (TextView) convertView.findViewById(R.id.item_sys_msg_timeTv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		SysMsgBean bean = getItem(position);
		holder.titleTv.setText(bean.getTitle());
		holder.contentTv.setText(bean.getContent());
		holder.timeTv.setText(bean.getTime());
		return convertView;
	}

	static class ViewHolder {
		TextView titleTv;
		TextView contentTv;
		TextView timeTv;
	}
}
