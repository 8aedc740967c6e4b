/*
 * Lists month labels from 1月 up to curMon月, so curMon 3 gives 1月, 2月 and 3月; refresh changes that
 * upper limit.
 */
package com.MIRIVO.sphhd.picktimer;

public class MonWheelAdapter implements PickTimerAdapter {
	private int curMon;
	public MonWheelAdapter(int curMon) {
		this.curMon = curMon;
	}
	
	public void refresh(int curMon){
		this.curMon = curMon;
	}
	
	@Override
	public int getItemsCount() {
		return curMon ;
	}

	@Override
	public String getItem(int index) {
		return (index + 1) + "月";
	}

	@Override
	public int getMaximumLength() {
		return 4;
	}

}
