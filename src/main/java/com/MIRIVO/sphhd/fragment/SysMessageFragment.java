/*
 * Lists system messages from "user/message/list" with pull-to-refresh paging, and follows login
 * and logout broadcasts. Each request carries a flag that onNetComplete uses to replace or append
 * rows. page advances after every successful load, and pull-up is offered only while the
 * response's totalPage is greater than its pageIndex. A successful load tells the host, through
 * the optional red-point listener, to clear the system-message red point. A logout empties the
 * list and sets isCanloading so the next onResume reloads, while a login starts a refresh at once.
 */
package com.MIRIVO.sphhd.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.MIRIVO.sphhd.R;
import com.MIRIVO.sphhd.adapter.SysMsgAdapter;
import com.MIRIVO.sphhd.bean.BaseParamBean;
import com.MIRIVO.sphhd.bean.SysMsgInfoBean;
import com.MIRIVO.sphhd.listener.IRedPointListener;
import com.MIRIVO.sphhd.listener.OnNetResultListenerV170;
import com.MIRIVO.sphhd.net.NetControllerV171;
import com.MIRIVO.sphhd.util.SToast;
import com.MIRIVO.sphhd.widget.pulltorefresh.PullToRefreshBase;
import com.MIRIVO.sphhd.widget.pulltorefresh.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

/**
 * @ClassName: SysMessageFragment
 * @Description: 系统的消息列表页面
 * 
 */
