/*
 * Shows the user's wallet: current balance and total income in a list header, with a paged list of
 * transaction details below. Each resume or pull-down first requests the wallet summary, and only
 * a successful summary triggers the detail request, so the two requests run one after the other.
 * onNetResult parses the response into fields (earmBean, tmpInfoList, totalPage, isSucc, errMsg),
 * and onNetComplete reads those fields to update the views and then resets the outcome fields. The
 * withdraw button leads to the account-binding screen or the withdrawal screen, depending on
 * whether a pay account is stored.
 */
package com.MIRIVO.sphhd;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.MIRIVO.sphhd.adapter.GoodsDetailListAdapter;
import com.MIRIVO.sphhd.bean.BaseParamBean;
import com.MIRIVO.sphhd.bean.GoodsDetailBean;
import com.MIRIVO.sphhd.bean.MyEarmBean;
import com.MIRIVO.sphhd.bean.MyEarnListBean;
import com.MIRIVO.sphhd.listener.OnNetResultListenerV170;
import com.MIRIVO.sphhd.net.NetControllerV171;
import com.MIRIVO.sphhd.reporterror.ExitAppUtils;
import com.MIRIVO.sphhd.util.PreferenceUtils;
import com.MIRIVO.sphhd.util.SToast;
import com.MIRIVO.sphhd.util.Util;
import com.MIRIVO.sphhd.util.ViewUtils;
import com.MIRIVO.sphhd.widget.SPHDialog;
import com.MIRIVO.sphhd.widget.pulltorefresh.PullToRefreshBase;
import com.MIRIVO.sphhd.widget.pulltorefresh.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的收入界面类
 */

