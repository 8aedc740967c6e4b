/*
 * Shows one seller's public space: a header with avatar, nickname, background and merchant badge,
 * followed by a paged list of that seller's goods loaded from the "merchant/zone" endpoint. The
 * base activity's hooks build the views and then call init, which sends the page-1 request.
 * onNetResult stores the parsed response in success and bean, and onNetComplete reads them to fill
 * the header and list, advance page and turn pull-up loading on or off. A like-state broadcast
 * updates one item in place through storageSpace, which maps goods ids to their list index. Scroll
 * offsets recorded in recordSp drive the fade-in of the top bar.
 */
package com.MIRIVO.sphhd;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.MIRIVO.sphhd.adapter.SecondHandListAdapter;
import com.MIRIVO.sphhd.bean.BaseParamBean;
import com.MIRIVO.sphhd.bean.GoodsInfoBean;
import com.MIRIVO.sphhd.bean.PersonalZoneBean;
import com.MIRIVO.sphhd.hx.activity.ChatActivity;
import com.MIRIVO.sphhd.listener.OnNetResultListenerV170;
import com.MIRIVO.sphhd.net.GuestUtil;
import com.MIRIVO.sphhd.net.NetControllerV171;
import com.MIRIVO.sphhd.reporterror.ExitAppUtils;
import com.MIRIVO.sphhd.util.PreferenceUtils;
import com.MIRIVO.sphhd.util.SToast;
import com.MIRIVO.sphhd.util.Util;
import com.MIRIVO.sphhd.util.ViewUtils;
import com.MIRIVO.sphhd.widget.CircleImageView;
import com.MIRIVO.sphhd.widget.dialog.ReportDialog;
import com.MIRIVO.sphhd.widget.pulltorefresh.PullToRefreshBase;
import com.MIRIVO.sphhd.widget.pulltorefresh.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PersonalSpaceAct extends BaseTouchBackActivity implements
		View.OnClickListener, PullToRefreshBase.OnRefreshListener<ListView>,
		AbsListView.OnScrollListener, OnNetResultListenerV170 {
	private NetControllerV171 mNetController;
	/**
	 * Inflated without a parent in findView and only attached to containerLayout when the first
	 * response completes, so the screen shows nothing from it until then.
	 */
	private View containerView;// 全局View.
	private View headerView;// 头部View.
	private View footView;
	private ImageButton backBtn;
	private TextView nickNameTv;// 昵称.
	private CircleImageView headIv;// 头像.
	private LinearLayout headerBgLayout;
	private Button reportBtn;
	private PullToRefreshListView lv;
	private SecondHandListAdapter adapter;
	private List<GoodsInfoBean> goodsList;
	/**
	 * Set by onNetResult and read by onNetComplete, which resets it to false so each response must
	 * set it again.
	 */
	private boolean success = false;
	private String errMsg;
	/**
	 * Page index sent with the next request; reset to 1 by a pull-down request and incremented
	 * after each response that is not the last page.
	 */
	private int page = 1;
	private String sellerID;
	private String headImgUrl, backgroundImgUrl, nickName;
	private String easemobID;
	private PersonalZoneBean bean;
	private TableRow chatBtn;
	private RelativeLayout errLayout;
	private TextView errText;
	private ImageView errImg;
	private LinearLayout topLayout;
	private View topLine;
	/**
	 * Tags passed through to the net controller; only FLAG_PULL_DOWN changes behaviour in request,
	 * where it restarts paging.
	 */
	private final int FLAG_PULL_DOWN = 291;
	private final int FLAG_PULL_UP = 292;
	private ImageView authImg;
	ReportDialog reportDialog;// 举报对话框
	private LikeReceiver likeReceiver;
	/**
	 * Indexes are stored as strings and parsed back in LikeReceiver; the map is rebuilt from the
	 * whole list after each page arrives.
	 */
	private HashMap<String, String> storageSpace;// 存放商品id和其index的对应关系

	private LinearLayout containerLayout;

	@Override
	protected void setContentView() {
		// Registered before any view exists so a like broadcast can arrive at any time; onReceive
		// checks that storageSpace is non-null before using it.
		registReceiver();
		ExitAppUtils.getInstance().addActivity(this);
		setContentView(R.layout.activity_personal_space_root);

		// History is uploaded only when the launch intent carries an advert id and module type
		// that the utility accepts.
		if (Util.isNeedUpHistory(
				getIntent().getStringExtra("key_advertID"),
				getIntent().getStringExtra("key_modularType"))) {
			GuestUtil.getInstance().uploadHistory(
					getIntent().getStringExtra("key_modularType"),
					"1", getIntent().getStringExtra("key_advertID"),
					null);
		}

		containerLayout = (LinearLayout) this
				.findViewById(R.id.activity_personal_space_container);
		// Read here and again in onNewIntent, because every request sends this id.
		sellerID = getIntent().getStringExtra("key_seller_id");
	}

	@Override
	protected void findView() {
		// Both views are inflated fresh on each call, so onNewIntent gets new header and list
		// views before init wires them up.
		containerView = LayoutInflater.from(this).inflate(
				R.layout.activity_personal_space, null);
		headerView = LayoutInflater.from(this).inflate(
				R.layout.personal_space_header, null);
		topLayout = (LinearLayout) containerView
				.findViewById(R.id.activity_personal_space_topLayout);
		topLine = containerView
				.findViewById(R.id.activity_personal_space_topLine);
		backBtn = (ImageButton) containerView
				.findViewById(R.id.activity_personal_space_backBtn);
		lv = (PullToRefreshListView) containerView
				.findViewById(R.id.activity_personal_spaceLv);
		headIv = (CircleImageView) headerView
				.findViewById(R.id.personal_space_header_headIv);
		nickNameTv = (TextView) headerView
				.findViewById(R.id.personal_space_header_nickNameTv);
		chatBtn = (TableRow) headerView
				.findViewById(R.id.personal_space_header_chatLayout);
		headerBgLayout = (LinearLayout) headerView
				.findViewById(R.id.personal_space_header_bgLayout);
		reportBtn = (Button) headerView
				.findViewById(R.id.personal_space_header_reportBtn);
		authImg = (ImageView) headerView
				.findViewById(R.id.personal_space_header_auth_bg);
		errLayout = (RelativeLayout) containerView.findViewById(R.id.net_err);
		errText = (TextView) containerView.findViewById(R.id.net_err_textview);
		errImg = (ImageView) containerView.findViewById(R.id.net_err_imageView);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Reusing the activity for another seller swaps the id, then rebuilds the views and
		// reloads from page 1.
		sellerID = intent.getStringExtra("key_seller_id");
		findView();
		init();
	}

	@Override
	protected void init() {

		/**
		 * XXX:将LinearLayout的区域初始化.
		 */
		containerLayout.removeAllViews();

		backBtn.setOnClickListener(this);
		chatBtn.setOnClickListener(this);
		reportBtn.setOnClickListener(this);

		Drawable drawable = getResources().getDrawable(
				R.drawable.space_report_icon1);
		// The drawable needs explicit bounds because setCompoundDrawables does not size it; 16dp
		// square, placed left of the text.
		drawable.setBounds(0, 0, Util.dip2px(this, 16), Util.dip2px(this, 16));
		reportBtn.setCompoundDrawables(drawable, null, null, null);
		reportBtn.setCompoundDrawablePadding(Util.dip2px(this, 3));
		// Created once and kept across onNewIntent; the list and adapter below are recreated each
		// time.
		if (mNetController == null) {
			mNetController = new NetControllerV171();
		}
		goodsList = new ArrayList<GoodsInfoBean>();
		adapter = new SecondHandListAdapter(goodsList, this);
		lv.setAdapter(adapter);
		lv.setOnRefreshListener(this);
		// Only loading more from the bottom is offered; onNetComplete switches this to DISABLED
		// once the last page is reached.
		lv.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		lv.setOnScrollListener(this);
		// Added as a non-selectable header, so it occupies the first row of the inner ListView.
		lv.getRefreshableView().addHeaderView(headerView, null, false);
		storageSpace = new HashMap<String, String>();
		// The first load uses FLAG_PULL_DOWN, which resets page and storageSpace, and shows the
		// blocking loading dialog.
		request(FLAG_PULL_DOWN, true);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ExitAppUtils.getInstance().delActivity(this);
		unRegistReceiver();
		if (lv != null) {
			lv.removeAllViews();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_personal_space_backBtn:
			back();
			break;
		case R.id.personal_space_header_reportBtn:
			showReportDialog();
			break;
		case R.id.personal_space_header_chatLayout:
			// Chat needs a login and a known chat id; the id is filled only after a successful
			// response that included seller data.
			if (PreferenceUtils.isLogin(this)) {
				if (!Util.isEmpty(easemobID)) {
					Intent intent = new Intent(this, ChatActivity.class);
					intent.putExtra("userId", easemobID);
					intent.putExtra("nickName", nickName);
					startActivity(intent);
				} else {
					SToast.showToast("暂时联系不上此卖家",
							PersonalSpaceAct.this);
				}
			} else {
				Intent intent = new Intent(this, LoginActivity.class);
				startActivity(intent);
			}
			break;
		default:
			break;
		}
	};

	private void request(int FLAG, boolean isShowloading) {
		// Restarting from page 1 also clears the id-to-index map, because onNetComplete clears the
		// list for page 1 and reindexes it.
		if (FLAG == FLAG_PULL_DOWN) {
			page = 1;

			if (storageSpace != null) {
				storageSpace.clear();
			} else {
				storageSpace = new HashMap<String, String>();
			}
		}
		if (isShowloading) {
			ViewUtils.showLoadingDialog(this, true);
		}
		// Parameter names and values are matched by position, so the two arrays must stay in the
		// same order.
		String[] params = mNetController.getStrArr("sellerId", "pageIndex");
		String[] values = mNetController.getStrArr(sellerID, "" + page);
		mNetController.requestNet(true, "merchant/zone", params, values, this,
				false, false, FLAG, null);
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// Pull-up loads the page number that the last response left in page, without the blocking
		// dialog.
		request(FLAG_PULL_UP, false);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		mCurrentfirstVisibleItem = firstVisibleItem;
		// Records the height and top of the first visible row under its adapter position, so
		// getScrollY can add up the rows that have scrolled off.
		View firstView = view.getChildAt(0);
		if (null != firstView) {
			ItemRecod itemRecord = (ItemRecod) recordSp.get(firstVisibleItem);
			if (null == itemRecord) {
				itemRecord = new ItemRecod();
			}
			itemRecord.height = firstView.getHeight();
			itemRecord.top = firstView.getTop();
			recordSp.append(firstVisibleItem, itemRecord);
		}
		// The scroll distance sets the alpha of both top-bar colours, capped at 255; for example,
		// 100px gives alpha 100, and 340px gives 255 (fully opaque).
		int scrollY = getScrollY();
		topLayout.setBackgroundColor(Color.argb(scrollY >= 255 ? 255 : scrollY,
				255, 255, 255));
		topLine.setBackgroundColor(Color.argb(scrollY < 255 ? scrollY : 255,
				215, 214, 214));

	}

	/**
	 * Position-to-size records, filled by onScroll; positions never seen stay missing.
	 */
	private SparseArray<ItemRecod> recordSp = new SparseArray<ItemRecod>(0);
	private int mCurrentfirstVisibleItem = 0;

	class ItemRecod {
		int height = 0;
		int top = 0;
	}

	/**
	 * Estimates how far the list has scrolled in pixels, because ListView reports only positions.
	 */
	private int getScrollY() {
		int height = 0;
		// Adds the heights of rows above the first visible one and stops at the first position
		// with no record, so the result is an underestimate if a row was skipped.
		for (int i = 0; i < mCurrentfirstVisibleItem; i++) {
			ItemRecod itemRecod = (ItemRecod) recordSp.get(i);
			if (null != itemRecod) {
				height += itemRecod.height;
			} else {
				break;
			}
		}
		ItemRecod itemRecod = (ItemRecod) recordSp
				.get(mCurrentfirstVisibleItem);
		if (null == itemRecod) {
			itemRecod = new ItemRecod();
		}
		// The top of the first visible row is zero or negative, so subtracting it adds the part
		// scrolled past; for example, row 0 at 300px with row 1's top at -40 gives 300 + 40 = 340.
		return height - itemRecod.top;
	}

	private void registReceiver() {
		if (likeReceiver == null) {
			likeReceiver = new LikeReceiver();
			// Must match the action string checked again in onReceive.
			IntentFilter filter = new IntentFilter("com.MIRIVO.sphhd.action_like");
			registerReceiver(likeReceiver, filter);
		}
	}

	private void unRegistReceiver() {
		if (likeReceiver != null) {
			unregisterReceiver(likeReceiver);
		}
	}

	class LikeReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// The action is compared even though the filter already restricts it; the update runs
			// only when the product id is one loaded on this screen.
			if (intent != null
					&& intent.getAction().equals("com.MIRIVO.sphhd.action_like")) {
				String likeStatus = intent
						.getStringExtra("key_like_state");
				String productID = intent
						.getStringExtra("key_product_id");
				if (productID != null && likeStatus != null
						&& storageSpace != null
						&& storageSpace.containsKey(productID)) {
					String positionStr = storageSpace.get(productID);
					// The stored index is the position in goodsList as passed to the adapter, not
					// the ListView row, which is shifted by the header.
					adapter.getItem(Integer.parseInt(positionStr))
							.setFavor(likeStatus);
					adapter.notifyDataSetChanged();
				}
			}
		}

	}

	/**
	 * 显示举报对话框
	 */
	private void showReportDialog() {
		// The dialog and its reason string are built once and reused on later clicks.
		if (reportDialog == null) {
			reportDialog = new ReportDialog(PersonalSpaceAct.this);
			String str = "1.xxx|2.xxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxx|"
					+ "3.12345678909876532|4.23456789345678|5.abcdefghijklmnopq";
			reportDialog.setReason(str);
		}
		reportDialog.showDialog();
	}

	@Override
	public void onLoadCache(Object obj) {
	}

	@Override
	public void onNetResult(BaseParamBean baseBean, int flag) {
		// Code 0 means success; any other code keeps the server message for the error view and
		// toast.
		if (baseBean.getCode() == 0) {
			bean = NetControllerV171.parseJsonToObj(baseBean.getData(),
					PersonalZoneBean.class);
			success = true;
		} else {
			success = false;
			errMsg = baseBean.getMsg();
		}
	}

	@Override
	public void onNetComplete(boolean isNeedSaveCache, int flag) {
		lv.onRefreshComplete();
		ViewUtils.dismissLoadingDialog(this);
		// containerView may already be attached from an earlier response, and it must be detached
		// before it can be added again.
		if (containerView.getParent() != null) {
			((LinearLayout) containerView.getParent())
					.removeView(containerView);
		}

		containerLayout.addView(containerView);

		if (success && bean != null) {
			if (footView != null) {
				lv.getRefreshableView().removeFooterView(footView);
			}

			if (bean.getSeller() != null) {
				backgroundImgUrl = bean.getSeller().getBackground();
				headImgUrl = bean.getSeller().getHeadImg();
				nickName = bean.getSeller().getNickName();
				easemobID = bean.getSeller().getEasemobId();
			}
			// The avatar is set directly on the view, while the background is loaded as a bitmap
			// because it is applied as the layout's background.
			ImageLoader.getInstance().displayImage(headImgUrl, headIv);
			ImageLoader.getInstance().loadImage(backgroundImgUrl,
					new ImageLoadingListener() {

						@Override
						public void onLoadingStarted(String imageUri, View view) {

						}

						@Override
						public void onLoadingFailed(String imageUri, View view,
								FailReason failReason) {
							headerBgLayout
									.setBackgroundResource(R.drawable.space_bj);
						}

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							if (loadedImage != null) {
								headerBgLayout.setBackground(new BitmapDrawable(
										loadedImage));
							} else {
								headerBgLayout
										.setBackgroundResource(R.drawable.space_bj);
							}
						}

						@Override
						public void onLoadingCancelled(String imageUri,
								View view) {

						}
					});
			nickNameTv.setText(nickName != null ? nickName : "");
			// The first page replaces the list contents, and later pages append to them.
			if (goodsList.size() >= 0 && page == 1) {
				goodsList.clear();
			}
			if (bean.getResult() != null) {
				goodsList.addAll(bean.getResult());
				// Rebuilds every id-to-index entry over the whole list, so both earlier pages and
				// the new one are covered.
				for (int i = 0; i < goodsList.size(); i++) {
					storageSpace.put(goodsList.get(i).getGoodsId(), i + "");
				}

			}

			adapter.Refresh(goodsList);
			// When pageIndex reaches totalPage, paging stops; otherwise page moves on, for example
			// from 1 to 2 when totalPage is 3.
			if (bean.getPageIndex() >= bean.getTotalPage()) {
				lv.setMode(PullToRefreshBase.Mode.DISABLED);
			} else {
				page++;
				lv.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
			}
			if (goodsList.size() == 0) {
				errLayout.setVisibility(View.GONE);
				errImg.setVisibility(View.GONE);
				errText.setVisibility(View.GONE);
				lv.setVisibility(View.VISIBLE);
				// With no goods, a filler footer is added once; posting to headerView waits for
				// layout so that getHeight returns the measured header height.
				if (footView == null) {
					headerView.post(new Runnable() {

						@Override
						public void run() {
							Message msg = new Message();
							msg.arg1 = headerView.getHeight();
							mHandler.sendMessage(msg);
						}
					});
				}
			} else {
				errLayout.setVisibility(View.GONE);
				errImg.setVisibility(View.GONE);
				errText.setVisibility(View.GONE);
				lv.setVisibility(View.VISIBLE);
			}
			if (bean.getSeller() != null) {
				// The merchant badge is hidden only when the flag is 0, and any other value shows
				// it.
				if (bean.getSeller().getIsMerchant() == 0) {
					authImg.setVisibility(View.GONE);
				} else {
					authImg.setVisibility(View.VISIBLE);
				}
			}

		} else {
			// On failure the list is hidden and the error panel is shown, with a default text when
			// the server gave no message.
			errLayout.setVisibility(View.VISIBLE);
			errImg.setVisibility(View.VISIBLE);
			errText.setVisibility(View.VISIBLE);
			errText.setText((errMsg == null) ? "网络连接异常" : errMsg);
			lv.setVisibility(View.GONE);
			SToast.showToast(errMsg, this);

		}
		success = false;
	}

	// 商品为空时添加填满剩余高度的提示尾部
	private Handler mHandler = new Handler() {
		// Sizes the footer to the screen height minus the header height from msg.arg1, so an empty
		// list still fills the screen below the header.
		@Override
		public void handleMessage(Message msg) {

			footView = LayoutInflater.from(PersonalSpaceAct.this).inflate(
					R.layout.no_goods_hint, null);
			int y = Util.getHeight(PersonalSpaceAct.this) - msg.arg1;
			AbsListView.LayoutParams params = new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT, y);
			footView.setLayoutParams(params);
			lv.getRefreshableView().addFooterView(footView, null, false);

		};
	};
}
