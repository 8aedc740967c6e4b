/*
 * Second step of publishing a second-hand item: it settles the receiving address, then submits
 * that address together with the data passed in by the previous screen through
 * ReleaseSecondThread. The address comes from the static ReleaseSecondHandAct.INSTANCE fields, or
 * failing that from the address saved in preferences. It can then be replaced by a pick from
 * ChooseAddressAct or changed by edit and delete broadcasts caught by EditAddrReceiver. The chosen
 * address id is kept in addrTv's tag, which both the submit check and the request read. The reply
 * arrives first in onNetResult, which records success and errorMsg, then in onNetComplete, which
 * shows the success dialog or a toast and resets that state.
 */
package com.MIRIVO.sphhd;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.MIRIVO.sphhd.bean.ChooseAddressBean;
import com.MIRIVO.sphhd.listener.OnNetResultListener;
import com.MIRIVO.sphhd.net.ReleaseSecondThread;
import com.MIRIVO.sphhd.reporterror.ExitAppUtils;
import com.MIRIVO.sphhd.util.CommonUtils;
import com.MIRIVO.sphhd.util.PreferenceUtils;
import com.MIRIVO.sphhd.util.SToast;
import com.MIRIVO.sphhd.util.ViewUtils;
import com.MIRIVO.sphhd.widget.SPHDialog;
import com.MIRIVO.sphhd.widget.dialog.ReleaseEgDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @Description 发布二手信息界面
 * @PackageName com.MIRIVO.sphhd
 */
public class ReleaseSecondHand2Act extends BaseTouchBackActivity implements View.OnClickListener,CompoundButton.OnCheckedChangeListener,OnNetResultListener {
	private ImageButton backBtn;// 返回按钮
	private Button sellerWarmBtn;// 卖家必读
	private Button releaseSkillBtn;// 发布技巧
	private TextView warmTitleTv;// 温馨提示标题
	private TextView warmContentTv;// 温馨提示内容
	private LinearLayout addAddrLayout;// 选择收货地址布局
	private TextView addNewAddrTv;// 添加收货地址
	private TextView nameTv;// 收货人姓名
	private TextView phoneTv;// 收货人号码
	private TextView addrTv;// 收货地址
	private CheckBox agreeCbox;// 同意协议
	private TextView agreeTv;// 用户协议文字
	private Button releaseBtn;// 立即发布
	private String toBuyerStr;// 给买家的留言
	private List<String> picPathes = null;// 图片地址List
	private String brandID = null;// 品牌id
	private String typeID = null;// 分类id
	private String qualityID = null;// 成色id
	private String salePrice = null;// 售价
	/**
	 * When false, the request sends an empty service title and the id "0" in place of
	 * selectServiceTitle and selectServiceID.
	 */
	private boolean isCheckService = false;// 是否选择服务
	private String chooseAccessories=null;//选择配件
	private String selectServiceTitle = null;// 选择服务title
	private String selectServiceID = null;// 选择服务id 
	/**
	 * Expected as "title|content"; for example "A|B" puts A in warmTitleTv and B in warmContentTv,
	 * while text without a '|' leaves both views as laid out.
	 */
	private String ReceivingPrompt=null;//收货底部提示文字
	private String PublishTitle=null;//发布底部提示文字
	/**
	 * Passed through unchanged as the last request parameter; it is separate from the address id
	 * held in addrTv's tag.
	 */
	private String addrId1 = null;// 收货地址id
	private ReleaseEgDialog egDialog;
	/**
	 * Given to the thread and matched in both callbacks, so results tagged with any other flag
	 * fall to the default branch.
	 */
	private final int NET_FLAG_RELEASE = 0x127;
	private SPHDialog dialog;// 成功提示弹窗
	/**
	 * Set by onNetResult and read, then reset to false, by onNetComplete, so each submission
	 * starts from false.
	 */
	private boolean success = false;
	/**
	 * Only set when the reply has Success false and carries an ErrorMessage; cleared once it has
	 * been shown.
	 */
	private String errorMsg = null;// 错误信息
	private EditAddrReceiver eaReceiver=null;
	@Override
	protected void setContentView() {
		// Adds this activity to ExitAppUtils' list; onDestroy removes it.
		ExitAppUtils.getInstance().addActivity(this);
		// Registered before the layout is set; the null check inside keeps a second call from
		// registering twice.
		registEaReceiver();
		setContentView(R.layout.activity_release_secondhand_2);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregistEaReceiver();
		// Dismissing here keeps a success dialog that is still showing from outliving this
		// activity's window.
		if (dialog!=null) {
			dialog.dismiss();
		}
		ExitAppUtils.getInstance().delActivity(this);
	}
	
