/*
 * Drives the wallet, merchant-verification and white-glove booking screens end to end under
 * Robolectric. Each test signs in, starts activities, clicks their views and waits on Callable
 * conditions through AppHost.until. Activities opened by a click are picked up with follow or
 * nextIntent, and results are handed back by hand through the shadows' receiveResult or
 * callOnActivityResult. ShopServer calls play the back-office side: reading SMS codes, reviewing
 * merchants and appraising goods. The private helpers at the end build those wait conditions and
 * find views in activities and dialogs.
 */
package com.MIRIVO.sphhd;

import static com.MIRIVO.sphhd.AppHost.follow;
import static com.MIRIVO.sphhd.AppHost.start;
import static com.MIRIVO.sphhd.AppHost.texts;
import static com.MIRIVO.sphhd.AppHost.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.MIRIVO.sphhd.server.ShopServer;
import com.MIRIVO.sphhd.util.PreferenceUtils;
import com.MIRIVO.sphhd.widget.pulltorefresh.PullToRefreshListView;
import com.MIRIVO.sphhd.widget.WheelView;
import com.MIRIVO.sphhd.widget.crop.CropImageActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The wallet, merchant authentication and white-glove bookings, each from where a user starts it. */
@RunWith(RobolectricTestRunner.class)
public class WalletJobsTest {

	@Before
	public void setUp() {
		// Runs before every test, so each one starts from its own boot rather than from the
		// previous test's screens.
		AppHost.boot();
	}

	/** The seller sees the income of the sale and its row, on the income screen and in the transactions. */
	@Test
	public void incomeAndTransactions() {
		AppHost.signIn("13800000002");
		MyearmAct earn = start(MyearmAct.class, null);
		// The balance fields are asserted only after the sale row has appeared, so the screen is
		// known to have loaded its data.
		showing(earn, "出售羊绒围巾");
		assertEquals("880", text(earn, R.id.myearm_money));
		assertEquals("880", text(earn, R.id.myearm_moneyed));
		// The sale row shows its income with a plus sign, so "+880" is checked on top of the two
		// balance fields.
		assertTrue(texts(earn.getWindow().getDecorView()).contains("+880"));

		GoodsDetailAct details = start(GoodsDetailAct.class, null);
		showing(details, "出售羊绒围巾");
		assertTrue(texts(details.getWindow().getDecorView()).contains("880"));
	}

	/** Without an account the seller binds one first, then withdraws with an SMS code. */
	@Test
	public void bindAccountAndWithdraw() {
		AppHost.signIn("13800000002");
		MyearmAct earn = start(MyearmAct.class, null);
		showing(earn, "出售羊绒围巾");
		earn.findViewById(R.id.myearm_getmoney).performClick();
		// This account has no payout account bound, so the withdraw click raises a dialog; its
		// left button leads to the binding screen.
		inDialog(R.id.dialog_sph_btn_left).performClick();
		BindPayAccountAct bind = follow();
		type(bind, R.id.bind_payaccount_payE, "seller@pay.example");
		type(bind, R.id.bind_payaccount_nameE, "王五");
		bind.findViewById(R.id.bind_payaccount_bindBtn).performClick();
		until(shown("支付宝账号绑定成功"));
		// After the success dialog, its left button goes straight on to the withdraw screen.
		inDialog(R.id.dialog_sph_btn_left).performClick();
		WithDrawActivity draw = follow();
		assertTrue(texts(draw.getWindow().getDecorView()).contains("提现支付宝：seller@pay.example"));

		// The code is read before it is requested, so the wait below can tell when a new one has
		// been issued for this number.
		final String loginCode = ShopServer.lastCode("13800000002");
		draw.findViewById(R.id.with_draw_codeBtn).performClick();
		until(new Callable<Boolean>() {
			public Boolean call() {
				return !loginCode.equals(ShopServer.lastCode("13800000002"));
			}
		});
		type(draw, R.id.with_draw_momeyE, "300");
		// The freshly issued code is typed, so the withdrawal passes the code check.
		type(draw, R.id.with_draw_codeE, ShopServer.lastCode("13800000002"));
		draw.findViewById(R.id.with_draw_tixianBtn).performClick();
		until(shown("您提现的300元将会打到您seller@pay.example支付宝账户中，请在3-7天之间查看支付宝余额变动"));
		inDialog(R.id.dialog_sph_btn_left).performClick();
		MyearmAct again = follow();
		showing(again, "提现到seller@pay.example");
		// The balance drops from 880 by the 300 withdrawn to 580, and the withdrawal row is shown
		// first.
		assertEquals("580", text(again, R.id.myearm_money));
	}

