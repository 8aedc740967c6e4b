// Stands in for the Android support library's ViewPager (android.support.v4.view): shows its
// adapter's pages side by side, one page wide each, keeping the current page and its neighbours;
// it moves to another page on setCurrentItem or on a horizontal swipe and tells its listener.
package android.support.v4.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import java.util.ArrayList;

/**
 * Unlike the support library's ViewPager, this stub has no page margin, per-page width, key or
 * accessibility handling, or saved state, so the current item is not restored after the activity
 * is recreated; every page is one client width wide.
 */
public class ViewPager extends ViewGroup {
	private static final int SCROLL_STATE_IDLE = 0;
	private static final int SCROLL_STATE_DRAGGING = 1;
	private static final int SCROLL_STATE_SETTLING = 2;
	/** Pages kept on each side of the current one. */
	private static final int OFFSCREEN_PAGE_LIMIT = 1;
	private static final int MAX_SETTLE_DURATION = 600; // ms
	private static final int MIN_FLING_VELOCITY = 400; // dips per second
	private static final int MIN_DISTANCE_FOR_FLING = 25; // dips

	public interface OnPageChangeListener {
		void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

		void onPageSelected(int position);

		void onPageScrollStateChanged(int state);
	}

	/**
	 * position: the page's place from the current page, -1 one page to the left, 1 to the right.
	 * Only the type: no caller sets a transformer on a pager, so the pager has no setter for one.
	 */
	public interface PageTransformer {
		void transformPage(View page, float position);
	}

	/** Every page fills the pager, whatever its layout parameters say. */
	public static class LayoutParams extends ViewGroup.LayoutParams {
		public LayoutParams() {
			super(MATCH_PARENT, MATCH_PARENT);
		}
	}

	private static class ItemInfo {
		Object object;
		int position;
	}

	private final ArrayList<ItemInfo> mItems = new ArrayList<ItemInfo>();
	private PagerAdapter mAdapter;
	private int mCurItem;
	private OnPageChangeListener mOnPageChangeListener;
	/** Drives the settling scroll; the app's ViewPagerSpeedScroller puts its own in by this name. */
	private Scroller mScroller;
	private int mScrollState = SCROLL_STATE_IDLE;
	private boolean mFirstLayout = true;
	private boolean mInLayout;

