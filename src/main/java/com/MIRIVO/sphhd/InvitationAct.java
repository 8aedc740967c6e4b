/*
 * Shows a paged list of invitations for one activity, fetched through NetControllerV171 with
 * pull-to-refresh, plus a header button that opens a WeChat share dialog. A pull gesture calls
 * request with a flag; onNetResult stores the parsed page, total page count, share info and
 * success state in fields, and onNetComplete reads those fields to update the adapter, paging mode
 * and button visibility. onNetComplete therefore depends on running after onNetResult for the same
 * request. Clicking the header button loads the share picture first and builds the dialog once the
 * image arrives or fails.
 */
package com.MIRIVO.sphhd;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.MIRIVO.sphhd.adapter.InvitationAdapter;
import com.MIRIVO.sphhd.bean.BaseParamBean;
import com.MIRIVO.sphhd.bean.InvitationBean;
import com.MIRIVO.sphhd.bean.InvitationInfoBean;
import com.MIRIVO.sphhd.listener.OnNetResultListenerV170;
import com.MIRIVO.sphhd.net.NetControllerV171;
import com.MIRIVO.sphhd.util.SToast;
import com.MIRIVO.sphhd.util.Util;
import com.MIRIVO.sphhd.util.ViewUtils;
import com.MIRIVO.sphhd.widget.SharedDialog;
import com.MIRIVO.sphhd.widget.pulltorefresh.PullToRefreshBase;
import com.MIRIVO.sphhd.widget.pulltorefresh.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;

/**
 * 邀请好友
 *
 */
