/*
 * Shows a special topic's detail list, loaded page by page from "specialTopic/detail". Pull-down
 * reloads from page 1 and pull-up appends the next page. A share button opens a share dialog whose
 * Weibo authorization and post results come back to this activity. The launch extras supply the
 * title, the share data and the topic id. init wires up the list and sets it refreshing. For each
 * request, onNetResult builds specialDetailList and records isSuc/msg, then onNetComplete reads
 * and clears those fields, hands the list to the adapter and advances pageIndex.
 */
package com.MIRIVO.sphhd;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.MIRIVO.sphhd.adapter.SpecialDetailAdapter;
import com.MIRIVO.sphhd.bean.BaseParamBean;
import com.MIRIVO.sphhd.bean.ProductBean;
import com.MIRIVO.sphhd.bean.SpecialDetailBean;
import com.MIRIVO.sphhd.bean.SpecialTopicDetailInfoBean;
import com.MIRIVO.sphhd.bean.SpecialTopicDetailProductBean;
import com.MIRIVO.sphhd.listener.OnNetResultListenerV170;
import com.MIRIVO.sphhd.net.GuestUtil;
import com.MIRIVO.sphhd.net.NetControllerV171;
import com.MIRIVO.sphhd.reporterror.ExitAppUtils;
import com.MIRIVO.sphhd.util.AccessTokenKeeper;
import com.MIRIVO.sphhd.util.CommonUtils;
import com.MIRIVO.sphhd.util.SToast;
import com.MIRIVO.sphhd.util.Util;
import com.MIRIVO.sphhd.util.ViewUtils;
import com.MIRIVO.sphhd.util.WeiboUtils;
import com.MIRIVO.sphhd.util.WindowUtils;
import com.MIRIVO.sphhd.widget.SharedDialog;
import com.MIRIVO.sphhd.widget.pulltorefresh.PullToRefreshBase;
import com.MIRIVO.sphhd.widget.pulltorefresh.PullToRefreshBase.Mode;
import com.MIRIVO.sphhd.widget.pulltorefresh.PullToRefreshBase.OnRefreshListener2;
import com.MIRIVO.sphhd.widget.pulltorefresh.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class SpecialDetailAct extends BaseTouchBackActivity implements
		OnClickListener, WeiboAuthListener, RequestListener,
		OnRefreshListener2<ListView>, OnNetResultListenerV170 {

	private ImageButton backBtn, shareBtn;
	private TextView titleTv;
	private String title, shareImgUrl, shareUrl, desc;
	private PullToRefreshListView refreshLv;
	/**
	 * Holds entries that are not type "4" and arrive after the first type "4" entry. They are
	 * appended only when the last page is reached, so they end up below every product row.
	 * Pull-down replaces this list.
	 */
	private ArrayList<SpecialDetailBean> lastedList;
	private SpecialDetailAdapter adapter;
	/**
	 * Each flag is sent with the request and comes back in onNetComplete, where it chooses between
	 * replacing and appending adapter data.
	 */
	private final int FLAG_PULL_DOWN = 0x123;
	private final int FLAG_PULL_UP = 0x124;
	private String specialTopicId;
	private NetControllerV171 mNetController;
	/**
	 * The next page to request. It starts at 1 and is incremented only after a successful page
	 * that is below totalPageNumber.
	 */
	private int pageIndex = 1;
	/**
	 * Set by onNetResult and read, then reset, by onNetComplete for the same request.
	 */
	private boolean isSuc = false;
	private String msg = null;
	private ArrayList<SpecialDetailBean> specialDetailList;
	private SharedDialog sharedDialog;
	/**
	 * Becomes true once the first type "4" header entry is added. It keeps that header from being
	 * added again on later pages and sends later other-type entries to lastedList.
	 */
	private boolean isHaveDoubleList = false;
	/**
	 * Copied from each type "4" entry's total page count. It stays 1 when no such entry arrives,
	 * so pull-up is never enabled.
	 */
	private int totalPageNumber = 1;
	/* 用来获取 accessToken */
	private Oauth2AccessToken mAccessToken;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ExitAppUtils.getInstance().delActivity(this);
	}
	
	@Override
	protected void setContentView() {
		ExitAppUtils.getInstance().addActivity(this);
		// History is uploaded only when Util.isNeedUpHistory accepts the advert ID and modular
		// type extras. The upload happens before the layout is inflated.
		if (Util.isNeedUpHistory(
				getIntent().getStringExtra("key_advertID"),
				getIntent().getStringExtra("key_modularType"))) {
			GuestUtil.getInstance().uploadHistory(
					getIntent().getStringExtra("key_modularType"),
					"1",
					getIntent().getStringExtra("key_advertID"), null);
		}
		setContentView(R.layout.activity_special_detail_main);
	}

	@Override
	protected void findView() {
		refreshLv = (PullToRefreshListView) findViewById(R.id.activity_special_detail_refreshLv);
		shareBtn = (ImageButton) findViewById(R.id.activity_special_detail_main_shareBtn);
		backBtn = (ImageButton) findViewById(R.id.activity_special_detail_main_backBtn);
		titleTv = (TextView) findViewById(R.id.activity_special_detail_main_titleTv);
	}

	@Override
	protected void init() {
		title = getIntent().getStringExtra("key_title");
		shareImgUrl = getIntent().getStringExtra("shareImg");
		shareUrl = getIntent().getStringExtra("shareUrl");
		desc = getIntent().getStringExtra("desc");
		if (title != null)
			titleTv.setText(title);
		// Sharing is offered only with a non-empty share URL and a successful regWxApi call.
		// Otherwise the button is hidden entirely.
		if (shareUrl != null && !shareUrl.equals("")
				&& CommonUtils.regWxApi(this)) {
			shareBtn.setVisibility(View.VISIBLE);
		} else {
			shareBtn.setVisibility(View.GONE);
		}
		backBtn.setOnClickListener(this);
		shareBtn.setOnClickListener(this);
		specialTopicId = getIntent().getStringExtra("specialTopicId");
		lastedList = new ArrayList<SpecialDetailBean>();
		initRefreshLv();
	}

	private void initRefreshLv() {
		adapter = new SpecialDetailAdapter();
		refreshLv.setAdapter(adapter);
		refreshLv.setOnRefreshListener(this);
		refreshLv.setOnScrollListener(new PauseOnScrollListener(ImageLoader
				.getInstance(), false, false));
		refreshLv.setMode(Mode.PULL_DOWN_TO_REFRESH);
		if (mNetController == null) {
			mNetController = new NetControllerV171();
		}
		// The list is set refreshing through the pull-to-refresh widget, not by calling request
		// directly.
		refreshLv.setRefreshing(true);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// When the screen returns to the foreground after a share dialog has been created, that
		// dialog and any loading dialog are closed.
		if (sharedDialog != null) {
			sharedDialog.dismiss();
			ViewUtils.dismissLoadingDialog(this);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_special_detail_main_backBtn:
			back();
			break;
		case R.id.activity_special_detail_main_shareBtn:
			// The share image loads in the background; the dialog opens without it when it fails.
			ImageLoader.getInstance().loadImage(shareImgUrl, new SimpleImageLoadingListener() {
				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					// The image callback can arrive after the activity is finishing, so the dialog
					// is not shown then.
					if (!isFinishing()) {
						sharedDialog = Util.showSharedDialog(SpecialDetailAct.this, loadedImage, title, desc,
								shareUrl, null, SpecialDetailAct.this, SpecialDetailAct.this);
					}
				}

				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					// A failed image load reuses the success path with a null bitmap, so the
					// dialog still opens.
					onLoadingComplete(imageUri, view, null);
				}
			});
			break;
		}
	}

	@Override
	public void onComplete(String arg0) {
		ViewUtils.dismissLoadingDialog(this);
		SToast.showToast("分享成功", this);
		if (sharedDialog != null) {
			sharedDialog.dismiss();
		}
	}

	@Override
	public void onCancel() {
		SToast.showToast("取消授权", this);
	}

	@Override
	public void onComplete(Bundle arg0) {

		// 从 Bundle 中解析 Token
		mAccessToken = Oauth2AccessToken.parseAccessToken(arg0);
		// With a valid token, the token is stored and the post text is built as title plus share
		// URL. If the title is missing or empty, a fixed line is used instead. The share dialog is
		// then shown again. Otherwise the bundle's "code" value is passed to WindowUtils.
		if (mAccessToken.isSessionValid()) {
			// 保存 Token
			AccessTokenKeeper.writeAccessToken(this, mAccessToken);
			SToast.showToast("授权成功", this);
			String content = "";
			if (title != null && !title.equals("")) {
				content = title + shareUrl;
			} else {
				content = "分享给你，点开看看";
			}
			WeiboUtils.share2Weibo(content, this, this, this, this, null);
			if (sharedDialog != null) {
				sharedDialog.showDialog();
			}
		} else {
			String code = arg0.getString("code", "");
			WindowUtils.setText(code);
			SToast.showToast("授权失败", this);
		}
	}

	@Override
	public void onWeiboException(WeiboException arg0) {
		WindowUtils.setText(arg0.getMessage());
		ViewUtils.dismissLoadingDialog(this);
		try {
			// The exception message is parsed as JSON. Error code "20019" gets its own toast. Any
			// other code, a missing code, or a message that is not JSON falls back to the generic
			// failure toast.
			JSONObject jobj = new JSONObject(arg0.getMessage());
			if (CommonUtils.checkKey(jobj, "error_code")) {
				String error_code = jobj.getString("error_code");
				if ("20019".equals(error_code)) {
					SToast.showToast("不要太贪心哦，发一次就够啦", this);
				} else {
					SToast.showToast("分享失败了", this);
				}
			} else {
				SToast.showToast("分享失败了", this);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			SToast.showToast("分享失败了", this);
		}
		if (sharedDialog != null) {
			sharedDialog.dismiss();
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// All paging state is reset and the held entries are discarded, so the reload starts at
		// page 1 and the type "4" header can be added again.
		pageIndex = 1;
		isHaveDoubleList = false;
		totalPageNumber = 1;
		lastedList = new ArrayList<SpecialDetailBean>();
		request(FLAG_PULL_DOWN);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Sends the current pageIndex, which onNetComplete has already advanced to the next
		// unfetched page.
		request(FLAG_PULL_UP);
	}

	private void request(int flag) {
		String[] keys = mNetController.getStrArr("topicId", "pageIndex",
				"requestModel");
		// requestModel is -1 for pull-down and 1 for pull-up.
		String[] values = mNetController.getStrArr(specialTopicId, pageIndex
				+ "", (flag == FLAG_PULL_DOWN ? -1 : 1) + "");
		mNetController.requestNet(true, "specialTopic/detail", keys, values,
				this, false, false, flag, null);
	}

	@Override
	public void onLoadCache(Object obj) {
	}

	@Override
	public void onNetResult(BaseParamBean baseBean, int flag) {
		// A fresh list is created for each response, so the adapter gets only this page's entries.
		// It is replaced even when the response fails.
		specialDetailList = new ArrayList<SpecialDetailBean>();
		if (baseBean.getCode() == 0) {
			isSuc = true;
			SpecialTopicDetailInfoBean stdiBean = NetControllerV171
					.parseJsonToObj(baseBean.getData(),
							SpecialTopicDetailInfoBean.class);
			if (stdiBean != null) {
				ArrayList<SpecialDetailBean> tmpSdList = stdiBean
						.getSpecialTopicList();
				for (SpecialDetailBean sdBean : tmpSdList) {
					// For a type "4" entry, the total page count is updated, the entry itself is
					// added once as a header, and its products are paired into rows. A type "4"
					// entry with no products only updates the page count.
					if (sdBean.getType().equals("4")) {// 数据类型为1对2的
						totalPageNumber = sdBean.getTotalPage();
						ArrayList<SpecialTopicDetailProductBean> tmpProductList = sdBean
								.getProductList();
						if (tmpProductList != null && tmpProductList.size() > 0) {
							if (!isHaveDoubleList) {
								isHaveDoubleList = true;
								specialDetailList.add(sdBean);
							}
							ArrayList<ProductBean> productList = parseProductList(tmpProductList);
							if (productList != null) {
								specialDetailList.addAll(productList);
							}
						}
					}
					// Example: page 1 is [A type 1, B type 4 with 3 products, C type 2]. It yields
					// [A, B, row(p1,p2), row(p3)], and C waits in lastedList.
					if (!sdBean.getType().equals("4")) {// 数据类型不为1对2的
						if (!isHaveDoubleList) {
							specialDetailList.add(sdBean);
						} else {
							/**********************************************************
							 * 因为1对2的数据 需要放到列表中，逻辑也是放到底下的，所以，如果有了1对2的数据，必然会拆分数据，那么其他几种类型的数据就会被挤到底部，
							 * 所以如果有了1对2的数据类型，那么其他几种类型（单图、单个商品
							 * 、商品分组标题等）的数据统一放到底下显示，否则的话，就统一按顺序放到specialDetailList了
							 * ********************************************************
							 */
							lastedList.add(sdBean);
						}
					}
				}
			}
		} else {
			isSuc = false;
			msg = baseBean.getMsg();
		}
	}

	/**
	 * 把从后台返回的list转成productList供UI显示
	 * 
	 * @param tmpProductList
	 * @return
	 */
	private ArrayList<ProductBean> parseProductList(
			ArrayList<SpecialTopicDetailProductBean> tmpProductList) {
		// Pairs products two per row. Example with 5 products: rows are (0,1), (2,3) and (4), and
		// the last row fills only the left side. Null or empty input returns null rather than an
		// empty list.
		ArrayList<ProductBean> productList = new ArrayList<ProductBean>();
		if (tmpProductList != null && tmpProductList.size() > 0) {
			ProductBean productBean = null;
			for (int j = 0; j < tmpProductList.size(); j++) {
				SpecialTopicDetailProductBean productObj = tmpProductList
						.get(j);
				// Even indexes start a new row and fill its left side; the following odd index
				// fills the right side of the same row.
				if (j % 2 == 0) {
					productBean = new ProductBean();
					productBean.setType("8");// 数据类型固定为8
				}
				if (j % 2 == 0) {
					productBean.setLeftProductId(productObj.getProductId());
					productBean.setLeftImgUrl(productObj.getImgUrl());
					productBean.setLeftDegree(productObj.getDegree());
					productBean.setLeftDesc(productObj.getDesc());
					productBean.setLeftBrand(productObj.getBrand());
					productBean.setLeftPrice(productObj.getPrice());
					productBean.setLeftFavor(productObj.getFavor());
					productBean.setLeftStateId(productObj.getStateId());
					productBean.setLeftPropertyId(productObj.getPropertyId());
					productBean.setLeftBrushDesc(productObj.getBrushDesc());
					productBean.setLeftCornerTags(productObj.getCornerTags());
					productBean.setLeftCustomerTags(productObj
							.getCustomerTags());
				} else {
					productBean.setRightProductId(productObj.getProductId());
					productBean.setRightImgUrl(productObj.getImgUrl());
					productBean.setRightDegree(productObj.getDegree());
					productBean.setRightDesc(productObj.getDesc());
					productBean.setRightBrand(productObj.getBrand());
					productBean.setRightPrice(productObj.getPrice());
					productBean.setRightFavor(productObj.getFavor());
					productBean.setRightStateId(productObj.getStateId());
					productBean.setRightPropertyId(productObj.getPropertyId());
					productBean.setRightBrushDesc(productObj.getBrushDesc());
					productBean
							.setRightCornerTags(productObj.getCornerTags());
					productBean.setRightCustomerTags(productObj
							.getCustomerTags());
				}
				// A row is added after its right half is filled, or at the last item, so an odd
				// count still keeps its final product.
				if (j % 2 != 0 || j == tmpProductList.size() - 1) {
					productList.add(productBean);
				}
			}
			return productList;
		}
		return null;
	}

	@Override
	public void onNetComplete(boolean isNeedSaveCache, int flag) {
		// The refresh indicator is stopped whether the request succeeded or not.
		refreshLv.onRefreshComplete();
		if (isSuc) {
			// Held entries are appended only on the last page. With 3 total pages, they appear
			// after page 3's entries.
			if (pageIndex >= totalPageNumber) {
				specialDetailList.addAll(lastedList);
			}
			switch (flag) {
			case FLAG_PULL_DOWN:
				// An empty page leaves the adapter's current data untouched.
				if (specialDetailList != null && specialDetailList.size() > 0) {
					adapter.refreshData(specialDetailList);
				}
				break;
			case FLAG_PULL_UP:
				if (specialDetailList != null && specialDetailList.size() > 0) {
					adapter.loadMore(specialDetailList);
				}
				break;
			}
			// Example with 3 total pages: after page 1, pageIndex becomes 2 and both directions
			// are enabled. After page 3, only pull-down remains, so no further page is requested.
			if (pageIndex >= totalPageNumber) {// 已经到最大页数
				refreshLv.setMode(Mode.PULL_DOWN_TO_REFRESH);
			} else {
				pageIndex++;
				refreshLv.setMode(Mode.BOTH);
			}
		} else {
			SToast.showToast(msg, this);
		}
		isSuc = false;
		msg = null;
	}
}
