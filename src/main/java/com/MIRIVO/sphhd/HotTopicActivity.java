/*
 * Lists hot topics or hot activities as a paged, pull-to-refresh list fetched from the
 * HomePage/GetAdvertList endpoint. A pull down resets paging and calls getData, and a pull up
 * calls getData for the next page. Each response goes first to onNetResult, which parses entries
 * into tmpList and records success in isSucc. It then goes to onNetComplete, which merges tmpList
 * into list, advances pageIndex and resets the shared state. Tapping a row records browse history
 * and opens the screen chosen by the entry's advert type code. init relies on findView having
 * already set the views it configures.
 */
package com.MIRIVO.sphhd;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.MIRIVO.sphhd.adapter.HotTopicAdapter;
import com.MIRIVO.sphhd.bean.HotTopicBean;
import com.MIRIVO.sphhd.listener.OnNetResultListener;
import com.MIRIVO.sphhd.net.GuestUtil;
import com.MIRIVO.sphhd.net.NetController;
import com.MIRIVO.sphhd.util.CommonUtils;
import com.MIRIVO.sphhd.util.PreferenceUtils;
import com.MIRIVO.sphhd.util.SToast;
import com.MIRIVO.sphhd.util.Util;
import com.MIRIVO.sphhd.widget.pulltorefresh.PullToRefreshBase;
import com.MIRIVO.sphhd.widget.pulltorefresh.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HotTopicActivity extends BaseTouchBackActivity implements View.OnClickListener, OnNetResultListener,
		PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener {
	private ImageButton back, rightBtn;
	private TextView titleT;

	private PullToRefreshListView listView;
	private NetController mNetController;
	private HotTopicAdapter adapter;
	private List<HotTopicBean> list;
	private List<HotTopicBean> tmpList;

	private String maxValue;
	/**
	 * This tag goes with every request; the callbacks in this class do not check it.
	 */
	private static final int DATA_FLAG = 291;
	private int perPageCount = 20;
	/**
	 * These two values are overwritten from each successful response and decide whether pull-up
	 * paging stays enabled.
	 */
	private int pageCount = 0;
	/**
	 * This is the page number the next getData call will send; it starts at 1.
	 */
	private int pageIndex = 1;
	/**
	 * onNetResult sets this flag and onNetComplete reads it, then clears it after every request.
	 */
	private boolean isSucc;

	private int intentAction;

	private String homeType;

	@Override
	protected void setContentView() {
		setContentView(R.layout.act_hot_topic);
		
		// 需要时上传浏览历史
		if (Util.isNeedUpHistory(getIntent().getStringExtra("key_advertID"),getIntent().getStringExtra("key_modularType"))) {
			GuestUtil.getInstance().uploadHistory(getIntent().getStringExtra("key_modularType"), "1", 
					getIntent().getStringExtra("key_advertID"),null);
		}
		// The controller is created only if none exists yet.
		if (mNetController == null)
			mNetController = new NetController();

	}

	@Override
	protected void findView() {
		back = (ImageButton) findViewById(R.id.top_bar_backBtn);
		rightBtn = (ImageButton) findViewById(R.id.top_bar_rightBtn);
		titleT = (TextView) findViewById(R.id.top_bar_titleTv);

		listView = (PullToRefreshListView) findViewById(R.id.act_hot_topic_listview);
	}

	@Override
	protected void init() {
		intentAction = getIntent().getIntExtra("From", 0);
		// Only From values 0 and 1 are mapped; they select the title and the homeType sent as
		// AdvertType and used to build history keys.
		if (intentAction == 0) {
			titleT.setText("热门专题");
			homeType = "4";
		} else if (intentAction == 1) {
			titleT.setText("热门活动");
			homeType = "3";
		}

		back.setOnClickListener(this);
		list = new ArrayList<HotTopicBean>();
		tmpList = new ArrayList<HotTopicBean>();
		rightBtn.setVisibility(ImageButton.INVISIBLE);
		adapter = new HotTopicAdapter(this, list, homeType);
		listView.setAdapter(adapter);
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.setOnRefreshListener(this);
		// This starts the list in the refreshing state as soon as the screen opens.
		listView.setRefreshing(true);
	}

	private void getData() {
		String[] keys = mNetController.getStrArr("AdvertType", "PageIndex",
				"Maxvalue");
		// pageIndex is sent as text, and maxValue is sent exactly as it was last stored.
		String[] values = mNetController.getStrArr(homeType, pageIndex + "", maxValue);

		try {
			String param = mNetController.getJsonStr(keys, values);
			mNetController.requestNet("HomePage/GetAdvertList", param, this, DATA_FLAG);

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onClick(View v) {
		back();
	}

	@Override
	public void onNetResult(String jsonResult, int flag) {
		try {
			JSONObject jobj = new JSONObject(jsonResult);
			if (jobj.has("Success") && jobj.getString("Success").equals("true")) {
				isSucc = true;
				if (CommonUtils.checkKey(jobj, "Maxvalue")) {
					// Maxvalue is stored only from a first-page response, so later pages of the
					// same listing send that same value.
					if (pageIndex == 1)
						maxValue = jobj.getString("Maxvalue");
				}

				if (CommonUtils.checkKey(jobj, "PerPageCount"))
					perPageCount = jobj.getInt("PerPageCount");
				if (CommonUtils.checkKey(jobj, "PageCount"))
					pageCount = jobj.getInt("PageCount");

				if (jobj.has("data")) {
					JSONArray jarr = jobj.getJSONArray("data");
					// Each array element becomes one bean, and keys missing from an element leave
					// that field unset; HomeDescription fills both the title and the
					// homeDescription field.
					for (int i = 0; i < jarr.length(); i++) {
						HotTopicBean bean = new HotTopicBean();
						JSONObject obj = jarr.getJSONObject(i);

						if (obj.has("ImageUrl")) {
							bean.setImageUrl(obj.getString("ImageUrl"));
						}
						if (obj.has("HomeDescription")) {
							bean.setTitle(obj.getString("HomeDescription"));
						}
						if (obj.has("AdvertTime")) {
							bean.setTime(obj.getString("AdvertTime"));
						}
						if (obj.has("AdvertType")) {
							bean.setAdvertType(obj.getString("AdvertType"));
						}
						if (obj.has("Parameter")) {
							bean.setParameter(obj.getString("Parameter"));
						}
						if (obj.has("AdvertCategory")) {
							bean.setButtonText(obj.getString("AdvertCategory"));
						}
						if (obj.has("ShareUrl")) {
							bean.setShareUrl(obj.getString("ShareUrl"));
						}
						if (obj.has("AdvertID")) {
							bean.setAdvertID(obj.getString("AdvertID"));
						}
						if (obj.has("HomeDescription")) {
							bean.setHomeDescription(obj.getString("HomeDescription"));
						}
						tmpList.add(bean);
					}
				}

			} else {
				isSucc = false;
				// A server error message is shown when present; otherwise a generic network error
				// string is shown.
				if (jobj.has("ErrorMessage")) {
					SToast.showToast(jobj.getString("ErrorMessage"), this);
				} else {
					SToast.showToast(R.string.net_err, this);
				}

			}

		} catch (JSONException e) {
			// Entries parsed before a JSON error stay in tmpList, and isSucc keeps whatever value
			// it had reached.
			e.printStackTrace();
		}
	}

	@Override
	public void onNetComplete(int flag) {
		// The refresh indicator is stopped whether the request succeeded or not.
		listView.onRefreshComplete();

		if (isSucc) {
			listView.setVisibility(ListView.VISIBLE);
			boolean firstPage = pageIndex == 1;

			// This compares the page count with the per-page size; for example, PageCount 3 with
			// PerPageCount 20 turns off pull-up, while PageCount 25 advances pageIndex and keeps
			// both directions enabled.
			if (pageCount < perPageCount) {
				listView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
			} else {
				pageIndex++;
				listView.setMode(PullToRefreshBase.Mode.BOTH);
			}

			// A first-page batch replaces list; batches of later pages are added to it. An empty
			// batch leaves list as it was.
			if (firstPage && tmpList != null) {
				if (list != null && tmpList.size() > 0)
				{
					list.clear();
					list.addAll(tmpList);
				}
			} else if (!firstPage && tmpList != null) {
				if (list != null && tmpList.size() > 0)
				{
					list.addAll(tmpList);
				}
			}

			// The adapter is refreshed after every success, and row clicks are only wired up once
			// some data has arrived.
			adapter.Refresh(list);
			listView.setOnItemClickListener(this);
			if (tmpList != null && tmpList.size() > 0) {
				// tmpList is emptied so the next response starts a fresh batch.
				tmpList.clear();
			}
		} else {
			// Any failed request hides the list until a later request succeeds.
			listView.setVisibility(ListView.GONE);
		}

		isSucc = false;
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		pageIndex = 1;
		// A pull down restarts at page 1 and resets maxValue to "1" until the first-page response
		// replaces it.
		maxValue = "1";
		getData();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

		// A pull up reuses pageIndex, which onNetComplete already advanced after the previous
		// page.
		getData();
	}

	/**
	 * The type code picks the target screen and its extras; codes 0007, 0008 and codes with no
	 * matching branch open nothing.
	 */
	private void toNextAct(HotTopicBean bean, String BrowseEntryID) {
		if (bean != null) {
			Intent intent = null;
			if (bean.getAdvertType().equals("0001")) {// 产品
				intent = new Intent(this, WareDetailActivity.class);
				intent.putExtra("key_product_id", bean.getParameter());
				intent.putExtra("from", 0);
			} else if (bean.getAdvertType().equals("0002")) {// 二手货产品
				intent = new Intent(this, SecondHandWareDetailAct.class);
				intent.putExtra("key_product_id", bean.getParameter());
				intent.putExtra("from", 0);
			} else if (bean.getAdvertType().equals("0003")) {// 产品列表
				intent = new Intent(this, WareListAct.class);
				intent.putExtra("parameters", bean.getParameter());
			} else if (bean.getAdvertType().equals("0004")) {// 二手货产品列表
				intent = new Intent(this, SecondBrandListAct2.class);
				intent.putExtra("parameters", bean.getParameter());
				intent.putExtra("HomeDescription", bean.getTitle());
				// 上传更多点击事件的历史(热门活动，热门专题)
				intent.putExtra("key_BrowseEntryID", BrowseEntryID);
				intent.putExtra("key_advertID", bean.getAdvertID());
			} else if (bean.getAdvertType().equals("0005")) {// 品牌团
				intent = new Intent(this, SecondBrandListAct2.class);
				intent.putExtra("parameters", bean.getParameter());
				intent.putExtra("HomeDescription", bean.getTitle());
			} else if (bean.getAdvertType().equals("0006")) {// 网页
				intent = new Intent(this, WebViewAct.class);
				intent.putExtra("key_url", bean.getParameter());
				intent.putExtra("key_title", bean.getTitle());
				intent.putExtra("shareUrl", bean.getShareUrl());
				intent.putExtra("shareImg", bean.getImageUrl());
				intent.putExtra("key_advertID", bean.getAdvertID());
			} else if (bean.getAdvertType().equals("0007")) {// 此类型不跳转
			} else if (bean.getAdvertType().equals("0008")) {// 此类型不跳转
			} else if (bean.getAdvertType().equals("0009")) {// 发布二手商品
				// Code 0009 starts its activity right here with a fade animation and then clears
				// intent, so the shared launch below does not start a second screen.
				if (PreferenceUtils.isLogin(this)) {
					intent = new Intent(this, ReleaseSecondHandAct.class);
					startActivity(intent);
					overridePendingTransition(R.anim.activity_open_in_anim, android.R.anim.fade_out);
					intent = null;
				} else {
					intent = new Intent(this, LoginActivity.class);
					startActivity(intent);
					overridePendingTransition(R.anim.activity_open_in_anim, android.R.anim.fade_out);
					intent = null;
				}
			} else if ("1001".equals(bean.getAdvertType())) {
				Intent webViewClientIntent = new Intent(this, WebViewClientAct.class);
				webViewClientIntent.putExtra("key_title", bean.getTitle());
				webViewClientIntent.putExtra("key_url", bean.getParameter());
				webViewClientIntent.putExtra("key_advertID", bean.getAdvertID());
				webViewClientIntent.putExtra("shareUrl", bean.getShareUrl());
				webViewClientIntent.putExtra("shareImg", bean.getImageUrl());
				startActivity(webViewClientIntent);
				overridePendingTransition(R.anim.activity_start_int_anim, R.anim.activity_start_out_anim);
			}
			// Only intents left set by the branches above are started here, with the common start
			// animation.
			if (intent != null) {
				startActivity(intent);
				overridePendingTransition(R.anim.activity_start_int_anim, R.anim.activity_start_out_anim);
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The row position is treated as one ahead of the list index; for example, in hot
		// activities position 1 uses list.get(0) and the history key "home4more_1". An empty
		// description on a 0002 entry is replaced by a fixed product-detail label.
		GuestUtil.getInstance().uploadHistory(homeType.equals("3") ? "home4more_" + position : "home6more_" + position,
				"1", list.get(position - 1).getAdvertID(),
						(list.get(position - 1).getHomeDescription().equals("")&&list.get(position - 1).getAdvertType().equals("0002")?"商品详情":list.get(position - 1).getHomeDescription()));
		toNextAct(list.get(position - 1), homeType.equals("3") ? "home4more_" + position : "home6more_" + position);
	}

}
