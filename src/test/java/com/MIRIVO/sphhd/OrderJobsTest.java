package com.MIRIVO.sphhd;

import static com.MIRIVO.sphhd.AppHost.call;
import static com.MIRIVO.sphhd.AppHost.follow;
import static com.MIRIVO.sphhd.AppHost.texts;
import static com.MIRIVO.sphhd.AppHost.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.MIRIVO.sphhd.bean.OrderListBean;
import com.MIRIVO.sphhd.bean.PayGoodsBean;
import com.MIRIVO.sphhd.hx.activity.ChatActivity;
import com.MIRIVO.sphhd.server.ShopServer;
import com.MIRIVO.sphhd.util.PreferenceUtils;
import com.MIRIVO.sphhd.widget.pulltorefresh.PullToRefreshListView;
import com.alipay.sdk.app.PayTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Ordering and paying, the orders and their buttons, coupons and addresses, each from where a user starts it. */
@RunWith(RobolectricTestRunner.class)
public class OrderJobsTest {

	private final Map<Activity, Integer> requestCodes = new HashMap<Activity, Integer>();

	@Before
	public void setUp() {
		// A new start of the app: no screen of an earlier test is held.
		UpdateOrderAct.INSTANCE = null;
		OrderPayAct.INSTANCE = null;
		RePayAct.INSTANCE = null;
		AppHost.boot();
		AppHost.signIn();
		PayTask.setAnswerPaid(false);
	}

	/** Buys a second-hand goods: a new address, a coupon, Alipay says unpaid, then paid on the retry. */
	@Test
	public void buySecondHandGoods() throws Exception {
		OrderPayAct pay = AppHost.start(OrderPayAct.class, payIntent("1001", 0));
		showing(pay, "经典手提包");

		ChooseAddressAct choose = open(pay, R.id.layout_pay_choose_address_bottom_layout);
		AddNewAddressAct add = open(choose, R.id.choose_address_addBtn);
		((EditText) add.findViewById(R.id.add_new_address_item1_right)).setText("王小明");
		((EditText) add.findViewById(R.id.add_new_address_item2_right)).setText("1390000000");
		((EditText) add.findViewById(R.id.add_new_address_item4_right)).setText("中山路1号");
		AddAreaAct province = open(add, R.id.add_new_address_item3_right);
		AddAreaAct city = pick(province, "北京市");
		AddAreaAct district = pick(city, "北京市");
		tapRow((ListView) district.findViewById(R.id.activity_add_areaListView), "朝阳区");
		giveBack(city, district);
		giveBack(province, city);
		giveBack(add, province);
		add.findViewById(R.id.add_new_address_saveBtn).performClick();
		assertEquals("请填写正确的手机号", ShadowToast.getTextOfLatestToast());
		((EditText) add.findViewById(R.id.add_new_address_item2_right)).setText("13900000009");
		add.findViewById(R.id.add_new_address_saveBtn).performClick();
		giveBack(choose, add);
		giveBack(pay, choose);
		showing(pay, "北京市 北京市 朝阳区中山路1号");

		MyCouponAct coupon = open(pay, R.id.act_order_pay_quanLayout);
		showing(coupon, "新人券");
		tapRow((ListView) coupon.findViewById(R.id.mycoupon_listView), "新人券");
		giveBack(pay, coupon);
		assertEquals("¥3150", text(pay, R.id.act_order_pay_priceT));

		pay.findViewById(R.id.act_order_pay_pBtn).performClick();
		PayresultActivity failed = next(pay);
		showing(failed, "支付失败");
		String orderId = failed.getIntent().getStringExtra("orderId");
		assertEquals(1, order(orderId).getJSONObject("mainState").getInt("code"));

		PayresultActivity paid = payAgain(failed, "¥3150");
		ShopServer.paid(orderId);
		showing(paid, "支付成功");
		showing(paid, "经典手提包");

		paid.findViewById(R.id.pay_result_bottomBtn).performClick();
		OrderListAct list = next(paid);
		showing(list, "订单金额 ¥3150");
		showing(list, "等待卖家发货");
	}

