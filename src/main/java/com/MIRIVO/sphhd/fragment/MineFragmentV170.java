/*
 * Builds the profile tab: a pull-to-refresh page showing the user's name, avatar and supplier
 * badge, six fixed menu rows that open order, release, gloves, coupon, income and favourite
 * screens, and extra rows built from pipe-separated preference strings. Order-count bubbles are
 * first drawn from counts stored in preferences. After a request to "order/mine", onNetResult
 * writes the new counts back to preferences and onNetComplete redraws the bubbles, with the isSuc
 * flag carrying success between the two calls. A broadcast receiver registered in onCreate and
 * unregistered in onDestroy reacts to avatar, login and logout actions. onResume and
 * onHiddenChanged redraw the login area and tell an optional IOnClickListener when the user is
 * logged in.
 */
package com.MIRIVO.sphhd.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.MIRIVO.sphhd.EditProfileAct;
import com.MIRIVO.sphhd.LoginActivity;
import com.MIRIVO.sphhd.MineSetAct;
import com.MIRIVO.sphhd.MyCouponAct;
import com.MIRIVO.sphhd.MyFavorAct;
import com.MIRIVO.sphhd.MyGlovesAct;
import com.MIRIVO.sphhd.MyReleaseAct;
import com.MIRIVO.sphhd.MyearmAct;
import com.MIRIVO.sphhd.OrderListAct;
import com.MIRIVO.sphhd.R;
import com.MIRIVO.sphhd.bean.BaseParamBean;
import com.MIRIVO.sphhd.bean.MineInfoBean;
import com.MIRIVO.sphhd.listener.IOnClickListener;
import com.MIRIVO.sphhd.listener.OnNetResultListenerV170;
import com.MIRIVO.sphhd.net.NetControllerV171;
import com.MIRIVO.sphhd.util.AdsUtil;
import com.MIRIVO.sphhd.util.CommonUtils;
import com.MIRIVO.sphhd.util.PreferenceUtils;
import com.MIRIVO.sphhd.util.Util;
import com.MIRIVO.sphhd.util.UtilClick;
import com.MIRIVO.sphhd.widget.CircleImageView;
import com.MIRIVO.sphhd.widget.MineFragmentItem;
import com.MIRIVO.sphhd.widget.pulltorefresh.PullToRefreshBase;
import com.MIRIVO.sphhd.widget.pulltorefresh.PullToRefreshScrollView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

/**
 * Acts as its own click handler, pull-to-refresh listener and network callback, so each request it
 * starts reports back to onNetResult and onNetComplete on this same instance.
 */
public class MineFragmentV170 extends Fragment implements View.OnClickListener, PullToRefreshBase.OnRefreshListener<ScrollView>, OnNetResultListenerV170 {

	/**
	 * Inflated in onCreateView; findView reads every widget from it, so it must be set before
	 * findView runs.
	 */
	private View rootView;
	
	private LinearLayout fatherLayout;
	private MineFragmentItem secondOrderItem, myReleaseItem, glovesItem, myCouponItem, myEarmItem, myLikeItem;
	private ImageView authImg;
	private ImageButton setBtn;
	private CircleImageView headImgIv;
	private TextView loginBtn;
	private RelativeLayout topBgLayout;
	private LinearLayout editProfileLayout;
	private RelativeLayout orderWaitPayLayout, orderWaitSendLayout, orderWaitReceiveLayout, orderFinishedLayout;
	/**
	 * Badges for unpaid, unsent and unreceived orders; finished orders have no badge. A badge is
	 * hidden with text "0" when its count is zero or below.
	 */
	private TextView orderWaitPayBubbleTv, orderWaitSendBubbleTv, orderWaitReceiveBubbleTv;
	private PullToRefreshScrollView refreshScrollView;

	/**
	 * Created once in registHeadReceiver; the null check there stops a second registration.
	 */
	private HeadReceiver headReceiver;
	/**
	 * Optional; called with a null view and "login" whenever the page is redrawn for a logged-in
	 * user.
	 */
	private IOnClickListener mOnClickListener;
	
	/**
	 * Kept across view recreation, because init only creates it when it is still null.
	 */
	private NetControllerV171 mNetController;
	
