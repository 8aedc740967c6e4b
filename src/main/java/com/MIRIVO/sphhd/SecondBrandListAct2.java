/*
 * Shows a paged list of second-hand goods from the "ProductSecond/GetSecondAdvertList" request,
 * two goods per row, below a header with a brand image and description. Pull-down reloads from
 * page 1 and pull-up appends the next page. onNetResult turns each response into rows of two and
 * fills storageSpace and surplusBean, then onNetComplete updates the adapter, paging mode, header
 * and error views. A lone left item at the end of a response is held in surplusBean and becomes
 * the left item of the next response's first row. A like broadcast finds an item's row and slot
 * through storageSpace and updates its like state.
 */
package com.MIRIVO.sphhd;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.MIRIVO.sphhd.adapter.SecondBrandGoodsAdapter;
import com.MIRIVO.sphhd.bean.SecondHandGoodsBean;
import com.MIRIVO.sphhd.listener.ISecondClickListener;
import com.MIRIVO.sphhd.listener.OnNetResultListener;
import com.MIRIVO.sphhd.net.GuestUtil;
import com.MIRIVO.sphhd.net.NetController;
import com.MIRIVO.sphhd.reporterror.ExitAppUtils;
import com.MIRIVO.sphhd.util.CommonUtils;
import com.MIRIVO.sphhd.util.PreferenceUtils;
import com.MIRIVO.sphhd.util.SToast;
import com.MIRIVO.sphhd.util.Util;
import com.MIRIVO.sphhd.widget.pulltorefresh.PullToRefreshBase;
import com.MIRIVO.sphhd.widget.pulltorefresh.PullToRefreshBase.Mode;
import com.MIRIVO.sphhd.widget.pulltorefresh.PullToRefreshBase.OnRefreshListener2;
import com.MIRIVO.sphhd.widget.pulltorefresh.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 二手品牌列表  样式二
 */
