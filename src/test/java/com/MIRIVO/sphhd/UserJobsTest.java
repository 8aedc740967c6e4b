/*
 * Robolectric tests that drive the user's own screens (login, the mine tab, settings, profile
 * editing, spaces, favourites, invitations, charity) against the local ShopServer through the
 * AppHost helpers. A typical test signs in with AppHost.signIn, starts a screen, clicks as a user
 * would, and takes the screen that click opened with follow. It then settles the main looper and
 * reads either the screen's texts or the server's own records through call(...). Work that runs
 * off the main thread is awaited with until, which polls a condition. ShopServer.lastCode is read
 * to learn the login code the server sent.
 */
package com.MIRIVO.sphhd;

import static com.MIRIVO.sphhd.AppHost.call;
import static com.MIRIVO.sphhd.AppHost.follow;
import static com.MIRIVO.sphhd.AppHost.idle;
import static com.MIRIVO.sphhd.AppHost.nextIntent;
import static com.MIRIVO.sphhd.AppHost.settle;
import static com.MIRIVO.sphhd.AppHost.texts;
import static com.MIRIVO.sphhd.AppHost.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.MIRIVO.sphhd.hx.activity.ChatActivity;
import com.MIRIVO.sphhd.net.NetControllerV171;
import com.MIRIVO.sphhd.server.ShopServer;
import com.MIRIVO.sphhd.util.PreferenceUtils;
import com.MIRIVO.sphhd.widget.crop.CropImageActivity;
import com.MIRIVO.sphhd.widget.pulltorefresh.PullToRefreshBase;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Logging in and the user's own pages: the mine tab, settings, profile, spaces, favourites. */
@RunWith(RobolectricTestRunner.class)
public class UserJobsTest {

	/**
	 * Runs before every test, so each test begins from whatever state AppHost.boot leaves, not
	 * from an earlier test's sign-in.
	 */
	@Before
	public void setUp() {
		AppHost.boot();
	}

	@Test
	public void logsInFromTheMineTabWithTheCodeTheServerSent() {
		// Nobody is signed in yet, so the mine tab's name button still shows the login prompt.
		MainActivity main = mineTab();
		assertEquals("点击登录", text(main, R.id.mine_fragment_v170_loginBtn));
		// The header is the way in to login for a signed-out user; the click must start
		// LoginActivity, which follow returns.
		main.findViewById(R.id.mine_fragment_v170_topBgLayout).performClick();
		final LoginActivity login = follow();
		((EditText) login.findViewById(R.id.activity_login_phoneNumEt)).setText("13800000001");
		Button codeBtn = (Button) login.findViewById(R.id.activity_login_codeBtn);
		// Asking for a code disables the button and starts its countdown at once; after one second
		// of idle time the label reads 59 seconds left.
		codeBtn.performClick();
		assertFalse(codeBtn.isEnabled());
		idle(1000);
		assertEquals("获取中59s", codeBtn.getText().toString());
		// The code request finishes off the main thread, so the test polls until the server has
		// recorded a code for this number before typing it.
		until(new Callable<Boolean>() {
			public Boolean call() {
				return ShopServer.lastCode("13800000001") != null;
			}
		});
		((EditText) login.findViewById(R.id.activity_login_pwdEt)).setText(ShopServer.lastCode("13800000001"));
		// The code goes in the password field; a successful login closes the login screen, which
		// is the signal waited for below.
		login.findViewById(R.id.activity_login_loginBtn).performClick();
		until(new Callable<Boolean>() {
			public Boolean call() {
				return login.isFinishing();
			}
		});
		// Login leaves both the logged-in flag and a non-empty session id in the preferences,
		// which later requests carry.
		assertTrue(PreferenceUtils.isLogin(login));
		assertFalse(PreferenceUtils.getSessionId(login).isEmpty());
		// Back on the mine tab the user is shown.
		main.findViewById(R.id.act_main_homebtn).performClick();
		// Switching away and back shows the mine tab again, now with the server's name for this
		// number.
		settle();
		main.findViewById(R.id.act_main_mine_btn).performClick();
		settle();
		assertEquals("xiaoxin", text(main, R.id.mine_fragment_v170_loginBtn));
	}

