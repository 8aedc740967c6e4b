/*
 * Shows one order's details, looked up by the order id from the launch intent. init calls getData,
 * which sends an "order/detail" request; onNetResult keeps the parsed OrderDetailBean, and
 * onNetComplete fills the list header or shows a tap-to-retry error. The action buttons are built
 * from the order and run through DynamicButtonClick, which reports back to the three-argument
 * onNetResult and the two-argument onNetComplete; a successful action reloads the details. The
 * isSucc and errMsg fields carry the outcome from each result callback to its matching completion
 * callback.
 */
package com.MIRIVO.sphhd;

import android.content.ContentValues;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.MIRIVO.sphhd.adapter.LogisticsListAdapter;
import com.MIRIVO.sphhd.bean.BaseParamBean;
import com.MIRIVO.sphhd.bean.ButtonBean;
import com.MIRIVO.sphhd.bean.DeliveryInfoBean;
import com.MIRIVO.sphhd.bean.OrderDetailBean;
import com.MIRIVO.sphhd.bean.ProductDetailBean;
import com.MIRIVO.sphhd.hx.activity.ChatActivity;
import com.MIRIVO.sphhd.listener.DynamicButtonClick;
import com.MIRIVO.sphhd.listener.OnAdapterNetResultListener;
import com.MIRIVO.sphhd.listener.OnNetResultListenerV170;
import com.MIRIVO.sphhd.net.NetControllerV171;
import com.MIRIVO.sphhd.reporterror.ExitAppUtils;
import com.MIRIVO.sphhd.util.DbUtils;
import com.MIRIVO.sphhd.util.SToast;
import com.MIRIVO.sphhd.util.Util;
import com.MIRIVO.sphhd.util.ViewUtils;
import com.MIRIVO.sphhd.widget.AutofitButton;
import com.MIRIVO.sphhd.widget.SPHDialog;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

/**
 * It takes two listener roles: OnNetResultListenerV170 answers the detail load and
 * OnAdapterNetResultListener answers the dynamic order-action buttons.
 */
