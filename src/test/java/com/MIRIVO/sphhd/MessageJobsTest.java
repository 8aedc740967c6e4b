package com.MIRIVO.sphhd;

import static com.MIRIVO.sphhd.AppHost.follow;
import static com.MIRIVO.sphhd.AppHost.nextIntent;
import static com.MIRIVO.sphhd.AppHost.settle;
import static com.MIRIVO.sphhd.AppHost.signIn;
import static com.MIRIVO.sphhd.AppHost.start;
import static com.MIRIVO.sphhd.AppHost.texts;
import static com.MIRIVO.sphhd.AppHost.until;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.MIRIVO.sphhd.bean.PayGoodsBean;
import com.MIRIVO.sphhd.hx.activity.ChatActivity;
import com.MIRIVO.sphhd.server.ShopServer;
import com.MIRIVO.sphhd.service.PatchService;
import com.MIRIVO.sphhd.util.AdsUtil;
import com.MIRIVO.sphhd.util.PreferenceUtils;
import com.MIRIVO.sphhd.util.ViewUtils;
import com.MIRIVO.sphhd.widget.SharedDialog;
import com.MIRIVO.sphhd.widget.UpdateDialog;
import com.MIRIVO.sphhd.wxapi.WXEntryActivity;
import com.MIRIVO.sphhd.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Messages, chat, web pages, sharing, links and updates, each from where a user starts it. */
@RunWith(RobolectricTestRunner.class)
public class MessageJobsTest {

	private Application app;

	@Before
	public void setUp() {
		AppHost.boot();
		app = RuntimeEnvironment.getApplication();
	}

	/**
	 * The buyer asks the seller about a goods from its page; the seller sees the message on the
	 * message tab with its red point, reads it and answers, and the red point goes.
	 */
	@Test
	public void chatOnTheMessageTab() {
		signIn();
		final SecondHandWareDetailAct goods = start(SecondHandWareDetailAct.class, new Intent(app,
				SecondHandWareDetailAct.class).putExtra("key_product_id", "1001"));
		until(new Callable<Boolean>() {
			public Boolean call() {
				return texts(goods.getWindow().getDecorView()).contains("经典手提包");
			}
		});
		goods.findViewById(R.id.activity_secondhand_waredetail_chatBtn).performClick();
		ChatActivity buyerChat = follow();
		assertEquals("seller", ((TextView) buyerChat.findViewById(R.id.top_bar_titleTv)).getText().toString());
		buyerChat.findViewById(R.id.activity_chat_cardSendBtn).performClick();
		send(buyerChat, "还在吗");
		assertTrue(texts(buyerChat.findViewById(R.id.activity_chat_listView)).contains("商品编号：1001"));
		PreferenceUtils.clearUserData(app);

		signIn("13800000002");
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
				new Intent(app, MainActivity.class)).setup();
		final MainActivity main = controller.get();
		main.findViewById(R.id.act_main_msg_btn).performClick();
		settle();
		final TextView point = (TextView) main.findViewById(R.id.activity_main_unreadPointTv);
		until(new Callable<Boolean>() {
			public Boolean call() {
				return point.getVisibility() == View.VISIBLE;
			}
		});
		// the card and the text
		assertEquals("2", point.getText().toString());
		ListView list = (ListView) main.findViewById(R.id.msg_fragment_listView);
		assertTrue(texts(list), texts(list).contains("还在吗"));

