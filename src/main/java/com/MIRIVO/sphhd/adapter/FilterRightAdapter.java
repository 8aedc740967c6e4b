/*
 * Lists the FilterCellBean labels of one filter category, chosen by key as an index into the
 * static filterDataList of FilterActivity or FilterForSearchActivity. The constructor replaces
 * that category's labels with a sorted copy built by filledData, which changes the shared list for
 * every reader. Sort letters drive both the order and the headers: getView shows a row's letter
 * only on the first row carrying it. changeArrowState toggles a label's sel flag, which getView
 * reflects through the row's image.
 */
package com.MIRIVO.sphhd.adapter;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.MIRIVO.sphhd.FilterActivity;
import com.MIRIVO.sphhd.FilterForSearchActivity;
import com.MIRIVO.sphhd.R;
import com.MIRIVO.sphhd.bean.FilterCellBean;
import com.MIRIVO.sphhd.util.CharacterParser;
import com.MIRIVO.sphhd.util.Util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FilterRightAdapter extends FatherBaseAdapter implements SectionIndexer {

	@SuppressLint("DefaultLocale")
	class StringPinyinComparator implements Comparator<FilterCellBean> {
        public int compare(FilterCellBean o1, FilterCellBean o2) {
            if (o1.getSortLetter().equals(o2.getSortLetter())) {
                return 0;
            } else if (o1.getSortLetter().equals("@")
                    || o2.getSortLetter().equals("#")) {
                return -1;
            } else if (o1.getSortLetter().equals("#")
                    || o2.getSortLetter().equals("@")) {
                return 1;
            } else {
                return o1.getSortLetter().compareTo(o2.getSortLetter());
            }
        }
    }
	
	/**
	 * Index into filterDataList of the category this adapter shows.
	 */
	private int key;
	private StringPinyinComparator pinyinComparator;

	public FilterRightAdapter(int key) {
		super();
		this.key = key;
		
		if (pinyinComparator == null) {
			pinyinComparator = new StringPinyinComparator();
		}
		
		// Both lists are processed when both are non-null. Only a category whose key name is
		// "brandId" gets letter sections. A null labels list is left as it is, and getCount then
		// reports zero for it.
		if (FilterActivity.filterDataList != null && FilterActivity.filterDataList.get(key).getLabels() != null) {
			FilterActivity.filterDataList.get(key).setLabels(filledData(FilterActivity.filterDataList.get(key).getLabels(), "brandId".equals(FilterActivity.filterDataList.get(key).getKeyName())));
		}
		if (FilterForSearchActivity.filterDataList != null && FilterForSearchActivity.filterDataList.get(key).getLabels() != null) {
			FilterForSearchActivity.filterDataList.get(key).setLabels(filledData(FilterForSearchActivity.filterDataList.get(key).getLabels() , "brandId".equals(FilterForSearchActivity.filterDataList.get(key).getKeyName())));
		}
	}

	@Override
	public int getCount() {
		return FilterActivity.filterDataList!= null && FilterActivity.filterDataList.get(key).getLabels() != null ? FilterActivity.filterDataList.get(key).getLabels().size()
				: (FilterForSearchActivity.filterDataList != null && FilterForSearchActivity.filterDataList.get(key).getLabels() != null ? FilterForSearchActivity.filterDataList.get(key).getLabels().
						size() : 0);
	}
	
	/**
	 * Flips sel on one label in place and refreshes the list. Unlike the left list, several labels
	 * can be selected at the same time.
	 */
	public void changeArrowState(int position) {
		if (FilterActivity.filterDataList != null) {
			FilterActivity.filterDataList.get(key).getLabels().get(position).setSel(!FilterActivity.filterDataList.get(key).getLabels().get(position).isSel());
		}else {
			FilterForSearchActivity.filterDataList.get(key).getLabels().get(position).setSel(!FilterForSearchActivity.filterDataList.get(key).getLabels().get(position).isSel());
		}
		notifyDataSetChanged();
	}
	
	@Override
	public FilterCellBean getItem(int position) {
		return (FilterActivity.filterDataList != null) ? FilterActivity.filterDataList.get(key).getLabels().get(position) : FilterForSearchActivity.filterDataList.get(key).getLabels().get(position);
	}
	
	static class ViewHolder {
		ImageView iv;
		TextView tv;
		TextView letterTv;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.filter_right_item, parent, false);
			holder = new ViewHolder();
			holder.iv = (ImageView) convertView.findViewById(R.id.filter_right_item_iv);
			holder.tv = (TextView) convertView.findViewById(R.id.filter_right_item_tv);
			holder.letterTv = (TextView) convertView.findViewById(R.id.filter_right_item_letterTv);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv.setText(getItem(position).getLabel());
		if (getItem(position).isSel()) {
			holder.iv.setVisibility(View.VISIBLE);
		}else {
			holder.iv.setVisibility(View.INVISIBLE);
		}
		
		// The section is the first char of the sort letter, so a header appears only on the first
		// row with that char; sorted letters A, A, B give headers on rows 0 and 2. In a non-brand
		// category every letter is " ", so only row 0 gets a header, and it holds a space.
		int section = getSectionForPosition(position);
		
        if(position == getPositionForSection(section)){
        	holder.letterTv.setVisibility(View.VISIBLE);
        	holder.letterTv.setText(getItem(position).getSortLetter());
        }else{
        	holder.letterTv.setVisibility(View.GONE);
        }
		
		return convertView;
	}

	@Override
	public int getPositionForSection(int section) {
		// Scans from the start, comparing the upper-cased first char of each sort letter with the
		// section char, and returns -1 when nothing matches. Because getView calls this for every
		// row, each bind repeats the scan.
		for (int i = 0; i < getCount(); i++) {
			String sortStr = getItem(i).getSortLetter();
			char firstChar = sortStr.toUpperCase().charAt(0);
			if (firstChar == section) {
				if (!Util.isEmpty(sortStr)) {
					return i;
				}
			}
		}
		return -1;
	}

	@Override
	public int getSectionForPosition(int position) {
		// The section is the char code of the first character, for example 'A' gives 65.
		return getItem(position).getSortLetter().charAt(0);
	}

	@Override
	public Object[] getSections() {
		// No section objects are supplied; getView uses only the mapping between positions and
		// sections.
		return null;
	}
	
	@SuppressLint("DefaultLocale")
	private ArrayList<FilterCellBean> filledData(List<FilterCellBean> data, boolean needSetSort) {
		ArrayList<FilterCellBean> mSortList = new ArrayList<FilterCellBean>();

		for (FilterCellBean tmpBean : data) { 
			if (tmpBean == null) {
				continue;
			}
			// 汉字转换成拼音
			String sortString = CharacterParser.getInstance()
					.getSelling(tmpBean.getLabel()).substring(0, 1)
					.toUpperCase();

			if (needSetSort) {
				// 正则表达式，判断首字母是否是英文字母
				if (sortString.matches("[A-Z]") && !tmpBean.getValue().equals("33")) {
					tmpBean.setSortLetter(sortString.toUpperCase());
				} else {
					tmpBean.setSortLetter("#");
				}
			}else {
				tmpBean.setSortLetter(" ");
			}

			mSortList.add(tmpBean);
		}

		// 根据a-z进行排序
		Collections.sort(mSortList, pinyinComparator);
		return mSortList;

	}

}
