/*
 * Lists the brands passed in as "brand", sorted with PinyinComparator, and returns the tapped one.
 * A side bar letter jumps the list to the first brand with that sort letter, found by
 * getPositionForLetter's linear scan. The adapter uses the same scan to show a letter header only
 * above the first row of each letter group.
 */
package com.MIRIVO.sphhd;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.MIRIVO.sphhd.bean.ChooseBrandBean;
import com.MIRIVO.sphhd.reporterror.ExitAppUtils;
import com.MIRIVO.sphhd.util.PinyinComparator;
import com.MIRIVO.sphhd.widget.SideBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 选择品牌: the brands handed in as "brand", listed by letter with a letter index; the tapped one
 * goes back as "brand".
 */
public class ChooseBrandAct extends BaseTouchBackActivity implements AdapterView.OnItemClickListener {

	private ImageButton backBtn;
	private TextView titleTv;
	private ListView lv;
	private SideBar sideBar;

	/**
	 * Never null once init has run: a missing extra becomes an empty list.
	 */
	private List<ChooseBrandBean> brandList;

	@Override
	protected void setContentView() {
		ExitAppUtils.getInstance().addActivity(this);
		setContentView(R.layout.choose_brand);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ExitAppUtils.getInstance().delActivity(this);
	}

	@Override
	protected void findView() {
		backBtn = (ImageButton) findViewById(R.id.top_bar_backBtn);
		titleTv = (TextView) findViewById(R.id.top_bar_titleTv);
		findViewById(R.id.top_bar_rightBtn).setVisibility(View.INVISIBLE);
		lv = (ListView) findViewById(R.id.choose_brand_listView);
		sideBar = (SideBar) findViewById(R.id.choose_brand_sideBar);
	}

	@Override
	protected void init() {
		titleTv.setText("品牌");
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				back();
			}
		});
		brandList = getIntent().getParcelableArrayListExtra("brand");
		if (brandList == null) {
			brandList = new ArrayList<ChooseBrandBean>();
		}
		// The letter jump and the headers assume that brands sharing a sort letter end up next to
		// each other after this sort.
		Collections.sort(brandList, new PinyinComparator());
		lv.setAdapter(new BrandAdapter());
		lv.setOnItemClickListener(this);
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
			@Override
			public void onTouchingLetterChanged(String s) {
				int position = getPositionForLetter(s);
				// A letter with no brands leaves the list where it is.
				if (position != -1) {
					lv.setSelection(position);
				}
			}
		});
	}

	/**
	 * The first brand listed under this letter, or -1 when there is none.
	 */
	private int getPositionForLetter(String letter) {
		// A linear scan, run once per bound row in getView; e.g. with letters [A, A, B], "B" gives
		// 2 and "C" gives -1.
		for (int i = 0; i < brandList.size(); i++) {
			if (letter.equals(brandList.get(i).getSortLetter())) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent();
		// The chosen bean goes back under the same key it came in with.
		intent.putExtra("brand", brandList.get(position));
		setResult(RESULT_OK, intent);
		finish();
	}

	class BrandAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return brandList.size();
		}

		@Override
		public ChooseBrandBean getItem(int position) {
			return brandList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_choose_brand, parent,
						false);
			}
			// With letters [A, A, B], rows 0 and 2 show a header and row 1 does not.
			TextView letterTv = (TextView) convertView.findViewById(R.id.item_choose_brand_letterTv);
			TextView nameTv = (TextView) convertView.findViewById(R.id.item_choose_brand_nameTv);
			// The letter heads only the first brand of its group.
			if (position == getPositionForLetter(getItem(position).getSortLetter())) {
				letterTv.setVisibility(View.VISIBLE);
				letterTv.setText(getItem(position).getSortLetter());
			} else {
				// Hiding the header here also clears one left on a recycled row.
				letterTv.setVisibility(View.GONE);
			}
			nameTv.setText(getItem(position).getName());
			return convertView;
		}
	}
}
