/*
 * Shows one state of the user's orders from "order/list" (orderState "2") in a pull-to-refresh
 * list. It relies on the static OrderListAct.INSTANCE for context, the order type and the loading
 * dialog, and it publishes itself through its own static INSTANCE while its view exists. getData
 * records whether a page replaces or appends (upOrdown) and sends the request. onNetResult parses
 * the reply into bean, and onNetComplete merges pages through tmpList, passes the result to the
 * adapter, shows an empty or error layout, and advances listIndex. isSucc and errMsg carry the
 * outcome between the two callbacks and are reset at the end.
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

/**
 * 
 * @ClassName: WaitDeliverOrderFragment
 * @Description: 待发货页面
 * 
 */
public class WaitDeliverOrderFragment extends Fragment implements
		PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener, OnNetResultListenerV170 {

	/**
	 * Set in onCreateView and cleared in onDestroyView, so it is null whenever this fragment has
	 * no view.
	 */
	public static WaitDeliverOrderFragment INSTANCE;

	private View view;

	public PullToRefreshListView listView;

	/**
	 * Next page to fetch. It is reset to 1 on pull-down and advanced only after a successful load
	 * that reports more pages.
	 */
	private int listIndex = 1;
	private OrderListBean bean;
	private OrderListAdapter adapter;

	private NetControllerV171 mNetController;

	private boolean isSucc;
	private String errMsg;

	/**
	 * False after every completion, and true again whenever an empty or error layout is shown.
	 */
	public boolean isCanloading = true;

	private RelativeLayout errLayout;
	private ImageView errImg;
	private TextView errText;
	private TextView toptext;

	/**
	 * False means the next response replaces the list; true means it is appended to tmpList.
	 */
	private boolean upOrdown = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.frag_order_list_nosend, null);
		INSTANCE = this;

		// 初始化网络交互层
		if (mNetController == null) {
			mNetController = new NetControllerV171();
		}

		findView();
		init();
		return view;
	}

	public void findView() {
		listView = (PullToRefreshListView) view
				.findViewById(R.id.frag_order_list_nosend_listview);
		errLayout = (RelativeLayout) view.findViewById(R.id.net_err);
		errImg = (ImageView) view.findViewById(R.id.net_err_imageView);
		errText = (TextView) view.findViewById(R.id.net_err_textview);
		toptext = (TextView) view.findViewById(R.id.net_err_toptext);
	}

	public void init() {
		listView.setOnRefreshListener(this);

		// The adapter exists only if OrderListAct.INSTANCE was set at this point; without it,
		// onNetComplete skips updating the adapter.
		if (OrderListAct.INSTANCE != null) {
			adapter = new OrderListAdapter(mNetController,
					OrderListAct.INSTANCE, bean, listView);
			listView.setAdapter(adapter);
		}

		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.setRefreshing(true);
		errLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the empty or error layout retries by putting the list back into
				// refreshing.
				listView.setRefreshing(true);

			}
		});
	}

	public void getData(int index) {

		// The loading dialog is shown only when the pull indicator is not already active and the
		// dialog exists but is not showing, so the two never appear together.
		if (!listView.isRefreshing() && OrderListAct.INSTANCE != null
				&& ViewUtils.getLoadingDialog() != null
				&& !ViewUtils.getLoadingDialog().isShowing()) {
			ViewUtils.showLoadingDialog(OrderListAct.INSTANCE, true);
		}

		// Page 1 replaces the list and any other page appends to it; for example, getData(3) sets
		// upOrdown to true.
		if (index == 1) {
			upOrdown = false;
		} else {
			upOrdown = true;
		}

		listView.setVisibility(View.VISIBLE);
		errLayout.setVisibility(View.GONE);

		String[] key = mNetController.getStrArr("orderState", "orderType",
				"pageIndex");
		// OrderListAct.INSTANCE is read here without a null check, so getData expects that
		// activity to be alive.
		String[] values = mNetController.getStrArr("2", OrderListAct.INSTANCE.orderType + "", index + "");

		// The flag is always 0; whether to replace or append is tracked by upOrdown instead.
		mNetController.requestNet(false, "order/list", key, values, this, false, false, 0, null);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		listIndex = 1;
		getData(listIndex);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// A pull-up requests the page number that onNetComplete has already advanced.
		getData(listIndex);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (OrderListAct.INSTANCE != null) {
			Intent intent = new Intent(OrderListAct.INSTANCE,
					OrderDetailAct.class);
			// The position is shifted by one to index bean's result list, so the first data row is
			// expected at position 1.
			intent.putExtra("orderId",
					bean.getResult().get(position - 1).getOrderId());
			intent.putExtra("type",
					bean.getResult().get(position - 1).getOrderType());
			startActivity(intent);
			getActivity().overridePendingTransition(
					R.anim.activity_start_int_anim,
					R.anim.activity_start_out_anim);
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		MobclickAgent.onPageStart("订单页_待发货");
	}

	@Override
	public void onPause() {
		super.onPause();

		MobclickAgent.onPageEnd("订单页_待发货");
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

		// 取消当前网络请求
		if (mNetController != null) {
			mNetController.cancelTask();
		}

		if (INSTANCE != null) {
			INSTANCE = null;
		}
		if (adapter != null) {
			// Closes any dialog the adapter has open before the view goes away.
			adapter.dismissDialog();
		}
	}

	@Override
	public void onLoadCache(Object obj) {
	}

	@Override
	public void onNetResult(BaseParamBean baseBean, int flag) {
		if (baseBean.getCode() == 0) {
			isSucc = true;
			bean = NetControllerV171.parseJsonToObj(baseBean.getData(), OrderListBean.class);
		} else {
			isSucc = false;
			errMsg = baseBean.getMsg();
		}

	}

	/**
	 * Rows gathered across pages: a first page replaces them and later pages are appended.
	 */
	private ArrayList<OrderListBean.OrderBean> tmpList = new ArrayList<OrderListBean.OrderBean>();

	@Override
	public void onNetComplete(boolean isNeedSaveCache, int flag) {
		if (OrderListAct.INSTANCE != null) {
			ViewUtils.dismissLoadingDialog(OrderListAct.INSTANCE);
		}

		listView.onRefreshComplete();

		isCanloading = false;

		if (isSucc && (bean != null)) {

			if (!upOrdown) {
				// On a first page tmpList becomes the response's own list, and later pages are
				// added to it and set back on bean. For example, 10 rows on page 1 plus 10 on page
				// 2 gives bean 20 rows.
				tmpList = bean.getResult();
			} else {
				tmpList.addAll(bean.getResult());
				bean.setResult(tmpList);
			}

			if (adapter != null) {
				adapter.Refresh(bean);
			}

			// Item clicks are enabled only after a successful load, because onItemClick reads from
			// bean.
			listView.setOnItemClickListener(WaitDeliverOrderFragment.this);

			// The empty layout needs a non-null result of size 0; a null result skips it.
			if ((bean.getResult() != null) && (bean.getResult().size() == 0)) {
				// 订单列表为空界面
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

			// With totalPage 3 and listIndex 1, listIndex becomes 2 and pull-up stays enabled;
			// once listIndex reaches 3, only pull-down remains.
			if (bean.getTotalPage() > listIndex) {
				listIndex++;
				listView.setMode(PullToRefreshBase.Mode.BOTH);
			} else {
				listView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
			}

		} else {

			// A failure on the first page replaces the list with the error layout, while a failure
			// on a later page only shows a toast and keeps the rows already loaded.
			if (listIndex == 1) {

				// 加载失败界面
				listView.setVisibility(View.GONE);
				errLayout.setVisibility(View.VISIBLE);
				errImg.setVisibility(View.VISIBLE);
				errText.setVisibility(View.VISIBLE);

				errImg.setImageResource(R.drawable.siaieless1);
				toptext.setVisibility(View.GONE);

				errText.setText(errMsg);

				isCanloading = true;

				errLayout.setClickable(true);
			} else if (listIndex != 1) {
				SToast.showToast(errMsg, getActivity());

			}

		}	

		// Both are reset so that the next response starts from failure until onNetResult says
		// otherwise.
		isSucc = false;
		errMsg = null;
	}
}
