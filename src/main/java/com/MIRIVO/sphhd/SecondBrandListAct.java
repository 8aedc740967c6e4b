/*
 * Shows a paged, pull-to-refresh list of second-hand goods, laid out two per row, from the
 * "ProductSecond/GetSecondAdvertList" request. The request's Parameter comes from the query of a
 * VIEW intent's URI, or otherwise from the "parameters" extra. The base class's setContentView,
 * findView and init hooks set up the views, and the pull widget's callbacks send either a page-1
 * request or a next-page request, each tagged with a flag. Each response is handled in two steps:
 * onNetResult parses it into goodsList, success, errMsg and the paging fields, then onNetComplete
 * reads those same fields for the matching flag, so the code relies on onNetResult running first.
 */
package com.MIRIVO.sphhd;

import android.content.Intent;
import android.net.Uri;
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
import com.MIRIVO.sphhd.net.NetController;
import com.MIRIVO.sphhd.reporterror.ExitAppUtils;
import com.MIRIVO.sphhd.util.CommonUtils;
import com.MIRIVO.sphhd.util.SToast;
import com.MIRIVO.sphhd.widget.pulltorefresh.PullToRefreshBase;
import com.MIRIVO.sphhd.widget.pulltorefresh.PullToRefreshBase.Mode;
import com.MIRIVO.sphhd.widget.pulltorefresh.PullToRefreshBase.OnRefreshListener2;
import com.MIRIVO.sphhd.widget.pulltorefresh.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own pull listener, click listener, row-click listener and network callback, so every
 * callback shares the fields below.
 */
