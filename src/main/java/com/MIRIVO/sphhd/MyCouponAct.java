/*
 * Shows the user's coupons in one of two modes, picked by the "from" intent extra. With 0 it lists
 * the user's own coupons and lets them exchange a typed code for a new one. With 1 it lists the
 * coupons usable for given goods and a price, and returns the tapped one to the caller. Each
 * request goes through one NetControllerV171: onNetResult parses the answer into shared fields,
 * and onNetComplete reads them to update the list, the error panel or a toast.
 */
package com.MIRIVO.sphhd;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.MIRIVO.sphhd.adapter.MyCouponListViewAdapter;
import com.MIRIVO.sphhd.bean.BaseParamBean;
import com.MIRIVO.sphhd.bean.QuanBean;
import com.MIRIVO.sphhd.listener.OnNetResultListenerV170;
import com.MIRIVO.sphhd.net.GuestUtil;
import com.MIRIVO.sphhd.net.NetControllerV171;
import com.MIRIVO.sphhd.reporterror.ExitAppUtils;
import com.MIRIVO.sphhd.util.SToast;
import com.MIRIVO.sphhd.util.Util;
import com.MIRIVO.sphhd.util.ViewUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的优惠券
 */
public class MyCouponAct extends BaseTouchBackActivity implements View.OnClickListener, AdapterView.OnItemClickListener, OnNetResultListenerV170 {
	private ListView listView;
	/**
	 * Backing list handed to the adapter; loaded coupons reach the screen through adapter.refresh,
	 * and nothing in this class adds to the list directly.
	 */
	private List<QuanBean.BonusBean> list = new ArrayList<QuanBean.BonusBean>();
	private MyCouponListViewAdapter adapter;
	private ImageButton backBtn,rightBtn;
	private TextView title;
	private Button ExchangeBtn;
	/**
	 * Request flags passed to requestNet and handed back to both callbacks, so they can tell a
	 * coupon list load (QUAN_FLAG) from a code exchange (EX_FLAG).
	 */
	private static final int QUAN_FLAG = 291, EX_FLAG = 292;
	private Intent intent ;
	/**
	 * bean, errMsg and isSucc carry one answer from onNetResult to onNetComplete; bean is only set
	 * on success and keeps its old value otherwise, which is why onNetComplete also checks isSucc.
	 */
	private QuanBean bean ;
	private String errMsg ;
	private boolean isSucc ;
	private NetControllerV171 mNetController;
	//填写优惠券页面
	private EditText numberE;
	private LinearLayout editLayout ;
	private RelativeLayout errLayout ;
	/**
	 * from is 0 for the user's own coupons and 1 for picking a coupon for an order; any other
	 * value leaves the title unset and loads nothing.
	 */
	private int from ;
	private String couponCode,goodsIds,goodsPrice;
	/**
	 * Result code set on a picked coupon in place of RESULT_OK, so callers must match on 3.
	 */
	public static final int COUPON_FLAG = 3 ;
	private ImageView errImg ;
	private TextView errText ;
	
	@Override
	protected void setContentView() {
		setContentView(R.layout.my_coupon);
		ExitAppUtils.getInstance().addActivity(this);
		// A history record is uploaded only when Util.isNeedUpHistory accepts the advert id and
		// module type extras.
		if(Util.isNeedUpHistory(getIntent().getStringExtra("key_advertID"), getIntent().getStringExtra("key_modularType"))){
			GuestUtil.getInstance().uploadHistory(getIntent().getStringExtra("key_modularType"),
					"1", getIntent().getStringExtra("key_advertID"), null);
		}
		// Every request in this class goes through this one controller, created only if none
		// exists yet.
		if (mNetController == null) {
			mNetController = new NetControllerV171();
		}
	}

