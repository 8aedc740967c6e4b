/*
 * Drives the fill-in-order screen for one product: it asks the server to price the order, lets the
 * user pick a delivery way, an address or shop, a time, a coupon and a pay method, then submits
 * payment and opens the matching payment flow. The intent extra "flag" picks the mode. In repay
 * mode (1) an existing order is loaded through Order/OrderDetails. Otherwise an "order_info" list
 * of 6 or 7 strings is priced through Order/SubmitOrder. Every request goes through NetController
 * with a request code, and onNetResult fills the shared orderBean and sets isSucc and errMsg.
 * onNetComplete then reads those to update the views or to call pay(). The delivery field flag (1,
 * 2 or 3) must stay in step across the way dialog, onActivityResult and the callbacks, because
 * only flag 3 adds DoorPrice to the total.
 */
package com.MIRIVO.sphhd;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.MIRIVO.sphhd.bean.ChooseAddressBean;
import com.MIRIVO.sphhd.bean.OrderBean;
import com.MIRIVO.sphhd.bean.PayInfoBean;
import com.MIRIVO.sphhd.listener.OnNetResultListener;
import com.MIRIVO.sphhd.net.NetController;
import com.MIRIVO.sphhd.reporterror.ExitAppUtils;
import com.MIRIVO.sphhd.security.Alipay2Pay;
import com.MIRIVO.sphhd.security.Result;
import com.MIRIVO.sphhd.security.Wechat2Pay;
import com.MIRIVO.sphhd.util.PreferenceUtils;
import com.MIRIVO.sphhd.util.SToast;
import com.MIRIVO.sphhd.util.Util;
import com.MIRIVO.sphhd.util.ViewUtils;
import com.MIRIVO.sphhd.widget.NewPickTime;
import com.MIRIVO.sphhd.widget.PopDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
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
 * 填写订单
 */