	/**
	 * Set in onNetResult when the reply carries order counts, then read and cleared in
	 * onNetComplete, so badges are redrawn only after a reply that held counts.
	 */
	private boolean isSuc = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered at creation rather than with the view, so broadcasts keep arriving until
		// onDestroy unregisters the receiver.
		registHeadReceiver();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.mine_fragment_v170, container, false);
		// findView must run before init, which uses every widget it looks up.
		findView();
		init();
		return rootView;
	}

	/**
	 * Writes nothing into outState; the view is rebuilt by onCreateView and init instead.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
	}
	
	/**
	 * find View from rootView
	 */
	private void findView(){
		// Each cast must match the widget type declared in mine_fragment_v170, or a
		// ClassCastException is thrown at runtime.
		refreshScrollView = (PullToRefreshScrollView)rootView.findViewById(R.id.mine_fragment_v170_refreshScrollView);
		fatherLayout = (LinearLayout)rootView.findViewById(R.id.mine_fragment_v170_fatherLayout);
		secondOrderItem = (MineFragmentItem)rootView.findViewById(R.id.mine_fragment_v170_secondOrderItem);
		myReleaseItem = (MineFragmentItem)rootView.findViewById(R.id.mine_fragment_v170_releaseOrderItem);
		glovesItem = (MineFragmentItem)rootView.findViewById(R.id.mine_fragment_v170_glovesOrderItem);
		myCouponItem = (MineFragmentItem)rootView.findViewById(R.id.mine_fragment_v170_couponOrderItem);
		myEarmItem = (MineFragmentItem)rootView.findViewById(R.id.mine_fragment_v170_earmOrderItem);
		myLikeItem = (MineFragmentItem)rootView.findViewById(R.id.mine_fragment_v170_likeOrderItem);
		authImg = (ImageView)rootView.findViewById(R.id.mine_fragment_v170_auth_img);
		setBtn = (ImageButton)rootView.findViewById(R.id.mine_fragment_v170_set);
		headImgIv = (CircleImageView)rootView.findViewById(R.id.mine_fragment_v170_photo);
		loginBtn = (TextView)rootView.findViewById(R.id.mine_fragment_v170_loginBtn);
		topBgLayout = (RelativeLayout)rootView.findViewById(R.id.mine_fragment_v170_topBgLayout);
		editProfileLayout = (LinearLayout)rootView.findViewById(R.id.mine_fragment_v170_editProfileLayout);
		orderWaitPayLayout = (RelativeLayout)rootView.findViewById(R.id.mine_fragment_v170_secondOrderItemPointwaitPayLayout);
		orderWaitSendLayout = (RelativeLayout)rootView.findViewById(R.id.mine_fragment_v170_secondOrderItemPointwaitSendLayout);
		orderWaitReceiveLayout = (RelativeLayout)rootView.findViewById(R.id.mine_fragment_v170_secondOrderItemPointwaitReceiveLayout);
		orderFinishedLayout = (RelativeLayout)rootView.findViewById(R.id.mine_fragment_v170_secondOrderItemPointFinishedLayout);
		orderWaitPayBubbleTv = (TextView)rootView.findViewById(R.id.mine_fragment_v170_secondOrderItemPointwaitPayLayout_pointTv);
		orderWaitSendBubbleTv = (TextView)rootView.findViewById(R.id.mine_fragment_v170_secondOrderItemPointwaitSendLayout_pointTv);
		orderWaitReceiveBubbleTv = (TextView)rootView.findViewById(R.id.mine_fragment_v170_secondOrderItemPointwaitReceiveLayout_pointTv);
	}
	
	/**
	 * Wires listeners, labels the six fixed rows, restores badges from stored counts, appends
	 * preference-driven rows, draws the login area and, if logged in, requests fresh counts. A new
	 * layout is inflated before each call, so the appended rows are not duplicated when the view
	 * is rebuilt.
	 */
	private void init(){
		refreshScrollView.setOnRefreshListener(this);
		// Lets the page scroll while a request is in flight.
		refreshScrollView.setScrollingWhileRefreshingEnabled(true);
		
		if (mNetController == null) {
			mNetController = new NetControllerV171();
		}
		
		secondOrderItem.setItemName("我的订单");
		myReleaseItem.setItemName("我的发布");
		glovesItem.setItemName("已预约白手套寄售");
		myCouponItem.setItemName("我的优惠券");
		myEarmItem.setItemName("我的收入");
		myLikeItem.setItemName("我的喜欢");
		
		secondOrderItem.setleftImg(R.drawable.mine_icon_second);
		myReleaseItem.setleftImg(R.drawable.mine_icon_relaese);
		glovesItem.setleftImg(R.drawable.mine_icon_gloves);
		myCouponItem.setleftImg(R.drawable.mine_icon_coupon);
		myEarmItem.setleftImg(R.drawable.mine_icon_eram);
		myLikeItem.setleftImg(R.drawable.mine_icon_like);
		
		// The order row gets the long divider; the income and favourite rows lose their bottom
		// lines.
		secondOrderItem.setLongBottomLineVisibility(View.VISIBLE);
		myEarmItem.setBottomLineVisibility(View.GONE);
		myLikeItem.setBottomLineVisibility(View.GONE);
		
		secondOrderItem.setOnClickListener(this);
		myReleaseItem.setOnClickListener(this);
		glovesItem.setOnClickListener(this);
		myCouponItem.setOnClickListener(this);
		myEarmItem.setOnClickListener(this);
		myLikeItem.setOnClickListener(this);
		
		setBtn.setOnClickListener(this);
		headImgIv.setOnClickListener(this);
		topBgLayout.setOnClickListener(this);
		editProfileLayout.setOnClickListener(this);
		
		headImgIv.setOnClickListener(this);
		orderWaitPayLayout.setOnClickListener(this);
		orderWaitSendLayout.setOnClickListener(this);
		orderWaitReceiveLayout.setOnClickListener(this);
		orderFinishedLayout.setOnClickListener(this);
		
		// Badges start from counts cached by the last successful request, so they show before the
		// network answers: a stored 3 shows "3", while 0 or a negative count hides the bubble.
		if (PreferenceUtils.getWaitPayCount(getActivity()) <= 0) {
			orderWaitPayBubbleTv.setText("0");
			orderWaitPayBubbleTv.setVisibility(View.GONE);
		}else {
			orderWaitPayBubbleTv.setText(PreferenceUtils.getWaitPayCount(getActivity())+"");
			orderWaitPayBubbleTv.setVisibility(View.VISIBLE);
		}
		if (PreferenceUtils.getWaitSendCount(getActivity()) <= 0) {
			orderWaitSendBubbleTv.setText("0");
			orderWaitSendBubbleTv.setVisibility(View.GONE);
		}else {
			orderWaitSendBubbleTv.setText(PreferenceUtils.getWaitSendCount(getActivity())+"");
			orderWaitSendBubbleTv.setVisibility(View.VISIBLE);
		}
		if (PreferenceUtils.getWaitReceiveCount(getActivity()) <= 0) {
			orderWaitReceiveBubbleTv.setText("0");
			orderWaitReceiveBubbleTv.setVisibility(View.GONE);
		}else {
			orderWaitReceiveBubbleTv.setText(PreferenceUtils.getWaitReceiveCount(getActivity())+"");
			orderWaitReceiveBubbleTv.setVisibility(View.VISIBLE);
		}
		
		
		////////////////////////////////////////////////////////////////
		// add dynamic ads menu
		///////////////////////////////////////////////////////////////
		String itemPicUrl = PreferenceUtils.getProfilePicUrl(getActivity());
		String itemLinkUrl = PreferenceUtils.getProfileLinkUrl(getActivity());
		String itemTitle = PreferenceUtils.getProfileTitle(getActivity());
		// Each preference value is a pipe-separated list. Entry i of titles, links and pictures
		// together make one extra row, and the number of rows follows the shortest list. For example,
		// lists "A|B" give two rows. An empty string still splits into one empty element, so the
		// length checks pass and one row is added.
		String[] itemPicUrls = itemPicUrl.split("\\|", -1);
		String[] itemLinkUrls = itemLinkUrl.split("\\|", -1);
		// Titles are split without the -1 limit, so trailing empty titles are dropped: "A|B|"
		// gives two titles while links "x|y|" give three entries, and len becomes 2.
		String[] itemTitles = itemTitle.split("\\|");
		if (itemTitles != null && itemTitles.length > 0 && itemLinkUrls != null && itemLinkUrls.length > 0 
				&& itemPicUrls != null && itemPicUrls.length > 0) {
			// Example: three titles, two links and three pictures give len 2, so the third title
			// and the third picture are ignored.
			int len = Math.min(itemTitles.length, Math.min(itemLinkUrls.length, itemPicUrls.length));
			for (int i = 0; i < len; i++) {
				// Final so that the anonymous click listener below can capture this row's link.
				final String itemToAct;
				String itemName = itemTitles[i];
				itemToAct = itemLinkUrls[i];
				String itemIcon = itemPicUrls[i];
				
				MineFragmentItem tmpItem = new MineFragmentItem(getActivity());
				tmpItem.setItemName(itemName);
				// setLeftImg takes the picture string, unlike setleftImg, which the fixed rows
				// call with a drawable id.
				tmpItem.setLeftImg(itemIcon);
				// set onclick listener
				tmpItem.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// An empty link makes the row do nothing on click; otherwise
						// AdsUtil.go2NextAct builds the Intent from the parsed link and this
						// fragment starts it.
						if (!Util.isEmpty(itemToAct)) {
							startActivity(AdsUtil.go2NextAct(getActivity(), Uri.parse(itemToAct)));
						}
					}
				});
				// Rows are 44dp tall, converted to pixels for the current screen density.
				LinearLayout.LayoutParams tmpLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, CommonUtils.dp2px(getActivity(), 44));
				// if is the first item, add margin to top
				if (i == 0) {
					// The 10dp gap separates the first dynamic row from the fixed rows above it.
					tmpLp.topMargin = CommonUtils.dp2px(getActivity(), 10);
				}
				// the last item gets the long bottom line
				if (i != len-1) {
					// Every row before the last gets the short divider.
					tmpItem.setBottomLineVisibility(View.VISIBLE);
				}else {
					tmpItem.setLongBottomLineVisibility(View.VISIBLE);
				}
				// Rows are appended after the children already in fatherLayout, in list order.
				fatherLayout.addView(tmpItem, tmpLp);
			}
		}
		
		
		// Logged out: the prompt text replaces the nickname and the edit area becomes INVISIBLE,
		// which keeps its space but stops it from receiving clicks.
		if (!PreferenceUtils.isLogin(getActivity())) {
			loginBtn.setText("点击登录");
			handleHeadImgIv();
			editProfileLayout.setVisibility(View.INVISIBLE);
		}else {
			loginBtn.setText(PreferenceUtils.getNickName(getActivity()));
			handleHeadImgIv();
			editProfileLayout.setVisibility(View.VISIBLE);
		}

		// request net
		if (PreferenceUtils.isLogin(getActivity())) {
			// Counts are fetched here only for a logged-in user; onRefresh has no such check.
			// Results come back to onNetResult and onNetComplete on this fragment.
			mNetController.requestNet(false, "order/mine", null, null, 
					MineFragmentV170.this, false, false, 0, null);
		}
	}

	/**
	 * Each row either opens its screen or, for a logged-out user, logs a "login" analytics event
	 * with a "from" key naming the row and opens LoginActivity. Fast repeated taps are dropped by
	 * UtilClick before any of this.
	 */
	@Override
	public void onClick(View v) {
		// 防快速连续点击
		if(UtilClick.isFastClick()){
			return;
		}
		switch (v.getId()) {
		case R.id.mine_fragment_v170_set:
			startActivity(new Intent(getActivity(), MineSetAct.class));
			getActivity().overridePendingTransition(R.anim.activity_start_int_anim, R.anim.activity_start_out_anim);
			break;
		// Avatar and header act only when logged out; a logged-in user tapping them gets no
		// response.
		case R.id.mine_fragment_v170_photo:
		case R.id.mine_fragment_v170_topBgLayout:
			if (!PreferenceUtils.isLogin(getActivity())) {
				MobclickAgent.onEvent(getActivity(), "mine_login");
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("from", "mine_login");
				MobclickAgent.onEvent(getActivity(), "login", map);
				
				Intent loginIntent = new Intent(getActivity(), LoginActivity.class);
				startActivity(loginIntent);
				getActivity().overridePendingTransition(R.anim.activity_open_in_anim, android.R.anim.fade_out);
			}
			break;
		case R.id.mine_fragment_v170_editProfileLayout:
			Intent editProfileIntent = new Intent(getActivity(), EditProfileAct.class);
			// Passes the nickname as currently displayed. The layout is visible, and so clickable,
			// only when logged in, so this text comes from the stored nickname set by init,
			// onResume or onHiddenChanged.
			editProfileIntent.putExtra("nick", loginBtn.getText().toString());
			startActivity(editProfileIntent);
			getActivity().overridePendingTransition(R.anim.activity_start_int_anim, R.anim.activity_start_out_anim);
			break;

		case R.id.mine_fragment_v170_secondOrderItem:
			MobclickAgent.onEvent(getActivity(), "secondhand_order");
			if (PreferenceUtils.isLogin(getActivity())) {
				// orderState picks the list to open: 0 here for all orders, then 1 to 4 from the
				// unpaid, unsent, unreceived and finished shortcuts below.
				startActivity(new Intent(getActivity(), OrderListAct.class).putExtra("orderState", 0));
				getActivity().overridePendingTransition(R.anim.activity_start_int_anim, R.anim.activity_start_out_anim);
			}else {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("from", "secondhand_order");
				MobclickAgent.onEvent(getActivity(), "login", map);
				
				startActivity(new Intent(getActivity(), LoginActivity.class));
				getActivity().overridePendingTransition(R.anim.activity_open_in_anim, android.R.anim.fade_out);
			}
			break;
		case R.id.mine_fragment_v170_secondOrderItemPointwaitPayLayout:
			MobclickAgent.onEvent(getActivity(), "secondhand_order");
			if (PreferenceUtils.isLogin(getActivity())) {
				startActivity(new Intent(getActivity(), OrderListAct.class).putExtra("orderState", 1));
				getActivity().overridePendingTransition(R.anim.activity_start_int_anim, R.anim.activity_start_out_anim);
			}else {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("from", "secondhand_order");
				MobclickAgent.onEvent(getActivity(), "login", map);
				
				startActivity(new Intent(getActivity(), LoginActivity.class));
				getActivity().overridePendingTransition(R.anim.activity_open_in_anim, android.R.anim.fade_out);
			}
			break;
		case R.id.mine_fragment_v170_secondOrderItemPointwaitSendLayout:
			MobclickAgent.onEvent(getActivity(), "secondhand_order");
			if (PreferenceUtils.isLogin(getActivity())) {
				startActivity(new Intent(getActivity(), OrderListAct.class).putExtra("orderState", 2));
				getActivity().overridePendingTransition(R.anim.activity_start_int_anim, R.anim.activity_start_out_anim);
			}else {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("from", "secondhand_order");
				MobclickAgent.onEvent(getActivity(), "login", map);
				
				startActivity(new Intent(getActivity(), LoginActivity.class));
				getActivity().overridePendingTransition(R.anim.activity_open_in_anim, android.R.anim.fade_out);
			}
			break;
		case R.id.mine_fragment_v170_secondOrderItemPointwaitReceiveLayout:
			MobclickAgent.onEvent(getActivity(), "secondhand_order");
			if (PreferenceUtils.isLogin(getActivity())) {
				startActivity(new Intent(getActivity(), OrderListAct.class).putExtra("orderState", 3));
				getActivity().overridePendingTransition(R.anim.activity_start_int_anim, R.anim.activity_start_out_anim);
			}else {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("from", "secondhand_order");
				MobclickAgent.onEvent(getActivity(), "login", map);
				
				startActivity(new Intent(getActivity(), LoginActivity.class));
				getActivity().overridePendingTransition(R.anim.activity_open_in_anim, android.R.anim.fade_out);
			}
			break;
		case R.id.mine_fragment_v170_secondOrderItemPointFinishedLayout:
			MobclickAgent.onEvent(getActivity(), "secondhand_order");
			if (PreferenceUtils.isLogin(getActivity())) {
				startActivity(new Intent(getActivity(), OrderListAct.class).putExtra("orderState", 4));
				getActivity().overridePendingTransition(R.anim.activity_start_int_anim, R.anim.activity_start_out_anim);
			}else {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("from", "secondhand_order");
				MobclickAgent.onEvent(getActivity(), "login", map);
				
				startActivity(new Intent(getActivity(), LoginActivity.class));
				getActivity().overridePendingTransition(R.anim.activity_open_in_anim, android.R.anim.fade_out);
			}
			break;
		case R.id.mine_fragment_v170_releaseOrderItem:
			MobclickAgent.onEvent(getActivity(), "my_release");
			if (PreferenceUtils.isLogin(getActivity())) {
				startActivity(new Intent(getActivity(), MyReleaseAct.class));
				getActivity().overridePendingTransition(R.anim.activity_start_int_anim, R.anim.activity_start_out_anim);
			}else {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("from", "my_release");
				MobclickAgent.onEvent(getActivity(), "login", map);
				
				startActivity(new Intent(getActivity(), LoginActivity.class));
				getActivity().overridePendingTransition(R.anim.activity_open_in_anim, android.R.anim.fade_out);
			}
			break;
		case R.id.mine_fragment_v170_glovesOrderItem:
			// Unlike the other rows, the analytics event is sent only when logged in, and the
			// logged-out path records no "login" event.
			if (PreferenceUtils.isLogin(getActivity())) {
				MobclickAgent.onEvent(getActivity(), "Mine_WhiteGloves");
				Intent gloveIntent = new Intent(getActivity(), MyGlovesAct.class);
				startActivity(gloveIntent);
				getActivity().overridePendingTransition(R.anim.activity_start_int_anim, R.anim.activity_start_out_anim);
			}else {
				Intent loginIntent = new Intent(getActivity(), LoginActivity.class);
				startActivity(loginIntent);
				getActivity().overridePendingTransition(R.anim.activity_open_in_anim, android.R.anim.fade_out);
			}
			break;
		case R.id.mine_fragment_v170_couponOrderItem:
			MobclickAgent.onEvent(getActivity(), "my_coupon");
			if (PreferenceUtils.isLogin(getActivity())) {
				// A "from" value of 0 is passed on; MyCouponAct decides what it means.
				startActivity(new Intent(getActivity(), MyCouponAct.class).putExtra("from", 0));
				getActivity().overridePendingTransition(R.anim.activity_start_int_anim, R.anim.activity_start_out_anim);
			}else {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("from", "my_coupon");
				MobclickAgent.onEvent(getActivity(), "login", map);
				
				startActivity(new Intent(getActivity(), LoginActivity.class));
				getActivity().overridePendingTransition(R.anim.activity_open_in_anim, android.R.anim.fade_out);
			}
			break;
		case R.id.mine_fragment_v170_earmOrderItem:
			MobclickAgent.onEvent(getActivity(), "my_earm");
			if (PreferenceUtils.isLogin(getActivity())) {
				startActivity(new Intent(getActivity(), MyearmAct.class));
				getActivity().overridePendingTransition(R.anim.activity_start_int_anim, R.anim.activity_start_out_anim);
			}else {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("from", "my_earm");
				MobclickAgent.onEvent(getActivity(), "login", map);
				
				startActivity(new Intent(getActivity(), LoginActivity.class));
				getActivity().overridePendingTransition(R.anim.activity_open_in_anim, android.R.anim.fade_out);
			}
			break;
		case R.id.mine_fragment_v170_likeOrderItem:
			MobclickAgent.onEvent(getActivity(), "my_favor");
			if (PreferenceUtils.isLogin(getActivity())) {
				startActivity(new Intent(getActivity(), MyFavorAct.class));
				getActivity().overridePendingTransition(R.anim.activity_start_int_anim, R.anim.activity_start_out_anim);
			}else {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("from", "my_favor");
				MobclickAgent.onEvent(getActivity(), "login", map);
				
				startActivity(new Intent(getActivity(), LoginActivity.class));
				getActivity().overridePendingTransition(R.anim.activity_open_in_anim, android.R.anim.fade_out);
			}
			break;

		default:
			break;
		}
	}
	
	/**
	 * Stores the listener notified by onResume and onHiddenChanged; passing null stops the
	 * notifications.
	 */
	public void setIOnclickListener(IOnClickListener mOnClickListener){
		this.mOnClickListener = mOnClickListener;
	}
	
	/**
	 * Uses the view tag as a record of what the avatar currently shows, so the image is reloaded
	 * only when the stored URL changes. With a URL the tag holds that URL; without one it holds
	 * "unlogin" and the default icon is shown. The choice follows whether a head URL is stored,
	 * not the login flag.
	 */
	public void handleHeadImgIv(){
		String tag = (String)headImgIv.getTag();
		// 已登录
		if (!(PreferenceUtils.getHeadImgUrl(getActivity()) == null || PreferenceUtils.getHeadImgUrl(getActivity()).equals(""))) {
			if (tag == null || tag.equals("") || !tag.equals(PreferenceUtils.getHeadImgUrl(getActivity()))) {
				headImgIv.setTag(PreferenceUtils.getHeadImgUrl(getActivity()));
				// The tag is set before the asynchronous load starts, so a second call for the
				// same URL is skipped.
				ImageLoader.getInstance().displayImage(PreferenceUtils.getHeadImgUrl(getActivity()), headImgIv);
			}
		}else {
			// 未登录
			if (tag == null || tag.equals("") || !tag.equals("unlogin")) {
				headImgIv.setTag("unlogin");
				headImgIv.setImageResource(R.drawable.default_profile_icon);
			}
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregisters while getActivity() still returns the activity, balancing the registration
		// made in onCreate.
		unRegistHeadReceiver();
	}
	
	private void registHeadReceiver(){
		if (headReceiver == null) {
			headReceiver = new HeadReceiver();
			// Listens for three app actions; HeadReceiver branches on the action string, so a new
			// action must be added both here and there.
			IntentFilter filter = new IntentFilter("com.MIRIVO.sphhd.action_update_head");
			filter.addAction("com.MIRIVO.sphhd.action_login");
			filter.addAction("com.MIRIVO.sphhd.action_logout");
			getActivity().registerReceiver(headReceiver, filter);
		}
	}
	
	private void unRegistHeadReceiver(){
		if (headReceiver != null) {
			getActivity().unregisterReceiver(headReceiver);
		}
	}
	
	/**
	 * 刷新登录状态显示
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Called when a show or hide transaction toggles this fragment, so the login area is
		// redrawn on both, and the listener is told each time the user is logged in.
		if (!PreferenceUtils.isLogin(getActivity())) {
			loginBtn.setText("点击登录");
			handleHeadImgIv();
			editProfileLayout.setVisibility(View.INVISIBLE);
		}else {
			loginBtn.setText(PreferenceUtils.getNickName(getActivity()));
			handleHeadImgIv();
			editProfileLayout.setVisibility(View.VISIBLE);
			// notify listener
			if (mOnClickListener != null) {
				mOnClickListener.onClick(null, "login");
			}
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// set auth image
		if (PreferenceUtils.getSupplierStateID(getActivity()) == 1) {
			authImg.setVisibility(View.VISIBLE);
		}else {
			authImg.setVisibility(View.GONE);
		}
		// Same redraw as onHiddenChanged, so returning from LoginActivity or EditProfileAct
		// reloads the name, avatar and edit area from preferences.
		if (!PreferenceUtils.isLogin(getActivity())) {
			loginBtn.setText("点击登录");
			handleHeadImgIv();
			editProfileLayout.setVisibility(View.INVISIBLE);
		}else {
			loginBtn.setText(PreferenceUtils.getNickName(getActivity()));
			handleHeadImgIv();
			editProfileLayout.setVisibility(View.VISIBLE);
			// notify listener
			if (mOnClickListener != null) {
				mOnClickListener.onClick(null, "login");
			}
		}
	}
	
	/**
	 * Runs on a pull gesture and sends the same request as init, without checking the login state.
	 */
	@Override
	public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
		// request net
		mNetController.requestNet(false, "order/mine", null, null, 
				MineFragmentV170.this, false, false, 0, null);
	}
	
	/**
	 * Inner class, so it can reach the fragment's views and handleHeadImgIv directly.
	 */
	class HeadReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				if (intent.getAction().equals("com.MIRIVO.sphhd.action_update_head")) {
					// handle head
					handleHeadImgIv();
				}else if (intent.getAction().equals("com.MIRIVO.sphhd.action_login")) {
					// Puts the pull-to-refresh view into its refreshing state after a login;
					// onNetComplete calls onRefreshComplete to end it.
					refreshScrollView.setRefreshing(true);
				}else if (intent.getAction().equals("com.MIRIVO.sphhd.action_logout")) {
					// On logout only the badges are cleared; the counts stored in preferences are
					// not changed here.
					orderWaitPayBubbleTv.setText("0");
					orderWaitPayBubbleTv.setVisibility(View.GONE);
					orderWaitSendBubbleTv.setText("0");
					orderWaitSendBubbleTv.setVisibility(View.GONE);
					orderWaitReceiveBubbleTv.setText("0");
					orderWaitReceiveBubbleTv.setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * This page does not use cached results.
	 */
	@Override
	public void onLoadCache(Object obj) {

	}

	@Override
	public void onNetResult(BaseParamBean baseBean, int flag) {
		// Only code 0 is treated as success; any other code leaves isSuc false, so onNetComplete
		// keeps the current badges.
		if (baseBean.getCode() == 0) {
			MineInfoBean miBean = NetControllerV171.parseJsonToObj(baseBean.getData(), MineInfoBean.class);
			if (miBean != null) {
				if (miBean.getOrderCount() != null) {
					// Set only when order counts are present, so a reply without them does not
					// redraw the badges.
					isSuc = true;
					PreferenceUtils.setWaitPayCount(getActivity(), miBean.getOrderCount().getWaitPayOrderCount());
					PreferenceUtils.setWaitSendCount(getActivity(), miBean.getOrderCount().getWaitSendOutOrderCount());
					PreferenceUtils.setWaitReceiveCount(getActivity(), miBean.getOrderCount().getWaitReceiveOrderCount());
				}
			}
		}
	}

	@Override
	public void onNetComplete(boolean isNeedSaveCache, int flag) {
		// Stops the refresh indicator whether or not the request succeeded.
		refreshScrollView.onRefreshComplete();
		// Reads the counts back from preferences, which onNetResult has just written, so a reply
		// of 2 unpaid orders shows "2" on that badge. This relies on onNetResult running before
		// onNetComplete for the same request.
		if (isSuc) {
			// 待付款
			if (PreferenceUtils.getWaitPayCount(getActivity()) <= 0) {
				orderWaitPayBubbleTv.setText("0");
				orderWaitPayBubbleTv.setVisibility(View.GONE);
			}else {
				orderWaitPayBubbleTv.setText(PreferenceUtils.getWaitPayCount(getActivity())+"");
				orderWaitPayBubbleTv.setVisibility(View.VISIBLE);
			}
			// 待发货
			if (PreferenceUtils.getWaitSendCount(getActivity()) <= 0) {
				orderWaitSendBubbleTv.setText("0");
				orderWaitSendBubbleTv.setVisibility(View.GONE);
			}else {
				orderWaitSendBubbleTv.setText(PreferenceUtils.getWaitSendCount(getActivity())+"");
				orderWaitSendBubbleTv.setVisibility(View.VISIBLE);
			}
			// 待收货
			if (PreferenceUtils.getWaitReceiveCount(getActivity()) <= 0) {
				orderWaitReceiveBubbleTv.setText("0");
				orderWaitReceiveBubbleTv.setVisibility(View.GONE);
			}else {
				orderWaitReceiveBubbleTv.setText(PreferenceUtils.getWaitReceiveCount(getActivity())+"");
				orderWaitReceiveBubbleTv.setVisibility(View.VISIBLE);
			}
		}
		// Reset so that a later failed request does not redraw with the old counts.
		isSuc = false;
	}
}