	/**
	 * A maintenance order: the way (from the app's config) needs a return address, which is picked;
	 * the next order opens with that way and address, and a drop-off at a store needs none.
	 */
	@Test
	public void orderMaintenanceWithDeliveryWay() throws Exception {
		startApp();
		address();
		OrderPayAct pay = AppHost.start(OrderPayAct.class, payIntent("2001", 1));
		showing(pay, "皮具清洗护理");
		assertEquals("快递", text(pay, R.id.layout_pay_choose_address_top_chooseTypeName));
		pay.findViewById(R.id.act_order_pay_pBtn).performClick();
		assertEquals("请选择商品回寄地址", ShadowToast.getTextOfLatestToast());
		ChooseAddressAct choose = open(pay, R.id.layout_pay_choose_address_bottom_layout);
		tapRow((ListView) choose.findViewById(R.id.choose_address_listView), "王小明");
		giveBack(pay, choose);
		pay.findViewById(R.id.act_order_pay_pBtn).performClick();
		PayresultActivity failed = next(pay);
		showing(failed, "支付失败");
		assertEquals("王小明", detail(failed.getIntent().getStringExtra("orderId")).getJSONObject("userAddress")
				.getString("contactName"));

		Intent two = payIntent("2002", 1);
		((PayGoodsBean) two.getSerializableExtra("key_goods_bean")).setGoodsNum(2);
		OrderPayAct again = AppHost.start(OrderPayAct.class, two);
		showing(again, "五金翻新");
		showing(again, "¥598");
		assertEquals("王小明\n北京市 北京市 朝阳区中山路1号", text(again, R.id.layout_pay_choose_address_bottom_desc));
		assertEquals("13900000009", text(again, R.id.layout_pay_choose_address_bottom_phone));
		again.findViewById(R.id.layout_pay_choose_address_top_layout).performClick();
		tap(again, "门店");
		assertEquals(View.GONE, again.findViewById(R.id.layout_pay_choose_address_bottom_layout).getVisibility());
		again.findViewById(R.id.act_order_pay_pBtn).performClick();
		failed = next(again);
		showing(failed, "支付失败");
		JSONObject order = detail(failed.getIntent().getStringExtra("orderId"));
		assertEquals("门店", order.getString("deliveryName"));
		assertEquals("0", order.getJSONObject("userAddress").getString("addressId"));
		assertEquals("598", order.getString("totalFee"));
	}

	/** The older order form: drop-off at a store, a time, a coupon taken by code, then Alipay says unpaid. */
	@Test
	public void fillInOrderForm() throws Exception {
		call("userBonus/receiveBonusByBonusCode", "bonusCode", "SPRING20", "channelType", "兑换", "platformType", "2");
		UpdateOrderAct form = storeForm();
		// A service no longer on offer leaves the form without times; its time row then offers none.
		ArrayList<String> gone = new ArrayList<String>(form.getIntent().getStringArrayListExtra("order_info"));
		gone.set(0, "1001");
		AppHost.start(UpdateOrderAct.class, new Intent(form.getIntent()).putStringArrayListExtra("order_info", gone))
				.findViewById(R.id.update_order_re3).performClick();
		MyCouponAct coupon = open(form, R.id.update_order_re4);
		tapRow((ListView) coupon.findViewById(R.id.mycoupon_listView), "春季券");
		giveBack(form, coupon);
		assertEquals("¥179", text(form, R.id.update_order_allprice));
		form.findViewById(R.id.activity_update_order_payBtn).performClick();
		PayresultActivity failed = next(form);
		showing(failed, "支付失败");
		JSONObject order = call("order/list", "orderState", "1", "orderType", "1", "pageIndex", "1")
				.getJSONArray("result").getJSONObject(0);
		assertEquals("179", order.getString("payFee"));
		assertEquals("门店", order.getString("deliveryType"));

		showing(payAgain(failed, "¥179"), "支付成功");
	}