	/** An empty amount, one over the balance and one over the daily limit are refused before any call. */
	@Test
	public void withdrawRefusesEmptyOrTooLargeAmount() {
		AppHost.signIn("13800000002");
		// The canUseMoney extra sets the balance of 880 that each amount is checked against.
		WithDrawActivity draw = start(WithDrawActivity.class, new Intent(RuntimeEnvironment.getApplication(),
				WithDrawActivity.class).putExtra("canUseMoney", "880"));
		// A code is filled in so that only the amount can be at fault in each case.
		type(draw, R.id.with_draw_codeE, "123456");
		// The amount field is still empty at this click.
		draw.findViewById(R.id.with_draw_tixianBtn).performClick();
		assertEquals("请输入正确的提现金额", ShadowToast.getTextOfLatestToast());
		type(draw, R.id.with_draw_momeyE, "881");
		draw.findViewById(R.id.with_draw_tixianBtn).performClick();
		assertEquals("输入的金额大于可提现金额，请重新输入", ShadowToast.getTextOfLatestToast());
		type(draw, R.id.with_draw_momeyE, "50001");
		// 50001 is also above the 880 balance, yet the daily-limit message is expected, so that
		// check decides for this input.
		draw.findViewById(R.id.with_draw_tixianBtn).performClick();
		assertEquals("每日最大提现额度为50000元", ShadowToast.getTextOfLatestToast());
		// A lone dot is not a usable amount and gets the same message as an empty field.
		type(draw, R.id.with_draw_momeyE, ".");
		draw.findViewById(R.id.with_draw_tixianBtn).performClick();
		assertEquals("请输入正确的提现金额", ShadowToast.getTextOfLatestToast());
	}

