package com.MIRIVO.sphhd.util;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ProgressBar;

import com.MIRIVO.sphhd.R;
import com.MIRIVO.sphhd.SphApplication;
import com.MIRIVO.sphhd.widget.dialog.LoadingDialog;

/**
 * The one loading dialog that screens show while they wait for the network, and small view
 * effects.
 */
public class ViewUtils {

	/**
	 * There is one dialog for the whole app. Being static, it holds the Context of the screen that
	 * last showed it until the next call replaces it.
	 */
	private static LoadingDialog loadingDialog;

	/**
	 * Shows the loading dialog over the given screen, in place of any shown before; cancelable
	 * says whether the back key may close it.
	 */
	public static void showLoadingDialog(Context context, boolean cancelable) {
		// The old dialog is closed first, so two never stack and only the newest is kept.
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
		loadingDialog = new LoadingDialog(context);
		loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		loadingDialog.setContentView(new ProgressBar(context));
		loadingDialog.setCancelable(cancelable);
		loadingDialog.setCanceledOnTouchOutside(false);
		loadingDialog.show();
	}

	/** Closes the loading dialog if it is showing. */
	public static void dismissLoadingDialog(Context context) {
		// context is not used: this closes the dialog whichever screen showed it.
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

	/** The loading dialog last shown, or null before the first. */
	public static LoadingDialog getLoadingDialog() {
		return loadingDialog;
	}

	/** A looping loading animation: a dot that grows and shrinks. */
	public static AnimationDrawable getAnimDrawable() {
		return (AnimationDrawable) SphApplication.getInstance().getResources().getDrawable(R.drawable.loading_anim);
	}

	/** A heartbeat on a view that was just liked: it swells and settles back once. */
	public static void playHeartbeatAnimation(View view) {
		// The pivot is the view's centre, half of its own width and height.
		ScaleAnimation beat = new ScaleAnimation(1.0f, 1.4f, 1.0f, 1.4f, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		beat.setDuration(200);
		// One repeat in REVERSE: the view grows to 1.4 times in 200ms, then shrinks back, 400ms in
		// all.
		beat.setRepeatCount(1);
		beat.setRepeatMode(Animation.REVERSE);
		view.startAnimation(beat);
	}
}
