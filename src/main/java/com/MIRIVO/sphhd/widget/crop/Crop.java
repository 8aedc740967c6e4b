package com.MIRIVO.sphhd.widget.crop;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Picks a picture (pickImage, answered under REQUEST_PICK) and crops one (of ... start, answered
 * under REQUEST_CROP by CropImageActivity): RESULT_OK with the cropped picture at getOutput, or
 * RESULT_ERROR with getError.
 */
public class Crop {

	/**
	 * The two request codes must differ from each other and from any other request of the calling
	 * activity.
	 */
	public static final int REQUEST_PICK = 9162;
	public static final int REQUEST_CROP = 6709;
	/**
	 * This must differ from RESULT_OK and RESULT_CANCELED so that callers can tell an error apart.
	 */
	public static final int RESULT_ERROR = 404;

	static final String EXTRA_ASPECT_X = "aspect_x";
	static final String EXTRA_ASPECT_Y = "aspect_y";
	static final String EXTRA_MAX_SIZE = "max_size";
	static final String EXTRA_ERROR = "error";

	/** The longest side of a cropped head picture (an avatar), and of any other. */
	private static final int HEAD_MAX_SIZE = 300;
	static final int MAX_SIZE = 1024;

	private final Intent mCropIntent = new Intent();

	private Crop(Uri source, Uri destination, boolean head) {
		mCropIntent.setData(source);
		mCropIntent.putExtra(MediaStore.EXTRA_OUTPUT, destination);
		// The size limit is fixed when the crop is made.
		mCropIntent.putExtra(EXTRA_MAX_SIZE, head ? HEAD_MAX_SIZE : MAX_SIZE);
	}

	/** A crop of source written to destination; head tells a head picture, made avatar-sized. */
	public static Crop of(Uri source, Uri destination, boolean head) {
		return new Crop(source, destination, head);
	}

	/** The crop's width to height, as aspectX to aspectY. */
	public Crop asSquare(int aspectX, int aspectY) {
		mCropIntent.putExtra(EXTRA_ASPECT_X, aspectX);
		mCropIntent.putExtra(EXTRA_ASPECT_Y, aspectY);
		return this;
	}

	public void start(Activity activity) {
		mCropIntent.setClass(activity, CropImageActivity.class);
		activity.startActivityForResult(mCropIntent, REQUEST_CROP);
	}

	public static Uri getOutput(Intent result) {
		// Returns null if the result carries no output.
		return result.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
	}

	public static Throwable getError(Intent result) {
		// The error arrives as an IOException that carries only the message.
		return (Throwable) result.getSerializableExtra(EXTRA_ERROR);
	}

	/** Lets the user pick a picture from the gallery. */
	public static void pickImage(Activity activity) {
		// The picked picture's Uri comes back as the result data under REQUEST_PICK.
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
		activity.startActivityForResult(intent, REQUEST_PICK);
	}
}
