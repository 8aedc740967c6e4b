/*
 * Builds the home screen: a pull-to-refresh list whose header holds an auto-rotating banner pager
 * with dot indicators, seven fixed advert slots and six vertical advert slots, and whose footer
 * holds a "see all" button. Each refresh sends two requests through two NetControllers, told apart
 * by their flags. onNetResult parses each response into temporary lists and the shared
 * key-to-entry map, and onNetComplete then copies that data into the displayed lists and image
 * views. Banner rotation is a Handler loop of message 1 every five seconds; it is stopped on pause
 * and refresh and restarted on resume and after the list request succeeds. Taps on advert slots
 * look up their entry by modular key and route on its advert type to the matching screen.
 */
package com.MIRIVO.sphhd.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.MIRIVO.sphhd.LoginActivity;
import com.MIRIVO.sphhd.MainActivity;
import com.MIRIVO.sphhd.R;
import com.MIRIVO.sphhd.ReleaseSecondHandAct;
import com.MIRIVO.sphhd.ScanNetPicAct;
import com.MIRIVO.sphhd.SecondBrandListAct2;
import com.MIRIVO.sphhd.SecondHandWareDetailAct;
import com.MIRIVO.sphhd.SecondHand_ListAct;
import com.MIRIVO.sphhd.WareDetailActivity;
import com.MIRIVO.sphhd.WareListAct;
import com.MIRIVO.sphhd.WebViewAct;
import com.MIRIVO.sphhd.WebViewClientAct;
import com.MIRIVO.sphhd.adapter.HomeListViewAdapter;
import com.MIRIVO.sphhd.adapter.HomeViewPagerAdapter;
import com.MIRIVO.sphhd.bean.HomeListHeadBean;
import com.MIRIVO.sphhd.bean.HomeSecondListBean;
import com.MIRIVO.sphhd.listener.OnNetResultListener;
import com.MIRIVO.sphhd.net.NetController;
import com.MIRIVO.sphhd.util.PreferenceUtils;
import com.MIRIVO.sphhd.util.Util;
import com.MIRIVO.sphhd.util.ViewUtils;
import com.MIRIVO.sphhd.widget.pulltorefresh.PullToRefreshBase;
import com.MIRIVO.sphhd.widget.pulltorefresh.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页Fragment
 */
public class HomeFragment extends Fragment implements View.OnClickListener, ViewPager.OnPageChangeListener, OnNetResultListener, PullToRefreshBase.OnRefreshListener<ListView> {

    /**
     * Request flags passed to requestNet and handed back to onNetResult and onNetComplete, so both
     * callbacks can tell the banner/advert response from the second-hand list response. Their
     * values only need to differ.
     */
    private static final int FLAG_ADVERT = 0x123;
    private static final int FLAG_SECONDLIST = 0x234;

    // modular key----
    private static final String MODULARTYPE = "ModularType";
    /**
     * JSON field names read from each advert entry. An entry without ModularType is skipped
     * entirely, and the other fields are optional. THUMBNAIL is read only when parsing second-hand
     * list entries.
     */
    private static final String IMAGEURL = "ImageUrl";
    private static final String THUMBNAIL = "Thumbnail";
    private static final String ADVERTTYPE = "AdvertType";
    private static final String PARAMETER = "Parameter";
    private static final String HOMEDESC = "HomeDescription";
    // --end

    // advert type---
    private static final String CLEAN = "0001";
    /**
     * Together with CLEAN above, these codes are compared with an entry's AdvertType in
     * startActivity to pick the screen a slot opens. SPECIALITEM matches but opens nothing.
     * RELEASESECOND holds the same value as the literal that onClick tests before logging a login
     * event.
     */
    private static final String SECONDGOODS = "0002";
    private static final String CLEANITEM = "0003";
    private static final String SECONDGOODSITEM = "0004";
    private static final String SECONDTYPEITEM = "0005";
    private static final String WEBVIEW = "0006";
    private static final String SPECIALITEM = "0007";
    private static final String JUSTSHOW = "0008";
    private static final String RELEASESECOND = "0009";
    // --end

    // secondlist key
    private static final String PRODUCTID = "ProductID";
    /**
     * Field names of second-hand list entries. DATA is also the array key of the advert response.
     */
    private static final String PRODUCTTITLE = "ProductTitle";
    private static final String PRODUCTPRICE = "ProductPrice";
    private static final String DATA = "data";
    private static final String OLDDEGREE = "OldDegree";
    private static final String PRODUCTSTATEID = "ProductStateID";
    private static final String PRODUCTSTATENAME = "ProductStateName";
    // ---end

    private View FragmentHome, listViewHead, listViewFoot;
    /**
     * Hor1, Hor2 and Mix1 to Mix5 show the entries keyed A002 to A008 in that order, and Ver1 to
     * Ver6 show A009 to A014. The same pairing is repeated in onClick, onNetComplete and
     * setadvertSize, so a slot change must touch all three.
     */
    private ImageView advertHor1, advertHor2, advertMix1, advertMix2, advertMix3, advertMix4, advertMix5, advertVer1, advertVer2, advertVer3, advertVer4, advertVer5, advertVer6;
    private Button loadingmore, topRightBtn;// 门店列表
    /**
     * One controller per request, so the banner and list requests can be in flight together. They
     * are fields created only when null, so they survive a recreated view, and onDestroyView
     * cancels them.
     */
    private NetController mNetControllerBanner;// getbanner
    private NetController mNetControllerList;// getlist
    private HomeViewPagerAdapter adapter;
    private HomeListViewAdapter listAdapter;
    /**
     * Banner entries currently shown, that is, the entries whose ModularType is A001, in response
     * order.
     */
    private List<HomeListHeadBean> bannerList;
    private List<HomeListHeadBean> tmpBannerList;// 临时数据,避免Adapter出现size为0
    /**
     * Scratch reference reused for each advert entry while parsing, so after a parse it holds the
     * last entry read.
     */
    private HomeListHeadBean bean;
    /**
     * Banner entries are stored under their position as a string ("0", "1", …) and all other
     * entries under their ModularType. onClick and setadvertSize work out how many slot entries
     * exist from this map's size.
     */
    private Map<String, HomeListHeadBean> map;
    /**
     * Order matters: index i is advertVer(i+1), which shows key A009 plus i, and setadvertSize
     * hides everything from index n upward when only n vertical entries exist.
     */
    private List<ImageView> advertList = new ArrayList<ImageView>();// 竖向广告图集合
    /**
     * One dot per banner. onPageSelected highlights the dot at position % images.size().
     */
    private List<ImageView> images;// 小点集合
    /**
     * Overwritten with the banner count on every successful advert response, and then used as the
     * number of dots to build.
     */
    private int viewPagerSize = 4;// viewpager的size

