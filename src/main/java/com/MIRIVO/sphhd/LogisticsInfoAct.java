/*
 * Shows the shipment tracking for one order: a pull-to-refresh list whose header holds the express
 * number and company, plus an error panel that can replace the list. The order id arrives as the
 * intent extra "orderId" and is posted to "order/queryExpress" through one NetControllerV171
 * created in setContentView. Results come back in two steps: onNetResult stores the success flag
 * and the parsed DeliveryBean or the server message, then onNetComplete ends loading, chooses
 * between list, header and error panel, and clears the stored flag and message. Tapping the error
 * panel reloads with a loading dialog; pulling down reloads without one.
 */
package com.MIRIVO.sphhd;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.MIRIVO.sphhd.adapter.LogisticsListAdapter;
import com.MIRIVO.sphhd.bean.BaseParamBean;
import com.MIRIVO.sphhd.bean.DeliveryBean;
import com.MIRIVO.sphhd.bean.DeliveryInfoBean;
import com.MIRIVO.sphhd.listener.OnNetResultListenerV170;
import com.MIRIVO.sphhd.net.NetControllerV171;
import com.MIRIVO.sphhd.util.Util;
import com.MIRIVO.sphhd.util.ViewUtils;
import com.MIRIVO.sphhd.widget.pulltorefresh.PullToRefreshBase;
import com.MIRIVO.sphhd.widget.pulltorefresh.PullToRefreshListView;

/**
 * 物流信息页面
 */
