/*
 * Drives a home screen made of a pull-to-refresh goods list whose header holds a rotating banner,
 * a row of function images, a paged category pager, an activity gallery, five entrance images and
 * a category tab strip, with a second copy of that strip pinned at the top. Requests go to
 * "home/index" through mNetController, and this fragment is the listener for the onLoadCache,
 * onNetResult and onNetComplete callbacks. Those callbacks fill the tmp* lists and productMap, and
 * refreshViewAndsaveCache then moves the data into the shown lists, rebuilds the views and can
 * write a cache. Per-category page counters decide whether pull-up paging stays on. List scroll
 * offsets fade the title bar, swap the two strips and show a back-to-top button.
 */
package com.MIRIVO.sphhd.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.MIRIVO.sphhd.AllTypeAct;
import com.MIRIVO.sphhd.MainActivity;
import com.MIRIVO.sphhd.R;
import com.MIRIVO.sphhd.SearchAct;
import com.MIRIVO.sphhd.SecondHand_ListAct2;
import com.MIRIVO.sphhd.adapter.CategoryAdapter;
import com.MIRIVO.sphhd.adapter.HomeActV170Adapter;
import com.MIRIVO.sphhd.adapter.HomeListViewAdapter;
import com.MIRIVO.sphhd.adapter.HomeViewPagerAdapter;
import com.MIRIVO.sphhd.bean.AdvBean;
import com.MIRIVO.sphhd.bean.BaseParamBean;
import com.MIRIVO.sphhd.bean.GoodsInfoBean;
import com.MIRIVO.sphhd.bean.HomeAdvsBean;
import com.MIRIVO.sphhd.bean.HomeCacheBean;
import com.MIRIVO.sphhd.bean.HomeInfoBean;
import com.MIRIVO.sphhd.bean.TypeBean;
import com.MIRIVO.sphhd.listener.IOnScrollListener;
import com.MIRIVO.sphhd.listener.IScrollChangeListener;
import com.MIRIVO.sphhd.listener.OnNetResultListenerV170;
import com.MIRIVO.sphhd.net.NetControllerV171;
import com.MIRIVO.sphhd.reporterror.ExitAppUtils;
import com.MIRIVO.sphhd.util.AdsUtil;
import com.MIRIVO.sphhd.util.PreferenceUtils;
import com.MIRIVO.sphhd.util.SToast;
import com.MIRIVO.sphhd.util.Util;
import com.MIRIVO.sphhd.util.ViewUtils;
import com.MIRIVO.sphhd.widget.CanScrollGallery;
import com.MIRIVO.sphhd.widget.ScrollListenerHorizontalScrollView;
import com.MIRIVO.sphhd.widget.pulltorefresh.PullToRefreshBase;
import com.MIRIVO.sphhd.widget.pulltorefresh.PullToRefreshBase.Mode;
import com.MIRIVO.sphhd.widget.pulltorefresh.PullToRefreshBase.OnRefreshListener2;
import com.MIRIVO.sphhd.widget.pulltorefresh.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class HomeFragmentV170 extends Fragment implements OnPageChangeListener,
		OnClickListener, OnNetResultListenerV170, OnRefreshListener2<ListView>,
		OnItemClickListener, IOnScrollListener, AnimationListener {

	/********************************** 常量声明 ***********************************/
	private final int TIP_DELAY_TIME = 10000;
	/**
	 * Duration in ms of both fades applied to topLayout by onScroll(int).
	 */
	private final int ALPHA_ANIM_TIME = 300;
	/**
	 * Interval in ms between banner auto-advance messages (what == 1), used by the handler and by
	 * restoreHandler.
	 */
	private final int delayedTime = 5000;

	/**
	 * Sent as requsetModelType for pull-up page requests. It has the same text as FOCUS_ID, but
	 * each is sent in a different parameter role.
	 */
	private static final String REQUEST_PRODUCT = "2";
	/**
	 * Category value of the followed category. Focus reloads send it as both the request type and
	 * the type id, and their results are stored under it in productMap, totalPageMap and
	 * storageSpace.
	 */
	private static final String FOCUS_ID = "2";
	/**
	 * requsetModelType for full home loads, which return header sections as well as goods.
	 */
	private static final String REQUEST_ALL = "-1";

	/**
	 * Request flags are passed to requestNet and come back in onNetResult and onNetComplete to
	 * pick the handling. FLAG_ALL redraws everything, FLAG_SECONDLIST replaces one category's
	 * list, and FLAG_ADDSECOND appends a page.
	 */
	private static final int FLAG_ALL = 291;
	private static final int FLAG_SECONDLIST = 292;
	private static final int FLAG_ADDSECOND = 293;

	/**
	 * File name the net controller uses to read and write the cached home data.
	 */
	private static String CACHE_FILENAME = "home_data";

	/********************************** 局部变量声明 *********************************/
	private String errMsg;

	/**
	 * While true, onNetResult files the received goods under FOCUS_ID and not under the selected
	 * category. LikeReceiver sets it, and onNetComplete clears it.
	 */
	private boolean isFocusRefresh;

	private View rootView, headView;

	private PullToRefreshListView listView;

	// 头部view上的控件
	private Button topScreenBtn;

	/******** HeadView ********/
	private int curPage;
	/**
	 * True when exactly one banner is present. In that case the dot row is hidden, and the adapter
	 * is told through refresh(bannerList, isOneImg).
	 */
	private boolean isOneImg;
	private RelativeLayout bannerLayout;
	private ViewPager bannerView;
	private LinearLayout bannerPointLayout;
	private List<ImageView> bannerImgs;
	private HomeViewPagerAdapter bannerAdapter;
	private List<AdvBean> bannerList;
	/**
	 * Each tmp* list holds freshly parsed or cached data until refreshViewAndsaveCache copies it
	 * into its shown list and clears it. A non-empty tmp list is the signal that its section has
	 * new data.
	 */
	private List<AdvBean> tmpBannerList;

	// 功能点列表
	private LinearLayout fuctionLayout;
	private List<AdvBean> fuctionList;
	private List<AdvBean> tmpFuctionList;

	// 热门活动
	private RelativeLayout cateLayout;
	private RelativeLayout actLayout;
	private LinearLayout cateGroupLayout;
	private ViewPager catePager;
	private CategoryAdapter categoryAdapter;
	private List<ImageView> images;

	private List<AdvBean> categoryList;
	private List<AdvBean> tmpCategoryList;

	private ScrollListenerHorizontalScrollView hScrollView;
	private ScrollListenerHorizontalScrollView topScrollView;

	private CanScrollGallery actGallery;
	private HomeActV170Adapter actAdapter;
	private List<AdvBean> activityList;
	private List<AdvBean> tmpActivityList;

	// 大牌入口
	private LinearLayout entranceLayout;
	private ImageView entranceView1, entranceView2, entranceView3,
			entranceView4, entranceView5;
	private List<AdvBean> entranceList;
	private List<AdvBean> tmpEntranceList;
	/**
	 * Start item of the category pager, set once to cateSize * 1000 so the pager can also be
	 * swiped backwards from the first page.
	 */
	private int cateCurPager;

	/******** ListView ********/
	private TextView errText;
	private ImageView errImg;
	private HomeListViewAdapter listViewAdapter;
	/**
	 * Outcome of the last onNetResult. onNetComplete reads it to choose between redraw and error
	 * handling, then resets it.
	 */
	private boolean isSucc;
	/**
	 * Start item of the activity gallery. Like cateCurPager, it is set once to size * 1000 when
	 * there is more than one activity.
	 */
	private int actGallerypage = 0;

	/********** 分类 **********/
	private LinearLayout hScrollLayout;
	private RelativeLayout topScrollRootLayout;
	private LinearLayout topScrollLayout;
	/**
	 * Categories shown in both tab strips. typeSelectPosition indexes this list, and each entry's
	 * getValue() is the key into productMap and the page maps.
	 */
	private List<TypeBean> typeList = new ArrayList<TypeBean>();
	private List<TypeBean> tmpTypeList = new ArrayList<TypeBean>();
	private int typeSelectPosition = 0;
	/**
	 * Measured width of the first header tab. Strips are scrolled to itemWidth * (index - 1),
	 * which leaves one tab visible before the selected one.
	 */
	private int itemWidth;
	/**
	 * Last horizontal offset reported by whichever strip is active. It is copied to the other
	 * strip when the two swap, so both show the same part of the row.
	 */
	private int scrollWidth;

	/**
	 * Cleared by scroll2Top when it had to jump to the top. The next idle scroll state then keeps
	 * the back-to-top button hidden, and the flag is set back to true.
	 */
	private boolean is2topbtnShow = true;

	// 控件
	private ImageView topRightBtn;
	private RelativeLayout searchLayout;
	private Button screenBtn;
	private RelativeLayout errLayout;

	/********** 数据 **********/
	private Map<String, ArrayList<GoodsInfoBean>> productMap;
	private List<AdvBean> topList;
	private List<AdvBean> tmpTopList;

	private NetControllerV171 mNetController;

	/**
	 * Last list offset in pixels from getScrollY(). It drives the title bar alpha and the choice
	 * between the header strip and the pinned strip.
	 */
	private int scrollY;

	private ImageButton topLeftBtn;
	private RelativeLayout topLayout;
	private ImageButton bottom2TopBtn;

	private HomeCacheBean cacheBean;

	/**
	 * Message 1 moves the banner to curPage and re-posts itself every delayedTime ms. curPage
	 * already holds the next page, because the banner's onPageSelected stores position + 1.
	 * Callers remove pending message 1 before they post it, so only one chain runs at a time.
	 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				if (curPage >= Integer.MAX_VALUE) {
					curPage = 0;
				}
				bannerView.setCurrentItem(curPage);
				handler.sendEmptyMessageDelayed(1, delayedTime);
			}
		}
	};

	private LikeReceiver likeReceiver;

	/**
	 * Last page number requested for each category value. Pull-up increments it, a failed append
	 * decrements it, and pull-down or a reselect resets it to 1.
	 */
	private Map<String, Integer> selectPositionPageMap;
	/**
	 * Total page count reported for each category. Once the page counter exceeds it, pull-up is
	 * turned off.
	 */
	private Map<String, Integer> totalPageMap;

	/**
	 * Height and top of the first visible list child, keyed by adapter position and recorded in
	 * onScroll. getScrollY sums them to get a scroll offset.
	 */
	private SparseArray<ItemRecod> recordSp = new SparseArray<ItemRecod>(0);

	/**
	 * For each category value, a map from goods id to that item's index (as a string) in the list
	 * received. LikeReceiver uses it to find the item whose favour state changed.
	 */
	private Map<String, HashMap<String, String>> storageSpace;

	/**
	 * Key is a tab index as a string, and the value is the list's first visible position + 1 at
	 * the moment that tab was left. It is cleared whenever the header scrolls back into view.
	 */
	private Map<String, Integer> selectPositionMap;

	private int mCurrentfirstVisibleItem = 0;
	/**
	 * Header height minus 87dp, measured 300 ms after each redraw. While it is 0 the list scroll
	 * listener does nothing. Pull-down zeroes it and keeps the old value in tmpHeadViewHeight,
	 * which a failed full load restores.
	 */
	private int headViewHeight;

	private AlphaAnimation hideAnimation;

	private AlphaAnimation showAnimation;

	private int tmpHeadViewHeight;

	/**
	 * When non-null, this category value takes priority over typeSelectPosition when results are
	 * stored and shown. It comes from MainActivity.INSTANCE.dealTypeId in onResume, or from the
	 * current selection when types are rebuilt while dealTabId is not 0.
	 */
	String tmpTypeId = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// 初始化各类数值
		rootView = inflater.inflate(R.layout.home_fragment_v170, null);
		// The header is inflated on its own and added to the list in init, so its views are looked
		// up through headView and not rootView.
		headView = inflater.inflate(R.layout.home_fragment_headview_v170, null);

		if (mNetController == null) {
			mNetController = new NetControllerV171();
		}
		findView();
		init();
		registReceiver();
		return rootView;
	}

	private void findView() {
		listView = (PullToRefreshListView) rootView
				.findViewById(R.id.home_fragment_v170_listView);

		topRightBtn = (ImageView) rootView
				.findViewById(R.id.home_fragment_v170_topRightBtn);
		searchLayout = (RelativeLayout) rootView
				.findViewById(R.id.home_fragment_v170_searchLayout);
		topScrollView = (ScrollListenerHorizontalScrollView) rootView
				.findViewById(R.id.home_fragment_v170_type_layout_hscrollV);
		topScrollLayout = (LinearLayout) rootView
				.findViewById(R.id.home_fragment_v170_type_layout_typeView);
		topScrollRootLayout = (RelativeLayout) rootView
				.findViewById(R.id.home_fragment_v170_type_layout_root);
		topLayout = (RelativeLayout) rootView
				.findViewById(R.id.home_fragment_v170_topLayout);
		topLeftBtn = (ImageButton) rootView
				.findViewById(R.id.home_fragment_v170_topLeftBtn);
		screenBtn = (Button) rootView
				.findViewById(R.id.home_fragment_v170_type_btn);
		bottom2TopBtn = (ImageButton) rootView
				.findViewById(R.id.home_fragment_v170_2topBtn);
		errLayout = (RelativeLayout) rootView.findViewById(R.id.net_err);
		errImg = (ImageView) rootView.findViewById(R.id.net_err_imageView);
		errText = (TextView) rootView.findViewById(R.id.net_err_textview);

		// topScreenBtn and screenBtn have the same id in the header and root trees, so both reach
		// the same onClick case.
		topScreenBtn = (Button) headView
				.findViewById(R.id.home_fragment_v170_type_btn);
		// headview上的控件
		bannerLayout = (RelativeLayout) headView
				.findViewById(R.id.home_viewpager_v170_layout);
		bannerView = (ViewPager) headView
				.findViewById(R.id.home_viewpager_v170_viewpager);
		bannerPointLayout = (LinearLayout) headView
				.findViewById(R.id.home_viewpager_v170_pointGroup);
		// hScrollLayout and hScrollView come from the header, and topScrollLayout and
		// topScrollView come from the root layout under the same ids. This gives the two copies of
		// the tab strip that are kept in sync.
		hScrollLayout = (LinearLayout) headView
				.findViewById(R.id.home_fragment_v170_type_layout_typeView);

		fuctionLayout = (LinearLayout) headView
				.findViewById(R.id.home_fragment_v170_fuction_layout);

		catePager = (ViewPager) headView
				.findViewById(R.id.home_fragment_v170_category_viewPager);
		cateGroupLayout = (LinearLayout) headView
				.findViewById(R.id.home_fragment_v170_category_pointGroup);

		hScrollView = (ScrollListenerHorizontalScrollView) headView
				.findViewById(R.id.home_fragment_v170_type_layout_hscrollV);

		cateLayout = (RelativeLayout) headView
				.findViewById(R.id.home_fragment_v170_category_layout);
		actLayout = (RelativeLayout) headView
				.findViewById(R.id.home_list_head_hot_action_layout);
		actGallery = (CanScrollGallery) headView
				.findViewById(R.id.home_list_head_hot_action_gallery);

		entranceLayout = (LinearLayout) headView
				.findViewById(R.id.home_fragment_v170_act_layout);
		entranceView1 = (ImageView) headView
				.findViewById(R.id.home_fragment_v170_act_mix1);
		entranceView2 = (ImageView) headView
				.findViewById(R.id.home_fragment_v170_act_mix2);
		entranceView3 = (ImageView) headView
				.findViewById(R.id.home_fragment_v170_act_mix3);
		entranceView4 = (ImageView) headView
				.findViewById(R.id.home_fragment_v170_act_mix4);
		entranceView5 = (ImageView) headView
				.findViewById(R.id.home_fragment_v170_act_mix5);

	}

	private void init() {
		topList = new ArrayList<AdvBean>();
		tmpTopList = new ArrayList<AdvBean>();

		bannerList = new ArrayList<AdvBean>();
		tmpBannerList = new ArrayList<AdvBean>();

		fuctionList = new ArrayList<AdvBean>();
		tmpFuctionList = new ArrayList<AdvBean>();

		categoryList = new ArrayList<AdvBean>();
		tmpCategoryList = new ArrayList<AdvBean>();

		tmpCategoryList = new ArrayList<AdvBean>();

		activityList = new ArrayList<AdvBean>();
		tmpActivityList = new ArrayList<AdvBean>();

		entranceList = new ArrayList<AdvBean>();
		tmpEntranceList = new ArrayList<AdvBean>();

		productMap = new HashMap<String, ArrayList<GoodsInfoBean>>();
		selectPositionMap = new HashMap<String, Integer>();

		selectPositionPageMap = new HashMap<String, Integer>();
		totalPageMap = new HashMap<String, Integer>();

		// 给控件设置监听
		searchLayout.setOnClickListener(this);
		topLeftBtn.setOnClickListener(this);
		screenBtn.setOnClickListener(this);
		topScreenBtn.setOnClickListener(this);
		bottom2TopBtn.setOnClickListener(this);

		// The header is added as a non-selectable list header, so it scrolls with the goods and
		// counts as an adapter position.
		listView.getRefreshableView().addHeaderView(headView, null, false);
		bannerAdapter = new HomeViewPagerAdapter(new ArrayList<AdvBean>(),
				getActivity());
		bannerView.setAdapter(bannerAdapter);

		Util.setViewPagerScrollSpeed(bannerView, getActivity(), 1000);

		listViewAdapter = new HomeListViewAdapter(getActivity(),
				new ArrayList<GoodsInfoBean>());
		listView.setAdapter(listViewAdapter);
		actAdapter = new HomeActV170Adapter(activityList, getActivity());
		actGallery.setAdapter(actAdapter);
		actGallery.setOnItemClickListener(this);

		listView.setOnRefreshListener(this);
		listView.setMode(Mode.BOTH);
		listView.setIOnScrollListener(this);

		int width = Util.getwidth(getActivity());
		Util.setLinearHeight(bannerLayout, 500, -1, width, 0, 0, 0, 0);
		Util.setLinearHeight(entranceLayout, 500, -1, width, 0, 0,
				Util.dip2px(getActivity(), 12), 0);
		// Category area height is (screen width - 126dp) / 2 + 80dp. For a 1080 px wide screen at
		// density 3, this gives (1080 - 378) / 2 + 240 = 591 px.
		LinearLayout.LayoutParams rootLp = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, (width - Util.dip2px(getActivity(),
						126)) / 2 + Util.dip2px(getActivity(), 80));
		cateLayout.setLayoutParams(rootLp);

		catePager.setOnPageChangeListener(this);

		// The banner listener tracks pages for the auto-advance handler and highlights the
		// matching dot.
		bannerView.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// curPage is stored as the selected position + 1, so the next handler tick moves
				// forward by one page.
				curPage = position;
				curPage++;
				if (curPage >= Integer.MAX_VALUE) {
					curPage = 0;
				}
				for (int i = 0; i < bannerImgs.size(); i++) {
					// The dot index is the position modulo the dot count. With 3 banners, position
					// 3001 highlights dot 1.
					if (position % bannerImgs.size() == i) {
						bannerImgs.get(i)
								.setImageResource(R.drawable.banner_glide_h);
					} else {
						bannerImgs.get(i)
								.setImageResource(R.drawable.banner_glide_n);
					}
				}

			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});

		categoryAdapter = new CategoryAdapter(getActivity(), categoryList);
		catePager.setAdapter(categoryAdapter);

		topScrollRootLayout.setVisibility(View.INVISIBLE);

		// 监听listView的滑动状态
		listView.getRefreshableView().setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// In the idle state, the back-to-top button is shown only when the pinned strip is
				// visible, the list is past the header and scroll2Top has not just suppressed it.
				// Any other scroll state hides the button.
				if (scrollState == SCROLL_STATE_IDLE) {
					if ((topScrollRootLayout.getVisibility() == View.VISIBLE)
							&& scrollY > headViewHeight) {
						if (is2topbtnShow) {
							bottom2TopBtn.setVisibility(View.VISIBLE);
						} else {
							bottom2TopBtn.setVisibility(View.GONE);
						}
					} else {
						bottom2TopBtn.setVisibility(View.GONE);
					}
					// Suppression lasts for only one idle state, because the flag is reset here
					// each time.
					is2topbtnShow = true;
				} else {
					bottom2TopBtn.setVisibility(View.GONE);
				}

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// headViewHeight is 0 until the header has been measured and during a pull-down
				// refresh, so in those cases scrolling leaves the strips and the title bar
				// unchanged.
				if (headViewHeight == 0)
					return;
				mCurrentfirstVisibleItem = firstVisibleItem;

				View firstView = view.getChildAt(0);

				if (firstView != null) {
					// The record is reused per position and its values are overwritten each time,
					// so heights stay current as rows are rebound.
					ItemRecod itemRecord = recordSp.get(firstVisibleItem);
					if (itemRecord == null) {
						itemRecord = new ItemRecod();
					}
					itemRecord.height = firstView.getMeasuredHeight();
					itemRecord.top = firstView.getTop();
					recordSp.append(firstVisibleItem, itemRecord);
				}

				// Work is done only when the computed offset has changed, which avoids repeated
				// view updates for the same position.
				if (scrollY != getScrollY()) {
					// 顶部图片layout透明度改变
					scrollY = getScrollY();
					// Alpha is min(scrollY, 255), so the white title background fades in over the
					// first 255 px of scroll. At 255 px and beyond, the search box switches to its
					// gray background.
					topLayout.setBackgroundColor(Color.argb(
							(scrollY >= 255 ? 255 : scrollY), 255, 255, 255));
					searchLayout
							.setBackgroundResource(scrollY >= 255 ? R.drawable.home_search_gray_bg
									: R.drawable.home_search_white_bg);

					// Past the header, the pinned strip becomes the one reporting its offset and
					// is moved to scrollWidth, so it shows the same tabs the header strip showed.
					if (scrollY > headViewHeight) {
						// 显示顶部分类栏
						topScrollView
								.setIScrollChangeListener(new IScrollChangeListener() {

									@Override
									public void ScrollChanged(int scrollX) {
										scrollWidth = scrollX;
									}
								});
						hScrollView.setIScrollChangeListener(null);

						scrollX(topScrollView, scrollWidth, false);
						if (topScrollRootLayout.getVisibility() != View.VISIBLE) {
							topScrollRootLayout.setVisibility(View.VISIBLE);
						}

					} else {
						// When the header is back in view, saved per-tab positions are dropped and
						// the header strip takes over reporting its offset.
						selectPositionMap.clear();
						topScrollView.setIScrollChangeListener(null);
						hScrollView
								.setIScrollChangeListener(new IScrollChangeListener() {

									@Override
									public void ScrollChanged(int scrollX) {
										scrollWidth = scrollX;
									}
								});
						scrollX(hScrollView, scrollWidth, false);
						if (topScrollRootLayout.getVisibility() != View.INVISIBLE) {
							topScrollRootLayout.setVisibility(View.INVISIBLE);
						}
					}
				}

			}
		});

		// Both fades report to this fragment. onAnimationStart flips isNeedHide and isNeedShow so
		// that each fade plays once until the opposite one has run.
		if (hideAnimation == null) {
			hideAnimation = new AlphaAnimation(1, 0);
			hideAnimation.setDuration(ALPHA_ANIM_TIME);
			hideAnimation.setAnimationListener(this);
		}
		if (showAnimation == null) {
			showAnimation = new AlphaAnimation(0, 1);
			showAnimation.setDuration(ALPHA_ANIM_TIME);
			showAnimation.setAnimationListener(this);
		}

		// When MainActivity.IS_NEED_REFRESH is set, onResume makes the first request with its own
		// parameters, so it is skipped here.
		if (!MainActivity.IS_NEED_REFRESH) {
			requestSecondList(true, true, true, REQUEST_ALL, "1", "1", FLAG_ALL);
		}

	}

	/**
	 * 获取Y坐标
	 */
	private int getScrollY() {
		// The offset is the sum of the recorded heights of positions 0 to first-1, stopping at the
		// first missing record, minus the top of the first visible child. For example, records of
		// 800 and 300 px and a first child at position 2 with top -50 give 800 + 300 + 50 = 1150.
		int height = 0;
		int i = 0;
		for (; i < mCurrentfirstVisibleItem; i++) {
			if (recordSp.get(i) != null) {
				ItemRecod itemRecod = recordSp.get(i);
				height += itemRecod.height;
			} else {
				break;
			}
		}
		// If position 0 was never recorded but the list is past position 1, the header's measured
		// height is used in its place.
		if (mCurrentfirstVisibleItem > 1 && recordSp.get(0) == null) {
			height = height + headView.getMeasuredHeight();
		}

		ItemRecod itemRecod = recordSp.get(mCurrentfirstVisibleItem);
		if (itemRecod == null) {
			itemRecod = new ItemRecod();
		}
		// If the first visible position has no record, a fresh record with top 0 is used, so
		// nothing is subtracted.
		return height - itemRecod.top;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// Category pager dots exist only when the category data has more than one page, so images
		// may still be null here. The highlighted dot is the position modulo the dot count.
		if (images != null) {
			for (int i = 0; i < images.size(); i++) {
				if (position % images.size() == i) {
					images.get(i).setImageResource(R.drawable.banner_glide_h);
				} else {
					images.get(i).setImageResource(R.drawable.banner_glide_n);
				}
			}
		}

	}

	/**
	 * Scrolls a tab strip either smoothly or at once, and records the offset in the field so the
	 * other strip can be synced to it later.
	 */
	private void scrollX(HorizontalScrollView scrollView, int scrollWidth,
			boolean isNeedscroll) {
		if (isNeedscroll) {
			scrollView.smoothScrollTo(scrollWidth, 0);
		} else {
			scrollView.scrollTo(scrollWidth, 0);
		}
		this.scrollWidth = scrollWidth;
		scrollView.requestLayout();
	}

	/**
	 * 请求网络数据
	 * 
	 * @param isNeedLoading
	 * @param isNeedCache
	 * @param isNeedSaveCache
	 * @param requsetModelType
	 * @param typeId
	 * @param pageIndex
	 * @param Flag
	 */
	private void requestSecondList(boolean isNeedLoading,
			boolean isNeedCache, boolean isNeedSaveCache,
			String requsetModelType, String typeId, String pageIndex, int Flag) {
		// The loading dialog appears only if ExitAppUtils reports this fragment's activity as the
		// top one, so a request started from the background shows no dialog.
		if (isNeedLoading
				&& ExitAppUtils.getInstance().getTopActivity() == getActivity()) {
			ViewUtils.showLoadingDialog(getActivity(), true);
		}

		// Keys and values are built as parallel arrays in the same order, so the values must
		// follow "requsetModelType", "typeId", "pageIndex".
		String[] keys = mNetController.getStrArr("requsetModelType", "typeId",
				"pageIndex");
		String[] values = mNetController.getStrArr(requsetModelType, typeId,
				pageIndex);

		// Flag and cache options go to the controller together with CACHE_FILENAME, and this
		// fragment is passed as the listener for the result callbacks.
		mNetController.requestNet(true, "home/index", keys, values, this,
				isNeedCache, isNeedSaveCache, Flag, CACHE_FILENAME);

	}

	@Override
	public void onClick(View v) {
		// Entrance cases index entranceList from 0 to 4. Those views get this listener only after
		// entranceList has been filled with more than four items, and topRightBtn gets it only
		// when topList is non-empty.
		switch (v.getId()) {
		case R.id.home_fragment_v170_topLeftBtn:
			Intent intent = new Intent(getActivity(), AllTypeAct.class);
			startActivity(intent);
			break;

		case R.id.home_fragment_v170_topRightBtn:// 跳转到活动界面
			toNextAct(topList.get(0).getLinkUrl());
			break;

		case R.id.home_fragment_v170_searchLayout:// 搜索框跳转到搜索界面
			MobclickAgent.onEvent(getActivity(), "Home_Search");
			// 商品搜索
			startActivity(new Intent(getActivity(), SearchAct.class));
			break;

		case R.id.home_fragment_v170_2topBtn:// 返回顶部
			scroll2Top();
			break;

		case R.id.home_fragment_v170_act_mix1:// 活动跳转
			toNextAct(entranceList.get(0).getLinkUrl());
			break;

		case R.id.home_fragment_v170_act_mix2:// 活动跳转
			toNextAct(entranceList.get(1).getLinkUrl());
			break;

		case R.id.home_fragment_v170_act_mix4:// 活动跳转
			toNextAct(entranceList.get(3).getLinkUrl());
			break;

		case R.id.home_fragment_v170_act_mix3:// 活动跳转
			toNextAct(entranceList.get(2).getLinkUrl());
			break;

		case R.id.home_fragment_v170_act_mix5:// 活动跳转
			toNextAct(entranceList.get(4).getLinkUrl());
			break;

		case R.id.home_fragment_v170_type_btn:// 跳转到分类界面
			MobclickAgent.onEvent(getActivity(), "Home_ClickAll");
			Intent allIntent = new Intent(getActivity(),
					SecondHand_ListAct2.class)
					.putExtra("isUnShowFilterAct", false).putExtra(
							"key_show_right_top", true);
			startActivity(allIntent);
			getActivity().overridePendingTransition(
					R.anim.activity_start_int_anim,
					R.anim.activity_start_out_anim);
			break;

		default:
			break;
		}

	}

	/**
	 * 回到顶部
	 */
	private void scroll2Top() {
		// Scrolls smoothly for 200 ms and then checks again. If the list is still not at the top,
		// it jumps there with setSelection(0) and suppresses the back-to-top button for the next
		// idle state.
		listView.getRefreshableView().smoothScrollToPositionFromTop(0, 0, 200);
		Handler mHandler = new Handler();
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (((ListView) (listView.getRefreshableView()))
						.getFirstVisiblePosition() > 0) {
					((ListView) (listView.getRefreshableView())).setSelection(0);
					is2topbtnShow = false;
				}
			}
		}, 200);
	}

	/**
	 * 其他页面跳转
	 * 
	 * @param uriStr
	 */
	private void toNextAct(String uriStr) {
		// A null link does nothing, and so does a link for which AdsUtil.go2NextAct returns no
		// intent.
		if (uriStr != null) {
			Uri uri = Uri.parse(uriStr);
			Intent intent = AdsUtil.go2NextAct(getActivity(), uri);
			if (intent != null) {
				startActivity(intent);
				getActivity().overridePendingTransition(
						R.anim.activity_start_int_anim,
						R.anim.activity_start_out_anim);
			}
		}
	}

	@Override
	public void onLoadCache(Object obj) {
		// A cache hit fills every tmp list and productMap from the cache and draws them at once.
		// It then requests fresh data with no dialog and no cache read, saving the result to the
		// cache.
		if (obj != null) {
			ViewUtils.dismissLoadingDialog(getActivity());
			errLayout.setVisibility(View.GONE);
			cacheBean = (HomeCacheBean) obj;
			tmpTopList = cacheBean.getTopList();
			tmpBannerList = cacheBean.getBannerList();
			tmpActivityList = cacheBean.getActivityList();
			tmpCategoryList = cacheBean.getCategoryList();
			tmpEntranceList = cacheBean.getEntranceList();
			tmpFuctionList = cacheBean.getFuctionList();
			productMap = cacheBean.getProductMap();
			tmpTypeList = cacheBean.getTypeList();
			refreshViewAndsaveCache(false, false, FLAG_ALL);
			// When MainActivity's current tab is 0, its pending request type, type id and page
			// index are used, with REQUEST_ALL, "1" and "1" filling in any null values.
			if (MainActivity.INSTANCE != null
					&& MainActivity.INSTANCE.dealTabId == 0) {
				requestSecondList(false, false, true,
						MainActivity.INSTANCE.dealRequestModelType == null ? REQUEST_ALL
								: MainActivity.INSTANCE.dealRequestModelType,
						MainActivity.INSTANCE.dealTypeId == null ? "1"
								: MainActivity.INSTANCE.dealTypeId,
						MainActivity.INSTANCE.dealPageIndex == null ? "1"
								: MainActivity.INSTANCE.dealPageIndex, FLAG_ALL);

			} else {
				requestSecondList(false, false, true, REQUEST_ALL, "1", "1",
						FLAG_ALL);
			}

		} else {
			// A cache miss cancels the running task and starts a full request that shows the
			// loading dialog.
			mNetController.cancelTask();
			ViewUtils.dismissLoadingDialog(getActivity());
			requestSecondList(true, false, true, REQUEST_ALL, "1", "1",
					FLAG_ALL);
		}
	}

	@SuppressWarnings("null")
	@Override
	public void onNetResult(BaseParamBean baseBean, int flag) {
		// Success needs both code 0 and a parsed HomeInfoBean. A missing advs block becomes an
		// empty HomeAdvsBean, so every header section is cleared to empty.
		if (baseBean.getCode() == 0) {
			HomeInfoBean hiBean = NetControllerV171.parseJsonToObj(
					baseBean.getData(), HomeInfoBean.class);
			if (hiBean != null) {
				isSucc = true;

				HomeAdvsBean haBean = hiBean.getAdvs();
				if (haBean == null) {
					haBean = new HomeAdvsBean();
				}
				// Each header tmp list is cleared and then refilled from its section of the
				// response. Sections that are absent stay empty, and the redraw treats them as
				// having no new data.
				if (!tmpTopList.isEmpty()) {
					tmpTopList.clear();
				}
				addBean2List(tmpTopList, haBean.getTops());

				if (!tmpBannerList.isEmpty()) {
					tmpBannerList.clear();
				}
				addBean2List(tmpBannerList, haBean.getBanners());
				if (!tmpFuctionList.isEmpty()) {
					tmpFuctionList.clear();
				}
				addBean2List(tmpFuctionList, haBean.getAdvRec());
				if (!tmpCategoryList.isEmpty()) {
					tmpCategoryList.clear();
				}
				addBean2List(tmpCategoryList, haBean.getHotRec());
				if (!tmpActivityList.isEmpty()) {
					tmpActivityList.clear();
				}
				addBean2List(tmpActivityList, haBean.getHotactivitys());
				if (!tmpEntranceList.isEmpty()) {
					tmpEntranceList.clear();
				}
				addBean2List(tmpEntranceList, haBean.getCates());

				if (!tmpTypeList.isEmpty()) {
					tmpTypeList.clear();
				}
				// The type list is replaced only when labels come back. Otherwise it stays
				// cleared, and the goods are filed under the current typeList selection.
				if (hiBean.getLabels() != null) {
					tmpTypeList = hiBean.getLabels();
				}

				if (storageSpace == null) {
					storageSpace = new HashMap<String, HashMap<String, String>>();
				}

				ArrayList<GoodsInfoBean> tmpSecondList = hiBean.getGoodsList();
				// Maps each goods id to its index in arrival order, using the map size as the
				// counter. For ids A, B, C this gives "0", "1", "2".
				HashMap<String, String> storageMap = new HashMap<String, String>();

				if (tmpSecondList != null && tmpSecondList.size() > 0) {
					for (GoodsInfoBean homeSecondHandListBean : tmpSecondList) {
						storageMap.put(homeSecondHandListBean.getGoodsId(),
								storageMap.size() + "");
					}
					// The destination key is chosen in this order: FOCUS_ID during a focus reload,
					// then tmpTypeId, then the selected entry of the incoming labels, and finally
					// the current typeList selection.
					if (isFocusRefresh) {
						productMap.put(FOCUS_ID, tmpSecondList);
						totalPageMap.put(FOCUS_ID, hiBean.getTotalPage());
						storageSpace.put(FOCUS_ID, storageMap);
					} else {
						if (tmpTypeId != null) {
							productMap.put(tmpTypeId, tmpSecondList);
							storageSpace.put(tmpTypeId, storageMap);
							// The page counter is set to 1 only for a category that has no counter
							// yet, so an existing paging position is kept.
							if (!selectPositionPageMap.containsKey(tmpTypeId)) {
								selectPositionPageMap.put(tmpTypeId, 1);
							}
						} else {
							if (tmpTypeList == null || tmpTypeList.isEmpty()) {
								if (typeList != null && !typeList.isEmpty()) {
									productMap.put(typeList
											.get(typeSelectPosition).getValue(),
											tmpSecondList);
									totalPageMap
											.put(typeList
													.get(typeSelectPosition)
													.getValue(), hiBean
													.getTotalPage());
									storageSpace.put(
											typeList.get(typeSelectPosition)
													.getValue(), storageMap);
									if (!selectPositionPageMap
											.containsKey(typeList.get(
													typeSelectPosition)
													.getValue())) {
										selectPositionPageMap.put(typeList.get(
												typeSelectPosition).getValue(),
												1);
									}
								}
							} else {
								productMap.put(tmpTypeList.get(typeSelectPosition).getValue(), tmpSecondList);
								totalPageMap.put(tmpTypeList.get(typeSelectPosition).getValue(), hiBean.getTotalPage());
								storageSpace.put(tmpTypeList.get(typeSelectPosition).getValue(), storageMap);
								if (!selectPositionPageMap.containsKey(tmpTypeList.get(typeSelectPosition).getValue())) {
									selectPositionPageMap.put(tmpTypeList.get(typeSelectPosition).getValue(), 1);
								}								
							}
						}
					}
				}			
				else {
					// An empty goods list is filed under the same key, but no page counter is set
					// up.
					if (isFocusRefresh) {
						productMap.put(FOCUS_ID, tmpSecondList);
						totalPageMap.put(FOCUS_ID, hiBean.getTotalPage());
						storageSpace.put(FOCUS_ID, storageMap);
					} else {
						if (tmpTypeId != null) {
							productMap.put(tmpTypeId, tmpSecondList);
							totalPageMap.put(tmpTypeId, hiBean.getTotalPage());
							storageSpace.put(tmpTypeId, storageMap);
						} else {
							if (tmpTypeList == null || tmpTypeList.isEmpty()) {
								if (typeList != null && !typeList.isEmpty()) {
									productMap.put(typeList
											.get(typeSelectPosition).getValue(),
											tmpSecondList);
									totalPageMap
											.put(typeList
													.get(typeSelectPosition)
													.getValue(), hiBean
													.getTotalPage());
									storageSpace.put(
											typeList.get(typeSelectPosition)
													.getValue(), storageMap);
								}

							} else {
								productMap.put(
										tmpTypeList.get(typeSelectPosition)
												.getValue(), tmpSecondList);
								totalPageMap.put(tmpTypeList.get(
										typeSelectPosition).getValue(), hiBean
										.getTotalPage());
								storageSpace.put(
										tmpTypeList.get(typeSelectPosition)
												.getValue(), storageMap);
							}
						}
					}
				}
			} else {
				//页码发生错误的时候的处理
				if (typeList.size() > typeSelectPosition
						&& typeList.get(typeSelectPosition) != null
						&& typeList.get(typeSelectPosition).getValue() != null) {
					// After a failed append, the page counter goes back by one, so the next
					// pull-up asks for the same page again. For example, a counter raised to 3 for
					// the request drops back to 2, and the next pull-up requests 3 again.
					if (flag == FLAG_ADDSECOND && selectPositionPageMap.containsKey(typeList.get(typeSelectPosition).getValue())) {
						int tmpPage = selectPositionPageMap.get(typeList.get(typeSelectPosition).getValue());
						selectPositionPageMap.put(typeList.get(
								typeSelectPosition).getValue(), --tmpPage);
					}
				}
				else if (typeList.size() > typeSelectPosition) {
					if (flag == FLAG_ADDSECOND && selectPositionPageMap.containsKey(typeList.get(typeSelectPosition).getValue())) {
						int tmpPage = selectPositionPageMap.get(typeList.get(typeSelectPosition).getValue());
						selectPositionPageMap.put(typeList.get(
								typeSelectPosition).getValue(), --tmpPage);
					}
				}
				// errMsg carries the server message to onNetComplete, which shows it as a toast or
				// passes it to the list adapter.
				isSucc = false;
				errMsg = baseBean.getMsg();
			}
		} else {
			//页码发生错误的时候的处理
			if (typeList.size() > typeSelectPosition
					&& typeList.get(typeSelectPosition) != null
					&& typeList.get(typeSelectPosition).getValue() != null) {
				// A non-zero response code rolls back the page counter in the same way as a failed
				// parse.
				if (flag == FLAG_ADDSECOND && selectPositionPageMap.containsKey(typeList.get(typeSelectPosition).getValue())) {
					int tmpPage = selectPositionPageMap.get(typeList.get(typeSelectPosition).getValue());
					selectPositionPageMap.put(typeList.get(
							typeSelectPosition).getValue(), --tmpPage);
				}
			}
			else if (typeList.size() > typeSelectPosition) {
				if (flag == FLAG_ADDSECOND && selectPositionPageMap.containsKey(typeList.get(typeSelectPosition).getValue())) {
					int tmpPage = selectPositionPageMap.get(typeList.get(typeSelectPosition).getValue());
					selectPositionPageMap.put(typeList.get(
							typeSelectPosition).getValue(), --tmpPage);
				}
			}
			// The rollback above happens only for FLAG_ADDSECOND. Other failed requests leave the
			// counters unchanged.
			isSucc = false;
			errMsg = baseBean.getMsg();
		}
	}

	@Override
	public void onNetComplete(boolean isNeedSaveCache, int flag) {
		// The dialog and the refresh animation are stopped first, whatever the outcome.
		ViewUtils.dismissLoadingDialog(getActivity());
		listView.onRefreshComplete();
		// When a focus reload succeeds while another category is selected, its goods stay in
		// productMap for later and nothing is redrawn.
		if (isSucc && isFocusRefresh
				&& typeList.size() > typeSelectPosition
				&& !FOCUS_ID.equals(typeList.get(typeSelectPosition).getValue())
				&& !FOCUS_ID.equals(tmpTypeId)) {
			// 关注刷新成功，但当前不在关注分类下
			isFocusRefresh = false;
		} else {
			switch (flag) {
			case FLAG_ALL:
				// The tip message is scheduled only once, because the stored tip state is cleared
				// before sending, and only when MainActivity reports that no dialog is showing.
				if (isSucc) {
					if (MainActivity.INSTANCE != null
							&& PreferenceUtils
									.getShowTipState(MainActivity.INSTANCE)
							&& !MainActivity.INSTANCE.IsShowDialog()) {
						PreferenceUtils
								.setShowTipState(MainActivity.INSTANCE, false);
						MainActivity.INSTANCE.handler.sendEmptyMessageDelayed(0, TIP_DELAY_TIME);
					}
					refreshViewAndsaveCache(isNeedSaveCache, false, flag);
				} else {
					// A failed full load restores the header height that pull-down had zeroed, so
					// scroll handling resumes.
					headViewHeight = tmpHeadViewHeight;
					tmpHeadViewHeight = 0;
					SToast.showToast(errMsg, getActivity());
					// The full-screen error view appears only when no section and no goods list
					// holds anything, either shown or pending. Tapping it retries a full load with
					// cache reading on and cache saving off.
					if (tmpActivityList.isEmpty() && activityList.isEmpty()
							&& tmpBannerList.isEmpty() && bannerList.isEmpty()
							&& tmpCategoryList.isEmpty()
							&& tmpEntranceList.isEmpty()
							&& entranceList.isEmpty()
							&& tmpFuctionList.isEmpty()
							&& fuctionList.isEmpty() && tmpTypeList.isEmpty()
							&& typeList.isEmpty() && productMap.isEmpty()) {
						//加一个页面显示
						errLayout.setVisibility(View.VISIBLE);
						errImg.setVisibility(View.VISIBLE);
						errText.setVisibility(View.VISIBLE);
						errLayout.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								errText.setVisibility(View.GONE);
								errImg.setVisibility(View.GONE);
								requestSecondList(true, true, false, REQUEST_ALL,
										"1", "1", FLAG_ALL);
							}
						});
					}
				}
				break;
			case FLAG_SECONDLIST:
				if (isSucc) {
					refreshViewAndsaveCache(isNeedSaveCache, false, flag);
					// When the pinned strip is visible, list position 2 is placed 57dp from the
					// top, which keeps the view below the header after the category list is
					// replaced.
					if (flag == FLAG_SECONDLIST
							&& topScrollRootLayout.getVisibility() == View.VISIBLE) {
						listView.getRefreshableView().setSelectionFromTop(
								2,
								Util.dip2px(getActivity(), 57));
					}
				} else {
					// On failure, the adapter gets a null list, the error message and the current
					// category key, and pull-up is turned off.
					listViewAdapter
							.refresh(
									null,
									isSucc,
									errMsg,
									tmpTypeId != null ? tmpTypeId
											: typeList.get(typeSelectPosition)
													.getValue());
					listView.setMode(Mode.PULL_DOWN_TO_REFRESH);
				}

				break;
			case FLAG_ADDSECOND:
				// A successful append redraws with isAdd true, so the new page is added to the
				// adapter and not used to replace it.
				if (isSucc) {
					refreshViewAndsaveCache(isNeedSaveCache, true, flag);
				} else {
					SToast.showToast(errMsg, getActivity());
				}
				break;
			default:
				break;
			}
			// Per-request state is reset here so that the next callback starts clean. The focus
			// branch above skips this reset.
			isSucc = false;
			errMsg = null;
			isFocusRefresh = false;
		}
	}

	/**
	 * 向list中添加拿到网络的数据
	 * 
	 * @param dataList
	 * @param srcList
	 */
	private void addBean2List(List<AdvBean> dataList, List<AdvBean> srcList) {
		// A null or empty source leaves the target as it is, which after the caller's clear means
		// empty.
		if (srcList != null && srcList.size() > 0) {
			dataList.addAll(srcList);
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// The header height is saved and zeroed so that the list scroll listener does nothing
		// during the refresh.
		tmpHeadViewHeight = headViewHeight;
		headViewHeight = 0;
		// With a selected category, its page counter is reset to 1 and a full load is requested
		// for it. With no categories yet, a full load uses type id "1".
		if (typeList.size() > typeSelectPosition) {
			selectPositionPageMap.put(typeList.get(typeSelectPosition)
					.getValue(), 1);
			requestSecondList(false, false, true, REQUEST_ALL, typeList.get(
					typeSelectPosition).getValue(), "1", FLAG_ALL);
		} else {
			requestSecondList(false, false, true, REQUEST_ALL, "1", "1",
					FLAG_ALL);
		}
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		if (typeList.size() > typeSelectPosition
				&& typeList.get(typeSelectPosition) != null
				&& typeList.get(typeSelectPosition).getValue() != null) {
			if (selectPositionPageMap.containsKey(typeList.get(
					typeSelectPosition).getValue())) {
				// The counter is incremented before the request, so the page asked for is the next
				// one. For example, a counter of 1 requests page "2".
				int tmpPage = selectPositionPageMap.get(typeList.get(
						typeSelectPosition).getValue());
				tmpPage++;
				selectPositionPageMap.put(typeList.get(typeSelectPosition)
						.getValue(), tmpPage);
				requestSecondList(false, false, true, REQUEST_PRODUCT,
						typeList.get(typeSelectPosition).getValue(),
						selectPositionPageMap.get(typeList
								.get(typeSelectPosition).getValue()).toString(), FLAG_ADDSECOND);
			} else {
				// A category with no counter yet requests page "1" as an append and does not set
				// up a counter.
				requestSecondList(false, false, true, REQUEST_PRODUCT,
						typeList.get(typeSelectPosition).getValue(), "1",
						FLAG_ADDSECOND);
			}
		} else {
			// This branch covers a selected category whose value is null. It sends type id "-1".
			// With no categories at all, type id "1" and page "2" are sent.
			if (typeList.size() > typeSelectPosition
					&& selectPositionPageMap.containsKey(typeList.get(
							typeSelectPosition).getValue())) {
				int tmpPage = selectPositionPageMap.get(typeList.get(
						typeSelectPosition).getValue());
				tmpPage++;
				selectPositionPageMap.put(typeList.get(typeSelectPosition)
						.getValue(), tmpPage);
				requestSecondList(false, false, true, REQUEST_PRODUCT, "-1",
						selectPositionPageMap.get(
								typeList.get(typeSelectPosition).getValue())
								.toString(), FLAG_ADDSECOND);
			} else {
				requestSecondList(false, false, true, REQUEST_PRODUCT, "1",
						"2", FLAG_ADDSECOND);
			}
		}
	}

	/**
	 * 
	 * @param isNeedSaveCache
	 * @param isAdd
	 *            是否是添加数据
	 * @param flag
	 */
	@SuppressWarnings({ "unchecked", "unused", "deprecation" })
	private void refreshViewAndsaveCache(boolean isNeedSaveCache,
			boolean isAdd, int flag) {
		// Each section follows the same rule. If its tmp list has data, that data moves into the
		// shown list, the tmp list is cleared and the views are rebuilt. With no data, the section
		// is hidden only for FLAG_ALL, so paging and category loads leave the header as it was.
		listView.onRefreshComplete();
		errLayout.setVisibility(View.GONE);
		if (tmpTopList != null && tmpTopList.size() > 0) {
			topList.clear();
			topList.addAll(tmpTopList);
			tmpTopList.clear();
			// After display, the image URL is stored in the view's home_imageview_tag1 tag.
			// Util.getTagWithImageView is checked before loading, and the same pattern is used for
			// every header image below.
			if (Util.getTagWithImageView(topRightBtn, topList.get(0).getPicUrl())) {
				ImageLoader.getInstance().displayImage(
						topList.get(0).getPicUrl(), topRightBtn);
				topRightBtn.setTag(R.id.home_imageview_tag1,
						topList.get(0).getPicUrl());
			}
			topRightBtn.setVisibility(View.VISIBLE);
			topRightBtn.setOnClickListener(this);
		} else {
			if (flag == FLAG_ALL) {
				topRightBtn.setVisibility(View.GONE);
			}
		}
		// 设置bannerView
		if (tmpBannerList != null && tmpBannerList.size() > 0) {
			// The banner is redrawn from the new list. The dot row and the auto-advance chain are
			// both rebuilt from it.
			bannerLayout.setVisibility(View.VISIBLE);
			bannerList.clear();
			bannerList.addAll(tmpBannerList);
			tmpBannerList.clear();
			if (bannerList.size() == 1) {
				isOneImg = true;
			} else {
				isOneImg = false;
			}
			if (!isOneImg) {
				// The start page is set once to size * 1000 so the banner can also be swiped
				// backwards. For example, 4 banners start at page 4000, which maps to banner 0.
				if (curPage == 0) {
					curPage = bannerList.size() * 1000;
					bannerView.setCurrentItem(curPage, false);
				}
				bannerPointLayout.setVisibility(View.VISIBLE);
			} else {
				bannerPointLayout.setVisibility(View.GONE);
			}

			bannerAdapter.refresh(bannerList, isOneImg);

			// bannerView的小点
			bannerImgs = new ArrayList<ImageView>();
			bannerPointLayout.removeAllViews();

			for (int i = 0; i < bannerList.size(); i++) {
				ImageView image;
				// If the fragment is detached, the dots are created with MainActivity.INSTANCE as
				// the context.
				if (getActivity() != null) {
					image = new ImageView(getActivity());
				} else {
					image = new ImageView(MainActivity.INSTANCE);
				}
				if (image != null) {
					// The highlighted dot is curPage % size - 1, and curPage holds the selected
					// position + 1. For example, with 4 banners and position 4001, curPage is
					// 4002, and 4002 % 4 - 1 = 1, which is the dot for 4001 % 4.
					if (i == curPage % bannerList.size() - 1) {

						image.setImageResource(R.drawable.banner_glide_h);

					} else {

						image.setImageResource(R.drawable.banner_glide_n);

					}

					LayoutParams lp = new LayoutParams(
							LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
					lp.setMargins(5, 5, 5, 5);
					image.setLayoutParams(lp);
					bannerPointLayout.addView(image);
					bannerImgs.add(image);
				}

			}
		} else {
			if (flag == FLAG_ALL) {
				bannerLayout.setVisibility(View.GONE);
			}
		}

		// 功能点列表
		if (tmpFuctionList != null && tmpFuctionList.size() > 0
				&& !Util.isList1equalList2(tmpFuctionList, fuctionList)) {
			// The function row is rebuilt only when the new list differs from the shown one
			// according to Util.isList1equalList2. Each image is 200/750 of the screen width wide
			// and 220/750 of it tall, so a 1080 px screen gives 288 x 316 px.
			fuctionLayout.removeAllViews();
			fuctionList.clear();
			fuctionList.addAll(tmpFuctionList);
			tmpFuctionList.clear();
			fuctionLayout.setVisibility(View.VISIBLE);
			LayoutParams fuctionLp = new LayoutParams(Util.getwidth(getActivity()) * 200 / 750, Util.getwidth(getActivity()) * 220 / 750);
			for (int i = 0; i < fuctionList.size(); i++) {
				ImageView fuctView = new ImageView(getActivity());

				fuctView.setScaleType(ScaleType.FIT_XY);
				if (Util.getTagWithImageView(fuctView, fuctionList.get(i).getPicUrl())) {
					ImageLoader.getInstance().displayImage(
							fuctionList.get(i).getPicUrl(), fuctView);
					fuctView.setTag(R.id.home_imageview_tag1, fuctionList.get(i)
							.getPicUrl());
				}
				fuctView.setLayoutParams(fuctionLp);
				fuctView.setOnClickListener(new FuctionClickListener(
						fuctionList.get(i).getLinkUrl()));
				fuctionLayout.addView(fuctView);
			}
		} else {
			if (flag == FLAG_ALL && (tmpFuctionList == null || tmpFuctionList.size() == 0)) {
				fuctionLayout.setVisibility(View.GONE);
			}
		}

		// 设置品牌
		if (tmpCategoryList != null && tmpCategoryList.size() > 0) {
			// categoryAdapter.refresh returns the page count. Dots and the mid-range start page
			// are set up only when there is more than one page.
			cateLayout.setVisibility(View.VISIBLE);
			categoryList.clear();
			categoryList.addAll(tmpCategoryList);
			tmpCategoryList.clear();
			cateGroupLayout.removeAllViews();

			int cateSize = categoryAdapter.refresh(categoryList);

			if (cateSize > 1) {
				images = new ArrayList<ImageView>();

				cateGroupLayout.setVisibility(View.VISIBLE);
				for (int j = 0; j < cateSize; j++) {
					ImageView image = new ImageView(getActivity());
					if (j == 0) {
						image.setImageResource(R.drawable.banner_glide_h);
					} else {
						image.setImageResource(R.drawable.banner_glide_n);
					}

					LayoutParams lp = new LayoutParams(
							LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
					lp.setMargins(5, 5, 5, 5);
					image.setLayoutParams(lp);
					cateGroupLayout.addView(image);
					images.add(image);
				}
				if (cateCurPager == 0) {
					cateCurPager = cateSize * 1000;
					catePager.setCurrentItem(cateCurPager, false);
				}
			} else {
				cateGroupLayout.setVisibility(View.GONE);
			}
		} else {
			if (flag == FLAG_ALL) {
				cateLayout.setVisibility(View.GONE);
			}
		}

		// 设置活动
		if (tmpActivityList != null && tmpActivityList.size() > 0) {
			// The gallery adapter gets the same list instance, so the new contents are shown after
			// onRefresh.
			activityList.clear();
			activityList.addAll(tmpActivityList);
			tmpActivityList.clear();
			actLayout.setVisibility(View.VISIBLE);
			actAdapter.onRefresh(activityList);
			if (actGallerypage == 0 && activityList.size() > 1) {
				actGallerypage = activityList.size() * 1000;
				actGallery.setSelection(actGallerypage, false);
			}
		} else {
			if (flag == FLAG_ALL) {
				actLayout.setVisibility(View.GONE);
			}
		}

		// 设置大牌入口
		if (tmpEntranceList != null && tmpEntranceList.size() > 4) {
			// Entrances are updated only with at least five items, because the five fixed views
			// read indexes 0 to 4. A shorter list leaves the shown entrances unchanged, or hidden
			// for FLAG_ALL.
			entranceList.clear();
			entranceList.addAll(tmpEntranceList);
			tmpEntranceList.clear();
			entranceLayout.setVisibility(View.VISIBLE);

			if (Util.getTagWithImageView(entranceView1, entranceList.get(0)
					.getPicUrl())) {
				ImageLoader.getInstance().displayImage(
						entranceList.get(0).getPicUrl(), entranceView1);
				entranceView1.setTag(R.id.home_imageview_tag1, entranceList
						.get(0).getPicUrl());
			}
			if (Util.getTagWithImageView(entranceView2, entranceList.get(1)
					.getPicUrl())) {
				ImageLoader.getInstance().displayImage(
						entranceList.get(1).getPicUrl(), entranceView2);
				entranceView2.setTag(R.id.home_imageview_tag1, entranceList
						.get(1).getPicUrl());
			}
			if (Util.getTagWithImageView(entranceView3, entranceList.get(2)
					.getPicUrl())) {
				ImageLoader.getInstance().displayImage(
						entranceList.get(2).getPicUrl(), entranceView3);
				entranceView3.setTag(R.id.home_imageview_tag1, entranceList
						.get(2).getPicUrl());
			}
			if (Util.getTagWithImageView(entranceView4, entranceList.get(3)
					.getPicUrl())) {
				ImageLoader.getInstance().displayImage(
						entranceList.get(3).getPicUrl(), entranceView4);
				entranceView4.setTag(R.id.home_imageview_tag1, entranceList
						.get(3).getPicUrl());
			}
			if (Util.getTagWithImageView(entranceView5, entranceList.get(4)
					.getPicUrl())) {
				ImageLoader.getInstance().displayImage(
						entranceList.get(4).getPicUrl(), entranceView5);
				entranceView5.setTag(R.id.home_imageview_tag1, entranceList
						.get(4).getPicUrl());
			}

			entranceView1.setOnClickListener(this);
			entranceView2.setOnClickListener(this);
			entranceView3.setOnClickListener(this);
			entranceView4.setOnClickListener(this);
			entranceView5.setOnClickListener(this);
		} else {
			if (flag == FLAG_ALL) {
				entranceLayout.setVisibility(View.GONE);
			}
		}

		// New type data rebuilds both strips from scratch, and each row gets one tab per strip.
		if (tmpTypeList != null && tmpTypeList.size() > 0) {
			// 有分类
			if (MainActivity.INSTANCE != null
					&& MainActivity.INSTANCE.dealTabId == 0) {
				// On tab 0, the width of the first header tab is measured 300 ms later, once the
				// new tabs have been laid out.
				hScrollLayout.postDelayed(new Runnable() {
					@Override
					public void run() {
						if (itemWidth == 0) {
							itemWidth = hScrollLayout.getChildAt(0)
									.getMeasuredWidth();
						}
					}
				}, 300);
			} else {
				// On other tabs, the current category value is kept in tmpTypeId so the selection
				// survives the rebuild, matched by value and not by index.
				if (typeList.size() > typeSelectPosition) {
					tmpTypeId = typeList.get(typeSelectPosition).getValue();
				}
			}
			// 初始化type栏
			typeList.clear();
			// The tmp type list is cleared only after copying, because typeList and the cache may
			// both refer to it.
			typeList.addAll(tmpTypeList);
			tmpTypeList.clear();
			hScrollLayout.removeAllViews();
			topScrollLayout.removeAllViews();
			// The selection is found by matching tmpTypeId when it is set, and otherwise by
			// typeSelectPosition. The visible strip scrolls to itemWidth * (i - 1). For example, a
			// width of 200 and i = 3 give 400.
			for (int i = 0; i < typeList.size(); i++) {
				TypeBean bean = typeList.get(i);
				if (tmpTypeId != null) {
					if (bean.getValue().equals(tmpTypeId)) {
						bean.setSelected(true);
						typeSelectPosition = i;
						if (hScrollLayout.getVisibility() == View.VISIBLE) {
							scrollX(hScrollView, (0 + itemWidth * (i - 1)), true);
						}
						if (topScrollLayout.getVisibility() == View.VISIBLE) {
							scrollX(topScrollView, (0 + itemWidth * (i - 1)), true);
						}
					} else {
						bean.setSelected(false);
					}
				} else {
					if (i == typeSelectPosition) {
						bean.setSelected(true);
						if (hScrollLayout.getVisibility() == View.VISIBLE) {
							scrollX(hScrollView, (0 + itemWidth * (i - 1)), true);
						}
						if (topScrollLayout.getVisibility() == View.VISIBLE) {
							scrollX(topScrollView, (0 + itemWidth * (i - 1)), true);
						}
					} else {
						bean.setSelected(false);
					}
				}

				TextView typeNameV = new TextView(getActivity());
				View bottomLineV = new View(getActivity());
				TextView topTypeNameV = new TextView(getActivity());
				View topBottomLineV = new View(getActivity());

				// Each strip gets its own inflated item_type view, and the TextView and View
				// created above are replaced by the ones found in it.
				RelativeLayout typeLayout = (RelativeLayout) LayoutInflater
						.from(getActivity()).inflate(R.layout.item_type, null);
				typeNameV = (TextView) typeLayout
						.findViewById(R.id.item_type_text);
				bottomLineV = typeLayout
						.findViewById(R.id.item_type_bottom_line);
				typeNameV.setText(bean.getLabel());

				RelativeLayout topTypeLayout = (RelativeLayout) LayoutInflater
						.from(getActivity()).inflate(R.layout.item_type, null);
				typeNameV.setText(bean.getLabel());
				if (bean.isSelected()) {
					typeNameV.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
					typeNameV.setTextColor(getActivity().getResources()
							.getColor(R.color.b));
					bottomLineV.setVisibility(View.VISIBLE);
				} else {
					typeNameV.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
					typeNameV.setTextColor(getActivity().getResources()
							.getColor(R.color.d));
					bottomLineV.setVisibility(View.INVISIBLE);
				}

				topTypeNameV = (TextView) topTypeLayout
						.findViewById(R.id.item_type_text);
				topBottomLineV = (View) topTypeLayout
						.findViewById(R.id.item_type_bottom_line);
				topTypeNameV.setText(bean.getLabel());
				// The pinned tab is styled like the header tab, 15sp and shown underline when
				// selected and 14sp when not, and both copies use the same click listener index.
				if (bean.isSelected()) {
					topTypeNameV.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
					topTypeNameV.setTextColor(getActivity().getResources()
							.getColor(R.color.red));
					topBottomLineV.setVisibility(View.VISIBLE);
				} else {
					topTypeNameV.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
					topTypeNameV.setTextColor(getActivity().getResources()
							.getColor(R.color.d));
					topBottomLineV.setVisibility(View.INVISIBLE);
				}

				// Both strips share one listener class keyed by index, so a tap on either strip
				// updates both.
				typeLayout.setOnClickListener(new onTypeClickListener(i));
				topTypeLayout.setOnClickListener(new onTypeClickListener(i));

				hScrollLayout.addView(typeLayout);
				topScrollLayout.addView(topTypeLayout);

			}

		}

		// The key is tmpTypeId if set, otherwise the selected value. A non-empty list replaces the
		// adapter contents, or is appended when isAdd is true. Pull-up stays on unless the page
		// counter exceeds the total, so a counter of 6 with 5 total pages leaves pull-down only.
		if (typeList.size() > typeSelectPosition) {

			if (tmpTypeId != null) {
				if (productMap.containsKey(tmpTypeId)
						&& productMap.get(tmpTypeId) != null
						&& productMap.get(tmpTypeId).size() > 0) {
					if (!isAdd) {
						listViewAdapter.refresh(productMap.get(tmpTypeId));
					} else {
						listViewAdapter.addItem(productMap.get(tmpTypeId));
					}
					if (selectPositionPageMap.containsKey(tmpTypeId)
							&& totalPageMap.containsKey(tmpTypeId)) {
						if (selectPositionPageMap.get(tmpTypeId) > totalPageMap
								.get(tmpTypeId)) {
							listView.setMode(Mode.PULL_DOWN_TO_REFRESH);
						} else {
							listView.setMode(Mode.BOTH);
						}
					} else {
						listView.setMode(Mode.BOTH);
					}
				} else {
					// An empty result on append turns pull-up off. An empty full load shows a
					// message instead, and the followed category shows one of two messages
					// depending on login state.
					if (isAdd) {
						listView.setMode(Mode.PULL_DOWN_TO_REFRESH);
					} else {
						if (FOCUS_ID.equals(tmpTypeId)) {
							if (PreferenceUtils.isLogin(getActivity())) {
								listViewAdapter.refresh(null, false, "暂无关注品牌", "2");
							} else {
								listViewAdapter.refresh(null, false, "您还没有登录呢~", "2");
							}
							listView.setMode(Mode.PULL_DOWN_TO_REFRESH);
						} else {
							listViewAdapter.refresh(null, false, "没找到您想要的数据");
							listView.setMode(Mode.PULL_DOWN_TO_REFRESH);
						}
					}
				}
			} else {
				if (productMap.containsKey(typeList.get(typeSelectPosition)
						.getValue())
						&& productMap.get(typeList.get(typeSelectPosition)
								.getValue()) != null
						&& productMap.get(typeList.get(typeSelectPosition)
								.getValue()).size() > 0) {
					if (!isAdd) {
						listViewAdapter.refresh(productMap.get(typeList.get(
								typeSelectPosition).getValue()));
					} else {
						listViewAdapter.addItem(productMap.get(typeList.get(
								typeSelectPosition).getValue()));
					}
					if (selectPositionPageMap.containsKey(typeList.get(
							typeSelectPosition).getValue())
							&& totalPageMap.containsKey(typeList.get(
									typeSelectPosition).getValue())) {
						if (selectPositionPageMap.get(typeList.get(
								typeSelectPosition).getValue()) > totalPageMap
								.get(typeList.get(typeSelectPosition)
										.getValue())) {
							listView.setMode(Mode.PULL_DOWN_TO_REFRESH);
						} else {
							listView.setMode(Mode.BOTH);

						}
					} else {
						listView.setMode(Mode.BOTH);
					}
				} else {
					if (isAdd) {
						listView.setMode(Mode.PULL_DOWN_TO_REFRESH);
					} else {
						if (FOCUS_ID
								.equals(typeList.get(typeSelectPosition)
										.getValue())) {
							if (PreferenceUtils.isLogin(getActivity())) {
								listViewAdapter.refresh(null, false, "暂无关注品牌", "2");
							} else {
								listViewAdapter.refresh(null, false, "您还没有登录呢~", "2");
							}
							listView.setMode(Mode.PULL_DOWN_TO_REFRESH);
						} else {
							listViewAdapter.refresh(null, false, "没找到您想要的数据");
							listView.setMode(Mode.PULL_DOWN_TO_REFRESH);
						}
					}
				}
			}
		}

		// The header height is remeasured 300 ms after the redraw, minus 87dp, and scroll handling
		// depends on this value.
		bannerView.postDelayed(new Runnable() {
			@Override
			public void run() {
				headViewHeight = headView.getMeasuredHeight() - Util.dip2px(getActivity(), 87);
			}
		}, 300);
		// Auto-advance restarts only when the banner adapter has pages, and the pending message is
		// removed first so only one chain runs.
		handler.removeMessages(1);
		if (bannerAdapter.getCount() > 0) {
			handler.sendEmptyMessageDelayed(1, delayedTime);
		}
		// The cache gets every header list and the type list, but only the goods of the first
		// category. Nothing is saved while typeList is empty.
		if (isNeedSaveCache) {
			if (cacheBean == null) {
				cacheBean = new HomeCacheBean();
			}
			cacheBean.setTopList(topList);
			cacheBean.setBannerList(bannerList);
			cacheBean.setActivityList(activityList);
			cacheBean.setCategoryList(categoryList);
			cacheBean.setEntranceList(entranceList);
			cacheBean.setFuctionList(fuctionList);
			Map<String, ArrayList<GoodsInfoBean>> cacheProductMap = new HashMap<String, ArrayList<GoodsInfoBean>>();
			if (typeList.size() > 0) {
				cacheProductMap.put(typeList.get(0).getValue(), productMap.get(typeList.get(0).getValue()));
				cacheBean.setProductMap(cacheProductMap);
				cacheBean.setTypeList(typeList);
				mNetController.saveCacheData(cacheBean);
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("主页");
		// A refresh requested through MainActivity is handled only on tab 0. The flag is cleared
		// first so it runs once, and tmpTypeId routes the results to the requested category.
		if (MainActivity.INSTANCE != null && MainActivity.IS_NEED_REFRESH
				&& MainActivity.INSTANCE.dealTabId == 0) {
			MainActivity.IS_NEED_REFRESH = false;
			tmpTypeId = MainActivity.INSTANCE.dealTypeId;
			requestSecondList(true, true, false,
					Util.isEmpty(MainActivity.INSTANCE.dealRequestModelType) ? REQUEST_ALL
							: MainActivity.INSTANCE.dealRequestModelType,
					Util.isEmpty(MainActivity.INSTANCE.dealTypeId) ? "1"
							: MainActivity.INSTANCE.dealTypeId, Util
							.isEmpty(MainActivity.INSTANCE.dealPageIndex) ? "1"
							: MainActivity.INSTANCE.dealPageIndex, FLAG_ALL);
		}
		// The banner timer is restarted on each resume and stopped again in onPause.
		restoreHandler();
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("主页");
		handler.removeMessages(1);
	}

	private void restoreHandler() {
		if (bannerAdapter != null && bannerAdapter.getCount() > 0) {
			handler.removeMessages(1);
			handler.sendEmptyMessageDelayed(1, delayedTime);
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// When the followed category is selected and the user is no longer logged in, the list
		// shows the login prompt the next time visibility changes.
		if (typeList != null && typeList.size() > typeSelectPosition
				&& FOCUS_ID.equals(typeList.get(typeSelectPosition).getValue())) {
			if (!PreferenceUtils.isLogin(getActivity())) {
				listViewAdapter.refresh(null, false, "您还没有登录呢~", "2");
			}
		}
	}

	/**
	 * 功能点击事件
	 */
	class FuctionClickListener implements OnClickListener {

		/**
		 * Link that toNextAct opens when this function image is tapped.
		 */
		private String protocalUrl;

		public FuctionClickListener(String protocalUrl) {
			this.protocalUrl = protocalUrl;
		}

		@Override
		public void onClick(View v) {
			toNextAct(protocalUrl);
		}

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Any running request is cancelled before the views go away, and the receiver is removed
		// with the view.
		if (mNetController != null) {
			mNetController.cancelTask();
		}
		unRegistReceiver();
	}

	/********************************** 内部类 *******************************************************/

	class LikeReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			if (intent != null) {
				// For a like change, each category whose index map holds the product id has the
				// item at the stored index updated, and the list is then redrawn.
				if (intent.getAction().equals("com.MIRIVO.sphhd.action_like")) {
					String likeStatus = intent.getStringExtra("key_like_state");
					String productID = intent.getStringExtra("key_product_id");
					if (productID == null || likeStatus == null
							|| storageSpace == null) {
						return;
					}

					Iterator<Map.Entry<String, HashMap<String, String>>> iter = storageSpace
							.entrySet().iterator();
					while (iter.hasNext()) {
						Map.Entry<String, HashMap<String, String>> entry = (Map.Entry<String, HashMap<String, String>>) iter
								.next();
						if (productMap.containsKey(entry.getKey())
								&& entry.getValue().containsKey(productID)) {
							String positionStr = entry.getValue().get(productID);
							productMap.get(entry.getKey())
									.get(Integer.parseInt(positionStr))
									.setFavor(likeStatus);
							listViewAdapter.notifyDataSetChanged();
						}
					}
				} else if (intent.getAction().equals(
						"com.MIRIVO.sphhd.action_refresh_focus")) {
					// Login, logout and refresh-focus all reload page 1 of the followed category,
					// with no dialog and no cache. isFocusRefresh is set just after the request is
					// made.
					requestSecondList(false, false, false, FOCUS_ID, FOCUS_ID,
							"1", FLAG_SECONDLIST);
					isFocusRefresh = true;
				} else if (intent.getAction()
						.equals("com.MIRIVO.sphhd.action_login")) {
					requestSecondList(false, false, false, FOCUS_ID, FOCUS_ID,
							"1", FLAG_SECONDLIST);
					isFocusRefresh = true;
				} else if (intent.getAction().equals(
						"com.MIRIVO.sphhd.action_logout")) {
					requestSecondList(false, false, false, FOCUS_ID, FOCUS_ID,
							"1", FLAG_SECONDLIST);
					isFocusRefresh = true;
				} else {
					isFocusRefresh = false;
				}
			}
		}
	}

	// 注册receiver
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// onCreate and onCreateView both register the receiver. The null check in registReceiver
		// allows only one registration until unRegistReceiver clears the field.
		registReceiver();
	}

	// 注册receiver
	private void registReceiver() {
		// The receiver is registered when the fragment or its view is created, and unregistered in
		// onDestroyView.
		if (likeReceiver == null) {
			likeReceiver = new LikeReceiver();
			IntentFilter filter = new IntentFilter();
			filter.addAction("com.MIRIVO.sphhd.action_like");
			filter.addAction("com.MIRIVO.sphhd.action_login");
			filter.addAction("com.MIRIVO.sphhd.action_logout");
			filter.addAction("com.MIRIVO.sphhd.action_refresh_focus");

			getActivity().registerReceiver(likeReceiver, filter);
		}
	}

	private void unRegistReceiver() {
		if (likeReceiver != null) {
			getActivity().unregisterReceiver(likeReceiver);
			likeReceiver = null;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Gallery positions run far beyond the list, so they are mapped back by modulo. For
		// example, 4 activities and position 4002 give index 2.
		toNextAct(activityList.get(position % activityList.size()).getLinkUrl());
	}

	/********************************** 筛选点击事件 ***************************************************/

	class onTypeClickListener implements OnClickListener {
		/**
		 * Index of this tab in typeList. It is the same for the header copy and the pinned copy.
		 */
		private int position;

		/**
		 * 筛选点击事件构造函数
		 * 
		 * @param position
		 *            筛选的位置
		 */
		public onTypeClickListener(int position) {
			this.position = position;
		}

		@SuppressWarnings("static-access")
		@Override
		public void onClick(View v) {

			// The tab width is measured lazily on the first tap, using the first header tab.
			if (itemWidth == 0) {
				itemWidth = hScrollLayout.getChildAt(0).getMeasuredWidth();
			}
			// tmpTypeId is updated only when it is already in use, so value-based selection
			// follows the tap.
			if (tmpTypeId != null) {
				tmpTypeId = typeList.get(position).getValue();
			}
			// Tapping the selected category again reloads its first page, and its paging starts
			// again from there, as on a pull-down. For the followed category, a logged-out user
			// gets the login prompt instead.
			if (typeSelectPosition == position) {
				if (typeList.get(position).getValue().equals("2")
						&& !PreferenceUtils.isLogin(getActivity())) {
					listViewAdapter.refresh(null, false, "您还没有登录呢~", "2");
					listView.setMode(Mode.PULL_DOWN_TO_REFRESH);
				} else {
					if (typeList.get(typeSelectPosition) != null
							&& typeList.get(typeSelectPosition).getValue() != null) {
						selectPositionPageMap.put(typeList.get(typeSelectPosition).getValue(), 1);
						requestSecondList(true, false, false, "2", typeList
								.get(typeSelectPosition).getValue(), "1",
								FLAG_SECONDLIST);
					} else {
						requestSecondList(true, false, false, "2", "1", "1",
								FLAG_SECONDLIST);
					}
				}
			} else {

				// The old tab is styled as unselected and the tapped tab as selected in both
				// strips. Views are found by index, so the strip children must stay in typeList
				// order.
				typeList.get(typeSelectPosition).setSelected(false);
				typeList.get(position).setSelected(true);

				TextView tmpTypeT = (TextView) hScrollLayout.getChildAt(
						typeSelectPosition).findViewById(R.id.item_type_text);
				View tmpLineV = hScrollLayout.getChildAt(typeSelectPosition)
						.findViewById(R.id.item_type_bottom_line);
				tmpTypeT.setTextColor(getActivity().getResources().getColor(
						R.color.d));
				tmpTypeT.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
				tmpLineV.setVisibility(View.INVISIBLE);

				TextView clickTypeT = (TextView) hScrollLayout.getChildAt(
						position).findViewById(R.id.item_type_text);
				View clickLineV = hScrollLayout.getChildAt(position)
						.findViewById(R.id.item_type_bottom_line);
				clickTypeT.setTextColor(getActivity().getResources().getColor(
						R.color.red));
				clickTypeT.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
				clickLineV.setVisibility(View.VISIBLE);

				TextView tmpTopTypeT = (TextView) topScrollLayout.getChildAt(
						typeSelectPosition).findViewById(R.id.item_type_text);
				View tmpTopLineV = topScrollLayout.getChildAt(typeSelectPosition)
						.findViewById(R.id.item_type_bottom_line);
				tmpTopTypeT.setTextColor(getActivity().getResources().getColor(
						R.color.d));
				tmpTopTypeT.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
				tmpTopLineV.setVisibility(View.INVISIBLE);

				TextView topClickTypeT = (TextView) topScrollLayout.getChildAt(
						position).findViewById(R.id.item_type_text);
				View topClickLineV = topScrollLayout.getChildAt(position)
						.findViewById(R.id.item_type_bottom_line);
				topClickTypeT.setTextColor(getActivity().getResources().getColor(
						R.color.red));
				topClickTypeT.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
				topClickLineV.setVisibility(View.VISIBLE);
				// The leaving tab's first visible position + 1 is saved under its index, so
				// returning to it while the pinned strip is visible restores the place in the
				// list.
				selectPositionMap
						.put(Integer.toString(typeSelectPosition),
								((ListView) listView.getRefreshableView())
										.getFirstVisiblePosition() + 1);
				// The category being left keeps every page that the list shows and the page reached,
				// so returning shows them without a request and a pull-up goes on from there. With
				// nothing shown it goes back to page 1.
				String leftType = typeList.get(typeSelectPosition).getValue() == null ? "-1"
						: typeList.get(typeSelectPosition).getValue();
				productMap.put(leftType, (ArrayList<GoodsInfoBean>) listViewAdapter.getList());
				if (listViewAdapter.getList() == null || listViewAdapter.getList().isEmpty()) {
					selectPositionPageMap.put(leftType, 1);
				}
				// The active strip scrolls so the tapped tab sits one tab from the left edge, and
				// tab 0 scrolls to 0. Nothing scrolls until itemWidth has been measured.
				if (itemWidth != 0) {
					if (position != 0) {
						if (topScrollRootLayout.getVisibility() == View.VISIBLE) {
							scrollX(topScrollView, (0 + itemWidth
									* (position - 1)), true);
						} else {
							scrollX(hScrollView, (0 + itemWidth
									* (position - 1)), true);
						}
					} else {
						if (topScrollRootLayout.getVisibility() == View.VISIBLE) {
							scrollX(topScrollView, 0, true);
						} else {
							scrollX(hScrollView, 0, true);
						}
					}
				}
				// The selection changes only after the leaving tab's list and position have been
				// saved under the old index.
				typeSelectPosition = position;
				// Value "2" is the followed category. A logged-out user gets the prompt and no
				// request is made.
				if (typeList.get(position).getValue().equals("2")
						&& !PreferenceUtils.isLogin(getActivity())) {
					listViewAdapter.refresh(null, false, "您还没有登录呢~", "2");
					listView.setMode(Mode.PULL_DOWN_TO_REFRESH);
				} else {
					// Goods already held for the tapped category are shown without a request, and
					// their page counters set the refresh mode. Otherwise page 1 is requested with
					// a dialog and cache saving.
					if (productMap.get(typeList.get(position).getValue()) != null
							&& productMap
									.get(typeList.get(position).getValue())
									.size() != 0) {

						if (selectPositionPageMap.containsKey(typeList.get(position).getValue())
								&& totalPageMap.containsKey(typeList.get(position).getValue())) {
							if (selectPositionPageMap.get(typeList.get(position).getValue()) > totalPageMap
									.get(typeList.get(position).getValue())) {
								listView.setMode(Mode.PULL_DOWN_TO_REFRESH);
							} else {
								listView.setMode(Mode.BOTH);
							}
						} else {
							listView.setMode(Mode.BOTH);
						}
						listViewAdapter.refresh(productMap.get(typeList.get(position).getValue()));
						// With the pinned strip visible, the saved position is restored 57dp from
						// the top. A saved value of 1 or less, or no saved value, becomes position
						// 2.
						if (topScrollRootLayout.getVisibility() == View.VISIBLE) {
							if (selectPositionMap.containsKey(Integer.toString(position))) {
								((ListView) listView.getRefreshableView())
										.setSelectionFromTop(
												selectPositionMap.get(Integer.toString(position)) <= 1 ? 2
														: selectPositionMap.get(Integer.toString(position)),
												Util.dip2px(getActivity(), 57));
							} else {
								((ListView) listView.getRefreshableView())
										.setSelectionFromTop(
												2,
												Util.dip2px(getActivity(), 57));
							}
						}
					} else {
						requestSecondList(true, false, true, "2", typeList
								.get(position).getValue(), "1",
								FLAG_SECONDLIST);
					}

				}

			}// 逻辑结束
		}
	}

	@Override
	public void onScroll(int scrollY) {
		// A negative value fades the title bar out once. A later 0 fades it back in, unless the
		// list is refreshing. The two flags make each fade run only once until the opposite fade
		// has played.
		if (scrollY < 0 && isNeedHide) {
			topLayout.startAnimation(hideAnimation);
			topLayout.setVisibility(View.GONE);
			if (!isNeedShow) {
				isNeedShow = true;
			}
		} else {
			if (scrollY == 0 && isNeedShow) {
				if(!listView.isRefreshing()){
					topLayout.startAnimation(showAnimation);
					topLayout.setVisibility(View.VISIBLE);
					if (!isNeedHide) {
						isNeedHide = true;
					}
				}
			}
		}
	}

	@Override
	public void onAnimationStart(Animation animation) {
		// Starting a fade clears its own flag. onScroll(int) sets the opposite flag again, so hide
		// and show alternate.
		if (animation == hideAnimation) {
			isNeedHide = false;
		} else {
			isNeedShow = false;
		}
	}

	@Override
	public void onAnimationEnd(Animation animation) {

	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}

	/**
	 * Both flags start true, so the first negative or zero report can trigger a fade.
	 */
	private boolean isNeedHide = true, isNeedShow = true;

	/**
	 * Height and top of one list child, as recorded in the list scroll listener and summed by
	 * getScrollY.
	 */
	class ItemRecod {
		private int height = 0;
		private int top = 0;
	}
}
