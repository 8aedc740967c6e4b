/*
 * Runs the order screen for one purchase: it loads fresh goods data from "order/toBuy", lets the
 * user pick a delivery type, an address and a coupon, then submits through "order/submit" and pays
 * through "order/topay". The PayGoodsBean from the launching intent is the shared state that every
 * handler reads and updates. Network answers come back as onNetResult, which stores the outcome in
 * fields, and then onNetComplete, which acts on them by flag. That chains submit into pay, and pay
 * into the WeChat or Alipay SDK. Alipay results come back through aipayHandler, and a broadcast
 * receiver keeps the shown address in step with edits made on other screens.
 */
package com.MIRIVO.sphhd;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.MIRIVO.sphhd.bean.BaseParamBean;
import com.MIRIVO.sphhd.bean.ChooseAddressBean;
import com.MIRIVO.sphhd.bean.GoodsInfoBean;
import com.MIRIVO.sphhd.bean.PayGoodsBean;
import com.MIRIVO.sphhd.bean.PayInfoBean;
import com.MIRIVO.sphhd.listener.ITypeClickListener;
import com.MIRIVO.sphhd.listener.OnNetResultListenerV170;
import com.MIRIVO.sphhd.net.NetControllerV171;
import com.MIRIVO.sphhd.reporterror.ExitAppUtils;
import com.MIRIVO.sphhd.security.Alipay2Pay;
import com.MIRIVO.sphhd.security.Result;
import com.MIRIVO.sphhd.security.Wechat2Pay;
import com.MIRIVO.sphhd.util.PreferenceUtils;
import com.MIRIVO.sphhd.util.SToast;
import com.MIRIVO.sphhd.util.Util;
import com.MIRIVO.sphhd.util.ViewUtils;
import com.MIRIVO.sphhd.widget.dialog.ChooseTypeDialog;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import org.json.JSONException;

/**
 * 订单支付页
 */
public class OrderPayAct extends BaseActivity implements View.OnClickListener ,ITypeClickListener ,OnNetResultListenerV170
{	
	private RadioButton wechatBtn , aipayBtn;
	/**
	 * Static handle to the live screen: set in setContentView and onResume only when empty, and
	 * cleared in onDestroy.
	 */
	public static OrderPayAct INSTANCE = null;
	/**
	 * Copied from the bean once submit succeeds, and passed to the result page when payment fails
	 * or the screen is resumed after an order exists.
	 */
	public String orderId , price;
	private ImageButton backBtn;
	private TextView addrTypeNameT , addrTypeDescT , addrNameAndAddrT , addrPhoneT , titleTv;
	/**
	 * errMsg carries the server message from onNetResult to onNetComplete. tmpaddrId keeps the
	 * address id cleared on switching to delivery type 2, so it can be restored when switching
	 * back.
	 */
	private String errMsg , tmpaddrId;
	private RelativeLayout chooseTypeLayout , chooseBackTypeLayout;
	private ImageView goodsImg , errImg;
	private TextView addrbottomNameT , goodNameT , goodsPriceT , quanNameT , quanDescT , quanPriceT;
	private TextView errTv , goodsPayNameT , goodsPayPriceT , goodsFinalPriceT;
	private RelativeLayout errLayout;
	private Button payBtn;
	private Intent payResultIntent , intent;
	private LinearLayout quanLayout;
	private NetControllerV171 mNetController;
	/**
	 * Payment parameters parsed from the "order/topay" answer and handed to the WeChat or Alipay
	 * SDK.
	 */
	public PayInfoBean payInfoBean; 
	/**
	 * Holds the goods, address, delivery type, coupon, pay way, final price and, after submit, the
	 * order id. It comes from the "key_goods_bean" intent extra and every request is built from
	 * it.
	 */
	private PayGoodsBean paygoodsBean;
	private ChooseTypeDialog typeDialog;
	/**
	 * Parallel arrays split from stored preference strings; they are filled only for goods type 1
	 * and stay null otherwise, so the type dialog is not shown for other goods.
	 */
	private String[] typeButtonNames = null , typeButtonCodes = null , typeButtonDesc = null; 
	
	private GoodsInfoBean goodsInfoBean;
	/**
	 * Outcome flag written by onNetResult and read once, then reset, by onNetComplete.
	 */
	private boolean isSucc;
	