public class SecondBrandListAct extends BaseTouchBackActivity implements
		OnRefreshListener2<ListView>, OnClickListener, ISecondClickListener, OnNetResultListener {

	private PullToRefreshListView listView;
	private RelativeLayout netErrLayout;
	private ImageView netErrIv;
	private TextView netErrTv;
	private ImageButton backBtn;
	private TextView titleTv;
	private NetController mNetController;
	/**
	 * Holds only the rows parsed from the latest response. onNetResult replaces it each time, and
	 * onNetComplete then hands it to the adapter.
	 */
	private List<SecondHandGoodsBean[]> goodsList;
	private SecondBrandGoodsAdapter adapter;
	/**
	 * Both are written by onNetResult and cleared by onNetComplete, so a stale failure never
	 * carries over to the next response.
	 */
	private boolean success = false;
	private String errMsg = null;
	private final int FLAG_LIST_PULL_DOWN = 0x124;
	private final int FLAG_LIST_PULL_UP = 0x125;
	/**
	 * Taken only from a page-1 response and sent back with every later page request.
	 */
	private String maxValue;
	/**
	 * The next page to request. It is reset to 1 on refresh and advanced in onNetComplete.
	 */
	private int page = 1;
	/**
	 * pageCount is compared with perPageCount to decide whether pull-up loading is offered.
	 */
	private int pageCount = 0;
	private int perPageCount;

	@Override
	protected void setContentView() {
		setContentView(R.layout.activity_secondbrand_list);
		ExitAppUtils.getInstance().addActivity(this);
		if (mNetController == null) {
			mNetController = new NetController();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ExitAppUtils.getInstance().delActivity(this);
		if (mNetController != null) {
			mNetController.cancelTask();
		}
	}

	@Override
	protected void findView() {
		listView = (PullToRefreshListView) findViewById(R.id.activity_secondbrand_list_listView);
		netErrLayout = (RelativeLayout) findViewById(R.id.net_err);
		netErrIv = (ImageView) findViewById(R.id.net_err_imageView);
		netErrTv = (TextView) findViewById(R.id.net_err_textview);
		backBtn = (ImageButton) findViewById(R.id.top_bar_backBtn);
		titleTv = (TextView) findViewById(R.id.top_bar_titleTv);
		findViewById(R.id.top_bar_rightBtn).setVisibility(View.INVISIBLE);
	}

	@Override
	protected void init() {
		netErrLayout.setVisibility(View.GONE);
		listView.setVisibility(View.VISIBLE);
		
		// With both flags false, image loading is not paused while the list scrolls or flings.
		listView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), false,
				false));

		backBtn.setOnClickListener(this);
		netErrLayout.setOnClickListener(this);

		titleTv.setText("闲置列表");
		listView.setMode(Mode.PULL_FROM_START);
		goodsList = new ArrayList<SecondHandGoodsBean[]>();
		adapter = new SecondBrandGoodsAdapter(goodsList);
		adapter.setOnSecondClickListener(this);
		
		listView.setAdapter(adapter);
		listView.setOnRefreshListener(this);
		// Puts the list into its refreshing state for the first load.
		listView.setRefreshing(true);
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
		case R.id.top_bar_backBtn:
			back();
			break;
		case R.id.net_err:
			netErrLayout.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
			listView.setRefreshing(true);
			break;
		default:
			break;
		}
	}

	/**
	 * Always asks for page 1 and sends "1" as Maxvalue, because the saved maxValue belongs to the
	 * previous result set.
	 */
	private void refreshRequest() {
		page = 1;
		String[] listKeys = mNetController.getStrArr("PageIndex", "Parameter", "Maxvalue");
		String parameter = "";
		String action = getIntent().getAction();
		if (Intent.ACTION_VIEW.equals(action)) {
			Uri uri = getIntent().getData();
			if (uri != null) {
				// Uri.getQueryParameter returns null when the key is absent, so parameter can be
				// null here rather than empty.
				parameter = uri.getQueryParameter("Parameter");
			}
		} else {
			if (getIntent().getStringExtra("parameters") != null) {
				parameter = getIntent().getStringExtra("parameters");
			}
		}
		String[] listValues = mNetController.getStrArr(page + "", parameter, "1");
		try {
			String listParam = mNetController.getJsonStr(listKeys, listValues);
			mNetController
					.requestNet("ProductSecond/GetSecondAdvertList", listParam, this, FLAG_LIST_PULL_DOWN);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends the page counter advanced by the last onNetComplete, together with the Maxvalue saved
	 * from page 1. The parameter is read the same way as in refreshRequest.
	 */
	private void loadMoreRequest() {
		String[] listKeys = mNetController.getStrArr("PageIndex", "Parameter", "Maxvalue");
		String parameter = "";
		if (Intent.ACTION_VIEW.equals(getIntent().getAction())) {
			Uri uri = getIntent().getData();
			if (uri != null) {
				parameter = uri.getQueryParameter("Parameter");
			}
		} else if (getIntent().getStringExtra("parameters") != null) {
			parameter = getIntent().getStringExtra("parameters");
		}
		// If the page-1 response had no Maxvalue, maxValue is still null and is sent as such.
		String[] listValues = mNetController.getStrArr(page + "", parameter, maxValue);
		try {
			String listParam = mNetController.getJsonStr(listKeys, listValues);
			mNetController
					.requestNet("ProductSecond/GetSecondAdvertList", listParam, this, FLAG_LIST_PULL_UP);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onSecondClick(SecondHandGoodsBean goodsBean) {
		MobclickAgent.onEvent(this, "secondhand_ware_detail_total_count");
		Intent intent = new Intent(this, SecondHandWareDetailAct.class);
		intent.putExtra("key_product_id", goodsBean.getProductID());
		startActivity(intent);
		this.overridePendingTransition(R.anim.activity_start_int_anim, R.anim.activity_start_out_anim);
	}

	@Override
	public void onNetResult(String jsonResult, int flag) {
		goodsList = new ArrayList<SecondHandGoodsBean[]>();
		try {
			JSONObject wareDataObj = new JSONObject(jsonResult);
			if (CommonUtils.checkKey(wareDataObj, "Maxvalue")) {
				if (page == 1) {
					maxValue = wareDataObj.getString("Maxvalue");
				}
			}
			if (CommonUtils.checkKey(wareDataObj, "PerPageCount")) {
				perPageCount = wareDataObj.getInt("PerPageCount");
			}
			if (CommonUtils.checkKey(wareDataObj, "Success")) {
				success = wareDataObj.getBoolean("Success");
				if (success) {
					if (wareDataObj.has("PageCount")) {
						pageCount = wareDataObj.getInt("PageCount");
					}
					if (wareDataObj.has("data")) {
						JSONArray wareDataArr = wareDataObj.getJSONArray("data");
						SecondHandGoodsBean[] beans = null;
						if (wareDataArr != null) {
							// group items into rows of two; a trailing odd item gets a row of one
							for (int i = 0; i < wareDataArr.length(); i++) {
								JSONObject wareObj = wareDataArr.getJSONObject(i);
								int j = 0;
								// With 5 items: i=0 opens a two-slot row at j=0, i=1 fills j=1,
								// i=2 and i=3 repeat this, and i=4 is last and odd, so it gets a
								// one-slot row. The result is rows of sizes 2, 2 and 1.
								if ((i + 1) % 2 == 1 && i + 1 != wareDataArr.length()) {
									beans = new SecondHandGoodsBean[2];
									j = 0;
								} else if ((i + 1) % 2 == 0) {
									j = 1;
								} else if ((i + 1) % 2 == 1 && i + 1 == wareDataArr.length()) {
									beans = new SecondHandGoodsBean[1];
									j = 0;
								}
								beans[j] = new SecondHandGoodsBean();
								if (wareObj.has("ProductID")) {
									beans[j].setProductID(wareObj.getString("ProductID"));
								}
								if(CommonUtils.checkKey(wareObj, "ProductStateID")){
									beans[j].setProductStateID(wareObj.getString("ProductStateID"));
								}
								if (wareObj.has("ProductTitle")) {
									beans[j].setGoodsDescs(wareObj.getString("ProductTitle"));
								}
								if (wareObj.has("ProductPrice")) {
									beans[j].setGoodsPrices(wareObj.getString("ProductPrice"));
								}
								if (wareObj.has("Thumbnail")) {
									beans[j].setBrandImgUrl(wareObj.getString("Thumbnail"));
								}
								if (wareObj.has("OldDegree")) {
									beans[j].setQuality(wareObj.getString("OldDegree"));
								}
								// A row is added once its second slot is filled, or when the item
								// is the last one.
								if (j == 1 || i + 1 == wareDataArr.length()) {
									goodsList.add(beans);
								}
							}
						}
					}
				} else {
					// errMsg is set only when Success is false and the key is present. Otherwise
					// onNetComplete falls back to the generic network error.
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
		case FLAG_LIST_PULL_DOWN:
			if (adapter != null && goodsList != null && goodsList.size() > 0) {
				adapter.refresh(goodsList);
			} else {
				pageCount = 0;
			}
			listView.onRefreshComplete();
			if (pageCount < perPageCount) {
				listView.setMode(Mode.PULL_DOWN_TO_REFRESH);
			} else {
				page++;
				listView.setMode(Mode.BOTH);
			}
			// A toast is always shown on failure. The full-screen error layout appears only when
			// the adapter has no rows left to show.
			if (!success) {
				if (errMsg != null) {
					SToast.showToast(errMsg, this);
					if (adapter.getListSize() <= 0) {
						netErrLayout.setVisibility(View.VISIBLE);
						listView.setVisibility(View.GONE);
						netErrIv.setVisibility(View.VISIBLE);
						netErrTv.setVisibility(View.VISIBLE);
						netErrTv.setText(errMsg);
					}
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
			// Cleared so the next response must set success again.
			success = false;
			break;
		case FLAG_LIST_PULL_UP:
			if (adapter != null) {
				// The new rows are appended even when the list is empty, for example after a
				// failed parse.
				adapter.loadMore(goodsList);
			}
			listView.onRefreshComplete();
			if (pageCount < perPageCount) {
				listView.setMode(Mode.PULL_DOWN_TO_REFRESH);
			} else {
				// page advances only on success, so a failed load-more asks for the same page next
				// time.
				if (success) {
					page++;
				}
				listView.setMode(Mode.BOTH);
			}
			if (!success) {
				if (errMsg != null) {
					SToast.showToast(errMsg, this);
					errMsg = null;
				} else {
					SToast.showToast(R.string.net_err, this);
				}
			}
			success = false;
			break;

		default:
			break;
		}
	}
}