		list.performItemClick(list.getChildAt(0), 0, 0);
		controller.pause();
		ChatActivity sellerChat = follow();
		send(sellerChat, "在的");
		String shown = texts(sellerChat.findViewById(R.id.activity_chat_listView));
		assertTrue(shown, shown.contains("商品编号：1001") && shown.contains("还在吗") && shown.contains("在的"));
		controller.resume();
		settle();
		assertEquals(View.INVISIBLE, point.getVisibility());
		assertTrue(texts(list).contains("在的"));
	}

	/**
	 * The notices tab lists the user's system messages; loading them clears the red point that the
	 * start-up count lit.
	 */
	@Test
	public void systemMessagesClearTheRedPoint() {
		signIn();
		final MainActivity main = launch();
		final TextView point = (TextView) main.findViewById(R.id.activity_main_unreadPointTv);
		until(new Callable<Boolean>() {
			public Boolean call() {
				return point.getVisibility() == View.VISIBLE;
			}
		});
		assertEquals("1", point.getText().toString());
		main.findViewById(R.id.act_main_msg_btn).performClick();
		settle();
		main.findViewById(R.id.msg_list_fragment_sysTab).performClick();
		settle();
		until(new Callable<Boolean>() {
			public Boolean call() {
				View notices = main.findViewById(R.id.sys_msg_fragment_listView);
				return texts(notices).contains("发布与购买的商品都由平台鉴定");
			}
		});
		assertEquals(View.INVISIBLE, point.getVisibility());
	}

	/** Each link form that SPHDealAct knows opens its screen, and AdsUtil routes the same advert link alike. */
	@Test
	public void linksOpenTheirScreens() throws Exception {
		String[][] links = { { "target=home", "MainActivity", "key_tab", "0" },
				{ "target=wareDetail&productId=2001", "WareDetailActivity", "key_product_id", "2001" },
				{ "target=wareList&tagId=2", "WareListAct", "tagId", "2" },
				{ "target=secondHandWareDetail&productId=1001", "SecondHandWareDetailAct", "key_product_id", "1001" },
				{ "target=secondBrandList&isShowFilterBtn=1&filter=brandId:1", "SecondHand_ListAct2", "key_filter",
						"brandId:1" },
				{ "target=webViewClient&url=http://app.example/a.html", "WebViewClientAct", "key_url",
						"http://app.example/a.html" },
				{ "target=hotTopic&title=t", "HotTopicActivity", "key_title", "t" },
				{ "target=releaseSecondHand", "ReleaseSecondHandAct", null, null },
				{ "target=myCoupon&couponCode=SPRING20", "MyCouponAct", "couponCode", "SPRING20" },
				{ "target=orderList&orderType=1&tagId=2", "OrderListAct", "orderType", "1" },
				{ "target=myRelease&tagId=1", "MyReleaseAct", "tagId", "1" },
				{ "target=myFavor", "MyFavorAct", null, null },
				{ "target=specialTopic&typeId=2", "MainActivity", "typeId", "2" },
				{ "target=whiteGlovesList", "MyGlovesAct", null, null },
				{ "target=whiteGlovesDetail&whiteGlovesId=7", "MyGlovesDetailAct", "key_bookid", "7" },
				{ "target=releaseGloves", "AddGlovesAct", null, null },
				{ "target=chat&chatId=u2&nickName=seller&chatImgUrl=http://img.shop.example/head/2.png",
						"hx.activity.ChatActivity", "userId", "u2" },
				{ "target=specialDetail&specialTopicId=1", "SpecialDetailAct", "specialTopicId", "1" },
				{ "target=allType", "AllTypeAct", "tagId", "1" },
				{ "target=personalSpace&sellerId=2", "PersonalSpaceAct", "key_seller_id", "2" },
				{ "target=supplier", "AuthenticateBusinessAct", null, null },
				{ "target=login", "LoginActivity", null, null },
				{ "target=invitation&activityId=3", "InvitationAct", "key_activity_id", "3" },
				{ "target=filterSearch&isShowFilterBtn=1&content=bag", "SecondHand_ListAct2", "key_content", "bag" },
				{ "target=commonweal", "WelfareAct", null, null } };
		for (String[] link : links) {
			Uri uri = Uri.parse("sph://xinShangApp?" + link[0] + "&adverId=9&entryId=4");
			Intent opened = open(new Intent(Intent.ACTION_VIEW, uri));
			String screen = "com.MIRIVO.sphhd." + link[1];
			assertEquals(link[0], screen, opened.getComponent().getClassName());
			assertEquals(link[0], "9", opened.getStringExtra("key_advertID"));
			Intent advert = AdsUtil.go2NextAct(app, uri);
			assertEquals(link[0], screen, advert.getComponent().getClassName());
			if (link[2] != null) {
				assertEquals(link[0], link[3], String.valueOf(opened.getExtras().get(link[2])));
				assertEquals(link[0], link[3], String.valueOf(advert.getExtras().get(link[2])));
			}
		}
	}

	/**
	 * A link that needs a login asks for it first and opens its screen after; one that lacks its id,
	 * or names an outside page, opens nothing.
	 */
	@Test
	public void linksNeedTheirLoginAndTheirIds() throws Exception {
		Uri coupons = Uri.parse("sph://xinShangApp?target=myCoupon&isNeedLogin=true");
		assertEquals(LoginActivity.class.getName(), AdsUtil.go2NextAct(app, coupons).getComponent().getClassName());
		ActivityController<SPHDealAct> deal = Robolectric.buildActivity(SPHDealAct.class,
				new Intent(Intent.ACTION_VIEW, coupons)).setup();
		Intent login = nextIntent();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		signIn();
		shadowOf(deal.get()).receiveResult(login, Activity.RESULT_OK, null);
		assertEquals(MyCouponAct.class.getName(), open(null).getComponent().getClassName());

		SPHDealAct none = Robolectric.buildActivity(SPHDealAct.class,
				new Intent(Intent.ACTION_VIEW, Uri.parse("sph://xinShangApp?target=wareDetail"))).setup().get();
		assertTrue(none.isFinishing());
		// An outside page does not open in the app's web view.
		SPHDealAct outside = Robolectric.buildActivity(SPHDealAct.class, new Intent(Intent.ACTION_VIEW,
				Uri.parse("sph://xinShangApp?target=webViewClient&url=http://elsewhere.example/a.html"))).setup().get();
		assertTrue(outside.isFinishing());
		for (Intent i = shadowOf(app).getNextStartedActivity(); i != null; i = shadowOf(app).getNextStartedActivity()) {
			assertEquals(SplashActivity.class.getName(), i.getComponent().getClassName());
		}
		assertNull(AdsUtil.go2NextAct(app, Uri.parse("sph://xinShangApp?target=chat&chatId=u2&nickName=s")));
	}

	/**
	 * A page that a link opens loads with the advert's id; the login link the page follows reloads it
	 * with the user's id; a pull reloads it. Without WeChat the page offers no share button.
	 */
	@Test
	public void webPageLogsInAndRefreshes() throws Exception {
		Intent link = open(new Intent(Intent.ACTION_VIEW, Uri.parse("sph://xinShangApp?target=webViewClient"
				+ "&title=服务流程&url=http://app.example/YHPage/ServiceFlow.html&adverId=9&entryId=4"
				+ "&shareUrl=http://app.example/s.html&shareImgUrl=http://img.shop.example/s.png")));
		WebViewClientAct act = start(WebViewClientAct.class, link);
		final WebView wv = (WebView) act.findViewById(R.id.activity_wev_view_wv);
		assertEquals("http://app.example/YHPage/ServiceFlow.html?CustomerID=0&AdvertID=9", shadowOf(wv).getLastLoadedUrl());
		assertEquals("服务流程", ((TextView) act.findViewById(R.id.top_bar_titleTv)).getText().toString());
		assertEquals(View.INVISIBLE, act.findViewById(R.id.top_bar_rightBtn).getVisibility());

		shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, "sph://xinShangApp?target=login");
		assertEquals(LoginActivity.class.getName(), open(nextIntent()).getComponent().getClassName());
		signIn();
		until(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(wv).getLastLoadedUrl().endsWith("ServiceFlow.html?CustomerID=1&AdvertID=9");
			}
		});

		pull(act.findViewById(R.id.activity_webview_swipe_ly));
		assertEquals(1, shadowOf(wv).getReloadInvocations());
		// An upload field of the page opens the chooser, and the picture chosen goes back to the page.
		final Uri[][] chosen = new Uri[1][];
		shadowOf(wv).getWebChromeClient().onShowFileChooser(wv, new ValueCallback<Uri[]>() {
			public void onReceiveValue(Uri[] value) {
				chosen[0] = value;
			}
		}, null);
		Intent pick = shadowOf(act).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_CHOOSER, pick.getAction());
		Uri picture = Uri.parse("content://media/external/images/media/7");
		shadowOf(act).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture));
		assertEquals(picture, chosen[0][0]);
		// Opened by a signed-in user the page carries the user's id.
		WebView again = (WebView) start(WebViewClientAct.class, link).findViewById(R.id.activity_wev_view_wv);
		assertTrue(shadowOf(again).getLastLoadedUrl().endsWith("ServiceFlow.html?CustomerID=1&AdvertID=9"));
	}

	/**
	 * The protocol page of the login screen opens the links it is given as the system would; a pull
	 * reloads it, and the spinner turns until the page is done.
	 */
	@Test
	public void protocolPageOpensItsLinks() throws Exception {
		LoginActivity login = start(LoginActivity.class, null);
		login.findViewById(R.id.activity_login_readProtocalBtn).performClick();
		WebViewAct page = follow();
		WebView wv = (WebView) page.findViewById(R.id.activity_wev_view_wv);
		assertTrue(shadowOf(wv).getLastLoadedUrl().startsWith(
				"http://www.company.example/YHPage/UserRegistrationProtocol.html?CustomerID="));
		assertEquals("用户注册协议", ((TextView) page.findViewById(R.id.top_bar_titleTv)).getText().toString());
		shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, "sph://xinShangApp?target=myFavor");
		assertEquals(MyFavorAct.class.getName(), open(nextIntent()).getComponent().getClassName());

		SwipeRefreshLayout swipe = (SwipeRefreshLayout) page.findViewById(R.id.activity_webview_swipe_ly);
		pull(swipe);
		assertEquals(1, shadowOf(wv).getReloadInvocations());
		assertTrue(swipe.isRefreshing());
		shadowOf(wv).getWebChromeClient().onProgressChanged(wv, 100);
		settle();
		assertFalse(swipe.isRefreshing());
		// A login reloads the page with the user's id, joined to its query.
		signIn();
		assertEquals("http://www.company.example/YHPage/UserRegistrationProtocol.html?CustomerID=0&CustomerID=1",
				shadowOf(wv).getLastLoadedUrl());
		// Given no address, the page still opens for a signed-in user.
		WebViewAct blank = start(WebViewAct.class, new Intent(app, WebViewAct.class).putExtra("key_title", "服务"));
		assertEquals("服务", ((TextView) blank.findViewById(R.id.top_bar_titleTv)).getText().toString());
	}

	/**
	 * With WeChat on the device a page with share data offers its share sheet; Weibo, absent, answers
	 * with an error that the page shows, and the sheet closes.
	 */
	@Test
	public void pageSharesThroughTheSheet() throws Exception {
		WXAPIFactory.setPayAnswer(BaseResp.ErrCode.ERR_USER_CANCEL);
		try {
			final WebViewClientAct act = start(WebViewClientAct.class, new Intent(app, WebViewClientAct.class)
					.putExtra("key_url", "http://app.example/YHPage/ServiceFlow.html").putExtra("key_title", "服务流程")
					.putExtra("shareUrl", "http://app.example/s.html")
					.putExtra("shareImg", "http://img.shop.example/share/s.png"));
			act.findViewById(R.id.top_bar_rightBtn).performClick();
			until(new Callable<Boolean>() {
				public Boolean call() {
					return ShadowDialog.getLatestDialog() instanceof SharedDialog
							&& ShadowDialog.getLatestDialog().isShowing();
				}
			});
			Dialog sheet = ShadowDialog.getLatestDialog();
			sheet.findViewById(R.id.shared_dialog_shared2weibo).performClick();
			settle();
			assertEquals("分享失败了", ShadowToast.getTextOfLatestToast());
			assertFalse(sheet.isShowing());
		} finally {
			WXAPIFactory.setPayAnswer(null);
		}
	}

	/**
	 * The share sheet that a link opens fetches the picture before handing the page to WeChat; a link
	 * without a title closes it.
	 */
	@Test
	public void shareSheetNeedsAWholeLink() {
		String link = "sph://xinShangApp/share?Url=http%3A%2F%2Fapp.example%2Fs.html"
				+ "&Thumbnail=http%3A%2F%2Fimg.shop.example%2Fshare%2Ft.png";
		ShareActivity sheet = start(ShareActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(link + "&Title=t")));
		sheet.findViewById(R.id.shared_dialog_shared2friend).performClick();
		assertTrue(ViewUtils.getLoadingDialog().isShowing());
		until(new Callable<Boolean>() {
			public Boolean call() {
				return !ViewUtils.getLoadingDialog().isShowing();
			}
		});
		assertFalse(sheet.isFinishing());
		sheet.findViewById(R.id.shared_dialog_cancel).performClick();
		assertTrue(sheet.isFinishing());

		ShareActivity untitled = start(ShareActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
		untitled.findViewById(R.id.shared_dialog_shared2friendcircle).performClick();
		assertEquals("微信有点小问题，暂时分享不了", ShadowToast.getTextOfLatestToast());
		assertTrue(untitled.isFinishing());
	}

	/**
	 * A newer version on the server: the start shows the update dialog with its notes, and "update"
	 * closes it (the update isn't forced), downloads the package from the server and hands it to the
	 * installer.
	 */
	@Test
	public void upgradeDownloadsTheNewVersion() throws Exception {
		byte[] apk = "package 172".getBytes("UTF-8");
		ShopServer.publishVersion(172, "修复已知问题|优化体验", 0, apk);
		launch();
		UpdateDialog update = null;
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d instanceof UpdateDialog && d.isShowing()) {
				update = (UpdateDialog) d;
			}
		}
		String notes = texts(update.getWindow().getDecorView());
		assertTrue(notes, notes.contains("修复已知问题") && notes.contains("优化体验"));
		update.updateBtn.performClick();
		Intent install = nextIntent();
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertArrayEquals(apk, Files.readAllBytes(new File(install.getData().getPath()).toPath()));
		assertEquals("安装", update.updateBtn.getText().toString());
		assertFalse(update.isShowing());
	}

	/**
	 * A hot fix on the server: the patch service that the app starts downloads it and hands it to the
	 * patch manager.
	 */
	@Test
	public void hotFixIsDownloadedAndHandedOn() throws Exception {
		// Patch versions are numbers: 10 comes after 3.
		ShopServer.publishPatch("10", "patch 10".getBytes("UTF-8"));
		PreferenceUtils.setPatchVersion(app, "3");
		Intent service = shadowOf(app).getNextStartedService();
		assertEquals(PatchService.class.getName(), service.getComponent().getClassName());
		Robolectric.buildService(PatchService.class, service).create().startCommand(0, 1);
		// downloaded (the version is kept once the file is written), then handed on and removed
		until(new Callable<Boolean>() {
			public Boolean call() {
				return "10".equals(PreferenceUtils.getPatchVersion(app))
						&& new File(app.getFilesDir(), "sph/apatch").list().length == 0;
			}
		});
	}

	/** The main screen reports the install to the server once; the answer marks the app as activated. */
	@Test
	public void installIsReported() {
		PreferenceUtils.setIsActivated(app, false);
		start(MainActivity.class, null);
		until(new Callable<Boolean>() {
			public Boolean call() {
				return PreferenceUtils.isActivated(app);
			}
		});
	}

	/**
	 * WeChat's answers come back through its entry screens: a sign-in the user cancelled closes; a
	 * payment cancelled or paid shows its result in place of the pay screen.
	 */
	@Test
	public void weChatAnswersLeadOn() {
		WXEntryActivity auth = start(WXEntryActivity.class, new Intent(app, WXEntryActivity.class).putExtra(
				"wx_errCode", BaseResp.ErrCode.ERR_USER_CANCEL));
		assertTrue(auth.isFinishing());

		signIn();
		int[] answers = { BaseResp.ErrCode.ERR_USER_CANCEL, BaseResp.ErrCode.ERR_OK };
		for (int answer : answers) {
			// Pay screens that earlier tests finished were never destroyed here, as the system would have.
			OrderPayAct.INSTANCE = null;
			PayGoodsBean goods = new PayGoodsBean();
			goods.setGoodsId("1001");
			ActivityController<OrderPayAct> pay = Robolectric.buildActivity(OrderPayAct.class,
					new Intent(app, OrderPayAct.class).putExtra("key_goods_bean", goods)).setup();
			WXPayEntryActivity entry = start(WXPayEntryActivity.class, new Intent(app, WXPayEntryActivity.class)
					.putExtra("wx_type", 5).putExtra("wx_errCode", answer));
			Intent result = nextIntent();
			assertEquals(PayresultActivity.class.getName(), result.getComponent().getClassName());
			assertEquals(answer == BaseResp.ErrCode.ERR_OK, result.getBooleanExtra("result", false));
			assertTrue(pay.get().isFinishing() && entry.isFinishing());
			pay.pause().stop().destroy();
		}
	}

	/** Pulls the view down from its top, as a finger does. */
	private void pull(View v) {
		long t = SystemClock.uptimeMillis();
		float x = v.getWidth() / 2f;
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
		for (int y = 40; y <= 400; y += 40) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, x, y, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, x, 400, 0));
		settle();
	}

	/**
	 * A VIEW intent as the system delivers it, resolved through the manifest, and the first screen it opened
	 * (with null: the first screen opened since the last look).
	 */
	private Intent open(Intent view) throws Exception {
		if (view != null) {
			ResolveInfo info = app.getPackageManager().resolveActivity(view, 0);
			assertEquals(SPHDealAct.class.getName(), info.activityInfo.name);
			while (shadowOf(app).getNextStartedActivity() != null) {
			}
			Robolectric.buildActivity(SPHDealAct.class, view).setup();
		}
		// The started screens come back newest first; the link's screen was started before the start screen.
		Intent first = null;
		for (Intent i = nextIntent(); i != null; i = shadowOf(app).getNextStartedActivity()) {
			first = i;
		}
		return first;
	}

	/** Starts the app as a user does after its first start, on past the second splash to the main screen. */
	private MainActivity launch() {
		PreferenceUtils.setFistStar(app);
		start(SplashActivity.class, null);
		Activity next = follow();
		if (next instanceof Splash2Activity) {
			next.findViewById(R.id.activity_splash2SkipLayout).performClick();
			next = follow();
		}
		return (MainActivity) next;
	}

	private void send(ChatActivity chat, String text) {
		((EditText) chat.findViewById(R.id.activity_chat_inputEt)).setText(text);
		chat.findViewById(R.id.activity_chat_sendBtn).performClick();
		settle();
	}
}
