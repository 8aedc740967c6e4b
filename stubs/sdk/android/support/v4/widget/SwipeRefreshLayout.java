// Stands in for the Android support library's SwipeRefreshLayout (android.support.v4.widget): a
// container of one view that, pulled down far enough while that view is scrolled to its top,
// starts a refresh and tells its listener; a ring in the scheme's colours shows while it refreshes.
package android.support.v4.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

public class SwipeRefreshLayout extends ViewGroup {
	private static final int DEFAULT_TRIGGER_DISTANCE = 64; // dips
	private static final int RING_SIZE = 40; // dips

	public interface OnRefreshListener {
		void onRefresh();
	}

	private OnRefreshListener mListener;
	private boolean mRefreshing;
	/** How far the pull must go to start a refresh; the app sets it by this name. */
	private float mDistanceToTriggerSync;
	private int[] mColors = new int[0];
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final int mTouchSlop;
	private float mInitialMotionY;
	private float mPull;
	private boolean mIsBeingDragged;

	public SwipeRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mDistanceToTriggerSync = DEFAULT_TRIGGER_DISTANCE * getResources().getDisplayMetrics().density;
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mListener = listener;
	}

	/** Shows or hides the ring; the listener is told only of refreshes the user pulls for. */
	public void setRefreshing(boolean refreshing) {
		// Clearing this hides the ring at once in this stub, where the support library animates it
		// out.
		mRefreshing = refreshing;
		invalidate();
	}

	public boolean isRefreshing() {
		return mRefreshing;
	}

	public void setColorSchemeResources(int... colorResIds) {
		mColors = new int[colorResIds.length];
		for (int i = 0; i < colorResIds.length; i++) {
			mColors[i] = getResources().getColor(colorResIds[i]);
		}
		invalidate();
	}

	private View getTarget() {
		return getChildCount() > 0 ? getChildAt(0) : null;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
		View target = getTarget();
		if (target != null) {
			target.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth() - getPaddingLeft() - getPaddingRight(),
					MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(
					getMeasuredHeight() - getPaddingTop() - getPaddingBottom(), MeasureSpec.EXACTLY));
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		View target = getTarget();
		if (target != null) {
			target.layout(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + target.getMeasuredWidth(),
					getPaddingTop() + target.getMeasuredHeight());
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		View target = getTarget();
		if (!isEnabled() || mRefreshing || target == null || target.canScrollVertically(-1)) {
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mInitialMotionY = ev.getY();
			mIsBeingDragged = false;
			mPull = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			if (ev.getY() - mInitialMotionY > mTouchSlop) {
				mIsBeingDragged = true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mIsBeingDragged = false;
			break;
		}
		return mIsBeingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!isEnabled() || mRefreshing) {
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mInitialMotionY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			mPull = Math.max(0, ev.getY() - mInitialMotionY);
			if (mPull > mTouchSlop) {
				mIsBeingDragged = true;
			}
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
			boolean trigger = mIsBeingDragged && ev.getY() - mInitialMotionY > mDistanceToTriggerSync;
			mIsBeingDragged = false;
			mPull = 0;
			if (trigger) {
				setRefreshing(true);
				if (mListener != null) {
					mListener.onRefresh();
				}
			}
			invalidate();
			break;
		case MotionEvent.ACTION_CANCEL:
			mIsBeingDragged = false;
			mPull = 0;
			invalidate();
			break;
		}
		return true;
	}

	/** The ring hangs from the top: as far down as the pull while pulling, fixed while refreshing. */
	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
		if (!mRefreshing && mPull <= 0) {
			return;
		}
		float density = getResources().getDisplayMetrics().density;
		float radius = RING_SIZE * density / 2;
		float cy = mRefreshing ? radius * 2 : Math.min(mPull, mDistanceToTriggerSync) - radius;
		RectF oval = new RectF(getWidth() / 2f - radius, cy - radius, getWidth() / 2f + radius, cy + radius);
		int[] colors = mColors.length > 0 ? mColors : new int[] { Color.BLACK };
		float sweep = 360f / colors.length;
		// Unlike the support library, whose ring spins while refreshing, this stub draws a still
		// ring of equal arcs, one per colour, clockwise from the top: three colours give
		// 120-degree arcs starting at -90, 30 and 150 degrees.
		for (int i = 0; i < colors.length; i++) {
			mPaint.setColor(colors[i]);
			canvas.drawArc(oval, i * sweep - 90, sweep, false, mPaint);
		}
	}
}