	@Override
	protected void findView() {
		listView = (ListView)findViewById(R.id.mycoupon_listView);
		ExchangeBtn = (Button)findViewById(R.id.my_coupon_exchange);
		numberE = (EditText)findViewById(R.id.my_coupon_quannumberE);
		backBtn = (ImageButton)findViewById(R.id.top_bar_backBtn);
		rightBtn = (ImageButton)findViewById(R.id.top_bar_rightBtn);
		title   = (TextView) findViewById(R.id.top_bar_titleTv);
		editLayout = (LinearLayout)findViewById(R.id.my_coupon_editLayout);
		errImg  = (ImageView)findViewById(R.id.net_err_imageView);
		errText = (TextView)findViewById(R.id.net_err_textview) ;
		errLayout = (RelativeLayout)findViewById(R.id.net_err);
		
	}

	@Override
	protected void init() {
		backBtn.setOnClickListener(this);
		rightBtn.setVisibility(View.INVISIBLE);
		
		listView.setOnItemClickListener(this);
		ExchangeBtn.setOnClickListener(this);
		
		adapter = new MyCouponListViewAdapter(MyCouponAct.this, list);
		listView.setAdapter(adapter);
		
		intent = getIntent();
		// A missing "from" extra defaults to 0, the own-coupons mode; a couponCode extra, if
		// given, prefills the exchange field.
		from = intent.getIntExtra("from", 0);
		couponCode = intent.getStringExtra("couponCode");
		if(from == 0){
			title.setText("我的优惠券");
			editLayout.setVisibility(View.VISIBLE);
			if(couponCode != null){
				numberE.setText(couponCode);
			}
			getData();
		}else if(1 == from){
			// In picking mode the goods ids and order total are kept in fields, since
			// getData(String) and the retry handler send them again.
			goodsIds = intent.getStringExtra("goods_id");
			goodsPrice = intent.getStringExtra("goods_price");
			editLayout.setVisibility(View.GONE);
			title.setText("选择优惠券");
			getData(goodsIds);
		}
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		ExitAppUtils.getInstance().delActivity(this);
		if (null != mNetController) {
			mNetController.cancelTask();
		}
	}

	/**
	 * Loads the coupons valid for an order: goodsIds and the goodsPrice field are sent as goodsId
	 * and ordertotalFee, with keys and values paired by position. Unlike getData(), it leaves the
	 * list visible while loading.
	 */
	private void getData(String goodsIds){
		ViewUtils.showLoadingDialog(this, false) ;
		String[] paramV = null ;
		paramV = mNetController.getStrArr("goodsId","ordertotalFee");
		String[] valueV = mNetController.getStrArr(goodsIds,goodsPrice) ;
		mNetController.requestNet(true, "userBonus/getBonusByOrder", paramV, valueV,
					MyCouponAct.this, false, false, QUAN_FLAG,null);
	}
	
