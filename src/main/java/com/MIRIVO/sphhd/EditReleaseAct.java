/*
 * Lets a seller change the sale price of one item. On start it loads the item's data using the
 * ProductID extra, then shows its pictures, up to three history prices, aligned property rows and
 * attribute lines. It then checks a new price and posts it. Each network call ends in two
 * callbacks for the same flag: onNetResult stores success, errorMsg and epiBean, and onNetComplete
 * updates the UI from them and then clears them. A pre-draw listener sizes the picture grid from
 * the title view's measured width and creates the grid adapter, which onNetComplete later
 * refreshes with gallery URLs. If the item has a donation rate, a confirm dialog shows the
 * recalculated donation before the price is sent; a successful commit returns the price and
 * position to the caller.
 */
package com.MIRIVO.sphhd;

import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.MIRIVO.sphhd.adapter.EditReleasePicAdapter;
import com.MIRIVO.sphhd.bean.AdvBean;
import com.MIRIVO.sphhd.bean.BaseParamBean;
import com.MIRIVO.sphhd.bean.EditPriceInfoBean;
import com.MIRIVO.sphhd.bean.TypeBean;
import com.MIRIVO.sphhd.listener.OnNetResultListenerV170;
import com.MIRIVO.sphhd.net.NetControllerV171;
import com.MIRIVO.sphhd.reporterror.ExitAppUtils;
import com.MIRIVO.sphhd.util.CommonUtils;
import com.MIRIVO.sphhd.util.PreferenceUtils;
import com.MIRIVO.sphhd.util.SToast;
import com.MIRIVO.sphhd.util.Util;
import com.MIRIVO.sphhd.util.ViewUtils;
import com.MIRIVO.sphhd.widget.JustifyTextView;
import com.MIRIVO.sphhd.widget.NestGridView;
import com.MIRIVO.sphhd.widget.SPHDialog;
import com.umeng.analytics.MobclickAgent;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 修改商品设置售价界面
 */
public class EditReleaseAct extends BaseTouchBackActivity implements View.OnClickListener, OnNetResultListenerV170, AdapterView.OnItemClickListener{

	private ImageButton backBtn;
	private TextView topTitleTv;
	private RelativeLayout netErrLayout;
	private TextView netErrTv;
	private NestGridView picGv;
	private EditReleasePicAdapter picAdapter;
	private TableRow firstPriceLayout, secondPriceLayout, thirdPriceLayout;
	private TextView firstPriceTimeTv, firstPricePriceTv, secondPriceTimeTv, secondPricePriceTv, thirdPriceTimeTv, thirdPricePriceTv;
	private EditText priceEditEt;
	private TextView warmTv;
	private TextView goodsDetailTitleTv;
	private TextView benefitinfoTv;//公益捐赠提示
	private LinearLayout propertyLayout, scrollLinearLayout;
	private Button commitBtn;
	private NetControllerV171 mNetController;
	/**
	 * Request flags are passed to requestNet, which hands the same value back to onNetResult and
	 * onNetComplete, so each callback knows which response it is handling.
	 */
	private final int FLAG_GET = 0x123;
	private final int FLAG_COMMIT = 0x124;
	/**
	 * Written in onNetResult and read in onNetComplete for the same flag; onNetComplete resets
	 * both, so one response's state does not carry into the next.
	 */
	private boolean success = false;
	private String errorMsg = null;
	/**
	 * Built only when the response has a gallery, so it stays null otherwise; the grid adapter and
	 * the picture viewer both read it.
	 */
	private List<String> imgList;//大图URL
	
	/**
	 * Set only by a successful FLAG_GET parse; the donation check in onClick reads it as well as
	 * the UI fill.
	 */
	private EditPriceInfoBean epiBean = null;
	
	/**
	 * Guards the pre-draw listener so the width math and adapter creation run once, even though
	 * the listener stays registered.
	 */
	private boolean hasFatherMeasured = false;//是否测量了外层宽度和高度（用于计算图片宽高比）
	private int fatherWidth = 0;
	private int subWidth = 0;//总的图片之间的间隔+布局包裹的两边间隔
	
