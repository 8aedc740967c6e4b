package com.MIRIVO.sphhd.widget.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Tabs over a ViewPager: one tab per page title (or icon, when the adapter is an
 * IconTabProvider). A line under the current tab follows the paging, the selected tab's text
 * takes the text size and the others the default text size, and a click on a tab selects its
 * page. The strip scrolls to keep the current tab in sight.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

	private final LinearLayout mTabsContainer;
	private final Paint mRectPaint = new Paint();
	private final Paint mDividerPaint = new Paint();
	private ViewPager mPager;
	private int mTabCount;
	/** The page the indicator is on, and how far (0 to 1) it has moved toward the next. */
	private int mCurrentPosition;
	private float mCurrentPositionOffset;
	private int mSelectedPosition;
	private int mLastScrollX;

	private int mIndicatorColor = 0xFF666666;
	private int mUnderlineColor = 0x1A000000;
	private int mDividerColor = 0x1A000000;
	private int mTextColor = 0xFF666666;
	private boolean mShouldExpand = false;
	private boolean mTextAllCaps = true;
	private int mIndicatorHeight;
	private int mUnderlineHeight;
	private int mLinePadding;
	private int mDividerPadding;
	private int mTabPadding;
	private int mScrollOffset;
	private int mTextSize;
	private int mDefaultTextSize;

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
		// With fillViewport, expanded tabs stretch to the full width when they are fewer than fit.
		setFillViewport(true);
		// A ViewGroup skips onDraw unless this is cleared, and the lines are drawn there.
		setWillNotDraw(false);
		setHorizontalScrollBarEnabled(false);
		mTabsContainer = new LinearLayout(context);
		mTabsContainer.setOrientation(LinearLayout.HORIZONTAL);
		addView(mTabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		float density = getResources().getDisplayMetrics().density;
		mIndicatorHeight = (int) (3 * density);
		mUnderlineHeight = (int) (1 * density);
		mDividerPadding = (int) (12 * density);
		mTabPadding = (int) (16 * density);
		mScrollOffset = (int) (52 * density);
		// Selected and unselected tabs both start at 14sp; they differ only after a setter changes
		// one.
		mTextSize = mDefaultTextSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14,
				getResources().getDisplayMetrics());
		mDividerPaint.setStrokeWidth(1);
	}

	public void setViewPager(ViewPager pager) {
		mPager = pager;
		// This replaces any page change listener already on the pager.
		pager.setOnPageChangeListener(new PageListener());
		// The adapter must be set before this call; a null adapter gives no tabs.
		notifyDataSetChanged(pager.getCurrentItem());
	}

	/** Makes the tabs anew from the pager's adapter, with the tab of position selected. */
	public void notifyDataSetChanged(int position) {
		mTabsContainer.removeAllViews();
		PagerAdapter adapter = mPager.getAdapter();
		mTabCount = adapter == null ? 0 : adapter.getCount();
		for (int i = 0; i < mTabCount; i++) {
			// Icon tabs are skipped by updateTabStyles, which styles only TextViews.
			if (adapter instanceof IconTabProvider) {
				ImageButton tab = new ImageButton(getContext());
				tab.setImageResource(((IconTabProvider) adapter).getPageIconResId(i));
				addTab(i, tab);
			} else {
				TextView tab = new TextView(getContext());
				tab.setText(adapter.getPageTitle(i));
				tab.setGravity(Gravity.CENTER);
				tab.setSingleLine();
				addTab(i, tab);
			}
		}
		// The position is clamped to an existing tab: 5 with 3 tabs becomes 2, and no tabs gives
		// 0.
		mSelectedPosition = mCurrentPosition = Math.min(position, Math.max(0, mTabCount - 1));
		mCurrentPositionOffset = 0f;
		updateTabStyles();
		// The tabs have their places only after the next layout.
		post(new Runnable() {
			@Override
			public void run() {
				scrollToChild(mCurrentPosition, 0);
			}
		});
	}

	private void addTab(final int position, View tab) {
		tab.setFocusable(true);
		tab.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The position is fixed when the tab is made, so the tabs must be rebuilt when the
				// adapter changes.
				mPager.setCurrentItem(position);
			}
		});
		tab.setPadding(mTabPadding, 0, mTabPadding, 0);
		// When expanding, a width of 0 with weight 1 shares the width equally among the tabs.
		mTabsContainer.addView(tab, position, mShouldExpand
				? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f)
				: new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
	}

	private void updateTabStyles() {
		for (int i = 0; i < mTabsContainer.getChildCount(); i++) {
			View v = mTabsContainer.getChildAt(i);
			if (v instanceof TextView) {
				TextView tab = (TextView) v;
				tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, i == mSelectedPosition ? mTextSize : mDefaultTextSize);
				tab.setTextColor(mTextColor);
				tab.setAllCaps(mTextAllCaps);
			}
		}
	}

	private void scrollToChild(int position, int offset) {
		if (mTabCount == 0) {
			return;
		}
		int newScrollX = mTabsContainer.getChildAt(position).getLeft() + offset;
		// Scrolling stops mScrollOffset short, so part of the previous tab stays in sight. At
		// density 2 that is 104 px. The first tab at rest stays at 0.
		if (position > 0 || offset > 0) {
			newScrollX -= mScrollOffset;
		}
		// The same x is not scrolled to twice in a row.
		if (newScrollX != mLastScrollX) {
			mLastScrollX = newScrollX;
			scrollTo(newScrollX, 0);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mTabCount == 0) {
			return;
		}
		int height = getHeight();

		mRectPaint.setColor(mUnderlineColor);
		canvas.drawRect(0, height - mUnderlineHeight, mTabsContainer.getWidth(), height, mRectPaint);

		// The line under the current tab slides toward the next tab while the page moves.
		View current = mTabsContainer.getChildAt(mCurrentPosition);
		float left = current.getLeft();
		float right = current.getRight();
		// The last tab has no next tab to slide toward.
		if (mCurrentPositionOffset > 0f && mCurrentPosition < mTabCount - 1) {
			View next = mTabsContainer.getChildAt(mCurrentPosition + 1);
			// For an offset of 0.25, with the current left at 0 and the next left at 200, left
			// becomes 50.
			left = mCurrentPositionOffset * next.getLeft() + (1f - mCurrentPositionOffset) * left;
			right = mCurrentPositionOffset * next.getRight() + (1f - mCurrentPositionOffset) * right;
		}
		mRectPaint.setColor(mIndicatorColor);
		canvas.drawRect(left + mLinePadding, height - mIndicatorHeight, right - mLinePadding, height, mRectPaint);

		mDividerPaint.setColor(mDividerColor);
		// Dividers go only between tabs, so there is one fewer than the tab count.
		for (int i = 0; i < mTabCount - 1; i++) {
			View tab = mTabsContainer.getChildAt(i);
			canvas.drawLine(tab.getRight(), mDividerPadding, tab.getRight(), height - mDividerPadding, mDividerPaint);
		}
	}

	private class PageListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			// A page with no tab is ignored; only notifyDataSetChanged rebuilds the tabs.
			if (position >= mTabCount) {
				return;
			}
			mCurrentPosition = position;
			mCurrentPositionOffset = positionOffset;
			// The strip follows the drag: an offset of 0.5 on a tab 300 px wide scrolls 150 px
			// further.
			scrollToChild(position, (int) (positionOffset * mTabsContainer.getChildAt(position).getWidth()));
			invalidate();
		}

		@Override
		public void onPageSelected(int position) {
			// The selected text size changes when a page is selected, not during the drag.
			mSelectedPosition = position;
			mCurrentPosition = position;
			mCurrentPositionOffset = 0f;
			updateTabStyles();
			scrollToChild(position, 0);
			invalidate();
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}
	}

	public void setAllCaps(boolean textAllCaps) {
		mTextAllCaps = textAllCaps;
		updateTabStyles();
	}

	public void setShouldExpand(boolean shouldExpand) {
		// Layout params are set only in addTab, so the tabs are rebuilt. Before setViewPager, the
		// setting takes effect when the pager is set.
		mShouldExpand = shouldExpand;
		if (mPager != null) {
			notifyDataSetChanged(mSelectedPosition);
		}
	}

	public void setTextColor(int color) {
		mTextColor = color;
		updateTabStyles();
	}

	/** Text size, in pixels, of the selected tab. */
	public void setTextSize(int px) {
		mTextSize = px;
		updateTabStyles();
	}

	/** Text size, in pixels, of the tabs not selected. */
	public void setDefaultTextSize(int px) {
		mDefaultTextSize = px;
		updateTabStyles();
	}

	/** How far, in pixels, the line under the current tab stays in from the tab's sides. */
	public void setLinePading(int px) {
		mLinePadding = px;
		// Only drawing uses this value, so a redraw is enough.
		invalidate();
	}

	public void setUnderlineColor(int color) {
		mUnderlineColor = color;
		invalidate();
	}

	public void setUnderlineHeight(int px) {
		mUnderlineHeight = px;
		invalidate();
	}

	public void setIndicatorColor(int color) {
		mIndicatorColor = color;
		invalidate();
	}

	public void setIndicatorHeight(int px) {
		mIndicatorHeight = px;
		invalidate();
	}

	public void setDividerColor(int color) {
		mDividerColor = color;
		invalidate();
	}
}
