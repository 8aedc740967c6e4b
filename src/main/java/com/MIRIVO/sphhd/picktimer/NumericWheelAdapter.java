package com.MIRIVO.sphhd.picktimer;

/**
 * The whole numbers from minValue to maxValue, each written with a format such as "%02d".
 */
public class NumericWheelAdapter implements PickTimerAdapter {

	private int minValue;
	private int maxValue;
	private String format;

	/**
	 * current is the value that stands for today; the wheel's position is set by the caller, so
	 * the adapter shows it like the others.
	 */
	public NumericWheelAdapter(int minValue, int maxValue, String format, int current) {
		this.minValue = minValue;
		this.maxValue = maxValue;
		this.format = format;
	}

	@Override
	public int getItemsCount() {
		// Both ends count: 0 to 59 gives 60 items. With maxValue below minValue the count is 0 or
		// negative.
		return maxValue - minValue + 1;
	}

	@Override
	public String getItem(int index) {
		if (index < 0 || index >= getItemsCount()) {
			return null;
		}
		return String.format(format, minValue + index);
	}

	@Override
	public int getMaximumLength() {
		// With no items, getItem(0) is null and this throws.
		return Math.max(getItem(0).length(), getItem(getItemsCount() - 1).length());
	}
}