	/** A buyer applies as a merchant with both sides of the ID card, sees the details sent and the staff's answer. */
	@Test
	public void merchantAuthentication() throws Exception {
		AppHost.signIn();
		AuthenticateBusinessAct apply = start(AuthenticateBusinessAct.class, null);
		// The face-side button must be enabled before the form is filled.
		until(editable(apply, R.id.act_authenticate_business_faceId));
		type(apply.findViewById(R.id.act_authenticate_business_nameLayout), "李四");
		type(apply.findViewById(R.id.act_authenticate_business_idLayout), "11010519491231002X");
		pickPicture(apply, R.id.act_authenticate_business_faceId, "front.png");
		pickPicture(apply, R.id.act_authenticate_business_backId, "back.png");
		apply.findViewById(R.id.act_authenticate_business_nextBtn).performClick();
		type(apply.findViewById(R.id.act_authenticate_business_wechatLayout), "lisi_wx");
		apply.findViewById(R.id.act_authenticate_business_nextBtn).performClick();
		// The info screen is not launched by the click, so it is started here with the captured
		// intent, which carries the typed details.
		Intent toInfo = AppHost.nextIntent();
		AuthenticateInfoAct info = start(AuthenticateInfoAct.class, toInfo);
		String shown = texts(info.getWindow().getDecorView());
		assertTrue(shown, shown.contains("真实姓名：\t李四") && shown.contains("身份证号：\t11010519491231002X")
				&& shown.contains("微信账号：\tlisi_wx"));

		info.findViewById(R.id.act_authenticate_info_commitBtn).performClick();
		// Waits for the success panel, which shows once the commit has gone through.
		until(visible(info, R.id.act_authenticate_info_succ_layout));
		// Refused, the application is corrected and sent again; passed, it is shown locked.
		ShopServer.reviewMerchant("1", false, "请填写店铺地址");
		info.findViewById(R.id.layout_auth_succ_btn).performClick();
		// The info screen's result is handed back to the application form by hand, which makes the
		// form show the refusal.
		shadowOf(apply).receiveResult(toInfo, shadowOf(info).getResultCode(), null);
		showing(apply, "请填写店铺地址");
		// After a refusal the top-bar button is visible and lets the user edit the application
		// again.
		assertEquals(View.VISIBLE, apply.findViewById(R.id.top_bar_rightTextBtn).getVisibility());
		apply.findViewById(R.id.top_bar_rightTextBtn).performClick();
		AuthenticateBusinessAct edit = follow();
		until(editable(edit, R.id.act_authenticate_business_faceId));
		// The store row is filled on the second page of the form, after the first next click.
		edit.findViewById(R.id.act_authenticate_business_nextBtn).performClick();
		type(edit.findViewById(R.id.act_authenticate_business_storeLayout), "静安区1号");
		edit.findViewById(R.id.act_authenticate_business_nextBtn).performClick();
		info = start(AuthenticateInfoAct.class, AppHost.nextIntent());
		info.findViewById(R.id.act_authenticate_info_commitBtn).performClick();
		until(visible(info, R.id.act_authenticate_info_succ_layout));
		ShopServer.reviewMerchant("1", true, "资料齐全，认证通过");
		// Started afresh with no intent, the form shows the approved application.
		AuthenticateBusinessAct passed = start(AuthenticateBusinessAct.class, null);
		showing(passed, "资料齐全，认证通过");
		assertTrue(texts(passed.getWindow().getDecorView()).contains("静安区1号"));
		// Once passed, the edit button is gone and the name input is disabled, so the form is
		// locked.
		assertEquals(View.GONE, passed.findViewById(R.id.top_bar_rightTextBtn).getVisibility());
		assertFalse(passed.findViewById(R.id.act_authenticate_business_nameLayout).findViewById(
				R.id.edit_authenticate_editT).isEnabled());
	}