	/**
	 * Pay-way codes sent as the "payWay" parameter and compared in onNetComplete to pick the SDK.
	 */
	private static final int WECHATPAY = 1003, ALIPAY = 1006;
	/**
	 * Message code that Alipay2Pay is given and that aipayHandler matches.
	 */
	private static final int ALIPAY_SDK_PAY_FLAG = 294;
	/**
	 * Request flags that tie each onNetResult and onNetComplete callback to the request that
	 * caused it.
	 */
	private static final int FLAG_SUBMIT = 291 , FLAG_PAY = 292 , FLAG_BUY = 293;
	
	/**
	 * Runs on every return to the screen. Once submit has stored an order id, coming back here
	 * sends the user to the result page as failed, with this order id and price, and closes this
	 * screen.
	 */
	@Override
	protected void onResume()
	{
		super.onResume();
		
		if(INSTANCE == null)
		{
			INSTANCE = this;
		}
	
		// WeChat is hidden on each resume, so Alipay, the default set in init, is the only pay
		// choice shown.
		wechatBtn.setVisibility(View.GONE);
		
		//已生成订单时直接进入结果页
		if(!Util.isEmpty(paygoodsBean.getOrderId()))
		{
			//进入结果页，并且结果按钮都返回为错误的接口 
			Intent intent = new Intent(OrderPayAct.this ,PayresultActivity.class);
			intent.putExtra("result", false);
			intent.putExtra("orderId", orderId);
			intent.putExtra("payPrice", price);
			
			startActivity(intent);
			
			finish();
		}
	}
	
	@Override
	protected void setContentView()
	{
		// Registers the address-edit receiver here; onDestroy unregisters it.
		setContentView(R.layout.act_order_pay);
		
	    if(INSTANCE == null)
		{
			INSTANCE = this;
		}
	    registEaReceiver();
	}
	
	@Override
	protected void findView()
	{
		// Looks up every view the later methods use; init dereferences them, so this must run
		// before init.
		findViewById(R.id.top_bar_rightBtn).setVisibility(View.INVISIBLE);
		addrbottomNameT = (TextView) findViewById(R.id.layout_pay_choose_address_bottom_chooseNameT);
		chooseTypeLayout = (RelativeLayout) findViewById(R.id.layout_pay_choose_address_top_layout);
		chooseBackTypeLayout = (RelativeLayout) findViewById(R.id.layout_pay_choose_address_bottom_layout);
		addrTypeNameT = (TextView) findViewById(R.id.layout_pay_choose_address_top_chooseTypeName);
		addrTypeDescT = (TextView) findViewById(R.id.layout_pay_choose_address_top_desc);
		addrNameAndAddrT = (TextView) findViewById(R.id.layout_pay_choose_address_bottom_desc);
		addrPhoneT = (TextView) findViewById(R.id.layout_pay_choose_address_bottom_phone);
		
		backBtn = (ImageButton) findViewById(R.id.top_bar_backBtn);
		titleTv = (TextView) findViewById(R.id.top_bar_titleTv);
		
		goodsImg = (ImageView) findViewById(R.id.layout_pay_desc_goods_img);
		goodNameT = (TextView) findViewById(R.id.layout_pay_desc_goods_name);
		goodsPriceT = (TextView) findViewById(R.id.layout_pay_desc_goods_price);
		quanLayout = (LinearLayout) findViewById(R.id.act_order_pay_quanLayout);
		quanNameT = (TextView) findViewById(R.id.act_order_pay_quanLayout).findViewById(R.id.layout_pay_item_name);
		quanDescT = (TextView) findViewById(R.id.act_order_pay_priceLayout).findViewById(R.id.layout_pay_item_desc);
		quanPriceT = (TextView) findViewById(R.id.act_order_pay_quanLayout).findViewById(R.id.layout_pay_item_value);
		goodsPayNameT = (TextView) findViewById(R.id.act_order_pay_priceLayout).findViewById(R.id.layout_pay_item_name);
		goodsPayPriceT = (TextView) findViewById(R.id.act_order_pay_priceLayout).findViewById(R.id.layout_pay_item_value);
		
		// The price row shows only its name and value, so its description and arrow are hidden.
		findViewById(R.id.act_order_pay_priceLayout).findViewById(R.id.layout_pay_item_desc).setVisibility(View.INVISIBLE);
		findViewById(R.id.act_order_pay_priceLayout).findViewById(R.id.layout_pay_item_rightImg).setVisibility(View.INVISIBLE);
		
		wechatBtn = (RadioButton) findViewById(R.id.act_order_pay_wechatBtn);
		aipayBtn = (RadioButton) findViewById(R.id.act_order_pay_aipayBtn);
		
		goodsFinalPriceT = (TextView) findViewById(R.id.act_order_pay_priceT);
		payBtn = (Button) findViewById(R.id.act_order_pay_pBtn);
		
		//网络错误界面
		errLayout = (RelativeLayout)findViewById(R.id.net_err);
		errImg = (ImageView) findViewById(R.id.net_err_imageView);
		errTv = (TextView) findViewById(R.id.net_err_textview);
	}

