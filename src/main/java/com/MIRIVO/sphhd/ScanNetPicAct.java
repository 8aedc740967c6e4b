/*
 * Shows a swipeable pager of image URLs handed over in the launching Intent, with a top bar
 * holding a "current/total" counter, a back button and, in edit mode, a delete button. The list
 * arrives under "KEY_IMGLIST" along with a start index and flags. init builds the adapter and
 * pager, onPageSelected keeps the shared position field in sync, and delPic removes the entry at
 * that index. The back button, system back and an image tap all return the possibly shortened list
 * as RESULT_OK, or RESULT_CANCELED when no list was passed. The activity registers with
 * ExitAppUtils in setContentView and unregisters in onDestroy.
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

import com.MIRIVO.sphhd.adapter.ScanNetAdapter;
import com.MIRIVO.sphhd.listener.IOnClickListener;
import com.MIRIVO.sphhd.reporterror.ExitAppUtils;
import com.MIRIVO.sphhd.widget.HackyViewPager;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/** 浏览网络图片 */
public class ScanNetPicAct extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener,IOnClickListener,Animation.AnimationListener {
	private HackyViewPager vp;
	private List<String> imgList;
	private TextView titleTv;
	private ImageButton delBtn,backBtn;
	private RelativeLayout topLayout;
	private boolean isEdit;
	private AlphaAnimation showAnim = null, hideAnim = null;
	private ScanNetAdapter<String> adapter = null;
	/**
	 * Zero-based index of the visible page. It starts from the "position" extra, is updated by
	 * onPageSelected, and is the index delPic removes.
	 */
	protected int position;
	@Override
	protected void setContentView() {
		setContentView(R.layout.scan_pic_main);
		ExitAppUtils.getInstance().addActivity(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ExitAppUtils.getInstance().delActivity(this);
	}
	
	@Override
	protected void findView() {
		backBtn = (ImageButton) findViewById(R.id.top_bar_backBtn);
		delBtn = (ImageButton) findViewById(R.id.top_bar_rightBtn);
		titleTv = (TextView) findViewById(R.id.top_bar_titleTv);
		vp = (HackyViewPager) findViewById(R.id.scan_pic_main_vp);
		topLayout = (RelativeLayout) findViewById(R.id.top_bar_bgLayout);
	}

	@Override
	protected void init() {
		titleTv.setText("");
		// "showTitle" defaults to true, so the counter is hidden only when the caller passes
		// false.
		if (getIntent().getBooleanExtra("showTitle", true)) {
			titleTv.setVisibility(View.VISIBLE);
		} else {
			titleTv.setVisibility(View.INVISIBLE);
		}
		delBtn.setImageResource(R.drawable.del_btn_bg);
		delBtn.setVisibility(View.INVISIBLE);
		imgList = getIntent().getStringArrayListExtra("KEY_IMGLIST");
		isEdit = getIntent().getBooleanExtra("isEdit", false);
		position = getIntent().getIntExtra("position", 0);
		// Both fades last 300 ms and keep their final alpha through fillAfter. The listener then
		// sets the bar's real visibility in onAnimationEnd.
		showAnim = new AlphaAnimation(0f, 1f);
		hideAnim = new AlphaAnimation(1f, 0f);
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
		// An adapter is created only for a non-empty list; otherwise the pager gets none. For
		// example, position 2 with 5 images shows "3/5".
		if (imgList != null && imgList.size() > 0) {
			titleTv.setText((position +1)+ "/" + imgList.size());
			adapter = new ScanNetAdapter<String>(imgList, true);
		}

		if (adapter != null) {
			adapter.setOnIClickListener(this);
			vp.setAdapter(adapter);
			vp.setCurrentItem(position);
		}

		vp.setOnPageChangeListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_bar_backBtn:
			Intent intentBack = new Intent();
			if (imgList != null) {
				// The cast relies on the list being an ArrayList, which getStringArrayListExtra
				// returns.
				intentBack.putStringArrayListExtra("KEY_IMGLIST", (ArrayList<String>) imgList);
				setResult(RESULT_OK, intentBack);
			} else {
				setResult(RESULT_CANCELED, intentBack);
			}
			back();
			break;
		case R.id.top_bar_rightBtn:
			delPic();
			break;
		default:
			break;
		}
	}

	/** 删除图片 */
	private void delPic() {
		if (imgList != null && imgList.size() > 0) {
			// This uses the int overload of remove, so it removes by index, not by value.
			imgList.remove(position);	
			// Removing the last remaining image closes the viewer with RESULT_CANCELED and no list
			// extra.
			if(imgList.size() <= 0){
				setResult(RESULT_CANCELED);
				finish();
				overridePendingTransition(R.anim.activity_exit_in_anim, R.anim.activity_exit_out_anim);
			}				
		}
		adapter.notifyDataSetChanged();
		// This keeps the index in range after deleting the final page. With 4 images at position
		// 3, the count drops to 3, position becomes 2, and the title reads "3/3".
		if(position >= adapter.getCount()){
			position--;
		}
		titleTv.setText((position+1) + "/" + adapter.getCount());
	}

	@Override
	public void onBackPressed() {
		Intent intent = new Intent();
		if (imgList != null) {
			// This returns the same result as the top-bar back button.
			intent.putStringArrayListExtra("KEY_IMGLIST", (ArrayList<String>) imgList);
			setResult(RESULT_OK, intent);
		} else {
			setResult(RESULT_CANCELED, intent);
		}
		finish();
		overridePendingTransition(R.anim.activity_exit_in_anim, R.anim.activity_exit_out_anim);
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int position) {
		this.position = position;
		// The pager reports a zero-based index, so 1 is added for the counter.
		titleTv.setText((position+1) + "/" + adapter.getCount());
	}

	@Override
	public void onAnimationEnd(Animation anim) {
		// Both animations share this listener, so the one that ended is told apart by reference.
		if (anim == hideAnim) {
			topLayout.setVisibility(View.GONE);
		} else if (anim == showAnim) {
			topLayout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}

	@Override
	public void onAnimationStart(Animation animation) {

	}

	@Override
	public void onClick(View view, String url) {
		Intent intent = new Intent();
		if (imgList != null) {
			intent.putStringArrayListExtra("KEY_IMGLIST", (ArrayList<String>) imgList);
			setResult(RESULT_OK, intent);
		} else {
			setResult(RESULT_CANCELED, intent);
		}
		finish();
		overridePendingTransition(R.anim.activity_exit_in_anim, R.anim.activity_exit_out_anim);
		
		// The bar fades out if it is showing and fades in otherwise.
		if (topLayout.getVisibility() == View.VISIBLE) {
			topLayout.startAnimation(hideAnim);
		} else {
			topLayout.startAnimation(showAnim);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// This pairs with MobclickAgent.onPause so analytics can track the time spent on this
		// screen.
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
