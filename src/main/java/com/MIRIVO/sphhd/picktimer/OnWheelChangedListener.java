package com.MIRIVO.sphhd.picktimer;

/**
 * Notified when a PickTimer's selected item changes.
 */
public interface OnWheelChangedListener {
	/**
	 * Callback method to be invoked when current item changed
	 * 
	 * @param wheel
	 *            the pickTimer whose state has changed
	 * @param oldValue
	 *            the old value of current item
	 * @param newValue
	 *            the new value of current item
	 */
	void onChanged(PickTimer wheel, int oldValue, int newValue);
}