public class InvitationAct extends BaseTouchBackActivity implements
		View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView>,OnNetResultListenerV170 {
	private ImageButton backBtn;
	private TextView titleTv;
	private Button invitationBtn;
	
	private View headerView;

	private PullToRefreshListView refreshLv;
	private InvitationAdapter adapter;
	
	private ArrayList<InvitationBean> dataList;
	/**
	 * pageIndex is the page the next request asks for, not the last page shown; onNetComplete
	 * moves it forward after a successful load.
	 */
	private int totalPage = 1, pageIndex = 1;
	/**
	 * Success flag and error text pass from onNetResult to onNetComplete and are cleared after
	 * each request.
	 */
	private boolean isSuc = false;
	private String errMsg = null;
	private NetControllerV171 mNetController;

	/**
	 * These two values only tell the callbacks whether the response replaces the list or appends
	 * to it.
	 */
	private final int FLAG_PULL_DOWN = 291, FLAG_PULL_UP = 292;
	
	/**
	 * Null until a response carries share info; the invitation button stays invisible while it is
	 * null, so clicks reach shareInfo only after it is set.
	 */
	private InvitationInfoBean.ShareInfoBean shareInfo;
 	private SharedDialog shareDialog;

	@Override
	protected void setContentView() {
		setContentView(R.layout.activity_invitation);

	}

	@Override
	protected void findView() {
		backBtn = (ImageButton) findViewById(R.id.top_bar_backBtn);
		titleTv = (TextView) findViewById(R.id.top_bar_titleTv);
		findViewById(R.id.top_bar_rightBtn).setVisibility(View.INVISIBLE);
		refreshLv = (PullToRefreshListView) findViewById(R.id.activity_invitation_refreshLv);
		headerView=LayoutInflater.from(this).inflate(R.layout.invitation_header,null);
		invitationBtn=(Button) headerView.findViewById(R.id.invitation_header_invitationBtn);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Dismisses the share dialog and any loading spinner left open when the user returns from
		// sharing.
		if(shareDialog!=null){
			shareDialog.dismiss();
		}
		ViewUtils.dismissLoadingDialog(this);
	}

	@Override
	protected void init() {
		if(mNetController==null){
			mNetController=new NetControllerV171();
		}
		titleTv.setText("邀请好友");
		
		// The header is added with no data and as non-selectable, so taps on it are not list item
		// clicks.
		refreshLv.getRefreshableView().addHeaderView(headerView,null,false);

		refreshLv.setOnRefreshListener(this);
		adapter = new InvitationAdapter();
		refreshLv.setAdapter(adapter);

		backBtn.setOnClickListener(this);
		invitationBtn.setOnClickListener(this);
		
		// Starts the first load as a pull-down refresh, which resets paging to page one.
		refreshLv.setRefreshing(true);
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_bar_backBtn:
			back();
			break;
		case R.id.invitation_header_invitationBtn:
			
			// The share dialog needs a bitmap, so the picture is fetched before the dialog opens;
			// a cancelled load shows nothing.
			ImageLoader.getInstance().loadImage(shareInfo.getPicUrl(), new ImageLoadingListener() {
				
				@Override
				public void onLoadingStarted(String imageUri, View view) {
					ViewUtils.showLoadingDialog(InvitationAct.this, true);
				}
				
				@Override
				public void onLoadingFailed(String imageUri, View view,
						FailReason failReason) {
					ViewUtils.dismissLoadingDialog(InvitationAct.this);
					// If the picture cannot be loaded, the app launcher icon is used as the
					// thumbnail.
					shareDialog = Util.showWechatSharedDialog(
							InvitationAct.this,
							BitmapFactory.decodeResource(getResources(),R.drawable.ic_launcher),
							shareInfo.getTitle(), shareInfo.getDesc(), shareInfo.getLinkUrl());
				}
				
				@Override
				public void onLoadingComplete(String imageUri, View view,
						Bitmap loadedImage) {
					ViewUtils.dismissLoadingDialog(InvitationAct.this);
					if (loadedImage != null) {
						shareDialog = Util.showWechatSharedDialog(
								InvitationAct.this,
								loadedImage,
								shareInfo.getTitle(), shareInfo.getDesc(), shareInfo.getLinkUrl());
					} else {
						shareDialog = Util.showWechatSharedDialog(
								InvitationAct.this,
								BitmapFactory.decodeResource(getResources(),R.drawable.ic_launcher),
								shareInfo.getTitle(), shareInfo.getDesc(), shareInfo.getLinkUrl());
					}
				
				}
				
				@Override
				public void onLoadingCancelled(String imageUri, View view) {
				}
			});
			break;
		default:
			break;
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		request(FLAG_PULL_DOWN);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		request(FLAG_PULL_UP);
	}

	private void request(int flag) {
		// A pull-down always restarts from page one; a pull-up sends whatever pageIndex the last
		// success left.
		if(flag==FLAG_PULL_DOWN){
			pageIndex=1;
		}
		String[] keys = mNetController.getStrArr("pageIndex", "activityId");
		String[] values = mNetController.getStrArr(pageIndex+"",getIntent().getStringExtra("key_activity_id"));
		mNetController.requestNet(false, "share/wx/invite/list", keys, values, this, false, false, flag, null);
	}

	@Override
	public void onLoadCache(Object obj) {
		
	}

	@Override
	public void onNetResult(BaseParamBean baseBean, int flag) {
		// A new empty list is created each time, so a failed or unparsable response adds nothing
		// to the adapter.
		dataList=new ArrayList<InvitationBean>();
		if (baseBean.getCode() == 0) {
			isSuc = true;
			InvitationInfoBean iiBean = NetControllerV171.parseJsonToObj(baseBean.getData(), InvitationInfoBean.class);
			if(iiBean!=null){
				dataList=iiBean.getResult();
				totalPage=iiBean.getTotalPage();
				shareInfo=iiBean.getShareInfo();
			}
			
		} else {
			isSuc = false;
			errMsg = baseBean.getMsg();
		}
	}

	@Override
	public void onNetComplete(boolean isNeedSaveCache, int flag) {
		refreshLv.onRefreshComplete();
		if(shareInfo!=null){
			invitationBtn.setVisibility(View.VISIBLE);
		}else{
			invitationBtn.setVisibility(View.INVISIBLE);
		}
		if (isSuc) {
			// Example: with totalPage 3, a first load leaves pageIndex at 2 and enables pull-up;
			// after page 3 loads, 3 > 3 fails and only pull-down stays allowed.
			if (totalPage > pageIndex) {
				pageIndex++;
				refreshLv.setMode(PullToRefreshBase.Mode.BOTH);
			}else {
				refreshLv.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
			}
			switch (flag) {
			case FLAG_PULL_DOWN:
				// A pull-down replaces all rows, while a pull-up appends the new page to them.
				adapter.refreshData(dataList);
				break;
			case FLAG_PULL_UP:
				adapter.loadMore(dataList);
				break;
			default:
				break;
			}
		} else {
			SToast.showToast(errMsg, this);
		}

		// Resetting here keeps one request's result from leaking into the next.
		isSuc = false;
		errMsg = null;
	}



}
