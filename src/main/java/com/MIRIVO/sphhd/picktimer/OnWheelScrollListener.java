package com.MIRIVO.sphhd.picktimer;

/**
 * Interface describes pickTimer scrolling.
 */
public interface OnWheelScrollListener {
	/**
	 * Callback method to be invoked when scrolling started.
	 * 
	 * @param wheel
	 *            the pickTimer view whose state has changed.
	 */
	void onScrollingStarted(PickTimer wheel);

	/**
	 * Callback method to be invoked when scrolling ended.
	 * 
	 * @param wheel
	 *            the pickTimer view whose state has changed.
	 */
	void onScrollingFinished(PickTimer wheel);
}