	@Override
	protected void init()
	{
		intent = getIntent();
		// The bean must be present in the launching intent; all later steps read it without a null
		// check.
		paygoodsBean = (PayGoodsBean) intent.getSerializableExtra("key_goods_bean");
		
		if(paygoodsBean.getGoodsType() == 1)
		{
			// The pipe is escaped because split takes a regex. For example, "A|B|C" yields three
			// entries whose indices 0..2 match delivery types "1".."3".
			typeButtonNames = PreferenceUtils.getDeliveryName(this).split("\\|");
			typeButtonCodes = PreferenceUtils.getDeliveryCode(this).split("\\|");
			typeButtonDesc = PreferenceUtils.getDeliveryDesc(this).split("\\|");
		}
		
		// Final price starts as the full goods price and changes only when a coupon is chosen or
		// the goods data reloads.
		paygoodsBean.setFinalPrice(paygoodsBean.getGoodsPrice());
		
		//注册事件
		wechatBtn.setOnClickListener(this);
		aipayBtn.setOnClickListener(this);
		payBtn.setOnClickListener(this);
		backBtn.setOnClickListener(this);
	    chooseBackTypeLayout.setOnClickListener(this);
	    chooseTypeLayout.setOnClickListener(this);
	    quanLayout.setOnClickListener(this);
		
		//初始化基础信息
		titleTv.setText("提交订单");
		goodNameT.setText(paygoodsBean.getGoodsName());
		goodsPriceT.setText("¥"+Util.subZeroAndDot(paygoodsBean.getGoodsPrice()));
		goodsPayPriceT.setText("¥"+Util.subZeroAndDot(paygoodsBean.getGoodsPrice()));
		goodsFinalPriceT.setText("¥"+Util.subZeroAndDot(paygoodsBean.getGoodsPrice()));
		ImageLoader.getInstance().displayImage(paygoodsBean.getPicUrl(), goodsImg);
		
		quanNameT.setText("现金券");
		quanPriceT.setTextColor(getResources().getColor(R.color.b));
		quanPriceT.setTextSize(TypedValue.COMPLEX_UNIT_SP ,13);
		goodsPayNameT.setText("应付金额：");
		
		//添加默认内容,判断类型
		if(paygoodsBean.getGoodsType() == 1)
		{
			// The last delivery type used is restored from preferences, and then the matching name
			// and description are shown.
			paygoodsBean.setDeliveryType(PreferenceUtils.getMaintainOrderWay(this));
			
			if("1".equals(paygoodsBean.getDeliveryType()))
			{
				addrTypeNameT.setText(typeButtonNames[0]);
				addrTypeDescT.setText(typeButtonDesc[0]);
				addrbottomNameT.setText("商品回寄地址：");
				chooseBackTypeLayout.setVisibility(View.VISIBLE);
				
				if(!Util.isEmpty(PreferenceUtils.getMaintainOrderId(this)))
				{
					// Stored address layout is id at index 0, name at 1, phone at 2 and address
					// text at 3; the same order is used in the other two branches.
					String[] addrs = PreferenceUtils.getMaintainOrderAddr(this);
					paygoodsBean.setName(addrs[1]);
					paygoodsBean.setPhone(addrs[2]);
					paygoodsBean.setAddr(addrs[3]);
					paygoodsBean.setAddrId(addrs[0]);
					addrNameAndAddrT.setText(addrs[1]+"\n"+addrs[3]);
					addrPhoneT.setText(addrs[2]);
				}
			}
			else if("2".equals(paygoodsBean.getDeliveryType()))
			{
				addrTypeNameT.setText(typeButtonNames[1]);
				addrTypeDescT.setText(typeButtonDesc[1]);
				// Type 2 needs no address, so the address row is hidden.
				chooseBackTypeLayout.setVisibility(View.GONE);
			}
			else if("3".equals(paygoodsBean.getDeliveryType()))
			{
				addrTypeNameT.setText(typeButtonNames[2]);
				addrTypeDescT.setText(typeButtonDesc[2]);
				addrbottomNameT.setText("管家上门地址：");
				chooseBackTypeLayout.setVisibility(View.VISIBLE);
				
				if(!Util.isEmpty(PreferenceUtils.getMaintainOrderId(this)))
				{
					String[] addrs = PreferenceUtils.getMaintainOrderAddr(this);
					paygoodsBean.setName(addrs[1]);
					paygoodsBean.setPhone(addrs[2]);
					paygoodsBean.setAddr(addrs[3]);
					paygoodsBean.setAddrId(addrs[0]);
					addrNameAndAddrT.setText(addrs[1]+"\n"+addrs[3]);
					addrPhoneT.setText(addrs[2]);
				}
			}
		}
		else
		{
			addrbottomNameT.setText("收货地址：");
			// Other goods always use delivery type "1" and cannot change it, so the type chooser
			// is hidden and only a shipping address is asked for.
			paygoodsBean.setDeliveryType("1");
			chooseTypeLayout.setVisibility(View.GONE);
			
			if(PreferenceUtils.getSecondOrderId(this) != null)
			{
				String[] addrs = PreferenceUtils.getSecondOrderAddr(this);
				paygoodsBean.setName(addrs[1]);
				paygoodsBean.setPhone(addrs[2]);
				paygoodsBean.setAddr(addrs[3]);
				paygoodsBean.setAddrId(addrs[0]);
				addrNameAndAddrT.setText(addrs[1]+"\n"+addrs[3]);
				addrPhoneT.setText(addrs[2]);
			}
		}
		
		// Alipay is the default pay way; the radio buttons change it in onClick.
		paygoodsBean.setPayType(ALIPAY);
		
		getData();
	}

