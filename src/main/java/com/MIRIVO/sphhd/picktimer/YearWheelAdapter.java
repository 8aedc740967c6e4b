/*
 * Lists year labels from 1970 through curYear inclusive: index i shows (1970 + i)年, so the last
 * index, curYear - 1970, shows curYear.
 */
package com.MIRIVO.sphhd.picktimer;

public class YearWheelAdapter implements PickTimerAdapter {
	private int curYear;
	public YearWheelAdapter(int curYear) {
		this.curYear = curYear;
	}
	@Override
	public int getItemsCount() {
		return curYear - 1970 + 1;
	}

	@Override
	public String getItem(int index) {
		return (index + 1970) + "年";
	}

	@Override
	public int getMaximumLength() {
		return 4;
	}

}