	@Override
	protected void findView() {
		backBtn = (ImageButton) findViewById(R.id.top_bar2_backBtn);
		sellerWarmBtn = (Button) findViewById(R.id.top_bar2_rightBtn);
		releaseSkillBtn = (Button) findViewById(R.id.top_bar2_leftBtn);
		warmTitleTv = (TextView) findViewById(R.id.activity_release_secondhand2_warmTitleTv);
		warmContentTv = (TextView) findViewById(R.id.activity_release_secondhand2_warmContentTv);
		addAddrLayout = (LinearLayout) findViewById(R.id.activity_release_secondhand2_addrLayout);
		addNewAddrTv = (TextView) findViewById(R.id.activity_release_secondhand_2_addNewAddrTv);
		nameTv = (TextView) findViewById(R.id.activity_release_secondhand2_nameTv);
		phoneTv = (TextView) findViewById(R.id.activity_release_secondhand2_phoneNumTv);
		addrTv = (TextView) findViewById(R.id.activity_release_secondhand2_addrTv);
		agreeCbox = (CheckBox) findViewById(R.id.activity_release_secondhand2_agreeProtocolCbox);
		agreeTv = (TextView) findViewById(R.id.activity_release_secondhand2_agreeProtocolTv);
		releaseBtn = (Button) findViewById(R.id.activity_release_secondhand2_releaseBtn);
	}