	@SuppressWarnings("deprecation")
	private void getData()
	{
		// The controller is created lazily here or in submitOrder, and toPay reuses it.
		if(mNetController == null)
		{
			mNetController = new NetControllerV171();
		}
		//提示用户等待
		ViewUtils.showLoadingDialog(this , true);
		
		errImg.setVisibility(View.GONE);
		errTv.setVisibility(View.GONE);
		String[] keys = mNetController.getStrArr("goodsId" , "num");
		String[] values = mNetController.getStrArr(paygoodsBean.getGoodsId() , paygoodsBean.getGoodsNum()+"");
		// Answers with FLAG_BUY. onNetComplete then replaces name, picture and price with server
		// values, resets the final price and clears any chosen coupon.
		mNetController.requestNet(false, "order/toBuy", keys, values, this, false, false, FLAG_BUY, null);
	}
	
	@Override
	public void onClick(View v)
	{
		switch(v.getId())
		{
		case R.id.act_order_pay_quanLayout:
			// The coupon screen gets the goods id and price and replies with result code 3,
			// handled in onActivityResult.
			Intent quanIntent = new Intent(OrderPayAct.this , MyCouponAct.class);
			quanIntent.putExtra("from", 1);
			quanIntent.putExtra("goods_id", paygoodsBean.getGoodsId());
			quanIntent.putExtra("goods_price", paygoodsBean.getGoodsPrice());
			startActivityForResult(quanIntent ,  0);
			break;
		case R.id.act_order_pay_aipayBtn:
			paygoodsBean.setPayType(ALIPAY);
			break;
		case R.id.act_order_pay_wechatBtn:
			paygoodsBean.setPayType(WECHATPAY);
			break;
		case R.id.act_order_pay_pBtn://购买
		
			// Type 1 goods need an address only for delivery types "1" and "3"; type "2" passes
			// with no address. Other goods always need one.
			if(paygoodsBean.getGoodsType() == 1)
			{
				if("1".equals(paygoodsBean.getDeliveryType()) && Util.isEmpty(paygoodsBean.getAddrId()))
				{
					SToast.showToast("请选择商品回寄地址", OrderPayAct.this);
					return;
				}
				
				if("3".equals(paygoodsBean.getDeliveryType()) && Util.isEmpty(paygoodsBean.getAddrId()))
				{
					SToast.showToast("请选择管家上门地址", OrderPayAct.this);
					return;
				}
			}
			else
			{
				if(Util.isEmpty(paygoodsBean.getAddrId()))
				{
					SToast.showToast("请选收货地址", OrderPayAct.this);
					return;
				}
			}
			
			//buy
			submitOrder();
			break;
			
		case R.id.layout_pay_choose_address_top_layout:
			showChooseTypeDialog();
			break;
		case R.id.layout_pay_choose_address_bottom_layout:
			// The address list replies with result code 1, handled in onActivityResult.
			Intent addrIntent = new Intent(OrderPayAct.this , ChooseAddressAct.class);
			startActivityForResult(addrIntent , 0);
			break;
		case R.id.top_bar_backBtn:
			back();
			break;
		}
	}
	
