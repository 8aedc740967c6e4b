/*
 * Shows the user's released items in one state of a paged list from "user/goods/list", sending
 * stateId "1". Each pull gesture passes its own flag, 291 for pull-down or 292 for pull-up, to
 * requestNet, and that flag comes back to onNetComplete. There it chooses whether the adapter's
 * contents are replaced or extended. onNetResult stores the parsed page and totalPage.
 * onNetComplete updates the adapter, the empty or error panel and the pull mode, and a tap on the
 * panel hides it and reloads.
 */
package com.MIRIVO.sphhd.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.MIRIVO.sphhd.R;
import com.MIRIVO.sphhd.adapter.MyReleaseWattingAdapter;
import com.MIRIVO.sphhd.bean.BaseParamBean;
import com.MIRIVO.sphhd.bean.MyReleaseBean;
import com.MIRIVO.sphhd.bean.MyReleaseInfoBean;
import com.MIRIVO.sphhd.listener.OnNetResultListenerV170;
import com.MIRIVO.sphhd.net.NetControllerV171;
import com.MIRIVO.sphhd.util.SToast;
import com.MIRIVO.sphhd.widget.pulltorefresh.PullToRefreshBase;
import com.MIRIVO.sphhd.widget.pulltorefresh.PullToRefreshBase.Mode;
import com.MIRIVO.sphhd.widget.pulltorefresh.PullToRefreshBase.OnRefreshListener2;
import com.MIRIVO.sphhd.widget.pulltorefresh.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * @待审核状态
 */
public class WattingCheckFragment extends Fragment implements OnRefreshListener2<ListView>, OnNetResultListenerV170, OnClickListener{
	
	private PullToRefreshListView lv;
	
	private RelativeLayout netErrLayout;
	private ImageView netErrIv;
	private TextView netErrTv;
	
	private NetControllerV171 mNetController;
	private MyReleaseWattingAdapter adapter;
	
	/**
	 * Items from the latest response only. The adapter, not this field, holds everything shown.
	 */
	private List<MyReleaseBean> data;

	private int totalPage = 1; //总页数
	/**
	 * Page the next request asks for. A pull-down resets it to 1, and it is advanced after each
	 * success while more pages remain.
	 */
	private int pageIndex = 1;
	
	private boolean success = false;
	private String errorMsg = null;
	
	/**
	 * Request flags passed through requestNet and returned in the callbacks to tell a pull-down
	 * response from a pull-up one.
	 */
	private final int FLAG_PULL_DOWN = 291;
	private final int FLAG_PULL_UP = 292;

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.my_release_fragment, container, false);
		if(mNetController == null){
			mNetController = new NetControllerV171();
		}
		this.findView(view);
		this.init();
		return view;
	}
	
	private void findView(View view){
		lv = (PullToRefreshListView) view.findViewById(R.id.my_release_fragment_lv);
		netErrLayout = (RelativeLayout) view.findViewById(R.id.net_err);
		netErrIv = (ImageView) view.findViewById(R.id.net_err_imageView);
		netErrTv = (TextView) view.findViewById(R.id.net_err_textview);
	}
	
	private void init(){
		data = new ArrayList<>();
		adapter = new MyReleaseWattingAdapter(data);
		lv.setAdapter(adapter);
		
		// Pull-up stays off until a successful response reports more than one page.
		lv.setMode(Mode.PULL_DOWN_TO_REFRESH);
		lv.setOnRefreshListener(this);
		
		// Entering the refreshing state triggers the first page-1 load.
		lv.setRefreshing();
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		this.request(FLAG_PULL_DOWN );
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		this.request(FLAG_PULL_UP);
	}
	
	private void request(int flag){
		if(flag == FLAG_PULL_DOWN ){
			// Pull-up keeps pageIndex, which was already advanced by the last success.
			pageIndex = 1;
		}
		
		String []key =mNetController.getStrArr("stateId","pageIndex");
		String []value =mNetController.getStrArr("1",String.valueOf(pageIndex));
		mNetController.requestNet(false, "user/goods/list", key, value, 
								  this, false, false, flag, null);
	}

	@Override
	public void onLoadCache(Object obj) {
	}

	@Override
	public void onNetResult(BaseParamBean baseBean, int flag) {
		if(baseBean.getCode() == 0){
			success = true;
			// Reset first, so an unparsable body leaves data empty instead of holding the previous
			// page.
			data = new ArrayList<>();
			MyReleaseInfoBean mriBean = NetControllerV171.parseJsonToObj(baseBean.getData(),
					MyReleaseInfoBean.class);
			if(mriBean != null){
				data = mriBean.getResult();
				totalPage = mriBean.getTotalPage();
			}

		}else{
			success = false;
			errorMsg = baseBean.getMsg();
		}
	}

	@Override
	public void onNetComplete(boolean isNeedSaveCache, int flag) {
		lv.onRefreshComplete();
		if(success){
			switch(flag){
			case FLAG_PULL_DOWN:
				// Pull-down replaces the adapter's items, while pull-up appends the new page to
				// them.
				adapter.refresh(data);
				break;
			case FLAG_PULL_UP:
				adapter.addAll(data);
				break;
			default:
				break;
			}
			
			// A successful but empty result shows the "nothing released" panel, and tapping it
			// reloads.
			if(adapter.getCount() <= 0){
				netErrLayout.setVisibility(View.VISIBLE);
				lv.setVisibility(View.GONE);
				netErrIv.setVisibility(View.VISIBLE);
				netErrIv.setImageResource(R.drawable.no_release_icon);
				netErrTv.setVisibility(View.VISIBLE);
				netErrTv.setText("还未发布闲置信息，家里的衣柜要炸了");
				
				netErrLayout.setOnClickListener(this);
			}
		}else{
			SToast.showToast(errorMsg, this.getActivity());
			// On failure the panel appears only if nothing is loaded yet. The list stays visible
			// behind it, and the server message is shown twice: in a toast and in the panel.
			if(adapter.getCount() <= 0){
				netErrLayout.setOnClickListener(this);
				netErrLayout.setVisibility(View.VISIBLE);
				lv.setVisibility(View.VISIBLE);
				netErrIv.setVisibility(View.VISIBLE);
				netErrIv.setImageResource(R.drawable.no_wlan_icon);
				netErrTv.setVisibility(View.VISIBLE);
				netErrTv.setText(errorMsg);
			}
		}
		
		// The page advances only after a successful request, and the mode is kept on failure. A
		// failed pull-up therefore retries the same page on the next try.
		if(success && totalPage > pageIndex){
			pageIndex++;
			lv.setMode(Mode.BOTH);
		}else if(success){
			lv.setMode(Mode.PULL_DOWN_TO_REFRESH);
		}
        
        // Cleared so the next response is judged on its own.
        success = false;
		errorMsg = null;
	}
	
	@Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("我的发布_待审核界面");
    }
    
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("我的发布_待审核界面");
    }
    
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mNetController != null) {
			mNetController.cancelTask();
		}
    }

	@Override
	public void onClick(View v) {
		// Restores the list, removes the panel and its listener, and restarts a page-1 refresh.
		switch (v.getId()) {
		case R.id.net_err:
			lv.setVisibility(View.VISIBLE);
			netErrLayout.setOnClickListener(null);
			netErrLayout.setVisibility(View.GONE);
			lv.setRefreshing();
			break;
		default:
			break;
		}
	}

}