	/**
	 * Hides the list and shows the error panel with its image and text hidden, leaving a blank
	 * area until onNetComplete shows either the list or a message.
	 */
	private void getData(){
		ViewUtils.showLoadingDialog(this, false) ;
		listView.setVisibility(View.GONE);
		errLayout.setVisibility(View.VISIBLE);
		errImg.setVisibility(View.GONE);
		errText.setVisibility(View.GONE);
		mNetController.requestNet(true, "userBonus/getUserBonus", null, null, this, false, false, QUAN_FLAG, null);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.my_coupon_exchange:
			// The code is trimmed before the empty check and sent trimmed, so a code made only of
			// spaces gets the fill-in prompt instead.
			if(!Util.isEmpty(numberE.getText().toString().trim())){
				MobclickAgent.onEvent(this, "my_coupon_exchange");
				ExchangeProductQuan(numberE.getText().toString().trim());
			}else{
				SToast.showToast("请填写兑换码", this);
			}
			break;
		case R.id.top_bar_backBtn:
			back();
			break;
		default:
			break;
		}
	}

	/**
	 * Sends the typed code with fixed channelType and platformType values under EX_FLAG; a success
	 * reloads the list in onNetComplete.
	 */
	private void ExchangeProductQuan(String bonusCode){
		ViewUtils.showLoadingDialog(this, true) ;
		String[] keys = mNetController.getStrArr("bonusCode","channelType","platformType");
		String[] values = mNetController.getStrArr(bonusCode,"兑换","2");
		mNetController.requestNet(true, "userBonus/receiveBonusByBonusCode", keys, values, this, false, false, EX_FLAG, null);
	}

	@Override
	public void onLoadCache(Object obj) {

	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Taps only act in picking mode: the coupon's id, money and name go back as extras, and
		// the screen closes with its exit animation.
		if(1 == from){
			Intent intent = new Intent() ;
			intent.putExtra("quan_number", adapter.getItem(position).getBonusId());
			intent.putExtra("quan_money", adapter.getItem(position).getBonusMoney());
			intent.putExtra("quan_desc", adapter.getItem(position).getBonusName());
			setResult(COUPON_FLAG, intent);
			finish() ;
			overridePendingTransition(R.anim.activity_exit_in_anim, R.anim.activity_exit_out_anim);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces what getIntent returns for later reads; from, couponCode and the goods extras
		// already read in init keep their old values.
		setIntent(intent);
		
	}

	@Override
	public void onNetResult(BaseParamBean baseBean, int flag) {
		switch (flag) {
		case QUAN_FLAG:
			// A code of 0 means success and only then is the data parsed into bean; otherwise the
			// server message is kept for display.
			if (baseBean.getCode() == 0) {
				bean = NetControllerV171
						.parseJsonToObj(baseBean.getData(), QuanBean.class);
				isSucc = true ;
			} else {
				isSucc = false ;
				errMsg = baseBean.getMsg() ;
			}
			break;
			
		case EX_FLAG:
			if(baseBean.getCode() == 0){
				isSucc = true ;
			}else{
				isSucc = false ;
				errMsg = baseBean.getMsg() ;
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onNetComplete(boolean isNeedSaveCache, int flag) {
		ViewUtils.dismissLoadingDialog(this) ;
		// isSucc and errMsg are shared by both request flags: this answer's are taken and the
		// fields cleared first, since the reload below answers on its own thread.
		boolean isSucc = this.isSucc ;
		String errMsg = this.errMsg ;
		this.isSucc = false ;
		this.errMsg = null ;
		switch (flag) {
		case QUAN_FLAG:
			// A failed load, or a success whose data parsed to null, falls to the error branch
			// below.
			if(isSucc && null != bean){
				adapter.refresh(bean.getResult());
				listView.setVisibility(View.VISIBLE);
				errLayout.setVisibility(View.GONE);
				// An empty result still refreshes the adapter, then swaps the list for the
				// no-coupons message.
				if(bean.getResult().size() == 0){
					//没有优惠券时显示
					listView.setVisibility(View.GONE);
					errLayout.setVisibility(View.VISIBLE);
					errImg.setVisibility(View.VISIBLE);
					errText.setVisibility(View.VISIBLE);
					errImg.setImageResource(R.drawable.siaieless2);
					errText.setText("暂时没有优惠券");
				}
			}else{
				listView.setVisibility(View.GONE);
				errLayout.setVisibility(View.VISIBLE);
				errImg.setVisibility(View.VISIBLE);
				errText.setVisibility(View.VISIBLE);
				errImg.setImageResource(R.drawable.icon_no_wlan);
				// Without a server message a default network text is shown, and the panel becomes
				// a retry button that reloads in the current mode.
				errText.setText(errMsg == null ? "网络不好再刷新试试看啦" : errMsg);
				errLayout.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if(from == 0){
							title.setText("我的优惠券");
							getData();
						}else if(1 == from){
							getData(goodsIds);
						}
					}
				});
				if(null != errMsg){
					errText.setText(errMsg);
				}
			}
			break;

		case EX_FLAG:
			if(isSucc){
				SToast.showToast("优惠码兑换成功", this);
				numberE.setText("");
				// After a successful exchange the list is reloaded so the new coupon appears.
				if(from == 0){
					getData();
				}else if(1 == from){
					getData(goodsIds);
				}
			}else{
				// A failed exchange only shows the server message; the list and the typed code are
				// left as they are.
				if(!isSucc){
					SToast.showToast(errMsg, this);
				}
			}
			break;
		default:
			break;
		}
	}
}