    /**
     * The temporary list is filled by onNetResult and only copied into secondList in
     * onNetComplete, so a failed or empty response leaves the shown data in place.
     */
    private List<HomeSecondListBean> secondList;
    private List<HomeSecondListBean> tmpSecondList;

    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    /**
     * True when exactly one banner arrived. In that case the dot row is hidden and the pager is
     * not moved to its far-off start page.
     */
    private boolean isOneImg;

    private PullToRefreshListView homeListView;
    private ViewPager viewPager;
    private RelativeLayout viewPagerReLa, frame;
    private LinearLayout pointGroup, SecondLinear, ThirdLinear;
    private ImageButton hotActionMoreBtn;
    private Gallery mGallery;
    private TextView errhint;
    private ImageView errImg, loading;

    /**
     * 请求是否成功
     */
    private boolean isSucc, isSucc2;
    /**
     * Holds the first ErrorMessage received from either request. Later messages don't replace it
     * while it is non-empty.
     */
    private String errMsg = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Header and footer are inflated without a parent because init attaches them to the
        // ListView. findView must run before init, since init uses the views it looks up.
        FragmentHome = inflater.inflate(R.layout.home_fragment, container, false);
        listViewHead = inflater.inflate(R.layout.home_list_head, null);// 首页列表的头部view
        listViewFoot = inflater.inflate(R.layout.home_list_foot, null);// 首页列表的底部view
        // Null checks keep the existing controllers when the view is recreated for the same
        // fragment instance.
        if (mNetControllerBanner == null)
            mNetControllerBanner = new NetController();
        if (mNetControllerList == null)
            mNetControllerList = new NetController();
        findView();
        init();
        imageLoader = ImageLoader.getInstance();
        // The display options are built only once per fragment instance. Every displayImage call
        // in this class uses them, so all slots share the same placeholder for loading, empty URI
        // and failure.
        if (options == null) {
            options = new DisplayImageOptions.Builder()// 优化UIL
                    .showImageOnLoading(R.drawable.logo_ditu)// 在ImageView加载过程中显示图片（内存缓存中没有缓存的图片时）
                    .showImageForEmptyUri(R.drawable.logo_ditu)// 设置图片Uri为空或是错误的时候显示的图片
                    .showImageOnFail(R.drawable.logo_ditu)// 设置图片加载或解码过程中发生错误显示的图片
                    .cacheInMemory(true)// 设置下载的图片是否缓存在内存中
                    .cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
                    .considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
                    .bitmapConfig(Bitmap.Config.RGB_565)// 设置图片的解码类型
                    .build(); // 构建完成

        }
        return FragmentHome;
    }

    /**
     * 初始化
     */

    protected void findView() {

        // Header widgets are looked up on listViewHead, not FragmentHome, because the header is
        // not yet in the fragment's view tree when this runs.
        viewPager = (ViewPager) listViewHead.findViewById(R.id.home_viewpager);

        homeListView = (PullToRefreshListView) FragmentHome.findViewById(R.id.home_listView);
        frame = (RelativeLayout) FragmentHome.findViewById(R.id.home_fragment_net_err);
        errhint = (TextView) FragmentHome.findViewById(R.id.net_err_textview);
        loading = (ImageView) FragmentHome.findViewById(R.id.net_err_iv);
        errImg = (ImageView) FragmentHome.findViewById(R.id.net_err_imageView);
        topRightBtn = (Button) FragmentHome.findViewById(R.id.topRightBtn);

        advertHor1 = (ImageView) listViewHead.findViewById(R.id.home_list_head_advert_hor1);
        advertHor2 = (ImageView) listViewHead.findViewById(R.id.home_list_head_advert_hor2);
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

        // The footer button is looked up on the footer view for the same reason as the header
        // widgets.
        loadingmore = (Button) listViewFoot.findViewById(R.id.home_list_foot_loadingmore);

        pointGroup = (LinearLayout) listViewHead.findViewById(R.id.home_list_head_pointGroup);
        viewPagerReLa = (RelativeLayout) listViewHead.findViewById(R.id.home_list_head_viewpagerRela);
        SecondLinear = (LinearLayout) listViewHead.findViewById(R.id.home_list_head_secondLinear);
        ThirdLinear = (LinearLayout) listViewHead.findViewById(R.id.home_list_head_thirdLinear);
        hotActionMoreBtn = (ImageButton) listViewHead.findViewById(R.id.home_list_head_hot_action_morebtn);
        mGallery = (Gallery) listViewHead.findViewById(R.id.home_list_head_hot_action_gallery);
    }

    protected void init() {
        // Starts the loading animation shown in the error/loading frame while the first requests
        // run.
        AnimationDrawable animDrawable = ViewUtils.getAnimDrawable();
        loading.setImageDrawable(animDrawable);
        animDrawable.start();
        // These collections are created again on each init, that is, on each onCreateView, so
        // parsed data does not carry over into a new view.
        map = new HashMap<String, HomeListHeadBean>();
        bannerList = new ArrayList<HomeListHeadBean>();
        tmpBannerList = new ArrayList<HomeListHeadBean>();
        images = new ArrayList<ImageView>();
        secondList = new ArrayList<HomeSecondListBean>();
        tmpSecondList = new ArrayList<HomeSecondListBean>();
        // All slots and both buttons share this fragment's onClick, which switches on the view id.
        advertHor1.setOnClickListener(this);
        advertHor2.setOnClickListener(this);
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
        topRightBtn.setOnClickListener(this);
        // Adding in Ver1 to Ver6 order keeps the index pairing that setadvertSize relies on.
        advertList.add(advertVer1);
        advertList.add(advertVer2);
        advertList.add(advertVer3);
        advertList.add(advertVer4);
        advertList.add(advertVer5);
        advertList.add(advertVer6);

        if (MainActivity.INSTANCE != null) {
            // The pager adapter and its scroll speed are set only when MainActivity.INSTANCE is
            // available, because the speed helper needs it as a context.
            viewPager.setAdapter(adapter);
            Util.setViewPagerScrollSpeed(viewPager, MainActivity.INSTANCE, 1000);
        }
        homeListView.setAdapter(listAdapter);
        homeListView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
        homeListView.setOnRefreshListener(this);
        // Passing false for isSelectable keeps the header and footer from acting as selectable
        // list rows, while the click listeners on their child views still fire.
        homeListView.getRefreshableView().addHeaderView(listViewHead, null, false);
        homeListView.getRefreshableView().addFooterView(listViewFoot, null, false);
        // Puts the list into its refreshing state. onRefresh is where both requests are issued.
        homeListView.setRefreshing(true);
        viewPager.setOnPageChangeListener(this);
        // With both flags true, Universal Image Loader pauses image loading while the list is
        // scrolling or flinging.
        homeListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));
        if (MainActivity.INSTANCE != null) {
            // The pager area and the advert blocks are sized from the screen width by Util, and
            // the vertical slots get an extra margin.
            int width = Util.getwidth(MainActivity.INSTANCE);
            Util.setLinearHeight(viewPagerReLa, 500, -1, width, 0, 0, 0, 0);
            Util.setLinearHeight(ThirdLinear, 500, -1, width, 0, 0, 0, 0);
            Util.setLinearHeight(SecondLinear, 350, -1, width, 0, 0, Util.dip2px(MainActivity.INSTANCE, 10.0F), Util.dip2px(MainActivity.INSTANCE, 10.0F));
            Util.setLinearHeight(advertVer1, 230, -1, width, 0, 0, Util.dip2px(MainActivity.INSTANCE, 10.0F), 0);
            Util.setLinearHeight(advertVer2, 230, -1, width, 0, 0, Util.dip2px(MainActivity.INSTANCE, 10.0F), 0);
            Util.setLinearHeight(advertVer3, 230, -1, width, 0, 0, Util.dip2px(MainActivity.INSTANCE, 10.0F), 0);
            Util.setLinearHeight(advertVer4, 230, -1, width, 0, 0, Util.dip2px(MainActivity.INSTANCE, 10.0F), 0);
            Util.setLinearHeight(advertVer5, 230, -1, width, 0, 0, Util.dip2px(MainActivity.INSTANCE, 10.0F), 0);
            Util.setLinearHeight(advertVer6, 230, -1, width, 0, 0, Util.dip2px(MainActivity.INSTANCE, 10.0F), 0);
        }
    }

    /**
     * 点击监听
     */

    @Override
    public void onClick(View v) {
        // Every tap, including the shop-list and load-more buttons, is ignored until the map holds
        // more than six entries, which only happens after an advert response has been parsed.
        if (map.size() > 6) {
            switch (v.getId()) {

                case R.id.topRightBtn:
                    // Opens the web-view screen with a fixed title and store-list page URL. It
                    // does not depend on any parsed advert entry.
                    Intent shopListIntent = new Intent(getActivity(), WebViewClientAct.class);
                    shopListIntent.putExtra("key_title", "门店列表");
                    shopListIntent.putExtra("key_url", "http://shop.example/AppView/OfflineStore.html");
                    startActivity(shopListIntent);
                    break;
                case R.id.home_list_foot_loadingmore:
                    if (MainActivity.INSTANCE != null) {
                        // Logs the click, then opens the full second-hand list with its filter
                        // screen suppressed, using the shared slide transition.
                        MobclickAgent.onEvent(MainActivity.INSTANCE, "Home_ClickAll");
                        Intent intent = new Intent(MainActivity.INSTANCE, SecondHand_ListAct.class).putExtra("isUnShowFilterAct", true);
                        startActivity(intent);
                        MainActivity.INSTANCE.overridePendingTransition(R.anim.activity_start_int_anim, R.anim.activity_start_out_anim);
                    }
                    break;

                case R.id.home_list_head_advert_hor1:
                    if (MainActivity.INSTANCE != null) {
                        MobclickAgent.onEvent(MainActivity.INSTANCE, "Home350350_Left");
                        // Inside this if block, map is a new local HashMap holding the analytics
                        // attribute, and it shadows the field. Outside the block, map is the field
                        // again. A logged-out user tapping a slot of the release type logs a login
                        // event with this slot as its source.
                        if (PreferenceUtils.isLogin(MainActivity.INSTANCE) == false && map.get("A002").getAdvertType().equals("0009")) {
                            HashMap<String, String> map = new HashMap<String, String>();
                            map.put("from", "Home350350_Left");
                            MobclickAgent.onEvent(MainActivity.INSTANCE, "login", map);
                        }
                        // Needs an A002 entry in the field map, because each getter is called on
                        // the looked-up entry. The entry's type, parameter, description and image
                        // URL drive the routing in startActivity.
                        startActivity(map.get("A002").getAdvertType(), MainActivity.INSTANCE, map.get("A002").getParameter(), map.get("A002").getHomeDescription(), map.get("A002").getImageurl());
                    }
                    break;
                case R.id.home_list_head_advert_hor2:
                    if (MainActivity.INSTANCE != null) {
                        // Same pattern as hor1 but with key A003. Here the click event is logged
                        // after the login check rather than before it.
                        if (PreferenceUtils.isLogin(MainActivity.INSTANCE) == false && map.get("A003").getAdvertType().equals("0009")) {
                            HashMap<String, String> map = new HashMap<String, String>();
                            map.put("from", "Home350350_Right");
                            MobclickAgent.onEvent(MainActivity.INSTANCE, "login", map);
                        }
                        MobclickAgent.onEvent(MainActivity.INSTANCE, "Home350350_Right");
                        startActivity(map.get("A003").getAdvertType(), MainActivity.INSTANCE, map.get("A003").getParameter(), map.get("A003").getHomeDescription(), map.get("A003").getImageurl());
                    }
                    break;
                case R.id.home_list_head_advert_mix1:
                    if (MainActivity.INSTANCE != null) {
                        // Mix slots one to five read keys A004 to A008. The mix4 case comes before
                        // mix3 in the switch, which has no effect on dispatch.
                        if (PreferenceUtils.isLogin(MainActivity.INSTANCE) == false && map.get("A004").getAdvertType().equals("0009")) {
                            HashMap<String, String> map = new HashMap<String, String>();
                            map.put("from", "Home5_1");
                            MobclickAgent.onEvent(MainActivity.INSTANCE, "login", map);
                        }
                        MobclickAgent.onEvent(MainActivity.INSTANCE, "Home5_1");
                        startActivity(map.get("A004").getAdvertType(), MainActivity.INSTANCE, map.get("A004").getParameter(), map.get("A004").getHomeDescription(), map.get("A004").getImageurl());
                    }
                    break;
                case R.id.home_list_head_advert_mix2:
                    if (MainActivity.INSTANCE != null) {
                        if (PreferenceUtils.isLogin(MainActivity.INSTANCE) == false && map.get("A005").getAdvertType().equals("0009")) {
                            HashMap<String, String> map = new HashMap<String, String>();
                            map.put("from", "Home5_2");
                            MobclickAgent.onEvent(MainActivity.INSTANCE, "login", map);
                        }
                        MobclickAgent.onEvent(MainActivity.INSTANCE, "Home5_2");
                        startActivity(map.get("A005").getAdvertType(), MainActivity.INSTANCE, map.get("A005").getParameter(), map.get("A005").getHomeDescription(), map.get("A005").getImageurl());
                    }
                    break;
                case R.id.home_list_head_advert_mix4:
                    if (MainActivity.INSTANCE != null) {
                        if (PreferenceUtils.isLogin(MainActivity.INSTANCE) == false && map.get("A007").getAdvertType().equals("0009")) {
                            HashMap<String, String> map = new HashMap<String, String>();
                            map.put("from", "Home5_4");
                            MobclickAgent.onEvent(MainActivity.INSTANCE, "login", map);
                        }
                        MobclickAgent.onEvent(MainActivity.INSTANCE, "Home5_4");
                        startActivity(map.get("A007").getAdvertType(), MainActivity.INSTANCE, map.get("A007").getParameter(), map.get("A007").getHomeDescription(), map.get("A007").getImageurl());
                    }
                    break;
                case R.id.home_list_head_advert_mix3:
                    if (MainActivity.INSTANCE != null) {
                        if (PreferenceUtils.isLogin(MainActivity.INSTANCE) == false && map.get("A006").getAdvertType().equals("0009")) {
                            HashMap<String, String> map = new HashMap<String, String>();
                            map.put("from", "Home5_3");
                            MobclickAgent.onEvent(MainActivity.INSTANCE, "login", map);
                        }
                        MobclickAgent.onEvent(MainActivity.INSTANCE, "Home5_3");
                        startActivity(map.get("A006").getAdvertType(), MainActivity.INSTANCE, map.get("A006").getParameter(), map.get("A006").getHomeDescription(), map.get("A006").getImageurl());
                    }
                    break;
                case R.id.home_list_head_advert_mix5:
                    if (MainActivity.INSTANCE != null) {
                        if (PreferenceUtils.isLogin(MainActivity.INSTANCE) == false && map.get("A008").getAdvertType().equals("0009")) {
                            HashMap<String, String> map = new HashMap<String, String>();
                            map.put("from", "Home5_5");
                            MobclickAgent.onEvent(MainActivity.INSTANCE, "login", map);
                        }
                        MobclickAgent.onEvent(MainActivity.INSTANCE, "Home5_5");
                        startActivity(map.get("A008").getAdvertType(), MainActivity.INSTANCE, map.get("A008").getParameter(), map.get("A008").getHomeDescription(), map.get("A008").getImageurl());
                    }
                    break;
                case R.id.home_list_head_advert_ver1:
                    if (MainActivity.INSTANCE != null) {
                        // Vertical slots one to six read keys A009 to A014. A slot hidden by
                        // setadvertSize cannot be tapped, so its missing key is not looked up.
                        if (PreferenceUtils.isLogin(MainActivity.INSTANCE) == false && map.get("A009").getAdvertType().equals("0009")) {
                            HashMap<String, String> map = new HashMap<String, String>();
                            map.put("from", "Home6_1");
                            MobclickAgent.onEvent(MainActivity.INSTANCE, "login", map);
                        }
                        MobclickAgent.onEvent(MainActivity.INSTANCE, "Home6_1");
                        startActivity(map.get("A009").getAdvertType(), MainActivity.INSTANCE, map.get("A009").getParameter(), map.get("A009").getHomeDescription(), map.get("A009").getImageurl());
                    }
                    break;
                case R.id.home_list_head_advert_ver2:
                    if (MainActivity.INSTANCE != null) {
                        if (PreferenceUtils.isLogin(MainActivity.INSTANCE) == false && map.get("A010").getAdvertType().equals("0009")) {
                            HashMap<String, String> map = new HashMap<String, String>();
                            map.put("from", "Home6_2");
                            MobclickAgent.onEvent(MainActivity.INSTANCE, "login", map);
                        }
                        MobclickAgent.onEvent(MainActivity.INSTANCE, "Home6_2");
                        startActivity(map.get("A010").getAdvertType(), MainActivity.INSTANCE, map.get("A010").getParameter(), map.get("A010").getHomeDescription(), map.get("A010").getImageurl());
                    }
                    break;
                case R.id.home_list_head_advert_ver3:
                    if (MainActivity.INSTANCE != null) {
                        if (PreferenceUtils.isLogin(MainActivity.INSTANCE) == false && map.get("A011").getAdvertType().equals("0009")) {
                            HashMap<String, String> map = new HashMap<String, String>();
                            map.put("from", "Home6_3");
                            MobclickAgent.onEvent(MainActivity.INSTANCE, "login", map);
                        }
                        MobclickAgent.onEvent(MainActivity.INSTANCE, "Home6_3");
                        startActivity(map.get("A011").getAdvertType(), MainActivity.INSTANCE, map.get("A011").getParameter(), map.get("A011").getHomeDescription(), map.get("A011").getImageurl());
                    }
                    break;
                case R.id.home_list_head_advert_ver4:
                    if (MainActivity.INSTANCE != null) {
                        if (PreferenceUtils.isLogin(MainActivity.INSTANCE) == false && map.get("A012").getAdvertType().equals("0009")) {
                            HashMap<String, String> map = new HashMap<String, String>();
                            map.put("from", "Home6_4");
                            MobclickAgent.onEvent(MainActivity.INSTANCE, "login", map);
                        }
                        MobclickAgent.onEvent(MainActivity.INSTANCE, "Home6_4");
                        startActivity(map.get("A012").getAdvertType(), MainActivity.INSTANCE, map.get("A012").getParameter(), map.get("A012").getHomeDescription(), map.get("A012").getImageurl());
                    }
                    break;
                case R.id.home_list_head_advert_ver5:
                    if (MainActivity.INSTANCE != null) {
                        if (PreferenceUtils.isLogin(MainActivity.INSTANCE) == false && map.get("A013").getAdvertType().equals("0009")) {
                            HashMap<String, String> map = new HashMap<String, String>();
                            map.put("from", "Home6_5");
                            MobclickAgent.onEvent(MainActivity.INSTANCE, "login", map);
                        }
                        MobclickAgent.onEvent(MainActivity.INSTANCE, "Home6_5");
                        startActivity(map.get("A013").getAdvertType(), MainActivity.INSTANCE, map.get("A013").getParameter(), map.get("A013").getHomeDescription(), map.get("A013").getImageurl());
                    }
                    break;
                case R.id.home_list_head_advert_ver6:
                    if (MainActivity.INSTANCE != null) {
                        if (PreferenceUtils.isLogin(MainActivity.INSTANCE) == false && map.get("A014").getAdvertType().equals("0009")) {
                            HashMap<String, String> map = new HashMap<String, String>();
                            map.put("from", "Home6_6");
                            MobclickAgent.onEvent(MainActivity.INSTANCE, "login", map);
                        }
                        MobclickAgent.onEvent(MainActivity.INSTANCE, "Home6_6");
                        startActivity(map.get("A014").getAdvertType(), MainActivity.INSTANCE, map.get("A014").getParameter(), map.get("A014").getHomeDescription(), map.get("A014").getImageurl());
                    }
                    break;
            }
        }
    }

    /**
     * viewpager的监听
     */

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    /**
     * Intentionally empty. Only page selection matters, for the dots and the rotation index.
     */
    @Override
    public void onPageScrolled(int position, float arg1, int arg2) {

    }

    /**
     * viewpager底下的小点监听
     */
    private int curPage;// 当前滚动到viewpager的第几页
    /**
     * Rotation period in milliseconds. The same value is also written as the literal 5000 in
     * onNetComplete and restoreHandler, so change all of them together.
     */
    private final int delayedTime = 5000;

    @Override
    public void onPageSelected(int position) {
        // curPage is set to the page after the one selected, so the next handler tick moves
        // forward one page. Example with 3 banners: selecting page 3001 sets curPage to 3002 and
        // highlights dot 3001 % 3 = 1.
        curPage = position;
        curPage++;
        // Wraps the index back to 0 when position + 1 reaches Integer.MAX_VALUE.
        if (curPage >= Integer.MAX_VALUE)
            curPage = 0;
        // When there are no dots the loop body never runs, so the modulo by images.size() is never
        // evaluated with zero.
        for (int i = 0; i < images.size(); i++) {
            if (position % images.size() == i)
                images.get(i).setImageResource(R.drawable.banner_glide_h);
            else
                images.get(i).setImageResource(R.drawable.banner_glide_n);
        }
    }

    /**
     * 自动轮播banner的handler
     */
    public Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Only message 1 is handled. setCurrentItem fires onPageSelected, which moves curPage
            // on again, and then the handler schedules its own next tick. Every caller removes
            // pending message 1 before sending, so that two ticking chains never run at once.
            if (msg.what == 1) {
                if (curPage >= Integer.MAX_VALUE)
                    curPage = 0;
                viewPager.setCurrentItem(curPage);
                handler.sendEmptyMessageDelayed(1, delayedTime);
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * 根据数据设置竖向广告的显示
     *
     * @param size
     */
    private void setadvertSize(int size) {
        // Shows the first size vertical slots from their A009 onward entries and hides the rest.
        // Example: size 4 loads A009 to A012 into Ver1 to Ver4 and hides Ver5 and Ver6. Any size
        // outside 0 to 6 matches no case and changes nothing.
        switch (size) {
            case 0:
                // With no vertical entries, all six vertical slots are hidden.
                for (ImageView AdvertList : advertList) {
                    AdvertList.setVisibility(View.GONE);
                }
                break;
            case 1:
                // Each containsKey check skips a slot whose key is absent, so that slot keeps
                // whatever image it already had.
                if (map.containsKey("A009"))
                    imageLoader.displayImage(map.get("A009").getImageurl(), advertVer1, options);
                for (int i = 1; i < advertList.size(); i++) {
                    advertList.get(i).setVisibility(View.GONE);
                }
                break;
            case 2:
                if (map.containsKey("A009"))
                    imageLoader.displayImage(map.get("A009").getImageurl(), advertVer1, options);
                if (map.containsKey("A010"))
                    imageLoader.displayImage(map.get("A010").getImageurl(), advertVer2, options);
                for (int i = 2; i < advertList.size(); i++) {
                    advertList.get(i).setVisibility(View.GONE);
                }
                break;
            case 3:
                if (map.containsKey("A009"))
                    imageLoader.displayImage(map.get("A009").getImageurl(), advertVer1, options);
                if (map.containsKey("A010"))
                    imageLoader.displayImage(map.get("A010").getImageurl(), advertVer2, options);
                if (map.containsKey("A011"))
                    imageLoader.displayImage(map.get("A011").getImageurl(), advertVer3, options);
                for (int i = 3; i < advertList.size(); i++) {
                    advertList.get(i).setVisibility(View.GONE);
                }
                break;
            case 4:
                if (map.containsKey("A009"))
                    imageLoader.displayImage(map.get("A009").getImageurl(), advertVer1, options);
                if (map.containsKey("A010"))
                    imageLoader.displayImage(map.get("A010").getImageurl(), advertVer2, options);
                if (map.containsKey("A011"))
                    imageLoader.displayImage(map.get("A011").getImageurl(), advertVer3, options);
                if (map.containsKey("A012"))
                    imageLoader.displayImage(map.get("A012").getImageurl(), advertVer4, options);
                for (int i = 4; i < advertList.size(); i++) {
                    advertList.get(i).setVisibility(View.GONE);
                }
                break;
            case 5:
                if (map.containsKey("A009"))
                    imageLoader.displayImage(map.get("A009").getImageurl(), advertVer1, options);
                if (map.containsKey("A010"))
                    imageLoader.displayImage(map.get("A010").getImageurl(), advertVer2, options);
                if (map.containsKey("A011"))
                    imageLoader.displayImage(map.get("A011").getImageurl(), advertVer3, options);
                if (map.containsKey("A012"))
                    imageLoader.displayImage(map.get("A012").getImageurl(), advertVer4, options);
                if (map.containsKey("A013"))
                    imageLoader.displayImage(map.get("A013").getImageurl(), advertVer5, options);
                for (int i = 5; i < advertList.size(); i++) {
                    advertList.get(i).setVisibility(View.GONE);
                }
                break;
            // With six entries, all slots are loaded and none are hidden.
            case 6:
                if (map.containsKey("A009"))
                    imageLoader.displayImage(map.get("A009").getImageurl(), advertVer1, options);
                if (map.containsKey("A010"))
                    imageLoader.displayImage(map.get("A010").getImageurl(), advertVer2, options);
                if (map.containsKey("A011"))
                    imageLoader.displayImage(map.get("A011").getImageurl(), advertVer3, options);
                if (map.containsKey("A012"))
                    imageLoader.displayImage(map.get("A012").getImageurl(), advertVer4, options);
                if (map.containsKey("A013"))
                    imageLoader.displayImage(map.get("A013").getImageurl(), advertVer5, options);
                if (map.containsKey("A014"))
                    imageLoader.displayImage(map.get("A014").getImageurl(), advertVer6, options);
                break;
        }

    }

    /**
     * 展位广告
     */
    private void getHomeAdvert() {
        // Until an advert request succeeds, the list is hidden and the frame shows only the
        // loading animation. Later refreshes leave the list visible.
        if (isSucc == false) {
            homeListView.setVisibility(View.GONE);
            frame.setVisibility(View.VISIBLE);
            errhint.setVisibility(View.GONE);
            loading.setVisibility(View.VISIBLE);
            errImg.setVisibility(View.GONE);
        }
        // The request body is JSON with the single field HomeType. The controller builds it from
        // the parallel key and value arrays.
        String[] keys = mNetControllerBanner.getStrArr("HomeType");
        String[] values = mNetControllerBanner.getStrArr("1");
        try {
            String params = mNetControllerBanner.getJsonStr(keys, values);
            // On a build or encoding exception the request is never sent, and the loading frame
            // stays as set above.
            mNetControllerBanner.requestNet("HomePage/HomeAdvert", params, this, FLAG_ADVERT);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * 二手物品列表
     */
    private void getSecondList() {
        // The request is skipped when MainActivity.INSTANCE is null, because the phone number is
        // read from preferences through it.
        if (MainActivity.INSTANCE != null) {
            String[] keys = mNetControllerList.getStrArr("Phone");
            String[] values = mNetControllerList.getStrArr(PreferenceUtils.getPhone(MainActivity.INSTANCE));
            try {
                String params = mNetControllerList.getJsonStr(keys, values);
                // Any exception while building or sending is printed, and no request goes out.
                mNetControllerList.requestNet("HomePage/HomeProcutSecond", params, this, FLAG_SECONDLIST);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onNetResult(String jsonResult, int flag) {
        // Parses only. The results stay in the temporary lists, the map and the success flags
        // until onNetComplete reads them for the same flag, so that call must come after this one.
        switch (flag) {
            case FLAG_ADVERT:
                try {
                    // The temporary list is cleared first, so if parsing fails, whatever was
                    // parsed before the failure is what onNetComplete sees.
                    if (tmpBannerList != null)
                        tmpBannerList.clear();
                    JSONObject jsonObj = new JSONObject(jsonResult);
                    // org.json getString turns a boolean true into "true", so both a JSON boolean
                    // and a string pass. If Success is missing or not true, isSucc keeps its
                    // previous value.
                    if (jsonObj.has("Success") && "true".equals(jsonObj.getString("Success"))) {
                        isSucc = true;
                        if (jsonObj.has(DATA)) {
                            JSONArray jsonarr = jsonObj.getJSONArray(DATA);
                            // Counts banner entries only, so the banners are keyed "0", "1", … in
                            // response order, whatever their position in the array.
                            int index = 0;
                            for (int i = 0; i < jsonarr.length(); i++) {
                                JSONObject jobj = jsonarr.getJSONObject(i);
                                bean = new HomeListHeadBean();
                                // Entries without ModularType are dropped. All other fields are
                                // copied only when present.
                                if (jobj.has(MODULARTYPE)) {
                                    bean.setModularType(jobj.getString(MODULARTYPE));// modular type
                                    if (jobj.has(IMAGEURL)) {
                                        bean.setImageurl(jobj.getString(IMAGEURL));
                                    }
                                    if (jobj.has(ADVERTTYPE)) {
                                        bean.setAdvertType(jobj.getString(ADVERTTYPE));
                                    }
                                    if (jobj.has(PARAMETER)) {
                                        bean.setParameter(jobj.getString(PARAMETER));
                                    }
                                    if (jobj.has(HOMEDESC)) {
                                        bean.setHomeDescription(jobj.getString(HOMEDESC));
                                    }
                                    // Banner entries go both into the temporary list and into the
                                    // map under their index. Every other entry goes into the map
                                    // under its modular key, so a later entry with the same key
                                    // overwrites an earlier one.
                                    if (jobj.getString(MODULARTYPE).equals("A001")) {
                                        tmpBannerList.add(bean);
                                        map.put(index + "", bean);
                                        index++;
                                    } else {
                                        map.put(bean.getModularType(), bean);
                                    }
                                }
                            }
                        } else {
                            // This else belongs to the data check: a response whose Success is
                            // true but which has no data array counts as a failure.
                            isSucc = false;
                            if (jsonObj.has("ErrorMessage")) {
                                if (errMsg.equals(""))
                                    errMsg = jsonObj.getString("ErrorMessage");
                            }
                        }
                    }
                } catch (JSONException e) {
                    // A malformed response is printed. isSucc may already be true at this point if
                    // the failure came after the Success check.
                    e.printStackTrace();
                }
                break;

            case FLAG_SECONDLIST:// 二手物品列表
                try {
                    // Same clear-then-fill scheme as the advert branch.
                    if (tmpSecondList != null) {
                        tmpSecondList.clear();
                    }
                    JSONObject jsonobj = new JSONObject(jsonResult);
                    // Here a missing or non-true Success sets isSucc2 to false, unlike the advert
                    // branch.
                    if (jsonobj.has("Success") && "true".equals(jsonobj.getString("Success"))) {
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
                                    bean.setProductTitle(jobj.getString(PRODUCTTITLE));
                                }
                                if (jobj.has(PRODUCTPRICE)) {

                                    bean.setProductPrice(jobj.getString(PRODUCTPRICE));
                                }
                                if (jobj.has(THUMBNAIL)) {
                                    bean.setThumbnail(jobj.getString(THUMBNAIL));
                                }
                                if (jobj.has(OLDDEGREE)) {
                                    bean.setOldDegree(jobj.getString(OLDDEGREE));
                                }
                                if (jobj.has(PRODUCTSTATEID)) {
                                    bean.setProductStateID(jobj.getString(PRODUCTSTATEID));
                                }
                                if (jobj.has(PRODUCTSTATENAME)) {
                                    bean.setProductStateName(jobj.getString(PRODUCTSTATENAME));
                                }
                                // Each array element becomes one bean, even when none of the
                                // product keys are present.
                                tmpSecondList.add(bean);
                            }
                        }
                    } else {
                        // On failure the first error message is kept if errMsg is still empty.
                        isSucc2 = false;
                        if (jsonobj.has("ErrorMessage")) {
                            if (errMsg.equals(""))
                                errMsg = jsonobj.getString("ErrorMessage");
                        }
                    }
                } catch (JSONException e) {
                    // 解析失败时忽略
                }
                break;
        }
    }

    @Override
    public void onNetComplete(int flag) {
        // Moves the parsed data into the views. Each branch runs only when the matching success
        // flag is set, so a failed advert request leaves the banners and slots unchanged.
        switch (flag) {
            case FLAG_ADVERT:
                if (isSucc) {
                    if (bannerList != null) {
                        // The shown list is cleared only when new banners arrived. An empty result
                        // adds nothing, so the previous banners stay.
                        if (tmpBannerList != null && tmpBannerList.size() > 0) {
                            bannerList.clear();
                        }
                    }
                    bannerList.addAll(tmpBannerList);
                    if (bannerList.size() == 1) {
                        isOneImg = true;
                    } else {
                        isOneImg = false;
                    }
                    if (!isOneImg) {
                        // The pager starts far from page 0, at a multiple of the banner count so
                        // that dot 0 lines up. Example: 4 banners give curPage 4000, and 4000 % 4
                        // = 0. If the pager then moves, onPageSelected sets curPage to 4001. With
                        // zero banners the product is 0.
                        if (curPage == 0) {
                            curPage = bannerList.size() * 1000;
                            viewPager.setCurrentItem(curPage);
                        }
                        pointGroup.setVisibility(View.VISIBLE);
                    } else {
                        pointGroup.setVisibility(View.GONE);
                    }
                    viewPagerSize = bannerList.size();
                    // Dots are rebuilt only when the count changed; the old dots are removed from
                    // images and pointGroup first.
                    if (images == null || images.size() != viewPagerSize) {
                        pointGroup.removeAllViews();
                        images.clear();
                        // Dots are created only when MainActivity.INSTANCE is available to
                        // construct them, and the first dot starts highlighted to match the start
                        // page chosen above.
                        for (int i = 0; i < viewPagerSize; i++) {
                            if (MainActivity.INSTANCE != null) {
                                ImageView imageView = new ImageView(MainActivity.INSTANCE);
                                if (i == 0)
                                    imageView.setImageResource(R.drawable.banner_glide_h);
                                else
                                    imageView.setImageResource(R.drawable.banner_glide_n);
                                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                // The margins are raw pixels, not density-scaled.
                                lp.setMargins(5, 5, 5, 5);
                                imageView.setLayoutParams(lp);
                                pointGroup.addView(imageView);
                                images.add(imageView);
                            }
                        }
                    }
                    // The map holds bannerList.size() banner keys, so this requires at least seven
                    // other entries, one for each fixed slot from A002 to A008, before any slot is
                    // filled.
                    if (map != null && map.size() > (bannerList.size() + 6)) {
                        // Each fixed slot keeps the last loaded URL as a tag under its own id. The
                        // image is reloaded only when the URL changes or was never set.
                        // getImageurl must be non-null because equals is called on it.
                        if (advertHor1.getTag(R.id.home_imageview_tag1) == null || !map.get("A002").getImageurl().equals(advertHor1.getTag(R.id.home_imageview_tag1))) {
                            imageLoader.displayImage(map.get("A002").getImageurl(), advertHor1, options);
                            advertHor1.setTag(R.id.home_imageview_tag1, map.get("A002").getImageurl());
                        }
                        if (advertHor2.getTag(R.id.home_imageview_tag2) == null || !map.get("A003").getImageurl().equals(advertHor2.getTag(R.id.home_imageview_tag2))) {
                            imageLoader.displayImage(map.get("A003").getImageurl(), advertHor2, options);
                            advertHor2.setTag(R.id.home_imageview_tag2, map.get("A003").getImageurl());
                        }
                        if (advertMix1.getTag(R.id.home_imageview_tag3) == null || !map.get("A004").getImageurl().equals(advertMix1.getTag(R.id.home_imageview_tag3))) {
                            imageLoader.displayImage(map.get("A004").getImageurl(), advertMix1, options);
                            advertMix1.setTag(R.id.home_imageview_tag3, map.get("A004").getImageurl());

                        }
                        if (advertMix2.getTag(R.id.home_imageview_tag4) == null || !map.get("A005").getImageurl().equals(advertMix2.getTag(R.id.home_imageview_tag4))) {
                            imageLoader.displayImage(map.get("A005").getImageurl(), advertMix2, options);
                            advertMix2.setTag(R.id.home_imageview_tag4, map.get("A005").getImageurl());
                        }
                        if (advertMix3.getTag(R.id.home_imageview_tag5) == null || !map.get("A006").getImageurl().equals(advertMix3.getTag(R.id.home_imageview_tag5))) {
                            imageLoader.displayImage(map.get("A006").getImageurl(), advertMix3, options);
                            advertMix3.setTag(R.id.home_imageview_tag5, map.get("A006").getImageurl());
                        }
                        if (advertMix4.getTag(R.id.home_imageview_tag6) == null || !map.get("A007").getImageurl().equals(advertMix4.getTag(R.id.home_imageview_tag6))) {
                            imageLoader.displayImage(map.get("A007").getImageurl(), advertMix4, options);
                            advertMix4.setTag(R.id.home_imageview_tag6, map.get("A007").getImageurl());
                        }
                        if (advertMix5.getTag(R.id.home_imageview_tag7) == null || !map.get("A008").getImageurl().equals(advertMix5.getTag(R.id.home_imageview_tag7))) {
                            imageLoader.displayImage(map.get("A008").getImageurl(), advertMix5, options);
                            advertMix5.setTag(R.id.home_imageview_tag7, map.get("A008").getImageurl());
                        }
                        // What remains after removing the seven fixed entries and the banner
                        // entries is the vertical entry count. Example: 3 banners, 7 fixed and 4
                        // vertical give 14 entries, and 14 - 7 - 3 = 4.
                        setadvertSize(map.size() - 7 - bannerList.size());
                    }
                }
                break;
            case FLAG_SECONDLIST:
                if (isSucc2) {
                    // The pull-to-refresh indicator is stopped only here, on success. The failure
                    // branch swaps the list for the error frame instead.
                    homeListView.onRefreshComplete();
                    if (secondList != null) {
                        // Same keep-on-empty rule as the banner list.
                        if (tmpSecondList != null && tmpSecondList.size() > 0) {
                            secondList.clear();
                        }
                    }
                    secondList.addAll(tmpSecondList);
                    homeListView.setVisibility(View.VISIBLE);
                    frame.setVisibility(View.GONE);
                    // Rotation is restarted only after the list request succeeds, and only when
                    // the pager adapter has pages. The old message is removed first, so there is a
                    // single chain.
                    handler.removeMessages(1);
                    if (adapter != null && adapter.getCount() > 0) {
                        handler.sendEmptyMessageDelayed(1, 5000);
                    }
                } else {
                    // The error frame replaces the list, with the hint and error image in place of
                    // the loading animation.
                    homeListView.setVisibility(View.GONE);
                    frame.setVisibility(View.VISIBLE);
                    errhint.setVisibility(View.VISIBLE);
                    loading.setVisibility(View.GONE);
                    errImg.setVisibility(View.VISIBLE);
                    // Tapping the error frame shows the loading animation again and resends both
                    // requests directly, without going through onRefresh.
                    frame.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            errhint.setVisibility(View.GONE);
                            errImg.setVisibility(View.GONE);
                            loading.setVisibility(View.VISIBLE);
                            getHomeAdvert();
                            getSecondList();
                        }
                    });
                }
                break;
        }
    }

    /**
     * 点击事件
     *
     * @param AdvertType
     * @param context
     * @param Parameter
     * @param HomeDescription
     * @param Imageurl
     */
    private void startActivity(String AdvertType, Context context, String Parameter, String HomeDescription, String Imageurl) {
        // Routes a slot's advert type to a screen. AdvertType must be non-null because equals is
        // called on it, and context must be an Activity because of the transition casts. Unknown
        // types open nothing. Inside, startActivity(Intent) is the fragment's own method, not this
        // overload.
        Intent intent;

        if (AdvertType.equals(CLEAN)) {
            // The two detail screens open only when Parameter is non-null, and each logs its own
            // analytics counter first.
            if (Parameter != null) {
                MobclickAgent.onEvent(context, "maintain_total_count");
                intent = new Intent(context, WareDetailActivity.class);
                intent.putExtra("parameters", Parameter);
                startActivity(intent);
                ((Activity) context).overridePendingTransition(R.anim.activity_start_int_anim, R.anim.activity_start_out_anim);
            }
        } else if (AdvertType.equals(SECONDGOODS)) {
            if (Parameter != null) {
                MobclickAgent.onEvent(context, "secondhand_ware_detail_total_count");
                // The detail screen gets the parameter plus from = 0. The web, brand-list and
                // web-view screens below also receive from = 0.
                intent = new Intent(context, SecondHandWareDetailAct.class).putExtra("parameters", Parameter).putExtra("from", 0);
                startActivity(intent);
                ((Activity) context).overridePendingTransition(R.anim.activity_start_int_anim, R.anim.activity_start_out_anim);
            }
        } else if (AdvertType.equals(CLEANITEM)) {
            // List types pass Parameter through even when it is null.
            Intent intent1 = new Intent(context, WareListAct.class);
            intent1.putExtra("parameters", Parameter);
            startActivity(intent1);
            ((Activity) context).overridePendingTransition(R.anim.activity_start_int_anim, R.anim.activity_start_out_anim);
        } else if (AdvertType.equals(SECONDGOODSITEM)) {
            // SECONDGOODSITEM and SECONDTYPEITEM open the same brand list with identical extras,
            // so the screen cannot tell which type was tapped.
            Intent intent1 = new Intent(context, SecondBrandListAct2.class);
            intent1.putExtra("parameters", Parameter);
            intent1.putExtra("from", 0);
            intent1.putExtra("HomeDescription", HomeDescription);
            startActivity(intent1);
            ((Activity) context).overridePendingTransition(R.anim.activity_start_int_anim, R.anim.activity_start_out_anim);
        } else if (AdvertType.equals(SECONDTYPEITEM)) {
            Intent intent1 = new Intent(context, SecondBrandListAct2.class);
            intent1.putExtra("parameters", Parameter);
            intent1.putExtra("from", 0);
            intent1.putExtra("HomeDescription", HomeDescription);
            startActivity(intent1);
            ((Activity) context).overridePendingTransition(R.anim.activity_start_int_anim, R.anim.activity_start_out_anim);
        } else if (AdvertType.equals(WEBVIEW)) {
            // For the web type, Parameter is the page URL and HomeDescription becomes the title.
            Intent intent1 = new Intent(context, WebViewAct.class);
            intent1.putExtra("key_title", HomeDescription);
            intent1.putExtra("key_url", Parameter);
            intent1.putExtra("from", 0);
            startActivity(intent1);
            ((Activity) context).overridePendingTransition(R.anim.activity_start_int_anim, R.anim.activity_start_out_anim);
        } else if (AdvertType.equals(SPECIALITEM)) {

        } else if (AdvertType.equals(JUSTSHOW)) {
            // Shows the slot's own image full screen, as a one-item list with the title hidden.
            Intent intent1 = new Intent(context, ScanNetPicAct.class);
            intent1.putExtra("showTitle", false);
            ArrayList<String> list = new ArrayList<String>();
            list.add(Imageurl);
            intent1.putStringArrayListExtra("KEY_IMGLIST", list);
            startActivity(intent1);
            ((Activity) context).overridePendingTransition(R.anim.activity_start_int_anim, R.anim.activity_start_out_anim);

        } else if (AdvertType.equals(RELEASESECOND)) {
            // Logged-out users are sent to login instead of the release screen, with a different
            // open animation.
            if (PreferenceUtils.isLogin(context)) {
                Intent intent1 = new Intent(context, ReleaseSecondHandAct.class);
                startActivity(intent1);
                ((Activity) context).overridePendingTransition(R.anim.activity_start_int_anim, R.anim.activity_start_out_anim);
            } else {
                Intent intent1 = new Intent(context, LoginActivity.class);
                startActivity(intent1);
                ((Activity) context).overridePendingTransition(R.anim.activity_open_in_anim, android.R.anim.fade_out);
            }
        }
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        // Stops banner rotation for the duration of the refresh. It is restarted in onNetComplete
        // once the list request succeeds.
        handler.removeMessages(1);
        getHomeAdvert();
        getSecondList();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts page tracking, paired with onPageEnd in onPause, and restarts rotation if banners
        // are loaded.
        MobclickAgent.onPageStart("主页");
        restoreHandler();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("主页");
        // Stops banner rotation while the fragment is not in the foreground.
        handler.removeMessages(1);
    }

    /**
     * 是handler 可以启动
     */
    private void restoreHandler() {
        // Rotation is restarted only when the pager has pages. Removing first ensures that calling
        // this again does not start a second chain.
        if (adapter != null && adapter.getCount() > 0) {
            handler.removeMessages(1);
            handler.sendEmptyMessageDelayed(1, 5000);
        }
    }

    @Override
    public void onDestroyView() {
        // The controllers outlive the view, because onCreateView reuses them, so pending requests
        // are cancelled here along with the view they would update.
        super.onDestroyView();
        if (mNetControllerBanner != null)
            mNetControllerBanner.cancelTask();
        if (mNetControllerList != null)
            mNetControllerList.cancelTask();
    }

}
