/*
 * Shows the user's orders in a pull-to-refresh list that loads them page by page from the
 * order/list endpoint. A pull-down, including the one started on creation or by a tap on the error
 * area, requests page 1, and a pull-up requests the next page. The network controller then calls
 * onNetResult, which parses the reply into bean or keeps its message, and afterwards
 * onNetComplete, which merges pages, refreshes the adapter and chooses the list, empty or error
 * screen. The fields isSucc, errMsg and upOrdown carry state between these calls, and the order
 * type and host context come from OrderListAct.INSTANCE.
 */
package com.MIRIVO.sphhd.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.MIRIVO.sphhd.OrderDetailAct;
import com.MIRIVO.sphhd.OrderListAct;
import com.MIRIVO.sphhd.R;
import com.MIRIVO.sphhd.adapter.OrderListAdapter;
import com.MIRIVO.sphhd.bean.BaseParamBean;
import com.MIRIVO.sphhd.bean.OrderListBean;
import com.MIRIVO.sphhd.listener.OnNetResultListenerV170;
import com.MIRIVO.sphhd.net.NetControllerV171;
import com.MIRIVO.sphhd.util.SToast;
import com.MIRIVO.sphhd.util.ViewUtils;
import com.MIRIVO.sphhd.widget.pulltorefresh.PullToRefreshBase;
import com.MIRIVO.sphhd.widget.pulltorefresh.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class AllOrderFragment extends Fragment implements PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener, OnNetResultListenerV170 {

	/**
	 * Set to this fragment in onCreateView and cleared in onDestroyView, so it is non-null only
	 * while the view exists.
	 */
	public static AllOrderFragment INSTANCE;
	private NetControllerV171 mNetController;
	/**
	 * Next page to request: reset to 1 on pull-down and advanced after each successful page while
	 * more pages remain.
	 */
	private int listIndex = 1;
	private View view;
	public PullToRefreshListView listView;

	private RelativeLayout errLayout;
	private ImageView errImg;
	private TextView errText;
	private TextView toptext;

	private OrderListAdapter adapter;
	private OrderListBean bean;
	/**
	 * False after a load completes, except when the empty or error screen is shown, where it is
	 * set back to true.
	 */
	public boolean isCanloading = true;
	private String errMsg;
	private boolean isSucc;
	private boolean upOrdown = false;  //true:加载  //false:默认刷新
	/**
	 * Accumulates the loaded orders; after a first-page load it is the same list object the bean
	 * returned, and later pages are appended to it.
	 */
	private ArrayList<OrderListBean.OrderBean> tmpList = new ArrayList<OrderListBean.OrderBean>();


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.frag_order_list_all, null);
		INSTANCE = this;
		if (mNetController == null){
			mNetController = new NetControllerV171();
		}
		findView();
		init();
		return view;
	}

	/**
	 * 查找控件
	 */
	public void findView(){
		listView = (PullToRefreshListView) view.findViewById(R.id.frag_order_list_all_listview);
		errLayout = (RelativeLayout) view.findViewById(R.id.net_err);
		errImg = (ImageView) view.findViewById(R.id.net_err_imageView);
		errText = (TextView) view.findViewById(R.id.net_err_textview);
		toptext = (TextView) view.findViewById(R.id.net_err_toptext);
	}

	/**
	 * 初始化
	 */
	public void init(){
		listView.setOnRefreshListener(this);
		// The adapter needs the host activity, so without OrderListAct.INSTANCE no adapter is set
		// and onNetComplete skips the refresh.
		if (OrderListAct.INSTANCE != null) {
			adapter = new OrderListAdapter(mNetController, OrderListAct.INSTANCE, bean, listView);
			listView.setAdapter(adapter);
		}
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		// Entering the refreshing state fires the pull-down callback, which is how the first page
		// is fetched.
		listView.setRefreshing(true); //开始加载数据

		errLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listView.setRefreshing(true); //开始加载数据
			}
		});

	}

	/**
	 * 加载网络数据，参数是页码
	 */
	public void getData(int startIndex) {
		// The loading dialog is shown only when the list's own refresh indicator is not running,
		// and only if a dialog already exists and is hidden.
		if (!listView.isRefreshing()) {
			if (OrderListAct.INSTANCE != null) {
				if (ViewUtils.getLoadingDialog() != null) {
					if (!ViewUtils.getLoadingDialog().isShowing()) {
						ViewUtils.showLoadingDialog(OrderListAct.INSTANCE, true);
					}
				}
			}
		}
		// Page 1 replaces the list; any later page is appended in onNetComplete.
		if (startIndex == 1){
			upOrdown = false;
		}else{
			upOrdown = true;
		}

		listView.setVisibility(View.VISIBLE);
		errLayout.setVisibility(View.GONE);

		// orderState is always sent as 0, orderType comes from the host activity and pageIndex is
		// the requested page.
		String [] key = mNetController.getStrArr(
				"orderState",
				"orderType",
				"pageIndex"
				);
		String[] value = mNetController.getStrArr(
				"0",
				OrderListAct.INSTANCE.orderType+"",
				startIndex+""
				);
		mNetController.requestNet(false, "order/list", key, value, this, false, false,0, null);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		listIndex = 1;
		getData(listIndex);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Requests listIndex as it stands, which onNetComplete has already advanced past the last
		// loaded page.
		getData(listIndex);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (OrderListAct.INSTANCE != null) {
			Intent intent = new Intent(OrderListAct.INSTANCE, OrderDetailAct.class);
			// position - 1 turns the list position into the index in bean's result, so a tap at
			// position 1 opens the first order.
			intent.putExtra("orderId", bean.getResult().get(position-1).getOrderId());
			intent.putExtra("type", bean.getResult().get(position-1).getOrderType());
			startActivity(intent);
			getActivity().overridePendingTransition(R.anim.activity_start_int_anim, R.anim.activity_start_out_anim);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("订单页_全部");
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("订单页_全部");
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Cancels any request still in flight so no result arrives after the view is gone.
		if (mNetController != null) {
			mNetController.cancelTask();
		}
		if(INSTANCE!=null){
			INSTANCE = null;
		}
		if (adapter != null) {
			adapter.dismissDialog();
		}
	}


	@Override
	public void onLoadCache(Object obj) {

	}

	@Override
	public void onNetResult(BaseParamBean baseBean, int flag) {
		// Code 0 is taken as success and the parsed page is kept in bean; any other code keeps the
		// server message for onNetComplete.
		if (baseBean.getCode() == 0) {
			isSucc = true;
			bean = NetControllerV171.parseJsonToObj(baseBean.getData(), OrderListBean.class);
		} else {
			isSucc = false;
			errMsg = baseBean.getMsg();
		}
	}

	@Override
	public void onNetComplete(boolean isNeedSaveCache, int flag) {
		if (OrderListAct.INSTANCE!= null) {
			ViewUtils.dismissLoadingDialog(OrderListAct.INSTANCE);
		}
		listView.onRefreshComplete();
		isCanloading = false;
		if (isSucc && bean != null) {
			// Example: page 1 with 10 orders makes tmpList that list; page 2 with 10 more grows it
			// to 20, which is set back into bean so the adapter and onItemClick both see all 20.
			if (!upOrdown){  
				tmpList = bean.getResult();
			}else{
				tmpList.addAll(bean.getResult());      //更新临时集合
				bean.setResult(tmpList);               //给信息类添加新集合
			}
			if (adapter != null) {
				adapter.Refresh(bean);
			}
			listView.setOnItemClickListener(this);
			// An empty result shows the no-orders screen with a text chosen by order type; tapping
			// it starts a new refresh.
			if (bean.getResult()!=null && bean.getResult().size()==0) {
				listView.setVisibility(View.GONE);
				errLayout.setVisibility(View.VISIBLE);
				errImg.setVisibility(View.VISIBLE);
				errText.setVisibility(View.VISIBLE);
				toptext.setVisibility(View.VISIBLE);
				errImg.setImageResource(R.drawable.siaieless1);
				toptext.setText("暂无订单");
				if (OrderListAct.INSTANCE.orderType == 2) {
					errText.setText("喜欢的就赶紧拍下它啦！");
				} else {
					errText.setText("快来下单，让您的宝贝再现光彩");
				}
				errLayout.setClickable(true);
				isCanloading = true;
			}

			// Example: with totalPage 3, page 1 moves listIndex to 2 and keeps pull-up on; after
			// page 3 loads, 3 is not above 3, so only pull-down remains.
			if (bean.getTotalPage() > listIndex) {
				listIndex++;
				listView.setMode(PullToRefreshBase.Mode.BOTH);
			} else {
				listView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
			}
		} else if(listIndex == 1){
			listView.setVisibility(View.GONE);
			errLayout.setVisibility(View.VISIBLE);
			errImg.setVisibility(View.VISIBLE);
			errText.setVisibility(View.VISIBLE);
			errImg.setImageResource(R.drawable.siaieless1);
			toptext.setVisibility(View.GONE);
			errText.setText(errMsg);
			isCanloading = true;
			errLayout.setClickable(true);
		} else {
			if (listIndex != 1) {
				SToast.showToast(errMsg, getActivity());
			}
		}
		// Reset so a later completion without a fresh result takes the failure path instead of
		// reusing the last success.
		isSucc = false;
		errMsg = null;
	}
}
