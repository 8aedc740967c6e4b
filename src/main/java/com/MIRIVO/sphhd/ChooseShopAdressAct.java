/*
 * Shows the user's stores, loaded by the "store/list" request, in a pull-to-refresh list and
 * returns the tapped store's address, id and phone to the caller under result code SHOPADRESS.
 * When the user is logged out, it opens the login screen and requests the list again in onResume
 * once login succeeds. Network callbacks come in two steps: onNetResult records the outcome in
 * isSucc, errMsg and list, then onNetComplete switches between the list and an error frame whose
 * tap retries the request.
 */
package com.MIRIVO.sphhd;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.MIRIVO.sphhd.adapter.ChooseShopAdapter;
import com.MIRIVO.sphhd.bean.BaseParamBean;
import com.MIRIVO.sphhd.bean.ChooseShopBean;
import com.MIRIVO.sphhd.bean.ChooseShopInfoBean;
import com.MIRIVO.sphhd.listener.OnNetResultListenerV170;
import com.MIRIVO.sphhd.net.NetControllerV171;
import com.MIRIVO.sphhd.reporterror.ExitAppUtils;
import com.MIRIVO.sphhd.util.PreferenceUtils;
import com.MIRIVO.sphhd.util.ViewUtils;
import com.MIRIVO.sphhd.widget.pulltorefresh.PullToRefreshBase;
import com.MIRIVO.sphhd.widget.pulltorefresh.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择门店地址
 * 
 */
public class ChooseShopAdressAct extends BaseTouchBackActivity implements AdapterView.OnItemClickListener,
		View.OnClickListener, OnNetResultListenerV170 {
	/**
	 * Result code passed to setResult in place of RESULT_OK; callers must test for this value.
	 */
	public static final int SHOPADRESS = 2;

	private ChooseShopAdapter adapter;
	private ImageButton backBtn;

	private ImageButton rightBtn;
	private TextView title;
	private PullToRefreshListView listView;

	private boolean isSucc;
	private String errMsg;

	private RelativeLayout frame;
	private TextView errText;
	private ImageView errImg;

	private NetControllerV171 mNetController;
	private Intent intent;

	/**
	 * Request tag passed to requestNet, which hands it back to both callbacks.
	 */
	private int FLAG = 291;
	private boolean result = false;
	/**
	 * Set when the login screen was opened, so that onResume retries the request exactly once
	 * after login.
	 */
	private boolean waitingLogin = false;
	private List<ChooseShopBean> list;

	@Override
	protected void setContentView() {
		setContentView(R.layout.choose_shop_adress);
		ExitAppUtils.getInstance().addActivity(this);

		// Created only if absent; onDestroy cancels its task.
		if (mNetController == null) {

			mNetController = new NetControllerV171();
		}
	}

	@Override
	protected void findView() {
		listView = (PullToRefreshListView) findViewById(R.id.choose_shop_adress_listView);
		backBtn = (ImageButton) findViewById(R.id.top_bar_backBtn);
		rightBtn = (ImageButton) findViewById(R.id.top_bar_rightBtn);
		title = (TextView) findViewById(R.id.top_bar_titleTv);
		frame = (RelativeLayout) findViewById(R.id.net_err);
		errText = (TextView) findViewById(R.id.net_err_textview);
		errImg = (ImageView) findViewById(R.id.net_err_imageView);

	}

	@Override
	protected void init() {
		// A placeholder adapter; onNetComplete replaces it with one built from the loaded list.
		adapter = new ChooseShopAdapter();
		listView.setAdapter(adapter);
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.setRefreshing(true);
		list = new ArrayList<ChooseShopBean>();
		backBtn.setOnClickListener(this);
		rightBtn.setVisibility(View.INVISIBLE);
		title.setText("选择地址");
		listView.setOnItemClickListener(this);
		getshopInfo();
		intent = getIntent();
		result = intent.getBooleanExtra("result", false);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ExitAppUtils.getInstance().delActivity(this);
		if (mNetController != null) {
			mNetController.cancelTask();
		}
	}

	/**
	 * Shows the frame with its error parts hidden as a loading state until onNetComplete decides
	 * which view to show.
	 */
	public void getshopInfo() {
		ViewUtils.showLoadingDialog(this, true);
		listView.setVisibility(View.GONE);
		frame.setVisibility(View.VISIBLE);
		errImg.setVisibility(View.GONE);
		errText.setVisibility(View.GONE);
		// When logged out no request is sent; the list is requested on resume once logged in.
		if (PreferenceUtils.isLogin(this)) {

			mNetController.requestNet(true, "store/list", null, null, this, false, false, FLAG, null);
		} else {
			ViewUtils.dismissLoadingDialog(this);
			waitingLogin = true;
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.activity_open_in_anim, android.R.anim.fade_out);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (list != null) {
			if (result) {

				// Subtracts one from the tapped position, so position 1 maps to list index 0; both
				// branches send the same three extras.
				setResult(SHOPADRESS,
						new Intent().putExtra("shop_address", list.get(position - 1).getDepartmentAddress())
							.putExtra("shop_id", list.get(position - 1).getDepartmentId())
							.putExtra("phone", list.get(position - 1).getDepartmentPhone()));
			} else {
				setResult(SHOPADRESS,
						new Intent().putExtra("shop_address", list.get(position - 1).getDepartmentAddress())
							.putExtra("shop_id", list.get(position - 1).getDepartmentId())
							.putExtra("phone", list.get(position - 1).getDepartmentPhone()));
			}
			finish();
			overridePendingTransition(R.anim.activity_exit_in_anim, R.anim.activity_exit_out_anim);
		}

	}

	@Override
	public void onLoadCache(Object obj) {

	}

	@Override
	public void onNetResult(BaseParamBean baseBean, int flag) {
		// Code 0 means success; if parsing yields null, the previous list is kept.
		if (baseBean.getCode() == 0) {
			isSucc = true;
			ChooseShopInfoBean csiBean = NetControllerV171.parseJsonToObj(baseBean.getData(),
					ChooseShopInfoBean.class);
			if (csiBean != null) {
				list = csiBean.getResult();

			}
		} else {
			isSucc = false;
			errMsg = baseBean.getMsg();
		}

	}

	@Override
	public void onNetComplete(boolean isNeedSaveCache, int flag) {
		// Runs after onNetResult, so isSucc, errMsg and list are already set for this request.
		ViewUtils.dismissLoadingDialog(this);
		if (isSucc) {
			listView.setVisibility(View.VISIBLE);
			frame.setVisibility(View.GONE);
			listView.onRefreshComplete();
			adapter = new ChooseShopAdapter(this, list);
			listView.setAdapter(adapter);

		} else {
			listView.setVisibility(View.GONE);
			frame.setVisibility(View.VISIBLE);
			errImg.setVisibility(View.VISIBLE);
			errText.setVisibility(View.VISIBLE);

			if (errMsg != null) {
				errText.setText(errMsg);
			}
			// Tapping the error frame sends the request again through getshopInfo.
			frame.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					getshopInfo();
				}
			});
		}

	}

	@Override
	public void onClick(View v) {
		// Only the back button is registered with this listener.
		back();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Retries only if login was requested by getshopInfo and the user is now logged in.
		if (waitingLogin && PreferenceUtils.isLogin(this)) {
			waitingLogin = false;
			getshopInfo();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Analytics page tracking is paired with onResume.
		MobclickAgent.onPause(this);
	}

}
