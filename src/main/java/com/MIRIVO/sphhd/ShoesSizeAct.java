/*
 * Shows a fixed 16-row shoe size chart and returns the row the user taps. Rows 0 and 8 are section
 * titles for women's and men's sizes. Rows 1–7 and 9–15 each hold four size strings, and both
 * sections repeat the same seven rows. The incoming key_shoes_position marks the earlier choice. A
 * tap on a different non-title row returns a label built from the section name and the row's first
 * value, plus the position, with RESULT_OK.
 */
package com.MIRIVO.sphhd;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.MIRIVO.sphhd.bean.ShoesSizeBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 鞋码表
 * 
 */
public class ShoesSizeAct extends BaseTouchBackActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	private ImageButton backBtn;

	private TextView titleTv;

	private ListView listView;

	private SimpleAdapter adapter;

	private List<ShoesSizeBean> datalist;

	/**
	 * Row index of the current choice. 0 means none, since row 0 is a title and addData2List marks
	 * a row only when the value is not 0.
	 */
	private int selectPosition;// 选择的position

	@Override
	protected void setContentView() {
		this.setContentView(R.layout.act_shoes_size);
	}

	@Override
	protected void findView() {
		this.backBtn = (ImageButton) this.findViewById(R.id.top_bar_backBtn);
		this.titleTv = (TextView) this.findViewById(R.id.top_bar_titleTv);
		this.listView = (ListView) this
				.findViewById(R.id.act_shoes_size_listView);
		this.findViewById(R.id.top_bar_rightBtn).setVisibility(View.INVISIBLE);
	}

	@Override
	protected void init() {
		// Must be 0 or a row index from 1 to 15, because addData2List calls datalist.get with it
		// once the list is full.
		this.selectPosition = this.getIntent().getIntExtra("key_shoes_position",
				0);
		this.datalist = new ArrayList<ShoesSizeBean>();
		this.adapter = new SimpleAdapter();
		// Filled before the adapter is attached, because getCount always reports 16 and getView
		// reads datalist by position.
		this.addData2List();
		this.backBtn.setOnClickListener(this);
		this.titleTv.setText("选择尺码");
		this.listView.setAdapter(adapter);
		this.listView.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View v) {
		back();
	}

	/**
	 * 添加数据data
	 */
	private void addData2List() {
		// i is the list position. 0 and 8 become title rows, and every other index gets its four
		// strings from the chain below. The men's rows 9–15 copy the women's rows 1–7.
		for (int i = 0; i < 16; i++) {
			ShoesSizeBean bean = new ShoesSizeBean();
			if (i == 0) {
				bean.setTitle(true);
				bean.setTitleName("女鞋");
			} else if (i == 8) {
				bean.setTitle(true);
				bean.setTitleName("男鞋");
			} else if (i == 1) {
				bean.setValue1("34");
				bean.setValue2("5");
				bean.setValue3("4");
				bean.setValue4("36");
			} else if (i == 2) {
				bean.setValue1("35");
				bean.setValue2("5.5");
				bean.setValue3("4.5");
				bean.setValue4("36 2/3");
			} else if (i == 3) {
				bean.setValue1("36");
				bean.setValue2("6");
				bean.setValue3("5");
				bean.setValue4("37 1/3");
			} else if (i == 4) {
				bean.setValue1("37");
				bean.setValue2("6.5");
				bean.setValue3("5.5");
				bean.setValue4("38");
			} else if (i == 5) {
				bean.setValue1("38");
				bean.setValue2("7");
				bean.setValue3("6");
				bean.setValue4("38 2/3");
			} else if (i == 6) {
				bean.setValue1("39");
				bean.setValue2("7.5");
				bean.setValue3("6.5");
				bean.setValue4("39 1/3");
			} else if (i == 7) {
				bean.setValue1("40");
				bean.setValue2("8");
				bean.setValue3("7");
				bean.setValue4("40");
			} else if (i == 9) {
				bean.setValue1("34");
				bean.setValue2("5");
				bean.setValue3("4");
				bean.setValue4("36");
			} else if (i == 10) {
				bean.setValue1("35");
				bean.setValue2("5.5");
				bean.setValue3("4.5");
				bean.setValue4("36 2/3");
			} else if (i == 11) {
				bean.setValue1("36");
				bean.setValue2("6");
				bean.setValue3("5");
				bean.setValue4("37 1/3");
			} else if (i == 12) {
				bean.setValue1("37");
				bean.setValue2("6.5");
				bean.setValue3("5.5");
				bean.setValue4("38");
			} else if (i == 13) {
				bean.setValue1("38");
				bean.setValue2("7");
				bean.setValue3("6");
				bean.setValue4("38 2/3");
			} else if (i == 14) {
				bean.setValue1("39");
				bean.setValue2("7.5");
				bean.setValue3("6.5");
				bean.setValue4("39 1/3");
			} else if (i == 15) {
				bean.setValue1("40");
				bean.setValue2("8");
				bean.setValue3("7");
				bean.setValue4("40");
			}
			this.datalist.add(bean);
		}

		// Marks the incoming choice. 0 is skipped because that row is a title.
		if (selectPosition != 0) {
			datalist.get(selectPosition).setChecked(true);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Taps on the two title rows or on the already selected row do nothing and leave the
		// screen open.
		if (position != 0 && position != 8 && selectPosition != position) {
			if (datalist.get(position).isChecked()) {
				datalist.get(position).setChecked(false);
			} else {
				datalist.get(position).setChecked(true);
				selectPosition = position;
			}
			datalist.get(selectPosition).setChecked(false);
			adapter.notifyDataSetChanged();
			Intent intent = new Intent();
			String c;
			// Positions below 8 fall under the women's title and the rest under the men's. For
			// example, position 10 gives 男鞋(中国尺码)35.
			if (position < 8) {
				c = "女鞋";
			} else {
				c = "男鞋";
			}

			intent.putExtra("key_shoes_size",
					c + "(中国尺码)" + datalist.get(position).getValue1());
			// Stored under the same key that init reads, so passing it back on the next launch
			// preselects this row.
			intent.putExtra("key_shoes_position", position);
			setResult(RESULT_OK, intent);
			finish();
		}
	}

	private class SimpleAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Fixed to the 16 rows that addData2List creates, so changing the row count means
			// changing both.
			return 16;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getItemViewType(int position) {
			// Title rows are type 1 and size rows type 2. getViewTypeCount returns 3, so both
			// values stay below the count, as ListView requires.
			return datalist.get(position).isTitle() ? 1 : 2;
		}

		@Override
		public int getViewTypeCount() {
			return 3;
		}

		private View createViewByIsTitle(boolean isTitle) {
			return isTitle ? LayoutInflater.from(ShoesSizeAct.this).inflate(
					R.layout.item_size_shoes_title, null) : LayoutInflater
					.from(ShoesSizeAct.this).inflate(R.layout.item_size_shoes,
							null);
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			ViewHolder holder = null;
			// Recycling only hands back a view of the same type, so a reused holder always fits
			// its row kind.
			if (view == null) {
				holder = new ViewHolder();
				view = createViewByIsTitle(datalist.get(position).isTitle());
				holder.checkImg = (ImageView) view
						.findViewById(R.id.item_size_shoes_checkImg);
				holder.tv1 = (TextView) view
						.findViewById(R.id.item_size_shoes_text1);
				holder.tv2 = (TextView) view
						.findViewById(R.id.item_size_shoes_text2);
				holder.tv3 = (TextView) view
						.findViewById(R.id.item_size_shoes_text3);
				holder.tv4 = (TextView) view
						.findViewById(R.id.item_size_shoes_text4);
				holder.tvLayout = (LinearLayout) view
						.findViewById(R.id.item_size_shoes_layout);
				holder.titleTv = (TextView) view
						.findViewById(R.id.item_size_shoes_titleTv);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			if (datalist.get(position).isTitle()) {// 是Title
				holder.titleTv.setText(datalist.get(position).getTitleName());
			} else {
				holder.tv1.setText(datalist.get(position).getValue1());
				holder.tv2.setText(datalist.get(position).getValue2());
				holder.tv3.setText(datalist.get(position).getValue3());
				holder.tv4.setText(datalist.get(position).getValue4());
				// Checked rows get color b on all four size texts.
				if (datalist.get(position).isChecked()) {
					holder.tv1.setTextColor(getResources().getColor(R.color.b));
					holder.tv2.setTextColor(getResources().getColor(R.color.b));
					holder.tv3.setTextColor(getResources().getColor(R.color.b));
					holder.tv4.setTextColor(getResources().getColor(R.color.b));
				}
				// Odd positions get background color c and even positions stay transparent, which
				// gives alternating stripes: row 1 is shaded, row 2 is not.
				if (position % 2 != 0) {
					holder.tvLayout.setBackgroundColor(getResources().getColor(
							R.color.c));
				} else {
					holder.tvLayout.setBackgroundColor(getResources().getColor(
							R.color.transparent));
				}
				// The check icon follows the checked flag: xuan when checked, icon_normal
				// otherwise.
				if (datalist.get(position).isChecked()) {
					holder.checkImg.setImageResource(R.drawable.xuan);
				} else {
					holder.checkImg.setImageResource(R.drawable.icon_normal);
				}
			}
			return view;
		}

		class ViewHolder {
			public ImageView checkImg;

			public TextView tv1;
			public TextView tv2;
			public TextView tv3;
			public TextView tv4;
			public TextView titleTv;

			public LinearLayout tvLayout;
		}

	}

}
