/*
 * Lets the user pick filter labels grouped by category and hands the choice back to the caller as
 * a FilterInfoBean. The categories live in the static filterDataList, taken from the intent's
 * "fiBean" extra or, when that leaves it empty, fetched from "xz/searchparam". When
 * SecondHand_ListAct2.isShouldComparator is set, labels whose values are already in
 * SecondHand_ListAct2.REQUEST_KEY_MAP are marked selected. Each category gets its own
 * FilterFragment, swapped with hide and show as the user taps the left list. Done rewrites
 * REQUEST_KEY_MAP from the selected labels, and clear unselects everything, empties that map and
 * broadcasts a clean action.
 */
package com.MIRIVO.sphhd;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.MIRIVO.sphhd.adapter.FilterLeftAdapter;
import com.MIRIVO.sphhd.bean.BaseParamBean;
import com.MIRIVO.sphhd.bean.FilterBean;
import com.MIRIVO.sphhd.bean.FilterCellBean;
import com.MIRIVO.sphhd.bean.FilterInfoBean;
import com.MIRIVO.sphhd.fragment.FilterFragment;
import com.MIRIVO.sphhd.listener.OnNetResultListenerV170;
import com.MIRIVO.sphhd.net.NetControllerV171;
import com.MIRIVO.sphhd.reporterror.ExitAppUtils;
import com.MIRIVO.sphhd.util.SToast;
import com.MIRIVO.sphhd.util.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FilterActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener,OnNetResultListenerV170{
	private ImageButton backBtn;
	private Button rightBtn;
	private TextView titleTv;
	private ListView leftLv;
	private FilterLeftAdapter leftAdapter;
	private Button okBtn;
	
	/**
	 * Index of the category whose fragment is visible; onItemClick hides fragments.get(position)
	 * before showing the tapped one, so it must track the shown fragment.
	 */
	private int position = 0;
	private List<FilterFragment> fragments;
	
	private FragmentManager fManager;
	private FragmentTransaction fTransaction;
	/**
	 * Static and shared across instances; onDestroy sets it back to null so the next screen starts
	 * again from the intent or the network.
	 */
	public static ArrayList<FilterBean> filterDataList = null;
	private NetControllerV171 mNetController;
	private RelativeLayout netErrLayout;
	private TextView netErrTv;
	
	/**
	 * success and errMsg carry the outcome of onNetResult to onNetComplete and are reset after
	 * each request.
	 */
	private boolean success;
	private String errMsg;
	
	private final int FLAG_SAVE_FILTER = 0x123;
	private final int FLAG_COMPARATOR_DATA = 0x124;
	
	/**
	 * Set by the clear button. Once true, leaving by back returns the cleared list as RESULT_OK
	 * instead of closing with no result set here.
	 */
	private boolean isClear = false;

	@Override
	protected void setContentView() {
		setContentView(R.layout.activity_filter);

		ExitAppUtils.getInstance().addActivity(this);

		if (mNetController == null) {
			mNetController = new NetControllerV171();
		}
	}

	@Override
	protected void findView() {
		backBtn = (ImageButton) findViewById(R.id.top_bar_backBtn);
		findViewById(R.id.top_bar_rightBtn).setVisibility(View.INVISIBLE);
		rightBtn = (Button) findViewById(R.id.top_bar_rightTextBtn);
		titleTv = (TextView) findViewById(R.id.top_bar_titleTv);

		leftLv = (ListView) findViewById(R.id.activity_filter_leftList);
		okBtn = (Button) findViewById(R.id.activity_filter_okBtn);
		netErrLayout = (RelativeLayout) findViewById(R.id.activity_filter_netErrLayout);
		// The error text view is looked up inside the error layout.
		netErrTv = (TextView) findViewById(R.id.activity_filter_netErrLayout).findViewById(R.id.net_err_textview);
	}

	@Override
	protected void init() {
		if(getIntent().getSerializableExtra("fiBean") != null){
			FilterInfoBean tmpBean = (FilterInfoBean)getIntent().getSerializableExtra("fiBean");
			filterDataList = tmpBean.getResult();
		}
		
		fManager = getSupportFragmentManager();

		backBtn.setImageResource(R.drawable.login_close);
		rightBtn.setVisibility(View.VISIBLE);
		titleTv.setText("筛选");
		rightBtn.setText("清空");
		netErrLayout.setVisibility(View.GONE);
		
		backBtn.setOnClickListener(this);
		rightBtn.setOnClickListener(this);
		okBtn.setOnClickListener(this);
		leftLv.setOnItemClickListener(this);
		netErrLayout.setOnClickListener(this);
		
		// With no data, the categories are fetched and onNetComplete builds the screen. With data,
		// matching first runs on a worker thread when isShouldComparator is set; otherwise the
		// screen is built right away.
		if (filterDataList == null || filterDataList.isEmpty()) {
			ViewUtils.showLoadingDialog(this, true);
			mNetController.requestNet(false, "xz/searchparam", null, null, this, false, false, 0, null);
		}else{
			if(SecondHand_ListAct2.isShouldComparator){
				ViewUtils.showLoadingDialog(this, true);
				new Thread(new Runnable() {
					
					@Override
					public void run() {
						// 对数据进行匹配
						comparatorData();
						handler.sendEmptyMessage(FLAG_COMPARATOR_DATA);
					}
				}).start();
			}else{
				// One fragment is made per left-list row, and each gets its row index as the "key"
				// argument. The loop reads filterDataList.get(i), so the adapter's count must not
				// exceed the list's size. The category flagged isSel is put into the container
				// with replace; if several are flagged, the last one ends up shown and stored in
				// position.
				leftAdapter = new FilterLeftAdapter();
				leftLv.setAdapter(leftAdapter);
				fragments = new ArrayList<FilterFragment>();
				for (int i = 0; i < leftAdapter.getCount(); i++) {
					FilterFragment fragment = new FilterFragment();
					Bundle bundle = new Bundle();
					bundle.putInt("key", i);
					fragment.setArguments(bundle);
					fragments.add(fragment);
					if(filterDataList.get(i).isSel()){
						position = i;
						SwitchFragment(fragment);
					}
				}
			}
		}
	}
	
	/**
	 * Applies the worker threads' results on the UI thread. SAVE returns the list under "fiBean"
	 * with RESULT_OK and finishes, adding no extra when the list is null. COMPARATOR builds the
	 * list and fragments the same way init does.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.what == FLAG_SAVE_FILTER){
				ViewUtils.dismissLoadingDialog(FilterActivity.this);
				Intent intent = new Intent();
				if(filterDataList != null){
					FilterInfoBean fiBean = new FilterInfoBean(filterDataList);
					intent.putExtra("fiBean", fiBean);
				}
				FilterActivity.this.setResult(RESULT_OK, intent);
				FilterActivity.this.finish();
			}else if(msg.what == FLAG_COMPARATOR_DATA){
				ViewUtils.dismissLoadingDialog(FilterActivity.this);
				leftAdapter = new FilterLeftAdapter();
				leftLv.setAdapter(leftAdapter);
				fragments = new ArrayList<FilterFragment>();
				for (int i = 0; i < leftAdapter.getCount(); i++) {
					FilterFragment fragment = new FilterFragment();
					Bundle bundle = new Bundle();
					bundle.putInt("key", i);
					fragment.setArguments(bundle);
					fragments.add(fragment);
					if(filterDataList.get(i).isSel()){
						position = i;
						SwitchFragment(fragment);
					}
				}
			}
		};
	};
	
	/**
	 * 进行数据对比并且给labels赋值
	 */
	private void comparatorData(){
		// For each category whose keyName is in the map, each requested value selects the first
		// label with an equal value, and labels with a null value are skipped. For example, a map
		// entry of color → [red, blue] over labels red, green, blue marks red and blue. Nothing is
		// unselected here, so earlier selections remain.
		if(SecondHand_ListAct2.REQUEST_KEY_MAP != null && SecondHand_ListAct2.REQUEST_KEY_MAP.size() > 0){
			for (FilterBean fBean : filterDataList) {
				if(SecondHand_ListAct2.REQUEST_KEY_MAP.containsKey(fBean.getKeyName())){
					ArrayList<FilterCellBean> tmpvalue = fBean.getLabels();
					ArrayList<String> requestMapValue = SecondHand_ListAct2.REQUEST_KEY_MAP.get(fBean.getKeyName());
					for (String requestValue : requestMapValue) {
						for (FilterCellBean fcBean : tmpvalue) {
							if(fcBean.getValue() == null)continue;
							if(fcBean.getValue().equals(requestValue)){
								fcBean.setSel(true);
								break;
							}
						}
					}
				}
			}
		}
	}
	
	/**
	 * 清空所有筛选条件并返回结果
	 */
	private void cleanDataBack(){
		if(filterDataList != null){
			for (FilterBean fBean : filterDataList) {
				if(fBean.getLabels() != null){
					for (FilterCellBean bean : fBean.getLabels()) {
						bean.setSel(false);
					}
				}
			}
		}
		
		Intent intent = new Intent();
		intent.putExtra("fiBean", new FilterInfoBean(filterDataList));
		FilterActivity.this.setResult(RESULT_OK, intent);
		FilterActivity.this.finish();
	}

	@Override
	public void onBackPressed() {
		// After a clear, back returns the cleared data so the caller sees the reset.
		if(isClear){
			cleanDataBack();
		}else{
			super.onBackPressed();
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_bar_backBtn:
			if(isClear){
				cleanDataBack();
			}else{
				super.onBackPressed();
			}
			break;
		case R.id.top_bar_rightTextBtn:
			// 清除所有筛选条件
			isClear = true;
			if(filterDataList != null){
				for (FilterBean fBean : filterDataList) {
					if(fBean.getLabels() != null){
						for (FilterCellBean fcb : fBean.getLabels()) {
							fcb.setSel(false);
						}
					}
				}
			}
			
			if(SecondHand_ListAct2.REQUEST_KEY_MAP != null)SecondHand_ListAct2.REQUEST_KEY_MAP.clear();
			// 发送清空筛选条件的广播
			android.content.Intent cleanIntent = new android.content.Intent("com.MIRIVO.sphhd.action.clean");
			FilterActivity.this.sendBroadcast(cleanIntent);
			break;
		case R.id.activity_filter_okBtn:
			// 点完成，保存筛选数据并返回
			ViewUtils.showLoadingDialog(this, true);
			// saveFilterArg runs off the UI thread while the loading dialog is shown, and the
			// handler then returns the result.
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					saveFilterArg();
					handler.sendEmptyMessage(FLAG_SAVE_FILTER);
				}
			}).start();
			break;
		case R.id.activity_filter_netErrLayout:
			// Tapping the error layout hides it and repeats the category request.
			netErrLayout.setVisibility(View.GONE);
			ViewUtils.showLoadingDialog(this, true);
			mNetController.requestNet(false, "xz/searchparam", null, null, this, false, false, 0, null);
			break;
		default:
			break;
		}
	}
	
	private void saveFilterArg(){
		// The shared map is created or emptied, then refilled. Each category with a label list
		// gets an entry mapping its keyName to the values of its selected labels, which may be an
		// empty list; categories with null labels get none. For example, labels A (selected), B, C
		// (selected) give [A, C]. If filterDataList is null, the map is left empty.
		if(SecondHand_ListAct2.REQUEST_KEY_MAP == null){
			SecondHand_ListAct2.REQUEST_KEY_MAP = new HashMap<String, ArrayList<String>>();
		}else{
			SecondHand_ListAct2.REQUEST_KEY_MAP.clear();
		}
		if(filterDataList == null)return;
		for (FilterBean fBean : filterDataList) {
			ArrayList<String> argList = new ArrayList<String>();
			if(fBean.getLabels() != null){
				for (FilterCellBean fcBean : fBean.getLabels()) {
					if(fcBean.isSel()){
						argList.add(fcBean.getValue());
					}
				}
				SecondHand_ListAct2.REQUEST_KEY_MAP.put(fBean.getKeyName(), argList);
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The parameter shadows the field: this.position is the fragment being hidden and position
		// is the tapped row. SwitchFragment also updates the field, which is then set again
		// afterwards.
		leftAdapter.changeItemSelect(position);
		SwitchFragment(fragments.get(this.position), fragments.get(position));
		this.position = position;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ExitAppUtils.getInstance().delActivity(this);
		// Cancels any pending request and drops the static list so a later instance does not reuse
		// it.
		if (mNetController != null) {
			mNetController.cancelTask();
		}
		filterDataList = null;
	}

	@Override
	public void onLoadCache(Object obj) {
		
	}
	@Override
	public void onNetResult(BaseParamBean baseBean,int flag) {
		// Code 0 means success. The first category is flagged selected, which also makes it the
		// highlighted one, and stored request values are matched when isShouldComparator is set.
		// Any other code keeps the server message for onNetComplete.
		if (baseBean.getCode() == 0) {
			success = true;
			FilterInfoBean fiBean = NetControllerV171.parseJsonToObj(baseBean.getData(), FilterInfoBean.class);
			if (fiBean != null) {
				filterDataList = fiBean.getResult();
				if(filterDataList != null && filterDataList.size() > 0){
					filterDataList.get(0).setSel(true);
				}
				if(SecondHand_ListAct2.isShouldComparator){
					comparatorData();
				}
			}
		}else{
			success = false;
			errMsg = baseBean.getMsg();
		}
	}
	@Override
	public void onNetComplete(boolean isNeedSaveCache,int flag) {
		ViewUtils.dismissLoadingDialog(this);
		// On success the fragments are rebuilt with the first one shown. On failure the message is
		// toasted, and the error layout is shown only when there is no category list to fall back
		// on.
		if (success) {
			if (filterDataList != null) {
				leftAdapter = new FilterLeftAdapter();
				leftLv.setAdapter(leftAdapter);
				fragments = new ArrayList<FilterFragment>();
				for (int i = 0; i < leftAdapter.getCount(); i++) {
					FilterFragment fragment = new FilterFragment();
					Bundle bundle = new Bundle();
					bundle.putInt("key", i);
					fragment.setArguments(bundle);
					fragments.add(fragment);
					if (i == 0) {
						SwitchFragment(fragment);
					}
				}
			}
		}else{
			SToast.showToast(errMsg, this);
			if(filterDataList == null || filterDataList.size() <= 0){
				netErrLayout.setVisibility(View.VISIBLE);
				netErrTv.setText(errMsg);
			}
		}

		// Reset so the next request counts as failed unless onNetResult reports success.
		success = false;
		errMsg = null;
	}

	/**
	 * 切换Fragment界面
	 * 
	 * @param fromF
	 * @param toF
	 */
	public void SwitchFragment(Fragment fromF, Fragment toF) {
		// Nothing happens when either fragment is null or both are the same. Otherwise the old one
		// is hidden, and the new one is either added to the container on first use or just shown,
		// so each fragment keeps its state between switches.
		System.gc();
		if (fromF == null || toF == null) {
		} else if (fromF != toF) {
			fTransaction = fManager.beginTransaction();

			if (!toF.isAdded()) {
				fTransaction.hide(fromF)
						.add(R.id.activity_filter_container, toF).show(toF)
						.commit();
			} else if (toF.isAdded()) {
				fTransaction.hide(fromF);
				fTransaction.show(toF);
				fTransaction.commit();
			}
			position = fragments.indexOf(toF);
		}
	}

	public void SwitchFragment(Fragment firstF) {
		if (firstF != null) {
			// Used for the first fragment; replace removes whatever the container held before this
			// one is added.
			fTransaction = fManager.beginTransaction();
			fTransaction.replace(R.id.activity_filter_container, firstF)
					.commit();
		}
	}
}