	private void showChooseTypeDialog()
	{
		if(typeButtonNames != null)//再次检查是否存在序列
		{
			// The dialog is built and given names, codes and this listener only once; later taps
			// just show it again.
			if(typeDialog == null)
			{
				typeDialog = new ChooseTypeDialog(OrderPayAct.this);
				typeDialog.setButtonName(typeButtonNames);
				typeDialog.setButtonCode(typeButtonCodes);
				typeDialog.setITypeClickListener(this);
				typeDialog.showDialog();
			}
			else
			{
				typeDialog.show();
			}
		}
	}
	
	/**
	 * Called by the type dialog with 1, 2 or 3. Cases 2 and 3 index from the end of the codes
	 * array, so with three codes they use indices 1 and 2.
	 */
	@Override//处理选择类型
	public void onClick(int viewId)
	{
		switch(viewId)
		{
		case 1:
			addrTypeNameT.setText(typeButtonNames[0]);
			addrTypeDescT.setText(typeButtonDesc[0]);
			addrbottomNameT.setText("商品回寄地址：");
			paygoodsBean.setDeliveryType(typeButtonCodes[0]);
			chooseBackTypeLayout.setVisibility(View.VISIBLE);
			
			// Restores the id stashed by case 2 only if no address was chosen since. For example,
			// address 15 picked, switch to 2 (stash 15, clear), switch back to 1, and the id is 15
			// again.
			if(!Util.isEmpty(tmpaddrId) && Util.isEmpty(paygoodsBean.getAddrId()))
			{
				paygoodsBean.setAddrId(tmpaddrId);
			}
			
			break;
		case 2:
			addrTypeNameT.setText(typeButtonNames[typeButtonCodes.length-2]);
			addrTypeDescT.setText(typeButtonDesc[typeButtonCodes.length-2]);
			chooseBackTypeLayout.setVisibility(View.GONE);
			paygoodsBean.setDeliveryType(typeButtonCodes[typeButtonCodes.length-2]);
			// Clearing the id means type 2 submits with an empty addressId, while the stash keeps
			// it for a later switch back.
			tmpaddrId = paygoodsBean.getAddrId();
			paygoodsBean.setAddrId("");
			break;
			
		case 3:
			addrTypeNameT.setText(typeButtonNames[typeButtonCodes.length - 1]);
			addrTypeDescT.setText(typeButtonDesc[typeButtonCodes.length - 1]);
			addrbottomNameT.setText("管家上门地址：");
			paygoodsBean.setDeliveryType(typeButtonCodes[typeButtonCodes.length - 1]);
			chooseBackTypeLayout.setVisibility(View.VISIBLE);
			
			if(!Util.isEmpty(tmpaddrId) && Util.isEmpty(paygoodsBean.getAddrId()))
			{
				paygoodsBean.setAddrId(tmpaddrId);
			}
			
			break;
		}
	}
	
	//进行下单操作
	private void submitOrder()
	{
		//提示用户等待
		ViewUtils.showLoadingDialog(this , false);
		
		if(mNetController == null)
		{
			mNetController = new NetControllerV171();
		}
		// Empty address and coupon go as "", and an empty delivery type goes as "1". payWay is
		// 1003 or 1006, and money is the final price after any coupon.
		String[] keys = mNetController.getStrArr("goodsId" , "addressId" , "deliveryType" , "userBonusId" , "payWay" , "money");
		String[] values = mNetController.getStrArr(
				paygoodsBean.getGoodsId() , 
				Util.isEmpty(paygoodsBean.getAddrId()) ? "" : paygoodsBean.getAddrId() , 
				Util.isEmpty(paygoodsBean.getDeliveryType()) ? "1" : paygoodsBean.getDeliveryType() ,
				Util.isEmpty(paygoodsBean.getUserBonusId()) ? "" : paygoodsBean.getUserBonusId() , 
				paygoodsBean.getPayType()+"" , 
				paygoodsBean.getFinalPrice()
				);
		// The answer comes back as FLAG_SUBMIT; success stores the order id and leads straight
		// into toPay from onNetComplete.
		mNetController.requestNet(true, "order/submit", keys, values, this, false, false, FLAG_SUBMIT, null);
	}
	
