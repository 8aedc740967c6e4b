/*
 * Shows a filterable, paged list of second-hand items. init loads the filter options (categories
 * and brands) for the user's phone, and only after that reply succeeds are the four drop-down
 * menus built and the list set refreshing. Each filter choice or pull gesture calls getData with
 * the current Sort, BrandID, CategoryID, PriceRange and PageIndex. Replies arrive in onNetResult,
 * which parses JSON into shared lists and flags. onNetComplete then reads those lists and flags to
 * update the menus, the list and the empty-state panel, so the fields form a hand-off between the
 * two callbacks.
 */
package com.MIRIVO.sphhd;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.MIRIVO.sphhd.adapter.MenuAdapter;
import com.MIRIVO.sphhd.adapter.SecondHandListAdapter;
import com.MIRIVO.sphhd.bean.BrandBean;
import com.MIRIVO.sphhd.bean.CategoryBean;
import com.MIRIVO.sphhd.bean.SecondHandListBean;
import com.MIRIVO.sphhd.listener.OnNetResultListener;
import com.MIRIVO.sphhd.net.NetController;
import com.MIRIVO.sphhd.reporterror.ExitAppUtils;
import com.MIRIVO.sphhd.util.CommonUtils;
import com.MIRIVO.sphhd.util.PreferenceUtils;
import com.MIRIVO.sphhd.util.SToast;
import com.MIRIVO.sphhd.util.ViewUtils;
import com.MIRIVO.sphhd.widget.OrderMenu;
import com.MIRIVO.sphhd.widget.PopMenu.Item;
import com.MIRIVO.sphhd.widget.PopMenu.OnItemSelectedListener;
import com.MIRIVO.sphhd.widget.pulltorefresh.PullToRefreshBase;
import com.MIRIVO.sphhd.widget.pulltorefresh.PullToRefreshBase.Mode;
import com.MIRIVO.sphhd.widget.pulltorefresh.PullToRefreshBase.OnRefreshListener2;
import com.MIRIVO.sphhd.widget.pulltorefresh.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @Description: 闲置列表页面
 * 
 */
