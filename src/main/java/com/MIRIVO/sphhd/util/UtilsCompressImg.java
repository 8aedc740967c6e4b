/*
 * Shrinks images and re-encodes them as JPEG under a size budget, 100KB when height is at most
 * width and 500KB otherwise. A shrink factor comes from the dimensions in thousands of pixels,
 * then quality steps down by 10 from 100 to a floor of 10 until the output fits, and the result is
 * written to savePath. The path method samples while decoding, the Bitmap method scales with a
 * Matrix and can also copy the JPEG to a caller stream, and getCompressBitmap only samples toward
 * a target length and returns the bitmap.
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

public class UtilsCompressImg {

	/**
	 * 按宽高比例缩放并压缩图片后保存：宽不小于高时压到约100KB以内，否则压到约500KB以内
	 * @param srcPath 原图路径
	 * @param savePath 保存路径
	 * @return savePath
	 * @throws IOException
	 */
	public static String getCompressImgPath(String srcPath,String savePath) throws IOException{
		BitmapFactory.Options newOpts = new BitmapFactory.Options();
		newOpts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(srcPath, newOpts);//只读取宽高，此时不返回bitmap
		int w = newOpts.outHeight;//原始图片的高
		int h = newOpts.outWidth;//原始图片的宽
		// As w holds the height and h the width, and w <= h already makes h*2 >= w true, this test
		// holds exactly when height is at most width.
		if((w*2 >= h && w <= h) || (h*2 >= w && w <= h)){
			int smallWidth = w / 1000;
			int smallHeight = h / 1000;
			int scale = 1;//scale=1表示不缩放
			// With w <= h the first test only matches equal quotients, so the factor is width/1000
			// once height reaches 1000, else 1; for example 3000 wide by 2000 high gives 3.
			if (smallWidth >= smallHeight && smallHeight >= 1) {
				scale = smallWidth;
			}
			if (smallHeight >= smallWidth && smallWidth >= 1) {
				scale = smallHeight;
			}			
			newOpts.inJustDecodeBounds = false;
			// BitmapFactory decodes values of 1 or less at full size and may round larger values
			// down to a power of two.
			newOpts.inSampleSize = scale;//设置缩放比例
			Bitmap compressBitmap = BitmapFactory.decodeFile(srcPath, newOpts);						
			int options = 100;//bitmap最大压缩比例
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			compressBitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
			// Sizes are whole KB by integer division. Each pass encodes at options and then lowers
			// it, so the file gets the quality one step below the last one measured: if 70 is the
			// first to fit, the file is written at 60.
			while (baos.toByteArray().length / 1024 > 100) { //循环判断如果压缩后图片是否大于100kb,大于继续压缩
				baos.reset();//重置baos即清空baos
				compressBitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);//这里压缩options%，把压缩后的数据存放到baos中
				if (options <= 10) {							
					break;
				}
				options -= 10;//每次都减少10
			}
			FileOutputStream fos = new FileOutputStream(new File(savePath));
			compressBitmap.compress(Bitmap.CompressFormat.JPEG, options, fos);
			fos.flush();
			fos.close();				
			return savePath;

		}else {
			int smallWidth = w / 1000;
			int smallHeight = h / 1000;
			int scale = 1;//scale=1表示不缩放
			// With w > h the second test sets the factor to width/1000, which is 0, meaning full
			// size, for widths under 1000 once height reaches 1000; 3000 wide by 4000 high gives
			// 3.
			if (smallWidth <= smallHeight && smallHeight >= 1) {
				scale = smallWidth;
			}
			if (smallHeight <= smallWidth && smallWidth >= 1) {
				scale = smallHeight;
			}			
			newOpts.inJustDecodeBounds = false;
			newOpts.inSampleSize = scale;//设置缩放比例
			Bitmap compressBitmap = BitmapFactory.decodeFile(srcPath, newOpts);						
			int options = 100;//bitmap最大压缩比例
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			compressBitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
			while (baos.toByteArray().length / 1024 > 500) { //循环判断如果压缩后图片是否大于500kb,大于继续压缩
				baos.reset();//重置baos即清空baos
				compressBitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);//这里压缩options%，把压缩后的数据存放到baos中
				if (options <= 10) {							
					break;
				}
				options -= 10;//每次都减少10
			}			
			FileOutputStream fos = new FileOutputStream(new File(savePath));
			compressBitmap.compress(Bitmap.CompressFormat.JPEG, options, fos);
			fos.flush();
			fos.close();
			return savePath;
		}	
	}
	
	public static String getCompressImgPath(Bitmap baseBitmap,String savePath,OutputStream out) throws IOException{
		int w = baseBitmap.getHeight();//原始图片的高
		int h = baseBitmap.getWidth();//原始图片的宽
		if((w*2 >= h && w <= h) || (h*2 >= w && w <= h)){
			int smallWidth = w / 1000;
			int smallHeight = h / 1000;
			int scale = 1;//scale=1表示不缩放
			if (smallWidth >= smallHeight && smallHeight >= 1) {
				scale = smallWidth;
			}
			if (smallHeight >= smallWidth && smallWidth >= 1) {
				scale = smallHeight;
			}			
			Matrix matrix = new Matrix();
			matrix.postScale(1f / scale, 1f / scale); //长和宽放大缩小的比例
			// The source rectangle is the whole bitmap, width h by height w; scale is at least 1
			// here, so 1f/scale stays finite.
			Bitmap compressBitmap = Bitmap.createBitmap(baseBitmap, 0, 0, h, w, matrix, true);
			int options = 100;//bitmap最大压缩比例
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			compressBitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
			while (baos.toByteArray().length / 1024 > 100) { //循环判断如果压缩后图片是否大于100kb,大于继续压缩
				baos.reset();//重置baos即清空baos
				compressBitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);//这里压缩options%，把压缩后的数据存放到baos中
				if (options <= 10) {							
					break;
				}
				options -= 10;//每次都减少10
			}
			FileOutputStream fos = new FileOutputStream(new File(savePath));
			compressBitmap.compress(Bitmap.CompressFormat.JPEG, options, fos);
			// out receives the same JPEG as the file but is neither flushed nor closed here.
			if(out!= null)
				compressBitmap.compress(Bitmap.CompressFormat.JPEG, options, out);
			fos.flush();
			fos.close();				
			return savePath;

		}else {
			int smallWidth = w / 1000;
			int smallHeight = h / 1000;
			int scale = 1;//scale=1表示不缩放
			// Each test needs its own quotient to be at least 1, so the factor is the smaller
			// quotient, width/1000 here, or 1.
			if (smallWidth <= smallHeight && smallWidth >= 1) {
				scale = smallWidth;
			}
			if (smallHeight <= smallWidth && smallHeight >= 1) {
				scale = smallHeight;
			}	
			Matrix matrix = new Matrix();
			matrix.postScale(1f / scale, 1f / scale); //长和宽放大缩小的比例
			Bitmap compressBitmap = Bitmap.createBitmap(baseBitmap, 0, 0, h, w, matrix, true);
			int options = 100;//bitmap最大压缩比例
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			compressBitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
			while (baos.toByteArray().length / 1024 > 500) { //循环判断如果压缩后图片是否大于500kb,大于继续压缩
				baos.reset();//重置baos即清空baos
				compressBitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);//这里压缩options%，把压缩后的数据存放到baos中
				if (options <= 10) {							
					break;
				}
				options -= 10;//每次都减少10
			}			
			FileOutputStream fos = new FileOutputStream(new File(savePath));
			compressBitmap.compress(Bitmap.CompressFormat.JPEG, options, fos);
			if(out!= null)
				compressBitmap.compress(Bitmap.CompressFormat.JPEG, options, out);
			fos.flush();
			fos.close();
			return savePath;
		}	
	}
	
	/**
	 * Returns null if srcPath is missing; otherwise samples by the chosen dimension divided by
	 * pixel, at least 1, so a height of 3000 over pixel 800 gives 3. A zero pixel throws
	 * ArithmeticException.
	 */
	public static Bitmap getCompressBitmap(String srcPath,int pixel,boolean heightPixel){
		Bitmap compressBitmap = null;
		File file = new File(srcPath);
		if (!file.exists()) {
			return null;
		}
		BitmapFactory.Options newOpts = new BitmapFactory.Options();
		newOpts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(srcPath, newOpts);//只读取宽高，此时不返回bitmap
		if(heightPixel){
			int h = newOpts.outHeight;//原始图片的高
			int scale1 = h / pixel;
			if(scale1<=0){
				scale1 = 1;
			}
			newOpts.inSampleSize = scale1;//设置缩放比例
		}else{
			int w = newOpts.outWidth;//原始图片的宽
			int scale2 = w / pixel;
			if(scale2<=0){
				scale2 = 1;
			}
			newOpts.inSampleSize = scale2;
		}	
		newOpts.inJustDecodeBounds = false;
		compressBitmap = BitmapFactory.decodeFile(srcPath, newOpts);
	
        return compressBitmap;
	}
}
