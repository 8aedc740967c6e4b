// Stands in for the Android support library's PagerAdapter (android.support.v4.view): gives a
// ViewPager its pages, one object per position, and tells it when they change.
package android.support.v4.view;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

public abstract class PagerAdapter {
	/** From getItemPosition: the object's page stays where it is. */
	public static final int POSITION_UNCHANGED = -1;
	/** From getItemPosition: the object's page is gone and is made again. */
	public static final int POSITION_NONE = -2;

	/** The pager showing this adapter. */
	DataSetObserver mViewPagerObserver;

	public abstract int getCount();

	public abstract boolean isViewFromObject(View view, Object object);

	/** Adds the page for the position to the container and returns the object that stands for it. */
	public Object instantiateItem(ViewGroup container, int position) {
		throw new UnsupportedOperationException("Required method instantiateItem was not overridden");
	}

	public void destroyItem(ViewGroup container, int position, Object object) {
		throw new UnsupportedOperationException("Required method destroyItem was not overridden");
	}

	/** Called after a round of instantiateItem and destroyItem calls. */
	public void finishUpdate(ViewGroup container) {
	}

	public int getItemPosition(Object object) {
		return POSITION_UNCHANGED;
	}

	public CharSequence getPageTitle(int position) {
		return null;
	}

	/**
	 * Tells only the pager; unlike the support library, no other observers can be registered to
	 * hear of the change.
	 */
	public void notifyDataSetChanged() {
		if (mViewPagerObserver != null) {
			mViewPagerObserver.onChanged();
		}
	}
}
