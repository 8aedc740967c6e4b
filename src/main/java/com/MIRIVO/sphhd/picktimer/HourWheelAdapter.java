/*
 * Supplies a wheel with three fixed time-slot labels covering 10:00 to 22:00 in four-hour steps,
 * and returns null for any index outside 0 to 2.
 */
package com.MIRIVO.sphhd.picktimer;

public class HourWheelAdapter implements PickTimerAdapter {

	@Override
	public int getItemsCount() {
		return 3;
	}

	@Override
	public String getItem(int index) {
		if (index == 0) {
			return "10: 00 - 14：00";
		}else if (index == 1) {
			return "14: 00 - 18：00";
		}else if (index == 2) {
			return "18: 00 - 22：00";
		}
		return null;
	}

	@Override
	public int getMaximumLength() {
		// All three labels are 14 characters long, so the middle one stands for them all.
		int maximumLength = "14: 00 - 18：00".length();
		return maximumLength; 
	}

}