	/** Pays a failed order again from its result page, Alipay answering paid this time. */
	private PayresultActivity payAgain(PayresultActivity failed, String price) {
		failed.findViewById(R.id.pay_result_topBtn).performClick();
		RePayAct repay = next(failed);
		showing(repay, price);
		PayTask.setAnswerPaid(true);
		repay.findViewById(R.id.act_re_pay_payBtn).performClick();
		return next(repay);
	}

	/** The older order form, filled in for a drop-off at a store at a time. */
	private UpdateOrderAct storeForm() {
		ArrayList<String> info = new ArrayList<String>();
		for (String v : new String[] { "2001", "1", "199", "1", "皮具清洗护理", "http://img.shop.example/goods/2001-1.jpg" }) {
			info.add(v);
		}
		UpdateOrderAct form = AppHost.start(UpdateOrderAct.class, new Intent(RuntimeEnvironment.getApplication(),
				UpdateOrderAct.class).putStringArrayListExtra("order_info", info));
		showing(form, "深度清洁，去污上油");
		form.findViewById(R.id.update_order_re1).performClick();
		tap(form, "门店");
		ChooseShopAdressAct shops = open(form, R.id.update_order_re2);
		tapRow(((PullToRefreshListView) shops.findViewById(R.id.choose_shop_adress_listView)).getRefreshableView(),
				"北京市朝阳区建国路88号");
		giveBack(form, shops);
		assertEquals("北京市朝阳区建国路88号", text(form, R.id.update_order_shop));
		form.findViewById(R.id.update_order_re3).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.picktime_new_ok).performClick();
		assertTrue(text(form, R.id.update_order_time_detail).endsWith("09:00-12:00"));
		return form;
	}

	/** The repair booking form: a store or a home visit; the visit needs an address and a time, then it is listed. */
	@Test
	public void uploadHomeVisitOrder() throws Exception {
		address();
		UploadOrder form = AppHost.start(UploadOrder.class, new Intent(RuntimeEnvironment.getApplication(),
				UploadOrder.class).putExtra("ProductID", "2002").putExtra("title", "五金翻新").putExtra("serviceid", "1"));
		showing(form, "上门");
		form.findViewById(R.id.upload_order_btn).performClick();
		assertEquals("请选择时间地点", ShadowToast.getTextOfLatestToast());
		form.findViewById(R.id.upload_order_re1).performClick();
		tap(form, "门店");
		ChooseShopAdressAct shops = open(form, R.id.upload_order_re2);
		tapRow(((PullToRefreshListView) shops.findViewById(R.id.choose_shop_adress_listView)).getRefreshableView(),
				"上海市静安区南京西路100号");
		giveBack(form, shops);
		assertEquals("上海市静安区南京西路100号\n021-60000001", text(form, R.id.upload_order_shop) + "\n"
				+ text(form, R.id.upload_order_phone));
		form.findViewById(R.id.upload_order_re1).performClick();
		tap(form, "上门");
		ChooseAddressAct choose = open(form, R.id.upload_order_re2);
		tapRow((ListView) choose.findViewById(R.id.choose_address_listView), "王小明");
		giveBack(form, choose);
		assertEquals("北京市 北京市 朝阳区中山路1号", text(form, R.id.upload_order_shop));
		form.findViewById(R.id.upload_order_re3).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.picktime_new_ok).performClick();
		form.findViewById(R.id.upload_order_btn).performClick();
		showing(form, "查看订单");
		tap(form, "查看订单");
		assertEquals(OrderListAct.class.getName(), AppHost.nextIntent().getComponent().getClassName());
		JSONObject order = call("order/list", "orderState", "1", "orderType", "1", "pageIndex", "1")
				.getJSONArray("result").getJSONObject(0);
		assertEquals("五金翻新", order.getJSONObject("goodsInfo").getString("goodsName"));
		assertEquals("上门", detail(order.getString("orderId")).getString("deliveryName"));
	}

	/** The order list: its state tabs and its kind (all, maintenance, second-hand) pick the orders listed. */
	@Test
	public void ordersByStateAndKind() throws Exception {
		submit("1005", address(), "1");
		ShopServer.paid(submit("2003", "", "2"));
		OrderListAct list = AppHost.start(OrderListAct.class, null);
		listing(list, R.id.frag_order_list_all_listview, "腕表保养 羊绒围巾 ");
		list.findViewById(R.id.maintain_order_list_notmoney).performClick();
		listing(list, R.id.frag_order_list_nopay_listview, "羊绒围巾 ");

		list.findViewById(R.id.top_bar_order_titleTv).performClick();
		list.findViewById(R.id.maintain_order_list_maintainBtn).performClick();
		assertEquals("养护订单", text(list, R.id.top_bar_order_titleTv));
		listing(list, R.id.frag_order_list_nopay_listview, "");
		listing(list, R.id.frag_order_list_all_listview, "腕表保养 ");
		listing(list, R.id.frag_order_list_nosend_listview, "腕表保养 ");
	}

	/** A shipped order: its detail confirms the receipt, and its logistics show the seller's parcel. */
	@Test
	public void confirmReceiptAndSeeLogistics() throws Exception {
		String orderId = paidOrder("1002");
		signIn("13800000002");
		call("order/seller/sendDelivery", "orderId", orderId, "expressType", "SF", "expressNo", "SF1234567890");
		signIn("13800000001");

		OrderListAct list = AppHost.start(OrderListAct.class, new Intent(RuntimeEnvironment.getApplication(),
				OrderListAct.class).putExtra("orderState", 3));
		tapRow(((PullToRefreshListView) list.findViewById(R.id.frag_order_list_noget_listview)).getRefreshableView(),
				"通勤双肩包");
		OrderDetailAct detail = next(list);
		showing(detail, "待收货");
		tap(detail, "在线客服");
		assertEquals(ChatActivity.class.getName(), AppHost.nextIntent().getComponent().getClassName());
		tap(detail, "确认收货");
		tap(detail, "确定");
		showing(detail, "已完成");
		assertEquals(6, order(orderId).getJSONObject("mainState").getInt("code"));

		tap(detail, "查看物流");
		LogisticsInfoAct logistics = next(detail);
		showing(logistics, "顺丰速运已揽收");
		showing(logistics, "SF1234567890");

		// An order that isn't loaded still offers the service chat, without the order's card.
		OrderDetailAct missing = AppHost.start(OrderDetailAct.class, new Intent(RuntimeEnvironment.getApplication(),
				OrderDetailAct.class).putExtra("orderId", "0"));
		tap(missing, "在线客服");
		Intent chat = AppHost.nextIntent();
		assertEquals("400-000-0000", chat.getStringExtra("userId"));
		assertNull(chat.getParcelableExtra("productDetailBean"));
	}

	/** The buyer asks for a refund from the list; the seller agrees in the sold goods; the order closes. */
	@Test
	public void refundAppliedAndAgreed() throws Exception {
		String orderId = paidOrder("1003");
		OrderListAct list = AppHost.start(OrderListAct.class, new Intent(RuntimeEnvironment.getApplication(),
				OrderListAct.class).putExtra("orderState", 2));
		showing(list, "自动机械腕表");
		tap(list, "申请退款");
		tap(list, "确定");
		showing(list, "退款申请中");

		signIn("13800000002");
		final MyReleaseAct mine = AppHost.start(MyReleaseAct.class, null);
		mine.findViewById(R.id.activity_my_release_soldTv).performClick();
		showing(mine, "同意");
		tap(mine, "同意");
		tap(mine, "同意");
		until(new Callable<Boolean>() {
			public Boolean call() {
				return !texts(mine.getWindow().getDecorView()).contains("同意");
			}
		});
		JSONObject order = detail(orderId);
		assertEquals("已退款", order.getString("refundStateName"));
		assertEquals("已关闭", order.getString("stateName"));
	}

	/** A paid maintenance order is sent in: the scanner finds nothing, a short number is refused, then it goes. */
	@Test
	public void sendGoodsForMaintenance() throws Exception {
		startApp();
		String orderId = submit("2001", address(), "1");
		ShopServer.paid(orderId);
		OrderDetailAct detail = AppHost.start(OrderDetailAct.class, new Intent(RuntimeEnvironment.getApplication(),
				OrderDetailAct.class).putExtra("orderId", orderId).putExtra("type", 1));
		showing(detail, "待寄送");
		tap(detail, "去发货");
		SendGoodAct send = next(detail);
		assertEquals("顺丰速运", text(send, R.id.act_send_good_expressName));
		Activity scanner = open(send, R.id.act_send_good_scanBtn);
		giveBack(send, scanner);
		assertEquals("", text(send, R.id.act_send_good_emsNo));
		((EditText) send.findViewById(R.id.act_send_good_emsNo)).setText("12345");
		send.findViewById(R.id.act_send_good_commitSendBtn).performClick();
		assertEquals("请输入正确的快递单号", ShadowToast.getTextOfLatestToast());
		((EditText) send.findViewById(R.id.act_send_good_emsNo)).setText("SF2000000001");
		send.findViewById(R.id.act_send_good_commitSendBtn).performClick();
		giveBack(detail, send);
		showing(detail, "养护中");
		assertEquals("SF2000000001", detail(orderId).getJSONArray("expressInfo").getJSONObject(0).getString("expressNo"));
	}

	/** My coupons: an empty or unknown code is refused, a good one adds its coupon to the list. */
	@Test
	public void exchangeCoupon() throws Exception {
		MyCouponAct coupons = AppHost.start(MyCouponAct.class, null);
		showing(coupons, "新人券");
		coupons.findViewById(R.id.my_coupon_exchange).performClick();
		assertEquals("请填写兑换码", ShadowToast.getTextOfLatestToast());
		EditText code = (EditText) coupons.findViewById(R.id.my_coupon_quannumberE);
		code.setText("WINTER");
		coupons.findViewById(R.id.my_coupon_exchange).performClick();
		until(toast("兑换码无效"));
		code.setText("spring20");
		coupons.findViewById(R.id.my_coupon_exchange).performClick();
		showing(coupons, "春季券");
		assertEquals("", code.getText().toString());
	}

	/** The chosen address is edited and then deleted in ChooseAddressAct; the order form follows both. */
	@Test
	public void editAndDeleteChosenAddress() throws Exception {
		address();
		final OrderPayAct pay = AppHost.start(OrderPayAct.class, payIntent("1004", 0));
		ChooseAddressAct choose = open(pay, R.id.layout_pay_choose_address_bottom_layout);
		tapRow((ListView) choose.findViewById(R.id.choose_address_listView), "王小明");
		giveBack(pay, choose);

		choose = open(pay, R.id.layout_pay_choose_address_bottom_layout);
		showing(choose, "王小明");
		tap(choose, "编辑");
		AddNewAddressAct edit = next(choose);
		assertEquals("编辑地址", text(edit, R.id.top_bar_titleTv));
		((EditText) edit.findViewById(R.id.add_new_address_item2_right)).setText("13911112222");
		edit.findViewById(R.id.add_new_address_saveBtn).performClick();
		giveBack(choose, edit);
		showing(choose, "13911112222");
		assertEquals("13911112222", text(pay, R.id.layout_pay_choose_address_bottom_phone));

		tap(choose, "删除");
		tap(choose, "删除");
		until(new Callable<Boolean>() {
			public Boolean call() {
				return "".equals(text(pay, R.id.layout_pay_choose_address_bottom_phone));
			}
		});
		assertEquals(0, call("user/address/list").getJSONArray("result").length());
	}

	/**
	 * Paying the form by instalments: the page loads its links in place; leaving it opens the order,
	 * and the return address turns into the paid result.
	 */
	@Test
	public void instalmentPageReturns() throws Exception {
		UpdateOrderAct form = storeForm();
		form.findViewById(R.id.update_order_fenqile).performClick();
		form.findViewById(R.id.activity_update_order_payBtn).performClick();
		FenQiLeWebViewAct page = next(form);
		WebView web = (WebView) page.findViewById(R.id.webview_fenqile_web);
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://shop.example/fenqile/sign.html"));
		assertEquals("http://shop.example/fenqile/sign.html", shadowOf(web).getLastLoadedUrl());
		page.findViewById(R.id.webview_fenqile_exit).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_sph_btn_right).performClick();
		OrderDetailAct detail = next(page);
		showing(detail, "待付款");
		showing(detail, "皮具清洗护理");

		page = AppHost.start(FenQiLeWebViewAct.class, page.getIntent());
		web = (WebView) page.findViewById(R.id.webview_fenqile_web);
		assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
				"http://www.payment-return.example/done"));
		PayresultActivity result = next(page);
		showing(result, "支付成功");
		showing(result, "皮具清洗护理");
		assertTrue(page.isFinishing());
	}

	// ---- acting as the user ----

	private static Intent payIntent(String goodsId, int type) {
		PayGoodsBean goods = new PayGoodsBean();
		goods.setGoodsId(goodsId);
		goods.setGoodsType(type);
		return new Intent(RuntimeEnvironment.getApplication(), OrderPayAct.class).putExtra("key_goods_bean", goods);
	}

	/** The app's start, which also stores its config (delivery ways, express companies). */
	private static void startApp() {
		final SplashActivity splash = AppHost.start(SplashActivity.class, null);
		until(new Callable<Boolean>() {
			public Boolean call() {
				return PreferenceUtils.getDeliveryCode(splash).length() > 0
						&& PreferenceUtils.getExpressTypeCode(splash).length() > 0;
			}
		});
		AppHost.nextIntent(); // the guide or the home, which the splash opens after a while
	}

	/** Signs in as another user: the app logs the current one out first. */
	private static void signIn(String phone) {
		PreferenceUtils.clearUserData(RuntimeEnvironment.getApplication());
		AppHost.signIn(phone);
	}

	private static Callable<Boolean> toast(final String text) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		};
	}

	/** Taps a view and opens the screen it starts. */
	private <T extends Activity> T open(Activity from, int viewId) {
		from.findViewById(viewId).performClick();
		return next(from);
	}

	/** Opens the next screen that from started, keeping its request code for giveBack. */
	private <T extends Activity> T next(Activity from) {
		T child;
		try {
			child = follow();
		} catch (AssertionError e) {
			throw new AssertionError(from.getClass().getSimpleName() + " opened nothing; it shows:\n"
					+ texts(from.getWindow().getDecorView()) + "toast: " + ShadowToast.getTextOfLatestToast());
		}
		int code = -1;
		for (IntentForResult r; (r = shadowOf(from).getNextStartedActivityForResult()) != null;) {
			if (r.intent.filterEquals(child.getIntent())) {
				code = r.requestCode;
			}
		}
		requestCodes.put(child, code);
		return child;
	}

	private AddAreaAct pick(AddAreaAct level, String name) {
		tapRow((ListView) level.findViewById(R.id.activity_add_areaListView), name);
		return next(level);
	}

	/** Hands the result of a finished screen to the screen that started it. */
	private void giveBack(Activity parent, final Activity child) {
		until(new Callable<Boolean>() {
			public Boolean call() {
				return child.isFinishing();
			}
		});
		shadowOf(parent).callOnActivityResult(requestCodes.get(child), shadowOf(child).getResultCode(),
				shadowOf(child).getResultIntent());
	}

	/** Taps the shown row of a list that holds the text. */
	private static void tapRow(final ListView lv, final String text) {
		final View[] row = new View[1];
		until(new Callable<Boolean>() {
			public Boolean call() {
				for (int i = 0; i < lv.getChildCount() && row[0] == null; i++) {
					if (texts(lv.getChildAt(i)).contains(text)) {
						row[0] = lv.getChildAt(i);
					}
				}
				return row[0] != null;
			}
		});
		int position = lv.getPositionForView(row[0]);
		lv.performItemClick(row[0], position, lv.getItemIdAtPosition(position));
	}

	/** Taps the shown view (a button, a tab) whose text is the given one, on the screen or its dialog. */
	private static void tap(Activity a, String text) {
		Dialog d = ShadowDialog.getLatestDialog();
		View v = d != null && d.isShowing() ? find(d.getWindow().getDecorView(), text) : null;
		if (v == null) {
			v = find(a.getWindow().getDecorView(), text);
		}
		assertTrue("no " + text, v != null);
		v.performClick();
	}

	private static View find(View v, String text) {
		if (v.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = find(((ViewGroup) v).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Waits until a tab of the order list holds the orders of these goods, in this order. */
	private static void listing(Activity a, int listId, final String goods) {
		final ListView lv = ((PullToRefreshListView) a.findViewById(listId)).getRefreshableView();
		final String[] now = new String[1];
		try {
			until(new Callable<Boolean>() {
				public Boolean call() {
					StringBuilder sb = new StringBuilder();
					for (int i = lv.getHeaderViewsCount(); i < lv.getCount() - lv.getFooterViewsCount(); i++) {
						sb.append(((OrderListBean.OrderBean) lv.getItemAtPosition(i)).getGoodsInfo().getGoodsName())
								.append(' ');
					}
					now[0] = sb.toString();
					return goods.equals(now[0]);
				}
			});
		} catch (AssertionError e) {
			assertEquals(goods, now[0]);
		}
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void showing(final Activity a, final String text) {
		try {
			until(new Callable<Boolean>() {
				public Boolean call() {
					Dialog d = ShadowDialog.getLatestDialog();
					return texts(a.getWindow().getDecorView()).contains(text)
							|| d != null && d.isShowing() && texts(d.getWindow().getDecorView()).contains(text);
				}
			});
		} catch (AssertionError e) {
			throw new AssertionError("no " + text + " on " + a.getClass().getSimpleName() + ":\n"
					+ texts(a.getWindow().getDecorView()) + "toast: " + ShadowToast.getTextOfLatestToast());
		}
	}

	// ---- the back end, asked as the app asks it (with the session of who is signed in) ----

	/** The buyer's address, added as the address screen adds it. */
	private static String address() throws Exception {
		return call("user/address/add", "contactName", "王小明", "phone", "13900000009", "city", "北京市 北京市 朝阳区",
				"address", "中山路1号").getString("addressId");
	}

	private static String submit(String goodsId, String addressId, String deliveryType) throws Exception {
		return call("order/submit", "goodsId", goodsId, "addressId", addressId, "deliveryType", deliveryType, "payWay",
				"1006").getString("orderId");
	}

	/** A second-hand goods bought and paid (the payment gateway's notice). */
	private static String paidOrder(String goodsId) throws Exception {
		String orderId = submit(goodsId, address(), "1");
		ShopServer.paid(orderId);
		return orderId;
	}

	private static JSONObject detail(String orderId) {
		return call("order/detail", "orderId", orderId);
	}

	/** The order as the buyer's list shows it now. */
	private static JSONObject order(String orderId) throws Exception {
		return call("order/list/refresh", "orderId", orderId);
	}
}
