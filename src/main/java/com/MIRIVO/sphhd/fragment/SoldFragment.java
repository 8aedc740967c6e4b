/*
 * Shows the user's sold listings as a pull-to-refresh list, loaded page by page from
 * "user/goods/list". Each pull calls request, and the flag it passes comes back through
 * onNetResult, which parses the page into fields, and then onNetComplete, which applies that page
 * to the adapter, the reminder header and the empty or error layout, and sets the next page. The
 * success, errorMsg and msgReminder fields carry the outcome from the first callback to the
 * second, and success and errorMsg are reset once it is applied. The adapter's click callback
 * opens SendGoodAct, and a RESULT_OK reply carrying a position refreshes only that row.
 */
package com.MIRIVO.sphhd.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.MIRIVO.sphhd.R;
import com.MIRIVO.sphhd.SendGoodAct;
import com.MIRIVO.sphhd.adapter.MyReleaseSaledAdapter;
import com.MIRIVO.sphhd.bean.BaseParamBean;
import com.MIRIVO.sphhd.bean.MyReleaseBean;
import com.MIRIVO.sphhd.bean.MyReleaseInfoBean;
import com.MIRIVO.sphhd.listener.IAdapterOnClickListener;
import com.MIRIVO.sphhd.listener.OnNetResultListenerV170;
import com.MIRIVO.sphhd.net.NetControllerV171;
import com.MIRIVO.sphhd.util.SToast;
import com.MIRIVO.sphhd.widget.pulltorefresh.PullToRefreshBase;
import com.MIRIVO.sphhd.widget.pulltorefresh.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 我的发布——已售
 */