public class MyearmAct extends BaseTouchBackActivity implements
		View.OnClickListener, OnNetResultListenerV170,
		PullToRefreshBase.OnRefreshListener2<ListView> {
	/** 我的收入FLAG */
	private static final int FLAG_MYEARM = 0x123;
	/** 详细信息FLAG */
	private static final int FLAG_INFO = 0x124;
	/** 返回按钮 */
	private ImageButton backBtn;
	/** 右边按钮 */
	private ImageButton rightBtn;
	/** 标题 */
	private TextView titleT;
	/** 当前余额 */
	private TextView canUseMT;
	/** 累计收入 */
	private TextView ALlMT;
	/**
	 * Balance strings exactly as the server returns them; canUseM is also parsed to set isCanuse
	 * and is passed to the bind and withdraw screens.
	 */
	private String canUseM;
	private String AllM;
	/** 是否有余额可提现 */
	private boolean isCanuse = false;
	/** 提现按钮 */
	private Button tiXianBtn;
	/** 提示信息 */
	private TextView earmhintT;
	/** listView */
	private PullToRefreshListView listView;
	/** 列表适配器 */
	private GoodsDetailListAdapter adapter;
	/** 请求返回状态 */
	private boolean isSucc;
	/** 错误信息 */
	private String errMsg;
	/** listView的head*/
	private View headView;
	/** infoList */
	private List<GoodsDetailBean> infoList = new ArrayList<GoodsDetailBean>();
	/** 临时infoList */
	private List<GoodsDetailBean> tmpInfoList = new ArrayList<GoodsDetailBean>();
	/** 页码 */
	private int pageIndex = 1;
	/** 总页数 */
	private int totalPage = 1;
	/** My earm bean */
	private MyEarmBean earmBean;
	/** 网络请求 */
	private NetControllerV171 mNetController;
	/**
	 * Created only in WithDraw when no pay account is bound; onDestroy dismisses it if it exists.
	 */
	private SPHDialog dialog;

	@Override
	protected void setContentView() {

		setContentView(R.layout.act_my_earm);
		// The header is inflated here because findView looks up the balance, withdraw and hint
		// views inside headView, not in the activity layout.
		headView=LayoutInflater.from(this).inflate(R.layout.act_my_earm_headview, null);
				
		ExitAppUtils.getInstance().addActivity(this);
		if (mNetController == null)
			mNetController = new NetControllerV171();
	}

	@Override
	protected void findView() {
		backBtn = (ImageButton) findViewById(R.id.top_bar_backBtn);
		rightBtn = (ImageButton) findViewById(R.id.top_bar_rightBtn);
		titleT = (TextView) findViewById(R.id.top_bar_titleTv);
		listView = (PullToRefreshListView) findViewById(R.id.act_my_earm_listView);
		ALlMT = (TextView) headView.findViewById(R.id.myearm_moneyed);
		canUseMT = (TextView) headView.findViewById(R.id.myearm_money);
		tiXianBtn = (Button) headView.findViewById(R.id.myearm_getmoney);
		earmhintT = (TextView) headView.findViewById(R.id.act_my_earm_headview_earmT);

	}

	@Override
	protected void init() {
		rightBtn.setVisibility(View.INVISIBLE);
		earmBean = new MyEarmBean();
		backBtn.setOnClickListener(this);
		titleT.setText("我的收入");
		tiXianBtn.setOnClickListener(this);

		//添加头部视图
		listView.getRefreshableView().addHeaderView(headView, null, false);
		//上拉加载
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		// BOTH allows pull-up paging; onNetComplete narrows this to pull-down only once the last
		// page has loaded.
		listView.setOnRefreshListener(this);
		//设置adapter
		adapter = new GoodsDetailListAdapter(this,infoList);
		// The adapter gets infoList itself; onNetComplete edits that list and then calls
		// adapter.refresh.
		listView.setAdapter(adapter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// This runs on every resume, so returning from the bind or withdraw screens reloads the
		// balance. pageIndex is reset here, so the detail list reloads from page 1.
		pageIndex = 1;
		getData(true);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ExitAppUtils.getInstance().delActivity(this);
		if (mNetController != null) {
			mNetController.cancelTask();
		}
		if (dialog!=null) {
			dialog.dismiss();
		}
	}

	/**
	 * Get data.
	 * 
	 * @param isShowLoading
	 *            the is show loading
	 */
	private void getData(boolean isShowLoading) {
		if (isShowLoading) {
			// Only onResume asks for the loading dialog; onNetComplete dismisses it after every
			// request either way.
			ViewUtils.showLoadingDialog(this, true);
		}
		// The summary request sends no parameters, and its result comes back through onNetResult
		// and onNetComplete under FLAG_MYEARM.
		mNetController.requestNet(true,
				"user/wallet/summary",
				null,
				null, this, false, false, FLAG_MYEARM, null);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.myearm_getmoney:
			// isCanuse stays false until a summary with a positive balance arrives, so a tap
			// before loading finishes shows the no-balance toast.
			if (isCanuse) {
				WithDraw();
			} else {
				SToast.showToast("暂无可提现余额", this);
			}
			break;
		case R.id.top_bar_backBtn:
			back();
			break;
		}
	}

	/** 提现 */
	private void WithDraw() {
		
		// With no stored pay account, a one-button dialog sends the user to binding and passes the
		// balance along. Otherwise the account and balance go straight to the withdrawal screen.
		if(Util.isEmpty(earmBean.getPayAccount())){
					
			dialog=new SPHDialog(this, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The dialog is hidden, not dismissed, so it can be reused; onDestroy
					// dismisses it.
					dialog.hide();
					startActivity(new Intent(MyearmAct.this,BindPayAccountAct.class)
					.putExtra("canUseMoney",canUseM));
					overridePendingTransition(R.anim.activity_start_int_anim, R.anim.activity_start_out_anim);
				}
			}, null);
			dialog.setMessage("尚未绑定支付宝账号，请先绑定后再进行提现操作!");
			dialog.setBtnCount(1);
			dialog.setleftBtnText("立即绑定");
			dialog.show();
			
			
		}else{
		
		startActivity(new Intent(this, WithDrawActivity.class).putExtra("account",earmBean.getPayAccount())
		.putExtra("canUseMoney", canUseM));
		overridePendingTransition(R.anim.activity_start_int_anim, R.anim.activity_start_out_anim);
		}
	}

	@Override
	public void onNetResult(BaseParamBean baseBean, int flag) {
		switch (flag) {
		case FLAG_MYEARM:
			// Code 0 means success. If parsing returns null, isSucc is not set here, and
			// onNetComplete treats the request as a failure because isSucc was reset to false
			// after the previous request.
			if (baseBean.getCode() == 0) {
				earmBean = NetControllerV171.parseJsonToObj(baseBean.getData(),
						MyEarmBean.class);
				if (earmBean != null) {
					isSucc = true;
				}
			} else {
				isSucc = false;
				errMsg = baseBean.getMsg();
			}
			break;
		case FLAG_INFO:
			if (baseBean.getCode() == 0) {
				MyEarnListBean mEarnListBean = NetControllerV171.parseJsonToObj(
						baseBean.getData(), MyEarnListBean.class);
				if (mEarnListBean != null) {
					isSucc = true;
					// These values are held until onNetComplete merges them into the visible list.
					totalPage = mEarnListBean.getTotalPage();
					tmpInfoList = mEarnListBean.getResult();
				}
			} else {
				isSucc = false;
				errMsg = baseBean.getMsg();
			}
			break;
		}

	}



	@Override
	public void onNetComplete(boolean isNeedSaveCache, int flag) {
		ViewUtils.dismissLoadingDialog(this);
		switch (flag) {
		case FLAG_MYEARM:
			if (isSucc) {
				canUseM = earmBean.getCashBalance();
				AllM = earmBean.getIncome();
				canUseMT.setText(canUseM);
				ALlMT.setText(AllM);
				// For example, "0.00" parses to 0 and blocks withdrawal, while "12.50" enables it.
				if (Double.parseDouble(canUseM) <= 0)
					isCanuse = false;
				else {
					isCanuse = true;
				}
				//存储支付宝账号
				PreferenceUtils.setAipayaccount(this, earmBean.getPayAccount());
				// Details are fetched only after a successful summary, so one refresh updates both
				// the header and the list.
				requestInfo();
			} else {
				// No detail request follows a failed summary, so the pull indicator must be
				// stopped here.
				listView.onRefreshComplete();
				SToast.showToast((Util.isEmpty(errMsg) ? "网络连接异常" : errMsg),
						this);
			}
			isSucc=false;
			break;
		case FLAG_INFO:
			listView.onRefreshComplete();
			if (isSucc) {

				// With totalPage 3, reaching pageIndex 3 turns off pull-up. At pageIndex 2 both
				// directions stay enabled.
				if (totalPage <= pageIndex) {
					listView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
				}else{
					listView.setMode(PullToRefreshBase.Mode.BOTH);
				}
				if (tmpInfoList.size() > 0) {
					earmhintT.setText("交易明细");				
					// Page 1 replaces the existing rows; later pages are appended to them.
					if (pageIndex == 1) {
						infoList.clear();
					} 
					infoList.addAll(tmpInfoList);
					adapter.refresh(infoList);
					tmpInfoList.clear();

				} else {
					earmhintT.setText("暂无交易明细");							
				}
			} else {
				if (pageIndex > 1) {
					pageIndex--;
				}
				SToast.showToast((Util.isEmpty(errMsg) ? "网络连接异常" : errMsg),
						this);
			}
			break;
		}
		// Resetting the outcome fields means the next request starts as a failure with no stale
		// message.
		isSucc = false;
		errMsg = null;
	}

	/**
	 * Request info.
	 */
	private void requestInfo() {
		try {
			// Keys and values are matched by position: the current page number and a revenueType
			// of "0".
			String[] keys = mNetController.getStrArr("pageIndex","revenueType");
			String[] values = mNetController.getStrArr(pageIndex + "","0");
			mNetController.requestNet(true,
					"user/wallet/detail/list",
					keys, values, this, false, false, FLAG_INFO, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// A pull-down reloads the summary from page 1, and the summary then chains the detail
		// request.
		pageIndex = 1;
		getData(false);
		
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// The page counter is advanced before the request. A failed request rolls it back,
		// so the next pull-up retries that page.
		pageIndex++;
		requestInfo();
		

	}

	@Override
	public void onLoadCache(Object obj) {
		
	}
}
