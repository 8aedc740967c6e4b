/*
 * This is the app's main tabbed screen. It hosts four fragments in one container and switches
 * between them from four radio buttons, showing or hiding each fragment rather than recreating it.
 * Around the tabs it handles a few other things: the unread-message red dot, the publish dialogs,
 * and a delayed tip overlay. It also connects to the chat service, reports the install, and checks
 * for an APK update. When an update is confirmed, a worker thread downloads the APK and reports
 * progress through dlHandler, which updates the dialog and notification and then launches the
 * installer. init reads views that only findView assigns, so findView must run first.
 */
package com.MIRIVO.sphhd;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.RemoteViews;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.MIRIVO.sphhd.bean.AdvBean;
import com.MIRIVO.sphhd.bean.BaseParamBean;
import com.MIRIVO.sphhd.bean.UpdateBean;
import com.MIRIVO.sphhd.fragment.HomeFragmentV170;
import com.MIRIVO.sphhd.fragment.HomeSpecialTopicFrag;
import com.MIRIVO.sphhd.fragment.MessageFragment;
import com.MIRIVO.sphhd.fragment.MessageListFragment;
import com.MIRIVO.sphhd.fragment.MineFragmentV170;
import com.MIRIVO.sphhd.listener.IOnClickListener;
import com.MIRIVO.sphhd.listener.IRedPointListener;
import com.MIRIVO.sphhd.listener.OnNetResultListenerV170;
import com.MIRIVO.sphhd.net.GuestUtil;
import com.MIRIVO.sphhd.net.NetController;
import com.MIRIVO.sphhd.net.NetControllerV171;
import com.MIRIVO.sphhd.reporterror.ExitAppUtils;
import com.MIRIVO.sphhd.util.AdsUtil;
import com.MIRIVO.sphhd.util.FileUtils;
import com.MIRIVO.sphhd.util.PreferenceUtils;
import com.MIRIVO.sphhd.util.SToast;
import com.MIRIVO.sphhd.util.Util;
import com.MIRIVO.sphhd.widget.SPHDialog;
import com.MIRIVO.sphhd.widget.UpdateDialog;
import com.MIRIVO.sphhd.widget.dialog.HomeFloatDialog;
import com.MIRIVO.sphhd.widget.dialog.ReleaseDialog;
import com.MIRIVO.sphhd.widget.dialog.ReleaseHelpDialog;
import com.easemob.EMConnectionListener;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.util.NetUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * @ClassName: MainActivity
 * @Description: 主界面Activity
 *
 */