public class SysMessageFragment extends Fragment implements
		PullToRefreshBase.OnRefreshListener2<ListView>, OnNetResultListenerV170 {

	private PullToRefreshListView listView;
	private SysMsgAdapter adapter;

	/**
	 * Next page to request: it is reset to 1 on pull-down and incremented after each successful
	 * response, so after the first page loads it is 2.
	 */
	private int page = 1;
	private NetControllerV171 mNetController;

	private RelativeLayout errLayout;
	private ImageView errImg;
	private TextView errTv;

	private boolean success = false;
	private String errorMsg = null;

	private static final int FLAG_PULL_DOWN = 0x123;
	private static final int FLAG_PULL_UP = 0x124;

	/**
	 * When true, the next onResume starts a refresh and clears it; a logout broadcast sets it
	 * again.
	 */
	private boolean isCanloading = true;

	/**
	 * 更新数据实体类
	 */
	private SysMsgInfoBean smifBean = null;

	/**
	 * 红点状态变化监听
	 */
	public void setOnRedPointListener(IRedPointListener redPointListener) {
		this.redPointListener = redPointListener;
	}

	/**
	 * Optional listener; while it is null, successful loads leave the red point alone.
	 */
	private IRedPointListener redPointListener;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Registered here against the activity, so it also listens before any view exists.
		registLogoutReceiver();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater
				.inflate(R.layout.sys_msg_fragment, container, false);

		// 初始化网络请求层
		if (mNetController == null) {
			mNetController = new NetControllerV171();
		}

		listView = (PullToRefreshListView) view
				.findViewById(R.id.sys_msg_fragment_listView);

		errLayout = (RelativeLayout) view.findViewById(R.id.net_err);
		errImg = (ImageView) view.findViewById(R.id.net_err_imageView);
		errTv = (TextView) view.findViewById(R.id.net_err_textview);

		smifBean = new SysMsgInfoBean();
		// The adapter starts on an empty bean's result list; later responses replace smifBean and
		// hand their lists to the adapter.
		adapter = new SysMsgAdapter(smifBean.getResult());
		listView.setAdapter(adapter);
		// Only pull-down is allowed until a response reports further pages.
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		listView.setOnRefreshListener(this);

		// 视图重建时重新注册监听广播
		registLogoutReceiver();

		return view;
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		page = 1;
		request(FLAG_PULL_DOWN);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		request(FLAG_PULL_UP);
	}

	private void request(int flag) {
		String[] keys = mNetController.getStrArr("pageIndex");
		String[] values = mNetController.getStrArr(page + "");
		// The same flag comes back in onNetComplete to choose between replace and append.
		mNetController.requestNet(true, "user/message/list", keys, values,
				SysMessageFragment.this, false, false, flag, null);
	}

	@Override
	public void onResume() {
		super.onResume();

		MobclickAgent.onPageStart("系统消息列表页面");

		// 首次显示或注销后重新显示时自动刷新
		if (isCanloading) {
			// The flag is cleared right away, so returning to the page does not reload it each
			// time.
			listView.setRefreshing();
			isCanloading = false;
		}
	}

	@Override
	public void onPause() {
		super.onPause();

		MobclickAgent.onPageEnd("系统消息列表页面");
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

		// 取消监听广播
		unregistLogoutReceiver();

		if (mNetController != null) {
			mNetController.cancelTask();
		}
	}

	@Override
	public void onLoadCache(Object obj) {

	}

	@Override
	public void onNetResult(BaseParamBean baseBean, int flag) {
		if (baseBean.getCode() == 0) {
			success = true;
			// smifBean may end up null if the body does not parse, and onNetComplete treats that
			// as a failure.
			smifBean = NetControllerV171.parseJsonToObj(baseBean.getData(), SysMsgInfoBean.class);
		} else {
			success = false;
			errorMsg = baseBean.getMsg();
		}
	}

	@Override
	public void onNetComplete(boolean isNeedSaveCache, int flag) {
		listView.onRefreshComplete();

		if (success && (smifBean != null)) {
			// 重置页面状态
			if (smifBean.getTotalPage() > smifBean.getPageIndex()) {
				listView.setMode(PullToRefreshBase.Mode.BOTH);
			} else {
				listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			}
			switch (flag) {
			case FLAG_PULL_DOWN:
				// page advances in both branches, so a pull-down that sets it to 1 leaves 2 for
				// the next pull-up.
				page++;
				adapter.refresh(smifBean.getResult());
				if ((smifBean.getResult() != null)
						&& (!smifBean.getResult().isEmpty())) {
					listView.setVisibility(View.VISIBLE);
					errLayout.setVisibility(View.GONE);

				} else {
					// 消息列表为空界面
					listView.setVisibility(View.GONE);
					errLayout.setVisibility(View.VISIBLE);
					errImg.setVisibility(View.VISIBLE);
					errTv.setVisibility(View.VISIBLE);

					errImg.setImageResource(R.drawable.xiaoxi_icon);
					errTv.setText("暂无消息");
				}
				break;

			case FLAG_PULL_UP:
				page++;
				adapter.addAll(smifBean.getResult());
				break;
			}

			// The red point is cleared after any successful load, including an appended page.
			if (redPointListener != null) {
				// 消除系统消息的红点提醒
				redPointListener.onChangePointState(false, false, 0);
			}

		} else {

			// The generic network error is shown when there is no server message, as when the
			// request fails without one or when the response parses to null.
			if (errorMsg != null) {
				SToast.showToast(errorMsg, getActivity());
				errorMsg = null;
			} else {
				SToast.showToast(R.string.net_err, getActivity());
			}

		}

		// Only success is reset here, because errorMsg is already cleared when it is shown.
		success = false;
	}

	/**
	 * 注册监听广播，监听用户的登录注销事件
	 * 
	 * */
	private void registLogoutReceiver() {
		// The receiver is registered in onCreate and again in onCreateView if its view was
		// recreated, and released in onDestroyView, which sets it to null so the unregister is not
		// repeated.
		if (logoutReceiver == null) {
			logoutReceiver = new LogoutReceiver();
			IntentFilter filter = new IntentFilter(
					"com.MIRIVO.sphhd.action_logout");
			filter.addAction("com.MIRIVO.sphhd.action_login");
			// Registered on the hosting activity, so unregistering has to use the same activity.
			getActivity().registerReceiver(logoutReceiver, filter);
		}
	}

	/**
	 * 注销用户状态监听广播
	 * 
	 * **/
	private void unregistLogoutReceiver() {
		if (logoutReceiver != null) {
			getActivity().unregisterReceiver(logoutReceiver);
			// Nulling the field lets registLogoutReceiver register a fresh receiver when the view
			// is rebuilt.
			logoutReceiver = null;
		}
	}

	private LogoutReceiver logoutReceiver;

	class LogoutReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// A logout empties the list but does not reload it; the reload waits for the next
			// onResume through isCanloading.
			if ((intent != null)
					&& intent.getAction().equals("com.MIRIVO.sphhd.action_logout")) {
				if (adapter != null) {
					adapter.clear();
					isCanloading = true;
				}
			} else if ((intent != null)
					&& intent.getAction().equals("com.MIRIVO.sphhd.action_login")) {
				// A login reloads immediately through the list's refresh.
				listView.setRefreshing(true);
			}
		}
	}

}
