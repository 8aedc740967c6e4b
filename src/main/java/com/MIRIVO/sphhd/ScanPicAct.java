/*
 * Shows a full-screen pager over the image paths passed in the launching intent, with a top bar
 * that reads "current/total" and, in edit mode, a delete button. init reads the extras
 * KEY_IMGLIST, isEdit and position, builds the adapter and the fade animations, and depends on the
 * views that findView looks up. Page changes and deletions keep the position field and the title
 * in step. Leaving through the back button, the system back key or an image tap returns the
 * possibly trimmed list under KEY_IMGLIST with RESULT_OK, or RESULT_CANCELED when no list arrived.
 */
package com.MIRIVO.sphhd;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.MIRIVO.sphhd.adapter.ScanAdapter;
import com.MIRIVO.sphhd.listener.IOnClickListener;
import com.MIRIVO.sphhd.reporterror.ExitAppUtils;
import com.MIRIVO.sphhd.widget.HackyViewPager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class ScanPicAct extends BaseActivity implements View.OnClickListener,
		ViewPager.OnPageChangeListener, IOnClickListener, Animation.AnimationListener {
	private ImageButton backBtn, delBtn;
	private RelativeLayout topLayout;
	private TextView titleTv;
	private HackyViewPager vp;
	private List<String> imgList;
	private boolean isEdit;
	/**
	 * Zero-based index of the visible page; delPic removes the image at this index.
	 */
	protected int position;

	// fade animations for the top bar
	private AlphaAnimation showAnim = null, hideAnim = null;
	/**
	 * Stays null when the intent carried no images, so the pager then gets no adapter.
	 */
	private ScanAdapter<String> adapter = null;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_bar_backBtn:

			// The current list goes back to the caller so it sees any deletions made here.
			Intent intent = new Intent();
			if (imgList != null) {
				intent.putStringArrayListExtra("KEY_IMGLIST",
						(ArrayList<String>) imgList);
				this.setResult(RESULT_OK, intent);
			} else
				this.setResult(RESULT_CANCELED, intent);
			this.back();
			break;
		case R.id.top_bar_rightBtn:
			delPic();
			break;
		}
	}

	/**
	 * Removes the current image from the list given to the adapter; removing the last one finishes
	 * with RESULT_CANCELED and no list.
	 */
	private void delPic() {
		if (imgList != null && imgList.size() > 0) {
			imgList.remove(position);
			if (imgList.size() <= 0) {
				this.setResult(RESULT_CANCELED);
				this.finish();
				overridePendingTransition(R.anim.activity_exit_in_anim,
						R.anim.activity_exit_out_anim);
			}
		}
		adapter.notifyDataSetChanged();
		// Keeps position on a real page after removing the last item: with 3 images at index 2,
		// deleting leaves a count of 2, so position drops to 1 and the title reads "2/2".
		if (position >= adapter.getCount()) {
			--position;
		}
		titleTv.setText(position + 1 + "/" + adapter.getCount());
	}

	@Override
	public void onBackPressed() {
		Intent intent = new Intent();
		if (imgList != null) {
			intent.putStringArrayListExtra("KEY_IMGLIST",
					(ArrayList<String>) imgList);
			this.setResult(RESULT_OK, intent);
		} else
			this.setResult(RESULT_CANCELED, intent);

		this.finish();
		overridePendingTransition(R.anim.activity_exit_in_anim,
				R.anim.activity_exit_out_anim);
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int position) {
		// The field must follow the pager, since delete and the title both rely on it.
		this.position = position;
		titleTv.setText(position + 1 + "/" + adapter.getCount());
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// The final visibility is set only after the fade ends; fillAfter holds the end alpha
		// until then.
		if (animation == hideAnim) {
			topLayout.setVisibility(View.GONE);
		} else if (animation == showAnim) {
			topLayout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}

	@Override
	public void onAnimationStart(Animation animation) {

	}

	/**
	 * Callback from the adapter for a tap on an image: it returns the list and finishes, then
	 * starts the fade that toggles the top bar.
	 */
	@Override
	public void onClick(View v, String t) {
		Intent intent = new Intent();
		if (imgList != null) {
			intent.putStringArrayListExtra("KEY_IMGLIST",
					(ArrayList<String>) imgList);
			this.setResult(RESULT_OK, intent);
		} else
			this.setResult(RESULT_CANCELED, intent);
		this.finish();
		overridePendingTransition(R.anim.activity_exit_in_anim,
				R.anim.activity_exit_out_anim);
		
		if (topLayout.getVisibility() == View.VISIBLE) {
			topLayout.startAnimation(hideAnim);
		} else {
			topLayout.startAnimation(showAnim);
		}
	}

	@Override
	protected void setContentView() {
		setContentView(R.layout.scan_pic_main);
		// Registers with ExitAppUtils; onDestroy unregisters and frees the image loader's memory
		// cache.
		ExitAppUtils.getInstance().addActivity(this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		ExitAppUtils.getInstance().delActivity(this);
		ImageLoader.getInstance().clearMemoryCache();
	}

	@Override
	protected void findView() {
		backBtn = (ImageButton) this.findViewById(R.id.top_bar_backBtn);
		delBtn = (ImageButton) this.findViewById(R.id.top_bar_rightBtn);
		titleTv = (TextView) this.findViewById(R.id.top_bar_titleTv);
		vp = (HackyViewPager) this.findViewById(R.id.scan_pic_main_vp);
		topLayout = (RelativeLayout) this.findViewById(R.id.top_bar_bgLayout);
	}

	@Override
	protected void init() {
		titleTv.setText("");
		delBtn.setImageResource(R.drawable.del_btn_bg);
		// With no "position" extra the pager opens on index 0; without "isEdit" deleting is
		// disabled.
		imgList = getIntent().getStringArrayListExtra("KEY_IMGLIST");
		isEdit = getIntent().getBooleanExtra("isEdit", false);
		position = getIntent().getIntExtra("position", 0);

		// Both fades take 300 ms and report to this activity so onAnimationEnd can set visibility.
		showAnim = new AlphaAnimation(0.0f, 1.0f);
		hideAnim = new AlphaAnimation(1.0f, 0.0f);
		showAnim.setDuration(300);
		hideAnim.setDuration(300);
		showAnim.setInterpolator(new AccelerateInterpolator());
		hideAnim.setInterpolator(new AccelerateInterpolator());
		showAnim.setFillAfter(true);
		hideAnim.setFillAfter(true);
		hideAnim.setAnimationListener(this);
		showAnim.setAnimationListener(this);

		backBtn.setOnClickListener(this);
		delBtn.setOnClickListener(this);
		if (isEdit) {
			delBtn.setVisibility(View.VISIBLE);
		} else {
			delBtn.setVisibility(View.GONE);
		}

		if (imgList != null && imgList.size() > 0) {
			// The title is 1-based, so position 0 of 4 shows "1/4".
			titleTv.setText(position + 1 + "/" + imgList.size());

			adapter = new ScanAdapter<String>(imgList, true, ScanPicAct.this);
		}

		if (adapter != null) {
			adapter.setOnIClickListener(this);
			vp.setAdapter(adapter);
			vp.setCurrentItem(position);
		}

		vp.setOnPageChangeListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Umeng analytics session tracking, paired with the call in onPause.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
