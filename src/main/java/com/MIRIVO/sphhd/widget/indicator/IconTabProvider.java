/*
 * Contract for returning an int resource id for the page at a given position.
 */
package com.MIRIVO.sphhd.widget.indicator;

public interface IconTabProvider {

	public int getPageIconResId(int position);

}
