/*
 * Builds the account tab of the main screen. It shows the user's avatar, nickname or login prompt
 * and the app version, and routes each menu row to its screen. onCreateView inflates the layout,
 * findView caches the widgets and init wires clicks and paints the first login state. onResume and
 * onHiddenChanged repaint that state from PreferenceUtils. Most account rows send a logged-out
 * user to LoginActivity first. A broadcast receiver, registered in onCreate and removed in
 * onDestroy, refreshes the avatar. A Handler drives a download-progress notification whose state
 * lives in the notificationManager and notification fields.
 */
package com.MIRIVO.sphhd.fragment;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.MIRIVO.sphhd.EditProfileAct;
import com.MIRIVO.sphhd.LoginActivity;
import com.MIRIVO.sphhd.MainActivity;
import com.MIRIVO.sphhd.MyCouponAct;
import com.MIRIVO.sphhd.MyFavorAct;
import com.MIRIVO.sphhd.MyGlovesAct;
import com.MIRIVO.sphhd.MyReleaseAct;
import com.MIRIVO.sphhd.MyearmAct;
import com.MIRIVO.sphhd.OrderListAct;
import com.MIRIVO.sphhd.R;
import com.MIRIVO.sphhd.SphApplication;
import com.MIRIVO.sphhd.WebViewClientAct;
import com.MIRIVO.sphhd.hx.activity.ChatActivity;
import com.MIRIVO.sphhd.hx.controller.HXSDKHelper;
import com.MIRIVO.sphhd.listener.IOnClickListener;
import com.MIRIVO.sphhd.util.PreferenceUtils;
import com.MIRIVO.sphhd.widget.CircleImageView;
import com.MIRIVO.sphhd.widget.SPHDialog;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class MineFragment extends Fragment implements OnClickListener {
	// 顶部布局栏
	private RelativeLayout topBgLayout;
	// 登录文本
	private TextView loginBtn;
	// 我的订单布局
	private LinearLayout orderService, orderIden, orderSecond, myPush;
	// 我的二手服务...布局
	private LinearLayout myCoupon, myLike, myMembers, aboutUs, usersFeedback, servicePhone;
	// 登出按钮
	private Button logout;
	// 设置按钮
	private ImageView setBtn;
	/**
	 * Row item11 opens the group web page and row item12 opens the return policy page; both work
	 * without login.
	 */
	private LinearLayout serviceQq, returnAgreement;
	// 个人头像
	private CircleImageView headImgIv;
	// 更新显示标记
	private ImageView updateImg;
	// 当前版本名称显示
	private TextView VersionName;
	// 当前版本名称
	private String curVerName;
	// 收藏项跳转
	private LinearLayout favorItem;
	// 编辑个人信息
	private LinearLayout editProfileLayout;
	//白手套
	private LinearLayout gloveItem;
	/**
	 * Root view from onCreateView; findView reads every widget from it, so it must be set first.
	 */
	private View view;
	// 客服电话弹窗、退出登录确认弹窗
	private SPHDialog dialog, exitDialog;
	/**
	 * Stays null until registHeadReceiver runs; the null check there stops a second registration.
	 */
	private HeadReceiver headReceiver;
	// 更新进度条
	private NotificationManager notificationManager = null;
	private Notification notification;
	/**
	 * The start, progress and end messages all use this one id, so each update replaces the same
	 * notification and the end message cancels it.
	 */
	private static final int NOTIFY_ID = 0;
	// 回调
	private IOnClickListener mOnClickListener;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registers in onCreate, when the fragment is already attached, so getActivity() returns
		// the host; onDestroy unregisters it.
		registHeadReceiver();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.mine_fragment, container, false);
		// findView must run before init, because init sets listeners on the widgets it caches.
		findView();
		init();
		return view;
	}

	/**
	 * Caches every clickable row and display widget from the inflated view; each lookup expects
	 * its id in mine_fragment, or the later setOnClickListener call fails on null.
	 */
	public void findView() {
		topBgLayout = (RelativeLayout) view.findViewById(R.id.mine_fragment_topBgLayout);
		loginBtn = (TextView) view.findViewById(R.id.mine_fragment_loginBtn);

		orderService = (LinearLayout) view.findViewById(R.id.mine_fragment_item1);
		orderIden = (LinearLayout) view.findViewById(R.id.mine_fragment_item2);
		orderSecond = (LinearLayout) view.findViewById(R.id.mine_fragment_item3);
		myPush = (LinearLayout) view.findViewById(R.id.mine_fragment_item4);
		myCoupon = (LinearLayout) view.findViewById(R.id.mine_fragment_item5);
		myLike = (LinearLayout) view.findViewById(R.id.mine_fragment_item6);
		myMembers = (LinearLayout) view.findViewById(R.id.mine_fragment_item7);
		aboutUs = (LinearLayout) view.findViewById(R.id.mine_fragment_item8);
		usersFeedback = (LinearLayout) view.findViewById(R.id.mine_fragment_item9);
		servicePhone = (LinearLayout) view.findViewById(R.id.mine_fragment_item10);

		logout = (Button) view.findViewById(R.id.mine_fragment_logout);
		setBtn = (ImageView) view.findViewById(R.id.mine_fragment_set);
		headImgIv = (CircleImageView) view.findViewById(R.id.mine_fragment_photo);
		updateImg = (ImageView) view.findViewById(R.id.mine_fragment_update);
		VersionName = (TextView) view.findViewById(R.id.mine_fragment_version_name);

		serviceQq = (LinearLayout) view.findViewById(R.id.mine_fragment_item11);
		returnAgreement = (LinearLayout) view.findViewById(R.id.mine_fragment_item12);

		favorItem = (LinearLayout) view.findViewById(R.id.mine_fragment_favorItem);
		editProfileLayout = (LinearLayout) view.findViewById(R.id.mine_fragment_editProfileLayout);

		gloveItem = (LinearLayout) view.findViewById(R.id.mine_fragment_item13);
	}

	/**
	 * Sends every clickable widget to this fragment's onClick, then shows the version and the
	 * current login state.
	 */
	public void init() {
		topBgLayout.setOnClickListener(this);

		orderService.setOnClickListener(this);
		orderIden.setOnClickListener(this);
		orderSecond.setOnClickListener(this);
		myPush.setOnClickListener(this);
		myCoupon.setOnClickListener(this);
		myLike.setOnClickListener(this);
		myMembers.setOnClickListener(this);
		aboutUs.setOnClickListener(this);
		usersFeedback.setOnClickListener(this);
		servicePhone.setOnClickListener(this);

		logout.setOnClickListener(this);
		setBtn.setOnClickListener(this);
		serviceQq.setOnClickListener(this);
		returnAgreement.setOnClickListener(this);

		favorItem.setOnClickListener(this);
		gloveItem.setOnClickListener(this);
		editProfileLayout.setOnClickListener(this);

		// 获取当前版本号
		PackageManager manager = SphApplication.getInstance().getPackageManager();
		PackageInfo info = null;
		try {
			info = manager.getPackageInfo(SphApplication.getInstance().getPackageName(), 0);
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		// If the package lookup threw, info stays null and the label falls back to "1.0";
		// otherwise the installed versionName, for example "2.3", is shown as "版本信息V2.3".
		curVerName = info == null ? "1.0" : info.versionName;
		VersionName.setText("版本信息V" + curVerName);

		// Logged out: the logout button is removed, the header reads "点击登录" and the edit-profile
		// row stays invisible but keeps its space; logged in: the saved nickname is shown instead.
		if (!PreferenceUtils.isLogin(getActivity())) {
			logout.setVisibility(View.GONE);
			loginBtn.setText("点击登录");
			handleHeadImgIv();
			editProfileLayout.setVisibility(View.INVISIBLE);
		} else {
			logout.setVisibility(View.VISIBLE);
			loginBtn.setText(PreferenceUtils.getNickName(getActivity()));
			handleHeadImgIv();
			editProfileLayout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		// Every click is ignored while MainActivity.INSTANCE is null, because almost every branch
		// uses it to start screens or set transition animations.
		if (MainActivity.INSTANCE != null) {
			switch (v.getId()) {
				case R.id.mine_fragment_topBgLayout:// 登录
					// Tapping the header only acts when logged out; a logged-in user's tap is
					// ignored here, and editing goes through the edit-profile row.
					if (!PreferenceUtils.isLogin(getActivity())) {
						MobclickAgent.onEvent(getActivity(), "mine_login");
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("from", "mine_login");
						MobclickAgent.onEvent(getActivity(), "login", map);
						intent = new Intent(getActivity(), LoginActivity.class);
						startActivity(intent);
						MainActivity.INSTANCE.overridePendingTransition(R.anim.activity_open_in_anim,
								android.R.anim.fade_out);
					}
					break;
				case R.id.mine_fragment_editProfileLayout:
					intent = new Intent(getActivity(), EditProfileAct.class);
					// Passes the nickname as currently displayed, which init, onResume or
					// onHiddenChanged last set from preferences.
					intent.putExtra("nick", loginBtn.getText().toString());
					startActivity(intent);
					MainActivity.INSTANCE.overridePendingTransition(R.anim.activity_start_int_anim,
							R.anim.activity_start_out_anim);
					break;
				case R.id.mine_fragment_item2:// 二手订单
					MobclickAgent.onEvent(getActivity(), "secondhand_order");
					// Same pattern as most account rows: log the row's event, and if logged out
					// also log a "login" event tagged with this row and open LoginActivity with
					// the open-in/fade-out animation; otherwise open the target screen with the
					// start animations.
					if (!PreferenceUtils.isLogin(MainActivity.INSTANCE)) {
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("from", "secondhand_order");
						MobclickAgent.onEvent(getActivity(), "login", map);
						intent = new Intent(MainActivity.INSTANCE, LoginActivity.class);
						startActivity(intent);
						MainActivity.INSTANCE.overridePendingTransition(R.anim.activity_open_in_anim,
								android.R.anim.fade_out);
					} else {
						// Ordertype 0 picks the second-hand list; the repair-order row below opens
						// the same screen with 1.
						intent = new Intent(MainActivity.INSTANCE, OrderListAct.class).putExtra("Ordertype", 0);
						startActivity(intent);
						MainActivity.INSTANCE.overridePendingTransition(R.anim.activity_start_int_anim,
								R.anim.activity_start_out_anim);
					}
					break;
				case R.id.mine_fragment_item1:// 维修订单
					MobclickAgent.onEvent(getActivity(), "maintain_order");
					if (!PreferenceUtils.isLogin(MainActivity.INSTANCE)) {
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("from", "maintain_order");
						MobclickAgent.onEvent(getActivity(), "login", map);
						intent = new Intent(MainActivity.INSTANCE, LoginActivity.class);
						startActivity(intent);
						MainActivity.INSTANCE.overridePendingTransition(R.anim.activity_open_in_anim,
								android.R.anim.fade_out);
					} else {
						intent = new Intent(MainActivity.INSTANCE, OrderListAct.class).putExtra("Ordertype", 1);
						startActivity(intent);
						MainActivity.INSTANCE.overridePendingTransition(R.anim.activity_start_int_anim,
								R.anim.activity_start_out_anim);
					}
					break;
				case R.id.mine_fragment_item3:// 我的发布
					MobclickAgent.onEvent(getActivity(), "my_release");
					if (!PreferenceUtils.isLogin(MainActivity.INSTANCE)) {
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("from", "my_release");
						MobclickAgent.onEvent(getActivity(), "login", map);
						intent = new Intent(MainActivity.INSTANCE, LoginActivity.class);
						startActivity(intent);
						MainActivity.INSTANCE.overridePendingTransition(R.anim.activity_open_in_anim,
								android.R.anim.fade_out);
					} else {
						intent = new Intent(MainActivity.INSTANCE, MyReleaseAct.class);
						startActivity(intent);
						MainActivity.INSTANCE.overridePendingTransition(R.anim.activity_start_int_anim,
								R.anim.activity_start_out_anim);
					}
					break;
				case R.id.mine_fragment_item13: // 白手套
					// Unlike the other rows, a logged-out tap records no analytics and returns at
					// once, skipping the rest of onClick.
					if (!PreferenceUtils.isLogin(getActivity())) {
						intent = new Intent(MainActivity.INSTANCE, LoginActivity.class);
						startActivity(intent);
						MainActivity.INSTANCE.overridePendingTransition(R.anim.activity_open_in_anim,
								android.R.anim.fade_out);
						return;
					}
					MobclickAgent.onEvent(getActivity(), "Mine_WhiteGloves");
					intent = new Intent(MainActivity.INSTANCE, MyGlovesAct.class);
					startActivity(intent);
					MainActivity.INSTANCE.overridePendingTransition(R.anim.activity_start_int_anim,
							R.anim.activity_start_out_anim);
					break;
				case R.id.mine_fragment_item4:// 优惠券
					MobclickAgent.onEvent(getActivity(), "my_coupon");
					if (!PreferenceUtils.isLogin(MainActivity.INSTANCE)) {
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("from", "my_coupon");
						MobclickAgent.onEvent(getActivity(), "login", map);
						intent = new Intent(MainActivity.INSTANCE, LoginActivity.class);
						startActivity(intent);
						MainActivity.INSTANCE.overridePendingTransition(R.anim.activity_open_in_anim,
								android.R.anim.fade_out);
					} else {
						// Extra "from" is 0 for launches from this tab.
						intent = new Intent(MainActivity.INSTANCE, MyCouponAct.class).putExtra("from", 0);
						startActivity(intent);
						MainActivity.INSTANCE.overridePendingTransition(R.anim.activity_start_int_anim,
								R.anim.activity_start_out_anim);
					}
					break;
				case R.id.mine_fragment_item5:// 我的赚米
					MobclickAgent.onEvent(getActivity(), "my_earm");
					if (!PreferenceUtils.isLogin(MainActivity.INSTANCE)) {
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("from", "my_earm");
						MobclickAgent.onEvent(getActivity(), "login", map);
						intent = new Intent(MainActivity.INSTANCE, LoginActivity.class);
						startActivity(intent);
						MainActivity.INSTANCE.overridePendingTransition(R.anim.activity_open_in_anim,
								android.R.anim.fade_out);
					} else {
						intent = new Intent(MainActivity.INSTANCE, MyearmAct.class);
						startActivity(intent);
						MainActivity.INSTANCE.overridePendingTransition(R.anim.activity_start_int_anim,
								R.anim.activity_start_out_anim);
					}
					break;
				case R.id.mine_fragment_favorItem:// 我的收藏
					MobclickAgent.onEvent(getActivity(), "my_favor");
					if (!PreferenceUtils.isLogin(MainActivity.INSTANCE)) {
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("from", "my_favor");
						MobclickAgent.onEvent(getActivity(), "login", map);
						intent = new Intent(MainActivity.INSTANCE, LoginActivity.class);
						startActivity(intent);
						MainActivity.INSTANCE.overridePendingTransition(R.anim.activity_open_in_anim,
								android.R.anim.fade_out);
					} else {
						intent = new Intent(MainActivity.INSTANCE, MyFavorAct.class);
						startActivity(intent);
						MainActivity.INSTANCE.overridePendingTransition(R.anim.activity_start_int_anim,
								R.anim.activity_start_out_anim);
					}
					break;
				case R.id.mine_fragment_item6:// 关于我们
					MobclickAgent.onEvent(getActivity(), "about_us");
					// The about page needs no login and is shown in the shared web-view screen;
					// key_title sets the title and key_url the page to load.
					intent = new Intent(getActivity(), WebViewClientAct.class);
					intent.putExtra("key_title", "关于我们");
					intent.putExtra("key_url", "http://shop.example/YHPage/About.html");
					startActivity(intent);
					getActivity().overridePendingTransition(R.anim.activity_start_int_anim,
							R.anim.activity_start_out_anim);
					break;
				case R.id.mine_fragment_item7:// 在线客服
					MobclickAgent.onEvent(getActivity(), "service_online");
					// Online chat needs login; the chat screen gets the hotline number as its
					// userId extra.
					if (!PreferenceUtils.isLogin(getActivity())) {
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("from", "service_online");
						MobclickAgent.onEvent(getActivity(), "login", map);
						intent = new Intent(MainActivity.INSTANCE, LoginActivity.class);
						startActivity(intent);
						MainActivity.INSTANCE.overridePendingTransition(R.anim.activity_open_in_anim,
								android.R.anim.fade_out);
					} else {
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("from", "MineFragment");
						MobclickAgent.onEvent(getActivity(), "chat_online", map);
						intent = new Intent(getActivity(), ChatActivity.class);
						intent.putExtra("userId", "400-000-0000");
						startActivity(intent);
						MainActivity.INSTANCE.overridePendingTransition(R.anim.activity_start_int_anim,
								R.anim.activity_start_out_anim);
					}
					break;
				case R.id.mine_fragment_item8:// 服务热线
					// The left button only hides the dialog; the right one logs the event, hides
					// it and starts an ACTION_CALL intent that dials directly, which needs the
					// call permission on the device.
					dialog = new SPHDialog(MainActivity.INSTANCE, new OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.hide();
						}
					}, new OnClickListener() {
						@Override
						public void onClick(View v) {
							MobclickAgent.onEvent(getActivity(), "call_hot_line");
							Intent intent2 = new Intent(Intent.ACTION_CALL,
									Uri.parse("tel:" + "400-000-0000"));
							dialog.hide();
							startActivity(intent2);
							MainActivity.INSTANCE.overridePendingTransition(R.anim.activity_start_int_anim,
									R.anim.activity_start_out_anim);
						}
					});
					// Message, button count and both labels are set after construction and before
					// show.
					dialog.setMessage("拨打官方客服电话400-000-0000");
					dialog.setBtnCount(2);
					dialog.setleftBtnText("取消");
					dialog.setrightBtnText("拨打");
					dialog.show();
					break;
				case R.id.mine_fragment_item11:// QQ群
					MobclickAgent.onEvent(getActivity(), "mine_companyQQ");
					intent = new Intent(MainActivity.INSTANCE, WebViewClientAct.class);
					intent.putExtra("key_title", "官方QQ群");
					intent.putExtra("key_url", "http://shop.example/YHPage/Group.html");
					startActivity(intent);
					MainActivity.INSTANCE.overridePendingTransition(R.anim.activity_start_int_anim,
							R.anim.activity_start_out_anim);
					break;
				case R.id.mine_fragment_item12:// 退换货政策
					intent = new Intent(MainActivity.INSTANCE, WebViewClientAct.class);
					intent.putExtra("key_title", "退换货政策");
					intent.putExtra("key_url", "http://shop.example/YHPage/RefundPolicy.html");
					startActivity(intent);
					MainActivity.INSTANCE.overridePendingTransition(R.anim.activity_start_int_anim,
							R.anim.activity_start_out_anim);
					break;
				case R.id.mine_fragment_logout:// 退出登录
					MobclickAgent.onEvent(getActivity(), "logout");
					// Logout runs only after confirmation in this dialog; the left button just
					// hides it.
					exitDialog = new SPHDialog(MainActivity.INSTANCE, new OnClickListener() {
						@Override
						public void onClick(View v) {
							exitDialog.hide();
						}
					}, new OnClickListener() {
						@Override
						public void onClick(View v) {
							exitDialog.hide();
							// 发送退出广播
							Intent intent2 = new Intent("com.MIRIVO.sphhd.action_logout");
							getActivity().sendBroadcast(intent2);
							// 清除本地和缓存中个人数据
							PreferenceUtils.clearUserData(getActivity());
							PreferenceUtils.clearOrderData(getActivity());
							SphApplication.getInstance().logout(null);
							// The view is reset after the preferences are cleared, so
							// handleHeadImgIv reads the cleared avatar setting.
							logout.setVisibility(View.GONE);
							loginBtn.setText("点击登录");
							handleHeadImgIv();
							editProfileLayout.setVisibility(View.INVISIBLE);
							// Clears pending chat notifications for the user who just logged out.
							HXSDKHelper.getInstance().getNotifier().reset();//移除推送消息

							if(mOnClickListener != null) {
								mOnClickListener.onClick(null, "logout");
							}
						}
					});
					exitDialog.setMessage("是否确定退出登录");
					exitDialog.setBtnCount(2);
					exitDialog.setleftBtnText("取消");
					exitDialog.setrightBtnText("确认退出");
					exitDialog.show();
					break;
				default:
					break;
			}
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Runs whenever a fragment transaction shows or hides this tab, with hidden either way,
		// and repaints the login state; the "login" callback fires on each such change while
		// logged in.
		if (!PreferenceUtils.isLogin(getActivity())) {
			logout.setVisibility(View.GONE);
			loginBtn.setText("点击登录");
			handleHeadImgIv();
			editProfileLayout.setVisibility(View.INVISIBLE);
		} else {
			logout.setVisibility(View.VISIBLE);
			loginBtn.setText(PreferenceUtils.getNickName(getActivity()));
			handleHeadImgIv();
			editProfileLayout.setVisibility(View.VISIBLE);

			if(mOnClickListener != null) {
				mOnClickListener.onClick(null, "login");
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with onPageEnd in onPause so the analytics library times this page.
		MobclickAgent.onPageStart("我的页面");

		// Only ever shows the update marker here; nothing in this fragment hides it again once
		// shown.
		if (PreferenceUtils.isNeedToUpdate(getActivity())) {
			updateImg.setVisibility(View.VISIBLE);
		}
		// Repaints on return from other screens, such as login or profile editing, so the header
		// matches the stored session; unlike onHiddenChanged it sends no callback.
		if (!PreferenceUtils.isLogin(getActivity())) {
			logout.setVisibility(View.GONE);
			loginBtn.setText("点击登录");
			handleHeadImgIv();
			editProfileLayout.setVisibility(View.INVISIBLE);
		} else {
			logout.setVisibility(View.VISIBLE);
			loginBtn.setText(PreferenceUtils.getNickName(getActivity()));
			handleHeadImgIv();
			editProfileLayout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("我的页面");
	}

	/**
	 * Loads the saved avatar URL through the shared ImageLoader; a null or empty URL shows the
	 * bundled default icon instead.
	 */
	private void handleHeadImgIv() {
		if (PreferenceUtils.getHeadImgUrl(getActivity()) != null
				&& !PreferenceUtils.getHeadImgUrl(getActivity()).equals("")) {
			ImageLoader.getInstance().displayImage(PreferenceUtils.getHeadImgUrl(getActivity()), headImgIv);
		} else {
			headImgIv.setImageResource(R.drawable.default_profile_icon);
		}
	}

	@Override
	public void onDestroy() {
		// Dismisses any dialog still held so it does not outlive the screen, then removes the
		// avatar receiver registered in onCreate.
		super.onDestroy();
		if (dialog != null) {
			dialog.dismiss();
		}
		if (exitDialog != null) {
			exitDialog.dismiss();
		}
		unRegistHeadReceiver();
	}

	/**
	 * Only one listener is kept; a later call replaces the earlier one, and null turns the
	 * callbacks off.
	 */
	public void setIOnclickListener(IOnClickListener mOnClickListener) {
		this.mOnClickListener = mOnClickListener;
	}

	private static final int DOWNLOAD_START = 291;
	private static final int DOWNLOAD_LOADING = 292;
	private static final int DOWNLOAD_END = 293;

	/**
	 * Handler bound to the thread that creates the fragment; messages are ignored while
	 * MainActivity.INSTANCE is null, since it supplies the system service and package name.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (MainActivity.INSTANCE != null) {
				switch (msg.what) {
					case DOWNLOAD_START:
						// 下载启动通知
						notificationManager = (NotificationManager) MainActivity.INSTANCE
								.getSystemService(MainActivity.INSTANCE.NOTIFICATION_SERVICE);
						// The progress bar in the custom layout starts at 0 of 100; contentView
						// must be set before notify.
						notification = new Notification(R.drawable.ic_launcher, "正在下载", System.currentTimeMillis());
						RemoteViews contentView = new RemoteViews(MainActivity.INSTANCE.getPackageName(),
								R.layout.dowload_notify);
						contentView.setProgressBar(R.id.dowload_notify_probar, 100, 0, false);
						notification.contentView = contentView;
						notificationManager.notify(NOTIFY_ID, notification);
						break;
					case DOWNLOAD_LOADING:
						// 下载中，进度的改变
						if (notification != null) {
							// arg1 is the amount done and arg2 the total, turned into a whole
							// percentage by integer division; for example arg1 = 512 and arg2 =
							// 2048 gives 51200 / 2048 = 25.
							notification.contentView.setProgressBar(R.id.dowload_notify_probar, 100, msg.arg1 * 100
									/ msg.arg2, false);
							notificationManager.notify(NOTIFY_ID, notification);
						}
						break;
					case DOWNLOAD_END:
						// 下载完成
						if (notificationManager != null) {
							notificationManager.cancel(NOTIFY_ID);
						}
						break;
					default:
						break;
				}
			}
		}
	};

	private void registHeadReceiver() {
		// The null check makes a repeat call a no-op, so the receiver is registered with the host
		// activity only once.
		if (headReceiver == null) {
			headReceiver = new HeadReceiver();
			IntentFilter filter = new IntentFilter("com.MIRIVO.sphhd.action_update_head");
			getActivity().registerReceiver(headReceiver, filter);
		}
	}

	private void unRegistHeadReceiver() {
		// Unregisters only if the receiver was created; the host activity must still be reachable
		// through getActivity().
		if (headReceiver != null) {
			getActivity().unregisterReceiver(headReceiver);
		}
	}

	/**
	 * Inner class, so it can call handleHeadImgIv on the fragment that registered it.
	 */
	class HeadReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A null intent is ignored; the action check repeats the filter's single action before
			// refreshing the avatar from preferences.
			if (intent != null) {
				String action = intent.getAction();

				if (action.equals("com.MIRIVO.sphhd.action_update_head")) {
					handleHeadImgIv();
				}
			}
		}
	}
}
