/*
 * Shows the app's home screen and loads it in two chained network requests. A pull-to-refresh, or
 * the automatic refresh started in init, calls getHomeAdvert. onNetResult parses the response into
 * temporary per-section lists, and onNetComplete copies them into the working lists and fills the
 * header blocks. Only after that does onNetComplete call getSecondList, which fetches the product
 * list shown below the header. A Handler carries the banner autoplay; it is stopped and restarted
 * around refreshes and pause/resume. Tapping a banner or advert slot goes through toNextAct, which
 * logs the visit and opens a screen chosen by the bean's AdvertType code.
 */
package com.MIRIVO.sphhd.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.MIRIVO.sphhd.HotTopicActivity;
import com.MIRIVO.sphhd.LoginActivity;
import com.MIRIVO.sphhd.MainActivity;
import com.MIRIVO.sphhd.R;
import com.MIRIVO.sphhd.ReleaseSecondHandAct;
import com.MIRIVO.sphhd.ScanNetPicAct;
import com.MIRIVO.sphhd.SearchAct;
import com.MIRIVO.sphhd.SecondBrandListAct2;
import com.MIRIVO.sphhd.SecondHandWareDetailAct;
import com.MIRIVO.sphhd.SecondHand_ListAct2;
import com.MIRIVO.sphhd.WareDetailActivity;
import com.MIRIVO.sphhd.WareListAct;
import com.MIRIVO.sphhd.WebViewAct;
import com.MIRIVO.sphhd.WebViewClientAct;
import com.MIRIVO.sphhd.adapter.GalleryAdapter;
import com.MIRIVO.sphhd.adapter.HomeListViewAdapter;
import com.MIRIVO.sphhd.adapter.HomeTuijianAdapter;
import com.MIRIVO.sphhd.adapter.HomeViewPagerAdapter;
import com.MIRIVO.sphhd.bean.HomeListHeadBean;
import com.MIRIVO.sphhd.bean.HomeSecondListBean;
import com.MIRIVO.sphhd.listener.OnNetResultListener;
import com.MIRIVO.sphhd.net.GuestUtil;
import com.MIRIVO.sphhd.net.NetController;
import com.MIRIVO.sphhd.util.CommonUtils;
import com.MIRIVO.sphhd.util.PreferenceUtils;
import com.MIRIVO.sphhd.util.Util;
import com.MIRIVO.sphhd.util.ViewUtils;
import com.MIRIVO.sphhd.widget.CanScrollGallery;
import com.MIRIVO.sphhd.widget.CanScrollViewPager;
import com.MIRIVO.sphhd.widget.pulltorefresh.PullToRefreshBase;
import com.MIRIVO.sphhd.widget.pulltorefresh.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewHomeFragment extends Fragment implements View.OnClickListener, ViewPager.OnPageChangeListener ,OnNetResultListener, PullToRefreshBase.OnRefreshListener<ListView> {

	/**
	 * Root view inflated in onCreateView. The home_list_head and home_list_foot layouts are
	 * inflated separately and attached to the list as header and footer in init, so most section
	 * views are looked up in listViewHead rather than here.
	 */
	private View FragmentHome;
	/**
	 * Request flags passed to requestNet and handed back to onNetResult and onNetComplete, so one
	 * switch can tell the advert response from the product-list response.
	 */
	private static final int FLAG_ADVERT = 291;
	private static final int FLAG_SECONDLIST = 564;
	
	/**
	 * JSON keys read from each element of the advert response's "data" array.
	 */
	private static final String MODULARTYPE = "ModularType";
	private static final String IMAGEURL ="ImageUrl";
	private static final String ADVERTTYPE ="AdvertType";
	private static final String PARAMETER = "Parameter";
	private static final String HOMEDESC = "HomeDescription";
	private static final String SHARE_URL = "ShareUrl";
	
	private static final String DATA = "data";

	private ImageView topRightBtn;//顶部图
	
	private RelativeLayout frame;// 网络错误页面
	private ImageView loading; // 加载动画
	private TextView errhint;// 加载错误提示信息
	private ImageView errImg;
	
	/**
	 * The six vertical advert ImageViews in slot order, filled in init.
	 */
	private List<ImageView> advertList = new ArrayList<ImageView>();
	
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	
	//ProductID与其在列表中的位置
	private HashMap<String, String> storageSpace;
	
	/**
	 * True when the latest banner list holds exactly one entry. In that case the indicator dots
	 * are hidden and the pager is not moved to the centred starting page.
	 */
	private boolean isOneImg;

	/**
	 * The banner controller carries the advert request and the list controller carries the product
	 * request. Keeping them apart lets each be cancelled on its own in onDestroyView.
	 */
	private NetController mNetControllerBanner,mNetControllerList;

	private HomeViewPagerAdapter adapter;

	private ViewPager viewPager;

	
	private LinearLayout pointGroup; // 点layout
	private List<ImageView> images;

	/**
	 * Each section has a working list and a tmp list. onNetResult fills the tmp lists;
	 * onNetComplete copies a tmp list into its working list only when it is non-empty, then clears
	 * it, so a response missing a section keeps the old content. tmpBannerList is the exception:
	 * it is cleared at the start of the next parse instead. ThirdBeanList and FourthBeanList are
	 * handed to adapters in init, which is why they are refilled in place and never replaced.
	 */
	private List<HomeListHeadBean> bannerList,tmpBannerList,FifthBeanList,FourthBeanList,ThirdBeanList
			,secondBeanList,tmpSecondBeanList,SixthBeanList,tmpFifthBeanList,tmpFourthBeanList,tmpThirdBeanList,tmpSixthBeanList
			;
	/**
	 * secondList holds the products for display. tmpSecondList is rebuilt by each product parse
	 * and copied over in onNetComplete.
	 */
	private List<HomeSecondListBean> secondList, tmpSecondList; // 推荐商品（Listview）

	/**
	 * Overwritten with the banner count on each successful advert load. It is compared with
	 * images.size() to decide whether the indicator dots must be rebuilt.
	 */
	private int viewPagerSize = 4;

	/**
	 * JSON keys read from each element of the product-list "data" array.
	 */
	private static final String PRODUCTID = "ProductID";
	private static final String PRODUCTTITLE = "ProductTitle";
	private static final String PRODUCTPRICE = "ProductPrice";
	private static final String LIKE_STATE = "LikeState";
	private static final String THUMBNAIL = "Thumbnail";
	private static final String ORIGINAL_PRICE = "OriginalPrice";
	private static final String OLDDEGREE = "OldDegree";
	private static final String PRODUCTSTATEID = "ProductStateID";
	private static final String PRODUCTSTATENAME = "ProductStateName";
	private static final String DISCOUNT="Discount";
	
	private PullToRefreshListView homeListView;

	/**
	 * Milliseconds between autoplay ticks. It is also the first delay after a product load or
	 * onResume.
	 */
	private final int delayedTime = 5000;// 广告轮播时间
	/**
	 * Page the next autoplay tick moves to. onPageSelected sets it to the selected position plus
	 * one, and the first banner load moves it from 0 to banners×1000.
	 */
	private int curPage;//当前viewpager选择的位置

	// 广告自动轮播
	public Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Message 1 moves the pager to curPage and queues itself again after delayedTime, so
			// one send keeps it repeating until removeMessages(1) is called in onPause, onRefresh
			// or a product load. curPage is advanced by onPageSelected, so each tick lands one
			// page further. The first message is sent only where adapter is non-null and has
			// pages.
			if (msg.what == 1) {
				if (curPage >= Integer.MAX_VALUE) {
					curPage = 0;
				}
				viewPager.setCurrentItem(curPage);
				handler.sendEmptyMessageDelayed(1, delayedTime);
			}
		}
	};

	private LinearLayout SecondLinear;
	private LinearLayout ShanDianLinear;

	private HomeListViewAdapter listAdapter;
	private View listViewHead, listViewFoot;

	private ImageView advertHor1,advertHor2,advertHor3,advertMix1,advertMix2,advertMix3,advertMix4,advertMix5,advertVer1,advertVer2
	,advertVer3,advertVer4,advertVer5,advertVer6;
	/**
	 * Footer button that opens the full second-hand list.
	 */
	private Button loadingmore;
	
	private RelativeLayout viewPagerReLa,hotActionLinear;
	private LinearLayout SixthLinear;

	/**
	 * Outcome of the last advert parse (isSucc) and product parse (isSucc2). onNetComplete reads
	 * them to choose between filling the content and showing the error frame.
	 */
	private boolean isSucc,isSucc2;
	/**
	 * Keeps only the first error message: it is written only while still empty, and nothing here
	 * resets it.
	 */
	private String errMsg = "";
	
	/**
	 * Scratch reference reused for each advert element during parsing. Once stored in a list or in
	 * topRightBean, the bean lives on there.
	 */
	private HomeListHeadBean bean;
	
	/**
	 * Created and registered in onCreate, unregistered in onDestroy.
	 */
	private LikeReceiver likeReceiver;
	
	private ImageButton ViewPager2Left,ViewPager2Right,hotActionMoreBtn,hotTopicMoreBtn;
	
	private CanScrollViewPager tuiJianViewpager;
	private LinearLayout tuiJianLinear;
	private HomeTuijianAdapter tuijianAdapter;
	private RelativeLayout searchLayout;
	/**
	 * Recommendation pager position. It starts at 0 and is set once to ThirdBeanList.size()×1000
	 * (4 items → 4000), then the left and right buttons step it by one. The large start leaves
	 * room to step either way.
	 */
	private int tuijianViewPagerIndex = 0;
	
	/**
	 * Built on the first successful product load and reused to zoom the banner block on each later
	 * load.
	 */
	private AnimationSet animationSet;
	private ScaleAnimation scaleAnimation;
	
	private CanScrollGallery mGallery;
	private GalleryAdapter mGadapter;
	/**
	 * Gallery position, set once like tuijianViewPagerIndex: FourthBeanList.size()×1000, for
	 * example 3 items → 3000.
	 */
	private int galleryIndex = 0;
	
	private TextView banner3TitleT,banner4TitleT,banner6TitleT;
	/**
	 * Section titles taken from HomeBanner3/4/6 in the advert response. They are shown only when
	 * the matching section has items.
	 */
	private String banner3Title,banner4Title,banner6Title;
	
	/**
	 * Bean whose ModularType is A000. Its image fills topRightBtn and a tap on it goes through
	 * toNextAct; it stays null until an advert response contains one.
	 */
	private HomeListHeadBean topRightBean;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Registering here rather than in onCreateView ties the receiver to the fragment instance,
		// not to each view creation; onDestroy undoes it.
		super.onCreate(savedInstanceState);

		// 设置广播
		registReceiver();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment machinery adds the returned view itself.
		FragmentHome = inflater.inflate(R.layout.home_fragment, container, false);
		listViewHead = inflater.inflate(R.layout.home_list_head, null);
		listViewFoot = inflater.inflate(R.layout.home_list_foot, null);
		

		// Controllers are fields that outlive a destroyed view, so they are only created when
		// still null.
		if (mNetControllerBanner == null) {
			mNetControllerBanner = new NetController();
		}
		if (mNetControllerList == null) {
			mNetControllerList = new NetController();
		}
		// findView must run before init, because init wires listeners and adapters onto the views
		// it finds.
		findView();
		init();
		imageLoader = ImageLoader.getInstance();
		if (options == null) {
			// Shared options: the logo image is shown while loading, for an empty URI and on
			// failure; images are cached in memory and on disk and decoded as RGB_565.
			options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.logo_ditu)
			.showImageForEmptyUri(R.drawable.logo_ditu)
			.showImageOnFail(R.drawable.logo_ditu).cacheInMemory(true)
					.cacheOnDisk(true).considerExifParams(true)
					.bitmapConfig(Bitmap.Config.RGB_565).build();
		}
		return FragmentHome;
	}

	/** 初始化视图控件 */
	protected void findView() {
		// view
		viewPager = (ViewPager) listViewHead.findViewById(R.id.home_viewpager);
		// The list, error frame, search bar and top-right image come from the fragment layout. The
		// banner pager and every header section come from listViewHead.
		homeListView = (PullToRefreshListView) FragmentHome
				.findViewById(R.id.home_listView);
		// pager
		frame = (RelativeLayout) FragmentHome
				.findViewById(R.id.home_fragment_net_err);
		errhint = (TextView) FragmentHome.findViewById(R.id.net_err_textview);
		loading = (ImageView) FragmentHome.findViewById(R.id.net_err_iv);
		errImg = (ImageView) FragmentHome
				.findViewById(R.id.net_err_imageView);
		
		topRightBtn = (ImageView) FragmentHome.findViewById(R.id.topRightBtn);
		
		advertHor1 = (ImageView) listViewHead.findViewById(R.id.home_list_head_advert_hor1);
		advertHor2 = (ImageView) listViewHead.findViewById(R.id.home_list_head_advert_hor2);
		advertHor3 = (ImageView) listViewHead.findViewById(R.id.home_list_head_advert_hor3);
		advertMix1 = (ImageView) listViewHead.findViewById(R.id.home_list_head_advert_mix1);
		advertMix2 = (ImageView) listViewHead.findViewById(R.id.home_list_head_advert_mix2);
		advertMix3 = (ImageView) listViewHead.findViewById(R.id.home_list_head_advert_mix3);
		advertMix4 = (ImageView) listViewHead.findViewById(R.id.home_list_head_advert_mix4);
		advertMix5 = (ImageView) listViewHead.findViewById(R.id.home_list_head_advert_mix5);
		advertVer1 = (ImageView) listViewHead.findViewById(R.id.home_list_head_advert_ver1);
		advertVer2 = (ImageView) listViewHead.findViewById(R.id.home_list_head_advert_ver2);
		advertVer3 = (ImageView) listViewHead.findViewById(R.id.home_list_head_advert_ver3);
		advertVer4 = (ImageView) listViewHead.findViewById(R.id.home_list_head_advert_ver4);
		advertVer5 = (ImageView) listViewHead.findViewById(R.id.home_list_head_advert_ver5);
		advertVer6 = (ImageView) listViewHead.findViewById(R.id.home_list_head_advert_ver6);
		loadingmore = (Button) listViewFoot.findViewById(R.id.home_list_foot_loadingmore);
		
		pointGroup = (LinearLayout) listViewHead
				.findViewById(R.id.home_list_head_pointGroup);
		viewPagerReLa = (RelativeLayout) listViewHead
				.findViewById(R.id.home_list_head_viewpagerRela);

		SecondLinear = (LinearLayout) listViewHead.findViewById(R.id.home_list_head_secondLinear);
		ShanDianLinear = (LinearLayout) listViewHead.findViewById(R.id.home_list_head_thirdLinear);
		hotActionMoreBtn = (ImageButton) listViewHead.findViewById(R.id.home_list_head_hot_action_morebtn);
		hotTopicMoreBtn = (ImageButton) listViewHead.findViewById(R.id.home_list_head_topic_more);
		
		mGallery = (CanScrollGallery) listViewHead.findViewById(R.id.home_list_head_hot_action_gallery);
		
		tuiJianViewpager = (CanScrollViewPager) listViewHead.findViewById(R.id.home_list_head_recommendation_viewpager);
		tuiJianLinear = (LinearLayout) listViewHead.findViewById(R.id.homde_list_head_recommendation_today);
		hotActionLinear = (RelativeLayout) listViewHead.findViewById(R.id.home_list_head_hot_action);
		SixthLinear = (LinearLayout) listViewHead.findViewById(R.id.home_list_head_SixLinear);
		ViewPager2Left = (ImageButton) listViewHead.findViewById(R.id.home_list_head_recommendation_leftbtn);
		ViewPager2Right = (ImageButton) listViewHead.findViewById(R.id.home_list_head_recommendation_rightbtn);
		
		banner3TitleT = (TextView) listViewHead.findViewById(R.id.home_list_head_recommendation_title3);
		banner4TitleT = (TextView) listViewHead.findViewById(R.id.home_list_head_hot_action_t);
		banner6TitleT = (TextView) listViewHead.findViewById(R.id.home_list_head_recommendation_title6);
		
		searchLayout =  (RelativeLayout) FragmentHome.findViewById(R.id.home_fragment_searchLayout);
	}

	/** 初始化数据 */
	protected void init() {
		// The loading animation starts at once. It stays visible while the first request runs and
		// comes back on each retry from the error frame.
		AnimationDrawable animDrawable = ViewUtils.getAnimDrawable();
		loading.setImageDrawable(animDrawable);
		animDrawable.start();

		// All section lists are allocated on each view creation. images must be non-null before
		// onPageSelected or onNetComplete touch the dots.
		bannerList = new ArrayList<HomeListHeadBean>();
		tmpBannerList = new ArrayList<HomeListHeadBean>();
		images = new ArrayList<ImageView>();
		secondList = new ArrayList<HomeSecondListBean>();
		tmpSecondList = new ArrayList<HomeSecondListBean>();
		
		secondBeanList = new ArrayList<HomeListHeadBean>();
		ThirdBeanList = new ArrayList<HomeListHeadBean>();
		FourthBeanList = new ArrayList<HomeListHeadBean>();
		FifthBeanList = new ArrayList<HomeListHeadBean>();
		SixthBeanList = new ArrayList<HomeListHeadBean>();
		
		tmpSecondBeanList = new ArrayList<HomeListHeadBean>();
		tmpThirdBeanList = new ArrayList<HomeListHeadBean>();
		tmpFourthBeanList = new ArrayList<HomeListHeadBean>();
		tmpFifthBeanList = new ArrayList<HomeListHeadBean>();
		tmpSixthBeanList = new ArrayList<HomeListHeadBean>();

		/** listview head */
		advertHor1.setOnClickListener(this);
		advertHor2.setOnClickListener(this);
		advertHor3.setOnClickListener(this);
		advertMix1.setOnClickListener(this);
		advertMix2.setOnClickListener(this);
		advertMix3.setOnClickListener(this);
		advertMix4.setOnClickListener(this);
		advertMix5.setOnClickListener(this);
		advertVer1.setOnClickListener(this);
		advertVer2.setOnClickListener(this);
		advertVer3.setOnClickListener(this);
		advertVer4.setOnClickListener(this);
		advertVer5.setOnClickListener(this);
		advertVer6.setOnClickListener(this);
		loadingmore.setOnClickListener(this);
		ViewPager2Left.setOnClickListener(this);
		ViewPager2Right.setOnClickListener(this);
		topRightBtn.setOnClickListener(this);
		hotActionMoreBtn.setOnClickListener(this);
		hotTopicMoreBtn.setOnClickListener(this);
		searchLayout.setOnClickListener(this);
		
		// Vertical advert slots collected in the same order as the SixthBeanList indices they
		// show.
		advertList.add(advertVer1);
		advertList.add(advertVer2);
		advertList.add(advertVer3);
		advertList.add(advertVer4);
		advertList.add(advertVer5);
		advertList.add(advertVer6);
		// The banner pager gets its adapter and a 1000 scroll-speed setting only when
		// MainActivity.INSTANCE exists.
		if(MainActivity.INSTANCE !=null){
			viewPager.setAdapter(adapter);
			Util.setViewPagerScrollSpeed(viewPager,MainActivity.INSTANCE,1000);
		}
		
		// Header and footer are added with isSelectable false, so they are not clickable as rows;
		// only their child views respond, through onClick.
		homeListView.setAdapter(listAdapter);
		// Only pull-down is enabled. More products come from the footer button, which opens
		// another screen.
		homeListView.setMode(com.MIRIVO.sphhd.widget.pulltorefresh.PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
		homeListView.setOnRefreshListener(this);
		homeListView.getRefreshableView().addHeaderView(listViewHead,null,false);
		homeListView.getRefreshableView().addFooterView(listViewFoot,null,false);
		
		// Each adapter receives the working list object itself, so refilling that list in place in
		// onNetComplete is what updates it.
		tuijianAdapter = new HomeTuijianAdapter(ThirdBeanList, MainActivity.INSTANCE);
		tuiJianViewpager.setAdapter(tuijianAdapter);
		Util.setViewPagerScrollSpeed(tuiJianViewpager,MainActivity.INSTANCE,1000);
		
		mGadapter = new GalleryAdapter(FourthBeanList,MainActivity.INSTANCE);
		mGallery.setAdapter(mGadapter);
		
		// Puts the list into its refreshing state as soon as the view is set up.
		homeListView.setRefreshing(true);
		
		// Page changes update the dots and the page autoplay moves to next.
		viewPager.setOnPageChangeListener(this);
		
		
		if(MainActivity.INSTANCE != null){
			// Block sizes are set from the screen width through Util.setLinearHeight. Every block
			// except the banner also gets a value of Util.dip2px(12).
			int width = Util.getwidth(MainActivity.INSTANCE);
			Util.setLinearHeight(viewPagerReLa, 500, -1, width, 0, 0, 0, 0);
			Util.setLinearHeight(ShanDianLinear, 500, -1, width, 0, 0, Util.dip2px(MainActivity.INSTANCE, 12), 0);
			Util.setLinearHeight(SecondLinear, 250, -1, width, 0, 0, Util.dip2px(MainActivity.INSTANCE, 12), 0);
			Util.setLinearHeight(advertVer1, 300, -1, width, 0, 0, Util.dip2px(MainActivity.INSTANCE, 12), 0);
			Util.setLinearHeight(advertVer2, 300, -1, width, 0, 0, Util.dip2px(MainActivity.INSTANCE, 12), 0);
			Util.setLinearHeight(advertVer3, 300, -1, width, 0, 0, Util.dip2px(MainActivity.INSTANCE, 12), 0);
			Util.setLinearHeight(advertVer4, 300, -1, width, 0, 0, Util.dip2px(MainActivity.INSTANCE, 12), 0);
			Util.setLinearHeight(advertVer5, 300, -1, width, 0, 0, Util.dip2px(MainActivity.INSTANCE, 12), 0);
			Util.setLinearHeight(advertVer6, 300, -1, width, 0, 0, Util.dip2px(MainActivity.INSTANCE, 12), 0);
		}
	}

	@Override
	public void onClick(View v) {
		// Each advert slot passes its bean, an analytics event key and a browse-history key to
		// toNextAct. The other views open fixed screens or step the recommendation pager.
		switch (v.getId()) {

		case R.id.home_fragment_searchLayout: //点击搜索
			MobclickAgent.onEvent(getActivity(),"Home_Search");
			startActivity(new Intent(getActivity(),SearchAct.class));
			break;
		
		case R.id.topRightBtn://点击顶部图
			//跳转
			toNextAct(topRightBean,"Home0_1","home0_1");
			break;
		case R.id.home_list_foot_loadingmore://点击查看全部
			// Opens the full list with isUnShowFilterAct set to true, and only when
			// MainActivity.INSTANCE exists.
			if(MainActivity.INSTANCE != null){
				MobclickAgent.onEvent(MainActivity.INSTANCE, "Home_ClickAll");
				Intent allIntent = new Intent(MainActivity.INSTANCE,SecondHand_ListAct2.class).putExtra("isUnShowFilterAct", true);
				startActivity(allIntent);
				MainActivity.INSTANCE.overridePendingTransition(R.anim.activity_start_int_anim, R.anim.activity_start_out_anim);
			}
			break;
		case R.id.home_list_head_advert_hor1://点击广告位hor1
			// Slots read secondBeanList by position. hor3 is made visible only when three entries
			// were loaded.
			toNextAct(secondBeanList.get(0),"Home350350_Left","home2_1");
			break;
			
		case R.id.home_list_head_advert_hor2://点击广告位hor2
			toNextAct(secondBeanList.get(1),"Home350350_Middle","home2_2");
			break;
			
		case R.id.home_list_head_advert_hor3://点击广告位hor3
			toNextAct(secondBeanList.get(2),"Home350350_Right","home2_3");
			break;
			
		case R.id.home_list_head_advert_mix1://点击广告位mix1
			// Slot mixN reads FifthBeanList index N-1. Images are loaded into these slots only
			// when the list has exactly five entries.
			toNextAct(FifthBeanList.get(0),"Home5_1","home5_1");
			break;
			
		case R.id.home_list_head_advert_mix2://点击广告位mix2
			toNextAct(FifthBeanList.get(1),"Home5_2","home5_2");
			break;
		case R.id.home_list_head_advert_mix4://点击广告位mix4
			toNextAct(FifthBeanList.get(3),"Home5_4","home5_4");
			break;
		case R.id.home_list_head_advert_mix3://点击广告位mix3
			toNextAct(FifthBeanList.get(2),"Home5_3","home5_3");
			break;
		case R.id.home_list_head_advert_mix5://点击广告位mix5
			toNextAct(FifthBeanList.get(4),"Home5_5","home5_5");
			break;
		// HotTopicActivity gets From 0 here and From 1 from the more-activities button.
		case R.id.home_list_head_topic_more://点击更多话题
			if (null != MainActivity.INSTANCE) {
				MobclickAgent.onEvent(getActivity(),"home_subject_more");
				Intent intent = new Intent(MainActivity.INSTANCE, HotTopicActivity.class);
				intent.putExtra("From", 0);
                startActivity(intent);
                MainActivity.INSTANCE.overridePendingTransition(R.anim.activity_start_int_anim, R.anim.activity_start_out_anim);
            }
			break;
		case R.id.home_list_head_advert_ver1://点击广告位ver1
			// Slot verN reads SixthBeanList index N-1. The analytics key is Home6_N while the
			// history key is home4_N. Slots beyond the list size are set to GONE in onNetComplete.
			toNextAct(SixthBeanList.get(0),"Home6_1","home4_1");
			break;
		case R.id.home_list_head_advert_ver2://点击广告位ver2
			toNextAct(SixthBeanList.get(1),"Home6_2","home4_2");
			break;
		case R.id.home_list_head_advert_ver3://点击广告位ver3
			toNextAct(SixthBeanList.get(2),"Home6_3","home4_3");
			break;
		case R.id.home_list_head_advert_ver4://点击广告位ver4
			toNextAct(SixthBeanList.get(3),"Home6_4","home4_4");
			break;
		case R.id.home_list_head_advert_ver5://点击广告位ver5
			toNextAct(SixthBeanList.get(4),"Home6_5","home4_5");
			break;
		case R.id.home_list_head_advert_ver6://点击广告位ver6
			toNextAct(SixthBeanList.get(5),"Home6_6","home4_6");
			break;
		case R.id.home_list_head_hot_action_morebtn://点击更多活动
			if (MainActivity.INSTANCE != null) {
				MobclickAgent.onEvent(getActivity(),"home_active_more");
				Intent intent = new Intent(MainActivity.INSTANCE,
						HotTopicActivity.class);
				intent.putExtra("From", 1);
				startActivity(intent);
				MainActivity.INSTANCE.overridePendingTransition(
						R.anim.activity_start_int_anim, R.anim.activity_start_out_anim);
			}
			break;

		case R.id.home_list_head_recommendation_leftbtn://点击进入上一页
			// Steps without a bound check; the size×1000 start position gives room to move in both
			// directions.
			tuijianViewPagerIndex--;
			tuiJianViewpager.setCurrentItem(tuijianViewPagerIndex);
			break;

		case R.id.home_list_head_recommendation_rightbtn://点击进入下一页
			tuijianViewPagerIndex++;
			tuiJianViewpager.setCurrentItem(tuijianViewPagerIndex);
			break;
		}
	}

	/**跳转其他页面
	 * @param strBean
	 * @param mkey
	 * @param guestKey
	 */
	private void toNextAct(HomeListHeadBean strBean,String mkey,String guestKey) {
		
		// Nothing happens without a bean or a MainActivity instance. Otherwise it uploads a browse
		// record, sends analytics events, then picks a target screen from AdvertType.
		if( (strBean != null)&&(MainActivity.INSTANCE!=null) ){
			// History label: a 0002 bean with no description is logged as "商品详情"; every other bean
			// is logged with its HomeDescription, even an empty one.
			if( strBean.getAdvertType().equals("0002")&&( (strBean.getHomeDescription() == null)||(strBean.getHomeDescription().equals("")) ) ){
				GuestUtil.getInstance().uploadHistory(guestKey, "1", strBean.getAdvertID(), "商品详情");
			}else{
				GuestUtil.getInstance().uploadHistory(guestKey, "1", strBean.getAdvertID(), strBean.getHomeDescription());
			}
			
			// Sends one plain event, plus a second event carrying the description as "type" when
			// there is one.
			MobclickAgent.onEvent(getActivity(), mkey);
			if(strBean.getHomeDescription() != null && !strBean.getHomeDescription().equals("")){
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("type", strBean.getHomeDescription());
				MobclickAgent.onEvent(getActivity(),mkey,map);
			}
			//0001原商品，0002二手商品，0003广告图，0004品牌馆，0005二手品牌馆，0006网页{ URL}，0007进入商品活动分组
			//0008显示大图，0009已登录进入商品发布页，未登录进入登录页
			
			{
				Intent intent = null;
				// Dispatch on AdvertType codes. A code not matched here leaves intent null, so
				// nothing is launched. Every branch except 1001 calls equals on getAdvertType()
				// directly.
				if(strBean.getAdvertType().equals("0001") ){
					//原商品详情
					intent = new Intent(MainActivity.INSTANCE,WareDetailActivity.class);
					intent.putExtra("parameters", strBean.getParameter());
					intent.putExtra("from", 0);
				}else if(strBean.getAdvertType().equals("0002")  ){
					//二手商品详情
					intent = new Intent(MainActivity.INSTANCE,SecondHandWareDetailAct.class);
					intent.putExtra("parameters", strBean.getParameter());
		            intent.putExtra("from", 0);
				}else if( strBean.getAdvertType().equals("0003")){
					//0003广告图
					intent = new Intent(MainActivity.INSTANCE,WareListAct.class);
					intent.putExtra("parameters", strBean.getParameter());
				}else if( strBean.getAdvertType().equals("0004")){
					//0004品牌馆
					intent = new Intent(MainActivity.INSTANCE,SecondBrandListAct2.class);
					intent.putExtra("HomeDescription", strBean.getHomeDescription());
					intent.putExtra("parameters", strBean.getParameter());
					
					intent.putExtra("key_BrowseEntryID", guestKey);
					intent.putExtra("key_advertID", strBean.getAdvertID());
				}else if(strBean.getAdvertType().equals("0005") ){
					
					// 0005 opens the same brand list screen as 0004 with the same extras. The
					// history key and advert ID travel along as key_BrowseEntryID and
					// key_advertID.
					intent = new Intent(MainActivity.INSTANCE,SecondBrandListAct2.class);
					
					intent.putExtra("parameters", strBean.getParameter());
					intent.putExtra("HomeDescription", strBean.getHomeDescription());
					
					intent.putExtra("key_BrowseEntryID", guestKey);
					intent.putExtra("key_advertID", strBean.getAdvertID());
					
				}else if(strBean.getAdvertType().equals("0006") ){
					//0006网页{ URL}
					intent = new Intent(MainActivity.INSTANCE,WebViewAct.class);
					intent.putExtra("key_title", strBean.getHomeDescription());
					intent.putExtra("key_url", strBean.getParameter());
					intent.putExtra("shareUrl", strBean.getShareUrl());
					intent.putExtra("shareImg", strBean.getImageurl());
					intent.putExtra("key_advertID", strBean.getAdvertID());
					intent.putExtra("key_modularType", strBean.getModularType());
				}else if( strBean.getAdvertType().equals("0007")){
					//0007进入商品活动分组
					intent = new Intent(MainActivity.INSTANCE,HotTopicActivity.class);
					intent.putExtra("From", 0);
				}else if(strBean.getAdvertType().equals("0008")){
					//图片预览
					intent = new Intent(MainActivity.INSTANCE,ScanNetPicAct.class);
					intent.putExtra("showTitle", false);
					ArrayList<String> list = new ArrayList<String>();
					list.add(strBean.getImageurl());
					intent.putStringArrayListExtra("KEY_IMGLIST", list);
				}else if(strBean.getAdvertType().equals("0009")){
					// 0009 starts its screen immediately with an open-in/fade-out transition, then
					// nulls intent so the shared start block below does not launch it a second
					// time.
					if(PreferenceUtils.isLogin(MainActivity.INSTANCE)){
						intent = new Intent(MainActivity.INSTANCE,ReleaseSecondHandAct.class);
						startActivity(intent);
						MainActivity.INSTANCE.overridePendingTransition(R.anim.activity_open_in_anim, android.R.anim.fade_out);
						intent = null;
					}else{
						intent = new Intent(MainActivity.INSTANCE,LoginActivity.class);
						startActivity(intent);
						MainActivity.INSTANCE.overridePendingTransition(R.anim.activity_open_in_anim, android.R.anim.fade_out);
						intent = null;
					}
				}else if("1001".equals(strBean.getAdvertType()) ){
				    // 1001 is started through MainActivity.INSTANCE rather than the fragment, and
				    // the local intent stays null, so the shared block skips it.
				    Intent webViewClientIntent = new Intent(MainActivity.INSTANCE,WebViewClientAct.class);
                    webViewClientIntent.putExtra("key_title", strBean.getHomeDescription());
                    webViewClientIntent.putExtra("key_url", strBean.getParameter());
                    webViewClientIntent.putExtra("shareUrl", strBean.getShareUrl());
                    webViewClientIntent.putExtra("shareImg", strBean.getImageurl());
                    webViewClientIntent.putExtra("key_advertID", strBean.getAdvertID());
                    webViewClientIntent.putExtra("key_modularType", strBean.getModularType());
                    MainActivity.INSTANCE.startActivity(webViewClientIntent);
                    MainActivity.INSTANCE.overridePendingTransition(R.anim.activity_start_int_anim, R.anim.activity_start_out_anim);
                }
				
				// Shared launch with the standard start transition for every type that left an
				// intent.
				if(intent != null){
					startActivity(intent);
					MainActivity.INSTANCE.overridePendingTransition(R.anim.activity_start_int_anim, R.anim.activity_start_out_anim);
				}
			}
			
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int position) {
		// Position plus one is stored so the next autoplay tick moves forward. Example: with 3
		// banners, selecting 3001 sets curPage to 3002 and lights dot 3001 % 3 = 1.
		curPage = position;
		curPage++;
		if (curPage >= Integer.MAX_VALUE) {
			curPage = 0;
		}
		// With no dots the loop body never runs, so the modulo by size is never reached when size
		// is zero.
		for (int i = 0; i < images.size(); i++) {
			if (position % images.size() == i) {
				images.get(i).setImageResource(R.drawable.banner_glide_h);
			} else {
				images.get(i).setImageResource(R.drawable.banner_glide_n);
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registration made in onCreate.
		unRegistReceiver();
	}


	/**
	 * 获取首页广告位数据
	 */
	private void getHomeAdvert() {

		// The request body carries the single field HomeType = "1".
		String keyArr[] = mNetControllerBanner.getStrArr("HomeType");
		String valueArr[] = mNetControllerBanner.getStrArr("1");

		try {

			// If building the JSON or starting the request throws, the exception is only printed
			// and no request is sent.
			String jstr = mNetControllerBanner.getJsonStr(keyArr, valueArr);
			mNetControllerBanner.requestNet("HomePage/HomeAdvertV2", jstr, NewHomeFragment.this, FLAG_ADVERT);

		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

	}

	

	/**
	 * 获取商品列表
	 */
	private void getSecondList() {
		// Cleared before every product request so the position numbers written during parsing
		// start again from 0.
		if(storageSpace == null){
			storageSpace = new HashMap<String, String>();
		}else {
			storageSpace.clear();
		}
		// Without a MainActivity instance no product request is made.
		if(MainActivity.INSTANCE != null){
			String[] keyArr = mNetControllerList.getStrArr("Phone",
					"CustomerID");
			
			// CustomerID falls back to "0" when no user ID is stored.
			String[] valueArr = mNetControllerList.getStrArr(
					PreferenceUtils.getPhone(MainActivity.INSTANCE),
					PreferenceUtils.getUserID(getActivity()) == null ? "0"
							: PreferenceUtils.getUserID(getActivity()));
			try {
				
				String jstr = mNetControllerList.getJsonStr(keyArr, valueArr);
				mNetControllerList.requestNet("HomePage/HomeProcutSecond", jstr,
						this, FLAG_SECONDLIST);
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
	}

	@Override
	public void onNetResult(String result, int flag) {
		// Parsing only. All view changes wait for onNetComplete, which reads the tmp lists and the
		// success flags set here.
		switch (flag) {

		case FLAG_ADVERT:// 大图
			
			try {
				
				// Only the banner tmp list is cleared here; the other tmp lists are emptied in
				// onNetComplete after their copy.
				if(tmpBannerList != null && tmpBannerList.size() > 0){
					tmpBannerList.clear();
				}
				JSONObject jsonObj = new JSONObject(result);
				// Success must read as "true". JSONObject.getString turns a JSON boolean into its
				// text, so both true and "true" pass.
				if (jsonObj.has("Success") && "true".equals(jsonObj.getString("Success"))) {// 请求成功与否的标志
					isSucc = true;
					if(jsonObj.has("HomeBanner3")){
						banner3Title = jsonObj.getString("HomeBanner3");
					}
					if(jsonObj.has("HomeBanner4")){
						banner4Title = jsonObj.getString("HomeBanner4");
					}
					if(jsonObj.has("HomeBanner6")){
						banner6Title = jsonObj.getString("HomeBanner6");
					}
					// Elements without ModularType are skipped entirely. Elements with a code
					// other than A000–A006 are parsed but stored nowhere.
					if (jsonObj.has(DATA)) {// 大图相关数据
						
						JSONArray jsonarr = jsonObj.getJSONArray(DATA);
						for (int i = 0; i < jsonarr.length(); i++) {
							JSONObject jobj = jsonarr.getJSONObject(i);
							
							bean = new HomeListHeadBean();
							
							if(jobj.has(MODULARTYPE)){
								bean.setModularType(jobj.getString(MODULARTYPE));
								if(jobj.has(IMAGEURL)){
									bean.setImageurl(jobj.getString(IMAGEURL));
								}
								if(jobj.has(ADVERTTYPE)){
									bean.setAdvertType(jobj.getString(ADVERTTYPE));
								}
								if(jobj.has(PARAMETER)){
									bean.setParameter(jobj.getString(PARAMETER));
								}
								if(jobj.has(HOMEDESC)){
									bean.setHomeDescription(jobj.getString(HOMEDESC));
								}
								if(jobj.has(SHARE_URL)){
									bean.setShareUrl(jobj.getString(SHARE_URL));
								}
								if(jobj.has("ProductBrand")){
									bean.setProductBrand(jobj.getString("ProductBrand"));
								}
								if(jobj.has("ProductPrice")){
									bean.setProductPrice(jobj.getString("ProductPrice"));
								}
								if(jobj.has("ProductStateID")){
									bean.setProductStateID(jobj.getString("ProductStateID"));
								}
								if(jobj.has("AdvertID")){
									bean.setAdvertID(jobj.getString("AdvertID"));
								}
								
								
								// A later A000 element replaces an earlier one, so the last one in
								// the array wins.
								if(jobj.getString(MODULARTYPE).equals("A000")){
									topRightBean = bean;
								}else  if(jobj.getString(MODULARTYPE).equals("A001")){
									tmpBannerList.add(bean);
								}else  if(jobj.getString(MODULARTYPE).equals("A002")){
									tmpSecondBeanList.add(bean);
								}else  if(jobj.getString(MODULARTYPE).equals("A003")){
									tmpThirdBeanList.add(bean);
								}else  if(jobj.getString(MODULARTYPE).equals("A004")){
									tmpFourthBeanList.add(bean);
								}else  if(jobj.getString(MODULARTYPE).equals("A005")){
									tmpFifthBeanList.add(bean);
								}else  if(jobj.getString(MODULARTYPE).equals("A006")){
									tmpSixthBeanList.add(bean);
								}
							
							}
							
						}
						// This break leaves the whole switch, so the lines below run only when a
						// successful response has no "data" array, which is treated as failure.
						break;
					}
					// 没有数据时视为失败
					isSucc = false;
					// Records an error message only when none has been kept yet.
					if (jsonObj.has("ErrorMessage")&&errMsg.equals("")) {
						errMsg = jsonObj.getString("ErrorMessage");
					}
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}

			break;
		case FLAG_SECONDLIST:// 二手列表

			try {

				// Emptied before parsing so a new response never appends to the last one.
				if (tmpSecondList != null && tmpSecondList.size() > 0) {
					tmpSecondList.clear();
				}
				JSONObject jsonobj = new JSONObject(result);
				if (jsonobj.has("Success")
						&& "true".equals(jsonobj.getString("Success"))) {// 请求成功与否的标志
					
					isSucc2 = true;
					if (jsonobj.has(DATA)) {

						JSONArray jsonarr = jsonobj.getJSONArray(DATA);

						for (int i = 0; i < jsonarr.length(); i++) {

							JSONObject jobj = jsonarr.getJSONObject(i);

							HomeSecondListBean bean = new HomeSecondListBean();
							if (jobj.has(PRODUCTID)) {
								bean.setProductID(jobj.getString(PRODUCTID));
							}
							if (jobj.has(PRODUCTTITLE)) {
								bean.setProductTitle(jobj
										.getString(PRODUCTTITLE));
							}
							if (jobj.has(PRODUCTPRICE)) {
								bean.setProductPrice(jobj
										.getString(PRODUCTPRICE));
							}
							if (jobj.has(THUMBNAIL)) {

								bean.setThumbnail(jobj.getString(THUMBNAIL));

							}

							// These three fields use CommonUtils.checkKey and default to "" when
							// it fails; the other fields are simply left unset when their key is
							// missing.
							if (CommonUtils.checkKey(jobj, LIKE_STATE)) {

								bean.setLikeState(jobj.getString(LIKE_STATE));
							} else {
								bean.setLikeState("");
							}

							if (CommonUtils.checkKey(jobj, DISCOUNT)) {

								bean.setDiscount(jobj.getString(DISCOUNT));
							} else {
								bean.setDiscount("");
							}

							if (CommonUtils.checkKey(jobj, ORIGINAL_PRICE)) {

								bean.setOriginalPrice(jobj
										.getString(ORIGINAL_PRICE));
							} else {
								bean.setOriginalPrice("");
							}

							if (jobj.has(OLDDEGREE)) {

								bean.setOldDegree(jobj.getString(OLDDEGREE));

							}

							if (jobj.has(PRODUCTSTATEID)) {

								bean.setProductStateID(jobj
										.getString(PRODUCTSTATEID));

							}

							if (jobj.has(PRODUCTSTATENAME)) {
								bean.setProductStateName(jobj
										.getString(PRODUCTSTATENAME));
							}

							tmpSecondList.add(bean);

							// Maps ProductID to the count of distinct IDs seen so far. Example:
							// IDs A, B, A, C give A→"2", B→"1", C→"2", because the repeated A
							// overwrites its entry without growing the map.
							storageSpace.put(bean.getProductID(),
									(storageSpace.size()) + "");
						}
					}
				} else {
					isSucc2 = false;
					if (jsonobj.has("ErrorMessage")&&errMsg.equals("")) {
						errMsg = jsonobj.getString("ErrorMessage");
					}
				}

			} catch (JSONException e) {
				// 解析失败时忽略
			}

		// The product case has no break and falls through to this empty default.
		default:
			break;
		}

	}

	@Override
	public void onNetComplete(int flag) {
		
		switch(flag){
			case FLAG_ADVERT:
				if(isSucc){
					
					// The top-right image is loaded through a listener. The view is hidden on
					// failure, cancellation, a null bitmap or a missing URL, and shown only once a
					// bitmap arrives.
					if(topRightBean != null &&topRightBean.getImageurl() != null &&!topRightBean.getImageurl().equals("")){
						imageLoader.loadImage(topRightBean.getImageurl(),
								new ImageLoadingListener() {

									@Override
									public void onLoadingStarted(
											String imageUri, View view) {
									}

									@Override
									public void onLoadingFailed(
											String imageUri, View view,
											FailReason failReason) {
										topRightBtn.setVisibility(View.INVISIBLE);
									}

									@Override
									public void onLoadingComplete(
											String imageUri, View view,
											Bitmap loadedImage) {
										if (loadedImage != null) {
											topRightBtn.setImageBitmap(loadedImage);
											topRightBtn.setVisibility(View.VISIBLE);
										} else {
											topRightBtn.setVisibility(View.INVISIBLE);
										}
									}

									@Override
									public void onLoadingCancelled(
											String imageUri, View view) {
										topRightBtn.setVisibility(View.INVISIBLE);
									}
									
								});
					}else{
						topRightBtn.setVisibility(View.INVISIBLE);
					}
					//大图
					if (bannerList != null && tmpBannerList!= null && tmpBannerList.size() > 0) {
						// The banner list is replaced only when the new response has banners;
						// otherwise the previous banners stay.
						viewPagerReLa.setVisibility(View.VISIBLE);
						bannerList.clear();
						bannerList.addAll(tmpBannerList);
						if (bannerList.size() == 1) {
							isOneImg = true;
						} else {
							isOneImg = false;
						}

						if (!isOneImg) {
							// On the first load curPage is still 0 and is set to size×1000, for
							// example 5 banners → page 5000, so the pager can scroll backwards as
							// well. Later refreshes keep the current page.
							if (curPage == 0) {
								curPage = bannerList.size() * 1000;
								viewPager.setCurrentItem(curPage, false);
							}
							pointGroup.setVisibility(View.VISIBLE);
						} else {
							pointGroup.setVisibility(View.GONE);
						}

						// The banner count drives the dot rebuild check below.
						viewPagerSize = bannerList.size();
						// Indicator dots are rebuilt only when their count differs from the banner
						// count. The old dots are removed from pointGroup and images first.
						if (images == null || images.size() != viewPagerSize) {
							pointGroup.removeAllViews();
							images.clear();
							for (int i = 0; i < viewPagerSize; i++) {
								if(MainActivity.INSTANCE !=null){
									ImageView iv = new ImageView(MainActivity.INSTANCE);
									if (i == 0) {
										iv.setImageResource(R.drawable.banner_glide_h);
									} else {
										iv.setImageResource(R.drawable.banner_glide_n);
									}
									LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
											LinearLayout.LayoutParams.WRAP_CONTENT,
											LinearLayout.LayoutParams.WRAP_CONTENT);
									lp.setMargins(5, 5, 5, 5);

									iv.setLayoutParams(lp);
									pointGroup.addView(iv);
									images.add(iv);
								}
								
							}
						}
					}
					
					
					// The banner area is hidden only when there are no current banners and the new
					// response brought none either.
					if ( (bannerList == null || bannerList.size() == 0) && (tmpBannerList==null || tmpBannerList.size()==0)) {
						viewPagerReLa.setVisibility(View.GONE);
					}
					
					
					// Each section copy runs only for a non-empty tmp list, and the tmp list is
					// then cleared for the next response.
					if(tmpSecondBeanList!= null && tmpSecondBeanList.size()>0){
						secondBeanList.clear();
						secondBeanList.addAll(tmpSecondBeanList);
						tmpSecondBeanList.clear();
					}
					if(tmpThirdBeanList!= null && tmpThirdBeanList.size()>0){ 
						ThirdBeanList.clear();
						ThirdBeanList.addAll(tmpThirdBeanList);
						tmpThirdBeanList.clear();
					}
					if(tmpFourthBeanList!= null && tmpFourthBeanList.size()>0){
						FourthBeanList.clear();
						FourthBeanList.addAll(tmpFourthBeanList);
						tmpFourthBeanList.clear();
					}
					if(tmpFifthBeanList!= null && tmpFifthBeanList.size()>0){
						FifthBeanList.clear();
						FifthBeanList.addAll(tmpFifthBeanList);
						tmpFifthBeanList.clear();
					}
					if(tmpSixthBeanList != null && tmpSixthBeanList.size()>0){
						SixthBeanList.clear();
						SixthBeanList.addAll(tmpSixthBeanList);
						tmpSixthBeanList.clear();
					}
				
					
					
					if (secondBeanList != null && secondBeanList
							.size() > 0) {
						SecondLinear.setVisibility(View.VISIBLE);
						
						// Two entries hide the third slot. Three entries show all slots. Any other
						// count leaves the slot views as they were.
						if (secondBeanList
								.size() == 2) {
							advertHor3.setVisibility(View.GONE);
							advertHor1.setVisibility(View.VISIBLE);
							advertHor2.setVisibility(View.VISIBLE);
							// An image is displayed only when Util.getTagWithImageView returns
							// true for the view and URL. The URL is then stored under
							// home_imageview_tag1 for the next comparison.
							if (Util.getTagWithImageView(advertHor1,
									secondBeanList.get(0).getImageurl())) {
								imageLoader.displayImage(
										secondBeanList.get(0).getImageurl(),
										advertHor1, options);
								advertHor1.setTag(
										R.id.home_imageview_tag1,
										secondBeanList.get(0)
												.getImageurl());
							}
							if (Util.getTagWithImageView(advertHor2,
									secondBeanList.get(1).getImageurl())) {
								imageLoader.displayImage(
										secondBeanList.get(1).getImageurl(),
										advertHor2, options);
								advertHor2.setTag(
										R.id.home_imageview_tag1,
										secondBeanList.get(1)
												.getImageurl());
							}
						} else if (secondBeanList
								.size() == 3) {
							advertHor3.setVisibility(View.VISIBLE);
							advertHor1.setVisibility(View.VISIBLE);
							advertHor2.setVisibility(View.VISIBLE);
							if (Util.getTagWithImageView(advertHor1,
									secondBeanList.get(0).getImageurl())) {
								imageLoader.displayImage(
										secondBeanList.get(0).getImageurl(),
										advertHor1, options);
								advertHor1.setTag(
										R.id.home_imageview_tag1,
										secondBeanList.get(0)
												.getImageurl());
							}
							if (Util.getTagWithImageView(advertHor2,
									secondBeanList.get(1).getImageurl())) {
								imageLoader.displayImage(
										secondBeanList.get(1).getImageurl(),
										advertHor2, options);
								advertHor2.setTag(
										R.id.home_imageview_tag1,
										secondBeanList.get(1)
												.getImageurl());
							}
							if (Util.getTagWithImageView(advertHor3,
									secondBeanList.get(2).getImageurl())) {
								imageLoader.displayImage(
										secondBeanList.get(2).getImageurl(),
										advertHor3, options);
								advertHor3.setTag(
										R.id.home_imageview_tag1,
										secondBeanList.get(2)
												.getImageurl());
							}
						}

					}else{
						SecondLinear.setVisibility(View.GONE);
					}
					
					
					
					if(ThirdBeanList != null  && ThirdBeanList.size()>0){
						tuiJianLinear.setVisibility(View.VISIBLE);
						// The adapter is refreshed with the same list object it already holds. The
						// title is set whenever the section is shown.
						tuijianAdapter.reRresh(ThirdBeanList);
						if(tuijianViewPagerIndex == 0){
							tuijianViewPagerIndex = ThirdBeanList.size()*1000;
							tuiJianViewpager.setCurrentItem(tuijianViewPagerIndex, false);
						}
						
						banner3TitleT.setText(banner3Title);
					}else{
						tuiJianLinear.setVisibility(View.GONE);
					}
					
					if(FourthBeanList != null  && FourthBeanList.size()>0){
						
						hotActionLinear.setVisibility(View.VISIBLE);
						mGadapter.onRefresh(FourthBeanList);
						if(galleryIndex == 0){
							galleryIndex = FourthBeanList.size()*1000;
							mGallery.setSelection(galleryIndex, false);
						}
						
						banner4TitleT.setText(banner4Title);
						
						// The listener is set again on each load and reads FourthBeanList only
						// when a tap happens, so it always sees the current items.
						mGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {
								
								// Gallery positions repeat the items. Example: 4 items and
								// position 4002 give index 2 and history key "home4_3".
								HomeListHeadBean bean = FourthBeanList.get(position%FourthBeanList.size());
										MobclickAgent.onEvent(getActivity(), "hot_action");

										if(bean !=null){
											Intent intent = null;
											
											// Same history-label rule as toNextAct, with the key
											// built from the item index.
											if( bean.getAdvertType().equals("0002")&& ((bean.getHomeDescription()==null)||(bean.getHomeDescription().equals(""))) ){
												GuestUtil.getInstance().uploadHistory("home4_"+(position%FourthBeanList.size()+1), "1", bean.getAdvertID(), "商品详情");
											}else{
												GuestUtil.getInstance().uploadHistory("home4_"+(position%FourthBeanList.size()+1), "1",bean.getAdvertID(), bean.getHomeDescription());
											}
											//0001原商品，0002二手商品，0003广告图，0004品牌馆，0005二手品牌馆，0006网页{ URL}，0007进入商品活动分组
											//0008显示大图，0009已登录进入商品发布页，未登录进入登录页
											if(bean.getAdvertType().equals("0001")  ){
												//原商品详情
												intent = new Intent(MainActivity.INSTANCE,WareDetailActivity.class);
												intent.putExtra("parameters", bean.getParameter());
												intent.putExtra("from", 0);
											}else if(bean.getAdvertType().equals("0002")  ){
												//二手商品详情
												intent = new Intent(MainActivity.INSTANCE,SecondHandWareDetailAct.class);
												intent.putExtra("parameters", bean.getParameter());
												intent.putExtra("from", 0);
											}else if( bean.getAdvertType().equals("0003")){
												//0003广告图
												intent = new Intent(MainActivity.INSTANCE,WareListAct.class);
												intent.putExtra("parameters", bean.getParameter());
											}else if( bean.getAdvertType().equals("0004")){
												//0004品牌馆
												intent = new Intent(MainActivity.INSTANCE,SecondBrandListAct2.class);
												intent.putExtra("parameters", bean.getParameter());
												intent.putExtra("HomeDescription", bean.getHomeDescription());
												intent.putExtra("key_BrowseEntryID", "home4_"+(position%FourthBeanList.size()+1));
												intent.putExtra("key_advertID", bean.getAdvertID());
											}else if(bean.getAdvertType().equals("0005")){
												intent = new Intent(MainActivity.INSTANCE,SecondBrandListAct2.class);
												intent.putExtra("parameters", bean.getParameter());
												intent.putExtra("HomeDescription", bean.getHomeDescription());
												intent.putExtra("key_BrowseEntryID", "home4_"+(position%FourthBeanList.size()+1));
												intent.putExtra("key_advertID", bean.getAdvertID());
												}else if(bean.getAdvertType().equals("0006") ){
													//0006网页{ URL}
													intent = new Intent(MainActivity.INSTANCE,WebViewAct.class);
													intent.putExtra("key_title", bean.getHomeDescription());
													intent.putExtra("key_url", bean.getParameter());
													intent.putExtra("shareUrl", bean.getShareUrl());
													intent.putExtra("shareImg", bean.getImageurl());
													intent.putExtra("key_advertID", bean.getAdvertID());
											}else if( bean.getAdvertType().equals("0007")){
												//0007进入商品活动分组,点击进入推荐内容页
												intent = new Intent(MainActivity.INSTANCE,HotTopicActivity.class);
												intent.putExtra("From", 0);
											}else if(bean.getAdvertType().equals("0008") ){
												//图片预览
												intent = new Intent(MainActivity.INSTANCE,ScanNetPicAct.class);
												intent.putExtra("showTitle", false);
												ArrayList<String> list = new ArrayList<String>();
												list.add(bean.getImageurl());
												intent.putStringArrayListExtra("KEY_IMGLIST", list);
											}else if(bean.getAdvertType().equals("0009")){
												if(PreferenceUtils.isLogin(MainActivity.INSTANCE)){
													intent = new Intent(MainActivity.INSTANCE,ReleaseSecondHandAct.class);
													startActivity(intent);
													MainActivity.INSTANCE.overridePendingTransition(R.anim.activity_open_in_anim, android.R.anim.fade_out);
													intent = null;
												}else{
													intent = new Intent(MainActivity.INSTANCE,LoginActivity.class);
													startActivity(intent);
													MainActivity.INSTANCE.overridePendingTransition(R.anim.activity_open_in_anim, android.R.anim.fade_out);
													intent = null;
												}
											}else if("1001".equals(bean.getAdvertType()) ){
											    Intent webViewClientIntent = new Intent(MainActivity.INSTANCE,WebViewClientAct.class);
				                                webViewClientIntent.putExtra("key_title", bean.getHomeDescription());
				                                webViewClientIntent.putExtra("key_url", bean.getParameter());
				                                webViewClientIntent.putExtra("shareUrl", bean.getShareUrl());
				                                webViewClientIntent.putExtra("shareImg", bean.getImageurl());
				                                webViewClientIntent.putExtra("key_advertID", bean.getAdvertID());
				                                MainActivity.INSTANCE.startActivity(webViewClientIntent);
				                                MainActivity.INSTANCE.overridePendingTransition(R.anim.activity_start_int_anim, R.anim.activity_start_out_anim);
				                            }
											
											if(intent != null){
												startActivity(intent);
												MainActivity.INSTANCE.overridePendingTransition(R.anim.activity_start_int_anim, R.anim.activity_start_out_anim);
											}
											
										}
							}
						});
						
					}else{
						hotActionLinear.setVisibility(View.GONE);
					}
					
					
					if(FifthBeanList != null && FifthBeanList.size()>0){
						ShanDianLinear.setVisibility(View.VISIBLE);
						
						// Mix images are loaded only for exactly five entries. Otherwise the block
						// is visible but its images are not updated.
						if(FifthBeanList.size() ==5){
							imageLoader.displayImage(FifthBeanList.get(0).getImageurl(),advertMix1,options);
							imageLoader.displayImage(FifthBeanList.get(1).getImageurl(),advertMix2,options);
							imageLoader.displayImage(FifthBeanList.get(2).getImageurl(),advertMix3,options);
							imageLoader.displayImage(FifthBeanList.get(3).getImageurl(),advertMix4,options);
							imageLoader.displayImage(FifthBeanList.get(4).getImageurl(),advertMix5,options);
							
						}
						
					}else{
						
						ShanDianLinear.setVisibility(View.GONE);
					}
					
					
					
					if(SixthBeanList != null && SixthBeanList.size()>0){
						SixthLinear.setVisibility(View.VISIBLE);
						
						banner6TitleT.setText(banner6Title);
						
						// All six slots are hidden first, then the first min(size, 6) are filled
						// and shown. Example: 4 entries show ver1–ver4.
						advertVer1.setVisibility(View.GONE);
						advertVer2.setVisibility(View.GONE);
						advertVer3.setVisibility(View.GONE);
						advertVer4.setVisibility(View.GONE);
						advertVer5.setVisibility(View.GONE);
						advertVer6.setVisibility(View.GONE);
						
						if(SixthBeanList.size()>=1){
							imageLoader.displayImage(SixthBeanList.get(0).getImageurl(),advertVer1,options);
							advertVer1.setVisibility(View.VISIBLE);
						}
						if(SixthBeanList.size()>=2){
							imageLoader.displayImage(SixthBeanList.get(1).getImageurl(),advertVer2,options);
							advertVer2.setVisibility(View.VISIBLE);
						}
						if(SixthBeanList.size()>=3){
							imageLoader.displayImage(SixthBeanList.get(2).getImageurl(),advertVer3,options);
							advertVer3.setVisibility(View.VISIBLE);
						}
						if(SixthBeanList.size()>=4){
							imageLoader.displayImage(SixthBeanList.get(3).getImageurl(),advertVer4,options);
							advertVer4.setVisibility(View.VISIBLE);
						}
						if(SixthBeanList.size()>=5){
							imageLoader.displayImage(SixthBeanList.get(4).getImageurl(),advertVer5,options);
							advertVer5.setVisibility(View.VISIBLE);
						}
						if(SixthBeanList.size()>=6){
							imageLoader.displayImage(SixthBeanList.get(5).getImageurl(),advertVer6,options);
							advertVer6.setVisibility(View.VISIBLE);
						}
						
					}else{
						SixthLinear.setVisibility(View.GONE);
					}
					
					
					// The product request starts only after a successful advert pass. This makes
					// the two loads a chain, and a retry from the error frame restarts both.
					getSecondList();
					
				}else{
					
						// On advert failure the list is swapped for the error frame. Tapping the
						// frame shows the loading animation and calls getHomeAdvert again.
						homeListView.setVisibility(View.GONE);
						frame.setVisibility(View.VISIBLE);
						errhint.setVisibility(View.VISIBLE);
						loading.setVisibility(View.GONE);
						errImg.setVisibility(View.VISIBLE);
						frame.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								errhint.setVisibility(View.GONE);
								errImg.setVisibility(View.GONE);
								loading.setVisibility(View.VISIBLE);
								getHomeAdvert();
								
							}
						});
				}
				
				break;
			case FLAG_SECONDLIST:
				if (isSucc2) {
					
					// Ends the pull-to-refresh state started by init or by the user.
					homeListView.onRefreshComplete();
					
					// Old products are dropped only when the new list is non-empty; an empty
					// response leaves the previous products in place.
					if (secondList != null && tmpSecondList != null&& tmpSecondList.size() > 0) {
						secondList.clear();
					}
					if(scaleAnimation == null ){
						// Zooms from 120% down to 100% around the view centre over 1000 ms, played
						// on the banner block after every successful product load.
						scaleAnimation = new ScaleAnimation(1.2f, 1.0f,1.2f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f,Animation.RELATIVE_TO_SELF,0.5f);
						scaleAnimation.setDuration(1000);
					}
					if(animationSet == null && scaleAnimation!= null){
						animationSet = new AnimationSet(true);
						animationSet.addAnimation(scaleAnimation);
					}
					
					if (animationSet!=null) {
						viewPagerReLa.startAnimation(animationSet);
					}
					
					secondList.addAll(tmpSecondList);
					
					homeListView.setVisibility(View.VISIBLE);
					frame.setVisibility(View.GONE);
					// Any pending tick is removed first so only one autoplay chain runs. A new one
					// is queued only when the banner adapter has pages.
					handler.removeMessages(1);
					if (adapter != null && adapter.getCount() > 0) {
						handler.sendEmptyMessageDelayed(1,delayedTime);
					}
					
				}else{

						// Same error frame and retry as for an advert failure; the retry again
						// starts with the advert request.
						homeListView.setVisibility(View.GONE);
						frame.setVisibility(View.VISIBLE);
						errhint.setVisibility(View.VISIBLE);
						loading.setVisibility(View.GONE);
						errImg.setVisibility(View.VISIBLE);
						frame.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								errhint.setVisibility(View.GONE);
								errImg.setVisibility(View.GONE);
								loading.setVisibility(View.VISIBLE);
								
								getHomeAdvert();
							}
						});
				}
				
				break;
			default:
				break;
			
		}
	}


	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		
		// Autoplay is stopped during the refresh; a successful product load restarts it.
		handler.removeMessages(1);
		getHomeAdvert();
		
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("主页");
		// Restarts autoplay on return to the screen, under the same adapter condition as after a
		// load.
		restoreHandler();
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("主页");
		// Stops autoplay while the screen is not visible.
		handler.removeMessages(1);

	}

	private void restoreHandler() {
		// Removing message 1 before sending prevents a second, parallel tick chain.
		if (adapter != null && adapter.getCount() > 0) {
			handler.removeMessages(1);
			handler.sendEmptyMessageDelayed(1, delayedTime);
		}
	}
	
	@Override
	public void onDestroyView() {
        super.onDestroyView();
        // Pending requests are cancelled when the view goes away, because their callbacks update
        // views of this layout.
        if (mNetControllerBanner != null) {
        	mNetControllerBanner.cancelTask();
		}
        if (mNetControllerList != null) {
        	mNetControllerList.cancelTask();
		}
    }
	
	/**
	 * 设置广播
	 */
	private void registReceiver() {
		// Registers at most once per instance, for the like-state action. It needs the fragment
		// attached, which holds in onCreate.
		if (likeReceiver == null) {
			likeReceiver = new LikeReceiver();
			IntentFilter filter = new IntentFilter("com.MIRIVO.sphhd.action_like");
			this.getActivity().registerReceiver(likeReceiver, filter);
		}
	}

	/**
	 * 注销广播
	 */
	private void unRegistReceiver() {
		// Unregisters only a receiver that was created; the field is not cleared afterwards.
		if (likeReceiver != null) {
			this.getActivity().unregisterReceiver(likeReceiver);
		}
	}
	
	/**
	 * Listens for like-state changes broadcast elsewhere in the app so the product list can
	 * redraw.
	 */
	class LikeReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null && intent.getAction().equals("com.MIRIVO.sphhd.action_like")) {
				String likeStatus = intent.getStringExtra("key_like_state");
				String productID = intent.getStringExtra("key_product_id");
				
				// Only products from the last loaded list, tracked in storageSpace, trigger a
				// redraw; both extras must be present. The redraw happens only when listAdapter is
				// set.
				if (productID!=null && likeStatus!=null && storageSpace!=null &&storageSpace.containsKey(productID)) {
					String s = storageSpace.get(productID);
					if (listAdapter != null) {
						listAdapter.notifyDataSetChanged();
					}
				}
				
			}
		}
		
	}

	}