	//支付下单操作
	private void toPay()
	{
		//提示用户等待
		ViewUtils.showLoadingDialog(this , false);
		
		// Relies on the controller created earlier and on the order id set by the submit answer.
		String[] keys = mNetController.getStrArr("orderId" , "payWay");
		String[] values = mNetController.getStrArr(paygoodsBean.getOrderId() , paygoodsBean.getPayType()+"");
		mNetController.requestNet(true, "order/topay", keys, values, this, false, false, FLAG_PAY, null);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Branches on the result code set by the child screen, not on the request code, since both
		// children are started with request code 0.
		switch(resultCode)
		{
		case 1://收货地址
			// Item order from the address list is name, phone, address text, then id.
			List<String> addrList = data.getStringArrayListExtra("item_data");
			if(!Util.isEmpty(addrList))
			{
				addrNameAndAddrT.setText(addrList.get(0) + "\n" + addrList.get(2));
				addrPhoneT.setText(addrList.get(1));
				paygoodsBean.setName(addrList.get(0));
				paygoodsBean.setPhone(addrList.get(1));
				paygoodsBean.setAddr(addrList.get(2));
				paygoodsBean.setAddrId(addrList.get(3));
			}
			break;
		case 3://选择优惠券
			quanDescT.setText(data.getStringExtra("quan_desc"));
			quanPriceT.setText(data.getStringExtra("quan_money"));
			paygoodsBean.setUserBonusId(data.getStringExtra("quan_number"));
			// Final price is goods price minus coupon value. For example, 100 minus 30 gives 70,
			// while a coupon of 120 gives -20, which the next check turns into 0.01.
			paygoodsBean.setFinalPrice((Util.string2Double(paygoodsBean.getGoodsPrice()) - Util.string2Double(data.getStringExtra("quan_money"))) + "");
			try
			{
				if(Double.valueOf(paygoodsBean.getFinalPrice()) <= 0)
	    		{
					paygoodsBean.setFinalPrice("0.01");
	    		}
			}
			catch(NumberFormatException e)
			{
				// An unparsable price also falls back to 0.01.
				paygoodsBean.setFinalPrice("0.01");
			}
			
			goodsFinalPriceT.setText("¥"+Util.subZeroAndDot(paygoodsBean.getFinalPrice()));
			goodsPayPriceT.setText("¥"+Util.subZeroAndDot(paygoodsBean.getFinalPrice()));
			break;
		}
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		
		if(typeDialog != null)
		{
			typeDialog.dismiss();
		}
		
		// Clears the static handle so it does not outlive this screen.
		if(INSTANCE != null)
		{
			INSTANCE = null;
		}
	    unregistEaReceiver();
	    ExitAppUtils.getInstance().delActivity(this);
	}
	

	/**
	 * No cached data is used on this screen.
	 */
	@Override
	public void onLoadCache(Object obj)
	{
	}

	@Override
	public void onNetResult(BaseParamBean baseBean, int flag)
	{
		// onNetResult only records isSucc, errMsg and the parsed data; onNetComplete takes them
		// and resets both fields, so each request starts from a clean state.
		if(flag == FLAG_SUBMIT)//提交订单
		{
			// Code 0 means success for all three requests. If the data lacks "orderId", success is
			// still recorded but no order id is set.
			if(baseBean.getCode() == 0)
			{
				isSucc = true;
				if(baseBean.getData().has("orderId"))
				{
					try
					{
						paygoodsBean.setOrderId(baseBean.getData().getString("orderId"));
					}
					catch(JSONException e)
					{
						isSucc = false;
						errMsg = baseBean.getMsg();
						e.printStackTrace();
					}
				}
			}
			else
			{
				isSucc = false;
				errMsg = baseBean.getMsg();
			}
		}
		else if(flag == FLAG_PAY)//下单成功
		{
			if(baseBean.getCode() == 0)
			{
				isSucc = true;
				// The answer data is mapped straight onto PayInfoBean, which onNetComplete then
				// hands to the chosen SDK.
				payInfoBean = (PayInfoBean) NetControllerV171.parseJsonToObj(baseBean.getData() , PayInfoBean.class);
			}
			else
			{
				isSucc = false;
				errMsg = baseBean.getMsg();
			}
		}
		else if(flag == FLAG_BUY)//购买信息获取
		{
			if(baseBean.getCode() == 0)
			{
				isSucc = true;
				if(baseBean.getData().has("goodsInfo"))
				{
					try
					{
						// If this parse throws, goodsInfoBean stays as it was; when it is still
						// null, onNetComplete shows the error view.
						goodsInfoBean = (GoodsInfoBean) NetControllerV171.parseJsonToObj(baseBean.getData().getJSONObject("goodsInfo") , GoodsInfoBean.class);
					}
					catch(JSONException e)
					{
						e.printStackTrace();
					}
				}
			}
			else
			{
				isSucc = false;
				errMsg = baseBean.getMsg();
			}
		}
	}