public class SecondHand_ListAct extends BaseTouchBackActivity
		implements
			OnClickListener,
			OnNetResultListener,
			OnRefreshListener2<ListView> {
	private ImageButton backBtn;
	private TextView titleTv;
	private Button sortBtn, brandBtn, typeBtn, priceBtn;
	private PullToRefreshListView listView;
	private SecondHandListAdapter adapter;
	private NetController mNetController;
	/**
	 * Set by onNetResult for a product-page reply and read, then reset to false, by onNetComplete.
	 */
	private boolean isSucc;
	/**
	 * True once the filter-option reply reports Success; gates building the menus in
	 * onNetComplete.
	 */
	private boolean isModelSucc;
	/**
	 * Menu index doubles as the Sort value sent to the server, so position 2 is sent as "2".
	 */
	private String[] sortStrs = {"全部", "价格由低到高", "价格由高到低"};
	/**
	 * As with sortStrs, the chosen index becomes PriceRange, so the order of these five labels
	 * must match the server's codes.
	 */
	private String[] priceStrs = {"全部", "2000以下", "2000-5000", "5000-10000",
			"10000以上"};
	/**
	 * Categories from the filter-option reply; the category menu's positions index into this list.
	 */
	private List<CategoryBean> TypeStrs;
	private List<BrandBean> BransStrs;
	/**
	 * All four filter values start at "0" and travel to the server as strings.
	 */
	private String Sort = "0";
	private String BrandID = "0";
	private String CategoryID = "0";
	private String PriceRange = "0";
	/**
	 * 1-based page number; reset to 1 on any filter change or pull-down, raised by one on pull-up.
	 */
	private int PageIndex = 1;
	private OrderMenu sortMenu, priceMenu, brandMenu, typeMenu;
	private List<SecondHandListBean> goodsList;
	/**
	 * Holds only the items of the latest product reply; getData empties it before each request and
	 * onNetComplete appends it to goodsList.
	 */
	private List<SecondHandListBean> tmpGoodsList;
	private SecondHandListBean bean;
	private CategoryBean carebean;
	private BrandBean brandbean;
	/**
	 * Request codes passed to requestNet and switched on in both result callbacks, so each must
	 * stay distinct.
	 */
	private static final int PUBLISH_FLAG = 291;
	private static final int MODEL_FLAG = 292;
	private RelativeLayout frame;
	private TextView errText;
	private ImageView errImg;
	/**
	 * Read from the intent, defaulting to true; when false, the brand menu opens by itself after
	 * the first successful page load.
	 */
	private boolean isUnShowFilterAct;

	@Override
	protected void setContentView() {
		setContentView(R.layout.activity_secondhand_list);
		// Registers with ExitAppUtils so the back button can count open activities; onDestroy
		// removes it again.
		ExitAppUtils.getInstance().addActivity(this);
	}

	@Override
	protected void findView() {

	}

	@Override
	protected void init() {
		initView();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ExitAppUtils.getInstance().delActivity(this);
	}

	private void initView() {
		isUnShowFilterAct=getIntent().getBooleanExtra("isUnShowFilterAct", true);
		backBtn = (ImageButton) findViewById(R.id.top_bar_backBtn);
		titleTv = (TextView) findViewById(R.id.top_bar_titleTv);
		findViewById(R.id.top_bar_rightBtn).setVisibility(View.INVISIBLE);
		sortBtn = (Button) findViewById(R.id.activity_secondhand_list_sortBtn);
		brandBtn = (Button) findViewById(R.id.activity_secondhand_list_brandBtn);
		typeBtn = (Button) findViewById(R.id.activity_secondhand_list_typeBtn);
		priceBtn = (Button) findViewById(R.id.activity_secondhand_list_priceBtn);
		listView = (PullToRefreshListView) findViewById(R.id.activity_secondhand_list_lv);
		frame = (RelativeLayout) findViewById(R.id.net_err);
		errText = (TextView) findViewById(R.id.net_err_textview);
		errImg = (ImageView) findViewById(R.id.net_err_imageView);
		titleTv.setText("闲置列表");
		backBtn.setOnClickListener(this);
		sortBtn.setOnClickListener(this);
		brandBtn.setOnClickListener(this);
		typeBtn.setOnClickListener(this);
		priceBtn.setOnClickListener(this);
		BransStrs = new ArrayList<BrandBean>();
		TypeStrs = new ArrayList<CategoryBean>();
		// Button tags keep the label last chosen, so picking the same sort or price option again
		// does not refetch.
		sortBtn.setTag(sortStrs[0]);
		brandBtn.setTag("");
		typeBtn.setTag("");
		priceBtn.setTag(priceStrs[0]);

		goodsList = new ArrayList<SecondHandListBean>();
		tmpGoodsList = new ArrayList<SecondHandListBean>();
		if (mNetController == null) {
			mNetController = new NetController();
		}
		listView.setAdapter(adapter);
		listView.setOnRefreshListener(this);
		listView.setMode(Mode.BOTH);

		// Only the filter-option request starts here; the first product page waits until its reply
		// has built the menus.
		getSearchModel();
	}

	/**
	 * @Description:获取筛选条件（分类、品牌）
	 */
	private void getSearchModel() {

		// The loading dialog stays up until onNetComplete handles MODEL_FLAG.
		ViewUtils.showLoadingDialog(SecondHand_ListAct.this, false);

		// Sends the stored phone under the key "Phone" as a JSON body built from the parallel key
		// and value arrays.
		String[] keys = mNetController.getStrArr("Phone");
		String[] values = mNetController.getStrArr(PreferenceUtils
				.getPhone(SecondHand_ListAct.this));
		String params;
		try {
			params = mNetController.getJsonStr(keys, values);
			mNetController.requestNet("ProductSecond/GetSearchModel", params,
					SecondHand_ListAct.this, MODEL_FLAG);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * @Description:初始化数据
	 */
	private void getData() {
		// Clears the buffer so a new page never carries items from the previous reply.
		if (tmpGoodsList.size() > 0) {
			tmpGoodsList.clear();
		}
		// Keys and values are parallel arrays; their order must line up, with PageIndex turned
		// into a string.
		String[] keys = mNetController.getStrArr("Sort", "BrandID",
				"CategoryID", "PriceRange", "PageIndex");
		String[] values = mNetController.getStrArr(Sort, BrandID, CategoryID,
				PriceRange, PageIndex + "");
		String params;
		try {
			params = mNetController.getJsonStr(keys, values);
			mNetController.requestNet(
					"ProductSecond/GetProdectPublishList", params,
					SecondHand_ListAct.this, PUBLISH_FLAG);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// Each filter button does nothing until initMenu has created its menu after a
			// successful filter-option reply.
			case R.id.activity_secondhand_list_sortBtn :
				if (sortMenu != null) {
					sortMenu.showAsDropDown(v);
				}
				break;
			case R.id.activity_secondhand_list_brandBtn :
				if (brandMenu != null) {
					brandMenu.showAsDropDown(v);
				}
				break;
			case R.id.activity_secondhand_list_typeBtn :
				if (typeMenu != null) {
					typeMenu.showAsDropDown(v);
				}
				break;
			case R.id.activity_secondhand_list_priceBtn :
				if (priceMenu != null) {
					priceMenu.showAsDropDown(v);
				}
				break;
			case R.id.top_bar_backBtn :
				// When no main screen exists and this is the only tracked activity, the splash
				// screen is started before finishing, so back leads into the app instead of out of
				// it.
				if (MainActivity.INSTANCE == null&&ExitAppUtils.getInstance().getList().size() < 2) {
					startActivity(new Intent(this, SplashActivity.class));
					overridePendingTransition(R.anim.activity_start_int_anim,
							R.anim.activity_start_out_anim);
					finish();
				} else {
					finish();
					overridePendingTransition(R.anim.activity_exit_in_anim,
							R.anim.activity_exit_out_anim);
				}
				break;
		}
	}

	/**
	 * Builds the four menus, two from fixed label arrays and two from the lists parsed out of the
	 * filter-option reply. Every menu follows the same pattern: mark the chosen row, and if the
	 * choice changed, set the filter value, scroll to the top, return to page 1 and fetch.
	 */
	private void initMenu() {
		sortMenu = new OrderMenu(this);
		for (int i = 0; i < sortStrs.length; i++) {
			sortMenu.addItem(sortStrs[i], i);
		}
		sortMenu
				.setOnItemSelectedListener(new OnItemSelectedListener() {

					@Override
					public void selected(View view, Item item, int position,
							MenuAdapter menuAdapt) {
						// Marks the chosen row in the menu's adapter.
						menuAdapt.curPosition = position;
						// Compares the stored label with the new one; choosing "price high to low"
						// after "all" sets Sort to "2" and reloads page 1.
						if (!sortBtn.getTag().toString()
								.equals(sortStrs[position])) {
							Sort = position + "";
							((ListView) listView.getRefreshableView())
									.setSelection(0);
							PageIndex = 1;
							// Pull-up is turned off until the new first page shows whether more
							// pages exist.
							listView.setMode(Mode.PULL_DOWN_TO_REFRESH);
							getData();

						}
						sortBtn.setTag(sortStrs[position]);
					}
				});
		brandMenu = new OrderMenu(this);
		for (int i = 0; i < BransStrs.size(); i++) {
			brandMenu.addItem(BransStrs.get(i).getBrandName(), i);

		}
		brandMenu.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void selected(View view, Item item, int position,
					MenuAdapter menuAdapt) {
				menuAdapt.curPosition = position;
				if (!brandBtn.getTag().toString()
						.equals(BransStrs.get(position))) {
					// The server receives the brand's ID, not its position in the menu.
					BrandID = BransStrs.get(position).getBrandID();
					((ListView) listView.getRefreshableView()).setSelection(0);
					PageIndex = 1;
					listView.setMode(Mode.PULL_DOWN_TO_REFRESH);
					getData();
				}
				brandBtn.setTag(BransStrs.get(position));
			}
		});

		typeMenu = new OrderMenu(this);
		for (int i = 0; i < TypeStrs.size(); i++) {
			typeMenu.addItem(TypeStrs.get(i).getCategoryName(), i);

		}
		typeMenu
				.setOnItemSelectedListener(new OnItemSelectedListener() {

					@Override
					public void selected(View view, Item item, int position,
							MenuAdapter menuAdapt) {
						menuAdapt.curPosition = position;
						if (!typeBtn.getTag().toString()
								.equals(TypeStrs.get(position))) {
							// Category filtering uses the server's CategoryID for the chosen row.
							CategoryID = TypeStrs.get(position)
									.getCategoryID();
							((ListView) listView.getRefreshableView())
									.setSelection(0);
							PageIndex = 1;
							listView.setMode(Mode.PULL_DOWN_TO_REFRESH);
							getData();
						}
						typeBtn.setTag(TypeStrs.get(position));
					}
				});

		priceMenu = new OrderMenu(this);
		for (int i = 0; i < priceStrs.length; i++) {
			priceMenu.addItem(priceStrs[i], i);

		}
		priceMenu
				.setOnItemSelectedListener(new OnItemSelectedListener() {

					@Override
					public void selected(View view, Item item, int position,
							MenuAdapter menuAdapt) {
						menuAdapt.curPosition = position;
						// Same rule as the sort menu: position 3 sends PriceRange "3".
						if (!priceBtn.getTag().toString()
								.equals(priceStrs[position])) {
							PriceRange = position + "";
							((ListView) listView.getRefreshableView())
									.setSelection(0);
							PageIndex = 1;
							listView.setMode(Mode.PULL_DOWN_TO_REFRESH);
							getData();
						}
						priceBtn.setTag(priceStrs[position]);
					}
				});

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Starts and ends the analytics session in step with the activity's visibility.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onNetResult(String jsonResult, int flag) {
		switch (flag) {
			case MODEL_FLAG : // 筛选条件（分类、品牌）

				try {
					JSONObject jobj = new JSONObject(jsonResult);
					// Only a reply whose "Success" string equals "true" fills the lists; anything
					// else clears isModelSucc.
					if (jobj.has("Success")
							&& jobj.getString("Success").equals("true")) {
						isModelSucc = true;
						// Missing keys are skipped, leaving that bean field unset rather than
						// failing the whole reply.
						if (CommonUtils.checkKey(jobj, "CategoryData")) {
							JSONArray jarr = jobj.getJSONArray("CategoryData");
							for (int i = 0; i < jarr.length(); i++) {
								JSONObject obj = jarr.getJSONObject(i);
								carebean = new CategoryBean();
								if (CommonUtils.checkKey(obj, "CategoryID")) {
									carebean.setCategoryID(obj
											.getString("CategoryID"));
								}
								if (CommonUtils.checkKey(obj, "CategoryName")) {
									carebean.setCategoryName(obj
											.getString("CategoryName"));
								}
								// Entries are appended in reply order, which fixes the menu
								// positions built later in initMenu.
								TypeStrs.add(carebean);
							}
						}
						if (CommonUtils.checkKey(jobj, "BrandData")) {
							JSONArray jarr = jobj.getJSONArray("BrandData");
							for (int i = 0; i < jarr.length(); i++) {
								JSONObject obj = jarr.getJSONObject(i);
								brandbean = new BrandBean();
								if (CommonUtils.checkKey(obj, "BrandID")) {
									brandbean
											.setBrandID(obj.getString("BrandID"));
								}
								if (CommonUtils.checkKey(obj, "BrandName")) {
									brandbean.setBrandName(obj
											.getString("BrandName"));
								}
								if (CommonUtils.checkKey(obj, "BrandImage")) {
									brandbean.setBrandImage(obj
											.getString("BrandImage"));
								}
								BransStrs.add(brandbean);
							}
						}

					} else {
						// 服务出错
						isModelSucc = false;
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

				break;
			case PUBLISH_FLAG :
				try {
					JSONObject jobj = new JSONObject(jsonResult);
					if (jobj.has("Success")
							&& jobj.getString("Success").equals("true")) {
						// A successful reply that has no "data" array is set back to failure
						// below, so the user sees the network-error toast.
						isSucc = true;
						if (CommonUtils.checkKey(jobj, "data")) {
							JSONArray jarr = jobj.getJSONArray("data");
							for (int i = 0; i < jarr.length(); i++) {
								JSONObject obj = jarr.getJSONObject(i);
								bean = new SecondHandListBean();
								if (CommonUtils.checkKey(obj, "ProductID")) {
									bean.setProductID(obj
											.getString("ProductID"));
								}
								if (CommonUtils.checkKey(obj, "ProductTitle")) {
									bean.setProductTitle(obj
											.getString("ProductTitle"));
								}
								if (CommonUtils.checkKey(obj, "ProductPrice")) {
									bean.setGoodsPrice(obj
											.getString("ProductPrice"));
								}
								if (CommonUtils.checkKey(obj, "Thumbnail")) {
									bean.setGoodsImg(obj.getString("Thumbnail"));
								}
								if (CommonUtils.checkKey(obj, "OldDegree")) {
									bean.setOldDegree(obj
											.getString("OldDegree"));
								}
								// Items go to the temporary buffer; goodsList changes only in
								// onNetComplete.
								tmpGoodsList.add(bean);
							}
						} else {
							isSucc = false;
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
		}
	}

	@Override
	public void onNetComplete(int flag) {
		switch (flag) {
			case PUBLISH_FLAG :
				// Ends the pull animation whatever the outcome.
				listView.onRefreshComplete();
				if (isSucc) {
					// Page 1 replaces the list, while later pages append to it.
					if (goodsList.size() >= 0 && PageIndex == 1) {
						goodsList.clear();
					}
					goodsList.addAll(tmpGoodsList);
					// Pages of fewer than 20 items are taken as the last page: 20 items keeps
					// pull-up on for page 2, but 7 items turns it off.
					if (tmpGoodsList.size() < 20) {
						listView.setMode(Mode.PULL_DOWN_TO_REFRESH);
					} else {
						listView.setMode(Mode.BOTH);
					}
					// Opens the brand menu once when the intent asked for it, then sets the flag
					// so later loads do not open it again.
					if (!isUnShowFilterAct&&brandMenu != null) {
						isUnShowFilterAct=true;
						brandMenu.showAsDropDown(brandBtn);
					}
					// An empty result shows the "no matching items" panel in place of the list.
					if (goodsList.size() == 0) {
						frame.setVisibility(View.VISIBLE);
						errImg.setVisibility(View.VISIBLE);
						errText.setVisibility(View.VISIBLE);
						errText.setText("没有符合条件的商品");
						listView.setVisibility(View.GONE);
					}else{
						frame.setVisibility(View.GONE);
						errImg.setVisibility(View.GONE);
						errText.setVisibility(View.GONE);
						listView.setVisibility(View.VISIBLE);
					}

				} else {
					SToast.showToast("网络异常，请稍后重试", SecondHand_ListAct.this);
				}
				// Reset so the next reply must set success anew.
				isSucc = false;
				break;
			case MODEL_FLAG : // 筛选条件（分类、品牌）
				ViewUtils.dismissLoadingDialog(SecondHand_ListAct.this);
				if (isModelSucc) {
					// The menus are built only here, after both option lists are filled, so their
					// positions match the parsed lists.
					initMenu();
					// Puts the list into its refreshing state once the filter menus exist.
					listView.setRefreshing(true);
				} else {
					SToast.showToast("网络异常，请稍后重试", SecondHand_ListAct.this);
				}
				break;
		}

	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Pull-down always reloads from page 1 with the current filters.
		PageIndex = 1;
		getData();

	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Pull-up asks for the next page; onNetComplete appends it because PageIndex is no longer
		// 1.
		PageIndex++;
		getData();

	}
}