	@Test
	public void refusesAShortNumberAnEmptyCodeAndQqOrWechatThatAreMissing() {
		// Started on its own with no intent, as a screen that can be reached without the main
		// screen.
		LoginActivity login = AppHost.start(LoginActivity.class, null);
		EditText phone = (EditText) login.findViewById(R.id.activity_login_phoneNumEt);
		// Ten digits, one short of an 11-digit number, is refused with a toast and leaves the code
		// button enabled, so no countdown began.
		phone.setText("1380000000");
		login.findViewById(R.id.activity_login_codeBtn).performClick();
		assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
		assertTrue(login.findViewById(R.id.activity_login_codeBtn).isEnabled());
		// A valid number with an empty code field is refused before any request is made.
		phone.setText("13800000001");
		login.findViewById(R.id.activity_login_loginBtn).performClick();
		assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
		// WeChat is not installed: its button is hidden; QQ answers that it is not there.
		assertEquals(View.GONE, login.findViewById(R.id.activity_login_wechatLoginBtn).getVisibility());
		// settle lets the QQ failure reach the toast; none of these paths sets the logged-in flag.
		login.findViewById(R.id.activity_login_qqLoginBtn).performClick();
		settle();
		assertEquals("授权失败：未安装QQ", ShadowToast.getTextOfLatestToast());
		assertFalse(PreferenceUtils.isLogin(login));
	}

	/** A sign-in that QQ granted logs in to the shop as the user of that openid, with QQ's name. */
	@Test
	public void aQqSignInLogsInToTheShop() throws Exception {
		// No QQ app is present, so the test stores what QQ's answers would hold (token and openid
		// via the static initOpenidAndToken, name and head in the preferences) and then calls the
		// completion path that those answers lead to.
		final LoginActivity login = AppHost.start(LoginActivity.class, null);
		// What QQ's answers carry, kept as the QQ listeners keep them; then the path they end in.
		LoginActivity.initOpenidAndToken(new JSONObject("{access_token: 'T1', expires_in: '7776000', openid: 'Q1'}"));
		PreferenceUtils.setNickName(login, "qq小新");
		PreferenceUtils.setHeadImgUrl(login, "http://img.shop.example/head/q1.png");
		login.completeWxLogin("2");
		until(new Callable<Boolean>() {
			public Boolean call() {
				return login.isFinishing();
			}
		});
		assertTrue(PreferenceUtils.isLogin(login));
		assertEquals("qq小新", text(mineTab(), R.id.mine_fragment_v170_loginBtn));
		// The server's own record of the current user, read with the new session, must carry QQ's
		// name and picture and the same userId the app stored.
		JSONObject user = call("order/mine").getJSONObject("user");
		assertEquals("qq小新", user.getString("nickName"));
		assertEquals("http://img.shop.example/head/q1.png", user.getString("headImg"));
		assertEquals(PreferenceUtils.getUserID(login), user.getString("userId"));
	}

	@Test
	public void aSessionTheServerClearedLeadsBackToLogin() {
		// The user signs in first; the server then drops every session, so the next request with
		// the stored one is refused.
		AppHost.signIn();
		MainActivity main = mineTab();
		ShopServer.expireSessions();
		// Pulling the mine tab asks for the user's figures with the old session.
		((PullToRefreshBase<?>) main.findViewById(R.id.mine_fragment_v170_refreshScrollView)).setRefreshing(true);
		assertEquals(LoginActivity.class.getName(), nextIntent().getComponent().getClassName());
		// A refused session leads the app to open LoginActivity and clear its logged-in flag.
		assertFalse(PreferenceUtils.isLogin(main));
	}

