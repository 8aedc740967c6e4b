/*
 * Lists the user's goods for stateId "3" in a pull-to-refresh list and loads them one page at a
 * time. A pull calls request, which sends the page number and a flag to the network controller.
 * onNetResult parses the response into data, totalPage, success and errorMsg. onNetComplete then
 * replaces or appends rows by flag, shows an empty or error state, and moves pageIndex and the
 * pull mode on. The two callbacks share success and errorMsg, so each request needs onNetResult to
 * run before onNetComplete. An adapter click opens the price editor, and its result updates the
 * row at the returned position.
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
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.MIRIVO.sphhd.EditReleaseAct;
import com.MIRIVO.sphhd.R;
import com.MIRIVO.sphhd.adapter.MyReleaseSalesAdapter;
import com.MIRIVO.sphhd.bean.BaseParamBean;
import com.MIRIVO.sphhd.bean.MyReleaseBean;
import com.MIRIVO.sphhd.bean.MyReleaseInfoBean;
import com.MIRIVO.sphhd.listener.IAdapterOnClickListener;
import com.MIRIVO.sphhd.listener.OnNetResultListenerV170;
import com.MIRIVO.sphhd.net.NetControllerV171;
import com.MIRIVO.sphhd.util.SToast;
import com.MIRIVO.sphhd.util.ViewUtils;
import com.MIRIVO.sphhd.widget.pulltorefresh.PullToRefreshBase;
import com.MIRIVO.sphhd.widget.pulltorefresh.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class SalesFragment extends Fragment implements PullToRefreshBase.OnRefreshListener2<ListView>,
OnNetResultListenerV170, IAdapterOnClickListener,View.OnClickListener{

	/**
	 * Comes from the last successful response and is compared with pageIndex in onNetComplete to
	 * decide whether pull-up stays enabled.
	 */
	private int totalPage = 1;// 总共多少页
	/**
	 * The page the next request asks for: reset to 1 on pull-down and incremented after each
	 * successful load while pages remain.
	 */
	private int pageIndex = 1;// 当前页
	private PullToRefreshListView lv;
	private MyReleaseSalesAdapter adapter;
	private NetControllerV171 mNetController;//网络请求控制器
	private RelativeLayout netErrLayout;
	private ImageView netErrIv;//网络异常时的图片提示
	private TextView netErrTv;//网络异常时的文本提示
	/**
	 * Carries the outcome from onNetResult to onNetComplete; both fields are reset at the end of
	 * onNetComplete.
	 */
	private boolean success = false;
	private String errorMsg = null;
	/**
	 * Holds only the most recent page; the adapter keeps the rows actually shown.
	 */
	private List<MyReleaseBean> data;//保存每页商品信息列表
	/**
	 * Passed through requestNet and returned to the callbacks, so onNetComplete can tell a replace
	 * from an append.
	 */
	private final int FLAG_PULL_DOWN = 291;
	private final int FLAG_PULL_UP = 292;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.my_release_fragment, container,
				false);
		// Created once per fragment instance, so a recreated view reuses the same controller.
		if (mNetController == null) {
			mNetController = new NetControllerV171();
		}
		findView(view);
		init();
		return view;
	}

	private void findView(View view) {
		lv = (PullToRefreshListView) view.findViewById(R.id.my_release_fragment_lv);
		netErrLayout = (RelativeLayout) view.findViewById(R.id.net_err);
		netErrIv = (ImageView) view.findViewById(R.id.net_err_imageView);
		netErrTv = (TextView) view.findViewById(R.id.net_err_textview);
	}

	private void init() {
		data = new ArrayList<MyReleaseBean>();
		adapter = new MyReleaseSalesAdapter(data, getActivity());
		adapter.setIAdapterOnClickListener(this);//设置adapter里点击回调
		lv.setAdapter(adapter);
		// Pull-up is switched on only later, in onNetComplete, when the response reports more
		// pages.
		lv.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);//设置为只能下拉刷新
		lv.setOnRefreshListener(this);//设置刷新监听
		lv.setRefreshing();//手动模式刷新
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		pageIndex = 1;
		request(FLAG_PULL_DOWN);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// No page change here: pageIndex was already advanced to the next page by the previous
		// successful load.
		request(FLAG_PULL_UP);
	}
	
	private void request(int flag) {
		if (flag == FLAG_PULL_DOWN) {
			pageIndex = 1;
		}
		// Keys and values are parallel arrays; with pageIndex 2 the request carries stateId=3 and
		// pageIndex=2.
		String keys[] = mNetController.getStrArr(
				"stateId",
				"pageIndex");
		String values[] = mNetController.getStrArr(
				"3",
				pageIndex + "");
		// The flag travels with the request and comes back in onNetResult and onNetComplete.
		mNetController.requestNet(false, "user/goods/list",
				keys, values, this, false, false, flag, null);
	}
	
	/**
	 * Left empty, so no cached list is shown before the network answers.
	 */
	@Override
	public void onLoadCache(Object obj) {
		
	}

	@Override
	public void onNetResult(BaseParamBean baseBean, int flag) {
		// Code 0 means success; any other code keeps the server message for the toast and the
		// error view.
		if (baseBean.getCode() == 0) {
			success = true;
			// Reset first, so a response that fails to parse gives an empty page rather than the
			// previous one.
			data = new ArrayList<MyReleaseBean>();

			MyReleaseInfoBean mriBean = NetControllerV171.parseJsonToObj(
					baseBean.getData(), MyReleaseInfoBean.class);
			if (mriBean != null) {
				data = mriBean.getResult();
				totalPage = mriBean.getTotalPage();
			}
		} else {
			success = false;
			errorMsg = baseBean.getMsg();
		}
	}

	@Override
	public void onNetComplete(boolean isNeedSaveCache, int flag) {
		// Stops the refresh indicator whether or not the request succeeded.
		lv.onRefreshComplete();
		if (success) {
			switch (flag) {
			case FLAG_PULL_DOWN:
				// Pull-down replaces all rows with the first page; pull-up appends the new page to
				// the rows already shown.
				adapter.refresh(data, getActivity());
				break;

			case FLAG_PULL_UP:
				adapter.addAll(data);
				break;

			default:
				break;
			}
			
			// A successful but empty result hides the list and shows the empty-state image and
			// text; tapping that layout retries through onClick(View).
			if(adapter.getCount()<=0){
				netErrLayout.setOnClickListener(this);
				netErrLayout.setVisibility(View.VISIBLE);
				lv.setVisibility(View.GONE);
	
				netErrIv.setVisibility(View.VISIBLE);
				netErrIv.setImageResource(R.drawable.no_release_icon);
	
				netErrTv.setVisibility(View.VISIBLE);
				netErrTv.setText("还未发布闲置信息，家里的衣柜都要爆炸了");
			}
			
		}else{
			// Every failure shows a toast, but the error image and text appear only when the list
			// has no rows to show.
			SToast.showToast(errorMsg, getActivity());
			if(adapter.getCount()<=0){//列表没有数据的情况下网络错误才现实出来，有数据的话给Toast提示就好。
				netErrLayout.setOnClickListener(this);
				netErrLayout.setVisibility(View.VISIBLE);
				lv.setVisibility(View.VISIBLE);
	
				netErrIv.setVisibility(View.VISIBLE);
				netErrIv.setImageResource(R.drawable.no_wlan_icon);
	
				netErrTv.setVisibility(View.VISIBLE);
				netErrTv.setText(errorMsg);
			}
		}
		
		// Example: totalPage 3 and pageIndex 1 gives pageIndex 2 and enables pull-up; once
		// pageIndex reaches 3, only pull-down is left. After a failure the page and mode stay.
		if (success) {
			if (totalPage > pageIndex) {
				pageIndex++;
				lv.setMode(PullToRefreshBase.Mode.BOTH);
			} else {
				lv.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
			}
		}
		
		// Cleared so the next request's onNetComplete does not reuse this outcome.
		success = false;
		errorMsg = null;
	}

	
	
	/**
     * 修改价格回调.
     *
     */
	@Override
	public void onClick(View v, String str, int position) {
		// Called from the adapter with the product ID and row position; the position goes to the
		// editor and comes back, so the new price reaches the right row.
		MobclickAgent.onEvent(getActivity(), "my_release_edit_price");
		Intent editIntent=new Intent(getActivity(), EditReleaseAct.class);
		editIntent.putExtra("ProductID", str);
		editIntent.putExtra("position", position);
		// Request code 0 is the one onActivityResult checks for.
		startActivityForResult(editIntent, 0);
	}
	
	/**
     * 修改价格后回调，给出新的价格以及其对应item的position.
     *
     */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK result for request 0 that carries data is applied; a missing position reads
		// as -1.
		if(data != null && requestCode == 0 && resultCode == Activity.RESULT_OK) {
			String price = data.getStringExtra("price");
			int position = data.getIntExtra("position", -1);
			adapter.changePrice(price,position);
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("我的发布_在售界面");
		// Closes the loading dialog and the adapter's share dialog when the page comes back into
		// view.
		ViewUtils.dismissLoadingDialog(getActivity());
		if (null != adapter && null!=adapter.sharedialog) {
			adapter.sharedialog.dismiss();
		}
		
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("我的发布_在售界面");
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The controller outlives the view, so it is told to cancel its task here and reused if
		// the view is created again.
		if (mNetController != null) {
			mNetController.cancelTask();
		}
		if (adapter != null) {
			adapter.cancelTask();
		}
	}

	@Override
	public void onClick(View v) {
		// A tap on the error layout hides it, removes its listener so it cannot fire twice, shows
		// the list again and starts a new refresh.
		switch(v.getId()) {
			case R.id.net_err:
				lv.setVisibility(View.VISIBLE);
	
				netErrLayout.setOnClickListener(null);
				netErrLayout.setVisibility(View.GONE);
				lv.setRefreshing();
				break;
		}
	}
}
