/*
 * Books a white-glove service: the user picks a delivery address, ticks agreement to the service
 * fee, then submits. Submitting sends the selected address id to "gloves/booking/apply" through
 * NetControllerV171. On success the screen opens GlovesSuccAct with the returned booking number
 * and finishes; otherwise it shows the server message. The selected address and the fee agreement
 * live in one GlovesBean. That bean is filled from saved preferences at start, from the
 * ChooseAddressAct result, and from edit-address broadcasts. The broadcast receiver is registered
 * during setContentView, and onDestroy unregisters it and cancels any pending network task.
 */
package com.MIRIVO.sphhd;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.MIRIVO.sphhd.bean.BaseParamBean;
import com.MIRIVO.sphhd.bean.ChooseAddressBean;
import com.MIRIVO.sphhd.bean.GlovesBean;
import com.MIRIVO.sphhd.listener.OnNetResultListenerV170;
import com.MIRIVO.sphhd.net.GuestUtil;
import com.MIRIVO.sphhd.net.NetControllerV171;
import com.MIRIVO.sphhd.reporterror.ExitAppUtils;
import com.MIRIVO.sphhd.util.PreferenceUtils;
import com.MIRIVO.sphhd.util.SToast;
import com.MIRIVO.sphhd.util.Util;
import com.MIRIVO.sphhd.util.ViewUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import org.json.JSONException;

/**
 * 添加白手套服务
 * 
 */
@SuppressLint("NewApi")
public class AddGlovesAct extends BaseTouchBackActivity implements View.OnClickListener, OnNetResultListenerV170{
	private ImageButton backBtn;
	private TextView titleT;
	private Button rightTextB;
	private ImageButton rightBtn;
	private TextView addNewAddressT,addNameT,addPhoneT,addAddressT;
	private RelativeLayout addLayout,descLayout;
	private GlovesBean bean;
	private TextView hintText;
	private LinearLayout chargeHint;
	private ImageView chargeImg;
	private Button commitBtn;
	private boolean isSucc;
	private String bookingNo,errMsg;
	private NetControllerV171 mNetController;
	
	@Override
	protected void setContentView() {
		setContentView(R.layout.activity_white_release);
		// A history entry is uploaded only when Util.isNeedUpHistory accepts the advert id and
		// module type passed in the intent.
		if(Util.isNeedUpHistory(getIntent().getStringExtra("key_advertID"), getIntent().getStringExtra("key_modularType")))		GuestUtil.getInstance().uploadHistory(getIntent().getStringExtra("key_modularType"), "1", getIntent().getStringExtra("key_advertID"), null);
		ExitAppUtils.getInstance().addActivity(this);
		registEaReceiver();
		// The controller is created here, before init runs, so commit and onDestroy can both rely
		// on it.
		if(mNetController == null)mNetController = new NetControllerV171();
	}

	@Override
	protected void findView() {
		backBtn = (ImageButton)findViewById(R.id.top_bar_backBtn);
		titleT = (TextView)findViewById(R.id.top_bar_titleTv);
		rightTextB = (Button)findViewById(R.id.top_bar_rightTextBtn);
		rightBtn = (ImageButton)findViewById(R.id.top_bar_rightBtn);
		addNewAddressT = (TextView)findViewById(R.id.layout_addr_addT);
		addNameT = (TextView)findViewById(R.id.layout_addr_name);
		addPhoneT = (TextView)findViewById(R.id.layout_addr_phone);
		addAddressT = (TextView)findViewById(R.id.layout_addr_address);
		addLayout = (RelativeLayout)findViewById(R.id.layout_addr_layout);
		descLayout = (RelativeLayout)findViewById(R.id.layout_addr_descLayout);
		hintText = (TextView)findViewById(R.id.activity_white_release_2h5_hint);
		chargeHint = (LinearLayout)findViewById(R.id.white_release_commit_linear);
		chargeImg = (ImageView)findViewById(R.id.white_release_commit_img);
		commitBtn = (Button)findViewById(R.id.white_release_commit_commitbtn);
	}

