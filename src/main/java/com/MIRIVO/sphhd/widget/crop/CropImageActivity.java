package com.MIRIVO.sphhd.widget.crop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The crop screen that Crop.start opens: it shows the largest centred part of the source picture
 * in the asked aspect, scaled down to the asked size. 确定 writes it as JPEG to the output Uri and
 * answers RESULT_OK with that Uri; 取消 answers RESULT_CANCELED. A picture that can't be read or
 * written answers Crop.RESULT_ERROR with the error.
 */
public class CropImageActivity extends Activity implements View.OnClickListener {

	private Bitmap mCropped;
	private Uri mOutput;
	private Button mSaveBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		// save writes to this Uri, so it is read before the crop.
		mOutput = intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		try {
			// Missing extras mean a 1:1 crop and MAX_SIZE.
			mCropped = crop(intent.getData(), intent.getIntExtra(Crop.EXTRA_ASPECT_X, 1),
					intent.getIntExtra(Crop.EXTRA_ASPECT_Y, 1), intent.getIntExtra(Crop.EXTRA_MAX_SIZE, Crop.MAX_SIZE));
		} catch (Exception e) {
			// Any exception here, a null source included, ends the screen before a layout is
			// built.
			fail("图片读取失败", e);
			return;
		}

		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.BLACK);
		ImageView preview = new ImageView(this);
		preview.setScaleType(ImageView.ScaleType.FIT_CENTER);
		preview.setImageBitmap(mCropped);
		// A height of 0 with weight 1 gives the preview all the space the button bar leaves.
		root.addView(preview, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f));
		LinearLayout bar = new LinearLayout(this);
		Button cancelBtn = new Button(this);
		cancelBtn.setText("取消");
		cancelBtn.setOnClickListener(this);
		mSaveBtn = new Button(this);
		mSaveBtn.setText("确定");
		mSaveBtn.setOnClickListener(this);
		bar.addView(cancelBtn, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0f));
		bar.addView(mSaveBtn, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0f));
		root.addView(bar, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		setContentView(root);
	}

	@Override
	public void onClick(View v) {
		if (v == mSaveBtn) {
			save();
		} else {
			setResult(RESULT_CANCELED);
			finish();
		}
	}

	/** The largest centred part of source with the aspect aspectX:aspectY, its longest side at most maxSize. */
	private Bitmap crop(Uri source, int aspectX, int aspectY, int maxSize) throws IOException {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// Only outWidth and outHeight are read; no pixels are decoded.
		options.inJustDecodeBounds = true;
		decode(source, options);
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			throw new IOException("not a picture: " + source);
		}
		// Decodes at the smallest sample that still leaves maxSize pixels across the crop.
		int sample = 1;
		// BitmapFactory uses powers of two as samples. For 4000x3000 and maxSize 1024, 3000/2 =
		// 1500 is at least 1024 but 3000/4 = 750 is not, so the sample is 2.
		while (Math.min(options.outWidth, options.outHeight) / (sample * 2) >= maxSize) {
			sample *= 2;
		}
		// Fresh options clear inJustDecodeBounds for the real decode.
		options = new BitmapFactory.Options();
		options.inSampleSize = sample;
		Bitmap src = decode(source, options);
		if (src == null) {
			throw new IOException("not a picture: " + source);
		}
		int w = src.getWidth();
		int h = src.getHeight();
		int cropW = w;
		// Full width is tried first; if that crop is too tall, the height limits it. For 2000x1500
		// at 1:1, cropH 2000 exceeds 1500, so the crop is 1500x1500.
		int cropH = w * aspectY / aspectX;
		if (cropH > h) {
			cropH = h;
			cropW = h * aspectX / aspectY;
		}
		// The crop is only ever scaled down, never up: a 1500 crop with maxSize 1024 scales by
		// about 0.683.
		float scale = Math.min(1f, (float) maxSize / Math.max(cropW, cropH));
		Matrix matrix = new Matrix();
		matrix.setScale(scale, scale);
		// Half the leftover on each side centres the crop, and the filter smooths the scaling.
		return Bitmap.createBitmap(src, (w - cropW) / 2, (h - cropH) / 2, cropW, cropH, matrix, true);
	}

	private Bitmap decode(Uri source, BitmapFactory.Options options) throws IOException {
		// file Uris are opened as paths; any other scheme goes through the ContentResolver.
		InputStream in = "file".equals(source.getScheme()) ? new FileInputStream(source.getPath())
				: getContentResolver().openInputStream(source);
		try {
			return BitmapFactory.decodeStream(in, null, options);
		} finally {
			// The stream is closed even if decoding throws.
			in.close();
		}
	}

	private void save() {
		try {
			OutputStream out = "file".equals(mOutput.getScheme()) ? new FileOutputStream(mOutput.getPath())
					: getContentResolver().openOutputStream(mOutput);
			try {
				// The output is always JPEG at quality 90, whatever the output is named.
				mCropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
			} finally {
				out.close();
			}
		} catch (Exception e) {
			fail("图片保存失败", e);
			return;
		}
		// Crop.getOutput reads this Uri from the result.
		setResult(RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, mOutput));
		finish();
	}

	/** Answers Crop.RESULT_ERROR with message as the error, and logs the cause. */
	private void fail(String message, Exception cause) {
		Log.e(message, cause);
		// The caller gets only the message; the cause is logged here.
		setResult(Crop.RESULT_ERROR, new Intent().putExtra(Crop.EXTRA_ERROR, new IOException(message)));
		finish();
	}
}
