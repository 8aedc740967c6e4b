/*
 * Fills in and submits an order for one product passed in by Intent extras. Each onResume sends an
 * Order/SubmitOrder request whose reply fills wayMap with delivery type names and DeliverPrompt.
 * The user picks a delivery mode in a PopDialog, which sets flag, and picks an address or shop in
 * another activity and a time in NewPickTime, all of which write shared fields. The upload button
 * posts those fields to Order/PayOrder. Replies are parsed in onNetResult into fields that
 * onNetComplete then reads to update the screen, so the two must run in that order for each
 * request tag.
 */
package com.MIRIVO.sphhd;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.MIRIVO.sphhd.listener.OnNetResultListener;
import com.MIRIVO.sphhd.net.NetController;
import com.MIRIVO.sphhd.reporterror.ExitAppUtils;
import com.MIRIVO.sphhd.util.PreferenceUtils;
import com.MIRIVO.sphhd.util.SToast;
import com.MIRIVO.sphhd.util.Util;
import com.MIRIVO.sphhd.util.ViewUtils;
import com.MIRIVO.sphhd.widget.NewPickTime;
import com.MIRIVO.sphhd.widget.PopDialog;
import com.MIRIVO.sphhd.widget.SPHDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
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
public class UploadOrder extends BaseActivity implements View.OnClickListener,
		OnNetResultListener {

	/**
	 * Slot labels offered in the time picker's second column; the picked entry becomes
	 * AppointmentTime and is sent to the server as text.
	 */
	public static final String TIME_A = "10:00 - 14:00";
	public static final String TIME_B = "14:00 - 18:00";
	public static final String TIME_C = "18:00 - 22:00";

	/**
	 * Request tags passed to requestNet and handed back to onNetResult and onNetComplete, so FLAG
	 * marks the PayOrder reply and ORDER_FLAG the SubmitOrder reply.
	 */
	private static final int FLAG = 291, ORDER_FLAG = 292;

	private ImageButton backBtn,rightBtn;
	private TextView title;

	// 控件
	private RelativeLayout rela;
	private Button uploadBtn;
	private ImageView  thum, loading, errImg;
	private TextView  productTitle, wayT, time, shop,
			 errText,choose_shop;
	private RelativeLayout re1, re2, re3, frame;
	private ImageView to;
	private TextView timeDetail;
	private TextView name, phone;

	/**
	 * Read from the SubmitOrder reply and shown in the time row only when flag is 1, where no
	 * appointment is picked.
	 */
	private String DeliverPrompt;

	// 传过来的数据
	private Intent intent;
	private String productID, Thumbnail;
	/**
	 * AppointmentTime starts as "", which passes the upload check only in mode 1; modes 2 and 3
	 * set it to null until a slot is picked.
	 */
	private String ServiceID = "", ProductTitle = "", AppointmentTime = "", DetailAdress,
			Consignee = "", Cphone = "";

	/**
	 * Sent as DepartmentID; replaced by the saved value in init and by the shop picker's result.
	 */
	private String shopId="0";

	private ImageLoader loader = ImageLoader.getInstance();

	// 具体的上门时间
	private NewPickTime picktime;

	/**
	 * Current delivery mode, sent as DeliverTypeID and used as the wayMap key: 1 needs no time, 2
	 * uses a shop, 3 uses an address and a time. The default 3 matches the labels the screen opens
	 * with.
	 */
	private int flag = 3;

	private DisplayImageOptions options;

	/**
	 * Maps DeliverTypeID to its display name; it stays empty until the SubmitOrder reply arrives,
	 * so earlier lookups return null.
	 */
	@SuppressLint("UseSparseArrays")
	private Map<Integer, String> wayMap = new HashMap<Integer, String>();

	private SPHDialog sphdialog;

	private static final String DELIVERTYPEID = "DeliverTypeID";
	private static final String DELIVERTYPENAME = "DeliverTypeName";
	private static final String DELIVERPROMPT = "DeliverPrompt";
	private static final String DELIVERDATA = "DeliverData";

	/**
	 * Written by onNetResult for the PayOrder reply and read by onNetComplete to choose between
	 * the success dialog and the error frame.
	 */
	private boolean isSucc;

	private PopDialog dialog;

	private String errMsg;

	private NetController mNetController;

	@Override
	protected void setContentView() {
		setContentView(R.layout.upload_oorder);
		ExitAppUtils.getInstance().addActivity(this);
		// Created only once, so later calls reuse the same controller, which onDestroy cancels.
		if (mNetController == null)
			mNetController = new NetController();
	}

	@Override
	protected void findView() {
		rela = (RelativeLayout) findViewById(R.id.upload_order_relative);
		frame = (RelativeLayout) findViewById(R.id.net_err);
		errText = (TextView) findViewById(R.id.net_err_textview);
		errImg = (ImageView) findViewById(R.id.net_err_imageView);
		loading = (ImageView) findViewById(R.id.net_err_iv);
		productTitle = (TextView) findViewById(R.id.upload_order_protitle);
		backBtn = (ImageButton) findViewById(R.id.top_bar_backBtn);
		rightBtn = (ImageButton) findViewById(R.id.top_bar_rightBtn);
		title = (TextView) findViewById(R.id.top_bar_titleTv);
		re1 = (RelativeLayout) findViewById(R.id.upload_order_re1);
		re2 = (RelativeLayout) findViewById(R.id.upload_order_re2);
		re3 = (RelativeLayout) findViewById(R.id.upload_order_re3);
		wayT = (TextView) findViewById(R.id.upload_order_way);
		time = (TextView) findViewById(R.id.upload_order_time);
		choose_shop = (TextView) findViewById(R.id.upload_order_choose_shop);
		timeDetail = (TextView) findViewById(R.id.upload_order_time_detail);
		shop = (TextView) findViewById(R.id.upload_order_shop);
		name = (TextView) findViewById(R.id.upload_order_name);
		phone = (TextView) findViewById(R.id.upload_order_phone);
		to = (ImageView) findViewById(R.id.upload_order_to);
		thum = (ImageView) findViewById(R.id.upload_order_thum);
		uploadBtn = (Button) findViewById(R.id.upload_order_btn);
	}

	@Override
	protected void init() {
		AnimationDrawable animDrawable = ViewUtils.getAnimDrawable();
		loading.setImageDrawable(animDrawable);
		animDrawable.start();
		dialog = new PopDialog(this);
		rightBtn.setVisibility(View.INVISIBLE);
		backBtn.setOnClickListener(this);
		uploadBtn.setOnClickListener(this);
		title.setText("提交订单");
		re1.setOnClickListener(this);
		re2.setOnClickListener(this);
		re3.setOnClickListener(this);
		// Restores the consignee, phone, address and shop id that uploadorder saved on an earlier
		// attempt, so a repeat order starts prefilled; the address row is hidden when no address
		// was saved.
		DetailAdress = PreferenceUtils.getMiantainOrderAdd(this);
		Consignee = PreferenceUtils.getMaintainOrderName(this);
		Cphone = PreferenceUtils.getMaintainOrderPhone(this);

		shopId = PreferenceUtils.getMaintainOrderShopId(this);
		if (DetailAdress != null && !"".equals(DetailAdress)) {
			shop.setVisibility(View.VISIBLE);
			shop.setText(DetailAdress);
		} else {
			shop.setVisibility(View.GONE);
		}
		name.setText(Consignee);
		phone.setText(Cphone);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(UploadOrder.this);// 统计时长

		// Built on the first resume only and reused on later ones.
		if (null == options) {
			options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.logo_ditu)
					.showImageForEmptyUri(R.drawable.logo_ditu)
					.showImageOnFail(R.drawable.logo_ditu).cacheInMemory(true)
					.cacheOnDisk(true).considerExifParams(true)
					.bitmapConfig(Bitmap.Config.RGB_565).build();
		}
		// Extras are reread on every resume; onNewIntent replaces the Intent, so a relaunch with
		// new extras is picked up here.
		intent = getIntent();
		productID = intent.getStringExtra("ProductID");
		Thumbnail = intent.getStringExtra("Thumbnail");
		ServiceID = intent.getStringExtra("serviceid");
		ProductTitle = intent.getStringExtra("title");

		productTitle.setText(ProductTitle);
		loader.displayImage(Thumbnail, thum, options);

		// Keys and values are listed in the same order, index by index, so a new field needs its
		// value added at the same position.
		String[] keys = mNetController.getStrArr(
				"CustomerID", "ProductID",
				"ProductNumber",
				"ProductSinglePrice",
				"ProductServicerID",
				"Thumbnail");
		String[] values = mNetController.getStrArr(PreferenceUtils.getUserID(this),
				productID, "1", "0", ServiceID, Thumbnail);
		try {
			String param = mNetController.getJsonStr(keys, values);
			// Runs on every resume, so each return to this screen refetches the delivery types and
			// prompt.
			mNetController.requestNet("Order/SubmitOrder", param, this, ORDER_FLAG);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_bar_backBtn:
			back();
			break;
		case R.id.upload_order_re1:
			dialog.showDialog();
			// Buttons are filled in the order 3, 1, 2, matching dialogonClicklistener, which maps
			// btn1 to flag 3, btn2 to flag 1 and btn3 to flag 2.
			dialog.btn1.setText(wayMap.get(3));
			dialog.btn2.setText(wayMap.get(1));
			dialog.btn3.setText(wayMap.get(2));
			dialog.btn1.setOnClickListener(new dialogonClicklistener());
			dialog.btn2.setOnClickListener(new dialogonClicklistener());
			dialog.btn3.setOnClickListener(new dialogonClicklistener());
			break;
		case R.id.upload_order_re2:
			// Modes 1 and 3 open the address picker and mode 2 the shop picker; both use request
			// code 0, and onActivityResult tells them apart by result code.
			if (flag == 1 || flag == 3) {
				MobclickAgent.onEvent(this, "upload_order_choose_address");
				startActivityForResult(
						new Intent(this, ChooseAddressAct.class).putExtra(
								"result", false), 0);
				overridePendingTransition(R.anim.activity_start_int_anim,
						R.anim.activity_start_out_anim);
			} else {
				MobclickAgent.onEvent(this, "upload_order_choose_shop");
				startActivityForResult(new Intent(this,
						ChooseShopAdressAct.class).putExtra("result", false), 0);
				overridePendingTransition(R.anim.activity_start_int_anim,
						R.anim.activity_start_out_anim);
			}
			break;
		case R.id.upload_order_re3:// time
			// Only modes 2 and 3 take a time; in mode 1 the row is also made unclickable.
			if (2 == flag || 3 == flag) {
				MobclickAgent.onEvent(this, "upload_order_choose_time");
				// Built on the first open and reused, so its date range and slot list are fixed
				// from then on.
				if (picktime == null) {
					List<String> rightList = new ArrayList<String>();
					rightList.add("");
					rightList.add(TIME_A);
					rightList.add(TIME_B);
					rightList.add(TIME_C);
					rightList.add("");
					picktime = new NewPickTime(UploadOrder.this,
							Util.getDate(14), rightList, false);
				}
				picktime.show();
				// Listeners are set again on each show; both point at the one onclicklistener.
				picktime.cancel.setOnClickListener(onclicklistener);
				picktime.ok.setOnClickListener(onclicklistener);
			}
			break;
		case R.id.upload_order_btn:
			uploadorder();
			break;
		default:
			break;
		}
	}

	private void uploadorder() {
		// Saved before the checks below, so even an attempt rejected for a missing time keeps
		// these values for the next visit.
		PreferenceUtils.setMaintainOrderAdd(this, DetailAdress);
		PreferenceUtils.setMaintainOrderName(this, Consignee);
		PreferenceUtils.setMaintainOrderPhone(this, Cphone);
		PreferenceUtils.setMaintainOrderShopId(this, shopId);

		// 快递方式不需要预约时间
		if (flag != 1) {
			// In modes 2 and 3 an unpicked "" becomes null and fails the check below; in mode 1 ""
			// is kept and passes. For example, with flag 2 and no slot picked, the user gets the
			// toast instead of a request.
			if("".equals(AppointmentTime)){
				AppointmentTime = null;
			}
		}

		if (DetailAdress != null && AppointmentTime != null) {// 上门地址和时间选中了
			try {

				// Falls back to the stored phone when no picker supplied one.
				if (Cphone == null) {
					Cphone = PreferenceUtils.getPhone(this);
				}
				// Swaps the form for the loading frame and blocks repeat taps until onNetComplete
				// re-enables the button.
				rela.setVisibility(View.GONE);
				frame.setVisibility(View.VISIBLE);
				loading.setVisibility(View.VISIBLE);
				errImg.setVisibility(View.GONE);
				errText.setVisibility(View.GONE);
				uploadBtn.setClickable(false);
				String[] keys = mNetController.getStrArr(
						"CustomerID",
						"ProductID",
						"ProductPrice",
						"BookingNum",
						"OrderSource",
						"ProductServicerID",
						"Thumbnail",
						"Consignee",
						"Phone",
						"DetailAddress",
						"MemberDiscount",
						"DeliverTypeID",
						"DepartmentID",
						"ProductTitle",
						"ProductSinglePrice",
						"AppointmentTime",
						"CardDiscountPrice",
						"QuanDiscountPrice",
						"QuanNumber",
						"PayType");
				// Values match the keys above by position: flag goes out as DeliverTypeID, shopId
				// as DepartmentID, and every price and discount field as "0".
				String[] values = mNetController.getStrArr(
						PreferenceUtils.getUserID(this), productID, "0", "1",
						"21", ServiceID,
						Thumbnail, Consignee, Cphone,
						DetailAdress, "0", flag + "", shopId,
						ProductTitle, "0", AppointmentTime, "0", "0", "0", "0");
				String param = mNetController.getJsonStr(keys, values);
				mNetController.requestNet("Order/PayOrder", param, this, FLAG);
			} catch (Exception e) {
			}
		} else {
			SToast.showToast("请选择时间地点", this);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (dialog != null || dialog.isShowing()) {
			dialog.dismiss();
		}
		ExitAppUtils.getInstance().delActivity(this);
		if(mNetController != null)
			mNetController.cancelTask();
		if(sphdialog!=null){
			sphdialog.dismiss();			
		}
	}

	/**
	 * Each button switches the mode: it sets flag, resets AppointmentTime to null for modes
	 * needing a time or "" for mode 1, relabels the address and time rows and hides the address
	 * text. Modes 1 and 3 clear the name and phone; mode 2 hides the name.
	 */
	class dialogonClicklistener implements android.view.View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.dialog_pop_btn1:
				AppointmentTime = null;
				wayT.setText(wayMap.get(3));
				flag = 3;
				dialog.hide();
				choose_shop.setText("上门地址:");
				time.setText("预约上门时间:");
				time.setTextColor(getResources().getColor(R.color.black));
				time.setTextSize(16f);
				timeDetail.setVisibility(View.VISIBLE);
				to.setVisibility(View.VISIBLE);
				phone.setVisibility(View.VISIBLE);
				name.setVisibility(View.VISIBLE);
				re3.setClickable(true);
				name.setText("");
				phone.setText("");
				shop.setVisibility(View.GONE);
				break;
			case R.id.dialog_pop_btn2:
				AppointmentTime = "";
				wayT.setText(wayMap.get(1));
				flag = 1;
				dialog.hide();
				choose_shop.setText("收货地址:");
				time.setText(DeliverPrompt);
				time.setTextColor(getResources().getColor(R.color.b));
				time.setTextSize(11f);
				timeDetail.setVisibility(View.GONE);
				to.setVisibility(View.GONE);
				name.setVisibility(View.VISIBLE);
				phone.setVisibility(View.VISIBLE);
				re3.setClickable(false);
				shop.setVisibility(View.GONE);
				name.setText("");
				phone.setText("");
				break;
			case R.id.dialog_pop_btn3:
				AppointmentTime = null;
				wayT.setText(wayMap.get(2));
				flag = 2;
				dialog.hide();
				choose_shop.setText("选择自送门店:");
				time.setText("预约时间:");
				time.setTextColor(getResources().getColor(R.color.black));
				time.setTextSize(15f);
				timeDetail.setVisibility(View.VISIBLE);
				name.setVisibility(View.GONE);
				phone.setVisibility(View.VISIBLE);
				to.setVisibility(View.VISIBLE);
				re3.setClickable(true);
				shop.setVisibility(View.GONE);
				break;
			default:
				break;
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 1 comes from the address picker with consignee, phone and address at indexes
		// 0 to 2; code 2 comes from the shop picker with address, id and phone and clears the
		// consignee. Any other code, including a cancelled picker's 0, changes nothing.
		switch (resultCode) {
		case 1: {
			ArrayList<String> list = data
					.getStringArrayListExtra("item_data");
			shop.setVisibility(View.VISIBLE);
			Consignee = list.get(0);
			Cphone = list.get(1);
			DetailAdress = list.get(2);
			name.setText(Consignee);
			phone.setText(Cphone);
			shop.setText(DetailAdress);
		}
			break;
		case 2:
			shop.setVisibility(View.VISIBLE);
			shop.setText(data.getStringExtra("shop_address"));
			shopId = data.getStringExtra("shop_id");
			Cphone = data.getStringExtra("phone");
			Consignee = "";
			name.setText(Consignee);
			phone.setText(Cphone);

			break;
		default:
			break;
		}
	}

	View.OnClickListener onclicklistener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.picktime_new_cancel:
				picktime.hide();
				break;
			case R.id.picktime_new_ok:
				// A picked slot is non-empty, so it satisfies the upload check in modes 2 and 3.
				AppointmentTime = picktime.getCurrentItem();
				timeDetail.setText(AppointmentTime);
				picktime.hide();
				break;
			}
		}
	};

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Lets onResume's getIntent see the new extras instead of the ones the activity started
		// with.
		setIntent(intent);
	}

	@Override
	public void onNetResult(String jsonResult, int flag) {
		// The order counts as placed only when Success is the string "true"; otherwise
		// ErrorMessage is kept if present. A parse failure sets errMsg but leaves isSucc
		// unchanged.
		if (flag == FLAG) {
			try {
				JSONObject jobj = new JSONObject(jsonResult);
				if (jobj.has("Success") && "true".equals(jobj.getString("Success")))
					isSucc = true;
				else {
					isSucc = false;
					if (jobj.has("ErrorMessage"))
						errMsg = jobj.getString("ErrorMessage");
				}
			} catch (Exception e) {
				e.printStackTrace();
				errMsg = "数据解析异常";
			}
		} else if(flag == ORDER_FLAG){
			try {
				JSONObject jobj = new JSONObject(jsonResult);
				// On success, each DeliverData entry puts its id and name into wayMap; an id seen
				// again overwrites its name, so refetching on each resume keeps one entry per id.
				if (jobj.has("Success")) {
					if ("true".equals(jobj.getString("Success"))) {
						if (jobj.has(DELIVERPROMPT))
							DeliverPrompt = jobj.getString(DELIVERPROMPT);
						if (jobj.has(DELIVERDATA)) {
							JSONArray jarr = jobj.getJSONArray(DELIVERDATA);
							for (int i = 0; i < jarr.length(); i++) {
								JSONObject obj = jarr.getJSONObject(i);
								wayMap.put(obj.getInt(DELIVERTYPEID), obj.getString(DELIVERTYPENAME));
							}
						}
					}
				}
			}   catch (Exception e) {
				e.printStackTrace();
			}  
		}
	}

	@Override
	public void onNetComplete(int flag) {
		if (flag == FLAG) {
			// Re-enabled whatever the outcome, undoing the lock set in uploadorder.
			uploadBtn.setClickable(true);
			if (isSucc) {
				rela.setVisibility(View.VISIBLE);
				frame.setVisibility(View.GONE);
				// The left button hides the dialog and calls destory on ExitAppUtils; the right
				// one opens OrderListAct with Ordertype 1 and passes that activity's INSTANCE to
				// destory.
				sphdialog = new SPHDialog(this, new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						sphdialog.hide();
						ExitAppUtils.getInstance().destory();
						
					}
				}, new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						sphdialog.hide();
						Intent intent=new Intent(
								UploadOrder.this,
								OrderListAct.class);
						intent.putExtra("Ordertype", 1);
						startActivity(intent);
						ExitAppUtils.getInstance().destory(OrderListAct.INSTANCE);
						
					}
				});
				sphdialog
						.setMessage("维修类商品请在订单详情页咨询客服后再支付该服务！如已和客服沟通过，请耐心等待客服改价后再支付");
				sphdialog.setBtnCount(2);
				sphdialog.setleftBtnText("返回首页");
				sphdialog.setrightBtnText("查看订单");
				sphdialog.show();
			} else {
				// On failure the loading image gives way to the error image and text while the
				// form stays hidden.
				rela.setVisibility(View.GONE);
				frame.setVisibility(View.VISIBLE);
				errImg.setVisibility(View.VISIBLE);
				errText.setVisibility(View.VISIBLE);
				loading.setVisibility(View.GONE);
				if (errMsg != null)
					errText.setText("出现了未知的错误，请重试");
			}
		} else if(flag == ORDER_FLAG) {
			// this.flag is the activity's delivery mode, not the request tag parameter; now that
			// wayMap is filled, the mode name and labels are redrawn to match it.
			switch (this.flag) {
			case 1:
				wayT.setText(wayMap.get(1));
				choose_shop.setText("收货地址:");
				time.setText(DeliverPrompt);
				time.setTextColor(getResources().getColor(R.color.b));
				time.setTextSize(11f);
				time.setLineSpacing(1.0f, 1.2f);
				to.setVisibility(View.GONE);
				break;
			case 2:
				wayT.setText(wayMap.get(2));
				choose_shop.setText("自送门店 :");
				time.setText("预约时间:");
				time.setTextColor(getResources().getColor(R.color.black));
				time.setTextSize(15f);
				timeDetail.setVisibility(View.VISIBLE);
				timeDetail.setText(AppointmentTime);
				break;
			case 3:
				wayT.setText(wayMap.get(3));
				choose_shop.setText("上门地址:");
				time.setText("预约上门时间:");
				time.setTextColor(getResources().getColor(R.color.black));
				time.setTextSize(16f);
				timeDetail.setVisibility(View.VISIBLE);
				timeDetail.setText(AppointmentTime);
				break;

			default:
				break;
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pairs with the onResume call so the session timing covers only the time the screen is
		// visible.
		MobclickAgent.onPause(UploadOrder.this);// 统计时长
	}

}
