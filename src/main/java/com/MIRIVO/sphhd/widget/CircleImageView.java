/*
 * Each draw paints the drawable into an offscreen bitmap the size of the view. It is scaled to
 * cover the view and centred. A circle is then filled with that bitmap as its shader, so nothing
 * outside the circle is painted. The drawable's own bounds are put back afterwards.
 */
package com.MIRIVO.sphhd.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形头像: an ImageView that shows its picture cropped to a circle. The picture fills the view,
 * cut at its centre, and the corners outside the circle stay transparent.
 */
public class CircleImageView extends ImageView {
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable drawable = getDrawable();
		int w = getWidth();
		int h = getHeight();
		if (drawable == null || w == 0 || h == 0) {
			return;
		}
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		int dw = drawable.getIntrinsicWidth();
		int dh = drawable.getIntrinsicHeight();
		// The larger ratio covers the view: a 200x100 picture in a 100x100 view keeps scale 1 and
		// is drawn from x -50 to 150. Without an intrinsic size it just fills the view.
		float scale = dw > 0 && dh > 0 ? Math.max((float) w / dw, (float) h / dh) : 1;
		int sw = dw > 0 ? (int) (dw * scale) : w;
		int sh = dh > 0 ? (int) (dh * scale) : h;
		Rect bounds = drawable.copyBounds();
		drawable.setBounds((w - sw) / 2, (h - sh) / 2, (w + sw) / 2, (h + sh) / 2);
		drawable.draw(new Canvas(bitmap));
		drawable.setBounds(bounds);
		paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		canvas.drawCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, paint);
	}
}