	@Override
	public void onNetComplete(boolean isNeedSaveCache, int flag)
	{
		ViewUtils.dismissLoadingDialog(this);
		// This answer's outcome is taken and the fields reset first: a request started below
		// answers on its own thread and may set them before this method ends.
		boolean isSucc = this.isSucc;
		String errMsg = this.errMsg;
		this.isSucc = false;
		this.errMsg = null;
		if(flag == FLAG_SUBMIT)//提交订单
		{
			if(isSucc)
			{
				// Saved before paying, so onResume and the Alipay failure branch can report this
				// order.
				orderId = paygoodsBean.getOrderId();
				price = paygoodsBean.getFinalPrice();
				toPay();
			}
			else
			{
				// On failure the goods data is reloaded, which also drops any chosen coupon, and
				// the server message is shown.
				getData();//重新获取数据
				SToast.showToast(errMsg, OrderPayAct.this);
			}
			
			// Runs whatever the outcome, so init can prefill the delivery type and address on the
			// next visit.
			if(paygoodsBean.getGoodsType() == 1)
			{
				PreferenceUtils.setMaintainOrderWay(OrderPayAct.this, paygoodsBean.getDeliveryType());
				PreferenceUtils.setMaintainOrderAddr(OrderPayAct.this, paygoodsBean.getAddr(), paygoodsBean.getPhone(), paygoodsBean.getName(), paygoodsBean.getAddrId());
			}
			else
			{
				PreferenceUtils.setSecondOrderAddr(OrderPayAct.this, paygoodsBean.getAddr(), paygoodsBean.getPhone(), paygoodsBean.getName(), paygoodsBean.getAddrId());
			}
			
		}
		else if(flag == FLAG_PAY)//下单成功
		{
			if(isSucc && payInfoBean != null)
			{
				// Any pay way other than WECHATPAY goes to Alipay, whose result arrives in
				// aipayHandler.
				if(paygoodsBean.getPayType() == WECHATPAY)
				{
					Wechat2Pay.getInstance().pay(payInfoBean, OrderPayAct.this);
				}
				else
				{
					Alipay2Pay.getInstance().pay(payInfoBean, OrderPayAct.this.aipayHandler ,ALIPAY_SDK_PAY_FLAG , OrderPayAct.this);
				}
			}
		}
		else if(flag == FLAG_BUY)//购买信息获取
		{
			if(isSucc && goodsInfoBean != null)
			{
				errLayout.setVisibility(View.GONE);
				paygoodsBean.setGoodsName(goodsInfoBean.getGoodsName());
				paygoodsBean.setPicUrl(goodsInfoBean.getGoodsThumb());
				paygoodsBean.setGoodsPrice(goodsInfoBean.getSalePrice());
				// The server's sale price becomes both goods and final price, and the coupon id is
				// blanked so submit sends no coupon.
				paygoodsBean.setFinalPrice(paygoodsBean.getGoodsPrice());
				paygoodsBean.setUserBonusId("");
				
				goodNameT.setText(paygoodsBean.getGoodsName());
				goodsPriceT.setText("¥"+Util.subZeroAndDot(paygoodsBean.getGoodsPrice()));
				goodsPayPriceT.setText("¥"+Util.subZeroAndDot(paygoodsBean.getGoodsPrice()));
				goodsFinalPriceT.setText("¥"+Util.subZeroAndDot(paygoodsBean.getGoodsPrice()));
				quanPriceT.setText("");
				quanDescT.setText("");
				
				//加载图片
				ImageLoader.getInstance().displayImage(paygoodsBean.getPicUrl(), goodsImg);
			}
			else
			{
				errLayout.setVisibility(View.VISIBLE);
				errImg.setVisibility(View.VISIBLE);
				errTv.setVisibility(View.VISIBLE);
				// A null message, as when the data lacked "goodsInfo", falls back to a generic
				// network hint.
				errTv.setText(errMsg == null ? "网络不好再刷新试试看啦!" : errMsg);
				
				// Tapping the error view retries the same purchase-data request.
				errLayout.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						//开始加载数据
						getData();
					}
				});
			}
		}
	}

    @SuppressLint("HandlerLeak")
	private Handler aipayHandler = new Handler()
    {
        @Override
		public void handleMessage(android.os.Message msg) 
        {
            switch (msg.what) 
            {
            case ALIPAY_SDK_PAY_FLAG:
            {
                // Result reads the SDK's raw string; only its status code is used here.
                Result resultBean = new Result((String) msg.obj);
                String resultStatus = resultBean.resultStatus;
                // Created before the status checks, so every branch, including "8000", ends by
                // opening the result page and closing this screen.
                payResultIntent = new Intent(OrderPayAct.this ,PayresultActivity.class);
                
                // 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
                if (TextUtils.equals(resultStatus, "9000")) 
                {
                	payResultIntent.putExtra("result", true);
                	// Both extras use the key "bean"; the later Bundle replaces the Serializable,
                	// so the result page receives a Bundle holding the pay info.
                	payResultIntent.putExtra("bean" , payInfoBean);
                	Bundle bundle=new Bundle();
                	bundle.putSerializable("bean",payInfoBean);
                	payResultIntent.putExtra("bean",bundle);
                	MobclickAgent.onEvent(OrderPayAct.this, "upload_order_succ");
                }
                else if (TextUtils.equals(resultStatus, "8000")) 
                {
                	// Status "8000" hides the pay button and tells the user the result is still
                	// being confirmed. Unlike the other two branches, it adds no "result" extra.
                	payBtn.setVisibility(View.GONE);
                	SToast.showToast("支付结果正在确认，请联系客服", OrderPayAct.this);
                }
                else 
                {
                	// Any other status counts as failure, and the result page gets the order id
                	// and price needed to show it.
                	MobclickAgent.onEvent(OrderPayAct.this, "upload_order_err");
                	payResultIntent.putExtra("result", false);
                	payResultIntent.putExtra("orderId", orderId);
                	payResultIntent.putExtra("payPrice", price);
                }
                
                if(payResultIntent != null)
                {
                	startActivity(payResultIntent);
                	finish();
                	overridePendingTransition(R.anim.activity_start_int_anim, R.anim.activity_start_out_anim);
                }
                
                break;
            }
            default:
                break;
            }
        };
    };
    
    private void regWxApi()
    {
		if(wechatAPI == null)
		{
			wechatAPI = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
		}
		
		if(!wechatAPI.isWXAppInstalled())
		{
			wechatBtn.setVisibility(View.GONE);
			aipayBtn.setChecked(true);
			paygoodsBean.setPayType(ALIPAY);
		}
    }
    
    
    
    //-----------------初始化微信sdk--------------
    private IWXAPI wechatAPI;
     
    
    //-----------------监听编辑地址界面的变化-------------
    private EditAddrReceiver eaReceiver = null;
    private void registEaReceiver()
    {
    	if(eaReceiver == null)
    	{
        	eaReceiver = new EditAddrReceiver();
        	IntentFilter filter = new IntentFilter();
        	filter.addAction("com.MIRIVO.sphhd.action_edit_addr");
        	registerReceiver(eaReceiver, filter);
    	}
    }
    
    private void unregistEaReceiver()
    {
    	if(eaReceiver != null)
    	{
    		unregisterReceiver(eaReceiver);
    	}
    }
    
    class EditAddrReceiver extends BroadcastReceiver
    {
		
		@Override
		public void onReceive(Context context, Intent intent)
		{
			if(intent.getAction().equals("com.MIRIVO.sphhd.action_edit_addr"))
			{
				// Edit type 1 carries the updated ChooseAddressBean, and type 2 carries only the
				// deleted id; anything else is ignored.
				int editType = intent.getIntExtra("key_editType", -1);
				if(editType == 1)//更新地址
				{
					ChooseAddressBean caBean = (ChooseAddressBean) intent.getSerializableExtra("key_addr_bean");
					//校验addrId是否一致
					String curAddrId = paygoodsBean.getAddrId();
					if(curAddrId != null && curAddrId.equals(caBean.getAddressId()))
					{
						paygoodsBean.setName(caBean.getContactName());
						paygoodsBean.setPhone(caBean.getPhone());
						// City and street are joined with no separator, the same way the address
						// text is shown.
						paygoodsBean.setAddr(caBean.getCity()+caBean.getAddress());
						
						addrNameAndAddrT.setText(paygoodsBean.getName() + "\n" + paygoodsBean.getAddr());
						addrPhoneT.setText(paygoodsBean.getPhone());
					}
				}
				else if(editType == 2)//删除地址
				{
					String delAddrId=intent.getStringExtra("key_addr_id");
					String curAddrId=paygoodsBean.getAddrId();
					// Deleting the chosen address blanks it, so the pay button will ask for a new
					// one before submitting.
					if(curAddrId != null && curAddrId.equals(delAddrId))
					{
						paygoodsBean.setName("");
						paygoodsBean.setPhone("");
						paygoodsBean.setAddr("");
						paygoodsBean.setAddrId("");
						
						addrNameAndAddrT.setText("");
						addrPhoneT.setText("");
					}
				}
			}
		}
	
    }
}
