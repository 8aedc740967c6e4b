package com.MIRIVO.sphhd.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A frame holding a view behind (the menu) and the content above it. A horizontal drag of the
 * content, from where the touch mode allows, slides it aside to show the menu; released past half
 * way or flung open, the menu opens fully and OnOpenedListener.onOpened is called, else the
 * content slides back.
 */
public class SlidingMenu extends FrameLayout {

	/** setTouchModeAbove: a drag may start at the content's left edge, or not at all. */
	private static final int TOUCHMODE_MARGIN = 0;
	private static final int TOUCHMODE_NONE = 2;

	/** Width of the edge where a drag may start in TOUCHMODE_MARGIN. */
	private static final int MARGIN_DP = 48;
	/** A release faster than this (dp a second) opens or closes whatever the offset. */
	private static final int FLING_DP = 400;

	public interface OnOpenedListener {
		public void onOpened();
	}

	private final FrameLayout mBehind;
	private final FrameLayout mAbove;
	private final Paint mFadePaint = new Paint();
	private Drawable mShadowDrawable;
	private int mShadowWidth;
	private int mBehindOffset;
	private float mFadeDegree;
	private int mTouchMode = TOUCHMODE_MARGIN;
	private OnOpenedListener mOnOpenedListener;

	/** How far the content is slid toward the open side, from 0 to openWidth(). */
	private int mOffset;
	private boolean mDragging;
	private boolean mUnableToDrag;
	private float mDownX, mDownY, mLastX;
	private VelocityTracker mVelocityTracker;
	private final int mTouchSlop;
	private final int mMinFlingVelocity;
	private final int mMargin;

	public SlidingMenu(Context context) {
		super(context);
		mBehind = new FrameLayout(context);
		mAbove = new FrameLayout(context);
		addView(mBehind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(mAbove, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		float density = getResources().getDisplayMetrics().density;
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mMinFlingVelocity = (int) (FLING_DP * density);
		mMargin = (int) (MARGIN_DP * density);
	}

	/** Puts v behind the content. */
	public void setMenu(View v, ViewGroup.LayoutParams params) {
		mBehind.removeAllViews();
		mBehind.addView(v, params);
	}

	/** Puts v above the menu, as the content that slides. */
	public void setContent(View v) {
		mAbove.removeAllViews();
		mAbove.addView(v);
	}

	public void setShadowWidth(int pixels) {
		mShadowWidth = pixels;
		invalidate();
	}

	public void setShadowDrawable(int resId) {
		mShadowDrawable = getResources().getDrawable(resId);
		invalidate();
	}

	/** How much of the content stays on screen when the menu is open. */
	public void setBehindOffset(int pixels) {
		mBehindOffset = pixels;
	}

	/** How dark the uncovered menu is while the content still covers it (0 to 1). */
	public void setFadeDegree(float degree) {
		mFadeDegree = degree;
		invalidate();
	}

	/** The menu lies left of the content (0), the one mode that is used. */
	public void setMode(int mode) {
	}

	public void setTouchModeAbove(int mode) {
		mTouchMode = mode;
	}

	public void setOnOpenedListener(OnOpenedListener listener) {
		mOnOpenedListener = listener;
	}

	private boolean isMenuShowing() {
		return mOffset > 0;
	}

	public void showMenu() {
		setOffset(openWidth());
		if (mOnOpenedListener != null) {
			mOnOpenedListener.onOpened();
		}
	}

	public void showContent() {
		setOffset(0);
	}

	public void toggle() {
		if (isMenuShowing()) {
			showContent();
		} else {
			showMenu();
		}
	}

	private int openWidth() {
		return Math.max(0, getWidth() - mBehindOffset);
	}

	private void setOffset(float offset) {
		mOffset = (int) Math.max(0, Math.min(offset, openWidth()));
		mAbove.setTranslationX(mOffset);
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		int open = openWidth();
		if (mOffset <= 0 || open <= 0) {
			return;
		}
		int alpha = (int) (255 * mFadeDegree * (1f - (float) mOffset / open));
		if (alpha > 0) {
			mFadePaint.setColor(Color.argb(alpha, 0, 0, 0));
			canvas.drawRect(0, 0, mOffset, getHeight(), mFadePaint);
		}
		if (mShadowDrawable != null && mShadowWidth > 0) {
			mShadowDrawable.setBounds(mOffset - mShadowWidth, 0, mOffset, getHeight());
			mShadowDrawable.draw(canvas);
		}
	}

	/** Whether a drag may start at x: anywhere once slid, else as the touch mode says. */
	private boolean canStartDrag(float x) {
		if (mOffset > 0) {
			return true;
		}
		if (mTouchMode == TOUCHMODE_NONE) {
			return false;
		}
		return x <= mMargin;
	}

	private void onDown(MotionEvent ev) {
		mDownX = mLastX = ev.getX();
		mDownY = ev.getY();
		mDragging = false;
		mUnableToDrag = !canStartDrag(mDownX);
		if (mVelocityTracker != null) {
			mVelocityTracker.recycle();
		}
		mVelocityTracker = VelocityTracker.obtain();
	}

	/** A horizontal move past the slop starts a drag, if it opens the menu or the menu is open. */
	private void checkStartDrag(MotionEvent ev) {
		float dx = ev.getX() - mDownX;
		float dy = ev.getY() - mDownY;
		if (Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(dy)
				&& (mOffset > 0 || dx > 0)) {
			mDragging = true;
			mLastX = ev.getX();
		} else if (Math.abs(dy) > mTouchSlop) {
			mUnableToDrag = true;
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		int action = ev.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN) {
			onDown(ev);
		} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			mDragging = false;
			return false;
		}
		if (mUnableToDrag) {
			return false;
		}
		mVelocityTracker.addMovement(ev);
		if (action == MotionEvent.ACTION_MOVE && !mDragging) {
			checkStartDrag(ev);
		}
		return mDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int action = ev.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN) {
			// Reached only when no view of the content took the touch.
			onDown(ev);
		}
		if (mUnableToDrag || mVelocityTracker == null) {
			return false;
		}
		mVelocityTracker.addMovement(ev);
		switch (action) {
		case MotionEvent.ACTION_MOVE:
			if (!mDragging) {
				checkStartDrag(ev);
			}
			if (mDragging) {
				setOffset(mOffset + ev.getX() - mLastX);
				mLastX = ev.getX();
			}
			break;
		case MotionEvent.ACTION_UP:
			if (mDragging) {
				mVelocityTracker.computeCurrentVelocity(1000);
				float velocity = mVelocityTracker.getXVelocity();
				if (velocity > mMinFlingVelocity) {
					showMenu();
				} else if (velocity < -mMinFlingVelocity) {
					showContent();
				} else if (mOffset > openWidth() / 2) {
					showMenu();
				} else {
					showContent();
				}
			}
			mDragging = false;
			break;
		case MotionEvent.ACTION_CANCEL:
			if (mDragging) {
				showContent();
			}
			mDragging = false;
			break;
		}
		return true;
	}
}
