package com.MIRIVO.sphhd.widget;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Plays a GIF from its raw bytes with android.graphics.Movie, stretched over the whole view. Any
 * other image set on the view (through the image loader) replaces the GIF. setWidth/setHeight fix
 * the view's size.
 */
public class GifMovieView extends ImageView {
	private Movie movie;
	private long movieStart;
	private int fixedWidth, fixedHeight;

	public GifMovieView(Context context) {
		super(context);
	}

	public GifMovieView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setMoviebyte(byte[] data) {
		Movie decoded = Movie.decodeByteArray(data, 0, data.length);
		if (decoded == null) {
			// Where Movie can not read the data the first frame is shown as a still picture.
			setImageBitmap(BitmapFactory.decodeByteArray(data, 0, data.length));
			return;
		}
		// The setImageDrawable override sets movie to null, so movie must be assigned after this
		// call.
		setImageDrawable(null);
		movie = decoded;
		// A movieStart of 0 makes the next onDraw restart playback from the first frame.
		movieStart = 0;
		invalidate();
	}

	/**
	 * Reads the stream to its end and closes it.
	 */
	public void setMoviebyte(InputStream is) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		try {
			int len;
			while ((len = is.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
			// If reading fails, the view keeps whatever it showed before.
			return;
		}
		setMoviebyte(out.toByteArray());
	}

	public void setWidth(int width) {
		fixedWidth = width;
		requestLayout();
	}

	public void setHeight(int height) {
		fixedHeight = height;
		requestLayout();
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		movie = null;
		super.setImageDrawable(drawable);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// A fixed size of 0 or less leaves that side to ImageView's own measure.
		if (fixedWidth > 0 || fixedHeight > 0) {
			setMeasuredDimension(fixedWidth > 0 ? fixedWidth : getMeasuredWidth(),
					fixedHeight > 0 ? fixedHeight : getMeasuredHeight());
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (movie == null) {
			super.onDraw(canvas);
			return;
		}
		long now = SystemClock.uptimeMillis();
		// A movieStart of 0 means not yet started; the first frame drawn starts the clock.
		if (movieStart == 0) {
			movieStart = now;
		}
		int duration = movie.duration();
		// The time wraps to loop the animation: with a duration of 1000 ms, 2500 ms after start
		// gives the frame at 500. A duration of 0 always shows time 0.
		movie.setTime(duration > 0 ? (int) ((now - movieStart) % duration) : 0);
		canvas.save();
		// Each axis is scaled on its own, so the GIF is stretched to the view. A movie with a zero
		// side is drawn unscaled, with no division by 0.
		if (movie.width() > 0 && movie.height() > 0) {
			canvas.scale((float) getWidth() / movie.width(), (float) getHeight() / movie.height());
		}
		movie.draw(canvas, 0, 0);
		canvas.restore();
		// Only an animated GIF needs the next frame drawn.
		if (duration > 0) {
			invalidate();
		}
	}
}