public class MainActivity extends SuperMainActivity implements OnClickListener,
		IRedPointListener, IOnClickListener, OnNetResultListenerV170 {
	/**
	 * Single id used to post, update and cancel the download progress notification.
	 */
	private static final int NOTIFY_ID = 0;
	/**
	 * Message codes that dlHandler switches on. The download thread posts them to report its
	 * stages.
	 */
	private static final int DOWNLOAD_START = 291;
	private static final int DOWNLOAD_LOADING = 292;
	private static final int DOWNLOAD_END = 293;
	private static final int DOWNLOAD_ERR = 294;
	/**
	 * Shares its value with DOWNLOAD_START, but it is only passed as the request flag for the
	 * first-start report, never posted to dlHandler.
	 */
	private static final int IMEI_FLAG = 291;

	/**
	 * Static handle to the live activity. It is set in setContentView and again in onResume if
	 * null, and cleared in onDestroy. dlHandler and the download thread read it.
	 */
	public static MainActivity INSTANCE = null;
	/**
	 * Filled from the launching intent in init.
	 */
	public int unReadSysMsgCount = 0;

	/**
	 * onResume only applies the requested tab while this is true. This class only ever sets it to
	 * true, in setContentView and onNewIntent.
	 */
	public static boolean IS_NEED_REFRESH = false;

	/**
	 * Both fields are filled from intent extras by checkDownloadApk. The download thread reads
	 * DownloadURL through INSTANCE.
	 */
	public String DownloadURL = null;
	public String UpdateDescription = null;

	private RelativeLayout tipBgLayout;
	private LinearLayout alphaBgLayout;
	private ImageButton tipCloseBtn;
	/**
	 * Index of the shown tab. It indexes both fragments and rBtns, which share the order home,
	 * second-hand topic, messages, mine.
	 */
	private int position = 0;// 要显示的Fragment的下标

	private FragmentTransaction fTransaction;
	private FragmentManager fManager;
	private List<Fragment> fragments;

	private ExitAppUtils exitApp;

	private TextView unReadPointTv;

	private RadioButton[] rBtns;
	private RadioButton homeBtn, secondBtn, msgBtn, mineBtn;

	/**
	 * isShowDialog becomes true once the float ad or the update dialog has been shown. The tip is
	 * only scheduled while it is true.
	 */
	private HomeFloatDialog hfDialog = null;
	private boolean isShowDialog = false;

	private LinearLayout release;

	private AdvBean homeFloatPageBean;
	private ImageView tipIv;
	
	/**
	 * Delay in milliseconds before the tip overlay appears, i.e. 10 seconds.
	 */
	private final int TIP_DELAY_TIME = 10000;

	@Override
	protected void setContentView() {
		setContentView(R.layout.activity_main);
		// Publishing the instance and raising the refresh flag here lets the first onResume apply
		// the key_tab extra.
		INSTANCE = this;
		IS_NEED_REFRESH = true;
		// 统计
		if(Util.isNeedUpHistory(getIntent().getStringExtra("key_advertID"), getIntent().getStringExtra("key_modularType"))) {
			GuestUtil.getInstance().uploadHistory(getIntent().getStringExtra("key_modularType"), "1", getIntent().getStringExtra("key_advertID"), null);
		}
		exitApp = ExitAppUtils.getInstance();
		exitApp.addActivity(this);
		if (mNetController == null) {
			mNetController = new NetController();
		}
	}

	/**
	 * True while the tip overlay is hidden. While false, a tab tap only hides the overlay.
	 */
	private boolean isDisapper = true;

	@Override
	protected void init() {

		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		lp.addRule(RelativeLayout.ALIGN_TOP, R.id.homebottom);
		// The right margin is a fifth of the width from Util.getwidth plus 5dp. For example, 1080
		// and a dip2px result of 15 give 231px.
		lp.setMargins(0, Util.dip2px(this, 3),
				(Util.getwidth(this) / 5 + Util.dip2px(this, 5)), 0);
		unReadPointTv.setLayoutParams(lp);
		// Must keep the same order as fragments so that rBtns[position] matches the visible
		// fragment.
		rBtns = new RadioButton[] { homeBtn, secondBtn, msgBtn, mineBtn };

		JPushInterface.init(getApplicationContext());

		fManager = this.getSupportFragmentManager();
		fragments = new ArrayList<Fragment>();
		fragments.add(new HomeFragmentV170());

		fragments.add(new HomeSpecialTopicFrag());
		MessageListFragment msgListFrag = new MessageListFragment();
		msgListFrag.setOnRedPointListener(this);
		fragments.add(msgListFrag);
		MineFragmentV170 mineFragment = new MineFragmentV170();
		mineFragment.setIOnclickListener(this);
		fragments.add(mineFragment);
		// The replace attaches the message list fragment at once, so its red-point listener is
		// live before it is ever shown. The next call hides it, adds and shows home, and sets
		// position to 0.
		SwitchFragment(fragments.get(2));// 立即初始化fragment
		SwitchFragment(fragments.get(2), fragments.get(0));// 首页打开时默认第一个Fragment
		homeBtn.setOnClickListener(this);
		secondBtn.setOnClickListener(this);
		msgBtn.setOnClickListener(this);
		mineBtn.setOnClickListener(this);

		unReadSysMsgCount = getIntent().getIntExtra("unReadSysMsgCount", 0);
		EMChatManager.getInstance().addConnectionListener(
				new MyConnectionListener());

		// 初始化环信sdk
		EMChat.getInstance().setAppInited();
		homeFloatPageBean = (AdvBean) getIntent().getSerializableExtra(
				"homeFloatPageBean");
		// The conflict extra switches from the update check to a forced notice that the account
		// was signed in elsewhere.
		if (getIntent().getBooleanExtra("conflict", false) == false) {
			// 版本升级
			
			if(PreferenceUtils.getShowUpdateDialogState(this)) {
				checkDownloadApk();
			}
		} else {
			// The notice cannot be cancelled. Its single button dismisses it and starts
			// SplashActivity in a new task.
			dialog = new SPHDialog(this, new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(MainActivity.this,
							SplashActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					dialog.dismiss();
					startActivity(intent);
					overridePendingTransition(R.anim.activity_start_int_anim,
							R.anim.activity_start_out_anim);
				}
			}, null);
			dialog.setMessage("账号在别处登录，请注意密码安全");
			dialog.setBtnCount(1);
			dialog.setleftBtnText("知道了");
			dialog.setCancelable(false);
			dialog.show();
		}
		
		// The float ad appears only when a bean was passed in, a non-empty float URL is stored,
		// and no dialog has been shown yet.
		if(homeFloatPageBean != null && PreferenceUtils.getHomeFloatUrl(this) != null && !PreferenceUtils.getHomeFloatUrl(this).equals("") && !isShowDialog) {
			isShowDialog = true;
			
			hfDialog = new HomeFloatDialog(this);
			hfDialog.setImgOnclickListener(this);
			hfDialog.showDialog();
		}

		release.setOnClickListener(this);
		tipCloseBtn.setOnClickListener(this);
		alphaBgLayout.setOnClickListener(this);
		tipIv.setOnClickListener(this);
		
		// Reports the install until the server accepts it. The JPush registration id is sent under
		// the key easemobId, with an empty string when the id is null. onNetResult and
		// onNetComplete receive the outcome.
		if(!PreferenceUtils.isActivated(this)) {
			if(mNetControllerV171 == null)
				mNetControllerV171 = new NetControllerV171();
			
			String[] keys = mNetControllerV171.getStrArr("deviceType", "easemobId");
			String[] values = mNetControllerV171.getStrArr("2",  JPushInterface.getRegistrationID(this) == null ? "" : JPushInterface.getRegistrationID(this));
			
			mNetControllerV171.requestNet(true, "userAppInstall/installInfo", keys, values, this, false, false, 0, null);
		}
	}

	/**
	 * Exposes whether a startup dialog has already been shown.
	 */
	public boolean IsShowDialog() {
		return isShowDialog;
	}

	@Override
	protected void findView() {
		release = (LinearLayout) findViewById(R.id.act_main_release_btn);
		homeBtn = (RadioButton) findViewById(R.id.act_main_homebtn);
		secondBtn = (RadioButton) findViewById(R.id.act_main_second_hand_btn);
		msgBtn = (RadioButton) findViewById(R.id.act_main_msg_btn);
		mineBtn = (RadioButton) findViewById(R.id.act_main_mine_btn);
		unReadPointTv = (TextView) findViewById(R.id.activity_main_unreadPointTv);
		tipBgLayout = (RelativeLayout) findViewById(R.id.main_tipBgLayout);
		tipCloseBtn = (ImageButton) findViewById(R.id.main_tipCloseBtn);
		alphaBgLayout = (LinearLayout) findViewById(R.id.main_alphaBgLayout);
		tipIv = (ImageView) findViewById(R.id.main_tipIv);
	}

	/**
	 * @param fromF
	 * @param toF
	 *            Fragment转换
	 */
	public void SwitchFragment(Fragment fromF, Fragment toF) {
		// Does nothing for null or identical fragments. position changes only when a switch
		// happens.
		if (null != fromF && null != toF && fromF != toF) {
			fTransaction = fManager.beginTransaction();
			// The first visit adds the fragment to the container. Later visits only show it, so
			// its state is kept.
			if (!toF.isAdded()) {

				fTransaction.hide(fromF).add(R.id.fragment, toF).show(toF)
						.commit();
			} else if (toF.isAdded()) {
				fTransaction.hide(fromF);
				fTransaction.show(toF);
				fTransaction.commit();
			}
			position = fragments.indexOf(toF);
		}
	}

	/**
	 * 用指定的Fragment替换当前内容
	 */
	public void SwitchFragment(Fragment firstF) {
		// replace removes the fragments already in the container. This form is only used once, in
		// init, to create the first fragment.
		if (null != firstF) {
			fTransaction = fManager.beginTransaction();

			fTransaction.replace(R.id.fragment, firstF).commit();

		}
	}

	/**
	 * 切换回首页
	 */
	public void logoutRestore() {
		// Returns to home from whichever tab is showing, for example after logout.
		SwitchFragment(fragments.get(position), fragments.get(0));
		position = 0;
	}

	/**
	 * @Title: toReleaseAct
	 * @Description: 跳转至发布二手界面，未登录时跳转至登录界面
	 */
	private void toReleaseAct() {
		// Logs the publish event. Logged-in users go to the release screen and others go to login.
		MobclickAgent.onEvent(MainActivity.this, "GeneralRelease");
		if (PreferenceUtils.isLogin(this)) {
			Intent releaseIntent = new Intent(this, ReleaseSecondHandAct.class);
			startActivity(releaseIntent);
			overridePendingTransition(R.anim.activity_open_in_anim,
					android.R.anim.fade_out);
		} else {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("from", "tab_publish");
			MobclickAgent.onEvent(MainActivity.this, "login", map);
			Intent loginIntent = new Intent(this, LoginActivity.class);
			startActivity(loginIntent);
			overridePendingTransition(R.anim.activity_open_in_anim,
					android.R.anim.fade_out);
		}
	}

	/**
	 * Hides the tip and its dimmed backdrop together and records that state for onClick.
	 */
	private void disappearTipLayout() {
		tipBgLayout.setVisibility(View.GONE);
		alphaBgLayout.setVisibility(View.GONE);
		isDisapper = true;
	}

	private void appearTipLayout() {
		tipBgLayout.setVisibility(View.VISIBLE);
		alphaBgLayout.setVisibility(View.VISIBLE);
		isDisapper = false;
	}

	@Override
	public void onClick(View v) {

		// Each tab case uses the same guard. While the tip is up, the tap only closes it and
		// rechecks the current tab's button, so the selected tab does not move.
		switch (v.getId()) {
		case R.id.act_main_homebtn:
			if (!isDisapper) {
				disappearTipLayout();
				rBtns[position].setChecked(true);
				break;
			}
			SwitchFragment(fragments.get(position), fragments.get(0));

			MobclickAgent.onEvent(this, "tab_home");
			break;
		case R.id.act_main_second_hand_btn:
			if (!isDisapper) {
				disappearTipLayout();
				rBtns[position].setChecked(true);
				break;
			}
			SwitchFragment(fragments.get(position), fragments.get(1));

			MobclickAgent.onEvent(this, "tab_secondhand");
			break;
		case R.id.act_main_msg_btn:
			if (!isDisapper) {
				disappearTipLayout();
				rBtns[position].setChecked(true);
				break;
			}

			// The messages tab needs a login. Otherwise its check is reverted to the current tab
			// and the login screen opens.
			MobclickAgent.onEvent(this, "tab_news");
			if (PreferenceUtils.isLogin(this)) {
				SwitchFragment(fragments.get(position), fragments.get(2));
			} else {
				msgBtn.setChecked(false);
				rBtns[position].setChecked(true);
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("from", "tab_news");
				MobclickAgent.onEvent(this, "login", map);
				Intent loginIntent = new Intent(this, LoginActivity.class);
				startActivity(loginIntent);
				overridePendingTransition(R.anim.activity_open_in_anim,
						android.R.anim.fade_out);
			}
			break;
		case R.id.act_main_mine_btn:
			if (!isDisapper) {
				disappearTipLayout();
				rBtns[position].setChecked(true);
				break;
			}

			SwitchFragment(fragments.get(position), fragments.get(3));

			MobclickAgent.onEvent(this, "tab_me");
			break;
		case R.id.main_alphaBgLayout:
			disappearTipLayout();
			break;
		// Tapping release cancels any pending tip message and turns the tip off for good, because
		// the user has found the button.
		case R.id.act_main_release_btn:
			disappearTipLayout();
			if (PreferenceUtils.isLogin(MainActivity.this)) {
				handler.removeMessages(0);// 去掉尚未执行的显示tip的延时消息
				PreferenceUtils.setShowTipState(this, false);// 之后不再显示此tip
				if (releaseDialog == null) {
					releaseDialog = new ReleaseDialog(MainActivity.this);
				}
				// Fresh listeners are installed each time the dialog is reused.
				releaseDialog.setLeftOnClicListenr(new dialogOnClickListener());
				releaseDialog
						.setLeftHelpOnClicListenr(new dialogOnClickListener());
				releaseDialog
						.setRightOnClicListenr(new dialogOnClickListener());
				releaseDialog
						.setRightHelpOnClicListenr(new dialogOnClickListener());
				releaseDialog.showDialog();
			} else {
				rBtns[position].setChecked(true);
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("from", "tab_release");
				MobclickAgent.onEvent(this, "login", map);
				Intent loginIntent = new Intent(this, LoginActivity.class);
				startActivity(loginIntent);
				overridePendingTransition(R.anim.activity_open_in_anim,
						android.R.anim.fade_out);
			}
			break;

		// Tapping the tip image opens the same release dialog. handler already disabled the tip
		// preference when the overlay appeared.
		case R.id.main_tipIv:
			disappearTipLayout();
			if (PreferenceUtils.isLogin(MainActivity.this)) {
				if (releaseDialog == null) {
					releaseDialog = new ReleaseDialog(MainActivity.this);
				}
				releaseDialog.setLeftOnClicListenr(new dialogOnClickListener());
				releaseDialog
						.setLeftHelpOnClicListenr(new dialogOnClickListener());
				releaseDialog
						.setRightOnClicListenr(new dialogOnClickListener());
				releaseDialog
						.setRightHelpOnClicListenr(new dialogOnClickListener());
				releaseDialog.showDialog();
			} else {
				rBtns[position].setChecked(true);
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("from", "tab_release");
				MobclickAgent.onEvent(this, "login", map);
				Intent loginIntent = new Intent(this, LoginActivity.class);
				startActivity(loginIntent);
				overridePendingTransition(R.anim.activity_open_in_anim,
						android.R.anim.fade_out);
			}
			break;
		case R.id.main_tipCloseBtn:
			disappearTipLayout();
			break;
		case R.id.dialog_homefloat_image:
			// Closing the float ad by image or back button schedules the tip after TIP_DELAY_TIME,
			// if it is still enabled.
			if(PreferenceUtils.getShowTipState(this) && isShowDialog) {
				handler.sendEmptyMessageDelayed(0, TIP_DELAY_TIME);
			}
			hfDialog.dismiss();
			if (!Util.isEmpty(homeFloatPageBean.getLinkUrl())) {
				// Opens the ad link only when AdsUtil maps the URI to an intent.
				Intent intent = AdsUtil.go2NextAct(this, Uri.parse(homeFloatPageBean.getLinkUrl()));
				if(intent != null)
					startActivity(intent);
			}
			break;
		case R.id.dialog_homefloat_backBtn:
			if(PreferenceUtils.getShowTipState(this) && isShowDialog) {
				handler.sendEmptyMessageDelayed(0, TIP_DELAY_TIME);
			}
			if (null != hfDialog) {
				hfDialog.dismiss();
			}
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clearing INSTANCE makes dlHandler drop any late download messages.
		if (null != INSTANCE) {
			INSTANCE = null;
		}
		exitApp.delActivity(this);
		if (mNetController != null) {
			mNetController.cancelTask();
		}
		if (null != dialog) {
			dialog.dismiss();
		}
		// Drops a pending tip message so handler cannot show the overlay after destruction.
		handler.removeMessages(0);
	}

	@Override
	public void onChangePointState(boolean isLeft, boolean change2Show, int num) {
		if (!PreferenceUtils.isLogin(this)) {
			unReadPointTv.setVisibility(View.INVISIBLE);
		} else {
			if (change2Show) {
				unReadPointTv.setVisibility(View.VISIBLE);
				unReadPointTv.setText(num + "");
			} else {
				unReadPointTv.setVisibility(View.INVISIBLE);
				unReadPointTv.setText(num + "");
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);// 统计时长
		if (INSTANCE == null) {
			INSTANCE = this;
		}
		/**
		 * 处理启动主界面时要切换的tab
		 */
		Intent dealIntent = getIntent();
		// The launch intent carries the tab and page details. The deal fields stay public for
		// other classes to read.
		dealPageIndex = dealIntent.getStringExtra("pageIndex");
		dealRequestModelType = dealIntent.getStringExtra("requestModelType");
		dealTypeId = dealIntent.getStringExtra("typeId");
		dealTabId = dealIntent.getIntExtra("key_tab", 0);
		if (IS_NEED_REFRESH) {
			// key_tab defaults to 0, which selects home. Values other than 0 or 1 leave the
			// current tab unchanged.
			if (dealTabId == 1) {
				SwitchFragment(fragments.get(position), fragments.get(1));
				rBtns[1].setChecked(true);
			} else if (dealTabId == 0) {
				SwitchFragment(fragments.get(position), fragments.get(0));
				rBtns[0].setChecked(true);
			}
		}

		// The first-start flag is stored before the request, so the report runs once even if it
		// fails. Any exception from building or sending it is only printed.
		if (PreferenceUtils.isFirstStar(MainActivity.this)) {
			PreferenceUtils.setFistStar(MainActivity.this);
			try {
				// Sends the platform and the IMEI from Util, both raw and after Util.getMd5Value.
				// There is no listener, and IMEI_FLAG is passed as the flag.
				String[] keys = mNetController.getStrArr("App_type",
						"EencryMuid", "Muid");
				String[] values = mNetController.getStrArr("ANDROID",
						Util.getMd5Value(Util.getIMEI(this)),
						Util.getIMEI(this));

				String param = mNetController.getJsonStr(keys, values);
				mNetController.requestNet("ApiConfig/AppInstall", param, null,
						IMEI_FLAG);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);// 统计时长
	}

	/**
	 * 以下代码为检测升级应用
	 */
	private int VersionCode;
	private String appId;

	/**
	 * Compares the package name and version code passed by the launching intent with the installed
	 * package. When a newer build exists, it offers the update dialog.
	 */
	private void checkDownloadApk() {
		appId = getIntent().getStringExtra("appId");// 获取远程包名
		VersionCode = getIntent().getIntExtra("VersionCode", 0);// 获取远程版本版本
		PackageManager manager = SphApplication.getInstance()
				.getPackageManager();
		PackageInfo info = null;
		try {
			info = manager.getPackageInfo(getPackageName(), 0);
		} catch (NameNotFoundException e1) {
			e1.printStackTrace();
		}// 得到本地记录的版本信息

		int curVer = info.versionCode;// 本地版本

		// A differing package name skips the whole update flow.
		if (info.packageName.equals(appId)) {
			// For example, a remote VersionCode of 12 against an installed 11 marks an update as
			// needed.
			if (VersionCode > curVer) {// 证明有升级包的存在
				PreferenceUtils.setNeedToUpdate(this, true);
				DownloadURL = getIntent().getStringExtra("DownloadURL");// 获取远程apk路径
				UpdateDescription = getIntent().getStringExtra(
						"UpdateDescription");
				// 获取远程apk升级描述
				if (getIntent().getIntExtra("forceUpdate", 1) == 1) {// 获取远程服务器是否可以强制升级
					isUldCanCancel = true;// update can cancel
				} else {
					isUldCanCancel = false;// update can not cancel
				}
			}
			// The dialog also needs a description, a non-empty URL, and a stored version code
			// below the remote one.
			if (UpdateDescription != null && DownloadURL != null
					&& !DownloadURL.equals("")) {
				if (PreferenceUtils.getVersionCode(this) < VersionCode) {
					// Splits on a literal vertical bar, so "a|b" gives two hint lines.
					String[] Desc = UpdateDescription.split("\\|"); // 升级描述
					UpdateBean bean = new UpdateBean();
					bean.setHints(Desc);// 设置描述内容
					dirName = FileUtils.getDir("download");// 创建下载apk目录
					// The timestamp makes a new file name on each call, so apkFile.exists() only
					// finds a file downloaded after this call.
					apkFile = new File(dirName, "NEW"
							+ System.currentTimeMillis() + ".apk");// 创建apk文件
					isShowDialog = true;
					dlDialog = new UpdateDialog(this, bean, !isUldCanCancel);
					dlDialog.show();
					// 升级对话框
					dlDialog.updateBtn
							.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									// When isUldCanCancel is false the dialog closes and progress
									// shows in the notification. Otherwise the dialog stays open
									// to show its bar.
									if (!isUldCanCancel) {
										dlDialog.dismiss();
									}
									if(PreferenceUtils.getShowTipState(MainActivity.this) && isShowDialog) {
										handler.sendEmptyMessageDelayed(0, TIP_DELAY_TIME);
									}
									MobclickAgent.onEvent(MainActivity.this, "update_right_now");
									// An already downloaded file skips straight to installation.
									if (apkFile.exists()) {
										Message fMsg = new Message();
										fMsg.what = DOWNLOAD_END;
										dlHandler.sendMessage(fMsg);
									} else {
										// isLoading is set when DOWNLOAD_START is handled, which
										// blocks further taps from starting another download.
										if (!isLoading) {
											new Thread(new Runnable() {
												@Override
												public void run() {
													try {
														Message msg = new Message();
														URL downloadUrl = new URL(
																INSTANCE.DownloadURL);
														// 远程apk
														URLConnection downloadConn = downloadUrl
																.openConnection();
														InputStream is = downloadConn
																.getInputStream();
														if (dirName != null) {
															msg.what = DOWNLOAD_START;
															// arg2 carries the total length reported by the
															// connection.
															msg.arg2 = downloadConn
																	.getContentLength();// apk单位长度
															dlHandler
																	.sendMessage(msg);
															BufferedOutputStream bos = new BufferedOutputStream(
																	new FileOutputStream(
																			apkFile));// 下载apk
															// Reads into an 8 KB buffer. Each read may return
															// fewer bytes.
															byte[] buf = new byte[8 * 1024];
															int len = 0;
															int times = 0;
															int allLen = 0;
															while ((len = is
																	.read(buf)) != -1) {
																bos.write(buf, 0,
																		len);
																allLen += len;
																// Throttles progress messages. times reaches 50
																// first on the 51st read and is then reset to 0 and
																// incremented, so later updates come every 49 reads.
																if (times == 50) {
																	Message msg2 = new Message();
																	msg2.what = DOWNLOAD_LOADING;
																	msg2.arg1 = allLen;
																	msg2.arg2 = downloadConn
																			.getContentLength();
																	dlHandler
																			.sendMessage(msg2);
																	times = 0;
																}
																times++;
															}
															Message msg3 = new Message();
															msg3.what = DOWNLOAD_END;
															dlHandler
																	.sendMessage(msg3);
															bos.flush();
															bos.close();
															is.close();
														}
													} catch (Exception e) {
														e.printStackTrace();
														Message errMsg = new Message();
														errMsg.what = DOWNLOAD_ERR;
														dlHandler
																.sendMessage(errMsg);
													}
												}
											}).start();
										}
									}
								}
							});
					MobclickAgent.onEvent(MainActivity.this, "update_dialog");
				}
			}
		}
	}

	private boolean isUldCanCancel = false;
	private boolean isLoading = false;
	private Notification notification;
	private NotificationManager notificationManager = null;
	private String dirName;// 文件目录
	private File apkFile;// 下载下来的文件
	private UpdateDialog dlDialog;

	/**
	 * Chat connection callbacks hop to the UI thread before touching the views of
	 * MessageFragment.INSTANCE. They do nothing when no instance exists.
	 */
	private class MyConnectionListener implements EMConnectionListener {
		@Override
		public void onConnected() {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					if (MessageFragment.INSTANCE != null) {
						MessageFragment.INSTANCE.errorItem
								.setVisibility(View.GONE);

					}
				}
			});
		}

		@Override
		public void onDisconnected(final int error) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {

					if (error == -1023) {// 账号被移除
						if (MessageFragment.INSTANCE != null) {
							MessageFragment.INSTANCE.showAccountRemovedDialog();
						}
					} else if (error == -1014) {// 账号在别处登录
						if (MessageFragment.INSTANCE != null) {
							MessageFragment.INSTANCE.showConflictDialog();
						}
					} else {
						if (MessageFragment.INSTANCE != null) {
							MessageFragment.INSTANCE.errorItem
									.setVisibility(View.VISIBLE);
							if (NetUtils.hasNetwork(MainActivity.INSTANCE))
								MessageFragment.INSTANCE.errorText
										.setText(getResources()
												.getString(
														R.string.Less_than_chat_server_connection));
							else
								MessageFragment.INSTANCE.errorText
										.setText(getResources().getString(
												R.string.the_current_network));
						}

					}
				}
			});
		}
	}

	/**
	 * Created while the activity is constructed, so it runs on that thread's looper and may touch
	 * views. It serializes the download stages.
	 */
	private Handler dlHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (MainActivity.INSTANCE == null)
				return;
			switch (msg.what) {
			// The progress notification is built only when isUldCanCancel is false, the case where
			// the dialog was dismissed.
			case DOWNLOAD_START:

				isLoading = true;
				if (!isUldCanCancel) {
					notificationManager = (NotificationManager) MainActivity.INSTANCE
							.getSystemService(Context.NOTIFICATION_SERVICE);
					notification = new Notification(R.drawable.ic_launcher,
							"正在下载", System.currentTimeMillis());
					RemoteViews contentView = new RemoteViews(
							MainActivity.INSTANCE.getPackageName(),
							R.layout.dowload_notify);

					contentView.setProgressBar(R.id.dowload_notify_probar, 100,
							0, false);
					notification.contentView = contentView;
					notificationManager.notify(NOTIFY_ID, notification);
				}

				break;
			case DOWNLOAD_LOADING:
				if (notification != null) {
					// The notification shows a percentage. For example, 4,000,000 of 8,000,000
					// bytes gives 50.
					notification.contentView.setProgressBar(
							R.id.dowload_notify_probar, 100, msg.arg1 * 100
									/ msg.arg2, false);
					notificationManager.notify(NOTIFY_ID, notification);
				}
				// The dialog bar uses a 0 to 1000 scale, so the same bytes give 500.
				double tmpf = 1000.0 * msg.arg1;
				double curr = tmpf / msg.arg2;
				dlDialog.setBar((int) curr);
				break;
			case DOWNLOAD_END:
				if (notificationManager != null) {
					notificationManager.cancel(NOTIFY_ID);
				}
				// Hands the APK to the package installer. The button then reads "install" so a
				// later tap reuses the file.
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setDataAndType(Uri.fromFile(apkFile),
						"application/vnd.android.package-archive");// 添加文件类型
				MainActivity.this.startActivity(intent);// 开始安装
				dlDialog.updateBtn.setText("安装");
				isLoading = false;
				break;
			case DOWNLOAD_ERR:
				if (notificationManager != null) {
					notificationManager.cancel(NOTIFY_ID);
				}
				// The partial file is removed so the next tap downloads again instead of
				// installing a broken file.
				apkFile.delete();
				isLoading = false;
				SToast.showToast("下载失败了~", MainActivity.this);
				break;
			}
		}
	};

	/**
	 * 安装信息是否上报成功
	 */
	private boolean isActed;
	
	private NetController mNetController;
	private NetControllerV171 mNetControllerV171;


	/**
	 * One listener class for all four release dialog buttons, distinguished by view id.
	 */
	class dialogOnClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {

			switch (v.getId()) {

			// The left button opens the gloves publishing screen, after the same login check as
			// toReleaseAct.
			case R.id.dialog_release_leftBtn:
				releaseDialog.dismiss();
				if (PreferenceUtils.isLogin(MainActivity.this)) {
					MobclickAgent.onEvent(MainActivity.this, "WhiteGlovesRelease");
					Intent intent = new Intent(MainActivity.this,
							AddGlovesAct.class);
					startActivity(intent);
					overridePendingTransition(R.anim.activity_start_int_anim,
							R.anim.activity_start_out_anim);
				} else {
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("from", "tab_publish");
					MobclickAgent.onEvent(MainActivity.this, "login", map);
					Intent loginIntent = new Intent(MainActivity.this,
							LoginActivity.class);
					startActivity(loginIntent);
					overridePendingTransition(R.anim.activity_open_in_anim,
							android.R.anim.fade_out);
				}
				break;
			case R.id.dialog_release_lefthelp:
				// 帮助类型：1左侧，2右侧
				if (helpDialog == null) {
					helpDialog = new ReleaseHelpDialog(MainActivity.this, 1);
					helpDialog.show();
				} else {
					if (1 == helpDialog.getHelpType()) {
						helpDialog.show();
					} else if (2 == helpDialog.getHelpType()) {
						helpDialog = new ReleaseHelpDialog(MainActivity.this, 1);
						helpDialog.show();
					}
				}
				break;
			case R.id.dialog_release_rightBtn:
				releaseDialog.dismiss();
				// The right button goes through toReleaseAct, which repeats the login check.
				toReleaseAct();
				break;
			case R.id.dialog_release_righthelp:
				if (helpDialog == null) {
					helpDialog = new ReleaseHelpDialog(MainActivity.this, 2);
					helpDialog.show();
				} else {
					if (2 == helpDialog.getHelpType()) {
						helpDialog.show();
					} else if (1 == helpDialog.getHelpType()) {
						helpDialog = new ReleaseHelpDialog(MainActivity.this, 2);
						helpDialog.show();
					}
				}
				break;
			}
		}
	}

	/**
	 * 登录状态变化时控制小红点的显示
	 */
	@Override
	public void onClick(View view, String text) {
		// "logout" always hides the badge. "login" shows it only when the stored count parses to a
		// number above 0. Non-numeric text is ignored.
		if (text.equals("logout")) {
			unReadPointTv.setVisibility(View.INVISIBLE);
		} else if (text.equals("login")) {
			if (!TextUtils.isEmpty(unReadPointTv.getText().toString())) {
				String tmpNum = unReadPointTv.getText().toString();
				try {
					int tmpNumInt = Integer.valueOf(tmpNum);
					if (tmpNumInt > 0) {
						unReadPointTv.setVisibility(View.VISIBLE);
					}
				} catch (NumberFormatException e) {

				}
			}
		}
	}

	ReleaseDialog releaseDialog;
	ReleaseHelpDialog helpDialog = null;
	private SPHDialog dialog;

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Raising the flag and calling setIntent make the following onResume apply the new
		// intent's key_tab.
		IS_NEED_REFRESH = true;
		if(Util.isNeedUpHistory(getIntent().getStringExtra("key_advertID"), getIntent().getStringExtra("key_modularType"))) {
			GuestUtil.getInstance().uploadHistory(getIntent().getStringExtra("key_modularType"), "1", getIntent().getStringExtra("key_advertID"), null);
		}
		setIntent(intent);

	}

	/**
	 * Any message here shows the tip and turns the tip preference off. Only delayed empty messages
	 * with what 0 are posted to it.
	 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// 显示tip引导，之后不再显示
			PreferenceUtils.setShowTipState(MainActivity.this, false);
			appearTipLayout();
		}
	};

	@Override
	public void onLoadCache(Object obj) {
	}

	@Override
	public void onNetResult(BaseParamBean baseBean, int flag) {
		// A server code of 0 counts as a successful install report.
		if(baseBean.getCode() == 0) {
			isActed = true;
		}else {
			isActed = false;
		}
	}

	@Override
	public void onNetComplete(boolean isNeedSaveCache, int flag) {
		// The stored flag stays false unless the report succeeded, so init sends the report again
		// on the next launch.
		PreferenceUtils.setIsActivated(this, isActed);
	}
	

	/**
	 * Tab and page details copied from the launch intent in each onResume.
	 */
	public String dealPageIndex;
	public String dealRequestModelType;
	public String dealTypeId;
	// 启动时要切换的tab
	public int dealTabId;
}