	@Override
	protected void init() {
		// 加载地址
		loadAddr();
		// 监听
		backBtn.setOnClickListener(this);
		sellerWarmBtn.setOnClickListener(this);
		releaseSkillBtn.setOnClickListener(this);
		addAddrLayout.setOnClickListener(this);
		agreeCbox.setOnCheckedChangeListener(this);
		agreeTv.setOnClickListener(this);
		releaseBtn.setOnClickListener(this);
		// 获取之前页面数据
		Intent argIntent = getIntent();
		// These keys must match the extras put by the screen that starts this one; a missing extra
		// leaves the field null.
		toBuyerStr = argIntent.getStringExtra("to_buyer");
		picPathes = argIntent.getStringArrayListExtra("KEY_IMGLIST");
		brandID = argIntent.getStringExtra("brand");
		typeID = argIntent.getStringExtra("type");
		qualityID = argIntent.getStringExtra("selQuality");
		salePrice = argIntent.getStringExtra("price");
		ReceivingPrompt=argIntent.getStringExtra("key_ReceivingPrompt");
		selectServiceTitle = argIntent.getStringExtra("key_selectServiceTitle");
		selectServiceID = argIntent.getStringExtra("key_selectServiceID");
		PublishTitle=argIntent.getStringExtra("key_publishTitle");
		addrId1 = argIntent.getStringExtra("key_addrId_2");
		if (ReceivingPrompt!=null&&!ReceivingPrompt.equals("")) {
			String[] warmInfo=ReceivingPrompt.split("\\|");
			if (warmInfo!=null&&warmInfo.length>=2) {
				warmTitleTv.setText(warmInfo[0]);
				warmContentTv.setText(warmInfo[1]);
			}
		}
		isCheckService = argIntent.getBooleanExtra("check_service", false);
		chooseAccessories=argIntent.getStringExtra("choose_accessories");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_bar2_backBtn:
			back();
			break;
		case R.id.top_bar2_rightBtn:
			Intent webViewIntent=new Intent(this,WebViewClientAct.class);
			webViewIntent.putExtra("key_title", sellerWarmBtn.getText().toString());
			webViewIntent.putExtra("key_url", "http://shop.example/YHPage/SellerNotice.html");
			startActivity(webViewIntent);
			break;
		case R.id.top_bar2_leftBtn:
			MobclickAgent.onEvent(ReleaseSecondHand2Act.this, "release_secondhand2_img_eg");
			// Built lazily: the first tap creates the dialog and shows it with showDialog(-1),
			// later taps reuse it through show().
			if (egDialog == null) {
				egDialog = new ReleaseEgDialog(this,R.style.Theme_LoginWarmDialog);
				egDialog.showDialog(-1);
			}else{
				egDialog.show();
			}
			break;
		case R.id.activity_release_secondhand2_addrLayout:// 选择地址布局
			Intent addAddrIntent=new Intent(this,ChooseAddressAct.class);
			// Request code 0 pairs with the check in onActivityResult, which also expects result
			// code 1.
			startActivityForResult(addAddrIntent, 0);
			break;
		case R.id.activity_release_secondhand2_agreeProtocolTv:
			Intent psIntent=new Intent(this,WebViewAct.class);
			psIntent.putExtra("key_title", "注意事项");
			psIntent.putExtra("key_url", "http://shop.example/YHPage/Note.html");
			startActivity(psIntent);
			overridePendingTransition(R.anim.activity_start_int_anim, R.anim.activity_start_out_anim);
			break;
		case R.id.activity_release_secondhand2_releaseBtn:
			// Submits only when both the shown address text and the address id in addrTv's tag are
			// non-empty; otherwise a toast asks for an address.
			if (addrTv.getText().toString()!=null&&!addrTv.getText().toString().equals("")&&(String)addrTv.getTag()!=null&&!((String)addrTv.getTag()).equals("")) {
				ReleaseSecondThread sendThread=new ReleaseSecondThread(this, NET_FLAG_RELEASE);
				sendThread.setOnNetResultListener(this);
				// The address id comes from addrTv's tag; "2" and "" are fixed values, and the
				// service title and id are replaced by "" and "0" when no service was chosen.
				sendThread.setParam(picPathes, toBuyerStr, qualityID, salePrice, "2", "", isCheckService?selectServiceTitle:"", isCheckService?selectServiceID:"0", chooseAccessories, brandID, typeID, (String)addrTv.getTag(), PublishTitle, addrId1);
				sendThread.start();
				// The loading dialog stays up until onNetComplete dismisses it.
				ViewUtils.showLoadingDialog(this, false);
			}else{
				SToast.showToast("请填写收货地址",this);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// The agreement checkbox directly controls whether release can be tapped; the background
		// is swapped so the disabled state is visible.
		releaseBtn.setEnabled(isChecked);
		if (isChecked) {
			releaseBtn.setBackgroundResource(R.drawable.btn_login_selector);
		}else {
			releaseBtn.setBackgroundColor(getResources().getColor(R.color.black_gray));
		}
	}
	
 
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);//返回界面
		// Accepts only the picker's reply; the list must hold name, phone, address and id in that
		// order, and a list with fewer than four entries is ignored.
		if (requestCode==0&&resultCode==1&&data!=null) {
			List<String> addrInfoList=data.getStringArrayListExtra("item_data");
			if (addrInfoList!=null&&addrInfoList.size()>=4) {
				String name=addrInfoList.get(0);//联系人名称
				String tel=addrInfoList.get(1);//联系电话
				String addr=addrInfoList.get(2);//联系地址
				String addrID=addrInfoList.get(3);//联系地址id
				nameTv.setText(name);
				phoneTv.setText(tel);
				addrTv.setText(addr);
				// The tag is the address id used for submitting and for matching edit and delete
				// broadcasts.
				addrTv.setTag(addrID);
				addNewAddrTv.setVisibility(View.INVISIBLE);
				nameTv.setVisibility(View.VISIBLE);
				phoneTv.setVisibility(View.VISIBLE);
				addrTv.setVisibility(View.VISIBLE);
				
			}
		}
	}
	
	/**
	 * 加载地址
	 */
	private void loadAddr() {
		// Order of sources: the previous screen's INSTANCE fields when all four are non-empty,
		// otherwise the saved preference array, otherwise the add-address prompt.
		boolean isLoadCache=true;
		boolean isShowNewAddr=true;
		if (ReleaseSecondHandAct.INSTANCE!=null
			&&ReleaseSecondHandAct.INSTANCE.addr!=null
			&&!ReleaseSecondHandAct.INSTANCE.addr.equals("")
			&&ReleaseSecondHandAct.INSTANCE.tel!=null
			&&!ReleaseSecondHandAct.INSTANCE.tel.equals("")
			&&ReleaseSecondHandAct.INSTANCE.name!=null
			&&!ReleaseSecondHandAct.INSTANCE.name.equals("")
			&&ReleaseSecondHandAct.INSTANCE.addrID!=null
			&&!ReleaseSecondHandAct.INSTANCE.addrID.equals("")) {
				addNewAddrTv.setVisibility(View.INVISIBLE);
				nameTv.setVisibility(View.VISIBLE);
				phoneTv.setVisibility(View.VISIBLE);
				addrTv.setVisibility(View.VISIBLE);
				addrTv.setText(ReleaseSecondHandAct.INSTANCE.addr);
				phoneTv.setText(ReleaseSecondHandAct.INSTANCE.tel);
				nameTv.setText(ReleaseSecondHandAct.INSTANCE.name);
				addrTv.setTag(ReleaseSecondHandAct.INSTANCE.addrID);
				isLoadCache=false;
				isShowNewAddr=false;
			}
		if (isLoadCache==true) {
			// The saved array is read as id, name, phone, address; a null array or one with fewer
			// than four entries falls through to the prompt.
			String[] addrInfo=PreferenceUtils.getReleaseAddr(this);
			if(addrInfo!=null&&addrInfo.length>=4){
				addNewAddrTv.setVisibility(View.INVISIBLE);
				nameTv.setVisibility(View.VISIBLE);
				phoneTv.setVisibility(View.VISIBLE);
				addrTv.setVisibility(View.VISIBLE);
				addrTv.setTag(addrInfo[0]);
				nameTv.setText(addrInfo[1]);
				phoneTv.setText(addrInfo[2]);
				addrTv.setText(addrInfo[3]);
				isShowNewAddr=false;
			}
		}
		// Reached only when neither source supplied an address, so the fields are hidden and only
		// the add prompt shows.
		if (isShowNewAddr==true) {
			addNewAddrTv.setVisibility(View.VISIBLE);
			addrTv.setVisibility(View.INVISIBLE);
			addrTv.setVisibility(View.INVISIBLE);
			phoneTv.setVisibility(View.INVISIBLE);
			nameTv.setVisibility(View.INVISIBLE);
		}
	}
	
	@Override
	public void onNetResult(String jsonResult, int flag) {
		switch (flag) {
		case NET_FLAG_RELEASE:
			try {
				// If the reply has no Success key, or parsing throws, success stays false and
				// onNetComplete shows the generic failure toast.
				JSONObject releaseObj = new JSONObject(jsonResult);
			if (CommonUtils.checkKey(releaseObj, "Success")) {
				success = releaseObj.getBoolean("Success");
				if (!success&&CommonUtils.checkKey(releaseObj, "ErrorMessage")) {
					errorMsg = releaseObj.getString("ErrorMessage");
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Copies the current address back to the previous screen so loadAddr can restore it when
		// this screen is opened again; the tag is null if no address was ever set.
		if (ReleaseSecondHandAct.INSTANCE != null) {
			ReleaseSecondHandAct.INSTANCE.addr=addrTv.getText().toString();
			ReleaseSecondHandAct.INSTANCE.addrID=(String)addrTv.getTag();
			ReleaseSecondHandAct.INSTANCE.name=nameTv.getText().toString();
			ReleaseSecondHandAct.INSTANCE.tel=phoneTv.getText().toString();
		}
	}
	
	
	@Override
	public void onNetComplete(int flag) {
		switch (flag) {
		case NET_FLAG_RELEASE:
			ViewUtils.dismissLoadingDialog(this);
			if (success == true) {								
				//发布成功，保存联系人信息
				PreferenceUtils.setReleaseAddr(this,addrTv.getText().toString(),(String)addrTv.getTag(),nameTv.getText().toString(),phoneTv.getText().toString());
				MobclickAgent.onEvent(this, "commit_release_secondhand");
				if (isCheckService) {
					MobclickAgent.onEvent(this, "release_secondhand_service_total");
				}
				//弹出对话框
				dialog=new SPHDialog(this, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.hide();
						startActivity(new Intent(ReleaseSecondHand2Act.this, MyReleaseAct.class));
						overridePendingTransition(R.anim.activity_start_int_anim, R.anim.activity_start_out_anim);
						if (ReleaseSecondHandAct.INSTANCE != null) {
							ReleaseSecondHandAct.INSTANCE.finish();
						}
						finish();
					}
				}, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.hide();
						if (ReleaseSecondHandAct.INSTANCE != null) {
							ReleaseSecondHandAct.INSTANCE.finish();
						}
						finish();
						overridePendingTransition(R.anim.activity_exit_in_anim,R.anim.activity_exit_out_anim);
					}
				});
				dialog.setMessage("工作人员会尽快在后台审核并电话或短信通知您审核结果！");
				dialog.setBtnCount(3);
				dialog.setleftBtnText("查看发布");
				dialog.setrightBtnText("继续逛逛");
				dialog.show();
			} else if(errorMsg == null){
				
			SToast.showToast("提交失败，请稍后再试",this);
			}else {
			SToast.showToast(errorMsg,this);
			errorMsg = null;
			}
			// Reset whatever the outcome so the next submission is not treated as already
			// successful.
			success = false;
			break;
		default:
			break;
		}
	
	}
	
	/**
	 * 注册修改地址广播
	 */
	private void registEaReceiver(){
		if (eaReceiver ==null) {
			eaReceiver=new EditAddrReceiver();
			IntentFilter filter=new IntentFilter("com.MIRIVO.sphhd.action_edit_addr");
			registerReceiver(eaReceiver, filter);
		}
	}
	
	/**
	 * 卸载修改地址广播
	 */
	private void unregistEaReceiver(){
		if (eaReceiver != null) {
			unregisterReceiver(eaReceiver);
		}
	}
	
	class EditAddrReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			// Type 1 is an edit: the views change only when the edited id equals the current tag,
			// and the shown address is city and address joined with no separator.
			if (intent.getAction().equals("com.MIRIVO.sphhd.action_edit_addr")) {
				int editType=intent.getIntExtra("key_editType", -1);
				if (editType==1) {//修改
					ChooseAddressBean caBean=(ChooseAddressBean) intent.getSerializableExtra("key_addr_bean");
					String curAddrId=(String) addrTv.getTag();
					if (curAddrId!=null) {
						if (curAddrId.equals(caBean.getAddressId())) {
							addrTv.setTag(caBean.getAddressId());
							nameTv.setText(caBean.getContactName());
							phoneTv.setText(caBean.getPhone());
							addrTv.setText(caBean.getCity()+caBean.getAddress());
						}
					}
				}
				else if (editType==2) {//删除
					// Type 2 is a delete: if it removes the address on screen, the tag and fields
					// are emptied, so submitting is refused until a new address is picked.
					String delAddrId=intent.getStringExtra("key_addr_id");
					String curAddrId=(String) addrTv.getTag();
					if (curAddrId!=null) {
						if (curAddrId.equals(delAddrId)) {
							addrTv.setTag("");
							nameTv.setText("");
							phoneTv.setText("");
							addrTv.setText("");
							addNewAddrTv.setVisibility(View.VISIBLE);
							addrTv.setVisibility(View.INVISIBLE);
							addrTv.setVisibility(View.INVISIBLE);
							phoneTv.setVisibility(View.INVISIBLE);
							nameTv.setVisibility(View.INVISIBLE);
						}
					}
				}
			}
		}
	}
	
}
