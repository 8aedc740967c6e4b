/*
 * Shows one tab of second-hand goods: an auto-rotating advert banner, added as a list header,
 * above a pull-to-refresh list that lays products out two per row. A pull-down sends two requests,
 * one for the banners and one for page 1 of the list; a pull-up requests the current page and
 * sends the Maxvalue saved from page 1. onNetResult parses each response into tmpbannerList or
 * goodsList and sets the success, errMsg and paging fields, and onNetComplete then feeds that
 * state to the adapters, sets the refresh mode and shows toasts or the error panel. The
 * storageSpace map links each shown ProductID to its position, so repeats across pages are skipped
 * and like-state broadcasts can find the right cell. A Handler message loop moves the banner every
 * five seconds; it is stopped on pause and on refresh, and restarted on resume when there is more
 * than one banner image.
 */
package com.MIRIVO.sphhd.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.MIRIVO.sphhd.MainActivity;
import com.MIRIVO.sphhd.R;
import com.MIRIVO.sphhd.SecondHandWareDetailAct;
import com.MIRIVO.sphhd.SecondHand_ListAct2;
import com.MIRIVO.sphhd.adapter.SecondHandGoodsAdapter;
import com.MIRIVO.sphhd.adapter.SecondViewPagerAdapter;
import com.MIRIVO.sphhd.bean.SecondHandBannerBean;
import com.MIRIVO.sphhd.bean.SecondHandGoodsBean;
import com.MIRIVO.sphhd.listener.ISecondClickListener;
import com.MIRIVO.sphhd.listener.OnNetResultListener;
import com.MIRIVO.sphhd.net.NetController;
import com.MIRIVO.sphhd.util.CommonUtils;
import com.MIRIVO.sphhd.util.PreferenceUtils;
import com.MIRIVO.sphhd.util.SToast;
import com.MIRIVO.sphhd.util.Util;
import com.MIRIVO.sphhd.util.ViewUtils;
import com.MIRIVO.sphhd.widget.pulltorefresh.PullToRefreshBase;
import com.MIRIVO.sphhd.widget.pulltorefresh.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BaseSecondHandFragment extends Fragment implements View.OnClickListener, 
		PullToRefreshBase.OnRefreshListener2<ListView>, OnNetResultListener, ISecondClickListener, ViewPager.OnPageChangeListener {

	/**
	 * Sort order sent as SortType in every list request and given to the goods adapter;
	 * changeBtnState treats 1, 2 and 3 as the new, recommended and popular buttons.
	 */
	protected int sortType = 1;
	
	protected PullToRefreshListView refreshView;
	protected SecondHandGoodsAdapter goodsAdapter;
	/**
	 * Each element is one list row of up to two goods. onNetResult replaces this with a new list
	 * holding only the rows from the latest response.
	 */
	protected List<SecondHandGoodsBean[]> goodsList;
	
	protected int page = 1;
	protected int pageCount = 0;
	protected int perPageCount = 0;
	/**
	 * Maps ProductID to that product's running index as a decimal string, counted from 0 since the
	 * last refresh. It is cleared on every pull-down.
	 */
	protected HashMap<String, String> storageSpace;
	
	private NetController mNetControllerBanner;
	private NetController mNetControllerList;
	/**
	 * Three consecutive values that tell onNetResult and onNetComplete which request a callback
	 * belongs to.
	 */
	protected final int FLAG_BANNER = 0x123;
	protected final int FLAG_LIST_PULL_DOWN = FLAG_BANNER + 1;
	protected final int FLAG_LIST_PULL_UP = FLAG_LIST_PULL_DOWN + 1;
	
	protected View bannerView;
	protected RelativeLayout bannerRela;
	protected ViewPager bannerVp;
	protected SecondViewPagerAdapter bannerAdapter;
	protected List<SecondHandBannerBean> bannerList;
	/**
	 * Holds the banners from the latest response. They are copied into bannerList only in
	 * onNetComplete, so an empty or failed response leaves the banners already shown in place.
	 */
	protected List<SecondHandBannerBean> tmpbannerList;
	protected LinearLayout pointLayout;
	protected List<ImageView> pointViews;
	/**
	 * True when exactly one banner arrived. Auto-scroll and the indicator dots are then turned
	 * off.
	 */
	private boolean isOneImg;
	
	protected RadioGroup radioGroup;
	protected RadioButton newBtn;
	protected RadioButton recommendBtn;
	protected RadioButton popularBtn;
	protected TextView netErrTv;
	protected ImageView netErrIv;
	protected RelativeLayout netErrLayout;
	
	private Button screenedBtn;
	
	/**
	 * Receives the clicks on the sort buttons. Without it, those buttons and their analytics
	 * events do nothing.
	 */
	protected View.OnClickListener onClickListener;
	
	private LikeReceiver likeReceiver;
	
	public void setOnClickListener(View.OnClickListener onClickListener) {
		this.onClickListener = onClickListener;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		registReceiver();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		
		unRegistReceiver();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.secondhand_fragment_child_fragment, container, false);
		
		refreshView = (PullToRefreshListView) view.findViewById(R.id.secondhand_fragment_listView);
		radioGroup = (RadioGroup) view.findViewById(R.id.secondhand_fragment_typeSelLayout); 
		newBtn = (RadioButton) view.findViewById(R.id.secondhand_fragment_newBtn);
		recommendBtn = (RadioButton) view.findViewById(R.id.secondhand_fragment_recommendBtn);
		popularBtn = (RadioButton) view.findViewById(R.id.secondhand_fragment_popularBtn);
		netErrLayout = (RelativeLayout) view.findViewById(R.id.net_err);
		netErrIv = (ImageView) view.findViewById(R.id.net_err_imageView);
		netErrTv = (TextView) view.findViewById(R.id.net_err_textview);
		screenedBtn = (Button) view.findViewById(R.id.secondhand_fragment_screenedBtn);
		
		netErrLayout.setVisibility(View.GONE);
		
		newBtn.setOnClickListener(this);
		recommendBtn.setOnClickListener(this);
		popularBtn.setOnClickListener(this);
		screenedBtn.setOnClickListener(this);
		netErrLayout.setOnClickListener(this);
		
		if (mNetControllerBanner == null) {
			mNetControllerBanner = new NetController();
		}
		if (mNetControllerList == null) {
			mNetControllerList = new NetController();
		}
		
		init();
		return view;
	}
	
	/**
	 * A product left over when a page holds an odd number of new goods. The next page puts it in
	 * the first cell of its first row, and the last page shows it alone in a one-cell row.
	 */
	protected SecondHandGoodsBean surplusBean = null;
	
	/**
	 * 初始化
	 */
	protected void init() {
		storageSpace = new HashMap<String, String>();
		
		changeBtnState(sortType);
		refreshView.setOnRefreshListener(this);
		refreshView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
		// Pauses image loading while the list scrolls or flings, and also shows or hides the sort
		// bar; see MyScrollListener.
		refreshView.setOnScrollListener(new MyScrollListener(ImageLoader
				.getInstance(), true, true));
		
		goodsList = new ArrayList<SecondHandGoodsBean[]>();
		goodsAdapter = new SecondHandGoodsAdapter(goodsList, sortType, getActivity());
		goodsAdapter.setOnSecondClickListener(this);
		goodsAdapter.setOnClickListener(this);
		refreshView.setAdapter(goodsAdapter);
		
		//顶部广告轮播图
		bannerView = LayoutInflater.from(getActivity()).inflate(R.layout.secondhand_fragment_child_fragment_item1, null);
		bannerRela = (RelativeLayout) bannerView.findViewById(R.id.secondhand_fragment_bannerRela);
		bannerVp = (ViewPager) bannerView
				.findViewById(R.id.secondhand_fragment_adVp);
		pointLayout = (LinearLayout) bannerView
				.findViewById(R.id.secondhand_fragment_child_fragment_item1_pointLayout);
		if (MainActivity.INSTANCE != null) {
			Util.setLinearHeight(bannerRela, 500, LinearLayout.LayoutParams.MATCH_PARENT, Util.getwidth(MainActivity.INSTANCE), 0, 0, 0, 0);
		}
		
		bannerList = new ArrayList<SecondHandBannerBean>();
		tmpbannerList = new ArrayList<SecondHandBannerBean>();
		bannerAdapter = new SecondViewPagerAdapter(getActivity(), bannerList, isOneImg);
		bannerVp.setAdapter(bannerAdapter);
		if (MainActivity.INSTANCE != null) {
			Util.setViewPagerScrollSpeed(bannerVp, MainActivity.INSTANCE, 1000);
		}
		
		// The last argument, false, makes the banner header not selectable as a list item.
		refreshView.getRefreshableView().addHeaderView(bannerView, null, false);
		// Puts the list into its refreshing state at start; tapping the error panel uses the same
		// call.
		refreshView.setRefreshing(true);
		bannerVp.setOnPageChangeListener(this);
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		//全新
		case R.id.secondhand_fragment_newBtn2:
		case R.id.secondhand_fragment_newBtn:
			if (onClickListener != null) {
				onClickListener.onClick(view);
				MobclickAgent.onEvent(getActivity(), "secondhand_new");
			}
			break;
		//精品
		case R.id.secondhand_fragment_recommendBtn2:
		case R.id.secondhand_fragment_recommendBtn:
			if (onClickListener != null) {
				onClickListener.onClick(view);
				MobclickAgent.onEvent(getActivity(), "secondhand_recommend");
			}
			break;
		//排行
		case R.id.secondhand_fragment_popularBtn2:
		case R.id.secondhand_fragment_popularBtn:
			if (onClickListener != null) {
				onClickListener.onClick(view);
				MobclickAgent.onEvent(getActivity(), "secondhand_popular");
			}
			break;
		//筛选
		case R.id.secondhand_fragment_screenedBtn:
		case R.id.secondhand_fragment_screenedBtn2:
			if (MainActivity.INSTANCE != null) {
				startActivity(new Intent(MainActivity.INSTANCE, SecondHand_ListAct2.class).putExtra("isUnShowFilterAct", false));
				MainActivity.INSTANCE.overridePendingTransition(R.anim.activity_start_int_anim, R.anim.activity_start_out_anim);
			}
			break;
			
		//网络异常后点击重新请求
		case R.id.net_err:
			netErrLayout.setVisibility(View.GONE);
			refreshView.setVisibility(View.VISIBLE);
			radioGroup.setVisibility(View.VISIBLE);
			screenedBtn.setVisibility(View.VISIBLE);
			refreshView.setRefreshing(true);
			break;
		default:
			break;
		}
	}
	
	/**
	 * 按钮状态
	 * @param position
	 */
	protected void changeBtnState(int position) {
		switch (position) {
		case 1:
			recommendBtn.setCompoundDrawables(null, null, null, null);
			popularBtn.setCompoundDrawables(null, null, null, null);
			break;
		case 2:
			newBtn.setCompoundDrawables(null, null, null, null);
			popularBtn.setCompoundDrawables(null, null, null, null);
			break;
		case 3:
			newBtn.setCompoundDrawables(null, null, null, null);
			recommendBtn.setCompoundDrawables(null, null, null, null);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Index the banner pager moves to on the next auto-scroll tick. onPageSelected keeps it one
	 * past the visible page.
	 */
	protected int curPage = 0;
	private final int delayedTime = 5000;
	/**
	 * Message 1 moves the banner to curPage and schedules itself again after delayedTime, so one
	 * pending message keeps the rotation going. Callers remove any pending message 1 before
	 * sending a new one, so two loops never run at once.
	 */
	protected Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				if (curPage >= Integer.MAX_VALUE) {
					curPage = 0;
				}
				bannerVp.setCurrentItem(curPage);
				
				handler.sendEmptyMessageDelayed(1, delayedTime);
				
			}
		};
	};
	
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Set here and cleared in onNetComplete for FLAG_LIST_PULL_DOWN; nothing in this class
		// reads it.
		isResreshing = true;
		refreshRequest();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		loadMoreRequest();
	}

	private void refreshRequest() {
		// Stops auto-scroll while the banners reload. onNetComplete restarts it once new banners
		// arrive.
		handler.removeMessages(1);
		
		// A refresh starts the pairing and duplicate tracking over, so the old leftover product
		// and old IDs must not carry into page 1.
		surplusBean = null;
		if (storageSpace != null) {
			storageSpace.clear();
		} else {
			storageSpace = new HashMap<String, String>();
		}
		
		//顶部轮播图请求网络
		String[] keys = mNetControllerBanner.getStrArr("HomeType",
				"Phone");
		// An empty string is sent when no phone number is stored.
		String[] values = mNetControllerBanner.getStrArr(
				"2",PreferenceUtils.getPhone(getActivity()) == null ? "" : PreferenceUtils.getPhone(getActivity()));
		String params;
		try {
			params = mNetControllerBanner.getJsonStr(keys, values);
			mNetControllerBanner.requestNet("HomePage/HomeAdvert", params, this, FLAG_BANNER);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		//	列表请求网络
		page = 1;
		
		// Page 1 sends Maxvalue "1". The server's Maxvalue from this response is saved and sent
		// with every later page.
		String[] listKeys = mNetControllerList.getStrArr("SortType",
				"PageIndex", "Maxvalue", "CustomerID");
		String[] listValues = mNetControllerList.getStrArr(String.valueOf(sortType),
				String.valueOf(page), "1", PreferenceUtils.getUserID(getActivity()) == null ? "0" : PreferenceUtils.getUserID(getActivity()));
		String listParams;
		try {
			listParams = mNetControllerList.getJsonStr(listKeys, listValues);
			mNetControllerList.requestNet("ProductSecond/GetHomeSecondList", listParams, this, FLAG_LIST_PULL_DOWN);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Asks for the page number that onNetComplete last advanced to. Pages are counted up only
	 * after a full response, so a failed load-more asks for the same page again.
	 */
	private void loadMoreRequest() {
		
		String[] listKeys = mNetControllerList.getStrArr("SortType",
				"PageIndex", "Maxvalue", "CustomerID");
		String[] listValues = mNetControllerList.getStrArr(String.valueOf(sortType),
				String.valueOf(page), maxValue, PreferenceUtils.getUserID(getActivity()) == null ?
						"" : PreferenceUtils.getUserID(getActivity()));
		String listParams;
		try {
			listParams = mNetControllerList.getJsonStr(listKeys, listValues);
			mNetControllerList.requestNet("ProductSecond/GetHomeSecondList",
					listParams, this, FLAG_LIST_PULL_UP);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Set by the list branch of onNetResult, read and then reset to false by onNetComplete. A
	 * response without a Success key therefore counts as a failure.
	 */
	private boolean success = false;;
	private String errMsg = null;
	
	@Override
	public void onNetResult(String jsonResult, int flag) {
		switch (flag) {
		case FLAG_BANNER:
			try {
				JSONObject jObject = new JSONObject(jsonResult);
				JSONArray jArray = jObject.getJSONArray("data");

				if (jArray != null) {
					if (tmpbannerList == null) {
						tmpbannerList = new ArrayList<SecondHandBannerBean>();
					} else {
						tmpbannerList.clear();
					}
					for (int i = 0; i < jArray.length(); i++) {
						JSONObject jb = jArray.getJSONObject(i);
						SecondHandBannerBean bean = new SecondHandBannerBean();
						if (jb.has("ImageUrl")) {
							bean.setImgUrl(jb.getString("ImageUrl"));
						}
						if (CommonUtils.checkKey(jb, "HomeDescription")) {
							bean.setHomeDescription(jb.getString("HomeDescription"));
						}
						if (jb.has("Parameter")) {
							bean.setParameter(jb.getString("Parameter"));
						}
						if(jb.has("AdvertType")){
							bean.setAdvertType(jb.getString("AdvertType"));
						}
						if(jb.has("ModularType")){
							bean.setModularType(jb.getString("ModularType"));
						}
						if(jb.has("ShareUrl")){
							bean.setShareUrl(jb.getString("ShareUrl"));
						}
						if(jb.has("AdvertID")){
							bean.setAdvertID(jb.getString("AdvertID"));
						}
						tmpbannerList.add(bean);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case FLAG_LIST_PULL_DOWN:
		case FLAG_LIST_PULL_UP:
			// A new list is made for each response, so goodsList holds only this response's rows.
			// A JSON error leaves it empty.
			goodsList = new ArrayList<SecondHandGoodsBean[]>();
			try {
				JSONObject orgObj = new JSONObject(jsonResult);
				if (CommonUtils.checkKey(orgObj, "Success")) {
					success = orgObj.getBoolean("Success");
					if (success) {
						if (orgObj.has("PageCount")) {
							pageCount = orgObj.getInt("PageCount");
						}
						if (orgObj.has("PerPageCount")) {
							perPageCount = orgObj.getInt("PerPageCount");
						}
						// Maxvalue is taken only from the page 1 response. Later pages keep
						// sending the first value.
						if (orgObj.has("Maxvalue") && page == 1) {
							maxValue = orgObj.getString("Maxvalue");
						}
						if (orgObj.has("data")) {
							JSONArray jsonArray = orgObj.getJSONArray("data");
							SecondHandGoodsBean[] beans = null;
							// j is the free cell in the current two-cell row: 0 = left, 1 = right.
							// Example with five new goods and no leftover: rows [a,b] and [c,d]
							// are added, and e, at j = 0 on the last item, becomes surplusBean.
							int j = 0;
							
							if (jsonArray != null) {
								for (int i = 0; i < jsonArray.length(); i++) {
									JSONObject jsonObject = jsonArray.getJSONObject(i);
									//当j=0，或者一个List已经放满两个的时候，就初始化一个对象
									if (j == 0) {
										beans = new SecondHandGoodsBean[2];
									}
									//判断剩余的元素是否需要显示，如果需要就加入到当列表中，完成双列显示
									if ((j == 0) && surplusBean != null) {
										beans[j] = surplusBean;
										surplusBean = null;
										j++;
									}
									
									SecondHandGoodsBean tmpBean = new SecondHandGoodsBean();
									if (jsonObject.has("ProductID")) {
										//首先判断是一个新的对象，还是一个旧的被显示的对象
										if (storageSpace.containsKey(jsonObject.getString("ProductID"))) {
											if (i+1 == jsonArray.length() && j == 1) {
												surplusBean = beans[0];
											}
											continue;
										} else {
											tmpBean.setProductID(jsonObject.getString("ProductID"));
										}
									}
									if (CommonUtils.checkKey(jsonObject, "ProductStateID")) {
										tmpBean.setProductStateID(jsonObject.getString("ProductStateID"));
									}
									if (CommonUtils.checkKey(jsonObject, "LikeState")) {
										tmpBean.setLikeState(jsonObject.getString("LikeState"));
									} else {
										tmpBean.setLikeState("");
									}
									if (jsonObject.has("ProductTitle")) {
										tmpBean.setGoodsDescs(jsonObject.getString("ProductTitle"));
									}

									if (jsonObject.has("ProductPrice")) {
										tmpBean.setGoodsPrices(jsonObject.getString("ProductPrice"));
									}
									if (CommonUtils.checkKey(jsonObject, "Discount")) {
										tmpBean.setDiscount(jsonObject.getString("Discount"));
									}
									if (CommonUtils.checkKey(jsonObject, "OriginalPrice")) {
										tmpBean.setOriginalPrice(jsonObject.getString("OriginalPrice"));
									}
									//品牌图片的链接
									if (jsonObject.has("Thumbnail")) {
										tmpBean.setBrandImgUrl(jsonObject.getString("Thumbnail"));
									}
									if (jsonObject.has("OldDegree")) {
										tmpBean.setQuality(jsonObject.getString("OldDegree"));
									}

									beans[j] = tmpBean;
									//封装了列表数据之后，就将产品放到存储空间中，避免重复加载相同的商品
									storageSpace.put(tmpBean.getProductID(), storageSpace.size() + "");
									
									//当解析到调试保存的list的最后一个元素的时候，应该作以下操作
									if (i+1 == jsonArray.length()) {
										//当最后一个元素独自占一行
										if (j == 0) {
											surplusBean = beans[j];
										//当最后一个元素可以与前一个元素同一行显示的时候，那么先把这个list装载到 List<List>中
										} else if (j == 1) {
											goodsList.add(beans);
										}
									//当调试保存的不是第一个元素的时候，并且j=1的时候，就把SecondHandGoodsBean[]放到List<SecondHandGoodsBean[]>中
									//并且把j的值重置为0，因此list已经满了，并且保存了两个对象，下次应该用一个新的list表装对象
									} else {
										if (j == 0) {
											j++;
										} else if (j == 1) {
											goodsList.add(beans);
											j = 0;
										}
									}
								}
							}
						}
					} else {
						if (CommonUtils.checkKey(orgObj, "ErrorMessage")) {
							errMsg = orgObj.getString("ErrorMessage");
						}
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
		ViewUtils.dismissLoadingDialog(getActivity());
		switch (flag) {
		case FLAG_BANNER:
			//当顶部轮播的数据不为空的时候
			if (tmpbannerList != null && tmpbannerList.size() > 0) {
				pointLayout.removeAllViews();
				if (pointViews == null) {
					pointViews = new ArrayList<ImageView>();
				} else {
					pointViews.clear();
				}
				for (int i = 0; i < tmpbannerList.size(); i++) {
					if (MainActivity.INSTANCE != null) {
						ImageView imageView = new ImageView(MainActivity.INSTANCE);
						LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
						params.leftMargin = 15;
						params.rightMargin = 15;
						imageView.setLayoutParams(params);
						imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
						if (i == 0) {
							imageView.setImageResource(R.drawable.banner_glide_h);
						} else {
							imageView.setImageResource(R.drawable.banner_glide_n);
						}
						pointViews.add(imageView);
						pointLayout.addView(imageView);
					}
				}

				if (tmpbannerList.size() == 1) {
					isOneImg = true;
				} else {
					isOneImg = false;
				}

				bannerList.clear();
				bannerList.addAll(tmpbannerList);
				bannerAdapter.Refresh(bannerList, isOneImg);
				// Starts far into the pager's range so it can be swiped back as well as forward.
				// Example: 3 banners give item 3000, and 3000 % 3 = 0 picks the first dot in
				// onPageSelected.
				curPage = bannerList.size() * 1000;

				if (!isOneImg) {
					pointLayout.setVisibility(View.VISIBLE);
					bannerVp.setCurrentItem(curPage);
					if (bannerAdapter.getCount() > 0) {
						handler.removeMessages(1);
						handler.sendEmptyMessageDelayed(1, delayedTime);
					}

				} else {
					pointLayout.setVisibility(View.GONE);
				}
			}
			break;
			
		case FLAG_LIST_PULL_DOWN:
			isResreshing = false;
			// An empty but successful page 1 still clears the adapter. In both empty cases
			// pageCount is reset to 0, which below turns pull-up off.
			if (goodsAdapter != null && goodsList != null && goodsList.size() > 0) {
				goodsAdapter.refresh(goodsList);
			} else {
				if (success && goodsAdapter != null) {
					goodsAdapter.refresh(goodsList);
				}
				pageCount = 0;
			}
			
			refreshView.onRefreshComplete();
			
			// When the response's PageCount is below its PerPageCount, no more is loaded: only
			// pull-down stays on and the leftover product is added as a final one-cell row.
			// Otherwise the page counter moves on and pull-up is enabled.
			if (pageCount < perPageCount) {
				refreshView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
				//当返回来的产品数量为奇数的时候，剩下的一个产品（surplusBean）单独占一行
				if (surplusBean != null) {
					List<SecondHandGoodsBean[]> tmpGoodsList = new ArrayList<SecondHandGoodsBean[]>();
					SecondHandGoodsBean[] tmpBeans = {surplusBean};
					tmpGoodsList.add(tmpBeans);
					
					if (goodsAdapter != null) {
						goodsAdapter.loadMore(tmpGoodsList);
					}
				}
			} else {
				page++;
				refreshView.setMode(PullToRefreshBase.Mode.BOTH);
			}
			
			// The error panel replaces the list only when the adapter holds no rows. If rows are
			// already shown, only a toast appears. The server's ErrorMessage is used when given,
			// otherwise a generic network text.
			if (!success) {
				if (errMsg != null) {
					SToast.showToast(errMsg, getActivity());
					if (goodsAdapter.getListSize() <= 0) {
						netErrLayout.setVisibility(View.VISIBLE);
						refreshView.setVisibility(View.GONE);
						radioGroup.setVisibility(View.GONE);
						screenedBtn.setVisibility(View.GONE);
						
						netErrIv.setVisibility(View.VISIBLE);
						netErrTv.setVisibility(View.VISIBLE);
						netErrTv.setText(errMsg);
					}
					errMsg = null;
				} else {
					SToast.showToast(R.string.net_err, getActivity());
					if (goodsAdapter.getListSize() <= 0) {
						netErrLayout.setVisibility(View.VISIBLE);
						refreshView.setVisibility(View.GONE);
						radioGroup.setVisibility(View.GONE);
						screenedBtn.setVisibility(View.GONE);
						
						netErrIv.setVisibility(View.VISIBLE);
						netErrTv.setVisibility(View.VISIBLE);
						netErrTv.setText(R.string.no_wlan_text);
					}
				}
			}
			success = false;
			break;
			
		case FLAG_LIST_PULL_UP:
			if (goodsAdapter != null) {
				// Adds the new rows to the end of the list, even when the request failed, in which
				// case goodsList is empty.
				goodsAdapter.loadMore(goodsList);
			}
			refreshView.onRefreshComplete();
			// Paging and the leftover row are handled only after a successful load-more, so a
			// failed page can be pulled up again.
			if (success) {
				if (pageCount < perPageCount) {
					refreshView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
					//当返回来的产品数量为奇数的时候，剩下的一个产品（surplusBean）单独占一行
					if (surplusBean != null) {
						List<SecondHandGoodsBean[]> tmpGoodsList = new ArrayList<SecondHandGoodsBean[]>();
						SecondHandGoodsBean[] tmpBeans = {surplusBean};
						tmpGoodsList.add(tmpBeans);
						
						if (goodsAdapter != null) {
							goodsAdapter.loadMore(tmpGoodsList);
						}
					}
				} else {
					page++;
					refreshView.setMode(PullToRefreshBase.Mode.BOTH);
				}

			}

			if (!success ) {
				if(errMsg != null){
					SToast.showToast(errMsg, getActivity());
					errMsg = null;
				}else{
					SToast.showToast(R.string.net_err, getActivity());
				}
			}
			success = false;
			break;
		}
	}
	
	boolean isResreshing = false;

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		// Keeps curPage one ahead of the page now shown, so the next tick moves forward from
		// wherever the user swiped to. It wraps to 0 at Integer.MAX_VALUE.
		curPage = position;
		curPage++;
		if (curPage >= Integer.MAX_VALUE) {
			curPage = 0;
		}

		// pointViews is filled only after a non-empty banner response.
		for (int i = 0; i < pointViews.size(); i++) {
			// Maps the pager position back to a dot. Example: 4 banners and position 4001 give
			// 4001 % 4 = 1, so the second dot lights up.
			if (position % pointViews.size() == i) {
				pointViews.get(i).setImageResource(R.drawable.banner_glide_h);
			} else {
				pointViews.get(i).setImageResource(R.drawable.banner_glide_n);
			}
		}
	}
	
	/**
	 * Adds sort-bar visibility on top of the image-pause behaviour: the radio group and the filter
	 * button show only once the first visible position is 2 or more.
	 */
	class MyScrollListener extends PauseOnScrollListener {

		public MyScrollListener(ImageLoader imageLoader, boolean pauseOnScroll,
				boolean pauseOnFling) {
			super(imageLoader, pauseOnScroll, pauseOnFling);
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			super.onScroll(view, firstVisibleItem, visibleItemCount,
					totalItemCount);
			
			if (firstVisibleItem >= 2) {
				radioGroup.setVisibility(View.VISIBLE);
				screenedBtn.setVisibility(View.VISIBLE);
			} else {
				screenedBtn.setVisibility(View.GONE);
				radioGroup.setVisibility(View.GONE);
			}
		}

	}
	
	@Override
	public void onSecondClick(SecondHandGoodsBean goodsBean) {
		//埋点
		MobclickAgent.onEvent(getActivity(), "secondhand_ware_detail_total_count"); 
		
		//启动商品详情页
		Intent intent = new Intent(getActivity(), SecondHandWareDetailAct.class);
		// The detail screen gets the product by its ID. The later like-state broadcast uses the
		// same key_product_id extra.
		intent.putExtra("key_product_id", goodsBean.getProductID());
		startActivity(intent);
		getActivity().overridePendingTransition(R.anim.activity_start_int_anim, R.anim.activity_start_out_anim);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		restoreHandler();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Stops auto-scroll while the fragment is not visible. onResume restarts it through
		// restoreHandler.
		handler.removeMessages(1);
	}
	
	private void restoreHandler() {
		// Restarts rotation only for more than one banner and a non-empty adapter, so a single
		// banner never scrolls by itself.
		if (!isOneImg && bannerAdapter != null && bannerAdapter.getCount() > 0) {
			handler.removeMessages(1);
			handler.sendEmptyMessageDelayed(1, delayedTime);
		}
	}
	/**
	 * The Maxvalue from the page 1 response, sent with later pages. It is "1" until a response
	 * supplies one.
	 */
	protected String maxValue = "1";
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		
		// Cancels requests still in flight when the views go away.
		if (mNetControllerBanner != null) {
			mNetControllerBanner.cancelTask();
		}
		if (mNetControllerList != null) {
			mNetControllerList.cancelTask();
		}
	}
	
	private void registReceiver() {
		if(likeReceiver == null) {
			likeReceiver = new LikeReceiver();
			IntentFilter filter = new IntentFilter("com.MIRIVO.sphhd.action_like");
			// Registered against the host activity in onCreate and removed in onDestroy, so it
			// listens for like changes for the fragment's whole life, not only while its views
			// exist.
			getActivity().registerReceiver(likeReceiver, filter);
		}
	}
	
	private void unRegistReceiver() {
		if(likeReceiver != null) {
			getActivity().unregisterReceiver(likeReceiver);
		}
	}
	
	class LikeReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// A like change from elsewhere updates the matching cell in place without reloading
			// the list.
			if(intent != null && intent.getAction().equals("com.MIRIVO.sphhd.action_like")) {
				String likeStatus = intent.getStringExtra("key_like_state");
				String productID = intent.getStringExtra("key_product_id");
				
				// Only products loaded since the last refresh are in storageSpace. Others are
				// ignored.
				if(productID != null && likeStatus != null && storageSpace != null && storageSpace.containsKey(productID)) {
					String positionStr = storageSpace.get(productID);
					int position = Integer.parseInt(positionStr);
					// Turns the stored index into a row and a cell. Example: index 5 is odd, so
					// row (5 - 1) / 2 = 2, right cell; index 4 is row 2, left cell.
					if(position % 2 == 0) {
						goodsAdapter.getItem(position / 2)[0].setLikeState(likeStatus);
					} else {
						goodsAdapter.getItem((position -1) / 2)[1].setLikeState(likeStatus);
					}
					
					goodsAdapter.notifyDataSetChanged();
				}
			}
		}
		
	}
}
