/*
 * Lists orders page by page from "order/list", sending orderState "1" together with the orderType
 * of the hosting OrderListAct. getData issues the request, and the network controller replies
 * through onNetResult and then onNetComplete. onNetResult only records success, the parsed bean or
 * the error message. onNetComplete does all the view work: it merges pages into tmpList, feeds the
 * adapter, and switches between the list and the empty or error panel. listIndex and upOrdown
 * carry paging state between a pull gesture and the response that answers it.
 */
package com.MIRIVO.sphhd.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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
import com.MIRIVO.sphhd.widget.pulltorefresh.PullToRefreshBase.Mode;
import com.MIRIVO.sphhd.widget.pulltorefresh.PullToRefreshBase.OnRefreshListener2;
import com.MIRIVO.sphhd.widget.pulltorefresh.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * @待付款状态
 */
public class WaitpayOrderFragment extends Fragment implements OnRefreshListener2<ListView>,
		OnItemClickListener,OnNetResultListenerV170{

	
	/**
	 * Page that a pull-up requests. It is set to 1 by a pull-down and incremented in onNetComplete
	 * only when more pages remain.
	 */
	private int listIndex = 1;
    public boolean isCanloading = true;
    /**
     * Tells onNetComplete whether the response answers page 1 (replace the list) or a later page
     * (append to it).
     */
    private boolean upOrdown = false;
	
	/**
	 * Written by onNetResult, read by onNetComplete, and reset at the end of onNetComplete.
	 */
	private boolean isSucc;
	private ImageView errImg;
	private String errMsg;
	private TextView errText,toptext;
	private OrderListAdapter adapter;
	private OrderListBean bean;
	private RelativeLayout errLayout;

	/**
	 * 当前列表(ListView)
	 */
	public PullToRefreshListView listView;

	/**
	 * Static reference to the fragment, valid from onCreateView until onDestroyView clears it.
	 */
	public static  WaitpayOrderFragment INSTANCE;
	private View view;
	private NetControllerV171 mNetController;
	
	/**
	 * Running list of every order loaded since the last page-1 response.
	 */
	private ArrayList<OrderListBean.OrderBean> tmpList=new ArrayList<OrderListBean.OrderBean>();
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.frag_order_list_nopay, null);
		INSTANCE = this;
		if (mNetController == null) {
			mNetController = new NetControllerV171();
		}
		findView();
		// Views must be bound by findView before init attaches listeners and the adapter.
		init();
		return view;
	}

	public void findView() {
		listView = (PullToRefreshListView) view
				.findViewById(R.id.frag_order_list_nopay_listview);
		errLayout = (RelativeLayout) view.findViewById(R.id.net_err);
		errImg = (ImageView) view.findViewById(R.id.net_err_imageView);
		errText = (TextView) view.findViewById(R.id.net_err_textview);
		toptext= (TextView) view.findViewById(R.id.net_err_toptext);
	}

	public void init() {
		listView.setOnRefreshListener(this);
		if (OrderListAct.INSTANCE != null) {
			// Created only when OrderListAct.INSTANCE exists. Later calls on adapter check it for
			// null.
			adapter = new OrderListAdapter(mNetController,OrderListAct.INSTANCE, bean, listView);
			listView.setAdapter(adapter);
		}

		listView.setMode(Mode.BOTH);
        // Starting in the refreshing state drives the first load. The error panel's click listener
        // reuses this as a retry.
        listView.setRefreshing(true);
        errLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listView.setRefreshing(true);
            }
        });
	}

	public void getData( int pageIndex) {

		// The loading dialog is shown only when no pull indicator is running and the dialog is not
		// already up.
		if (!listView.isRefreshing() && OrderListAct.INSTANCE != null
				&& ViewUtils.getLoadingDialog() != null
				&& !ViewUtils.getLoadingDialog().isShowing()) {
			ViewUtils.showLoadingDialog(OrderListAct.INSTANCE, true);
		}

		// 判断是下拉刷新还是上拉加载，上拉时结果追加到已有列表
		if (pageIndex == 1) {
			upOrdown = false;
		} else {
			upOrdown = true;
		}

		// Any previous empty or error panel is hidden so the list is visible while loading.
		listView.setVisibility(View.VISIBLE);
		errLayout.setVisibility(View.GONE);
		
		String []key =mNetController.getStrArr("orderState","orderType","pageIndex");
		// Without the hosting activity there is no order type to send, so no request is made.
		if (OrderListAct.INSTANCE != null) {
			String []value =mNetController.getStrArr("1",String.valueOf(OrderListAct.INSTANCE.orderType),String.valueOf(pageIndex));
			mNetController.requestNet(false, "order/list", key, value, 
									  this, false, false, 0, null);
		}
	}

	/**
	 * 下拉刷新(重新请求第一页的数据)
	 */
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// A pull-down always restarts from page 1, which also makes onNetComplete replace the list
		// rather than append to it.
		listIndex = 1;
		getData(listIndex);
	}

	/**
	 * 上拉刷新(请求下一页的数据)
	 */
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		getData(listIndex);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (OrderListAct.INSTANCE != null) {
			Intent intent = new Intent(OrderListAct.INSTANCE,OrderDetailAct.class);
			// Indexes the merged result at position minus one, so list position 1 maps to the
			// first order.
			intent.putExtra("orderId", bean.getResult().get(position-1).getOrderId());
			intent.putExtra("type", bean.getResult().get(position-1).getOrderType());
			startActivity(intent);
			getActivity().overridePendingTransition(R.anim.activity_start_int_anim, R.anim.activity_start_out_anim);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("订单页_待支付");
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("订单页_待支付");
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (mNetController != null) {
			mNetController.cancelTask();
		}
		if (INSTANCE != null) {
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
		// Code 0 is success and its data is parsed into bean. Any other code keeps the server
		// message.
		if (baseBean.getCode() == 0) {
			isSucc = true;
			bean = NetControllerV171.parseJsonToObj(
					baseBean.getData(), OrderListBean.class);
			
		} else {
			isSucc = false;
			errMsg = baseBean.getMsg();
		}
	}

	@Override
	public void onNetComplete(boolean isNeedSaveCache, int flag) {
		if (OrderListAct.INSTANCE != null) {
			ViewUtils.dismissLoadingDialog(OrderListAct.INSTANCE);
		}
		// Ends the pull animation before the outcome is handled.
		listView.onRefreshComplete();
		 isCanloading = false;
		
		if(isSucc && bean != null){

			// Example: a page-1 result of 8 orders becomes tmpList. A page-2 result of 8 is
			// appended, and bean then holds all 16, so the adapter shows the full list.
			if(!upOrdown ){
				tmpList = bean.getResult();
			}else{
				tmpList.addAll(bean.getResult());
				bean.setResult(tmpList);

			}
			if (adapter != null) {
				adapter.Refresh(bean);
			}
			listView.setOnItemClickListener(this);
			
			// An empty merged result shows the "no orders" panel. Its hint text depends on whether
			// orderType equals 2.
			if(bean.getResult() !=null && bean.getResult().size() == 0){
    			listView.setVisibility(View.GONE);
    			errLayout.setVisibility(View.VISIBLE);
    			errImg.setVisibility(View.VISIBLE);
    			errText.setVisibility(View.VISIBLE);
    			toptext.setVisibility(View.VISIBLE);
    			errImg.setImageResource(R.drawable.siaieless1);
    			toptext.setText("暂无订单");
    			if(OrderListAct.INSTANCE.orderType ==2 ){
    			  errText.setText("喜欢的就赶紧拍下它啦！");
    			}else{
    			  errText.setText("快来下单，让您的宝贝再现光彩");
    			}
    			errLayout.setClickable(true);
    			isCanloading = true;
			}
			// Example with totalPage 2: after page 1, listIndex is 2 and both pull directions
			// work. After page 2, 2 > 2 fails and pull-up is disabled.
			if (bean.getTotalPage() > listIndex) {
				listIndex++;
				listView.setMode(Mode.BOTH);
			} else {
				listView.setMode(Mode.PULL_DOWN_TO_REFRESH);
			}
		 }else{
			 // Only a failed first page replaces the list with the error panel. Failures on later
			 // pages leave the list and show a toast.
			 if (listIndex == 1) {
	                listView.setVisibility(View.GONE);
	                errLayout.setVisibility(View.VISIBLE);
	                errImg.setVisibility(View.VISIBLE);
	                errText.setVisibility(View.VISIBLE);
	                errImg.setImageResource(R.drawable.siaieless1);
	                toptext.setVisibility(View.GONE);
	                errText.setText(errMsg);
	                isCanloading = true;
	                errLayout.setClickable(true);
	            }
	            else if (listIndex != 1) {
	                SToast.showToast(errMsg, getActivity());
	            }
		 }
		// Reset so a later response starts from a clean state.
		isSucc = false;
		 errMsg = null;
	}

}
