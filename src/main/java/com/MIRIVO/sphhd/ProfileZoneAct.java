/*
 * Hosts a profile screen with two tabs that switch between two ProfileZoneFragment instances,
 * built with true and false, inside R.id.fragment. init places the first fragment; each tab click
 * then hides the current fragment and adds or shows the target, while an underline marks the
 * active tab. Fragment_Flag holds the index of the fragment currently shown, and it must be
 * updated after each switch. Resume and pause are forwarded to the analytics agent, and the
 * activity is registered with and removed from ExitAppUtils.
 */
package com.MIRIVO.sphhd;

import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.MIRIVO.sphhd.fragment.ProfileZoneFragment;
import com.MIRIVO.sphhd.reporterror.ExitAppUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class ProfileZoneAct extends SuperMainActivity implements
		View.OnClickListener {
	private FragmentManager fManager;
	private FragmentTransaction fTransaction;
	private RelativeLayout sendGoodsLayout, buyGoodsLayout;
	private Button sendGoodsBtn, buyGoodsBtn;
	private TextView nickNameTv;// 昵称
	private ImageView avatarIv;// 头像
	private List<Fragment> fragments;
	private LinearLayout[] lines;
	/**
	 * The order matches the tab indexes used by changeColor and onClick: 0 for sending goods and 1
	 * for buying goods.
	 */
	private int[] linesIds = { R.id.activity_profile_zone_sendGoodsLine,
			R.id.activity_profile_zone_buyGoodsLine };
	/**
	 * Index in fragments of the fragment now visible, used as the "from" side of the next switch.
	 */
	private int Fragment_Flag = 0;

	@Override
	protected void setContentView() {
		setContentView(R.layout.activity_profile_zone);
		ExitAppUtils.getInstance().addActivity(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ExitAppUtils.getInstance().delActivity(this);
	}

	@Override
	protected void findView() {
		avatarIv = (ImageView) findViewById(R.id.activity_profile_zone_avatarIv);
		nickNameTv = (TextView) findViewById(R.id.activity_profile_zone_nameTv);
		sendGoodsLayout = (RelativeLayout) findViewById(R.id.activity_profile_zone_sendGoodsLayout);// 发货信息
		buyGoodsLayout = (RelativeLayout) findViewById(R.id.activity_profile_zone_buyGoodsLayout);// 买货信息
		sendGoodsBtn = (Button) findViewById(R.id.activity_profile_zone_sendGoodsBtn);
		buyGoodsBtn = (Button) findViewById(R.id.activity_profile_zone_buyGoodsBtn);
		lines = new LinearLayout[linesIds.length];
		for (int i = 0; i < linesIds.length; i++) {
			lines[i] = (LinearLayout) findViewById(linesIds[i]);
		}
	}

	@Override
	protected void init() {
		sendGoodsLayout.setOnClickListener(this);
		buyGoodsLayout.setOnClickListener(this);
		fManager = getSupportFragmentManager();
		fragments = new ArrayList<Fragment>();
		// Index 0 is built with true and index 1 with false, and onClick relies on this order.
		fragments.add(new ProfileZoneFragment(true));
		fragments.add(new ProfileZoneFragment(false));
		SwitchFragment(fragments.get(0));
	}

	// 第一次加载fragment
	public void SwitchFragment(Fragment first_f) {
		if (first_f != null) {
			// Used only for the first fragment: replace puts it into the container without hiding
			// anything.
			fTransaction = fManager.beginTransaction();
			fTransaction.replace(R.id.fragment, first_f).commit();
		}
	}

	/* 切换fragment */
	public void SwitchFragment(Fragment from_f, Fragment to_f) {
		if (from_f != null && to_f != null) {
			// Clicking the tab that is already active does nothing; otherwise the target is added
			// on its first visit and simply shown after that, so each fragment keeps its state.
			if (from_f != to_f) {
				fTransaction = fManager.beginTransaction();
				if (!to_f.isAdded())
					fTransaction.hide(from_f).add(R.id.fragment, to_f).commit();
				else
					fTransaction.hide(from_f).show(to_f).commit();
			}
		}
	}

	private void changeColor(int position) {
		for (int i = 0; i < linesIds.length; i++) {
			if (i == position) {
				// Only the selected tab gets an opaque black underline; the other gets a fully
				// transparent colour, so its line stays in the layout but cannot be seen.
				lines[i].setBackgroundColor(Color.parseColor("#000000"));
			} else {
				lines[i].setBackgroundColor(Color.parseColor("#00000000"));
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_profile_zone_sendGoodsLayout:// 卖货信息
			changeColor(0);
			// The switch reads the old Fragment_Flag before it is overwritten, so the fragment
			// that was showing is the one hidden.
			SwitchFragment(fragments.get(Fragment_Flag), fragments.get(0));
			Fragment_Flag = 0;
			break;
		case R.id.activity_profile_zone_buyGoodsLayout:// 买货信息
			changeColor(1);
			SwitchFragment(fragments.get(Fragment_Flag), fragments.get(1));
			Fragment_Flag = 1;
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
