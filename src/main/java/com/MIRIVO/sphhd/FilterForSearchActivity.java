/*
 * Shows a two-pane search filter screen: a left list of filter categories, and a container that
 * shows one FilterFragment per category. The filter data comes from the "fiBean" intent extra, or
 * from the "xz/searchparam" request when that extra is missing or empty, and it is held in the
 * static filterDataList. When SearchFilterResultAct.isShouldComparator is set, labels are marked
 * selected against SearchFilterResultAct.REQUEST_KEY_MAP before the list is built. Confirming
 * copies the selections back into that map on a worker thread, then the handler returns them as a
 * FilterInfoBean result. Clearing unselects everything, empties the map and sends a clean
 * broadcast.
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

/**
 * <p>Title:搜索筛选界面</p>
 */
public class FilterForSearchActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
		OnNetResultListenerV170 {
	// 顶部条
	private ImageButton backBtn; // 返回按钮
	private Button rightBtn; // 右按钮
	private TextView titleTv; //标题
	// 渲染控件
	private ListView leftLv;
	private Button okBtn;
	private RelativeLayout netErrLayout;// 网络错误布局
	private TextView netErrTv;
	// 筛选数据
	private FilterLeftAdapter leftAdapter;// 筛选左侧适配
	private List<FilterFragment> fragments;// fragment数组
	/**
	 * Static, so it is shared by every instance; onDestroy sets it back to null, so the next
	 * screen that opens without an extra fetches from the network again.
	 */
	public static ArrayList<FilterBean> filterDataList = null; // 筛选列表数据
	// fragment管理
	private FragmentManager fManager;
	private FragmentTransaction fTransaction;
	/**
	 * Index of the fragment now shown; onItemClick hides fragments.get(position) before it shows
	 * the tapped one.
	 */
	private int position = 0;
	// 网络交互
	private NetControllerV171 mNetController;
	/**
	 * Set in onNetResult and read in onNetComplete, which resets it, and errMsg, after each
	 * response.
	 */
	private boolean success; //后台返回Code状态，业务处理
	private String errMsg; //错误信息，如果获取数据失败，展示数据
	/**
	 * Handler message codes: this one finishes with the saved result, and FLAG_COMPARATOR_DATA
	 * builds the list after comparing.
	 */
	private final int FLAG_SAVE_FILTER = 291; //把筛选参数数据转存意图中，发回主界面
	private final int FLAG_COMPARATOR_DATA = 292; //比较数据
	/**
	 * Set only by the clear button; after that, back runs cleanDataBack and returns the unselected
	 * data with RESULT_OK instead of a plain back.
	 */
	private boolean isClear = false;// 是否清空背景数据

	/* (non-Javadoc)
	 * @see com.MIRIVO.sphhd.BaseActivity#setContentView()
	 */
	@Override
	protected void setContentView() {
		setContentView(R.layout.activity_filter);
		ExitAppUtils.getInstance().addActivity(this);
		if (mNetController == null) {
			mNetController = new NetControllerV171();//网络交互类
		}
	}

	/* (non-Javadoc)
	 * @see com.MIRIVO.sphhd.BaseActivity#findView()
	 */
	@Override
	protected void findView() {
			backBtn = (ImageButton) findViewById(R.id.top_bar_backBtn);
			findViewById(R.id.top_bar_rightBtn).setVisibility(View.INVISIBLE);
			rightBtn = (Button) findViewById(R.id.top_bar_rightTextBtn);
			titleTv = (TextView) findViewById(R.id.top_bar_titleTv);
			leftLv = (ListView) findViewById(R.id.activity_filter_leftList);
			okBtn = (Button) findViewById(R.id.activity_filter_okBtn);
			netErrLayout = (RelativeLayout) findViewById(R.id.activity_filter_netErrLayout);
			// net_err_textview is looked up inside the error layout, not across the whole window.
			netErrTv = (TextView) findViewById(R.id.activity_filter_netErrLayout)
					.findViewById(R.id.net_err_textview);
	}

	/* (non-Javadoc)
	 * @see com.MIRIVO.sphhd.BaseActivity#init()
	 */
	@Override
	protected void init() {
		// 筛选数据
		if ((FilterInfoBean) getIntent().getSerializableExtra("fiBean") != null) {
			// The extra is read twice; a null or empty result list falls through to the network
			// request below.
			filterDataList = ((FilterInfoBean) getIntent().getSerializableExtra("fiBean"))
				.getResult();
		}

		fManager = getSupportFragmentManager();
		// 顶部条
		backBtn.setImageResource(R.drawable.login_close);
		rightBtn.setVisibility(View.VISIBLE);
		titleTv.setText("筛选");
		rightBtn.setText("清空");
		// 渲染请空
		netErrLayout.setVisibility(View.GONE);
		// 注册监听
		backBtn.setOnClickListener(this);
		rightBtn.setOnClickListener(this);
		okBtn.setOnClickListener(this);
		leftLv.setOnItemClickListener(this);
		netErrLayout.setOnClickListener(this);
		/**
		 * 判断：是否有数据，
		 * a. 如果有数据，则判断是否需要比较选择结果，
		 * 	如果需要比较，则展示数据的时候，设置最新的 Sel 标识位，若不需要即直接展示
		 * b. 如果没数据，无论是否需要比较，都直接去后台请求数据
		 */
		if (null != filterDataList && !filterDataList.isEmpty()) {
			// The comparison runs off the main thread; the handler's FLAG_COMPARATOR_DATA branch
			// then dismisses the dialog and builds the list on the main thread.
			if (SearchFilterResultAct.isShouldComparator) { // 如果需要比较，切换到子线程去操作
				ViewUtils.showLoadingDialog(this, true); //加载框
				new Thread(new Runnable() {
					public void run() {
						comparatorData(); //比较数据，设置Sel
						handler.sendEmptyMessage(FLAG_COMPARATOR_DATA);
					}
				}).start();
			}else { // 不需要比较，直接展示
				/* 筛选列表设置 */
				leftAdapter = new FilterLeftAdapter();
				leftLv.setAdapter(leftAdapter);
				fragments = new ArrayList<FilterFragment>();
				// One fragment per adapter row, each told its index under "key". The last category
				// with isSel true becomes the shown fragment and sets position; e.g. if only
				// category 2 is selected, position is 2. If none is selected, nothing is shown and
				// position stays 0.
				for (int i = 0; i < leftAdapter.getCount(); i++) {
					FilterFragment fragment = new FilterFragment();
					Bundle bundle = new Bundle();
					bundle.putInt("key", i);// 把当前i的值放进Bundle
					fragment.setArguments(bundle);// 把key 传进Fragment
					fragments.add(fragment);
					if (filterDataList.get(i).isSel()) {
						position = i;
						SwitchFragment(fragment); //设置
					}
				}
			}
		}else {
			// 获取筛选列表
			ViewUtils.showLoadingDialog(this, true);
			mNetController.requestNet(false, "xz/searchparam", null, null, this, false, false, 0, null);
		}
	}
	
	/**
	 * 比较数据，如果存在，则设置
	 */
	private void comparatorData() {
		// A null or empty map means there is nothing to match, so flags are left as they are.
		if (null == SearchFilterResultAct.REQUEST_KEY_MAP
				|| SearchFilterResultAct.REQUEST_KEY_MAP.size() <= 0) {
			return; //不需要比较
		}
		for (FilterBean fBean : filterDataList) {
			if (SearchFilterResultAct.REQUEST_KEY_MAP.containsKey(fBean.getKeyName())) {
				ArrayList<FilterCellBean> tmpvalue = fBean.getLabels(); //获取LableKey的集合
				ArrayList<String> requestMapValue = SearchFilterResultAct.REQUEST_KEY_MAP.get(fBean.getKeyName());
				// For each requested value, only the first label whose value equals it is marked.
				// E.g. requested ["a","c"] against labels a, b, c marks a and c. Comparison only
				// sets flags and never clears one.
				for (String requestValue : requestMapValue) { // 集合，循环比较
					for (FilterCellBean fcBean : tmpvalue) { 
						if (null != fcBean.getValue() && fcBean.getValue().equals(requestValue)) {
							fcBean.setSel(true);
							break;//跳出循环
						}
					}
				}
			}
		}
	}

	/**
	 * 清空并且返回回调按钮
	 */
	private void cleanDataBack() {
		// Unselects every label, then returns the list, which may be null, as the result and
		// closes.
		if (filterDataList != null) {
			for (FilterBean fBean : filterDataList) {
				if (null != fBean.getLabels()) {
					for (FilterCellBean bean : fBean.getLabels()) {
						bean.setSel(false);
					}
				}
			}
		}
		Intent intent = new Intent();
		intent.putExtra("fiBean", new FilterInfoBean(filterDataList));
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	public void onBackPressed() {
		if (isClear) {
			cleanDataBack(); // 执行清理数据操作
		}else {
			super.onBackPressed();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Tapping the error layout hides it and repeats the same filter request.
		case R.id.activity_filter_netErrLayout: //数据获取失败，点击屏幕，重新请求
			netErrLayout.setVisibility(View.GONE);
			ViewUtils.showLoadingDialog(this, true);
			// 获取筛选列表
			mNetController.requestNet(false, "xz/searchparam", null, null, this, false, false, 0, null);
			break;
		case R.id.activity_filter_okBtn: //确定按钮
			// saveFilterArg runs on a worker thread; FLAG_SAVE_FILTER makes the handler close with
			// the result.
			ViewUtils.showLoadingDialog(this, true); //子线程执行
			new Thread(new Runnable() {
				@Override
				public void run() {
					saveFilterArg();// 转存参数
					handler.sendEmptyMessage(FLAG_SAVE_FILTER);
				}
			}).start();
			break;
		case R.id.top_bar_backBtn: //返回按钮
			cleanDataBack();
			break;
		case R.id.top_bar_rightTextBtn: //清空按钮
			// Clearing keeps the screen open. It marks isClear, unselects every label, empties the
			// shared request map and broadcasts the clean action.
			isClear = true;
			if (null != filterDataList) {
				for (FilterBean fBean : filterDataList) {
					if (null != fBean.getLabels()) {
						for (FilterCellBean fcb : fBean.getLabels()) {
							fcb.setSel(false);
						}
					}
				}
			}
			if (null != SearchFilterResultAct.REQUEST_KEY_MAP) {
				SearchFilterResultAct.REQUEST_KEY_MAP.clear();
			}
			Intent cleanIntent = new Intent("com.MIRIVO.sphhd.action.clean");
			sendBroadcast(cleanIntent);
			break;
		}
	}

	/**
	 * 数据转化，跟JavaScript的字典数据一样
	 * key值：后台传入的参数字段
	 * value值：列表，因为有可能多选
	 */
	private void saveFilterArg() {
		// The shared map is reused and emptied rather than replaced once it exists.
		if (null == SearchFilterResultAct.REQUEST_KEY_MAP) {
			SearchFilterResultAct.REQUEST_KEY_MAP = new HashMap<String, ArrayList<String>>();
		}else {
			SearchFilterResultAct.REQUEST_KEY_MAP.clear();
		}
		if (null == filterDataList) {
			return; // 没有筛选数据
		}
		// Each category whose labels are non-null gets an entry, even an empty list; e.g. "price"
		// with labels 1 and 2 selected yields "price" -> ["1","2"]. Categories with null labels
		// get no entry.
		for (FilterBean fBean : filterDataList) {
			ArrayList<String> argList = new ArrayList<String>();//设置键
			if (null != fBean.getLabels()) {
				for (FilterCellBean fcBean : fBean.getLabels()) {
					if (fcBean.isSel()) {
						argList.add(fcBean.getValue()); //设置值，这意味着多选
					}
				}
				SearchFilterResultAct.REQUEST_KEY_MAP.put(fBean.getKeyName(), argList);//设置数据
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The parameter position shadows the field, so this.position still holds the old index
		// until the last line.
		leftAdapter.changeItemSelect(position);
		SwitchFragment(fragments.get(this.position),
				fragments.get(position));
		this.position = position;
	}
	
	//子线程传递消息，更新主界面UI
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			if (msg.what == FLAG_SAVE_FILTER) { //保存筛选参数
				ViewUtils.dismissLoadingDialog(FilterForSearchActivity.this);
				Intent intent = new Intent();
				// With no data the result intent carries no "fiBean" extra.
				if (null != filterDataList) {
					intent.putExtra("fiBean", new FilterInfoBean(filterDataList));
				}
				setResult(RESULT_OK, intent);
				finish();
			}else if (msg.what == FLAG_COMPARATOR_DATA) { //数据比较完毕
				ViewUtils.dismissLoadingDialog(FilterForSearchActivity.this);
				leftAdapter = new FilterLeftAdapter();
				leftLv.setAdapter(leftAdapter);
				fragments = new ArrayList<FilterFragment>();
				for (int i = 0; i < leftAdapter.getCount(); i++) {
					FilterFragment fragment = new FilterFragment();
					Bundle bundle = new Bundle();
					bundle.putInt("key", i);// 把当前i的值放进Bundle
					fragment.setArguments(bundle);// 把key 传进Fragment
					fragments.add(fragment);
					if (filterDataList.get(i).isSel()) {
						position = i;
						SwitchFragment(fragment); //设置
					}
				}
			}
		};
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ExitAppUtils.getInstance().delActivity(this);
		if (mNetController != null) {
			mNetController.cancelTask();
		}
		// Resets the shared static list.
		filterDataList = null;
	}

	@Override
	public void onLoadCache(Object obj) {

	}

	@Override
	public void onNetResult(BaseParamBean baseBean, int flag) {
		// On code 0 the data is parsed, and the first category is marked selected so onNetComplete
		// opens on it.
		if (baseBean.getCode() == 0) {
			success = true;
			FilterInfoBean fiBean = NetControllerV171.parseJsonToObj(baseBean.getData(), FilterInfoBean.class);
			if (null != fiBean) {
				filterDataList = fiBean.getResult();
				if (null != filterDataList && filterDataList.size() > 0) {
					filterDataList.get(0).setSel(true);
				}
				// 比较最新数据
				if (SearchFilterResultAct.isShouldComparator) {
					comparatorData();
				}
			}
		} else {
			success = false;
			errMsg = baseBean.getMsg();
		}
	}

	@Override
	public void onNetComplete(boolean isNeedSaveCache, int flag) {
		ViewUtils.dismissLoadingDialog(this);
		// On success the list is rebuilt and fragment 0 is shown by replace; position is not
		// changed here.
		if (success) { //获取到数据
			if (null != filterDataList) {
				/* 筛选列表设置 */
				leftAdapter = new FilterLeftAdapter();
				leftLv.setAdapter(leftAdapter);
				fragments = new ArrayList<FilterFragment>();
				for (int i = 0; i < leftAdapter.getCount(); i++) {
					FilterFragment fragment = new FilterFragment();
					Bundle bundle = new Bundle();
					bundle.putInt("key", i);// 把当前i的值放进Bundle
					fragment.setArguments(bundle);// 把key 传进Fragment
					fragments.add(fragment);
					if (i == 0) {
						SwitchFragment(fragment);
					}
				}
			}
		} else {
			//获取数据失败，显示错误布局，以便再次获取
			SToast.showToast(errMsg, this);
			// The error layout is shown only when there is no data to display; otherwise only the
			// toast appears.
			if(null == filterDataList || filterDataList.size() <= 0){//如果是有本地数据，无需进行这个赋值
				netErrLayout.setVisibility(View.VISIBLE);
				netErrTv.setText(errMsg);
			}
		}
		success = false;
		errMsg = null;
	}

	/**
	 * 切换Fragment
	 * 
	 * @param fromF
	 * @param toF
	 */
	public void SwitchFragment(Fragment fromF, Fragment toF) {

		System.gc();

		// No-op when either fragment is null or both are the same. The first visit adds toF to the
		// container, later visits only hide and show, so fragments already added stay alive.
		if (fromF != null && toF != null && fromF != toF) {
			fTransaction = fManager.beginTransaction();
			if (!toF.isAdded()) {
				fTransaction.hide(fromF).add(R.id.activity_filter_container, toF)
						.show(toF).commit();
			} else if (toF.isAdded()) {
				fTransaction.hide(fromF);
				fTransaction.show(toF);
				fTransaction.commit();
			}
			this.position = fragments.indexOf(toF);
		}
	}

	/**
	 * 切换Fragment
	 * 
	 * @param firstF
	 */
	public void SwitchFragment(Fragment firstF) {
		if (null != firstF) {
			fTransaction = fManager.beginTransaction();
			// replace drops whatever the container holds, so this is used only to set the first
			// visible fragment.
			fTransaction.replace(R.id.activity_filter_container, firstF).commit();
		}
	}
}