	@Test
	public void mineTabCountsTheUsersOrdersAndSettingsLogOut() {
		// Submitting one order leaves one order waiting for payment, which is the count the mine
		// tab should show.
		AppHost.signIn();
		// One order waits for payment (the ordering job's call, through the app's own client).
		call("order/submit", "goodsId", "2001", "deliveryType", "2");
		// The config's menu rows, the last one without a link.
		Context app = RuntimeEnvironment.getApplication();
		// The menu config is pipe-separated per row: "我的白手套|客服电话" gives two rows, the link list's
		// empty second part gives the second row no link, and "null|null" gives neither row a
		// picture.
		PreferenceUtils.setProfileTitle(app, "我的白手套|客服电话");
		PreferenceUtils.setProfileLinkUrl(app, "target=whiteGlovesList|");
		PreferenceUtils.setProfilePicUrl(app, "null|null");
		final MainActivity main = mineTab();
		assertTrue(texts(main.getWindow().getDecorView()).contains("客服电话"));
		((PullToRefreshBase<?>) main.findViewById(R.id.mine_fragment_v170_refreshScrollView)).setRefreshing(true);
		// The figures arrive with the refresh, so the test waits until the wait-for-payment badge
		// becomes visible.
		until(new Callable<Boolean>() {
			public Boolean call() {
				return main.findViewById(R.id.mine_fragment_v170_secondOrderItemPointwaitPayLayout_pointTv)
						.getVisibility() == View.VISIBLE;
			}
		});
		assertEquals("1", text(main, R.id.mine_fragment_v170_secondOrderItemPointwaitPayLayout_pointTv));

		// Logging out asks for confirmation; the dialog's right button confirms, after which the
		// session id is emptied and the settings screen closes.
		main.findViewById(R.id.mine_fragment_v170_set).performClick();
		MineSetAct set = follow();
		String shown = texts(set.getWindow().getDecorView());
		assertTrue(shown, shown.contains("关于我们") && shown.contains("版本信息 V") && shown.contains("官方QQ群"));
		String session = PreferenceUtils.getSessionId(set);
		set.findViewById(R.id.act_mine_set_logoutBtn).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_sph_btn_right).performClick();
		settle();
		assertTrue(set.isFinishing());
		assertFalse(PreferenceUtils.isLogin(set));
		assertEquals("", PreferenceUtils.getSessionId(set));
		// The logout ended the session on the server too.
		PreferenceUtils.setSessionId(set, session);
		String[] none = new String[0];
		assertEquals(100, new NetControllerV171().requestSyncNet(true, "order/mine", none, none).getCode());
		PreferenceUtils.setSessionId(set, "");
		// The badge on the mine tab is hidden again once the user is logged out.
		assertEquals(View.GONE, main.findViewById(R.id.mine_fragment_v170_secondOrderItemPointwaitPayLayout_pointTv)
				.getVisibility());
	}

	@Test
	public void switchBaseUrlKeepsTheAddressesAndPicksOne() {
		// The input starts out filled with the current base address; an empty one is refused, and
		// the spaces around a typed address are trimmed before it is saved.
		SwitchBaseUrlAct act = AppHost.start(SwitchBaseUrlAct.class, null);
		EditText input = (EditText) act.findViewById(R.id.main_switch_base_url_inputEt);
		assertEquals("http://api.service.example/", input.getText().toString());
		input.setText("");
		act.findViewById(R.id.main_switch_base_url_saveBtn).performClick();
		assertEquals("请输入接口地址", ShadowToast.getTextOfLatestToast());
		input.setText(" http://api.demo-mall.example/ ");
		act.findViewById(R.id.main_switch_base_url_saveBtn).performClick();
		assertTrue(act.isFinishing());
		assertEquals("http://api.demo-mall.example/", PreferenceUtils.getBaseUrl(act));

		// With the base reset, the list holds one kept address, and picking its row makes it the
		// base address and closes the screen.
		PreferenceUtils.setBaseUrl(act, "http://api.service.example/");
		act = AppHost.start(SwitchBaseUrlAct.class, null);
		ListView list = (ListView) act.findViewById(R.id.main_switch_base_url_lv);
		assertEquals(1, list.getAdapter().getCount());
		list.performItemClick(list.getChildAt(0), 0, 0);
		assertTrue(act.isFinishing());
		assertEquals("http://api.demo-mall.example/", PreferenceUtils.getBaseUrl(act));
	}

	@Test
	public void aNewHeadPictureIsCroppedUploadedAndShownOnTheMineTab() throws Exception {
		// The head row opens a two-item dialog whose bottom button starts a pick with
		// ACTION_GET_CONTENT for a result.
		AppHost.signIn();
		MainActivity main = mineTab();
		main.findViewById(R.id.mine_fragment_v170_editProfileLayout).performClick();
		EditProfileAct edit = follow();
		edit.findViewById(R.id.activity_edit_profile_editHeadLayout).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_double_item_bottom_btn).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(edit).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
		// The test plays the picker: it writes an 80 by 60 PNG into the cache and returns it as a
		// file Uri.
		File picture = new File(edit.getCacheDir(), "picked.png");
		FileOutputStream out = new FileOutputStream(picture);
		Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		shadowOf(edit).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));

		// The picked picture is handed to a crop screen started for a result; the test builds that
		// screen from the same intent, confirms it, and passes its result back.
		ShadowActivity.IntentForResult cropping = shadowOf(edit).getNextStartedActivityForResult();
		CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class, cropping.intent).setup().get();
		button(crop.getWindow().getDecorView(), "确定").performClick();
		shadowOf(edit).receiveResult(cropping.intent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
		// The upload runs off the main thread, so the test waits until the stored head address
		// points into the server's upload folder.
		final Context context = edit;
		until(new Callable<Boolean>() {
			public Boolean call() {
				return PreferenceUtils.getHeadImgUrl(context).contains("/upload/head1-");
			}
		});
		// The mine tab heard of it and shows the new picture.
		assertEquals(PreferenceUtils.getHeadImgUrl(edit), main.findViewById(R.id.mine_fragment_v170_photo).getTag());
	}

	@Test
	public void theNickNameChangesThroughTheServer() {
		AppHost.signIn();
		EditProfileAct edit = AppHost.start(EditProfileAct.class, new Intent(RuntimeEnvironment.getApplication(),
				EditProfileAct.class).putExtra("nick", "xiaoxin"));
		edit.findViewById(R.id.activity_edit_profile_editNickNameLayout).performClick();
		final EditNickNameAct nick = follow();
		EditText input = (EditText) nick.findViewById(R.id.edit_nick_name_main_inputEt);
		assertEquals("xiaoxin", input.getText().toString());
		// "ab" is too short for the 4 to 25 rule; "小新同学", four characters long, passes and closes
		// the screen once the server accepts it.
		input.setText("ab");
		nick.findViewById(R.id.edit_nick_name_main_commitBtn).performClick();
		assertEquals("用户名长度应为4~25个字符", ShadowToast.getTextOfLatestToast());
		input.setText("小新同学");
		nick.findViewById(R.id.edit_nick_name_main_commitBtn).performClick();
		until(new Callable<Boolean>() {
			public Boolean call() {
				return nick.isFinishing();
			}
		});
		// The new name shows on the profile screen and is stored in the preferences.
		assertEquals("小新同学", text(edit, R.id.activity_edit_profile_nickNameTv));
		assertEquals("小新同学", PreferenceUtils.getNickName(edit));
	}

	@Test
	public void thePersonalSpaceShowsTheSellerAndTheGoodsOnSale() {
		// A seller's space opens for seller id "2" with no sign-in and shows the seller's name and
		// goods on sale.
		PersonalSpaceAct space = AppHost.start(PersonalSpaceAct.class, new Intent(RuntimeEnvironment.getApplication(),
				PersonalSpaceAct.class).putExtra("key_seller_id", "2"));
		settle();
		String shown = texts(space.getWindow().getDecorView());
		assertTrue(shown, shown.contains("seller") && shown.contains("双面皮带"));
		// Its chat button reaches the seller once the user is logged in.
		AppHost.signIn();
		space.findViewById(R.id.personal_space_header_chatLayout).performClick();
		Intent chat = nextIntent();
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals("seller", chat.getStringExtra("nickName"));
		assertFalse(chat.getStringExtra("userId").isEmpty());
	}

	@Test
	public void theProfileZoneSwitchesBetweenSellingAndBuying() {
		// The zone opens on the selling list, whose rows carry the on-sale label; the buy button
		// switches to a list of the same brand without that label.
		ProfileZoneAct zone = AppHost.start(ProfileZoneAct.class, null);
		settle();
		String selling = texts(zone.getWindow().getDecorView());
		assertTrue(selling, selling.contains("Salvatore Ferragamo") && selling.contains("出售中"));
		zone.findViewById(R.id.activity_profile_zone_buyGoodsLayout).performClick();
		settle();
		String buying = texts(zone.getWindow().getDecorView());
		assertTrue(buying, buying.contains("Salvatore Ferragamo") && !buying.contains("出售中"));
	}

	@Test
	public void favouritesListTheGoodsTheUserLikes() {
		// Liking goods 1003 through the app's client is what puts the watch, and not the handbag,
		// on the favourites list.
		AppHost.signIn();
		call("user/goods/addLike", "goodsId", "1003");
		MainActivity main = mineTab();
		main.findViewById(R.id.mine_fragment_v170_likeOrderItem).performClick();
		MyFavorAct favor = follow();
		settle();
		String shown = texts(favor.getWindow().getDecorView());
		assertTrue(shown, shown.contains("自动机械腕表") && !shown.contains("经典手提包"));
	}

	@Test
	public void invitationsListTheFriendsTheUserInvited() throws Exception {
		// The invitation page lists its people by name; its invite button shows the share dialog.
		AppHost.signIn();
		InvitationAct invite = AppHost.start(InvitationAct.class, new Intent(RuntimeEnvironment.getApplication(),
				InvitationAct.class).putExtra("key_activity_id", "1"));
		settle();
		assertTrue(texts(invite.getWindow().getDecorView()).contains("seller"));
		invite.findViewById(R.id.invitation_header_invitationBtn).performClick();
		settle();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		// A friend's phone registers on the page that the invitation shares; the list shows the friend's rewards.
		String page = "http://www.shop.example/Second/NewShare?1&activityId=1";
		// Opened without a form, the shared page greets with the inviter's name; the first form
		// with a new number registers it, and the same number again is refused.
		assertTrue(browse(page, null).contains("xiaoxin邀请您注册"));
		assertTrue(browse(page, "mobile=13800000009").contains("注册成功"));
		assertTrue(browse(page, "mobile=13800000009").contains("该手机号已注册"));
		// Starting the screen again with the same intent reloads the list, which now shows the
		// friend with both rewards.
		invite = AppHost.start(InvitationAct.class, invite.getIntent());
		settle();
		String shown = texts(invite.getWindow().getDecorView());
		assertTrue(shown, shown.contains("用户0009\n邀请人\n + 20元现金券\n被邀请人\n + 10元现金券"));
		// Each step is a coupon: the inviter's in the inviter's coupons, the friend's in the friend's.
		assertTrue(call("userBonus/getUserBonus").toString().contains("邀请奖励"));
		// Signing in with the friend's number switches the session, so the coupon call returns the
		// friend's coupons, not the inviter's.
		AppHost.signIn("13800000009");
		String friends = call("userBonus/getUserBonus").toString();
		assertTrue(friends, friends.contains("注册奖励") && !friends.contains("邀请奖励"));
	}

	/** A browser on another phone: the page at the address, after sending the form when one is given. */
	private static String browse(String address, String form) throws Exception {
		// With a form, setDoOutput turns the request into a POST of the form's UTF-8 bytes; either
		// way the whole response body is read as UTF-8.
		HttpURLConnection c = (HttpURLConnection) new URL(address).openConnection();
		if (form != null) {
			c.setDoOutput(true);
			c.getOutputStream().write(form.getBytes("UTF-8"));
		}
		return new String(c.getInputStream().readAllBytes(), "UTF-8");
	}

	@Test
	public void theCharityPlanShowsTheDonationTotals() {
		AppHost.signIn();
		// A user with no donations sees zero both for their own total and for the platform total.
		WelfareAct welfare = AppHost.start(WelfareAct.class, null);
		settle();
		assertEquals("¥0", text(welfare, R.id.act_welfare_priceTv));
		assertEquals("平台捐赠总金额: ¥0", text(welfare, R.id.act_welfare_xinshangPriceTv));
	}

	/**
	 * Depth-first search of the view tree for the first Button, in child order, whose text equals
	 * the label exactly; it returns null when there is none.
	 */
	private static View button(View v, String label) {
		if (v instanceof Button && label.equals(((Button) v).getText().toString())) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = button(((ViewGroup) v).getChildAt(i), label);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/**
	 * Settles after starting and again after the click, so the tab's content is laid out before
	 * callers read it.
	 */
	private MainActivity mineTab() {
		MainActivity main = AppHost.start(MainActivity.class, null);
		settle();
		main.findViewById(R.id.act_main_mine_btn).performClick();
		settle();
		return main;
	}

	/**
	 * Casts the view with this id to TextView, so it only fits ids of text views.
	 */
	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
