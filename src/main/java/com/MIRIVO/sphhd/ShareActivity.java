/*
 * Shows a share panel pinned to the bottom of the screen that sends a link with a thumbnail, title
 * and description through WeChatShareUtil, either to a friend or to the friends circle. The share
 * data come from the query parameters of a VIEW intent's URI, or otherwise from string extras with
 * the same names. Either share button first checks that the url, thumbnail and title are
 * non-empty. It then loads the thumbnail with ImageLoader and passes the bitmap, or the launcher
 * icon when the bitmap is null, to the share helper. onResume finishes the activity on every
 * resume after the first.
 */
package com.MIRIVO.sphhd;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnticipateOvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.LinearLayout;

import com.MIRIVO.sphhd.util.SToast;
import com.MIRIVO.sphhd.util.ViewUtils;
import com.MIRIVO.sphhd.util.WeChatShareUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class ShareActivity extends BaseActivity implements View.OnClickListener {

	private Button share2FriendBtn, share2FriendCircleBtn, cancelBtn;

	/** 分享的消息 */
	private String shareUrl, thumbnail, title, desc;

	/**
	 * False only until the first onResume runs; after that, any resume finishes the activity.
	 */
	private boolean isWechatReturn;

	private LinearLayout shareLinear;

	@Override
	protected void setContentView() {
		this.setContentView(R.layout.activity_share);
		// Removes the decor padding and makes the window full width, content height and bottom
		// gravity, so the layout sits as a panel along the screen's bottom edge.
		Window win = getWindow();
		win.getDecorView().setPadding(0, 0, 0, 0);
		WindowManager.LayoutParams lp = win.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		lp.gravity = Gravity.BOTTOM;
		win.setAttributes(lp);
	}

	@Override
	protected void findView() {
		this.share2FriendBtn = (Button) this
				.findViewById(R.id.shared_dialog_shared2friend);
		this.share2FriendCircleBtn = (Button) this
				.findViewById(R.id.shared_dialog_shared2friendcircle);
		this.cancelBtn = (Button) this.findViewById(R.id.shared_dialog_cancel);
		this.shareLinear = (LinearLayout) this
				.findViewById(R.id.activity_share_linear);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The first resume, right after creation, only sets the flag. A later resume, such as
		// returning from the share target, closes the panel.
		if (isWechatReturn) {
			finish();
		}
		isWechatReturn = true;
	}

	@Override
	protected void init() {
		AnimationSet animSet = new AnimationSet(true);
		// Moves the panel from three times its own height below its resting place up to zero over
		// 800 ms. The anticipate-overshoot interpolator makes it dip first and pass the end before
		// it settles.
		TranslateAnimation tAnimation = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 3, Animation.RELATIVE_TO_SELF, 0);
		animSet.addAnimation(tAnimation);
		animSet.setDuration(800);
		animSet.setInterpolator(new AnticipateOvershootInterpolator());
		shareLinear.startAnimation(animSet);

		share2FriendBtn.setOnClickListener(this);
		share2FriendCircleBtn.setOnClickListener(this);
		cancelBtn.setOnClickListener(this);
		String action = getIntent().getAction();
		// A VIEW launch carries the data as URI query parameters with capitalised keys, such as
		// ?Url=...&Title=... Any other launch reads extras with the same names. A VIEW intent
		// without a URI leaves all four fields null, and checkShare rejects that.
		if (Intent.ACTION_VIEW.equals(action)) {
			Uri uri = getIntent().getData();
			if (uri != null) {
				shareUrl = uri.getQueryParameter("Url");
				thumbnail = uri.getQueryParameter("Thumbnail");
				title = uri.getQueryParameter("Title");
				desc = uri.getQueryParameter("Description");
			}
		} else {
			shareUrl = getIntent().getStringExtra("Url");
			thumbnail = getIntent().getStringExtra("Thumbnail");
			title = getIntent().getStringExtra("Title");
			desc = getIntent().getStringExtra("Description");
		}
	}

	/**
	 * Url, Thumbnail and Title must each be non-null and non-empty. Description may be missing and
	 * is replaced by an empty string at share time.
	 */
	private boolean checkShare() {
		return !(shareUrl == null || shareUrl.equals("") || thumbnail == null
				|| thumbnail.equals("") || title == null || title.equals(""));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shared_dialog_shared2friend:
			if (checkShare()) {
				// The loading dialog shows when loading starts and is dismissed on each outcome. A
				// failed load only dismisses it and shares nothing. A completed load with a null
				// bitmap falls back to the launcher icon.
				ImageLoader.getInstance().loadImage(thumbnail,
						new ImageLoadingListener() {

							@Override
							public void onLoadingStarted(String imageUri,
									View view) {
								ViewUtils.showLoadingDialog(ShareActivity.this,
										true);
							}

							@Override
							public void onLoadingFailed(String imageUri,
									View view, FailReason failReason) {
								ViewUtils
										.dismissLoadingDialog(ShareActivity.this);
							}

							@Override
							public void onLoadingComplete(String imageUri,
									View view, Bitmap loadedImage) {
								ViewUtils
										.dismissLoadingDialog(ShareActivity.this);
								if (loadedImage != null) {
									WeChatShareUtil.share2Friends(
											ShareActivity.this, loadedImage,
											title, desc == null ? "" : desc,
											shareUrl, null);
								} else {
									WeChatShareUtil.share2Friends(
											ShareActivity.this,
											BitmapFactory.decodeResource(
													getResources(),
													R.drawable.ic_launcher,
													null), title,
											desc == null ? "" : desc, shareUrl,
											null);
								}
							}

							@Override
							public void onLoadingCancelled(String imageUri,
									View view) {
								ViewUtils
										.dismissLoadingDialog(ShareActivity.this);
								// Cancellation also tells the user that sharing was cancelled; the
								// panel stays open.
								SToast.showToast("分享已取消", ShareActivity.this);
							}
						});
			} else {
				// Missing share data gives a toast and closes the panel at once.
				SToast.showToast("微信有点小问题，暂时分享不了", this);
				finish();
			}
			break;

		case R.id.shared_dialog_shared2friendcircle:
			if (checkShare()) {
				// Same flow as the friend share, but the bitmap goes to share2FriendsCircle.
				ImageLoader.getInstance().loadImage(thumbnail,
						new ImageLoadingListener() {

							@Override
							public void onLoadingStarted(String imageUri,
									View view) {
								ViewUtils.showLoadingDialog(ShareActivity.this,
										true);
							}

							@Override
							public void onLoadingFailed(String imageUri,
									View view, FailReason failReason) {
								ViewUtils
										.dismissLoadingDialog(ShareActivity.this);
							}

							@Override
							public void onLoadingComplete(String imageUri,
									View view, Bitmap loadedImage) {
								ViewUtils
										.dismissLoadingDialog(ShareActivity.this);
								if (loadedImage != null) {
									WeChatShareUtil.share2FriendsCircle(
											ShareActivity.this, loadedImage,
											title, desc == null ? "" : desc,
											shareUrl, null);
								} else {
									WeChatShareUtil.share2FriendsCircle(
											ShareActivity.this,
											BitmapFactory.decodeResource(
													getResources(),
													R.drawable.ic_launcher,
													null), title,
											desc == null ? "" : desc, shareUrl,
											null);
								}
							}

							@Override
							public void onLoadingCancelled(String imageUri,
									View view) {
								ViewUtils
										.dismissLoadingDialog(ShareActivity.this);
								SToast.showToast("分享已取消", ShareActivity.this);
							}
						});
			} else {
				SToast.showToast("微信有点小问题，暂时分享不了", this);
				finish();
			}
			break;

		case R.id.shared_dialog_cancel:
			finish();
			break;
		}
	}
}
