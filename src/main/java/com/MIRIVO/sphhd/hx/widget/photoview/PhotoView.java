package com.MIRIVO.sphhd.hx.widget.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewParent;
import android.widget.ImageView;

import com.MIRIVO.sphhd.listener.IOnClickListener;

/**
 * An ImageView that fits its picture in the view and lets it be zoomed: a double tap zooms in
 * (and, zoomed, back out), a pinch scales, and a drag moves the zoomed picture. Once the picture
 * can move no further the drag goes to the parent (such as a ViewPager). A single tap goes to the
 * IOnClickListener, a long press to the OnLongClickListener.
 */
public class PhotoView extends ImageView {

	private static final float MIN_SCALE = 1.0f;
	private static final float MID_SCALE = 2.0f;
	private static final float MAX_SCALE = 3.0f;
	private static final int ZOOM_DURATION = 200;

	/** Fits the picture in the view; the user's zoom and moves are in mSuppMatrix. */
	private final Matrix mBaseMatrix = new Matrix();
	private final Matrix mSuppMatrix = new Matrix();
	private final Matrix mDrawMatrix = new Matrix();
	private final float[] mValues = new float[9];
	private GestureDetector mGestureDetector;
	private ScaleGestureDetector mScaleDetector;
	private IOnClickListener mIClickListener;

	public PhotoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
		mGestureDetector = new GestureDetector(context, new GestureListener());
		mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				float factor = detector.getScaleFactor();
				float scale = getScale();
				if (scale * factor > MAX_SCALE) {
					factor = MAX_SCALE / scale;
				}
				mSuppMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
				applyMatrix();
				return true;
			}
		});
	}

	public void setOnIClickListener(IOnClickListener listener) {
		mIClickListener = listener;
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		resetMatrix();
	}

	@Override
	public void setImageResource(int resId) {
		super.setImageResource(resId);
		resetMatrix();
	}

	@Override
	public void setImageURI(Uri uri) {
		super.setImageURI(uri);
		resetMatrix();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		resetMatrix();
	}

	private void resetMatrix() {
		if (mBaseMatrix == null) {
			// Called from ImageView's constructor, before this view's fields are set.
			return;
		}
		mBaseMatrix.reset();
		mSuppMatrix.reset();
		Drawable d = getDrawable();
		int w = getWidth() - getPaddingLeft() - getPaddingRight();
		int h = getHeight() - getPaddingTop() - getPaddingBottom();
		if (d != null && w > 0 && h > 0 && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
			mBaseMatrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
					new RectF(0, 0, w, h), Matrix.ScaleToFit.CENTER);
		}
		applyMatrix();
	}

	private float getScale() {
		mSuppMatrix.getValues(mValues);
		return mValues[Matrix.MSCALE_X];
	}

	/** Where the picture lies in the view, or null without a sized picture. */
	private RectF getDisplayRect() {
		Drawable d = getDrawable();
		if (d == null || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
			return null;
		}
		RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		mDrawMatrix.set(mBaseMatrix);
		mDrawMatrix.postConcat(mSuppMatrix);
		mDrawMatrix.mapRect(rect);
		return rect;
	}

	/** Keeps the picture centred where it is smaller than the view, and on the view's edges where larger. */
	private void applyMatrix() {
		RectF rect = getDisplayRect();
		if (rect != null) {
			float w = getWidth() - getPaddingLeft() - getPaddingRight();
			float h = getHeight() - getPaddingTop() - getPaddingBottom();
			mSuppMatrix.postTranslate(boundDelta(rect.left, rect.right, w), boundDelta(rect.top, rect.bottom, h));
		}
		mDrawMatrix.set(mBaseMatrix);
		mDrawMatrix.postConcat(mSuppMatrix);
		setImageMatrix(mDrawMatrix);
	}

	private static float boundDelta(float start, float end, float size) {
		if (end - start <= size) {
			return (size - (end - start)) / 2 - start;
		} else if (start > 0) {
			return -start;
		} else if (end < size) {
			return size - end;
		}
		return 0;
	}

	private void zoomTo(float scale, float focusX, float focusY) {
		postOnAnimationCompat(new AnimatedZoom(getScale(), scale, focusX, focusY));
	}

	private void postOnAnimationCompat(Runnable r) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			SDK16.postOnAnimation(this, r);
		} else {
			postDelayed(r, 16);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		ViewParent parent = getParent();
		int action = ev.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN && parent != null) {
			// The parent gets the touch back once the picture reaches an edge (see onScroll).
			parent.requestDisallowInterceptTouchEvent(true);
		}
		mScaleDetector.onTouchEvent(ev);
		mGestureDetector.onTouchEvent(ev);
		if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && getScale() < MIN_SCALE) {
			zoomTo(MIN_SCALE, getWidth() / 2f, getHeight() / 2f);
		}
		return true;
	}

	private class GestureListener extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			if (mIClickListener != null) {
				mIClickListener.onClick(PhotoView.this, null);
			}
			return true;
		}

		@Override
		public boolean onDoubleTap(MotionEvent e) {
			zoomTo(getScale() < MID_SCALE ? MID_SCALE : MIN_SCALE, e.getX(), e.getY());
			return true;
		}

		@Override
		public void onLongPress(MotionEvent e) {
			performLongClick();
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			if (mScaleDetector.isInProgress()) {
				return false;
			}
			mSuppMatrix.postTranslate(-distanceX, -distanceY);
			applyMatrix();
			RectF rect = getDisplayRect();
			float w = getWidth() - getPaddingLeft() - getPaddingRight();
			ViewParent parent = getParent();
			// Moving right with the left edge in view, or left with the right edge in view.
			if (parent != null && (rect == null || (distanceX < 0 && rect.left >= 0)
					|| (distanceX > 0 && rect.right <= w))) {
				parent.requestDisallowInterceptTouchEvent(false);
			}
			return true;
		}
	}

	/** Scales from one zoom to another over ZOOM_DURATION, a frame at a time. */
	private class AnimatedZoom implements Runnable {
		private final float mFrom, mTo, mFocusX, mFocusY;
		private final long mStart = SystemClock.uptimeMillis();

		AnimatedZoom(float from, float to, float focusX, float focusY) {
			mFrom = from;
			mTo = to;
			mFocusX = focusX;
			mFocusY = focusY;
		}

		@Override
		public void run() {
			float t = Math.min(1f, (SystemClock.uptimeMillis() - mStart) / (float) ZOOM_DURATION);
			float factor = (mFrom + t * (mTo - mFrom)) / getScale();
			mSuppMatrix.postScale(factor, factor, mFocusX, mFocusY);
			applyMatrix();
			if (t < 1f) {
				postOnAnimationCompat(this);
			}
		}
	}
}