	@Override
	protected void init() {
		rightBtn.setVisibility(View.INVISIBLE);
		rightTextB.setVisibility(View.VISIBLE);
		titleT.setText("预约白手套服务");
		rightTextB.setText("服务流程");
		rightTextB.setBackground(null);
		rightTextB.setOnClickListener(this);
		backBtn.setOnClickListener(this);
		addLayout.setOnClickListener(this);
		chargeHint.setOnClickListener(this);
		commitBtn.setOnClickListener(this);
		bean = new GlovesBean();
		hintText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
		hintText.getPaint().setAntiAlias(true);//抗锯齿
		hintText.setOnClickListener(this);
		
		String[] addr = PreferenceUtils.getGloveAddr(this);
		// The saved address array is read as [id, name, phone, address]; it only counts as present
		// when it has at least four entries and the address entry is non-null.
		if(addr != null && addr.length > 3 && addr[3]!=null){
			bean.setAddressId(addr[0]);
			addNameT.setText(addr[1]);
			addPhoneT.setText(addr[2]);
			addAddressT.setText(addr[3]);
			addNewAddressT.setVisibility(View.INVISIBLE);
			descLayout.setVisibility(View.VISIBLE);
		}else{
			addNewAddressT.setVisibility(View.VISIBLE);
			descLayout.setVisibility(View.INVISIBLE);
		}
		String[] gloveAddr = PreferenceUtils.getGloveAddr(this);
		addNameT.setText(gloveAddr[1]);
		addPhoneT.setText(gloveAddr[2]);
		addAddressT.setText(gloveAddr[3]);
		bean.setAddressId(gloveAddr[0]);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregistEaReceiver();
		ExitAppUtils.getInstance().delActivity(this);
		if(mNetController!=null)mNetController.cancelTask();
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.top_bar_backBtn:
				back();
				break;
			case R.id.top_bar_rightTextBtn:
				MobclickAgent.onEvent(this, "WhiteGlovesRelease_ServiceProcess");
				Intent toh5Intent = new Intent(this, WebViewClientAct.class);
				toh5Intent.putExtra("key_url", "http://app.example/YHPage/ServiceFlow.html");
				toh5Intent.putExtra("key_title", "白手套服务流程");
				startActivity(toh5Intent);
				break;
			case R.id.layout_addr_layout:
				Intent intent = new Intent();
				intent.setClass(this, ChooseAddressAct.class);
				startActivityForResult(intent, 291);
				break;
			case R.id.activity_white_release_2h5_hint:
				Intent t2h5Intent = new Intent(this, WebViewClientAct.class);
				t2h5Intent.putExtra("key_url", "http://app.example/YHPage/standard.html");
				t2h5Intent.putExtra("key_title", "白手套寄卖标准");
				startActivity(t2h5Intent);
				break;
			case R.id.white_release_commit_linear:
				// Tapping the fee row flips the agreement flag and swaps the tick icon to match;
				// submitting requires the flag to be true.
				if(!bean.isAgreecharge()){
					chargeImg.setImageResource(R.drawable.icon_highlight);
					bean.setAgreecharge(true);
				}else{
					chargeImg.setImageResource(R.drawable.gloves_icon_n);
					bean.setAgreecharge(false);
				}
				break;
			case R.id.white_release_commit_commitbtn:
				if(bean.isAgreecharge()){
					// Without a selected address id the request is not sent.
					if(Util.isEmpty(bean.getAddressId())){
						SToast.showToast("请选择收货地址", this);
						break;
					}else{
						MobclickAgent.onEvent(this, "WhiteGlovesRelease_Post");
						commit();
					}
				}else{
					SToast.showToast("该服务收取商品定价的5%作为服务费",this);
				}
				break;
		}
	}
	
	private void commit(){
		ViewUtils.showLoadingDialog(this, true);
		// Keys and values are parallel arrays built by getStrArr, here holding the single pair
		// addressId and the selected id.
		String[] keys = mNetController.getStrArr("addressId");
		String[] values = mNetController.getStrArr(bean.getAddressId());
		// Request flag 291 is handed back to onNetResult and onNetComplete; the loading dialog
		// shown above is dismissed in onNetComplete.
		mNetController.requestNet(true, "gloves/booking/apply", keys, values, this, false, false, 291, null);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// ChooseAddressAct replies with result code 1 and an "item_data" list ordered as name,
		// phone, address, id. Lists with fewer than four entries are ignored.
		if(requestCode == 291 && resultCode == 1 && data != null){
			List<String> addrInfoList = data.getStringArrayListExtra("item_data");
			if(addrInfoList != null && addrInfoList.size() >= 4){
				String name = addrInfoList.get(0);
				String tel=  addrInfoList.get(1);
				String addr = addrInfoList.get(2);
				String addrID = addrInfoList.get(3);
				// The choice is saved so that this screen shows the same address the next time it
				// opens.
				PreferenceUtils.setGlovesAddr(addr, name, tel, addrID, this);
				addNameT.setText(name);
				addPhoneT.setText(tel);
				addAddressT.setText(addr);
				bean.setAddressId(addrID);
				addNewAddressT.setVisibility(View.INVISIBLE);
				descLayout.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 * Kept in a field so onDestroy can unregister the same instance, and left null until
	 * registration.
	 */
	private EditAddrReceiver eaReceiver = null;
	private void registEaReceiver(){
		// The null check prevents registering a second receiver.
		if (eaReceiver == null) {
			eaReceiver = new EditAddrReceiver();
			IntentFilter filter = new IntentFilter("com.MIRIVO.sphhd.action_edit_addr");
			registerReceiver(eaReceiver, filter);
		}
	}

	private void unregistEaReceiver(){
		if (eaReceiver != null) 
			unregisterReceiver(eaReceiver);
	}
	
	/**
	 *接受编辑收货地址信息广播，当删除或者编辑当前收货地址时，同步更新本页面
	 *
	 */
	class EditAddrReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.MIRIVO.sphhd.action_edit_addr")) {
				// A missing type falls back to -1, which matches neither branch, so the broadcast
				// is ignored.
				int editType = intent.getIntExtra("key_editType", -1);
				if (editType == 1) {// 编辑
					ChooseAddressBean bean = (ChooseAddressBean) intent.getSerializableExtra("key_addr_bean");
					String curAddrId = AddGlovesAct.this.bean.getAddressId();
					// Only an edit to the address currently selected on this screen updates the
					// view; edits to other addresses are ignored.
					if (curAddrId != null && curAddrId.equals(bean.getAddressId())) {
						addNameT.setText(bean.getContactName());
						addPhoneT.setText(bean.getPhone());
						// The displayed address is the city joined directly to the street address,
						// with no separator.
						addAddressT.setText(bean.getCity()+bean.getAddress());
						AddGlovesAct.this.bean.setAddressId(bean.getAddressId());
						addNewAddressT.setVisibility(View.INVISIBLE);
						descLayout.setVisibility(View.VISIBLE);
					}
				} else if (editType == 2) {// 删除
					String delAddrId = intent.getStringExtra("key_addr_id");
					String curAddrId = AddGlovesAct.this.bean.getAddressId();
					if (curAddrId != null && curAddrId.equals(delAddrId)) {
						addNameT.setText("");
						addPhoneT.setText("");
						addAddressT.setText("");
						// Clearing the id to "" makes the submit check reject the booking until a
						// new address is chosen.
						AddGlovesAct.this.bean.setAddressId("");
						addNewAddressT.setVisibility(View.VISIBLE);
						descLayout.setVisibility(View.INVISIBLE);
					}
				}
			}
		}
		
	}
	
	@Override
	public void onLoadCache(Object obj) {
		
	}

	@Override
	public void onNetResult(BaseParamBean baseBean, int flag) {
		// Code 0 means success. bookingNo is set only when the data holds that key, so otherwise
		// it keeps its previous value, which starts as null.
		if(baseBean.getCode() == 0){
			isSucc = true;
			if(baseBean.getData().has("bookingNo"))
				try {
					bookingNo = baseBean.getData().getString("bookingNo");
				} catch (JSONException e) {
					e.printStackTrace();
				}
		}else{
			isSucc = false;
			errMsg = baseBean.getMsg();
		}
	}

	@Override
	public void onNetComplete(boolean isNeedSaveCache, int flag) {
		ViewUtils.dismissLoadingDialog(this);
		if(isSucc){
			MobclickAgent.onEvent(this, "WhiteGlovesRelease_Complete");
			Intent intent = new Intent(this, GlovesSuccAct.class);
			intent.putExtra("key_booknumber", bookingNo);
			startActivity(intent);
			finish();
		}else{
			SToast.showToast(errMsg, this);
		}
		// isSucc is reset after each completion so a later failed request cannot reuse an earlier
		// success.
		isSucc = false;
	}
}