public class OrderDetailAct extends BaseTouchBackActivity implements
		View.OnClickListener, OnNetResultListenerV170, OnAdapterNetResultListener {

	private TextView titleTv, curingStateNameTv;
	private Button rightBtn;
	private ImageButton backBtn;
	private LinearLayout btnLayout;
	private RelativeLayout errLayout;
	private ListView listView;
	private View headView;
	private TextView errText;
	private ImageView errImg;

	private ImageView typeImg, goodImg;

	private TextView orderNoT, orderTimeT, allPriceT, discountPriceT,
			finalPriceT, orderStateT, refoundstateT, refoundT, goodName,
			goodPrice, emsTypenNameT, emsNameT, emsPhoneT, emsAddrT,
			emsMaintainHintT, emsMaintainTypeNameT;

	private TableRow goodLayout;

	/**
	 * isSucc and errMsg are written by a result callback and read by the next completion callback,
	 * which then clears them.
	 */
	private String orderId, errMsg;
	private boolean isSucc;

	private SPHDialog dialog;

	private NetControllerV171 mNetController;

	/**
	 * Stays null until a detail load succeeds; a later failed load leaves the previous order in
	 * place.
	 */
	private OrderDetailBean bean;
	private LogisticsListAdapter adapter;
	/**
	 * Read from the intent in init, defaulting to 1 when the extra is missing.
	 */
	private int type;// 1养护 2闲置
	/**
	 * The same instance is reused across reloads; each put overwrites the earlier value for that
	 * key.
	 */
	private ContentValues userCV;

	@Override
	protected void setContentView() {
		setContentView(R.layout.order_maintain);
		ExitAppUtils.getInstance().addActivity(this);
		// findView reads every header widget from headView, so it has to be inflated before
		// findView runs.
		headView = getLayoutInflater().inflate(R.layout.order_maintain_list_head, null);
		userCV = new ContentValues();
		// The null check keeps any existing controller.
		if (mNetController == null) {
			mNetController =new NetControllerV171();
		}
	}

	@Override
	protected void findView() {
		findViewById(R.id.top_bar_rightBtn).setVisibility(View.INVISIBLE);
		titleTv = (TextView) findViewById(R.id.top_bar_titleTv);
		rightBtn = (Button) findViewById(R.id.top_bar_rightTextBtn);
		backBtn = (ImageButton) findViewById(R.id.top_bar_backBtn);
		listView = (ListView) findViewById(R.id.order_maintain_listview);
		errLayout = (RelativeLayout) findViewById(R.id.net_err);
		errText = (TextView) findViewById(R.id.net_err_textview);
		errImg = (ImageView) findViewById(R.id.net_err_imageView);

		typeImg = (ImageView) headView
				.findViewById(R.id.order_maintain_list_typeImg);
		orderNoT = (TextView) headView
				.findViewById(R.id.order_maintain_list_orderNoT);
		orderTimeT = (TextView) headView
				.findViewById(R.id.order_maintain_list_orderTime);
		allPriceT = (TextView) headView
				.findViewById(R.id.order_maintain_list_allPriceT);
		discountPriceT = (TextView) headView
				.findViewById(R.id.order_maintain_list_discountPriceT);
		finalPriceT = (TextView) headView
				.findViewById(R.id.order_maintain_list_finalPriceT);
		orderStateT = (TextView) headView
				.findViewById(R.id.order_maintain_list_orderStateT);
		refoundstateT = (TextView) headView
				.findViewById(R.id.order_maintain_list_refound_stateT);
		refoundT = (TextView) headView
				.findViewById(R.id.order_maintain_list_refound_T);
		btnLayout = (LinearLayout) headView
				.findViewById(R.id.order_maintain_list_btnLayout);
		goodImg = (ImageView) headView
				.findViewById(R.id.order_maintain_list_thumImg);
		goodName = (TextView) headView
				.findViewById(R.id.order_maintain_list_goodNameT);
		goodPrice = (TextView) headView
				.findViewById(R.id.order_maintain_list_priceT);
		emsTypenNameT = (TextView) headView
				.findViewById(R.id.order_maintain_list_typeNameT);
		emsNameT = (TextView) headView
				.findViewById(R.id.order_maintain_list_nameT);
		emsPhoneT = (TextView) headView
				.findViewById(R.id.order_maintain_list_phoneT);
		emsAddrT = (TextView) headView
				.findViewById(R.id.order_maintain_list_addrT);
		emsMaintainHintT = (TextView) headView
				.findViewById(R.id.order_maintain_list_maintain_hintT);
		emsMaintainTypeNameT = (TextView) headView
				.findViewById(R.id.order_maintain_list_maintain_typeNameT);
		curingStateNameTv = (TextView) headView
				.findViewById(R.id.order_maintain_list_curingStateT);
		goodLayout = (TableRow) headView
				.findViewById(R.id.order_maintain_list_goodsLayout);
	}

	@Override
	protected void init() {
		// The header is added before any adapter is set; the adapter is only attached later, in
		// onNetComplete, after a successful load.
		listView.addHeaderView(headView);
		// Any type other than 1 or 2 leaves the title and type icon as the layout defines them.
		type = getIntent().getIntExtra("type", 1);

		rightBtn.setText("在线客服");
		orderId = getIntent().getStringExtra("orderId");
		if (1 == type) { // 养护订单
			titleTv.setText("养护订单");
			typeImg.setImageResource(R.drawable.icon_maintain);
		} else if (2 == type) {
			titleTv.setText("闲置订单");
			typeImg.setImageResource(R.drawable.icon_second);
		}
		backBtn.setOnClickListener(this);
		goodLayout.setOnClickListener(this);
		rightBtn.setOnClickListener(this);
		getData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// This undoes the registration made in setContentView.
		ExitAppUtils.getInstance().delActivity(this);
		if(mNetController!=null){
			mNetController.cancelTask();
		}
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	/**
	 * 获取数据
	 */
	private void getData() {
		// While loading, the error area is visible but empty, with only the loading dialog
		// showing; its text and image appear only after a failure.
		listView.setVisibility(View.GONE);
		errLayout.setVisibility(View.VISIBLE);
		errText.setVisibility(View.GONE);
		errImg.setVisibility(View.GONE);
		ViewUtils.showLoadingDialog(this, true);

		// Names and values travel as parallel arrays, here holding the single pair orderId →
		// orderId.
		String[] paramName = mNetController.getStrArr("orderId");
		String[] paramValue = mNetController.getStrArr(orderId);
		mNetController.requestNet(false, "order/detail", paramName, paramValue, this, false, false, 0, null);

	}

	@Override
	protected void onNewIntent(Intent intent) {
		// 重复跳转到该Activity，改变跳转后属性
		super.onNewIntent(intent);
		// Nothing is reloaded here, and orderId and type are only read in init, so they keep their
		// earlier values.
		setIntent(intent);// must store the new intent unless getIntent() will
							// return the old one
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Tapping the goods row opens the second-hand page for type 2 and the ware detail page for
		// every other type, passing the goods id as key_product_id.
		case R.id.order_maintain_list_goodsLayout:
			Intent detailIntent = null;
			if (type == 2) {
				detailIntent = new Intent(this, SecondHandWareDetailAct.class);
			} else {
				detailIntent = new Intent(this, WareDetailActivity.class);
			}
			detailIntent.putExtra("key_product_id", bean.getGoodsInfo()
					.getGoodsId());
			startActivity(detailIntent);
			overridePendingTransition(R.anim.activity_start_int_anim,
					R.anim.activity_start_out_anim);
			break;

		case R.id.top_bar_backBtn:
			back();
			break;

		case R.id.top_bar_rightTextBtn:
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("from", "OrderDetailAct");
			MobclickAgent.onEvent(this, "chat_online", map);
			Intent chatIntent = new Intent(this,ChatActivity.class);
			chatIntent.putExtra("userId", "400-000-0000");
			// Before the order has loaded, the chat opens without the order's card.
			if (bean != null) {
				// The card repeats the sale price in two arguments; its last argument is "4" only
				// when type is 0, so types 1 and 2 both send "3".
				ProductDetailBean productDetailBean = new ProductDetailBean(
						bean.getOrderId(), bean.getGoodsInfo().getSalePrice(), bean
								.getGoodsInfo().getGoodsName(), bean
								.getGoodsInfo().getGoodsThumb(), "1", bean
								.getGoodsInfo().getUsageStateName(), bean
								.getGoodsInfo().getSalePrice(),
								type == 0 ? "4" : "3" );
				chatIntent.putExtra("productDetailBean", productDetailBean);
			}
			startActivity(chatIntent);
			overridePendingTransition(R.anim.activity_start_int_anim,
					R.anim.activity_start_out_anim);
			break;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * Cached data is ignored, so the screen is only filled from a live response.
	 */
	@Override
	public void onLoadCache(Object obj) {

	}

	@Override
	public void onNetResult(BaseParamBean baseBean, int flag) {
		// Code 0 counts as success and replaces bean with the parsed data; any other code keeps
		// the old bean and stores the server message for onNetComplete.
		if (baseBean.getCode() == 0) {
			isSucc = true;
			bean = NetControllerV171.parseJsonToObj(baseBean.getData(),
					OrderDetailBean.class);
		} else {
			isSucc = false;
			errMsg = baseBean.getMsg();
		}
	}

	@Override
	public void onNetComplete(boolean isNeedSaveCache, int flag) {
		ViewUtils.dismissLoadingDialog(this);
		// A success whose data parsed to null still ends up in the error branch below; errMsg is
		// then null, so the default text is shown.
		if (isSucc && bean != null) {
			// 客服
			if (bean.getUser() != null && !Util.isEmpty(bean.getUser().getEasemobId())) {
				userCV.put("hxid", bean.getUser().getEasemobId());
				userCV.put("imgurl", Util.isEmpty(bean.getUser().getHeadImg()) ? "http://img.shop.example/Thumbnail/kf.png" : bean.getUser().getHeadImg());
				userCV.put("nickname", Util.isEmpty(bean.getUser().getNickName()) ? bean.getUser().getEasemobId() : bean.getUser().getNickName());
				DbUtils.handleUserDb(this, userCV);
			}
			listView.setVisibility(View.VISIBLE);
			errLayout.setVisibility(View.GONE);
			orderNoT.setText("订单号\t\t\t" + bean.getOrderNo());
			// Time, total and discount rows are hidden when their values are empty, while the
			// order number and pay amount are always shown.
			if (!Util.isEmpty(bean.getCreateTime())) {
				orderTimeT.setVisibility(View.VISIBLE);
				orderTimeT.setText("下单时间\t\t\t" + bean.getCreateTime());
			} else {
				orderTimeT.setVisibility(View.GONE);
			}
			if (!Util.isEmpty(bean.getTotalFee())) {
				allPriceT.setVisibility(View.VISIBLE);
				allPriceT.setText("商品金额\t\t\t" + bean.getTotalFee() + "元");
			} else {
				allPriceT.setVisibility(View.GONE);
			}
			if (!Util.isEmpty(bean.getDiscountFee())) {
				discountPriceT.setVisibility(View.VISIBLE);
				discountPriceT
						.setText( "优惠金额\t\t\t" + bean.getDiscountFee() + "元");
			} else {
				discountPriceT.setVisibility(View.GONE);
			}
			finalPriceT.setText( "订单金额\t\t\t"+bean.getPayFee() + "元");
			orderStateT.setText(bean.getStateName());
			curingStateNameTv.setText(bean.getCuringStateName());
			// Buttons are rebuilt on every load, and clearing the old children first keeps a
			// reload from doubling them.
			if (bean.getButton() == null || bean.getButton().size() == 0) {
				btnLayout.setVisibility(View.GONE);
			} else {
				btnLayout.setVisibility(View.VISIBLE);
				if (btnLayout.getChildCount() != 0) {
					btnLayout.removeAllViews();
				}
				// One LayoutParams object, 75×30 dp with a 10 dp right margin, is shared by all
				// the buttons in the row.
				LinearLayout.LayoutParams btnlp = new LinearLayout.LayoutParams(
						Util.dip2px(this, 75), Util.dip2px(this, 30));
				btnlp.rightMargin = Util.dip2px(this, 10);
				for (ButtonBean btns : bean.getButton()) {
					// 用AutofitButton，文字较长时可自适应按钮大小，不会多行显示
					AutofitButton btn = new AutofitButton(this);
					btn.setLayoutParams(btnlp);
					btn.setPadding(0, 0, 0, 0);
					btn.setText(btns.getName());
					// A button with disable equal to 1 is greyed out and gets no click listener;
					// codes 2 and 3 use the buy style with white text, and all other codes use the
					// red selector.
					if (btns.getDisable() == 1) {
						btn.setBackgroundResource(R.drawable.btn_no_click);
						btn.setTextColor(getResources().getColor(
								R.color.hintcolor));
					} else {
						if (btns.getCode() ==2 || btns.getCode() ==3){
							btn.setBackgroundResource(R.drawable.buy_btn_selector);
							btn.setTextColor(getResources().getColor(R.color.white));
						}else{
							btn.setBackgroundResource(R.drawable.btn_red_selector);
							btn.setTextColor(getResources().getColor(R.color.b));
						}
						// Passing this activity as the adapter listener routes the action's
						// results to the position-taking callbacks below.
						btn.setOnClickListener(new DynamicButtonClick(this, btns,
								bean.getOrderId(), bean.getUser(), bean
										.getGoodsInfo(), OrderDetailAct.this,
								mNetController, bean.getPayFee()));
					}
					btnLayout.addView(btn);
				}
			}
			refoundstateT.setText(bean.getRefundStateName());
			refoundT.setText(bean.getRefundReason());
			ImageLoader.getInstance().displayImage(
					bean.getGoodsInfo().getGoodsThumb(), goodImg);
			goodName.setText(bean.getGoodsInfo().getGoodsName());
			goodPrice.setText("¥"
					+ Util.subZeroAndDot(bean.getGoodsInfo().getSalePrice()));
			// For type 1 with a company address, the hint shows that return address; for type 1
			// without one, it shows a fixed area notice. For type 2 none of these views are
			// touched.
			if (type == 1 && bean.getCompanyAddress() != null) {
				/*
				 * 养护：商品回寄地址
				 */
				emsMaintainHintT.setVisibility(View.VISIBLE);
				emsMaintainTypeNameT.setVisibility(View.VISIBLE);
				emsMaintainHintT.setText(bean.getCompanyAddress().getAddress());
				emsMaintainTypeNameT.setText("商品回寄地址:");
				emsTypenNameT.setText("服务商品取送货方式："+"\t"+bean.getDeliveryName());
			} else if (type == 1) {
				emsTypenNameT.setText("服务商品取送货方式："+"\t"+bean.getDeliveryName());
				emsMaintainHintT.setText("限北京五环内");
				emsMaintainHintT.setVisibility(View.VISIBLE);
				emsMaintainTypeNameT.setVisibility(View.VISIBLE);
				emsMaintainTypeNameT.setText("收货地址：");
			}
			if (bean.getUserAddress() == null || "0".equals(bean.getUserAddress().getAddressId())) {
				emsMaintainTypeNameT.setVisibility(View.GONE);
				emsNameT.setVisibility(View.GONE);
				emsPhoneT.setVisibility(View.GONE);
				emsAddrT.setVisibility(View.GONE);
			} else {
				emsNameT.setText(bean.getUserAddress().getContactName());
				emsPhoneT.setText(bean.getUserAddress().getPhone());
				emsAddrT.setText(bean.getUserAddress().getAddress());
			}
			// Only the first logistics entry is shown, and the adapter gets null when the list is
			// null or empty.
			adapter = new LogisticsListAdapter(this,
					bean.getExpressInfo() == null || bean.getExpressInfo().isEmpty() ? null : (DeliveryInfoBean) bean.getExpressInfo().get(0));
			listView.setAdapter(adapter);
		} else {
			listView.setVisibility(View.GONE);
			errLayout.setVisibility(View.VISIBLE);
			errText.setVisibility(View.VISIBLE);
			errImg.setVisibility(View.VISIBLE);
			errText.setText(errMsg == null ? "网络连接异常" : errMsg);
			// Tapping the error area starts the full load again through getData.
			errLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					getData();
				}
			});
		}
		// Clearing these here means a result from an earlier request cannot leak into the next
		// completion.
		isSucc = false;
		errMsg = null;
	}

	@Override
	public void onNetResult(BaseParamBean baseBean, int flag, int position) {
		// For button actions, code 101 counts as success just like code 0.
		if (baseBean.getCode() == 0 || baseBean.getCode() == 101) {
			isSucc = true;
		} else {
			isSucc = false;
			errMsg = baseBean.getMsg();
		}
	}

	@Override
	public void onNetComplete(int flag, int position) {
		ViewUtils.dismissLoadingDialog(this);
		// The fields are taken and reset first: the reload below answers on its own thread and
		// may set them before this method ends.
		boolean isSucc = this.isSucc;
		String errMsg = this.errMsg;
		this.isSucc = false;
		this.errMsg = null;
		// A successful action reloads the whole order, so the new state, buttons and logistics all
		// come from the server.
		if (isSucc) {
			getData();
		} else {
			SToast.showToast(errMsg == null ? "网络不好再刷新试试啦!" : errMsg, this);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Any RESULT_OK reloads the order, whatever the request code was.
		if (resultCode == RESULT_OK) {
			getData();
		}
	}

}