	private boolean mIsBeingDragged;
	private boolean mIsUnableToDrag;
	private float mInitialMotionX;
	private float mInitialMotionY;
	private float mLastMotionX;
	private VelocityTracker mVelocityTracker;
	private int mTouchSlop;
	private int mMinimumVelocity;
	private int mMaximumVelocity;
	private int mFlingDistance;

	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			dataSetChanged();
		}
	};

	/** One frame of the settling scroll. */
	private final Runnable mSettle = new Runnable() {
		@Override
		public void run() {
			if (mScroller.computeScrollOffset()) {
				if (getScrollX() != mScroller.getCurrX()) {
					scrollTo(mScroller.getCurrX(), 0);
					pageScrolled(mScroller.getCurrX());
				}
				if (!mScroller.isFinished()) {
					postOnAnimation(this);
					return;
				}
			}
			completeScroll();
		}
	};

	public ViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(getContext(), new DecelerateInterpolator());
		ViewConfiguration configuration = ViewConfiguration.get(getContext());
		float density = getResources().getDisplayMetrics().density;
		mTouchSlop = configuration.getScaledPagingTouchSlop();
		mMaximumVelocity = configuration.getScaledMaximumFlingVelocity();
		mMinimumVelocity = (int) (MIN_FLING_VELOCITY * density);
		mFlingDistance = (int) (MIN_DISTANCE_FOR_FLING * density);
	}

	/** Lets the old adapter's pages go, then shows the new adapter's pages from its first one. */
	public void setAdapter(PagerAdapter adapter) {
		if (mAdapter != null) {
			mAdapter.mViewPagerObserver = null;
			for (ItemInfo ii : mItems) {
				mAdapter.destroyItem(this, ii.position, ii.object);
			}
			mAdapter.finishUpdate(this);
			mItems.clear();
			removeAllViews();
			mCurItem = 0;
			scrollTo(0, 0);
		}
		mAdapter = adapter;
		boolean wasFirstLayout = mFirstLayout;
		mFirstLayout = true;
		if (mAdapter != null) {
			mAdapter.mViewPagerObserver = mObserver;
			if (!wasFirstLayout) {
				populate();
			}
		}
		requestLayout();
	}

	public PagerAdapter getAdapter() {
		return mAdapter;
	}

	public void setOnPageChangeListener(OnPageChangeListener listener) {
		mOnPageChangeListener = listener;
	}

	public int getCurrentItem() {
		return mCurItem;
	}

	/** Scrolls smoothly to the item, unless the pager has not been laid out yet. */
	public void setCurrentItem(int item) {
		setCurrentItemInternal(item, !mFirstLayout, false, 0);
	}

	public void setCurrentItem(int item, boolean smoothScroll) {
		setCurrentItemInternal(item, smoothScroll, false, 0);
	}

	private void setCurrentItemInternal(int item, boolean smoothScroll, boolean always, int velocity) {
		if (mAdapter == null || mAdapter.getCount() <= 0) {
			return;
		}
		if (!always && mCurItem == item && mItems.size() != 0) {
			return;
		}
		item = Math.max(0, Math.min(item, mAdapter.getCount() - 1));
		boolean dispatchSelected = mCurItem != item;
		if (mFirstLayout) {
			// onLayout scrolls to it
			mCurItem = item;
			if (dispatchSelected && mOnPageChangeListener != null) {
				mOnPageChangeListener.onPageSelected(item);
			}
			requestLayout();
		} else {
			mCurItem = item;
			populate();
			scrollToItem(item, smoothScroll, velocity, dispatchSelected);
		}
	}

	private void scrollToItem(int item, boolean smoothScroll, int velocity, boolean dispatchSelected) {
		int destX = getClientWidth() * item;
		if (dispatchSelected && mOnPageChangeListener != null) {
			mOnPageChangeListener.onPageSelected(item);
		}
		if (smoothScroll) {
			smoothScrollTo(destX, velocity);
		} else {
			completeScroll();
			scrollTo(destX, 0);
			pageScrolled(destX);
		}
	}

	private void smoothScrollTo(int x, int velocity) {
		int sx = getScrollX();
		int dx = x - sx;
		if (dx == 0) {
			completeScroll();
			setScrollState(SCROLL_STATE_IDLE);
			return;
		}
		setScrollState(SCROLL_STATE_SETTLING);
		int duration;
		velocity = Math.abs(velocity);
		if (velocity > 0) {
			// The support library times a fling from half a page plus a sine-eased share of the
			// distance; this stub divides the whole distance by the speed, so 540 px at 1800 px/s
			// gives 4 * 300 = 1200 ms, which is then cut to the 600 ms cap.
			duration = 4 * Math.round(1000 * Math.abs((float) dx / velocity));
		} else {
			duration = (int) ((Math.abs(dx) / (float) getClientWidth() + 1) * 100);
		}
		mScroller.startScroll(sx, 0, dx, 0, Math.min(duration, MAX_SETTLE_DURATION));
		removeCallbacks(mSettle);
		postOnAnimation(mSettle);
	}

	private void completeScroll() {
		if (mScrollState == SCROLL_STATE_SETTLING) {
			removeCallbacks(mSettle);
			mScroller.abortAnimation();
			int x = mScroller.getCurrX();
			if (getScrollX() != x) {
				scrollTo(x, 0);
				pageScrolled(x);
			}
			setScrollState(SCROLL_STATE_IDLE);
		}
	}

	private void setScrollState(int state) {
		if (mScrollState != state) {
			mScrollState = state;
			if (mOnPageChangeListener != null) {
				mOnPageChangeListener.onPageScrollStateChanged(state);
			}
		}
	}

	private void pageScrolled(int xpos) {
		int width = getClientWidth();
		if (width > 0 && mOnPageChangeListener != null) {
			int position = xpos / width;
			int offsetPixels = xpos - position * width;
			mOnPageChangeListener.onPageScrolled(position, (float) offsetPixels / width, offsetPixels);
		}
	}

	/** Makes the pages from the current one less the limit to it plus the limit, and no others. */
	private void populate() {
		// The support library's setOffscreenPageLimit widens this window; here it stays one page
		// on each side, so at most three pages exist, e.g. current item 0 of 5 keeps only pages 0
		// and 1.
		if (mAdapter == null) {
			return;
		}
		int start = Math.max(0, mCurItem - OFFSCREEN_PAGE_LIMIT);
		int end = Math.min(mAdapter.getCount() - 1, mCurItem + OFFSCREEN_PAGE_LIMIT);
		for (int i = mItems.size() - 1; i >= 0; i--) {
			ItemInfo ii = mItems.get(i);
			if (ii.position < start || ii.position > end) {
				mItems.remove(i);
				mAdapter.destroyItem(this, ii.position, ii.object);
			}
		}
		for (int pos = start; pos <= end; pos++) {
			if (infoForPosition(pos) == null) {
				ItemInfo ii = new ItemInfo();
				ii.position = pos;
				ii.object = mAdapter.instantiateItem(this, pos);
				mItems.add(ii);
			}
		}
		mAdapter.finishUpdate(this);
	}

	private void dataSetChanged() {
		int count = mAdapter.getCount();
		boolean needPopulate = mItems.size() < OFFSCREEN_PAGE_LIMIT * 2 + 1 && mItems.size() < count;
		boolean destroyed = false;
		int newCurrItem = mCurItem;
		for (int i = 0; i < mItems.size(); i++) {
			ItemInfo ii = mItems.get(i);
			int newPos = mAdapter.getItemPosition(ii.object);
			if (newPos == PagerAdapter.POSITION_UNCHANGED) {
				continue;
			}
			if (newPos == PagerAdapter.POSITION_NONE) {
				mItems.remove(i);
				i--;
				mAdapter.destroyItem(this, ii.position, ii.object);
				destroyed = true;
				needPopulate = true;
				if (mCurItem == ii.position) {
					newCurrItem = Math.max(0, Math.min(mCurItem, count - 1));
				}
			} else if (ii.position != newPos) {
				if (ii.position == mCurItem) {
					newCurrItem = newPos;
				}
				ii.position = newPos;
				needPopulate = true;
			}
		}
		if (destroyed) {
			mAdapter.finishUpdate(this);
		}
		if (needPopulate) {
			setCurrentItemInternal(newCurrItem, false, true, 0);
			requestLayout();
		}
	}

	private ItemInfo infoForPosition(int position) {
		for (ItemInfo ii : mItems) {
			if (ii.position == position) {
				return ii;
			}
		}
		return null;
	}

	private ItemInfo infoForChild(View child) {
		for (ItemInfo ii : mItems) {
			if (mAdapter.isViewFromObject(child, ii.object)) {
				return ii;
			}
		}
		return null;
	}

	private int getClientWidth() {
		return getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
	}

	/** Pages added while the pager makes them during measuring are measured right after. */
	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		if (mInLayout) {
			addViewInLayout(child, index, params);
		} else {
			super.addView(child, index, params);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
		mInLayout = true;
		populate();
		mInLayout = false;
		int width = MeasureSpec.makeMeasureSpec(getClientWidth(), MeasureSpec.EXACTLY);
		int height = MeasureSpec.makeMeasureSpec(
				getMeasuredHeight() - getPaddingTop() - getPaddingBottom(), MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() != GONE) {
				child.measure(width, height);
			}
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = getClientWidth();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			ItemInfo ii = mAdapter == null ? null : infoForChild(child);
			if (ii != null && child.getVisibility() != GONE) {
				int left = getPaddingLeft() + width * ii.position;
				child.layout(left, getPaddingTop(), left + child.getMeasuredWidth(),
						getPaddingTop() + child.getMeasuredHeight());
			}
		}
		if (mFirstLayout) {
			scrollToItem(mCurItem, false, 0, false);
		} else if (mScrollState == SCROLL_STATE_IDLE && getScrollX() != width * mCurItem) {
			// the width changed
			scrollTo(width * mCurItem, 0);
		}
		mFirstLayout = false;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		int action = ev.getActionMasked();
		if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
			endDrag();
			return false;
		}
		if (action == MotionEvent.ACTION_DOWN) {
			mInitialMotionX = mLastMotionX = ev.getX();
			mInitialMotionY = ev.getY();
			mIsUnableToDrag = false;
			mIsBeingDragged = false;
			if (mScrollState == SCROLL_STATE_SETTLING) {
				// a touch catches the settling page
				removeCallbacks(mSettle);
				mScroller.abortAnimation();
				startDrag();
			}
		} else if (action == MotionEvent.ACTION_MOVE && !mIsBeingDragged && !mIsUnableToDrag) {
			// Before taking a sideways move, the support library asks any horizontally scrollable
			// child under the finger whether it can scroll that way, and leaves the move to it if
			// so; this stub takes every such move past the slop itself.
			dragIfHorizontal(ev);
		}
		trackVelocity(ev);
		return mIsBeingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mAdapter == null || mAdapter.getCount() == 0) {
			return false;
		}
		trackVelocity(ev);
		// The support library follows the active pointer id across ACTION_POINTER_DOWN and
		// ACTION_POINTER_UP; this stub ignores those actions and reads only the first pointer's x.
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mInitialMotionX = mLastMotionX = ev.getX();
			mInitialMotionY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (mIsBeingDragged) {
				performDrag(ev.getX());
			} else {
				dragIfHorizontal(ev);
			}
			break;
		case MotionEvent.ACTION_UP:
			if (mIsBeingDragged) {
				mVelocityTracker.computeCurrentVelocity(1000, mMaximumVelocity);
				int velocity = (int) mVelocityTracker.getXVelocity();
				int width = getClientWidth();
				int currentPage = getScrollX() / width;
				float pageOffset = (float) (getScrollX() - currentPage * width) / width;
				int totalDelta = (int) (ev.getX() - mInitialMotionX);
				setCurrentItemInternal(determineTargetPage(currentPage, pageOffset, velocity, totalDelta), true,
						true, velocity);
			}
			endDrag();
			break;
		case MotionEvent.ACTION_CANCEL:
			if (mIsBeingDragged) {
				scrollToItem(mCurItem, true, 0, false);
			}
			endDrag();
			break;
		}
		return true;
	}

	/** A move wider than the touch slop and mostly sideways starts a drag; a vertical one rules it out. */
	private void dragIfHorizontal(MotionEvent ev) {
		float x = ev.getX();
		float xDiff = Math.abs(x - mInitialMotionX);
		float yDiff = Math.abs(ev.getY() - mInitialMotionY);
		if (xDiff > mTouchSlop && xDiff * 0.5f > yDiff) {
			startDrag();
			mLastMotionX = x > mInitialMotionX ? mInitialMotionX + mTouchSlop : mInitialMotionX - mTouchSlop;
			performDrag(x);
		} else if (yDiff > mTouchSlop) {
			mIsUnableToDrag = true;
		}
	}

	private void startDrag() {
		mIsBeingDragged = true;
		if (getParent() != null) {
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		setScrollState(SCROLL_STATE_DRAGGING);
	}

	/** Moves the pages with the finger, no further than the first and last pages made. */
	private void performDrag(float x) {
		float deltaX = mLastMotionX - x;
		mLastMotionX = x;
		int width = getClientWidth();
		float scrollX = getScrollX() + deltaX;
		float leftBound = width * firstPosition();
		float rightBound = width * lastPosition();
		// At the first or last page made, the support library shows an edge glow as the finger
		// pulls on; here the scroll simply stops at the bound.
		scrollX = Math.max(leftBound, Math.min(scrollX, rightBound));
		mLastMotionX += scrollX - (int) scrollX;
		scrollTo((int) scrollX, getScrollY());
		pageScrolled((int) scrollX);
	}

	/** A fling goes one page its way; a slow drag settles on the page that shows most. */
	private int determineTargetPage(int currentPage, float pageOffset, int velocity, int deltaX) {
		int targetPage;
		if (Math.abs(deltaX) > mFlingDistance && Math.abs(velocity) > mMinimumVelocity) {
			targetPage = velocity > 0 ? currentPage : currentPage + 1;
		} else {
			float truncator = currentPage >= mCurItem ? 0.4f : 0.6f;
			targetPage = currentPage + (int) (pageOffset + truncator);
		}
		return Math.max(firstPosition(), Math.min(targetPage, lastPosition()));
	}

	private int firstPosition() {
		int first = mCurItem;
		for (ItemInfo ii : mItems) {
			first = Math.min(first, ii.position);
		}
		return first;
	}

	private int lastPosition() {
		int last = mCurItem;
		for (ItemInfo ii : mItems) {
			last = Math.max(last, ii.position);
		}
		return last;
	}

	private void trackVelocity(MotionEvent ev) {
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(ev);
	}

	private void endDrag() {
		mIsBeingDragged = false;
		mIsUnableToDrag = false;
		if (mVelocityTracker != null) {
			mVelocityTracker.recycle();
			mVelocityTracker = null;
		}
	}
}
