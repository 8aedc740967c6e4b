package com.MIRIVO.sphhd.util;

import com.MIRIVO.sphhd.bean.ChooseBrandBean;

import java.util.Comparator;

public class PinyinComparator implements Comparator<ChooseBrandBean> {

	@Override
	public int compare(ChooseBrandBean o1, ChooseBrandBean o2) {
		// "@" sorts first and "#" sorts last; other letters compare as strings. Equal letters
		// compare as equal.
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