public class SoldFragment extends Fragment implements
		PullToRefreshBase.OnRefreshListener2<ListView>, OnNetResultListenerV170,
		IAdapterOnClickListener, View.OnClickListener {

	private PullToRefreshListView lv;
	private LinearLayout headerLayout;

	private MyReleaseSaledAdapter adapter;

	// 存放商品数据
	private ArrayList<MyReleaseBean> data;

	// 记录总页数
	private int totalPage = 1;
	// 页面记录
	private int pageIndex = 1;

	// 加载成功标记
	private boolean success = false;
	// 错误信息
	private String errorMsg = null;

	// 网络请求
	private NetControllerV171 mNetController;

	/**
	 * These flags go out with requestNet and come back in onNetComplete, which uses them to tell a
	 * fresh first page (replace) from a further page (append).
	 */
	private static final int FLAG_PULL_DOWN = 0x123;
	private static final int FLAG_PULL_UP = 0x124;

	// 无网|网络错误
	private RelativeLayout netErrLayout;
	private ImageView netErrIv;
	private TextView netErrTv;
	
	// 暖心提示文案
	private String msgReminder = null;
	private TextView warmTv;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater
				.inflate(R.layout.my_release_fragment2, container, false);
		// 初始化网络请求控制器
		if (mNetController == null) {
			mNetController = new NetControllerV171();
		}

		findView(view);
		init();
		return view;
	}

	private void findView(View view) {
		lv = (PullToRefreshListView) view
				.findViewById(R.id.my_release_fragment_lv);
		headerLayout = (LinearLayout) view.findViewById(R.id.my_release_fragment_headLayout);
		// The reminder text view sits inside the header layout, so it is looked up through that
		// layout.
		warmTv = (TextView) view.findViewById(R.id.my_release_fragment_headLayout).findViewById(R.id.saled_layout_item_warmTv);

		netErrLayout = (RelativeLayout) view.findViewById(R.id.net_err);
		netErrIv = (ImageView) view.findViewById(R.id.net_err_imageView);
		netErrTv = (TextView) view.findViewById(R.id.net_err_textview);
	}

	private void init() {

		data = new ArrayList<MyReleaseBean>();
		adapter = new MyReleaseSaledAdapter(data, getActivity());
		adapter.setIAdapterOnClickListener(this);
		lv.setAdapter(adapter);
		lv.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
		lv.setOnRefreshListener(this);
		// init sends no request itself; it only puts the list into its refreshing state.
		lv.setRefreshing();
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

		request(FLAG_PULL_DOWN);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

		request(FLAG_PULL_UP);
	}

	/**
	 * 请求网络获取数据
	 * 
	 * @param flag
	 */
	private void request(int flag) {
		// A pull-down always restarts at page 1, while a pull-up sends whatever page onNetComplete
		// left in pageIndex.
		if (flag == FLAG_PULL_DOWN) {
			pageIndex = 1;
		}

		String[] key = mNetController.getStrArr("stateId", "pageIndex");
		// Values pair with the keys by position, so on the second page pageIndex is sent as "2".
		String[] values = mNetController.getStrArr("4", pageIndex + "");
		mNetController.requestNet(false, "user/goods/list", key, values, this,
				false, false, flag, null);
	}

	@Override
	public void onLoadCache(Object obj) {

	}

	@Override
	public void onNetResult(BaseParamBean baseBean, int flag) {
		if (baseBean.getCode() == 0) {
			success = true;
			// data is reset before parsing, so a body that parses to null yields an empty page
			// instead of the previous page's rows.
			data = new ArrayList<MyReleaseBean>();
			MyReleaseInfoBean mriBean = NetControllerV171.parseJsonToObj(baseBean.getData(),
					MyReleaseInfoBean.class);
			if (mriBean != null) {
				msgReminder = mriBean.getMsgReminder();
				data = mriBean.getResult();
				totalPage = mriBean.getTotalPage();
			}
		} else {
			success = false;
			// On failure data is left alone, because onNetComplete reads only errorMsg in that
			// case.
			errorMsg = baseBean.getMsg();
		}

	}

	@Override
	public void onNetComplete(boolean isNeedSaveCache, int flag) {

		// The refresh indicator is stopped before either outcome is handled.
		lv.onRefreshComplete();

		if (success) {
			switch (flag) {
			case FLAG_PULL_DOWN:
				// The header appears only on a first-page load with a non-empty reminder. Clearing
				// msgReminder after showing it keeps an old reminder from returning if a later
				// response parses to null.
				if (msgReminder == null || "".equals(msgReminder)) {
					headerLayout.setVisibility(View.GONE);
				} else {
					headerLayout.setVisibility(View.VISIBLE);
					warmTv.setText(msgReminder);
					msgReminder = null;
				}
				// refresh replaces the adapter's rows with this page, while addAll below appends
				// the page to the rows already shown.
				adapter.refresh(data, getActivity());
				break;
			case FLAG_PULL_UP:
				adapter.addAll(data, getActivity());
				break;
			}

			// The count is checked after this page is applied, so the empty layout appears only
			// when nothing at all is listed. Its click listener makes it a retry button handled in
			// onClick(View).
			if (adapter.getCount() <= 0) {
				// 当无数据时，加载数据为空界面
				netErrLayout.setVisibility(View.VISIBLE);
				netErrLayout.setOnClickListener(this);
				lv.setVisibility(View.GONE);
				netErrIv.setVisibility(View.VISIBLE);
				netErrIv.setImageResource(R.drawable.no_release_icon);
				netErrTv.setVisibility(View.VISIBLE);
				netErrTv.setText("还未发布闲置信息，家里的衣柜要炸了");
			}
		} else {
			SToast.showToast(errorMsg, getActivity());
			// Rows that are already listed stay on screen after a failed load; the error layout is
			// shown only when the list holds nothing.
			if (adapter.getCount() <= 0) {
				netErrLayout.setOnClickListener(this);
				netErrLayout.setVisibility(View.VISIBLE);
				lv.setVisibility(View.VISIBLE);
				netErrIv.setVisibility(View.VISIBLE);
				netErrIv.setImageResource(R.drawable.no_wlan_icon);
				netErrTv.setVisibility(View.VISIBLE);
				netErrTv.setText(errorMsg);
			}
		}
		// Paging advances here on every completion except a failed pull-up, which keeps its page
		// for the next pull-up. With totalPage 3 and pageIndex 1, pageIndex becomes 2 and pull-up
		// is enabled; once pageIndex reaches 3 only pull-down remains.
		if (totalPage > pageIndex) {
			if (success || flag != FLAG_PULL_UP) {
				pageIndex++;
			}
			lv.setMode(PullToRefreshBase.Mode.BOTH);
		} else {
			lv.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
		}

		// Both fields are reset so that the next response must set success again before it counts
		// as one.
		success = false;
		errorMsg = null;
	}
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("我的发布_已售界面");
		// Closes a share dialog the adapter may still have open when the page comes back into
		// view.
		if(adapter != null && adapter.sharedialog != null){
			adapter.sharedialog.dismiss();
		}
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("我的发布_已售界面");
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

		// 取消当前网络请求
		if (mNetController != null) {
			// The pending request is cancelled because the views its callbacks would update are
			// being torn down.
			mNetController.cancelTask();
		}
	}

	@Override
	public void onClick(View view, String msg, int position) {
		// Request code 0 matches the check in onActivityResult, and the position is sent so it can
		// come back in the reply.
		startActivityForResult(
				new Intent(getActivity(), SendGoodAct.class).putExtra(
						"orderId", msg).putExtra("position", position).putExtra("goods_type", 2), 0);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 刷新界面
		if (requestCode == 0 && resultCode == Activity.RESULT_OK && data != null) {
			// The default of -1 means that a reply without a position refreshes nothing.
			int position = data.getIntExtra("position", -1);
			if (position >= 0) {
				adapter.refreshPartItem(true, position);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Retry: the list is restored, the error layout is hidden and its listener removed until
		// the next empty or failed load sets it again, and refreshing restarts.
		switch (v.getId()) {
		case R.id.net_err:
			lv.setVisibility(View.VISIBLE);
			netErrLayout.setOnClickListener(null);
			netErrLayout.setVisibility(View.GONE);
			lv.setRefreshing();
			break;
		}

	}
}