public class LogisticsInfoAct extends BaseTouchBackActivity implements View.OnClickListener,
PullToRefreshBase.OnRefreshListener<ListView>, OnNetResultListenerV170{

	/**
	 * Passed to requestNet and handed back to both callbacks, which do not branch on it because
	 * this screen issues only one kind of request.
	 */
	private final static int NET_FLAG = 0x123;
	private ImageButton backBtn,rightBtn;
	private TextView titleTv,expressNumberT,expressTypeTv;
	private PullToRefreshListView listView;
	private LogisticsListAdapter adapter;
	private DeliveryBean bean;
	/**
	 * errMsg and succ are set by onNetResult, then read and reset by onNetComplete; they carry the
	 * outcome between the two callbacks.
	 */
	private String orderId, errMsg;
	private boolean succ;
	/**
	 * Added as the list header in init; it holds the express number and company texts.
	 */
	private View headView;
	private NetControllerV171 mNetController;
	private RelativeLayout errLayout;
	private TextView errTv;
	private ImageView errImg;

	@Override
	protected void setContentView() {
		setContentView(R.layout.logistics_info);
		// findView looks up the express texts inside this view, so it must be inflated before
		// findView runs.
		headView = LayoutInflater.from(this).inflate(R.layout.logistics_info_listview_headview, null);
		// The guard keeps a single controller, which getData uses and onDestroy cancels.
		if(mNetController == null){
			mNetController = new NetControllerV171();
		}
	}
	
	@Override
	protected void findView() {

		expressNumberT = (TextView) headView.
				findViewById(R.id.logistics_info_listview_headview_express_number);
		expressTypeTv = (TextView) headView.findViewById(R.id.logistics_info_listview_headview_express_type);
		backBtn = (ImageButton) findViewById(R.id.top_bar_backBtn);
		rightBtn = (ImageButton) findViewById(R.id.top_bar_rightBtn);
		titleTv = (TextView) findViewById(R.id.top_bar_titleTv);
		listView = (PullToRefreshListView) findViewById(R.id.logistics_info_listView);
		
		errLayout = (RelativeLayout) findViewById(R.id.net_err);
		errTv = (TextView) findViewById(R.id.net_err_textview);
		errImg = (ImageView) findViewById(R.id.net_err_imageView);
	}

	@Override
	protected void init() {
		// Read once; every later request from this screen sends this id.
		orderId = getIntent().getStringExtra("orderId");
		backBtn.setOnClickListener(this);
		rightBtn.setVisibility(View.INVISIBLE);
		titleTv.setText("物流信息");
		// Only pull-down is enabled, so onRefresh is the one refresh entry and there is no
		// load-more.
		listView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
		listView.setOnRefreshListener(this);
		// Starts with no data; onNetComplete fills it through Refresh once a result with tracking
		// details arrives.
		adapter = new LogisticsListAdapter(this, null);
		// The header is added before setAdapter, the order older ListView versions require for
		// header views.
		listView.getRefreshableView().addHeaderView(headView);
		listView.setAdapter(adapter);
		// init never calls getData itself, so the first load depends on this refresh state
		// reaching onRefresh.
		listView.setRefreshing(true);
		
		errLayout.setOnClickListener(this);
	}

	
	/**
	 * isShowLoading is true for the error-panel retry and false for pull-to-refresh, where the
	 * list's own indicator already shows progress.
	 */
	private void getData(boolean isShowLoading){
 		if(isShowLoading){
			ViewUtils.showLoadingDialog(this,true);
		}
		String[] keys = mNetController.getStrArr("orderId");
		String[] values = mNetController.getStrArr(orderId);
		mNetController.requestNet(false, "order/queryExpress", keys, values,this, false, false,
				NET_FLAG, null);
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.top_bar_backBtn:
			back();
			break;
		// Image and text are hidden at once, while the panel itself stays visible until
		// onNetComplete hides it or refills it.
		case R.id.net_err:
			errImg.setVisibility(View.GONE);
			errTv.setVisibility(View.GONE);
			getData(true);
			break;
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(mNetController != null){
			mNetController.cancelTask();
		}
	}
	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		getData(false);
	}
	@Override
	public void onLoadCache(Object loadNetResult) {
	}
	@Override
	public void onNetResult(BaseParamBean baseBean, int flag) {
		// Code 0 means success; any other code keeps the server message for the error panel. Only
		// state changes here, and the views change in onNetComplete.
		if(baseBean.getCode() == 0) {
			succ = true;
			bean = NetControllerV171.parseJsonToObj(baseBean.getData(), DeliveryBean.class);
		}else {
			succ = false;
			errMsg = baseBean.getMsg();
		}
	}
	@Override
	public void onNetComplete(boolean loadSucceed, int flag) {
		// The dialog and the pull indicator are both ended on every completion, whichever path
		// started the load.
		ViewUtils.dismissLoadingDialog(this);
		listView.onRefreshComplete();
		
		// Resets to the list first, so each branch below only has to switch to the error panel
		// when needed.
		errLayout.setVisibility(View.GONE);
		listView.setVisibility(View.VISIBLE);
		if (succ) {
			// The header needs a first result with both an express number and a name. For example,
			// a number with an empty name hides the texts.
			if (Util.isEmpty(bean.getResult()) || bean.getResult().get(0) == null
					|| Util.isEmpty(bean.getResult().get(0).getExpressNo())||
					Util.isEmpty(bean.getResult().get(0).getExpressName())) {
				headView.setVisibility(View.GONE);
				expressNumberT.setVisibility(View.GONE);
				expressTypeTv.setVisibility(View.GONE);
			} else {
				expressNumberT.setVisibility(View.VISIBLE);
				expressTypeTv.setVisibility(View.VISIBLE);
				expressNumberT.setText(bean.getResult().get(0).getExpressNo());
				expressTypeTv.setText(bean.getResult().get(0).getExpressName());
			}

			// Tracking steps come from the first result's detail. The header can show while this
			// check still swaps the list for the empty-logistics panel.
			if(!Util.isEmpty(bean.getResult())&&bean.getResult().get(0)!=null
						&&!Util.isEmpty(bean.getResult().get(0).getDetail())) {
				adapter.Refresh(this, bean.getResult().get(0));
			}else{
				listView.setVisibility(View.GONE);
				errLayout.setVisibility(View.VISIBLE);
				errImg.setVisibility(View.VISIBLE);
				errTv.setVisibility(View.VISIBLE);
				errTv.setText("暂无物流信息");
			}
		}else {
			// If onNetComplete arrives without an onNetResult before it, succ is false and errMsg
			// is null, so the panel shows with empty text.
			listView.setVisibility(View.GONE);
			errLayout.setVisibility(View.VISIBLE);
			errImg.setVisibility(View.VISIBLE);
			errTv.setVisibility(View.VISIBLE);
			errTv.setText(errMsg);
		}
		
		// Clearing here ties each completion only to the result delivered just before it.
		succ = false;
		errMsg = null;
	}
}