public class SecondBrandListAct2 extends BaseTouchBackActivity implements
		OnRefreshListener2<ListView>, OnClickListener, ISecondClickListener,
		OnNetResultListener {
	/**
	 * head部分
	 */
	private View headView;
	/**
	 * Found inside headView rather than in the activity layout, so they exist before the header is
	 * attached to the list.
	 */
	private ImageView headViewImg;
	private TextView headTextV;
	/**
	 * Filled from the response's BrandImage and BrandDescription in onNetResult and applied to the
	 * header in onNetComplete.
	 */
	private String headViewImgUrl, headViewTextT;
	/**
	 * top部分
	 */
	private ImageButton backBtn;
	private TextView titleTv;
	/**
	 * 断网时的布局
	 */
	private RelativeLayout netErrLayout;
	private ImageView netErrIv;
	private TextView netErrTv;

	private PullToRefreshListView listView;
	private SecondBrandGoodsAdapter adapter;

	private NetController mNetController;

	/**
	 * Created once in registReceiver; when non-null it also marks the receiver as registered for
	 * unRegistReceiver.
	 */
	private LikeReceiver likeReceiver;// 广播

	/**
	 * Holds the left item of an unfinished last row until the next response, where it fills slot 0
	 * of the first new row; refreshRequest clears it.
	 */
	private SecondHandGoodsBean surplusBean = null;// 奇数剩余项
	/**
	 * Set from the response in onNetResult and read in onNetComplete, which resets it to false, so
	 * a response without a Success key counts as a failure.
	 */
	private boolean success = false;
	private String errMsg = null;

	/**
	 * Passed to requestNet and handed back to onNetComplete to choose the refresh or append
	 * branch.
	 */
	private final int FLAG_LIST_PULL_DOWN = 0x124,
			FLAG_LIST_PULL_UP = 0x125;

	/**
	 * HomeDescription extra, or "" when absent; shown as the title and passed to uploadHistory.
	 */
	private String headTextT;

	/**
	 * The value is the item's position in the flat list since the last refresh: row = position /
	 * 2, slot = position % 2.
	 */
	private HashMap<String, String> storageSpace;// 保存已加载数据id（key为ID，value为该对象在集合中索引）
	/**
	 * Replaced with a new list at the start of every onNetResult, so after a response it holds
	 * only that response's rows.
	 */
	private List<SecondHandGoodsBean[]> goodsList;

	/**
	 * page is the index sent with the next request; refreshRequest resets it to 1 and
	 * onNetComplete advances it only when another page is expected.
	 */
	private int page = 1, pageCount = 0, perPageCount;
	/**
	 * Stored from the first page's response only and sent with every pull-up request.
	 */
	private String maxValue;

	private DisplayImageOptions options;

	private String BrowseEntryID;// 该page的入口id
	private String AdvertID;// 广告id

	/**
	 * headView is inflated here because findView looks up the header's views in it. The receiver
	 * is registered before the layout is set, and the controller and image options are created
	 * only if absent.
	 */
	@Override
	protected void setContentView() {
		registReceiver();
		setContentView(R.layout.activity_secondbrand_list2);
		headView = LayoutInflater.from(this).inflate(
				R.layout.activity_secondbrand_list2_head, null);

		ExitAppUtils.getInstance().addActivity(this);

		if (mNetController == null) {
			mNetController = new NetController();
		}

		if (options == null) {
			options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.logo_ditu)
					.showImageForEmptyUri(R.drawable.logo_ditu)
					.showImageOnFail(R.drawable.logo_ditu).cacheInMemory(true)
					.cacheOnDisk(true).considerExifParams(true)
					.imageScaleType(ImageScaleType.NONE)
					.bitmapConfig(Bitmap.Config.RGB_565).build();
		}
	}

	/**
	 * Undoes setContentView: leaves ExitAppUtils, cancels the pending request and unregisters the
	 * like receiver.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		ExitAppUtils.getInstance().delActivity(this);

		if (mNetController != null) {
			mNetController.cancelTask();
		}

		unRegistReceiver();
	}

	@Override
	protected void findView() {
		// listView部分
		listView = (PullToRefreshListView) this
				.findViewById(R.id.activity_secondbrand_list_listView);
		/**
		 * 断网部分
		 */
		netErrLayout = (RelativeLayout) this
				.findViewById(R.id.net_err);
		netErrIv = (ImageView) this
				.findViewById(R.id.net_err_imageView);
		netErrTv = (TextView) this
				.findViewById(R.id.net_err_textview);

		/**
		 * top部分
		 */
		backBtn = (ImageButton) this
				.findViewById(R.id.top_bar_backBtn);
		titleTv = (TextView) this
				.findViewById(R.id.top_bar_titleTv);
		// 4 is View.INVISIBLE, so the right button is hidden but still takes up its space.
		this.findViewById(R.id.top_bar_rightBtn).setVisibility(4);

		/**
		 * 头部
		 */
		headViewImg = (ImageView) headView
				.findViewById(R.id.activity_secondbrand_list2_head_img);
		headTextV = (TextView) headView
				.findViewById(R.id.activity_secondbrand_list2_text);
	}

	@Override
	protected void init() {
		netErrLayout.setVisibility(View.GONE);
		listView.setVisibility(View.VISIBLE);
		// Both flags false, so images keep loading while the list scrolls or flings.
		listView.setOnScrollListener(new PauseOnScrollListener(
				ImageLoader.getInstance(), false, false));

		backBtn.setOnClickListener(this);
		netErrLayout.setOnClickListener(this);

		/**
		 * head部分
		 */
		headTextT = (getIntent().getStringExtra("HomeDescription") == null) ? ""
				: getIntent().getStringExtra("HomeDescription");

		// Both IDs default to "", which onSecondClick treats as absent.
		BrowseEntryID = (getIntent().getStringExtra("key_BrowseEntryID") == null) ? ""
				: getIntent().getStringExtra("key_BrowseEntryID");
		AdvertID = (getIntent().getStringExtra("key_advertID") == null) ? ""
				: getIntent().getStringExtra("key_advertID");

		// Added as a non-selectable header above the adapter rows.
		listView.getRefreshableView().addHeaderView(headView, null, false);

		// The title is read before onNetComplete sets it, so the event gets whatever text the
		// layout holds.
		if (!TextUtils.isEmpty(titleTv.getText().toString())) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("HomeDescription", titleTv.getText().toString());
			MobclickAgent.onEvent(this, "topic_total", map);
		} else {
			MobclickAgent.onEvent(this, "topic_total");
		}

		// Pull-up stays off until onNetComplete finds that another page is expected.
		listView.setMode(Mode.PULL_FROM_START);
		goodsList = new ArrayList<SecondHandGoodsBean[]>();
		adapter = new SecondBrandGoodsAdapter(goodsList);
		adapter.setOnSecondClickListener(this);
		listView.setAdapter(adapter);
		listView.setOnRefreshListener(this);
		// No other call in init starts a request, so the first load comes from the refresh
		// listener set just above.
		listView.setRefreshing(true);

		Util.setLinearHeight(headViewImg, 420, -1,
				Util.getwidth(this), 0, 0, 0, 0);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		refreshRequest();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		loadMoreRequest();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_bar_backBtn:// 返回
			back();
			break;
		case R.id.net_err:// 断网时的点击事件
			netErrLayout.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
			// Brings the list back after the error view and enters the refreshing state again to
			// retry.
			listView.setRefreshing(true);
			break;
		default:
			break;
		}
	}

	/**
	 * Clearing storageSpace and surplusBean restarts item positions at 0, so like broadcasts map
	 * onto the new first page.
	 */
	private void refreshRequest() {
		if (storageSpace == null) {
			storageSpace = new HashMap<String, String>();
		} else {
			storageSpace.clear();
		}
		surplusBean = null;

		page = 1;

		String[] listKeys = mNetController.getStrArr("PageIndex", "Parameter",
				"Maxvalue" ,"CustomerID");
		String parameter = "";

		// Parameter comes from the VIEW intent's "Parameter" query value, else the "parameters"
		// extra, else "".
		String action = getIntent().getAction();
		if (Intent.ACTION_VIEW.equals(action)) {
			Uri uri = getIntent().getData();
			if (null != uri) {
				parameter = uri.getQueryParameter("Parameter");
			}
		} else if (getIntent().getStringExtra("parameters") != null)
			parameter = getIntent().getStringExtra("parameters");

		// The first page always sends Maxvalue "1", and CustomerID "0" when no user ID is stored.
		String[] listValues = mNetController.getStrArr(page + "", parameter,
				"1" , PreferenceUtils.getUserID(this) == null ? "0" : PreferenceUtils.getUserID(this));
		// If getJsonStr throws, requestNet is never reached and the exception is only printed.
		try {
			String listParam = mNetController.getJsonStr(listKeys, listValues);
			mNetController.requestNet("ProductSecond/GetSecondAdvertList",
					listParam, SecondBrandListAct2.this, FLAG_LIST_PULL_DOWN);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends the page already advanced by onNetComplete and the first page's maxValue; CustomerID
	 * is "" when no user ID is stored.
	 */
	private void loadMoreRequest() {
		String[] listKeys = mNetController.getStrArr("PageIndex", "Parameter",
				"Maxvalue" ,"CustomerID");
		// Pull-up takes the parameter from the same source as refreshRequest.
		String parameter = (getIntent().getStringExtra("parameters") == null) ? ""
				: getIntent().getStringExtra("parameters");
		if (Intent.ACTION_VIEW.equals(getIntent().getAction())) {
			parameter = (getIntent().getData() != null) ? getIntent().getData().getQueryParameter("Parameter") : "";
		}
		String[] listValues = mNetController
				.getStrArr(page + "" ,
						parameter,
						maxValue, PreferenceUtils.getUserID(this) == null ? "" : PreferenceUtils.getUserID(this));
		try {
			String listParam = mNetController.getJsonStr(listKeys, listValues);
			mNetController.requestNet("ProductSecond/GetSecondAdvertList",
					listParam, SecondBrandListAct2.this, FLAG_LIST_PULL_UP);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}
	
	@Override
	public void onSecondClick(SecondHandGoodsBean bean) {
		// Browse history is uploaded only when both the entry ID and the advert ID are non-empty.
		MobclickAgent.onEvent(this, "secondhand_ware_detail_total_count");

		/**
		 * 上传浏览记录
		 */
		if(BrowseEntryID != null && !BrowseEntryID.equals("") && AdvertID != null && !AdvertID.equals("")){
			GuestUtil.getInstance().uploadHistory(BrowseEntryID, "4", AdvertID, headTextT);
		}

		// The detail screen gets only the product ID.
		Intent intent = new Intent(this, SecondHandWareDetailAct.class);
		intent.putExtra("key_product_id", bean.getProductID());
		startActivity(intent);
		this.overridePendingTransition(R.anim.activity_start_int_anim,
				R.anim.activity_start_out_anim);
	}

	/**
	 * Runs before onNetComplete for the same flag. It sets success, errMsg, header data and page
	 * counts, and pairs the response's items into rows. With no surplus, data [A,B,C] gives row
	 * [A,B] and leaves C in surplusBean. With surplus S, [A,B,C] gives rows [S,A] and [B,C].
	 */
	@Override
	public void onNetResult(String jsonResult, int flag) {
		goodsList = new ArrayList<SecondHandGoodsBean[]>();
		try {
			JSONObject wareDataObj = new JSONObject(jsonResult);

			// 总状态判断
			if (CommonUtils.checkKey(wareDataObj, "Success")) {
				// A missing Success key leaves success false, which onNetComplete treats as a
				// failure.
				success = wareDataObj.getBoolean("Success");

				if (success) {
					if (wareDataObj.has("BrandImage")) {
						headViewImgUrl = wareDataObj.getString("BrandImage");
					}
					if (wareDataObj.has("BrandDescription")) {
						headViewTextT = wareDataObj
								.getString("BrandDescription");
					}

					if (wareDataObj.has("PageCount")) {
						pageCount = wareDataObj.getInt("PageCount");
					}

					if (wareDataObj.has("PerPageCount")) {
						perPageCount = wareDataObj.getInt("PerPageCount");
					}

					// maxValue只存第一页从服务器取过来的数据
					if (wareDataObj.has("Maxvalue") && page == 1) {
						// page is still 1 for the first response, since it is advanced later in
						// onNetComplete.
						maxValue = wareDataObj.getString("Maxvalue");
					}

					if (wareDataObj.has("data")) {
						JSONArray wareDataArr = wareDataObj.getJSONArray("data");
						// index is the slot, 0 or 1, that the next item takes in the current row.
						int index = 0;
						SecondHandGoodsBean[] beans = null;
						if (wareDataArr != null) {
							for (int i = 0; i < wareDataArr.length(); i++) {
								JSONObject wareObj = wareDataArr
										.getJSONObject(i);

								// 每两项组成一行
								if (index == 0) {
									beans = new SecondHandGoodsBean[2];
								}

								// 把上次剩余的奇数项放到新一行的左侧
								if (index == 0 && surplusBean != null) {
									// The carried item takes the left slot, so the first new item
									// goes to the right and closes the row.
									beans[index] = surplusBean;
									surplusBean = null;
									index++;
								}

								SecondHandGoodsBean tmpBean = new SecondHandGoodsBean();

								// 商品ID
								if (wareObj.has("ProductID")) {
									// storageSpace holds every item since the last refresh, so an
									// item repeated across pages takes no slot.
									if (storageSpace.containsKey(wareObj
											.getString("ProductID"))) {
										// Duplicate IDs are skipped before they take a slot. A
										// pending left item on the last element is kept as the
										// leftover item. index is not advanced for them.
										if (i + 1 == wareDataArr.length() && index == 1) {
											surplusBean = beans[0];
										}
										continue;
									}
									tmpBean.setProductID(wareObj
													.getString("ProductID"));
								}

								// 在售状态
								if (CommonUtils.checkKey(wareObj, "ProductStateID")) {
									tmpBean.setProductStateID(wareObj
											.getString("ProductStateID"));
								}

								// 是否喜欢
								if (CommonUtils.checkKey(wareObj, "LikeState")) {
									tmpBean.setLikeState(wareObj
											.getString("LikeState"));
								} else {
									tmpBean.setLikeState("");
								}

								// 简述
								if (wareObj.has("ProductTitle")) {
									tmpBean.setGoodsDescs(wareObj
											.getString("ProductTitle"));
								}

								// 价钱
								if (wareObj.has("ProductPrice")) {
									tmpBean.setGoodsPrices(wareObj
											.getString("ProductPrice"));
								}

								// 折扣
								if (CommonUtils.checkKey(wareObj, "Discount")) {
									tmpBean.setDiscount(wareObj
											.getString("Discount"));
								}

								// 原价
								if (CommonUtils.checkKey(wareObj, "OriginalPrice")) {
									tmpBean.setOriginalPrice(wareObj
											.getString("OriginalPrice"));
								}

								// 图片
								if (wareObj.has("Thumbnail")) {
									tmpBean.setBrandImgUrl(wareObj
											.getString("Thumbnail"));
								}

								// 品质
								if (wareObj.has("OldDegree")) {
									tmpBean.setQuality(wareObj
											.getString("OldDegree"));
								}

								// The position stored is storageSpace.size() before the put.
								// Example: after 3 items (positions 0 to 2), the next new item
								// gets 3, which is row 1, slot 1.
								beans[index] = tmpBean;
								storageSpace.put(tmpBean.getProductID(), storageSpace.size()+"");

								// On the last element a full row is added, while a left-only row
								// is not added and its item is kept as surplusBean.
								if (i + 1 == wareDataArr.length()) {
									if (index == 0) {// index表示当前对象在一行中的位置，最后一项位于左侧时作为剩余项保存
										surplusBean = beans[index];
									} else if (index == 1) {
										goodsList.add(beans);
									}
									continue;
								}
								// 偶数项调整
								if (index == 0) {
									index++;
								} else if (index == 1) {
									goodsList.add(beans);
									index = 0;
								}
							}
						}
					}
				} else {
					// Kept for onNetComplete to show in a toast and in the error view.
					if (CommonUtils.checkKey(wareDataObj, "ErrorMessage")) {
						errMsg = wareDataObj.getString("ErrorMessage");
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onNetComplete(int flag) {
		switch (flag) {
		case FLAG_LIST_PULL_DOWN: // 下拉刷新
			// refresh replaces the adapter's rows with this response. With no rows, the adapter is
			// emptied only if the request succeeded, and pageCount 0 sends control to the
			// last-page branch below whenever perPageCount is above 0.
			if (adapter != null && goodsList != null && goodsList.size() > 0) {
				adapter.refresh(goodsList);
			} else {
				if (success && adapter != null) {
					adapter.refresh(goodsList);
				}
				pageCount = 0;
			}

			if (headViewTextT != null && !headViewTextT.equals("")) {
				headTextV.setText(headViewTextT);
				headTextV.setVisibility(View.VISIBLE);
			}

			listView.onRefreshComplete();

			if (goodsList.size() == 0) {
				SToast.showToast("没有找到您想要的数据", this);
			}

			// When the server's PageCount is below PerPageCount there is no next page, so pull-up
			// is turned off and a pending surplus item is shown as a one-item row. Otherwise page
			// advances and both pull directions are enabled.
			if (pageCount < perPageCount) {// 证明没有下一页
				listView.setMode(Mode.PULL_DOWN_TO_REFRESH);

				if (surplusBean != null) {
					List<SecondHandGoodsBean[]> tmpGoodsList = new ArrayList<SecondHandGoodsBean[]>();
					// The adapter gets a row array of length 1 here, not 2.
					SecondHandGoodsBean[] tmpBeans = { surplusBean };
					tmpGoodsList.add(tmpBeans);
					if (adapter != null) {
						adapter.loadMore(tmpGoodsList);
					}
				}
			} else {
				page++;
				listView.setMode(Mode.BOTH);
			}

			/**
			 * 头部图片处理
			 */
			if (headViewImgUrl != null && !headViewImgUrl.equals("")) {
				// The header image is shown only when loading completes, and hidden when it fails
				// or is cancelled.
				ImageLoader.getInstance().displayImage(headViewImgUrl,
						headViewImg, options, new ImageLoadingListener() {
							@Override
							public void onLoadingStarted(String imageUri,
									View view) {

							}

							@Override
							public void onLoadingFailed(String imageUri,
									View view, FailReason failReason) {
								headViewImg.setVisibility(View.GONE);
							}

							@Override
							public void onLoadingComplete(String imageUri,
									View view, Bitmap loadedImage) {
								headViewImg.setVisibility(View.VISIBLE);
							}

							@Override
							public void onLoadingCancelled(String imageUri,
									View view) {
								headViewImg.setVisibility(View.GONE);
							}
						});
			} else {
				headViewImg.setVisibility(View.GONE);
			}

			// The title appears only when HomeDescription was given.
			if (headTextT != null && !headTextT.equals("")) {
				titleTv.setVisibility(View.VISIBLE);
				titleTv.setText(headTextT);
			} else {
				titleTv.setVisibility(View.GONE);
			}

			// 请求失败之后的处理
			if (success == false) {
				// The error view replaces the list only when the adapter is empty, so a failed
				// refresh over existing rows shows just a toast.
				if (errMsg != null) {
					SToast.showToast(errMsg, this);
					if (adapter.getListSize() <= 0) {
						netErrLayout.setVisibility(View.VISIBLE);
						listView.setVisibility(View.GONE);
						netErrIv.setVisibility(View.VISIBLE);
						netErrTv.setVisibility(View.VISIBLE);
						netErrTv.setText(errMsg);
					}
					// Cleared so that a later failure without a message falls back to the net_err
					// text.
					errMsg = null;
				} else {
					SToast.showToast(R.string.net_err, this);
					if (adapter.getListSize() <= 0) {
						netErrLayout.setVisibility(View.VISIBLE);
						listView.setVisibility(View.GONE);
						netErrIv.setVisibility(View.VISIBLE);
						netErrTv.setVisibility(View.VISIBLE);
						netErrTv.setText(R.string.no_wlan_text);
					}
				}
			}
			// Reset so that the next response must set it again.
			success = false;
			break;
		case FLAG_LIST_PULL_UP: // 上拉加载
			// goodsList was replaced at the start of onNetResult, so only this page's rows are
			// appended.
			if (adapter != null) {
				adapter.loadMore(goodsList);
			}

			listView.onRefreshComplete();

			// page advances only on success, so a failed pull-up asks for the same page again.
			if (success) {
				if (pageCount < perPageCount) {// 最后一页
					listView.setMode(Mode.PULL_DOWN_TO_REFRESH);

					if (surplusBean != null) {
						List<SecondHandGoodsBean[]> tmpGoodsList = new ArrayList<SecondHandGoodsBean[]>();
						SecondHandGoodsBean[] tmpBeans = { surplusBean };
						tmpGoodsList.add(tmpBeans);
						if (adapter != null) {
							adapter.loadMore(tmpGoodsList);
						}
					}
				} else {
					page++;
					listView.setMode(Mode.BOTH);
				}
			}

			// 请求失败之后的处理
			if (success == false) {
				if (errMsg != null) {
					SToast.showToast(errMsg, this);
					errMsg = null;
				} else {
					SToast.showToast(R.string.net_err, this);
				}
			}
			success = false;
			break;
		}
	}

	// ===========================广播===============================//
	private void registReceiver(){
		// The null check means the receiver is registered once, whatever the number of calls.
		if (likeReceiver == null) {
			likeReceiver = new LikeReceiver();
			IntentFilter filter = new IntentFilter("com.MIRIVO.sphhd.action_like");
			registerReceiver(likeReceiver, filter);
		}
	}
	
	private void unRegistReceiver(){
		if (likeReceiver != null) {
			unregisterReceiver(likeReceiver);
		}
	}
	
	/**
	 * Maps the stored flat position back to a row and slot: position 4 gives row 2, slot 0, and
	 * position 5 gives row 2, slot 1. Then the list is redrawn.
	 */
	class LikeReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				if (intent.getAction().equals("com.MIRIVO.sphhd.action_like")) {
					String likeStatus = intent.getStringExtra("key_like_state");
					String productID = intent.getStringExtra("key_product_id");

					if (productID != null && likeStatus != null
							&& storageSpace != null) {
						if (storageSpace.containsKey(productID)) {
							String positionStr = storageSpace.get(productID);
							// The stored value is always a decimal string, taken from
							// storageSpace.size() when the item was added.
							int position = Integer.parseInt(positionStr);
							if (position % 2 == 0) {
								adapter.getItem(position / 2)[0]
										.setLikeState(likeStatus);
							} else {
								adapter.getItem((position - 1) / 2)[1]
										.setLikeState(likeStatus);
							}
							adapter.notifyDataSetChanged();
						}
					}
				}
			}
		}
	}
}