	private String productID;
	/**
	 * Row index from the caller, -1 when the extra is missing; it is sent back unchanged on
	 * success.
	 */
	private int position;
	
	/**
	 * Created lazily on the first donation submit and reused; only its message is rebuilt on each
	 * show.
	 */
	private SPHDialog benefitDialog;//用于用户确认修改后捐赠金额的SPHDialog
	
	@Override
	protected void setContentView() {
		setContentView(R.layout.activity_edit_release);
		ExitAppUtils.getInstance().addActivity(this);
		// The controller is created once here and used by both request methods; onDestroy cancels
		// its task.
		if (mNetController == null) {
			mNetController = new NetControllerV171();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ExitAppUtils.getInstance().delActivity(this);
		if (mNetController != null) {
			// Cancelling the pending task keeps network callbacks from touching views after the
			// activity is gone.
			mNetController.cancelTask();
		}
	}
	
	@Override
	protected void findView() {
		backBtn = (ImageButton) findViewById(R.id.top_bar_backBtn);
		topTitleTv = (TextView) findViewById(R.id.top_bar_titleTv);
		findViewById(R.id.top_bar_rightBtn).setVisibility(View.INVISIBLE);
		
		picGv = (NestGridView) findViewById(R.id.activity_edit_release_picGv);
		firstPriceLayout = (TableRow) findViewById(R.id.edit_release_firstPriceLayout);
		firstPriceTimeTv = (TextView) findViewById(R.id.edit_release_firstPriceTimeTv);
		firstPricePriceTv = (TextView) findViewById(R.id.edit_release_firstPricePriceTv);
		secondPriceLayout = (TableRow) findViewById(R.id.edit_release_secondPriceLayout);
		secondPriceTimeTv = (TextView) findViewById(R.id.edit_release_secondPriceTimeTv);
		secondPricePriceTv = (TextView) findViewById(R.id.edit_release_secondPricePriceTv);
		thirdPriceLayout = (TableRow) findViewById(R.id.edit_release_thirdPriceLayout);
		thirdPriceTimeTv = (TextView) findViewById(R.id.edit_release_thirdPriceTimeTv);
		thirdPricePriceTv = (TextView) findViewById(R.id.edit_release_thirdPricePriceTv);
		priceEditEt = (EditText) findViewById(R.id.edit_release_editPriceEt);
		warmTv = (TextView) findViewById(R.id.edit_release_warmTv);
		
		propertyLayout = (LinearLayout) findViewById(R.id.activity_edit_release_propertyLayout);
		scrollLinearLayout = (LinearLayout) findViewById(R.id.activity_edit_release_scrollLinearLayout);
		
		commitBtn = (Button) findViewById(R.id.activity_edit_release_commitBtn);
		
		goodsDetailTitleTv = (TextView) findViewById(R.id.activity_edit_release_goodsDetailTitleTv);
		
		benefitinfoTv = (TextView) findViewById(R.id.activity_edit_release_benefitInfoTv);
		
		netErrLayout = (RelativeLayout) findViewById(R.id.net_err);
		netErrTv = (TextView) findViewById(R.id.net_err_textview);
	}

	@Override
	protected void init() {
		backBtn.setOnClickListener(this);
		topTitleTv.setText("编辑");
		
		commitBtn.setOnClickListener(this);
		productID = getIntent().getStringExtra("ProductID");
		position = getIntent().getIntExtra("position", -1);
		// The load request runs only when a non-empty id came in; otherwise the user gets only a
		// toast.
		if(productID != null && !productID.equals("")) {
			request(FLAG_GET);
		} else {
			SToast.showToast("网络连接失败，请重试", this);
		}
		
		// The grid adapter does not exist until the first pre-draw pass, which happens after init
		// returns.
		getLayoutWidHei();
		
		picGv.setOnItemClickListener(this);
	}
	
	/**
	 * request : 请求修改商品信息接口
	 * @param flag
	 */
	private void request(int flag){
		ViewUtils.showLoadingDialog(this, true);
		// getStrArr builds matching key and value arrays, so "goodsId" is paired with productID by
		// position.
		String[] key = mNetController.getStrArr("goodsId");
		String[] value = mNetController.getStrArr(productID);
		mNetController.requestNet(false, "user/goods/price/toModify", key, value, this, false, false, flag, null);
	}
	
	/**
	 * submitPriceRequest : 提交新价格接口
	 * @param flag
	 * @param newPrice
	 */
	private void submitPriceRequest(int flag, String newPrice) {
		ViewUtils.showLoadingDialog(this, true);
		// Keys and values pair by position: goodsId with productID, price with the raw text from
		// the edit box.
		String[] key = mNetController.getStrArr("goodsId", "price");
		String[] value = mNetController.getStrArr(productID, newPrice);
		mNetController.requestNet(true, "user/goods/price/modify", key, value, this, false, false, flag, null);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.net_err:
			// The retry listener is removed before re-requesting so extra taps do nothing; a later
			// load failure attaches it again.
			netErrLayout.setOnClickListener(null);
			request(FLAG_GET);
			break;
		case R.id.activity_edit_release_commitBtn:
			// Checks, in order: not empty, parses as a number, and greater than zero; each failure
			// shows a toast and breaks out of the switch without sending.
			if(TextUtils.isEmpty(priceEditEt.getText().toString())) {
				SToast.showToast("请填写新价格后再提交", this);
				break;
			}
					
			try {
				// Double.valueOf throws NumberFormatException on text like "1.2.3", caught below;
				// "0" and negative values are rejected here.
				if(Double.valueOf(priceEditEt.getText().toString()) <= 0) {
					SToast.showToast("价格输入有误，请重新输入", this);
					break;
				}
				
			} catch (Exception e) {
				SToast.showToast("价格输入有误，请重新输入", this);
				break;
			}
			
			// Same donation test as in onNetComplete: a non-empty rate that is not the string "0"
			// and a non-empty donation amount.
			if(epiBean != null && epiBean.getGoodsInfo() != null 
					&& !Util.isEmpty(epiBean.getGoodsInfo().getCommonwealRate()) && !epiBean.getGoodsInfo().getCommonwealRate().equals("0") 
					&& !Util.isEmpty(epiBean.getGoodsInfo().getCommonwealMoney())){
				try {
					// The right button reads the edit box again when tapped, so it sends the text
					// present at that moment.
					if(benefitDialog == null){
						benefitDialog = new SPHDialog(this, new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								benefitDialog.dismiss();
							}
						}, new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								submitPriceRequest(FLAG_COMMIT, priceEditEt.getText().toString());
							}
						});
						
						benefitDialog.setBtnCount(2);
						benefitDialog.setleftBtnText("取消");
						benefitDialog.setrightBtnText("确定");
					}
					// The donation amount is recalculated from the typed price every time the
					// dialog opens; a non-numeric rate throws from caculatorBenefitPrice and lands
					// in the catch below.
					benefitDialog.setMessage("“该商品已参加心上“爱·分享”公益助学计划，根据您勾选的捐赠比例（商品金额的" + epiBean.getGoodsInfo().getCommonwealRate() + "%），您修改后的捐赠金额为¥" + caculatorBenefitPrice(priceEditEt.getText().toString().trim(), epiBean.getGoodsInfo().getCommonwealRate()) + "元，点击确认按钮发布该商品。”");
					benefitDialog.show();
				} catch (NumberFormatException e) {
					SToast.showToast("服务端异常", this);
				}
			}else {
				// Items without a donation rate skip confirmation and submit straight away.
				submitPriceRequest(FLAG_COMMIT, priceEditEt.getText().toString());
			}
			break;
		case R.id.top_bar_backBtn:
			this.back();
			break;
		}
	}

	@Override
	public void onLoadCache(Object obj) {
		
	}

	@Override
	public void onNetResult(BaseParamBean baseBean, int flag) {
		switch (flag) {
		case FLAG_GET:
			// Code 0 means success, but a null parse result still counts as a failure and gets a
			// generic message.
			if(baseBean.getCode() == 0) {
				success = true;
				epiBean = NetControllerV171.parseJsonToObj(baseBean.getData(), EditPriceInfoBean.class);
				if(epiBean == null){
					errorMsg = "服务器开小差了，请稍后再试...";
					success = false;
				}
			} else {
				success = false;
				errorMsg = baseBean.getMsg();
			}
			break;
			
		case FLAG_COMMIT:
			if(baseBean.getCode() == 0) {
				success = true;
			} else {
				success = false;
				errorMsg = baseBean.getMsg();
			}
			break;
		}
	}

	@Override
	public void onNetComplete(boolean isNeedSaveCache, int flag) {
		ViewUtils.dismissLoadingDialog(this);
		switch (flag) {
		case FLAG_GET:
			if(success) {
				netErrLayout.setVisibility(View.GONE);
				
				if(epiBean != null && epiBean.getGoodsInfo() != null 
						&& !Util.isEmpty(epiBean.getGoodsInfo().getCommonwealRate()) && !epiBean.getGoodsInfo().getCommonwealRate().equals("0") 
						&& !Util.isEmpty(epiBean.getGoodsInfo().getCommonwealMoney())){
					benefitinfoTv.setText("(公益捐赠 " + epiBean.getGoodsInfo().getCommonwealRate() + "％ ＝ " +epiBean.getGoodsInfo().getCommonwealMoney() + ")");
				}
				
				// Gallery URLs are copied into a new list for each load, and the adapter is
				// refreshed with that list.
				if(epiBean.getGoodsInfo().getGallerys() != null) {
					imgList = new ArrayList<String>();
					for(AdvBean advBean : epiBean.getGoodsInfo().getGallerys()) {
						imgList.add(advBean.getPicUrl());
						
					}
					picAdapter.refresh(imgList);
				}
				
				// Both branches make the notice visible; the server prompt is used when present,
				// otherwise a fixed text.
				if(!Util.isEmpty(epiBean.getGoodsInfo().getEditPrompt())) {
					warmTv.setVisibility(View.VISIBLE);
					warmTv.setText(epiBean.getGoodsInfo().getEditPrompt());
				} else {
					warmTv.setVisibility(View.VISIBLE);
					warmTv.setText("（注：修改价格不能高于协定寄卖价）");
				}
				
				// Shows at most the last three history entries: the last always goes to the third
				// row. With two entries the second row is hidden. With five entries, indices 2, 3
				// and 4 fill the first, second and third rows.
				if(!Util.isEmpty(epiBean.getHistoryPrice())) {
					if(epiBean.getHistoryPrice().size() == 0) {
						firstPriceLayout.setVisibility(View.GONE);
						secondPriceLayout.setVisibility(View.GONE);
						thirdPriceLayout.setVisibility(View.GONE);
						
					} else if(epiBean.getHistoryPrice().size() == 1) {
						firstPriceLayout.setVisibility(View.GONE);
						secondPriceLayout.setVisibility(View.GONE);
						thirdPriceLayout.setVisibility(View.VISIBLE);
						thirdPricePriceTv.setText(epiBean.getHistoryPrice().get(0).getPrice());
						thirdPriceTimeTv.setText(epiBean.getHistoryPrice().get(0).getCreateTime());
						
					} else if(epiBean.getHistoryPrice().size() == 2) {
						firstPriceLayout.setVisibility(View.VISIBLE);
						secondPriceLayout.setVisibility(View.GONE);
						thirdPriceLayout.setVisibility(View.VISIBLE);
						thirdPricePriceTv.setText(epiBean.getHistoryPrice().get(1).getPrice());
						thirdPriceTimeTv.setText(epiBean.getHistoryPrice().get(1).getCreateTime());
						firstPricePriceTv.setText(epiBean.getHistoryPrice().get(0).getPrice());
						firstPriceTimeTv.setText(epiBean.getHistoryPrice().get(0).getCreateTime());
						
					} else if(epiBean.getHistoryPrice().size() >= 3) {
						firstPriceLayout.setVisibility(View.VISIBLE);
						secondPriceLayout.setVisibility(View.VISIBLE);
						thirdPriceLayout.setVisibility(View.VISIBLE);
						thirdPricePriceTv.setText(epiBean.getHistoryPrice().get(epiBean.getHistoryPrice().size()-1).getPrice());
						thirdPriceTimeTv.setText(epiBean.getHistoryPrice().get(epiBean.getHistoryPrice().size()-1).getCreateTime());
						secondPricePriceTv.setText(epiBean.getHistoryPrice().get(epiBean.getHistoryPrice().size()-2).getPrice());
						secondPriceTimeTv.setText(epiBean.getHistoryPrice().get(epiBean.getHistoryPrice().size()-2).getCreateTime());
						firstPricePriceTv.setText(epiBean.getHistoryPrice().get(epiBean.getHistoryPrice().size()-3).getPrice());
						firstPriceTimeTv.setText(epiBean.getHistoryPrice().get(epiBean.getHistoryPrice().size()-3).getCreateTime());
					}
				} else {
					firstPriceLayout.setVisibility(View.GONE);
					secondPriceLayout.setVisibility(View.GONE);
					thirdPriceLayout.setVisibility(View.GONE);
				}
				
				if(!Util.isEmpty(epiBean.getGoodsInfo().getGoods())) {
					//要动态添加的浮层
					int maxTextLen = 0;
					for(TypeBean tBean : epiBean.getGoodsInfo().getGoods()) {
						// Assumes every label is non-null, because length() is called on each one.
						if(tBean.getLabel().length() > maxTextLen) {//找出数据中最长的文字长度
							maxTextLen = tBean.getLabel().length();
						}
					}
					for(TypeBean tBean : epiBean.getGoodsInfo().getGoods()) {
						// Each row is inflated without a parent, then added below with full width,
						// wrap-content height and a 14dp top margin.
						View editReleaseItemView = LayoutInflater.from(this).inflate(R.layout.edit_release_item, null);
						JustifyTextView jTv = (JustifyTextView) editReleaseItemView.findViewById(R.id.edit_release_item_leftTv);
						TextView valueTv = (TextView) editReleaseItemView.findViewById(R.id.edit_release_item_rightTv);
						jTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
						LinearLayout.LayoutParams jLp = (LinearLayout.LayoutParams) jTv.getLayoutParams();
						jLp.width = (maxTextLen) * CommonUtils.sp2px(this, 13);
						
						jTv.setLayoutParams(jLp);
						jTv.setText(tBean.getLabel());
						valueTv.setText(tBean.getValue());
						
						LinearLayout.LayoutParams itemViewLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
						itemViewLp.topMargin = CommonUtils.dp2px(this, 14);
						
						propertyLayout.addView(editReleaseItemView, itemViewLp);
					}
				}
				
				if(!Util.isEmpty(epiBean.getGoodsInfo().getAttrs())) {
					//要动态添加的浮层
					int i = 0;
					for(TypeBean tBean : epiBean.getGoodsInfo().getAttrs()) {
						TextView somebodySayTv = new TextView(this);
						LinearLayout.LayoutParams sayLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,  LinearLayout.LayoutParams.WRAP_CONTENT);
						sayLp.leftMargin = CommonUtils.dp2px(this, 15);
						sayLp.rightMargin = CommonUtils.dp2px(this, 15);
						if(i==0){
							sayLp.topMargin = CommonUtils.dp2px(this, 25);
						}else{
							sayLp.topMargin = CommonUtils.dp2px(this, 20);
						}
						
						somebodySayTv.setLayoutParams(sayLp);
						somebodySayTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
						somebodySayTv.setTextColor(Color.parseColor("#666666"));
						
						// Only the label span is black; the appended value keeps the view's
						// #666666 colour.
						SpannableStringBuilder sallerBuilder = new SpannableStringBuilder(tBean.getLabel());
						ForegroundColorSpan sallerSpan = new ForegroundColorSpan(Color.parseColor("#000000"));
						sallerBuilder.setSpan(sallerSpan, 0, tBean.getLabel().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						somebodySayTv.setText(sallerBuilder);
						somebodySayTv.append(tBean.getValue());
						
						scrollLinearLayout.addView(somebodySayTv);
						i++;
					}
				}
				
			} else {
				netErrLayout.setVisibility(View.VISIBLE);
				netErrTv.setVisibility(View.VISIBLE);
				netErrLayout.setOnClickListener(this);
				
				SToast.showToast(errorMsg, this);
			}
			
			// The FLAG_GET branch clears the shared state here, and the end of the method clears
			// it again for every flag.
			success = false;
			errorMsg = null;
			
			break;
		case FLAG_COMMIT:
			if(success) {
				SToast.showToast("价格修改成功", this);
				
				/**
				 * 用于区别修改过后的数据哪个潘结束
				 */
				Intent intent = new Intent();
				// The price is returned exactly as typed, not reformatted.
				intent.putExtra("price", priceEditEt.getText().toString());
				intent.putExtra("position", position);
				setResult(RESULT_OK, intent);
				finish();
				
			} else {
				SToast.showToast(errorMsg, this);
			}
			break;
		}
		
		success = false;
		errorMsg = null;
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View view, int position,
			long id) {
		Intent intent = new Intent(this, ScanPicAct.class);
		// The cast holds because imgList is always created as an ArrayList; it is null if no
		// gallery was loaded.
		intent.putStringArrayListExtra("KEY_IMGLIST", (ArrayList<String>) imgList);
		intent.putExtra("position", position);
		/** 标记是否为【编辑】界面*/
		intent.putExtra("isEdit", false);
		startActivity(intent);
		overridePendingTransition(R.anim.activity_start_int_anim, R.anim.activity_start_out_anim);
	}
	
	private void getLayoutWidHei() {
		ViewTreeObserver vto = goodsDetailTitleTv.getViewTreeObserver();
		vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

			@Override
			public boolean onPreDraw() {
				// Returning true on every pass lets drawing go on; the flag alone keeps the setup
				// from repeating.
				if (!hasFatherMeasured) {
					hasFatherMeasured = true;
					fatherWidth = goodsDetailTitleTv.getMeasuredWidth();
					// subWidth is two 10dp outer paddings plus three 5dp gaps. At 3px per dp with
					// fatherWidth 1080: subWidth = 60 + 45 = 105, and ivWidth = (1080 − 105) / 3 =
					// 325 by integer division.
					subWidth = CommonUtils.dp2px(EditReleaseAct.this, 10) * 2;
					subWidth += CommonUtils.dp2px(EditReleaseAct.this, 5) * 3;
					if (hasFatherMeasured) {
						int ivWidth = (fatherWidth - subWidth) / 3;

						// The computed cell width is saved to preferences as well as passed to the
						// adapter.
						PreferenceUtils.setIvWidth(EditReleaseAct.this, ivWidth);

						// imgList may still be null here if the load response has not arrived yet.
						picAdapter = new EditReleasePicAdapter(imgList, ivWidth);
						picGv.setAdapter(picAdapter);
					}
				}
				return true;
			}
		});
	}
	@Override
	protected void onResume() {
		super.onResume();
		// The MobclickAgent onResume and onPause calls are paired around the visible period for
		// session analytics.
		MobclickAgent.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	/**
	 * Computes price × rate / 100 and drops the fractional part with ROUND_DOWN, then formats the
	 * result with Util.subZeroAndDot. Example: price "199" and rate "15" give 29.85, which becomes
	 * 29. Non-numeric input throws NumberFormatException to the caller.
	 */
	private String caculatorBenefitPrice(String salePrice, String scale) throws NumberFormatException {
		double mScale = Double.valueOf(scale);
		double sourcePrice = Double.valueOf(salePrice);
		double benefit = sourcePrice * mScale / 100;
		BigDecimal bigDecimal = new BigDecimal(benefit);
		double roundedBenefit = bigDecimal.setScale(0, BigDecimal.ROUND_DOWN).doubleValue();//舍去小数部分
		return Util.subZeroAndDot(roundedBenefit);
	}
	
}
