// Stands in for the Android support library's RecyclerView (android.support.v7.widget), which no
// served package holds: only what the GrowingIO view helpers ask of it, whether its layout manager
// scrolls vertically or horizontally. No screen of the app makes one.
package android.support.v7.widget;

import android.content.Context;
import android.view.ViewGroup;

public class RecyclerView extends ViewGroup {
	private LayoutManager mLayout;

	public abstract static class LayoutManager {
		public boolean canScrollHorizontally() {
			return false;
		}

		public boolean canScrollVertically() {
			return false;
		}
	}

	public RecyclerView(Context context) {
		super(context);
	}

	/**
	 * Always null, because this stub has no setLayoutManager.
	 */
	public LayoutManager getLayoutManager() {
		return mLayout;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
	}
}
