/*
 * Shrinks images into JPEG files: an integer factor from the sides divided by MAX_DP cuts the
 * pixel count, then quality drops in steps of 10 while an in-memory encoding exceeds 500 KB, and
 * the result is written to compressedPath. The path overload shrinks while decoding, after a pass
 * that reads only the bounds. The Bitmap overload rescales with a Matrix and can copy the JPEG to
 * a second stream. getCompressBitmap only returns a sampled bitmap and writes nothing.
 */
package com.MIRIVO.sphhd.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class CompressImgUtils {

	private static final int MAX_DP = 1000;// 最大分辨率

	public static String getCompressImgPath(String original, String compressedPath) throws IOException {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		int be = 1;//be=1表示不缩放
		BitmapFactory.decodeFile(original, options);
		int h = options.outHeight;
		int w = options.outWidth;
		Bitmap compressedBitmap;
		// Both alternatives need h <= w, and h <= w already makes the second one true, so this
		// branch handles exactly the images no taller than wide.
		if (h * 2 >= w && h <= w || w * 2 >= h && h <= w) {
			// 如果宽度大的话根据宽度固定大小缩放
			int dx = w / MAX_DP;
			int dy = h / MAX_DP;
			// be becomes the larger of dx and dy, but only when both are at least 1. For example,
			// 3000x2000 gives be=3, which decodes at half size because the decoder rounds down to
			// a power of two; 3000x800 keeps be=1.
			if (dx >= dy && dy >= 1) {
				be = dx;
			}
			if (dy >= dx && dx >= 1) {
				be = dy;
			}
			options.inJustDecodeBounds = false;
			options.inSampleSize = be;
			compressedBitmap = BitmapFactory.decodeFile(original, options);
			int quality = 100;
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			compressedBitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
			// Kilobytes come from integer division, so anything under 501*1024 bytes passes. Each
			// pass re-encodes at the current quality and then lowers it by 10, giving up once
			// quality reaches 10.
			while (baos.toByteArray().length / 1024 > 500) {
				baos.reset();
				compressedBitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
				if (quality > 10) {
					quality -= 10;
				} else {
					break;
				}
			}
			FileOutputStream fos = new FileOutputStream(new File(compressedPath));
			compressedBitmap.compress(Bitmap.CompressFormat.JPEG, quality, fos);
			fos.flush();
			fos.close();
		} else {
			// 如果高度高的话根据宽度固定大小缩放
			int dx = w / MAX_DP;
			int dy = h / MAX_DP;
			// With h > w, be ends as dx = w/1000, so 2500x5000 gives be=2. When the height is 1000
			// or more but the width is under 1000, be is 0, which the decoder treats as 1.
			if (dx <= dy && dy >= 1) {
				be = dx;
			}
			if (dy <= dx && dx >= 1) {
				be = dy;
			}
			options.inJustDecodeBounds = false;
			options.inSampleSize = be;
			compressedBitmap = BitmapFactory.decodeFile(original, options);
			int quality = 100;
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			compressedBitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
			while (baos.toByteArray().length / 1024 > 500) {
				baos.reset(); // 重置baos即清空baos
				compressedBitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
				if (quality > 10) {
					quality -= 10;
				} else {
					break;
				}
			}
			FileOutputStream fos = new FileOutputStream(new File(compressedPath));
			compressedBitmap.compress(Bitmap.CompressFormat.JPEG, quality, fos);
			fos.flush();
			fos.close();
		}

		return compressedPath;
	}

	public static String getCompressImgPath(Bitmap original, String compressedPath, OutputStream outputStream) throws IOException {
		int h = original.getHeight();
		int w = original.getWidth();
		int be = 1;//be=1表示不缩放
		Bitmap compressedBitmap;
		// The shape test matches the file overload, but be is applied by Matrix scaling, so be=3
		// really shrinks each side to a third.
		if (h * 2 >= w && h <= w || w * 2 >= h && h <= w) {
			// 如果宽度大的话根据宽度固定大小缩放
			int dx = w / MAX_DP;
			int dy = h / MAX_DP;
			if (dx >= dy && dy >= 1) {
				be = dx;
			}
			if (dy >= dx && dx >= 1) {
				be = dy;
			}
			Matrix matrix = new Matrix();
			// postScale with 1/be shrinks the bitmap; be=2 halves
			// both sides.
			matrix.postScale(1f / be, 1f / be);  //长和宽放大缩小的比例
			compressedBitmap = Bitmap.createBitmap(original, 0, 0, w, h, matrix, true);
			int quality = 100;
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			compressedBitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
			while (baos.toByteArray().length / 1024 > 500) {
				baos.reset(); // 重置baos即清空baos
				compressedBitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
				if (quality > 10) {
					quality -= 10;
				} else {
					break;
				}
			}
			FileOutputStream fos = new FileOutputStream(new File(compressedPath));
			compressedBitmap.compress(Bitmap.CompressFormat.JPEG, quality, fos);
			// The extra stream gets the same JPEG, but this method neither flushes nor closes it,
			// so the caller owns it.
			if(outputStream != null)
			compressedBitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputStream);
			fos.flush();
			fos.close();
		} else {
			// 如果高度高的话根据宽度固定大小缩放
			int dx = w / MAX_DP;
			int dy = h / MAX_DP;
			// be becomes dx when dx is at least 1 and otherwise stays 1, so the width sets the
			// factor; 2500x5000 scales to 1250x2500.
			if (dx <= dy && dx >= 1) {
				be = dx;
			}
			if (dy <= dx && dx >= 1) {
				be = dy;
			}
			Matrix matrix = new Matrix();
			matrix.postScale(1f / be, 1f / be);  //长和宽放大缩小的比例
			compressedBitmap = Bitmap.createBitmap(original, 0, 0, w, h, matrix, true);
			int quality = 100;
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			compressedBitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
			while (baos.toByteArray().length / 1024 > 500) {	//循环判断如果压缩后图片是否大于500kb,大于继续压缩
				baos.reset(); // 重置baos即清空baos
				compressedBitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
				if (quality > 10) {
					quality -= 10;	//每次都减少10
				} else {
					break;
				}
			}
			FileOutputStream fos = new FileOutputStream(new File(compressedPath));
			compressedBitmap.compress(Bitmap.CompressFormat.JPEG, quality, fos);
			if(outputStream != null)
			compressedBitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputStream);
			fos.flush();
			fos.close();
		}

		return compressedPath;
	}

	/**
	 * 获取压缩图片，按图片高度或宽度与给定长度的比例缩放
	 */
	public static Bitmap getCompressBitmap(String imgPath, int outLength, boolean isAccordWith) {
		File file = new File(imgPath);
		if (!file.exists()) {
			return null;
		}

		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		int sampleSize = 1;//1表示不缩放
		BitmapFactory.decodeFile(imgPath, options);
		// isAccordWith measures the height, otherwise the width, against outLength, which must be
		// non-zero. A 3000-pixel side against 1000 gives 3, which is decoded as 2. Results of 0 or
		// below, from short sides or a failed bounds read, fall back to 1.
		if (isAccordWith) {
			sampleSize = options.outHeight / outLength;
		} else {
			sampleSize = options.outWidth / outLength;
		}
		if (sampleSize <= 0)
			sampleSize = 1;
		options.inSampleSize = sampleSize;
		options.inJustDecodeBounds = false;
		Bitmap compressedBitmap = BitmapFactory.decodeFile(imgPath, options);

		return compressedBitmap;
	}

}
