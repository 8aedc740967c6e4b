/*
 * Shows a second splash image, loaded from a file path kept in preferences, with a countdown of
 * sleep_time seconds, then opens MainActivity. The update-related extras and the home float advert
 * are forwarded to MainActivity. A Handler drives the countdown by re-posting message 0 once per
 * second. Tapping the image opens MainActivity with the advert's target on top of it. Tapping skip
 * stops the countdown and goes straight to MainActivity. The back key does nothing.
 */
package com.MIRIVO.sphhd;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.MIRIVO.sphhd.bean.AdvBean;
import com.MIRIVO.sphhd.util.AdsUtil;
import com.MIRIVO.sphhd.util.PreferenceUtils;

public class Splash2Activity extends BaseActivity implements OnClickListener {
	private LinearLayout layout, skipLayout;
	private TextView countdownTv;
	private AdvBean homeFloatPageBean;
	private final int sleep_time = 5;// 倒计时时间
	private int cur_sleep = sleep_time;
	private AdvBean secondStartPageBean;
	private Bitmap bmp = null;
	/**
	 * Example starting at 5: the label reads 5, then 4, 3, 2 and 1 at one-second steps. The next
	 * tick finds cur_sleep at 1 and leaves, about five seconds in all.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (cur_sleep <= 1) {
				toMainAct();
			} else {
				cur_sleep--;
				countdownTv.setText(cur_sleep + "");
				handler.sendEmptyMessageDelayed(0, 1000);
			}
		}
	};

	private void stopCountdown() {
		if (handler != null) {
			// Removing the pending tick keeps the countdown from calling toMainAct again after a
			// tap has already left this screen.
			handler.removeMessages(0);
		}
	}

	@Override
	protected void setContentView() {
		setContentView(R.layout.activity_splash2);
	}

	@Override
	protected void findView() {
		layout = (LinearLayout) findViewById(R.id.activity_splash2_layout);
		skipLayout = (LinearLayout) findViewById(R.id.activity_splash2SkipLayout);
		countdownTv = (TextView) findViewById(R.id.activity_splash2_secondTv);
	}

	@Override
	protected void init() {
		homeFloatPageBean = (AdvBean) getIntent().getSerializableExtra(
				"homeFloatPageBean");
		secondStartPageBean = (AdvBean) getIntent().getSerializableExtra(
				"secondStartPageBean");
		// The background comes from a local file whose path is stored in preferences. It is not
		// fetched from the network here.
		bmp = BitmapFactory.decodeFile(PreferenceUtils
				.getSecondSplashUrl(this));
		layout.setBackground(new BitmapDrawable(bmp));
		layout.setOnClickListener(this);
		skipLayout.setOnClickListener(this);

		countdownTv.setText(cur_sleep + "");
		handler.sendEmptyMessageDelayed(0, 1000);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (bmp != null) {
			// The bitmap serves only as this screen's background, so it is recycled when the
			// activity is destroyed.
			bmp.recycle();
		}
	}

	private void toMainAct() {
		Intent intent = new Intent(this, MainActivity.class);
		// Missing integer extras default to 0, except forceUpdate, which defaults to 1.
		int unReadSysMsgCount = getIntent()
				.getIntExtra("unReadSysMsgCount", 0);
		intent.putExtra("unReadSysMsgCount", unReadSysMsgCount);
		intent.putExtra("VersionCode", getIntent().getIntExtra("VersionCode",
				0));
		intent.putExtra("DownloadURL", getIntent().getStringExtra(
				"DownloadURL"));
		intent.putExtra("UpdateDescription", getIntent().getStringExtra(
				"UpdateDescription"));
		intent.putExtra("appId", getIntent().getStringExtra("appId"));
		intent.putExtra("forceUpdate", getIntent().getIntExtra("forceUpdate",
				1));
		if (homeFloatPageBean != null) {
			intent.putExtra("homeFloatPageBean", homeFloatPageBean);
		}
		startActivity(intent);
		overridePendingTransition(R.anim.activity_start_int_anim,
				R.anim.activity_start_out_anim);
		finish();
	}

	@Override
	public void onBackPressed() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_splash2_layout:
			stopCountdown();
			// Repeats the same extras that toMainAct forwards.
			Intent mainIntent = new Intent(this, MainActivity.class);
			int unReadSysMsgCount = getIntent().getIntExtra(
					"unReadSysMsgCount", 0);
			mainIntent.putExtra("unReadSysMsgCount", unReadSysMsgCount);
			mainIntent.putExtra("VersionCode", getIntent().getIntExtra(
					"VersionCode", 0));
			mainIntent.putExtra("DownloadURL", getIntent().getStringExtra(
					"DownloadURL"));
			mainIntent.putExtra("UpdateDescription", getIntent()
					.getStringExtra("UpdateDescription"));
			mainIntent.putExtra("appId", getIntent().getStringExtra("appId"));
			mainIntent.putExtra("forceUpdate", getIntent().getIntExtra(
					"forceUpdate", 1));
			if (homeFloatPageBean != null) {
				mainIntent.putExtra("homeFloatPageBean", homeFloatPageBean);
			}
			Intent adIntent = null;
			// An advert intent is built only when a link URL exists, and it is marked not to allow
			// touch-back.
			if (secondStartPageBean != null
					&& secondStartPageBean.getLinkUrl() != null) {
				adIntent = AdsUtil.go2NextAct(this,
						Uri.parse(secondStartPageBean.getLinkUrl()));
				adIntent.putExtra("key_touchback", false);
			}
			if (mainIntent != null && adIntent != null) {
				// startActivities puts the advert screen on top of MainActivity, so going back
				// from the advert lands in MainActivity.
				Intent[] intents = new Intent[] { mainIntent, adIntent };
				startActivities(intents);
				overridePendingTransition(R.anim.activity_start_int_anim,
						R.anim.activity_start_out_anim);
				finish();
				break;
			} else {
				startActivity(mainIntent);
				overridePendingTransition(R.anim.activity_start_int_anim,
						R.anim.activity_start_out_anim);
				finish();
				break;
			}
		case R.id.activity_splash2SkipLayout:
			stopCountdown();
			toMainAct();
			break;
		}
	}
}