@SuppressWarnings("deprecation")
@SuppressLint("SimpleDateFormat")
public class UpdateOrderAct extends BaseActivity implements View.OnClickListener,
		OnNetResultListener {

	/**
	 * Request codes handed to NetController.requestNet and echoed back to onNetResult and
	 * onNetComplete: ORDER_FLAG for Order/SubmitOrder, GET_FQLURL for Order/GetFenqileUrl,
	 * PAY_FLAG for both Order/PayOrder and Order/PayOrderDetails, and ORDER_NEW for
	 * Order/OrderDetails. Each value must differ from the others, since a single switch tells the
	 * responses apart.
	 */
	private static final int ORDER_FLAG = 291;
	private static final int GET_FQLURL = 293;
	/**
	 * Message.what that Alipay2Pay posts to mHandler when its payment finishes; mHandler only
	 * handles this value.
	 */
	private static final int ALIPAY_SDK_PAY_FLAG = 1;
	private static final int PAY_FLAG = 294;
	private static final int ORDER_NEW = 564;

	// 保存当前对象的实例对象
	public static UpdateOrderAct INSTANCE = null;

	/**
	 * Created lazily by regWxApi on the first onResume and reused after that; null until then.
	 */
	private IWXAPI wechatAPI;
	/**
	 * These three public fields are copied from orderBean in pay() just before a payment starts,
	 * so they can be read through INSTANCE while this activity is alive.
	 */
	public String ProductTitle;
	public String OrderNumber;
	public String ProductServiceID;
	/**
	 * Outcome of the most recent response, written by onNetResult and read by onNetComplete and
	 * pay(). It is one field for all request codes. The GET_FQLURL success branch does not set it,
	 * so it keeps the value left by the preceding PAY_FLAG response.
	 */
	private boolean isSucc;
	private TextView time, allPriceT, name, phone, doorPriceT, balance,
			WayName, carddiscountT, cardNameT, couponName, couponMoney, num,
			timeDetail, SecondHint, DoorName, chooseShop, wayT, shop,
			errText, priceSinge, priceAll, priceA, title;
	private Button AliPayBtn, memberBtn, wechatBtn, payBtn, payBtn1, fenqileBtn;
	private ImageView img1, img2, img4, errImg, to, proImage;
	private ScrollView scroll;
	private RelativeLayout DoorRela, CardRela, frame, bottomPayLayout,
			bottomPayLayout2;
	/**
	 * Single holder of every order value: product data, address, way-dependent prices, coupon, pay
	 * type and the server's order id and number. Views are always redrawn from it, never read
	 * back.
	 */
	private OrderBean orderBean;
	/**
	 * list holds the last address picked in ChooseAddressAct. dateList holds picker dates with an
	 * empty string at each end, and timeList is the time list being built for one date.
	 */
	private List<String> list, dateList, timeList;
	/**
	 * Product data from the "order_info" extra. Its size decides the order kind: 6 entries for a
	 * maintenance order (goodsType 1), 7 for a promotion order (goodsType 0). It also decides
	 * which SubmitOrder fields are sent.
	 */
	private ArrayList<String> intentList;
	/**
	 * Delivery way, used as the wayMap key and sent as DeliverTypeID. The code treats 1 as the
	 * mail way ("邮寄费", no time picker), 2 as self-delivery to a shop and 3 as door pickup. Only 3
	 * adds DoorPrice to the total. It defaults to 3, and a 7-entry order forces 1.
	 */
	private int flag = 3;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;
	private PopDialog dialog;
	private NewPickTime picktime;
	private RelativeLayout re1, re2, re3, re4;
	private LinearLayout zhifubao, wechat, member, fenqile;
	private Intent payResultIntent, intent;
	private NetController mNetController;
	@SuppressLint("UseSparseArrays")
	private Map<Integer, String> wayMap = new HashMap<Integer, String>();
	/**
	 * Maps each date string in dateList to its padded time list, as NewPickTime expects.
	 */
	private Map<String, List<String>> timeDateMap;
	/**
	 * Last server ErrorMessage. It is not reset per request, so the error frame can show a message
	 * from an earlier response.
	 */
	private String errMsg;
	/**
	 * Intent extra "flag", 0 if absent. payBtnClick sends Order/PayOrder only when it is 0 and
	 * Order/PayOrderDetails only when it is 1, so any other value sends no payment request.
	 */
	private int payFlag;

	/**
	 * Runs first in the BaseActivity setup: it sets the layout, registers with ExitAppUtils and
	 * starts the address-edit receiver. A second instance created while INSTANCE is set finishes
	 * itself, so only the first instance stays registered as INSTANCE.
	 */
	@Override
	protected void setContentView() {
		ExitAppUtils.getInstance().addActivity(this);
		setContentView(R.layout.activity_update_order);

		// 注册广播接收器
		registEaReceiver();

		if (INSTANCE == null) {
			INSTANCE = this;
		} else {
			finish();
		}

		// The controller is kept for the activity's life so that onDestroy can cancel its pending
		// task.
		if (mNetController == null) {
			mNetController = new NetController();
		}
	}

	/**
	 * Binds every view used later. Each cast must match the view type in activity_update_order, or
	 * a ClassCastException is thrown on startup.
	 */
	@Override
	protected void findView() {
		bottomPayLayout = (RelativeLayout) findViewById(R.id.update_order_bottom_payLayout);
		bottomPayLayout2 = (RelativeLayout) findViewById(R.id.update_order_bottom_payLayout2);
		payBtn1 = (Button) findViewById(R.id.activity_update_order_payBtn1);
		AliPayBtn = (Button) findViewById(R.id.update_order_zhifubao_btn);
		wechatBtn = (Button) findViewById(R.id.update_order_wechat_btn);
		memberBtn = (Button) findViewById(R.id.update_order_member_btn);
		fenqileBtn = (Button) findViewById(R.id.update_order_fenqile_btn);
		zhifubao = (LinearLayout) findViewById(R.id.update_order_zhifubao);
		wechat = (LinearLayout) findViewById(R.id.update_order_wechat);
		member = (LinearLayout) findViewById(R.id.update_order_member);
		fenqile = (LinearLayout) findViewById(R.id.update_order_fenqile);
		wayT = (TextView) findViewById(R.id.update_order_way);
		payBtn = (Button) findViewById(R.id.activity_update_order_payBtn);

		priceSinge = (TextView) findViewById(R.id.update_order_pricesinge);
		priceAll = (TextView) findViewById(R.id.update_order_priceall);
		chooseShop = (TextView) findViewById(R.id.update_order_choose_shop);

		shop = (TextView) findViewById(R.id.update_order_shop);
		name = (TextView) findViewById(R.id.update_order_name);
		phone = (TextView) findViewById(R.id.update_order_phone);
		time = (TextView) findViewById(R.id.update_order_time);
		timeDetail = (TextView) findViewById(R.id.update_order_time_detail);
		to = (ImageView) findViewById(R.id.update_order_to);

		img1 = (ImageView) findViewById(R.id.update_order_img1);
		img2 = (ImageView) findViewById(R.id.update_order_img2);
		img4 = (ImageView) findViewById(R.id.update_order_img4);

		doorPriceT = (TextView) findViewById(R.id.update_order_doorprice);
		cardNameT = (TextView) findViewById(R.id.update_order_cardname);
		carddiscountT = (TextView) findViewById(R.id.update_order_carddiscount);
		allPriceT = (TextView) findViewById(R.id.update_order_allprice);
		priceA = (TextView) findViewById(R.id.update_order_priceA);
		balance = (TextView) findViewById(R.id.update_order_balance);

		title = (TextView) findViewById(R.id.update_order_protitle);
		num = (TextView) findViewById(R.id.update_order_num);
		proImage = (ImageView) findViewById(R.id.update_order_thum);

		re1 = (RelativeLayout) findViewById(R.id.update_order_re1);
		re2 = (RelativeLayout) findViewById(R.id.update_order_re2);
		re3 = (RelativeLayout) findViewById(R.id.update_order_re3);
		re4 = (RelativeLayout) findViewById(R.id.update_order_re4);

		couponName = (TextView) findViewById(R.id.update_order_coupon_name);
		couponMoney = (TextView) findViewById(R.id.update_order_couponprice);

		frame = (RelativeLayout) findViewById(R.id.net_err);
		scroll = (ScrollView) findViewById(R.id.update_order_scroll);

		errImg = (ImageView) findViewById(R.id.net_err_imageView);
		errText = (TextView) findViewById(R.id.net_err_textview);

		SecondHint = (TextView) findViewById(R.id.update_order_second_hint);
		WayName = (TextView) findViewById(R.id.update_order_wayname);
		DoorRela = (RelativeLayout) findViewById(R.id.update_order_doorprice_rela);
		CardRela = (RelativeLayout) findViewById(R.id.update_order_card_rela);
		DoorName = (TextView) findViewById(R.id.update_order_doorprice_name);
	}

	@Override
	protected void init() {
		// A fresh bean per init, so no order data survives from an earlier run of this instance.
		orderBean = new OrderBean();
		zhifubao.setOnClickListener(this);
		wechat.setOnClickListener(this);
		member.setOnClickListener(this);
		payBtn.setOnClickListener(this);
		fenqile.setOnClickListener(this);

		re1.setOnClickListener(this);
		re2.setOnClickListener(this);
		re3.setOnClickListener(this);
		re4.setOnClickListener(this);

		dialog = new PopDialog(this);

		dateList = new ArrayList<String>();
		timeDateMap = new HashMap<String, List<String>>();
		// RGB_565 uses two bytes per pixel instead of four for ARGB_8888, which halves thumbnail
		// memory. The same logo shows while loading, for an empty URL and on failure.
		if (options == null) {
			options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.logo_ditu)
					.showImageForEmptyUri(R.drawable.logo_ditu)
					.showImageOnFail(R.drawable.logo_ditu).cacheInMemory(true)
					.cacheOnDisk(true).considerExifParams(true)
					.bitmapConfig(Bitmap.Config.RGB_565).build();
		}

		// The form stays hidden until the first response; onNetComplete reveals it on success.
		scroll.setVisibility(View.INVISIBLE);

		if (intent != null) {
			intent = null;
		}
		intent = getIntent();
		payFlag = intent.getIntExtra("flag", 0);
		// Sends the user to the result page with result false in two cases: a normal order that
		// already has an order number, or a repay order whose pay button was pressed (canpay). The
		// same check is repeated in onStart. Ordertype is 0 when ProductServiceID is "5" and 1
		// otherwise, as in every result intent in this class.
		if (payFlag != 1 && orderBean.getOrderNumber() != null
				&& !"".equals(orderBean.getOrderNumber())) {
			Intent intent2 = new Intent(this, PayresultActivity.class);
			intent2.putExtra("result", false);
			if ("5".equals(orderBean.getProductServiceID())) {
				intent2.putExtra("Ordertype", 0);
			} else {
				intent2.putExtra("Ordertype", 1);
			}
			intent2.putExtra("title", orderBean.getProductTitle());
			intent2.putExtra("OrderNubmer", orderBean.getOrderNumber());
			handOn(intent2);
			startActivity(intent2);
			overridePendingTransition(R.anim.activity_start_int_anim,
					R.anim.activity_start_out_anim);
		} else if (payFlag == 1 && orderBean.isCanpay()) {
			Intent intent2 = new Intent(this, PayresultActivity.class);
			intent2.putExtra("result", false);
			if ("5".equals(orderBean.getProductServiceID())) {
				intent2.putExtra("Ordertype", 0);
			} else {
				intent2.putExtra("Ordertype", 1);
			}
			intent2.putExtra("title", orderBean.getProductTitle());
			intent2.putExtra("OrderNubmer", orderBean.getOrderNumber());
			handOn(intent2);
			startActivity(intent2);
			overridePendingTransition(R.anim.activity_start_int_anim,
					R.anim.activity_start_out_anim);
		}
		// Repay mode locks the way, address and time rows, leaving only the coupon row clickable.
		// It reads the order number and kind from the intent, with type defaulting to 1. For
		// goodsType 0 it hides balance payment and the door-fee and card rows. getData then loads
		// the rest of the order.
		if (payFlag == 1) {
			re1.setClickable(false);
			re2.setClickable(false);
			re3.setClickable(false);
			re4.setClickable(true);
			to.setVisibility(View.GONE);
			img1.setVisibility(View.GONE);
			img2.setVisibility(View.GONE);
			img4.setVisibility(View.VISIBLE);
			orderBean.setProductTitle(intent.getStringExtra("title"));
			orderBean.setOrderNumber(intent.getStringExtra("OrderNubmer"));
			orderBean.setGoodsType(intent.getIntExtra("type", 1));
			if (orderBean.getGoodsType() == 0) {
				SecondHint.setVisibility(View.VISIBLE);
				member.setVisibility(View.GONE);
				DoorRela.setVisibility(View.GONE);
				CardRela.setVisibility(View.GONE);
			}
			getData();
		}
		if (intentList != null) {
			intentList.clear();
		}
		// In repay mode this extra is usually absent, so intentList is null and both size branches
		// below are skipped.
		intentList = intent.getStringArrayListExtra("order_info");
		if (list != null) {
			list.clear();
		}
		// Maintenance order. The list order is product id, quantity, unit price, service id,
		// title, thumbnail URL. The saved address array is read as [0] address id, [1] consignee,
		// [2] phone, [3] detail address. This mirrors what setMaintainOrderAddr stores in
		// payBtnClick.
		if (intentList != null && intentList.size() == 6) {
			orderBean.setProductId(intentList.get(0));
			orderBean.setProductNumber(intentList.get(1));
			orderBean.setProductSinglePrice(intentList.get(2));
			orderBean.setProductServiceID(intentList.get(3));
			orderBean.setProductTitle(intentList.get(4));
			orderBean.setThumbnailUrl(intentList.get(5));

			String[] last_addr = PreferenceUtils
					.getMaintainOrderAddr(UpdateOrderAct.this);
			orderBean.setDetailAdress(last_addr[3]);
			orderBean.setConsignee(last_addr[1]);
			orderBean.setCphone(last_addr[2]);
			orderBean.setShopId(PreferenceUtils
					.getMaintainOrderShopId(UpdateOrderAct.this));
			orderBean.setAddId(last_addr[0]);
			orderBean.setGoodsType(1);

			shop.setVisibility(View.VISIBLE);
			shop.setText(orderBean.getDetailAdress());
			name.setText(orderBean.getConsignee());
			phone.setText(orderBean.getCphone());
			WayName.setText("取送货方式：");
			// flag is still the default 3 on a first init, so this normally picks the door-service
			// fee label.
			if (flag == 1) {
				DoorName.setText("邮寄费:");
			} else {
				DoorName.setText("上门取送服务费:");
			}
			SecondHint.setVisibility(View.GONE);
			DoorRela.setVisibility(View.VISIBLE);
			CardRela.setVisibility(View.VISIBLE);
		}
		// Promotion order. The seventh entry is PromotionProductID, and the way is fixed to mail
		// (flag 1) with the way row locked. The last address and shop come from the "second order"
		// preferences saved by payBtnClick for goodsType 0.
		if (intentList != null && intentList.size() == 7) {
			orderBean.setProductId(intentList.get(0));
			orderBean.setProductNumber(intentList.get(1));
			orderBean.setProductSinglePrice(intentList.get(2));
			orderBean.setProductServiceID(intentList.get(3));
			orderBean.setProductTitle(intentList.get(4));
			orderBean.setThumbnailUrl(intentList.get(5));
			orderBean.setPromotionProductID(intentList.get(6));
			orderBean.setGoodsType(0);
			re1.setClickable(false);
			img1.setVisibility(View.GONE);
			flag = 1;
			DoorName.setText("邮寄费:");
			String[] secondOrderAddr = PreferenceUtils
					.getSecondOrderAddr(UpdateOrderAct.this);
			orderBean.setDetailAdress(secondOrderAddr[3]);
			orderBean.setConsignee(secondOrderAddr[1]);
			orderBean.setCphone(secondOrderAddr[2]);
			orderBean.setShopId(PreferenceUtils
					.getSecondOrderShopId(UpdateOrderAct.this));
			orderBean.setAddId(secondOrderAddr[0]);
			shop.setVisibility(View.VISIBLE);
			shop.setText(orderBean.getDetailAdress());

			name.setText(orderBean.getConsignee());
			phone.setText(orderBean.getCphone());
			WayName.setText("收货方式：");
			SecondHint.setVisibility(View.VISIBLE);
			member.setVisibility(View.GONE);
			DoorRela.setVisibility(View.GONE);
			CardRela.setVisibility(View.GONE);
		}
		// Called on every init. When intentList has neither 6 nor 7 entries, submitOrder builds no
		// request.
		submitOrder();
	}

	// 页面返回
	public void back(View v) {
		// Layout click handler for the back control; it delegates to the base class back().
		back();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	/**
	 * Repeats the redirect from init each time the screen becomes visible again, for example after
	 * a payment app returns. PayOrder sets the order number, so coming back to a normal order that
	 * already has a number goes on to the result page with result false.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		if (payFlag != 1 && orderBean.getOrderNumber() != null
				&& !"".equals(orderBean.getOrderNumber())) {
			Intent intent2 = new Intent(this, PayresultActivity.class);
			intent2.putExtra("result", false);
			if ("5".equals(orderBean.getProductServiceID())) {
				intent2.putExtra("Ordertype", 0);
			} else {
				intent2.putExtra("Ordertype", 1);
			}
			intent2.putExtra("title", orderBean.getProductTitle());
			intent2.putExtra("OrderNubmer", orderBean.getOrderNumber());
			handOn(intent2);
			startActivity(intent2);
			overridePendingTransition(R.anim.activity_start_int_anim,
					R.anim.activity_start_out_anim);
		} else if (payFlag == 1 && orderBean.isCanpay()) {
			Intent intent2 = new Intent(this, PayresultActivity.class);
			intent2.putExtra("result", false);
			if ("5".equals(orderBean.getProductServiceID())) {
				intent2.putExtra("Ordertype", 0);
			} else {
				intent2.putExtra("Ordertype", 1);
			}
			intent2.putExtra("title", orderBean.getProductTitle());
			intent2.putExtra("OrderNubmer", orderBean.getOrderNumber());
			handOn(intent2);
			startActivity(intent2);
			overridePendingTransition(R.anim.activity_start_int_anim,
					R.anim.activity_start_out_anim);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);

		if (INSTANCE == null) {
			INSTANCE = this;
		}

		num.setText("x" + orderBean.getProductNumber());
		title.setText(orderBean.getProductTitle());
		imageLoader.displayImage(orderBean.getThumbnailUrl(), proImage, options);
		// 注册微信支付api
		regWxApi();
	}

	// 注册微信支付api
	private void regWxApi() {
		// Runs on every resume. If the WeChat app is not installed, the WeChat row is hidden and
		// the pay type falls back to 0 with its button highlighted, so a removed app cannot stay
		// selected.
		if (wechatAPI == null) {
			wechatAPI = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID",
					false);
		}
		if (!wechatAPI.isWXAppInstalled()) {
			wechat.setVisibility(View.GONE);
			orderBean.setCurPayType(0);
			AliPayBtn.setBackgroundResource(R.drawable.icon_highlight);
		}
	}

	// 获取订单详情
	public void getData() {
		// Asks for the details of an existing order. "OrderNubmer" is the key spelling sent,
		// RequestSource is the fixed "2", and the reply comes back under ORDER_NEW. Encoding and
		// JSON errors are only printed, so no request goes out.
		String MethodName = "Order/OrderDetails";
		String[] nameMenager = mNetController.getStrArr("OrderNubmer",
				"RequestSource", "CustomerID");
		String[] nameValus = mNetController.getStrArr(orderBean
				.getOrderNumber(), "2",
				PreferenceUtils.getUserID(this));

		try {
			String jsonStr = mNetController.getJsonStr(nameMenager, nameValus);
			mNetController
					.requestNet(MethodName, jsonStr, UpdateOrderAct.this,
							UpdateOrderAct.ORDER_NEW);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	// 提交订单
	public void submitOrder() {
		// Shows the loading dialog and swaps the form for the empty error frame, with its image
		// and text hidden, until onNetComplete decides. Names and values are paired by position,
		// so both getStrArr lists must keep the same order. Any exception while building is caught
		// and dropped.
		ViewUtils.showLoadingDialog(this, true);
		scroll.setVisibility(View.GONE);
		frame.setVisibility(View.VISIBLE);

		errImg.setVisibility(View.GONE);
		errText.setVisibility(View.GONE);
		try {
			String methodName = "Order/SubmitOrder";
			String[] menageName = null;
			String[] numbers = null;
			// The size check matches init: 6 entries send the base fields, and 7 add
			// PromotionProductID.
			if (intentList.size() == 6) {
				menageName = mNetController.getStrArr("CustomerID", "ProductID",
						"ProductNumber", "ProductSinglePrice",
						"ProductServicerID", "Thumbnail");
				numbers = mNetController.getStrArr(PreferenceUtils
						.getUserID(this), orderBean.getProductId(), orderBean
						.getProductNumber(), orderBean
						.getProductSinglePrice(), orderBean
						.getProductServiceID(), orderBean.getThumbnailUrl());
			} else if (intentList.size() == 7) {
				menageName = mNetController.getStrArr("CustomerID", "ProductID",
						"ProductNumber", "ProductSinglePrice",
						"ProductServicerID", "Thumbnail",
						"PromotionProductID");
				numbers = mNetController.getStrArr(PreferenceUtils
						.getUserID(this), orderBean.getProductId(), orderBean
						.getProductNumber(), orderBean
						.getProductSinglePrice(), orderBean
						.getProductServiceID(), orderBean.getThumbnailUrl(),
						orderBean.getPromotionProductID());
			}
			if (menageName != null) {
				String JsonStr = mNetController.getJsonStr(menageName, numbers);
				mNetController.requestNet(methodName, JsonStr,
						UpdateOrderAct.this, UpdateOrderAct.ORDER_FLAG);
			}
		} catch (Exception e) {
		}
	}

	@Override
	public void onClick(View v) {
		// The way dialog maps its buttons to wayMap keys out of order: btn1 is key 3, btn2 is key
		// 1, btn3 is key 2. dialogonClicklistener uses the same mapping by button id.
		switch (v.getId()) {
		case R.id.update_order_re1:
			dialog.showDialog();
			dialog.btn1.setText(wayMap.get(Integer.valueOf(3)));
			dialog.btn2.setText(wayMap.get(Integer.valueOf(1)));
			dialog.btn3.setText(wayMap.get(Integer.valueOf(2)));
			dialog.btn1.setOnClickListener(new dialogonClicklistener());
			dialog.btn2.setOnClickListener(new dialogonClicklistener());
			dialog.btn3.setOnClickListener(new dialogonClicklistener());
			break;
		case R.id.update_order_re2:
			// Both pickers use request code 2, but onActivityResult switches on the result code.
			// An address pick must come back as result 1 and a shop pick as result 2.
			if (flag != 2) {
				MobclickAgent.onEvent(this, "upload_order_choose_address");
				// 如果不是自送门店则选择地址
				Intent intent = new Intent(UpdateOrderAct.this,
						ChooseAddressAct.class);
				startActivityForResult(intent, 2);
				overridePendingTransition(R.anim.activity_start_int_anim,
						R.anim.activity_start_out_anim);
			} else {
				MobclickAgent.onEvent(this, "upload_order_choose_shop");
				// 如果是自送门店则选择门店
				Intent intent = new Intent(UpdateOrderAct.this,
						ChooseShopAdressAct.class);
				startActivityForResult(intent, 2);
				overridePendingTransition(R.anim.activity_start_int_anim,
						R.anim.activity_start_out_anim);
			}
			break;
		case R.id.update_order_re3:
			// No time is chosen for the mail way. dateList needs at least two entries because
			// index 0 is the empty padding and index 1 is the first real date; when TimeDate was
			// missing or empty, the tap is ignored. The picker is built once, so later changes to
			// dateList do not reach it.
			if (flag != 1) {
				MobclickAgent.onEvent(this, "upload_order_choose_time");
				if (dateList.size() < 2) {
					break;
				}
				if (picktime == null) {
					picktime = new NewPickTime(this, dateList, timeDateMap
							.get(dateList.get(1)), false, timeDateMap);
				}
				picktime.show();

				picktime.cancel.setOnClickListener(onclicklistener);
				picktime.ok.setOnClickListener(onclicklistener);
			}
			break;
		case R.id.update_order_re4:
			{
				MobclickAgent.onEvent(this, "upload_order_choose_coupon");
				// Opens the coupon list with the product and price data. The chosen coupon comes
				// back with result code 3.
				Intent intent = new Intent(UpdateOrderAct.this,
						MyCouponAct.class);
				intent.putExtra("from", 1);
				intent.putExtra("goods_id", orderBean.getProductId());
				intent.putExtra("ProductNumber", orderBean.getProductNumber());
				intent.putExtra("ProductSinglePrice", orderBean
						.getProductSinglePrice());
				intent.putExtra("ProductServiceID", orderBean
						.getProductServiceID());
				intent.putExtra("goods_price", orderBean.getTotalPrice());
				startActivityForResult(intent, 1);
				overridePendingTransition(R.anim.activity_start_int_anim,
						R.anim.activity_start_out_anim);
			}
			break;
		// Pay type codes used everywhere: 0 Alipay2Pay, 1 Wechat2Pay, 2 account balance, 3 the
		// FenqileUrl web page. Each case highlights one button and resets the other three.
		case R.id.update_order_wechat:
			orderBean.setCurPayType(1);
			AliPayBtn.setBackgroundResource(R.drawable.icon_normal);
			wechatBtn.setBackgroundResource(R.drawable.icon_highlight);
			memberBtn.setBackgroundResource(R.drawable.icon_normal);
			fenqileBtn.setBackgroundResource(R.drawable.icon_normal);
			break;
		case R.id.update_order_zhifubao:
			orderBean.setCurPayType(0);
			AliPayBtn.setBackgroundResource(R.drawable.icon_highlight);
			wechatBtn.setBackgroundResource(R.drawable.icon_normal);
			memberBtn.setBackgroundResource(R.drawable.icon_normal);
			fenqileBtn.setBackgroundResource(R.drawable.icon_normal);
			break;
		case R.id.update_order_fenqile:
			orderBean.setCurPayType(3);
			AliPayBtn.setBackgroundResource(R.drawable.icon_normal);
			fenqileBtn.setBackgroundResource(R.drawable.icon_highlight);
			memberBtn.setBackgroundResource(R.drawable.icon_normal);
			wechatBtn.setBackgroundResource(R.drawable.icon_normal);
			break;
		case R.id.update_order_member:
			orderBean.setCurPayType(2);
			AliPayBtn.setBackgroundResource(R.drawable.icon_normal);
			wechatBtn.setBackgroundResource(R.drawable.icon_normal);
			memberBtn.setBackgroundResource(R.drawable.icon_highlight);
			fenqileBtn.setBackgroundResource(R.drawable.icon_normal);
			break;
		// payBtn serves the new-order bar and payBtn1 the repay bar; both lead to the same method.
		case R.id.activity_update_order_payBtn: {
			payBtnClick();
		}
			break;
		case R.id.activity_update_order_payBtn1:
			payBtnClick();
			break;

		default:
			break;
		}
	}

	/**
	 * Validates the form and sends the payment request. A user who is not logged in goes to
	 * LoginActivity instead. Otherwise the method marks the order as payable, saves the chosen
	 * address and shop for the next order of the same kind, and branches on payFlag. On success,
	 * onNetComplete handles PAY_FLAG and calls pay().
	 */
	private void payBtnClick() {
		if (!PreferenceUtils.isLogin(UpdateOrderAct.this)) {
			startActivity(new Intent(UpdateOrderAct.this, LoginActivity.class));
		} else {
			ViewUtils.showLoadingDialog(UpdateOrderAct.this, false);
			orderBean.setCanpay(true);
			if (orderBean.getGoodsType() == 0) {
				PreferenceUtils.setSecondOrderWay(
						UpdateOrderAct.this, flag);
				PreferenceUtils.setSecondOrderAddr(UpdateOrderAct.this,
						orderBean.getDetailAdress(),
						orderBean.getConsignee(), orderBean.getCphone(),
						orderBean.getAddId());
				PreferenceUtils.setSecondOrderShopId(
						UpdateOrderAct.this, orderBean.getShopId());
			} else if (orderBean.getGoodsType() == 1) {
				PreferenceUtils.setMaintainOrderAddr(
						UpdateOrderAct.this, orderBean.getDetailAdress(),
						orderBean.getCphone(), orderBean.getConsignee(),
						orderBean.getAddId());
				PreferenceUtils.setMaintainOrderShopId(
						UpdateOrderAct.this, orderBean.getShopId());
			}
			MobclickAgent.onEvent(UpdateOrderAct.this, "upload_order_topay");
			if (orderBean.getCurPayType() == 0) {
				MobclickAgent.onEvent(UpdateOrderAct.this,
						"upload_order_aipay");
			} else if (orderBean.getCurPayType() == 1) {
				MobclickAgent.onEvent(UpdateOrderAct.this,
						"upload_order_wchat");
			} else if (orderBean.getCurPayType() == 2) {
				MobclickAgent.onEvent(UpdateOrderAct.this,
						"upload_order_member");
			}
			
			// A free order is always paid as balance, so the balance check below passes. For
			// example, a total of 50 with 60 of discounts is clamped to 0. Since 0 is never
			// greater than a non-negative balance, PayOrder is sent with PayType 2.
			if (orderBean.getPriceALL() <= 0) {
				orderBean.setCurPayType(2);
			}
			// The mail way sets the appointment to "" in the way dialog, and that still counts as
			// chosen. For the other ways "" turns into null, so the "请选择预约时间" prompt below fires.
			if (flag != 1
					&& "".equals(orderBean.getAppointmentTime())) {
				orderBean.setAppointmentTime(null);
			}
			String MethodName;
			if (orderBean.getDetailAdress() != null
					&& orderBean.getAppointmentTime() != null
					&& payFlag == 0) {
				try {
					MethodName = "Order/PayOrder";
					// Self-delivery sends no contact phone of its own; clearing it makes the next
					// check fill in the user's stored phone.
					if (flag == 2) {
						orderBean.setCphone(null);
					}
					// 如果电话号码为空，使用默认手机号码

					if (orderBean.getCphone() == null
							|| "".equals(orderBean.getCphone().trim())) {
						orderBean.setCphone(PreferenceUtils
								.getPhone(UpdateOrderAct.this));
					}

					// CustomerBalance is compared as a double. onNetComplete sets it to "0" when
					// it is empty. A null value makes Double.parseDouble throw
					// NullPointerException, which the outer catch prints.
					if (orderBean.getCurPayType() == 2) {
						// 如果余额不足则提示选择其他支付方式，不进行网络请求
						if (orderBean.getPriceALL() > Double
								.parseDouble(orderBean.getCustomerBalance())) {

							SToast.showToast("您的余额不足，请选择其他方式支付",
									UpdateOrderAct.this);
							ViewUtils.dismissLoadingDialog(UpdateOrderAct.this);
						} else {
							// A balance payment is sent even when this order already has a number.
							// OrderSource is the fixed "21" and DeliverTypeID is the current flag.
							String[] menagerName = mNetController
									.getStrArr("CustomerID", "ProductID",
											"ProductPrice", "BookingNum",
											"OrderSource", "ProductServicerID",
											"Thumbnail", "Consignee", "Phone",
											"DetailAddress", "MemberDiscount",
											"DeliverTypeID", "DepartmentID",
											"ProductTitle",
											"ProductSinglePrice",
											"AppointmentTime",
											"CardDiscountPrice",
											"QuanDiscountPrice", "QuanNumber",
											"PayType", "PayMoney");
							String[] menagerNmber = mNetController.getStrArr(
									PreferenceUtils.getUserID(this),
									orderBean.getProductId(),
									orderBean.getTotalPrice(),
									orderBean.getProductNumber(),
									"21",
									orderBean.getProductServiceID(),
									orderBean.getThumbnailUrl(),
									orderBean.getConsignee(),
									orderBean.getCphone(),
									orderBean.getDetailAdress(),
									orderBean.getMemberDiscount(),
									String.valueOf(flag),
									orderBean.getShopId(),
									orderBean.getProductTitle(),
									orderBean.getProductSinglePrice(),
									orderBean.getAppointmentTime(),
									orderBean.getCardDiscountPrice(),
									orderBean.getQuanDiscountPrice(),
									orderBean.getQuanNumber(),
									String.valueOf(orderBean.getCurPayType()),
									Util.subZeroAndDot(orderBean.getPriceALL()));
							String jsonStr;
							jsonStr = mNetController.getJsonStr(menagerName,
									menagerNmber);
							mNetController.requestNet(MethodName, jsonStr,
									UpdateOrderAct.this, UpdateOrderAct.PAY_FLAG);
						}
					} else {
						// Other pay types create the order only once. After PayOrder has returned
						// an order number, pressing pay again sends nothing.
						if (orderBean.getOrderNumber() == null
								|| "".equals(orderBean.getOrderNumber())) {
							String[] menagerName = mNetController
									.getStrArr("CustomerID", "ProductID",
											"ProductPrice", "BookingNum",
											"OrderSource", "ProductServicerID",
											"Thumbnail", "Consignee", "Phone",
											"DetailAddress", "MemberDiscount",
											"DeliverTypeID", "DepartmentID",
											"ProductTitle",
											"ProductSinglePrice",
											"AppointmentTime",
											"CardDiscountPrice",
											"QuanDiscountPrice", "QuanNumber",
											"PayType", "PayMoney");
							String[] menagerNmber = mNetController.getStrArr(
									PreferenceUtils.getUserID(this),
									orderBean.getProductId(),
									orderBean.getTotalPrice(),
									orderBean.getProductNumber(),
									"21",
									orderBean.getProductServiceID(),
									orderBean.getThumbnailUrl(),
									orderBean.getConsignee(),
									orderBean.getCphone(),
									orderBean.getDetailAdress(),
									orderBean.getMemberDiscount(),
									String.valueOf(flag),
									orderBean.getShopId(),
									orderBean.getProductTitle(),
									orderBean.getProductSinglePrice(),
									orderBean.getAppointmentTime(),
									orderBean.getCardDiscountPrice(),
									orderBean.getQuanDiscountPrice(),
									orderBean.getQuanNumber(),
									String.valueOf(orderBean.getCurPayType()),
									Util.subZeroAndDot(orderBean.getPriceALL()));
							String jsonStr = mNetController.getJsonStr(
									menagerName, menagerNmber);
							mNetController.requestNet(MethodName, jsonStr,
									UpdateOrderAct.this, UpdateOrderAct.PAY_FLAG);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (orderBean.getDetailAdress() == null) {
				SToast.showToast("请填写收货地址", UpdateOrderAct.this);
				ViewUtils.dismissLoadingDialog(UpdateOrderAct.this);
			} else if (orderBean.getAppointmentTime() == null) {
				SToast.showToast("请选择预约时间", UpdateOrderAct.this);
				ViewUtils.dismissLoadingDialog(UpdateOrderAct.this);
			} else if (orderBean.getDetailAdress() != null
					&& orderBean.getAppointmentTime() != null
					&& payFlag == 1) {
				try {
					MethodName = "Order/PayOrderDetails";
					// 如果电话号码为空，使用默认手机号码
					if (orderBean.getCphone() == null) {
						orderBean.setCphone(PreferenceUtils
								.getPhone(UpdateOrderAct.this));
					}
					if (orderBean.getCurPayType() == 2) {
						// 如果余额不足则提示选择其他支付方式，不进行网络请求
						if (orderBean.getPriceALL() > Double
								.parseDouble(orderBean.getCustomerBalance())) {

							SToast.showToast("您的余额不足，请选择其他方式支付",
									UpdateOrderAct.this);
							ViewUtils.dismissLoadingDialog(UpdateOrderAct.this);
						} else {
							String[] menagerName = mNetController
									.getStrArr("CustomerID", "OrderNumber",
											"ProductPrice", "ProductServicerID",
											"CardDiscountPrice", "PayType",
											"QuanDiscountPrice", "QuanNumber",
											"QuanDescription", "PayMoney");
							String[] menagerNmber = mNetController.getStrArr(
									PreferenceUtils.getUserID(this),
									orderBean.getOrderNumber(),
									orderBean.getTotalPrice(),
									orderBean.getProductServiceID(),
									orderBean.getCardDiscountPrice(),
									String.valueOf(orderBean.getCurPayType()),
									orderBean.getQuanDiscountPrice(),
									orderBean.getQuanNumber(),
									orderBean.getQuanDescription(),
									Util.subZeroAndDot(orderBean.getPriceALL()));
							String jsonStr = mNetController.getJsonStr(
									menagerName, menagerNmber);
							mNetController.requestNet(MethodName, jsonStr,
									UpdateOrderAct.this, UpdateOrderAct.PAY_FLAG);

						}
					} else {
						String[] menagerName = mNetController.getStrArr(
								"CustomerID", "OrderNumber", "ProductPrice",
								"ProductServicerID", "CardDiscountPrice",
								"PayType", "QuanDiscountPrice", "QuanNumber",
								"QuanDescription", "PayMoney");
						String[] menagerNmber = mNetController.getStrArr(
								PreferenceUtils.getUserID(this),
								orderBean.getOrderNumber(),
								orderBean.getTotalPrice(),
								orderBean.getProductServiceID(),
								orderBean.getCardDiscountPrice(),
								String.valueOf(orderBean.getCurPayType()),
								orderBean.getQuanDiscountPrice(),
								orderBean.getQuanNumber(),
								orderBean.getQuanDescription(),
								Util.subZeroAndDot(orderBean.getPriceALL()));
						String jsonStr = mNetController.getJsonStr(
								menagerName, menagerNmber);
						mNetController.requestNet(MethodName, jsonStr,
								UpdateOrderAct.this, UpdateOrderAct.PAY_FLAG);
					}
				} catch (Exception e) {

				}
			}

		}
	}

	@Override
	protected void onDestroy() {
		// Releases everything this screen holds: the receiver, both dialogs, the ExitAppUtils
		// entry, the controller's pending task and the INSTANCE reference.
		super.onDestroy();

		// 取消广播接收器的注册
		unregistEaReceiver();

		if (dialog != null || dialog.isShowing()) {
			dialog.dismiss();
		}
		if (picktime != null) {
			picktime.dismiss();
		}
		ExitAppUtils.getInstance().delActivity(this);

		if (mNetController != null) {
			mNetController.cancelTask();
		}
		if (INSTANCE != null) {
			INSTANCE = null;
		}
	}

	/**
	 * Time picker buttons. OK stores the picker's current item as the appointment time, so an
	 * appointment exists only after OK is pressed.
	 */
	View.OnClickListener onclicklistener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.picktime_new_cancel:
				picktime.hide();
				break;
			case R.id.picktime_new_ok:
				orderBean.setAppointmentTime(picktime.getCurrentItem());
				timeDetail.setText(orderBean.getAppointmentTime());
				picktime.hide();
				break;
			}
		}
	};

	/**
	 * Handles the three way-dialog buttons. Each one switches flag, clears the appointment and
	 * address so they must be picked again, relabels the form, and recomputes the total with a
	 * floor of zero. QuanDiscountPrice and CardDiscountPrice must be parsable numbers here, or
	 * parseDouble throws.
	 */
	class dialogonClicklistener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.dialog_pop_btn1:
				MobclickAgent.onEvent(UpdateOrderAct.this, "upload_order_gohome");
				wayT.setText(wayMap.get(3));
				flag = 3;
				orderBean.setAppointmentTime(null);
				orderBean.setDetailAdress(null);
				DoorName.setText("上门取送服务费:");
				dialog.hide();
				chooseShop.setText("上门地址:");

				time.setText("预约上门时间:");
				time.setTextColor(getResources().getColor(R.color.black));
				time.setTextSize(15);
				timeDetail.setVisibility(View.VISIBLE);
				to.setVisibility(View.VISIBLE);
				phone.setVisibility(View.VISIBLE);
				name.setVisibility(View.VISIBLE);

				re3.setClickable(true);
				shop.setVisibility(View.GONE);
				name.setText("");
				phone.setText("");
				// Door pickup adds the fee. With total 100, DoorPrice 20, card 10 and coupon 5,
				// the payable amount is 100 + 20 − 10 − 5 = 105.
				doorPriceT.setText("¥" + orderBean.getDoorPrice());
				orderBean.setPriceALL(Double.parseDouble(orderBean
						.getTotalPrice())
						+ Double.parseDouble(orderBean.getDoorPrice())
						- Double.parseDouble(orderBean.getCardDiscountPrice())
						- Double.parseDouble(orderBean.getQuanDiscountPrice()));
				if (orderBean.getPriceALL() < 0) {
					orderBean.setPriceALL(0.0);
				}
				allPriceT.setText("¥"
						+ Util.subZeroAndDot(orderBean.getPriceALL()));
				priceA.setText("¥"
						+ Util.subZeroAndDot(orderBean.getPriceALL()));
				break;
			case R.id.dialog_pop_btn2:
				MobclickAgent.onEvent(UpdateOrderAct.this, "upload_order_kuaidi");
				// Mail needs no time, so the appointment is set to "" rather than null, which lets
				// payBtnClick pass its time check. The time label shows PromotionProductID, and
				// the time row is made unclickable.
				orderBean.setAppointmentTime("");
				orderBean.setDetailAdress(null);
				wayT.setText(wayMap.get(1));
				flag = 1;
				DoorName.setText("邮寄费:");
				dialog.hide();
				chooseShop.setText("收货地址:");
				time.setText((orderBean.getPromotionProductID()));
				time.setTextColor(getResources().getColor(R.color.b));
				time.setTextSize(11);
				time.setLineSpacing(1, 1.2f);

				to.setVisibility(View.GONE);
				name.setVisibility(View.VISIBLE);
				phone.setVisibility(View.VISIBLE);

				re3.setClickable(false);
				shop.setVisibility(View.GONE);
				name.setText("");
				phone.setText("");
				doorPriceT.setText("¥" + "0.00");
				orderBean.setPriceALL(Double.parseDouble(orderBean
						.getTotalPrice())
						- Double.parseDouble(orderBean.getCardDiscountPrice())
						- Double.parseDouble(orderBean.getQuanDiscountPrice()));
				if (orderBean.getPriceALL() < 0) {
					orderBean.setPriceALL(0.0);
				}
				allPriceT.setText("¥"
						+ Util.subZeroAndDot(orderBean.getPriceALL()));
				priceA.setText("¥"
						+ Util.subZeroAndDot(orderBean.getPriceALL()));
				break;
			case R.id.dialog_pop_btn3:
				MobclickAgent.onEvent(UpdateOrderAct.this, "upload_order_goshop");
				wayT.setText(wayMap.get(2));
				flag = 2;
				orderBean.setAppointmentTime(null);
				orderBean.setDetailAdress(null);
				DoorName.setText("上门取送服务费:");
				dialog.hide();
				chooseShop.setText("选择自送门店:");
				time.setText("预约时间:");
				time.setTextColor(getResources().getColor(R.color.black));
				time.setTextSize(15);
				timeDetail.setVisibility(View.VISIBLE);
				// INVISIBLE keeps the name's space in the layout while the phone is removed. A
				// shop pick later makes the phone visible again.
				name.setVisibility(View.INVISIBLE);
				phone.setVisibility(View.GONE);
				to.setVisibility(View.VISIBLE);
				re3.setClickable(true);
				shop.setVisibility(View.GONE);
				name.setText("");
				phone.setText("");
				doorPriceT.setText("¥" + "0.00");
				orderBean.setPriceALL(Double.parseDouble(orderBean
						.getTotalPrice())
						- Double.parseDouble(orderBean.getCardDiscountPrice())
						- Double.parseDouble(orderBean.getQuanDiscountPrice()));
				if (orderBean.getPriceALL() < 0) {
					orderBean.setPriceALL(0.0);
				}
				allPriceT.setText("¥"
						+ Util.subZeroAndDot(orderBean.getPriceALL()));
				priceA.setText("¥"
						+ Util.subZeroAndDot(orderBean.getPriceALL()));
				break;
			}
		}
	}

	/**
	 * Parses the body for each request code into orderBean and sets isSucc and errMsg for
	 * onNetComplete. A missing Success key, or a value other than "true", marks failure. getString
	 * reads a JSON boolean true as "true", so both forms pass. The parameter flag is the request
	 * code and hides the delivery field, so that field is reached as this.flag.
	 */
	@Override
	public void onNetResult(String json, int flag) {
		JSONObject jobj;
		switch (flag) {
		case UpdateOrderAct.ORDER_FLAG:
			try {
				jobj = new JSONObject(json);
				if (!jobj.has("Success")
						|| !"true".equals(jobj.getString("Success"))) {
					isSucc = false;
					if (jobj.has("ErrorMessage")) {
						errMsg = jobj.getString("ErrorMessage");
					}
				} else {
					isSucc = true;
					// 订单总价格
					if (jobj.has("TotalPrice")) {
						orderBean.setTotalPrice(jobj.getString("TotalPrice"));
					}
					// 描述信息
					if (jobj.has("PriceDescription")) {
						orderBean.setPriceDescription(jobj
								.getString("PriceDescription"));
					}
					// 上门取送服务费
					if (jobj.has("DoorPrice")) {
						orderBean.setDoorPrice(jobj.getString("DoorPrice"));
					}
					// 用户等级
					if (jobj.has("CustomerLevelName")) {
						orderBean.setCustomerLevelName(jobj
								.getString("CustomerLevelName"));
					}
					// 会员卡优惠
					if (jobj.has("CardDiscountPrice")) {
						orderBean.setCardDiscountPrice(jobj
								.getString("CardDiscountPrice"));
					}
					// 用户余额
					if (jobj.has("CustomerBalance")) {
						orderBean.setCustomerBalance(jobj
								.getString("CustomerBalance"));
					}
					// 会员折扣
					if (jobj.has("MemberDiscount")) {
						orderBean.setMemberDiscount(jobj
								.getString("MemberDiscount"));
					}
					// 发货提示
					if (jobj.has("DeliverPrompt")) {
						orderBean.setDeliverPrompt(jobj
								.getString("DeliverPrompt"));
					}
					if (jobj.has("PayTerm")) {
						orderBean.setPayTerm(jobj.getString("PayTerm"));

					}
					// 收货方式数组
					if (jobj.has("DeliverData")) {
						// Fills wayMap from DeliverTypeID and DeliverTypeName pairs. A repeated ID
						// keeps the last name.
						JSONArray jarr = jobj.getJSONArray("DeliverData");
						for (int i = 0; i < jarr.length(); i++) {
							JSONObject obj = jarr.getJSONObject(i);
							wayMap.put(obj.getInt("DeliverTypeID"), obj
									.getString("DeliverTypeName"));
						}
					}

					// 时间表
					if (jobj.has("TimeDate")) {
						JSONArray datearr = jobj.getJSONArray("TimeDate");
						for (int i = 0; i < datearr.length(); i++) {
							JSONObject dateobj = datearr.getJSONObject(i);
							if (i == 0) {
								dateList.add("");
							}
							// 日期
							if (dateobj.has("Date")) {
								dateList.add(dateobj.getString("Date"));
							}
							// 时间详情
							if (dateobj.has("Time")) {
								JSONArray timearr = dateobj.getJSONArray("Time");
								timeList = new ArrayList<String>();
								timeList.add("");
								for (int j = 0; j < timearr.length(); j++) {
									timeList.add(timearr.getString(j));
								}
								timeList.add("");
								timeDateMap.put(dateList.get(i + 1), timeList);
							}
						}
						dateList.add("");
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				isSucc = false;
			}
			break;
		// Payment reply. OrderID and OrderNumber must both arrive for onNetComplete to go on to
		// pay(). A FenqileUrl sent here saves the separate URL request for pay type 3.
		case UpdateOrderAct.PAY_FLAG:
			try {
				jobj = new JSONObject(json);
				if (!jobj.has("Success")
						|| !"true".equals(jobj.getString("Success"))) {
					isSucc = false;
					if (jobj.has("ErrorMessage")) {
						errMsg = jobj.getString("ErrorMessage");
					}
				} else {
					isSucc = true;
					// 订单id
					if (jobj.has("OrderID")) {
						orderBean.setOrderId(jobj.getString("OrderID"));
					}
					// 订单编号
					if (jobj.has("OrderNumber")) {
						orderBean.setOrderNumber(jobj.getString("OrderNumber"));
					}
					if (jobj.has("ErrorMessage")) {
						errMsg = jobj.getString("ErrorMessage");
					}
					if (jobj.has("FenqileUrl")) {
						orderBean.setFenQiLeUrl(jobj.getString("FenqileUrl"));
					}

				}
			} catch (Exception e) {
				e.printStackTrace();
				isSucc = false;
			}
			break;
		// Order details for repay mode. PayPrice is stored as the payable amount. onNetComplete
		// recomputes that amount whenever DeliverTypeID is "1", "2" or "3", so PayPrice is kept
		// only for other IDs.
		case UpdateOrderAct.ORDER_NEW:
			try {
				jobj = new JSONObject(json);
				if (!jobj.has("Success")
						|| !"true".equals(jobj.getString("Success"))) {
					isSucc = false;
					if (jobj.has("ErrorMessage")) {
						errMsg = jobj.getString("ErrorMessage");
					}
				} else {
					isSucc = true;
					if (jobj.has("OrderPrice")) {
						orderBean.setTotalPrice(jobj.getString("OrderPrice"));
					}
					// 优惠券减免
					if (jobj.has("QuanPrice")) {
						orderBean.setQuanDiscountPrice(jobj
								.getString("QuanPrice"));
					}
					// 优惠券编号
					if (jobj.has("QuanNumber")) {
						orderBean.setQuanNumber(jobj.getString("QuanNumber"));
					}
					// 会员卡优惠价格
					if (jobj.has("CardDiscountPrice")) {
						orderBean.setCardDiscountPrice(jobj
								.getString("CardDiscountPrice"));
					}
					// 总的支付价格
					if (jobj.has("PayPrice")) {
						orderBean.setPriceALL(jobj.getDouble("PayPrice"));
					}
					// 服务名字
					if (jobj.has("ServiceName")) {
						orderBean.setProductTitle(jobj.getString("ServiceName"));
					}
					// 收货方式名称
					if (jobj.has("DeliverTypeName")) {
						orderBean.setDeliverTypeName(jobj
								.getString("DeliverTypeName"));
					}
					// 预约时间
					if (jobj.has("AppointmentTime")) {
						orderBean.setAppointmentTime(jobj
								.getString("AppointmentTime"));
					}
					// 详细地址
					if (jobj.has("DetailAddress")) {
						orderBean.setDetailAdress(jobj
								.getString("DetailAddress"));
					}
					// 用户名字
					if (jobj.has("Consignee")) {
						orderBean.setConsignee(jobj.getString("Consignee"));
					}
					// 用户电话
					if (jobj.has("Phone")) {
						orderBean.setPhone(jobj.getString("Phone"));
					}
					// 缩略图
					if (jobj.has("Thumbnail")) {
						orderBean.setThumbnailUrl(jobj.getString("Thumbnail"));
					}
					// 商品数量
					if (jobj.has("ProductNumber")) {
						orderBean.setProductNumber(jobj
								.getString("ProductNumber"));
					}
					// 优惠券描述
					if (jobj.has("QuanDescription")) {
						orderBean.setQuanDescription(jobj
								.getString("QuanDescription"));
					}
					// 单品原价
					if (jobj.has("SinglePrice")) {
						orderBean.setProductSinglePrice(jobj
								.getString("SinglePrice"));
					}
					// 用户余额
					if (jobj.has("CustomerBalance")) {
						orderBean.setCustomerBalance(jobj
								.getString("CustomerBalance"));
					}
					// 用户等级
					if (jobj.has("CustomerLevelName")) {
						orderBean.setCustomerLevelName(jobj
								.getString("CustomerLevelName"));
					}
					//收货方式
					if (jobj.has("DeliverTypeID")) {
						orderBean.setDeliverTypID(jobj
								.getString("DeliverTypeID"));
					}
					// 上门取送服务费
					if (jobj.has("DoorPrice")) {
						orderBean.setDoorPrice(jobj.getString("DoorPrice"));
					}
					// 商品服务id
					if (jobj.has("ProductServicerID")) {
						orderBean.setProductServiceID(jobj
								.getString("ProductServicerID"));
					}
					// 商品id
					if (jobj.has("ProductID")) {
						orderBean.setProductId(jobj.getString("ProductID"));
					}
					// 订单价格
					if (jobj.has("OrderPrice")) {
						orderBean.setTotalPrice(jobj.getString("OrderPrice"));
					}
					// 描述信息
					if (jobj.has("PriceDescription")) {
						orderBean.setPriceDescription(jobj
								.getString("PriceDescription"));
					}
					// 发货提示
					if (jobj.has("DeliverPrompt")) {
						orderBean.setDeliverPrompt(jobj
								.getString("DeliverPrompt"));
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				isSucc = false;
			}
			break;

		// FenqileUrl reply. Success only stores the URL and leaves isSucc as it was.
		case UpdateOrderAct.GET_FQLURL:
			try {
				JSONObject obj = new JSONObject(json);
				if (!obj.has("Success")
						|| !obj.getString("Success").equals("true")) {
					this.isSucc = false;
					if (obj.has("ErrorMessage")) {
						errMsg = obj.getString("ErrorMessage");
					}
				} else {
					if (obj.has("FenqileUrl")) {
						orderBean.setFenQiLeUrl(obj.getString("FenqileUrl"));
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				this.isSucc = false;
			}
			break;
		}
	}

	/**
	 * Always dismisses the loading dialog first. On success it updates the views for the request
	 * code and reveals the form. On failure it shows the error frame with errMsg when one was
	 * received.
	 */
	@Override
	public void onNetComplete(int flag) {
		ViewUtils.dismissLoadingDialog(UpdateOrderAct.this);
		if (isSucc) {
			switch (flag) {
			case UpdateOrderAct.ORDER_FLAG:
				doorPriceT.setText("¥" + orderBean.getDoorPrice());
				cardNameT.setText(orderBean.getCustomerLevelName());
				carddiscountT.setText("-¥" + orderBean.getCardDiscountPrice());
				priceSinge.setText(orderBean.getPriceDescription());
				SecondHint.setText(orderBean.getPayTerm());
				bottomPayLayout.setVisibility(View.VISIBLE);
				bottomPayLayout2.setVisibility(View.GONE);
				// this.flag is 3 by default or 1 for a promotion order. Either way the labels and
				// time row match the way the order starts with.
				switch (this.flag) {
				case 1:
					DoorName.setText("邮寄费:");
					wayT.setText(wayMap.get(1));
					chooseShop.setText("收货地址:");

					if (orderBean.getDetailAdress() == null
							|| "".equals(orderBean.getDetailAdress())) {
						shop.setVisibility(View.GONE);
					}
					time.setText(orderBean.getDeliverPrompt());
					time.setTextColor(getResources().getColor(R.color.b));
					time.setTextSize(11);
					time.setLineSpacing(1, 1.2f);
					to.setVisibility(View.GONE);
					break;

				case 2:
					DoorName.setText("上门取送服务费:");
					wayT.setText(wayMap.get(2));
					chooseShop.setText("自送门店 :");
					if (orderBean.getDetailAdress() == null
							|| "".equals(orderBean.getDetailAdress())) {
						shop.setVisibility(View.GONE);
					}
					time.setText("预约时间:");
					time.setTextColor(getResources().getColor(R.color.black));
					time.setTextSize(15);

					timeDetail.setVisibility(View.VISIBLE);
					timeDetail.setText(orderBean.getAppointmentTime());

					break;
				case 3:
					DoorName.setText("上门取送服务费:");
					wayT.setText(wayMap.get(3));
					chooseShop.setText("上门地址:");
					if (orderBean.getDetailAdress() == null
							|| "".equals(orderBean.getDetailAdress())) {
						shop.setVisibility(View.GONE);
					}
					time.setText("预约上门时间:");
					time.setTextColor(getResources().getColor(R.color.black));
					time.setTextSize(16);
					timeDetail.setVisibility(View.VISIBLE);
					timeDetail.setText(orderBean.getAppointmentTime());
					break;
				}
				// Door pickup adds DoorPrice and the other ways do not, and the result is floored
				// at zero. For example, total 80, card 10 and coupon 0 give 70 when flag is 1.
				if (orderBean.getTotalPrice() != null
						&& orderBean.getDoorPrice() != null
						&& orderBean.getCardDiscountPrice() != null) {

					if (3 == this.flag) {
						orderBean.setPriceALL(Double.parseDouble(orderBean
								.getTotalPrice())
								+ Double.parseDouble(orderBean.getDoorPrice())
								- Double.parseDouble(orderBean
										.getCardDiscountPrice())
								- Double.parseDouble(orderBean
										.getQuanDiscountPrice()));
					} else {
						orderBean.setPriceALL(Double.parseDouble(orderBean
								.getTotalPrice())
								- Double.parseDouble(orderBean
										.getCardDiscountPrice())
								- Double.parseDouble(orderBean
										.getQuanDiscountPrice()));
					}
					if (orderBean.getPriceALL() < 0) {
						orderBean.setPriceALL(0.0);
					}
					allPriceT.setText("¥"
							+ Util.subZeroAndDot(orderBean.getPriceALL()));
					priceA.setText("¥"
							+ Util.subZeroAndDot(orderBean.getPriceALL()));
					if (orderBean.getCustomerBalance() == null
							|| "".equals(orderBean.getCustomerBalance())) {
						orderBean.setCustomerBalance("0");
					}
					// This is a plain string comparison, so only exactly "0" hides the balance;
					// "0.00" is still shown.
					if (!orderBean.getCustomerBalance().equals("0")) {
						balance.setText("¥" + orderBean.getCustomerBalance());
					}
					priceAll.setText("¥" + orderBean.getTotalPrice());
					if (3 != this.flag) {
						doorPriceT.setText("¥" + "0.00");
					}
				}

				break;

			case UpdateOrderAct.PAY_FLAG:
				// The server must return both the order id and the number before any payment flow
				// starts; otherwise only the loading dialog is closed.
				if (orderBean.getOrderId() == null
						|| orderBean.getOrderNumber() == null) {
					ViewUtils.dismissLoadingDialog(UpdateOrderAct.this);
				} else {
					pay();
				}
				break;
			case UpdateOrderAct.ORDER_NEW:
				shop.setVisibility(View.VISIBLE);
				wayT.setText(orderBean.getDeliverTypeName());

				title.setText(orderBean.getProductTitle());
				priceSinge.setText(orderBean.getPriceDescription());
				num.setText("x" + orderBean.getProductNumber());
				// DeliverTypeID from the order decides flag and the layout, so later price math in
				// onActivityResult follows the stored way. Mail and self-delivery show a zero fee,
				// and only "3" adds DoorPrice.
				if ("1".equals(orderBean.getDeliverTypID())) {
					this.flag = 1;
					DoorName.setText("邮寄费:");
					doorPriceT.setText("¥0.00");
					orderBean.setPriceALL(Double.parseDouble(orderBean
							.getTotalPrice())
							- Double.parseDouble(orderBean
									.getCardDiscountPrice())
							- Double.parseDouble(orderBean
									.getQuanDiscountPrice()));
					chooseShop.setText("收货地址:");
					time.setText(orderBean.getDeliverPrompt());
					time.setTextColor(getResources().getColor(R.color.b));
					time.setTextSize(10);
					timeDetail.setVisibility(View.GONE);
					name.setVisibility(View.VISIBLE);
					phone.setVisibility(View.VISIBLE);
					name.setText(orderBean.getConsignee());
					phone.setText(orderBean.getPhone());
					shop.setText(orderBean.getDetailAdress());
				} else if ("2".equals(orderBean.getDeliverTypID())) {
					this.flag = 2;
					DoorName.setText("上门取送服务费:");
					doorPriceT.setText("¥0.00");
					orderBean.setPriceALL(Double.parseDouble(orderBean
							.getTotalPrice())
							- Double.parseDouble(orderBean
									.getCardDiscountPrice())
							- Double.parseDouble(orderBean
									.getQuanDiscountPrice()));
					chooseShop.setText("自送门店 :");

					time.setText("预约时间:");
					time.setTextColor(getResources().getColor(R.color.black));
					time.setTextSize(15);
					timeDetail.setVisibility(View.VISIBLE);
					timeDetail.setText(orderBean.getAppointmentTime());
					name.setVisibility(View.INVISIBLE);
					phone.setVisibility(View.VISIBLE);
					shop.setText(orderBean.getDetailAdress());
					phone.setText(orderBean.getPhone());
				} else if ("3".equals(orderBean.getDeliverTypID())) {
					this.flag = 3;
					DoorName.setText("上门取送服务费:");
					doorPriceT.setText("¥" + orderBean.getDoorPrice());
					orderBean.setPriceALL(Double.parseDouble(orderBean
							.getTotalPrice())
							+ Double.parseDouble(orderBean
									.getDoorPrice())
							- Double.parseDouble(orderBean
									.getCardDiscountPrice())
							- Double.parseDouble(orderBean
									.getQuanDiscountPrice()));
					chooseShop.setText("上门地址:");
					time.setText("预约上门时间:");
					time.setTextColor(getResources().getColor(R.color.black));
					time.setTextSize(15);
					timeDetail.setVisibility(View.VISIBLE);
					timeDetail.setText(orderBean.getAppointmentTime());
					name.setVisibility(View.VISIBLE);
					phone.setVisibility(View.VISIBLE);
					shop.setText(orderBean.getDetailAdress());
					name.setText(orderBean.getConsignee());
					phone.setText(orderBean.getPhone());
				}
				if (orderBean.getPriceALL() < 0) {
					orderBean.setPriceALL(0.0);
				}
				carddiscountT.setText("-¥"
						+ orderBean.getCardDiscountPrice());
				allPriceT.setText("¥"
						+ Util.subZeroAndDot(orderBean.getPriceALL()));
				cardNameT.setText(orderBean.getCustomerLevelName());
				couponName.setText(orderBean.getQuanDescription());
				couponMoney.setText("-¥" + orderBean.getQuanDiscountPrice());
				if (orderBean.getCustomerBalance() == null
						|| "".equals(orderBean.getCustomerBalance())) {
					orderBean.setCustomerBalance("0");
				}
				if (!orderBean.getCustomerBalance().equals("0")) {
					balance.setText("¥" + orderBean.getCustomerBalance());
				}
				priceAll.setText("¥" + orderBean.getTotalPrice());
				// Repay mode uses the second bottom bar, whose payBtn1 listener is attached only
				// here.
				bottomPayLayout.setVisibility(View.GONE);
				bottomPayLayout2.setVisibility(View.VISIBLE);
				payBtn1.setOnClickListener(this);
				// An order that already has a coupon number cannot take another, so the coupon row
				// is locked.
				if (!orderBean.getQuanNumber().equals("")) {
					re4.setClickable(false);
					img4.setVisibility(View.GONE);

				}
				imageLoader.displayImage(orderBean.getThumbnailUrl(), proImage,
						options);
				break;
			case UpdateOrderAct.GET_FQLURL:
				// With the URL now stored, pay() opens the web page. If the URL is still empty,
				// pay() requests it again.
				if (orderBean.getOrderNumber() != null) {
					pay();
				} else {
					ViewUtils.dismissLoadingDialog(UpdateOrderAct.this);
				}
				break;
			}
			frame.setVisibility(View.GONE);
			scroll.setVisibility(View.VISIBLE);
		} else {
			ViewUtils.dismissLoadingDialog(UpdateOrderAct.this);
			frame.setVisibility(View.VISIBLE);
			errImg.setVisibility(View.VISIBLE);
			errText.setVisibility(View.VISIBLE);
			scroll.setVisibility(View.GONE);
			if (errMsg != null) {
				errText.setText(errMsg);
			}
			frame.setClickable(false);
		}
	}

	/** Hands the result page what it reads: the title of a paid order, and the order to pay again. */
	private void handOn(Intent result) {
		PayInfoBean bean = new PayInfoBean();
		bean.setTitle(orderBean.getProductTitle());
		Bundle bundle = new Bundle();
		// The PayInfoBean goes inside a Bundle under "bean", and that Bundle is added to the
		// intent under the same key.
		bundle.putSerializable("bean", bean);
		result.putExtra("bean", bundle);
		result.putExtra("orderId", orderBean.getOrderId());
		result.putExtra("payPrice", Util.subZeroAndDot(orderBean.getPriceALL()));
	}

	/**
	 * Starts the payment for the chosen pay type once the server has accepted the order.
	 * Alipay2Pay answers through mHandler. Wechat2Pay gets the amount in whole hundredths. Balance
	 * payment was already settled by the PayType 2 request, so it goes straight to a successful
	 * result page. Type 3 opens the FenqileUrl page, or fetches the URL first. When isSucc is
	 * false, only balance payment shows a failed result page; the other types show a toast.
	 */
	public void pay() {
		if (isSucc) {
			ProductTitle = orderBean.getProductTitle();
			ProductServiceID = orderBean.getProductServiceID();
			OrderNumber = orderBean.getOrderNumber();
			if (orderBean.getCurPayType() == 0) {

				Alipay2Pay.getInstance().pay(orderBean.getProductTitle(),
						orderBean.getPriceDescription(),
						Util.subZeroAndDot(orderBean
								.getPriceALL()), UpdateOrderAct.this,
						mHandler, ALIPAY_SDK_PAY_FLAG,
						orderBean.getOrderNumber());
			} else if (orderBean.getCurPayType() == 1) {
				// The amount is multiplied by 100 and must format to a plain integer string for
				// parseInt. For example, 12.5 becomes 1250.0, which yields 1250; a string that
				// still holds a fraction throws NumberFormatException.
				double f = orderBean.getPriceALL() * 100;
				int tmp = Integer.parseInt(Util.subZeroAndDot(f));
				Wechat2Pay pay = Wechat2Pay.getInstance();
				pay.pay(UpdateOrderAct.this, orderBean.getProductTitle(),
						orderBean.getOrderNumber(), tmp);
			} else if (orderBean.getCurPayType() == 2) {
				if (isSucc) {
					MobclickAgent.onEvent(UpdateOrderAct.this,
							"upload_order_succ");
					payResultIntent = new Intent(UpdateOrderAct.this,
							PayresultActivity.class);
					payResultIntent.putExtra("result", isSucc);
					if ("5".equals(orderBean.getProductServiceID())) {
						payResultIntent.putExtra("Ordertype", 0);
					} else {
						payResultIntent.putExtra("Ordertype", 1);
					}
					payResultIntent.putExtra("title", orderBean
							.getProductTitle());
					payResultIntent.putExtra("OrderNubmer", orderBean
							.getOrderNumber());
					handOn(payResultIntent);
					startActivity(payResultIntent);
					overridePendingTransition(R.anim.activity_start_int_anim,
							R.anim.activity_start_out_anim);
				}
			} else if (orderBean.getCurPayType() == 3) {
				if (orderBean.getFenQiLeUrl() != null
						&& !"".equals(orderBean.getFenQiLeUrl())) {
					payResultIntent = new Intent(UpdateOrderAct.this,
							FenQiLeWebViewAct.class);
					payResultIntent.putExtra("key_url", orderBean
							.getFenQiLeUrl());
					payResultIntent.putExtra("productTitle", orderBean
							.getProductTitle());
					payResultIntent.putExtra("OrderNubmer", orderBean
							.getOrderNumber());
					if ("5".equals(orderBean.getProductServiceID())) {
						payResultIntent.putExtra("Ordertype", 0);
					} else {
						payResultIntent.putExtra("Ordertype", 1);
					}
					payResultIntent.putExtra("orderId", orderBean.getOrderId());
					startActivity(payResultIntent);
					overridePendingTransition(R.anim.activity_start_int_anim,
							R.anim.activity_start_out_anim);
					// This screen closes once the web page opens, so the result comes from the web
					// view and not from onStart.
					UpdateOrderAct.this.finish();
				} else {
					getFQLUrl();
				}
			}
		} else {
			if (orderBean.getCurPayType() == 2) {
				MobclickAgent.onEvent(UpdateOrderAct.this, "upload_order_err");
				payResultIntent = new Intent(UpdateOrderAct.this,
						PayresultActivity.class);
				payResultIntent.putExtra("result", isSucc);
				payResultIntent.putExtra("title", orderBean
						.getProductTitle());
				payResultIntent.putExtra("OrderNubmer", orderBean
						.getOrderNumber());
				handOn(payResultIntent);
				startActivity(payResultIntent);
				overridePendingTransition(R.anim.activity_start_int_anim,
						R.anim.activity_start_out_anim);
			} else {
				SToast.showToast("网络连接异常", UpdateOrderAct.this);
			}
		}
	}

	/**
	 * Receives the Alipay2Pay result on the main thread. msg.obj must be a String for the Result
	 * parser. "9000" fills a successful result intent and "8000" hides the pay button and shows a
	 * toast. Any other status fills a failed one. A raw obj of "1" then forces failure. handOn and
	 * startActivity run in every case, so the "8000" path also opens the result page, without a
	 * "result" extra.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case ALIPAY_SDK_PAY_FLAG: {
				ViewUtils.dismissLoadingDialog(UpdateOrderAct.this);
				Result resultObj = new Result((String) msg.obj);
				String resultStatus = resultObj.resultStatus;
				payResultIntent = new Intent(UpdateOrderAct.this,
						PayresultActivity.class);
				// 判断resultStatus
				if (TextUtils.equals(resultStatus, "9000")) {
					payResultIntent.putExtra("result", true);
					if ("5".equals(orderBean.getProductServiceID())) {
						payResultIntent.putExtra("Ordertype", 0);
					} else {
						payResultIntent.putExtra("Ordertype", 1);
					}
					MobclickAgent.onEvent(UpdateOrderAct.this,
							"upload_order_succ");
					payResultIntent.putExtra("title", orderBean
							.getProductTitle());
					payResultIntent.putExtra("OrderNubmer", orderBean
							.getOrderNumber());
				} else if (TextUtils.equals(resultStatus, "8000")) {
					payBtn.setVisibility(View.GONE);
					SToast.showToast("支付结果正在确认，请联系客服",
							UpdateOrderAct.this);
				} else {
					// resultStatus 既非“9000”也非“8000”则代表支付失败
					MobclickAgent.onEvent(UpdateOrderAct.this,
							"upload_order_err");
					payResultIntent.putExtra("result", false);
					if ("5".equals(orderBean.getProductServiceID())) {
						payResultIntent.putExtra("Ordertype", 0);
					} else {
						payResultIntent.putExtra("Ordertype", 1);
					}
					payResultIntent.putExtra("title", orderBean
							.getProductTitle());
					payResultIntent.putExtra("OrderNubmer", orderBean
							.getOrderNumber());
				}
				if (msg.obj.equals("1")) {
					MobclickAgent
							.onEvent(UpdateOrderAct.this, "upload_order_err");
					payResultIntent.putExtra("result", false);
					if ("5".equals(orderBean.getProductServiceID())) {
						payResultIntent.putExtra("Ordertype", 0);
					} else {
						payResultIntent.putExtra("Ordertype", 1);
					}
					payResultIntent.putExtra("title", orderBean
							.getProductTitle());
					payResultIntent.putExtra("OrderNubmer", orderBean
							.getOrderNumber());
				}
				handOn(payResultIntent);
				startActivity(payResultIntent);
				overridePendingTransition(R.anim.activity_start_int_anim,
						R.anim.activity_start_out_anim);
			}
				break;

			default:
				break;
			}
		};
	};

	@Override
	protected void onNewIntent(Intent intent) {
		// Only replaces the stored intent. init is not run again, so fields read from the earlier
		// intent stay as they were.
		super.onNewIntent(intent);
		setIntent(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Switches on the result code the child screens set, not on the request code. 1 is an
		// address list of consignee, phone, address and id (more than three entries needed). 2 is
		// a shop pick, which clears the consignee. 3 is a coupon. A cancelled screen returns
		// RESULT_CANCELED (0) and falls to default.
		switch (resultCode) {
		case 1:
			list = data.getStringArrayListExtra("item_data");
			if (list != null && list.size() > 3) {
				orderBean.setConsignee(list.get(0));
				orderBean.setCphone(list.get(1));
				orderBean.setDetailAdress(list.get(2));
				// 保存地址ID
				orderBean.setAddId(list.get(3));
				shop.setVisibility(View.VISIBLE);
				shop.setText(orderBean.getDetailAdress());
				name.setText(orderBean.getConsignee());
				phone.setText(orderBean.getCphone());
			}
			break;
		case 2: {
			orderBean.setDetailAdress(data.getStringExtra("shop_address"));
			orderBean.setShopId(data.getStringExtra("shop_id"));
			orderBean.setCphone(data.getStringExtra("phone"));
			shop.setVisibility(View.VISIBLE);
			phone.setVisibility(View.VISIBLE);
			shop.setText(orderBean.getDetailAdress());
			orderBean.setConsignee("");
			name.setText(orderBean.getConsignee());
			phone.setText(orderBean.getCphone());
		}
			break;
		case 3: {
			orderBean.setQuanDiscountPrice(data.getStringExtra("quan_money"));
			// 保存优惠券编号
			orderBean.setQuanNumber(data.getStringExtra("quan_number"));
			// 保存优惠券描述
			orderBean.setQuanDescription(data.getStringExtra("quan_desc"));

			couponName.setText(orderBean.getQuanDescription());
			couponMoney.setText("-¥" + orderBean.getQuanDiscountPrice());
			// The coupon changes the payable amount, with DoorPrice added only for door pickup.
			// For example, total 100, card 10 and coupon 30 give 60 with flag 1; with flag 3 and
			// DoorPrice 20 they give 80. The amount is floored at zero.
			if (flag == 3) {
				orderBean.setPriceALL(Double.parseDouble(orderBean
						.getTotalPrice())
						+ Double.parseDouble(orderBean.getDoorPrice())
						- Double.parseDouble(orderBean.getCardDiscountPrice())
						- Double.parseDouble(orderBean.getQuanDiscountPrice()));
			} else {
				orderBean.setPriceALL(Double.parseDouble(orderBean
						.getTotalPrice())
						- Double.parseDouble(orderBean.getCardDiscountPrice())
						- Double.parseDouble(orderBean.getQuanDiscountPrice()));
			}
			if (orderBean.getPriceALL() < 0) {
				orderBean.setPriceALL(0.0);
			}
			allPriceT.setText("¥"
					+ Util.subZeroAndDot(orderBean.getPriceALL()));
			priceA.setText("¥" + Util.subZeroAndDot(orderBean.getPriceALL()));
		}
			break;

		default:
			break;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Paired with MobclickAgent.onResume in onResume so that session tracking stays balanced.
		MobclickAgent.onPause(this);
	}

	/**
	 * Asks for the FenqileUrl of an order that PayOrder already created, sending its number, the
	 * payable amount and the title. The reply returns under GET_FQLURL.
	 */
	private void getFQLUrl() {
		String methodName = "Order/GetFenqileUrl";
		String[] menagerName = mNetController.getStrArr("OrderNumber",
				"PayMoney", "ProductTitle");
		String[] menagerNumber = mNetController.getStrArr(orderBean
				.getOrderNumber(),
				Util.subZeroAndDot(orderBean.getPriceALL()),
				orderBean.getProductTitle());

		try {
			String jsonStr = mNetController.getJsonStr(menagerName,
					menagerNumber);
			mNetController.requestNet(methodName, jsonStr,
					UpdateOrderAct.this, GET_FQLURL);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	// 编辑地址广播接收器
	private EditAddrReceiver eaReceiver = null;

	// 注册编辑地址广播接收器
	private void registEaReceiver() {
		// Registers once per instance; a later call is ignored while eaReceiver is set.
		if (eaReceiver == null) {
			eaReceiver = new EditAddrReceiver();
			IntentFilter filter = new IntentFilter(
					"com.MIRIVO.sphhd.action_edit_addr");
			registerReceiver(eaReceiver, filter);
		}
	}

	// 取消编辑地址广播接收器的注册
	private void unregistEaReceiver() {
		// The receiver is not reset to null after unregistering, so this must run at most once;
		// onDestroy is its only caller.
		if (eaReceiver != null) {
			unregisterReceiver(eaReceiver);
		}
	}

	// 编辑地址广播接收器
	class EditAddrReceiver extends BroadcastReceiver {

		/**
		 * Keeps the form in step with address edits made elsewhere. Nothing changes unless the
		 * broadcast names the address currently in orderBean. An edit (type 1) rebuilds the
		 * address as city followed by street. A delete (type 2) clears the fields to "" rather
		 * than null, so payBtnClick's null check for the address still passes afterwards.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.MIRIVO.sphhd.action_edit_addr")) {
				int editType = intent.getIntExtra("key_editType", -1);
				if (editType == 1) {
					// 修改
					ChooseAddressBean caBean = (ChooseAddressBean) intent
							.getSerializableExtra("key_addr_bean");

					String curAddrId = orderBean.getAddId();
					if (curAddrId != null
							&& curAddrId.equals(caBean.getAddressId())) {
						orderBean.setConsignee(caBean.getContactName());
						orderBean.setCphone(caBean.getPhone());
						orderBean.setDetailAdress(caBean.getCity()
								+ caBean.getAddress());
						orderBean.setAddId(caBean.getAddressId());

						shop.setVisibility(View.VISIBLE);
						shop.setText(orderBean.getDetailAdress());
						name.setText(orderBean.getConsignee());
						phone.setText(orderBean.getCphone());
					}
				} else if (editType == 2) {
					// 删除地址
					String delAddrId = intent.getStringExtra("key_addr_id");
					String curAddrId = orderBean.getAddId();
					if (curAddrId != null && curAddrId.equals(delAddrId)) {
						orderBean.setConsignee("");
						orderBean.setCphone("");
						orderBean.setDetailAdress("");
						orderBean.setAddId("");

						shop.setVisibility(View.VISIBLE);
						shop.setText("");
						name.setText("");
						phone.setText("");
					}
				}
			}
		}

	}

}