	/** A white-glove booking to a saved address picked from the list, refused until the fee is agreed to. */
	@Test
	public void bookWhiteGlove() {
		AppHost.signIn();
		// Saving one address first gives the chooser the single row that the wait below expects.
		saveAddress(start(AddNewAddressAct.class, null));
		AddGlovesAct add = start(AddGlovesAct.class, null);
		add.findViewById(R.id.layout_addr_layout).performClick();
		Intent toChoose = AppHost.nextIntent();
		final ChooseAddressAct choose = start(ChooseAddressAct.class, toChoose);
		final ListView list = (ListView) choose.findViewById(R.id.choose_address_listView);
		until(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter().getCount() == 1;
			}
		});
		list.performItemClick(null, 0, 0);
		// The chooser's result, the picked address, is passed back to the booking form by hand.
		shadowOf(add).receiveResult(toChoose, shadowOf(choose).getResultCode(), shadowOf(choose).getResultIntent());
		assertEquals("张三", text(add, R.id.layout_addr_name));
		add.findViewById(R.id.white_release_commit_commitbtn).performClick();
		// Without the agreement toggled, commit is refused with the service-fee notice.
		assertEquals("该服务收取商品定价的5%作为服务费", ShadowToast.getTextOfLatestToast());

		add.findViewById(R.id.white_release_commit_linear).performClick();
		add.findViewById(R.id.white_release_commit_commitbtn).performClick();
		GlovesSuccAct succ = follow();
		// The booking number is the prefix "BK" followed by digits.
		assertTrue(text(succ, R.id.act_gloves_succ_noTv).matches("预约号：BK\\d+"));
		succ.findViewById(R.id.act_gloves_succ_detailBtn).performClick();
		MyGlovesAct mine = follow();
		// The same booking number must appear in the user's booking list.
		showing(mine, text(succ, R.id.act_gloves_succ_noTv));
		assertTrue(texts(mine.getWindow().getDecorView()).contains("待寄送"));
		// A pull-down shows the bookings again, each once.
		final PullToRefreshListView bookings = (PullToRefreshListView) mine.findViewById(R.id.activity_mygloves_listView);
		// Starts a pull-down refresh on the list.
		AppHost.pull(bookings, true);
		until(new Callable<Boolean>() {
			public Boolean call() {
				return !bookings.isRefreshing();
			}
		});
		ListView rows = bookings.getRefreshableView();
		// Header and footer rows are subtracted, so 1 means the refresh replaced the rows rather
		// than adding them again.
		assertEquals(1, rows.getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount());
	}

	/**
	 * A booking to a new address sends its goods with the express picked on the wheel; once priced the
	 * user asks the appraiser about it and agrees to the price.
	 */
	@Test
	public void sendPricedBookingAndAgree() {
		// The start of the app keeps the express companies of the back end's settings.
		start(SplashActivity.class, null);
		// Takes the intent the splash screen started, which this test does not follow.
		AppHost.nextIntent();
		// The splash screen stores the express names joined by "|"; the second of the three is the
		// one picked later.
		assertEquals("顺丰速运|圆通速递|中通快递", PreferenceUtils.getExpressTypeName(RuntimeEnvironment.getApplication()));
		AppHost.signIn();
		AddGlovesAct add = start(AddGlovesAct.class, null);
		add.findViewById(R.id.layout_addr_layout).performClick();
		Intent toChoose = AppHost.nextIntent();
		ChooseAddressAct choose = start(ChooseAddressAct.class, toChoose);
		// A new address is added from inside the chooser, so its result must travel back through
		// two screens.
		choose.findViewById(R.id.choose_address_addBtn).performClick();
		Intent toNew = AppHost.nextIntent();
		AddNewAddressAct newAddress = start(AddNewAddressAct.class, toNew);
		saveAddress(newAddress);
		// Results go back in reverse order: the new address to the chooser, then the chooser to
		// the booking form.
		shadowOf(choose).receiveResult(toNew, shadowOf(newAddress).getResultCode(), shadowOf(newAddress).getResultIntent());
		shadowOf(add).receiveResult(toChoose, shadowOf(choose).getResultCode(), shadowOf(choose).getResultIntent());
		add.findViewById(R.id.white_release_commit_linear).performClick();
		add.findViewById(R.id.white_release_commit_commitbtn).performClick();
		GlovesSuccAct succ = follow();
		// Stripping the display prefix leaves the bare booking number that ShopServer.appraise is
		// given.
		String bookingNo = text(succ, R.id.act_gloves_succ_noTv).replace("预约号：", "");
		succ.findViewById(R.id.act_gloves_succ_detailBtn).performClick();
		MyGlovesAct mine = follow();
		showing(mine, "寄送商品");

		button(mine.getWindow().getDecorView(), "寄送商品").performClick();
		Intent toSend = AppHost.nextIntent();
		SendGoodAct send = start(SendGoodAct.class, toSend);
		send.findViewById(R.id.act_send_good_chooseLayout).performClick();
		WheelView wheel = (WheelView) inDialog(R.id.dialog_choose_expree_wv);
		// The row height is read next, so the wheel is given time to lay out first.
		AppHost.idle(100);
		// Scrolling by one row's height moves the wheel from the first name to the second, 圆通速递,
		// which the assertion expects.
		wheel.scrollTo(0, ((ViewGroup) wheel.getChildAt(0)).getChildAt(0).getHeight());
		inDialog(R.id.dialog_choose_expree_okBtn).performClick();
		assertEquals("圆通速递", text(send, R.id.act_send_good_expressName));
		type(send, R.id.act_send_good_emsNo, "YT12345678");
		send.findViewById(R.id.act_send_good_commitSendBtn).performClick();
		// Committing the shipment finishes SendGoodAct; only then is its result handed back to the
		// booking list.
		until(finished(send));
		shadowOf(mine).receiveResult(toSend, shadowOf(send).getResultCode(), shadowOf(send).getResultIntent());
		showing(mine, "鉴定中");

		// The price of 2800 set here is the figure the agreement steps work from.
		ShopServer.appraise(bookingNo, "1", "111", "经典手提包", 2800);
		button(mine.getWindow().getDecorView(), "查看详情").performClick();
		MyGlovesDetailAct detail = follow();
		showing(detail, "待确认价格");
		assertTrue(texts(detail.getWindow().getDecorView()).contains("圆通速递 YT12345678"));
		button(detail.getWindow().getDecorView(), "联系估价师").performClick();
		Activity chat = follow();
		String card = texts(chat.getWindow().getDecorView());
		// The chat screen must show the appraiser and a card for the appraised item.
		assertTrue(card, card.contains("appraiser") && card.contains("经典手提包\n 商品编号：BC"));

		// Agreeing goes through the welfare steps: 10% of the price is given as coupons.
		button(detail.getWindow().getDecorView(), "同意价格").performClick();
		// The right button confirms agreement to the price.
		inDialog(R.id.dialog_sph_btn_right).performClick();
		inDialog(R.id.dialog_benefit_first_step_okBtn).performClick();
		// Selects the 10 percent option in the second welfare step.
		inDialog(R.id.dialog_benefit_second_step_10Layout).performClick();
		inDialog(R.id.dialog_benefit_second_step_okBtn).performClick();
		showing(detail, "已同意");
		String sold = texts(detail.getWindow().getDecorView());
		// 10 percent of 2800 is 280, shown as the welfare amount next to the price.
		assertTrue(sold, sold.contains("已完成") && sold.contains("¥2800\n公益金：\n280\n"));
	}

	// ---- helpers ----

	private static Callable<Boolean> finished(final Activity a) {
		// True once the activity has called finish or is being finished.
		return new Callable<Boolean>() {
			public Boolean call() {
				return a.isFinishing();
			}
		};
	}

	/**
	 * Picks the first area of the list the caller opened, and of each level under it, handing the pick
	 * back (under its request code: the levels' intents look alike to receiveResult).
	 */
	private static void pickArea(Activity caller) {
		// Takes the started intent through AppHost before the caller's shadow is asked for its
		// for-result record.
		AppHost.nextIntent();
		ShadowActivity.IntentForResult request = shadowOf(caller).getNextStartedActivityForResult();
		Activity area = start(AddAreaAct.class, request.intent);
		((ListView) area.findViewById(R.id.activity_add_areaListView)).performItemClick(null, 0, 0);
		// Clicking a row that has a deeper level opens another area list instead of finishing, so
		// the pick recurses with this list as the caller.
		if (!area.isFinishing())
			pickArea(area);
		// The result reaches the caller only after every deeper level has answered, innermost
		// first.
		shadowOf(caller).callOnActivityResult(request.requestCode, shadowOf(area).getResultCode(),
				shadowOf(area).getResultIntent());
	}

	/** Fills a new address (its area picked province, city, district) and saves it. */
	private static void saveAddress(final AddNewAddressAct add) {
		// Fills the form in the order name, phone, street, then the area through its picker.
		type(add, R.id.add_new_address_item1_right, "张三");
		type(add, R.id.add_new_address_item2_right, "13800000001");
		type(add, R.id.add_new_address_item4_right, "中山路1号");
		add.findViewById(R.id.add_new_address_item3_right).performClick();
		pickArea(add);
		add.findViewById(R.id.add_new_address_saveBtn).performClick();
		// Saving finishes the form, so the wait ensures its result is set before callers read it.
		until(finished(add));
	}

	/** Picks a picture from the gallery for the button and crops it, as the user does. */
	private static void pickPicture(Activity a, int buttonId, String name) throws Exception {
		final ImageButton shown = (ImageButton) a.findViewById(buttonId);
		final Drawable before = shown.getDrawable();
		// A blank 120 by 80 RGB PNG written to the external cache dir gives the gallery pick a
		// real file to return.
		File file = new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), name);
		BufferedImage image = new BufferedImage(120, 80, BufferedImage.TYPE_INT_RGB);
		ImageIO.write(image, "png", file);
		shown.performClick();
		// Clicks the bottom item of the source dialog, the one that leads to the gallery intent
		// taken next.
		inDialog(R.id.dialog_double_item_bottom_btn).performClick();
		Intent pick = AppHost.nextIntent();
		// The gallery answer is faked with the file's URI; the crop screen is then started from
		// the intent it causes.
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
		Intent toCrop = AppHost.nextIntent();
		Activity crop = start(CropImageActivity.class, toCrop);
		button(crop.getWindow().getDecorView(), "确定").performClick();
		shadowOf(a).receiveResult(toCrop, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
		until(new Callable<Boolean>() {
			public Boolean call() {
				// Compares by identity: the wait ends once the button holds any new drawable after
				// the crop result.
				return shown.getDrawable() != before;
			}
		});
	}

	/**
	 * Searches depth-first and returns the first Button whose text equals the given text exactly,
	 * or null when none does.
	 */
	private static View button(View v, String text) {
		if (v instanceof Button && text.equals(((Button) v).getText().toString()))
			return v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = button(((ViewGroup) v).getChildAt(i), text);
				if (found != null)
					return found;
			}
		return null;
	}

	/**
	 * Reads the view's visibility each time it is called, so it can be polled until the view
	 * shows.
	 */
	private static Callable<Boolean> visible(final Activity a, final int id) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return a.findViewById(id).getVisibility() == View.VISIBLE;
			}
		};
	}

	private static Callable<Boolean> editable(final Activity a, final int id) {
		return new Callable<Boolean>() {
			public Boolean call() {
				// Reads the enabled state each time it is called, so it can be polled while the
				// screen loads.
				return a.findViewById(id).isEnabled();
			}
		};
	}

	/** Types into the input of one row of the form. */
	private static void type(View row, String text) {
		((EditText) row.findViewById(R.id.edit_authenticate_editT)).setText(text);
	}

	private static String text(Activity a, int id) {
		// Works for any TextView, including buttons and edit fields.
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/**
	 * Waits until the text appears anywhere in the activity's view tree, the usual sign that its
	 * data has loaded.
	 */
	private static void showing(final Activity a, final String text) {
		until(new Callable<Boolean>() {
			public Boolean call() {
				return texts(a.getWindow().getDecorView()).contains(text);
			}
		});
	}

	/** A dialog showing the text has come up. */
	private static Callable<Boolean> shown(final String text) {
		return new Callable<Boolean>() {
			public Boolean call() {
				// Shown dialogs stay in this list after dismissal, so isShowing keeps closed ones
				// from matching.
				for (Dialog d : ShadowDialog.getShownDialogs()) {
					if (d.isShowing() && texts(d.getWindow().getDecorView()).contains(text))
						return true;
				}
				return false;
			}
		};
	}

	/** The view of the newest dialog on screen that has it. */
	private static View inDialog(int id) {
		List<Dialog> dialogs = ShadowDialog.getShownDialogs();
		// Walks from the newest dialog back, so a stacked dialog wins over the one beneath it.
		for (int i = dialogs.size() - 1; i >= 0; i--) {
			View v = dialogs.get(i).findViewById(id);
			// A dismissed dialog that still has the view is skipped; an AssertionError follows
			// when no showing dialog has it.
			if (dialogs.get(i).isShowing() && v != null)
				return v;
		}
		throw new AssertionError("no dialog on screen has the view");
	}
}
