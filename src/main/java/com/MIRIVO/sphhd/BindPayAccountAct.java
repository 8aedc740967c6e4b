/*
 * Lets the user bind an Alipay account. The bind button checks that account and real name are
 * filled, getData sends both to the server, and onNetComplete shows either a success dialog or a
 * toast. Confirming the dialog saves the account in preferences, opens WithDrawActivity with the
 * canUseMoney value received at launch, and finishes this screen. Umeng analytics is told about
 * resume, pause and each successful bind.
 */
package com.MIRIVO.sphhd;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.MIRIVO.sphhd.bean.BaseParamBean;
import com.MIRIVO.sphhd.listener.OnNetResultListenerV170;
import com.MIRIVO.sphhd.net.NetControllerV171;
import com.MIRIVO.sphhd.reporterror.ExitAppUtils;
import com.MIRIVO.sphhd.util.PreferenceUtils;
import com.MIRIVO.sphhd.util.SToast;
import com.MIRIVO.sphhd.util.Util;
import com.MIRIVO.sphhd.util.ViewUtils;
import com.MIRIVO.sphhd.widget.SPHDialog;
import com.umeng.analytics.MobclickAgent;

public class BindPayAccountAct extends BaseTouchBackActivity implements View.OnClickListener,OnNetResultListenerV170{
	 private ImageButton back;
	 private ImageButton right;
	 private TextView title;
	 private EditText realNameE;
	 private EditText accountE;
	 private Button bindBtn;
	 /**
	  * Trimmed inputs from the last bind tap; payAccount is also the value the success dialog
	  * saves.
	  */
	 private String payAccount="";
	 private String payRealName="";
	 /**
	  * Request flag passed to requestNet; onNetResult and onNetComplete here do not branch on it.
	  */
	 private static final int BIND_FLAG = 0x123;
	 private NetControllerV171 mNetController;
	 private SPHDialog dialog;
	 /**
	  * Read from the launching intent and passed on unchanged to WithDrawActivity.
	  */
	 private String canUseMoney;
	 

	@Override
	protected void setContentView() {
		setContentView(R.layout.bind_payaccount);
		ExitAppUtils.getInstance().addActivity(this);
		if(mNetController==null){
			mNetController = new NetControllerV171();
		}
	}

	@Override
	protected void findView() {
		back = (ImageButton) findViewById(R.id.top_bar_backBtn);
		right = (ImageButton) findViewById(R.id.top_bar_rightBtn);
		title = (TextView)findViewById(R.id.top_bar_titleTv);
		bindBtn = (Button)findViewById(R.id.bind_payaccount_bindBtn);
		accountE  = (EditText)findViewById(R.id.bind_payaccount_payE);
		realNameE = (EditText)findViewById(R.id.bind_payaccount_nameE);
		
	}

	@Override
	protected void init() {
		canUseMoney = getIntent().getStringExtra("canUseMoney");
		right.setVisibility(View.INVISIBLE);
		back.setOnClickListener(this);
		title.setText("绑定支付宝账号");
		bindBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_bar_backBtn:
			back();
			break;
		case R.id.bind_payaccount_bindBtn:
			payAccount = accountE.getText().toString().trim();
			payRealName = realNameE.getText().toString().trim();
			// Both fields are trimmed first, so input of only spaces counts as empty and no
			// request is sent.
			if("".equals(payAccount) || "".equals(payRealName)){
				SToast.showToast("请填写完整", this);
			}else{
				getData();
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * 
	 * @Description: 上传支付宝账号及真实姓名到服务器
	 *
	 */
	private void getData() {
		// Exceptions while building or sending the request are only printed, not shown to the
		// user.
		try {
			ViewUtils.showLoadingDialog(this, false);
			String[] keys = mNetController.getStrArr("account","realName");
			String[] values = mNetController.getStrArr(payAccount, payRealName);
			
			mNetController.requestNet(true, "user/wallet/account/bind", keys, values, this, false, false, BIND_FLAG, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Pairs with MobclickAgent.onPause for Umeng session tracking.
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}	

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ExitAppUtils.getInstance().delActivity(this);
		if(mNetController != null)
			mNetController.cancelTask();
		// The success dialog may still be showing, so it is dismissed along with the activity.
		if(dialog!=null){
			dialog.dismiss();
		}
		
	}
	private boolean isSucc;
	private String errMsg;

	@Override
	public void onLoadCache(Object obj) {
		
	}

	@Override
	public void onNetResult(BaseParamBean baseBean, int flag) {
		// Any nonzero code is a failure and keeps the server message.
		if(baseBean.getCode() == 0) {
			isSucc = true;
		} else {
			isSucc = false;
			errMsg = baseBean.getMsg();
		}
	}

	@Override
	public void onNetComplete(boolean isNeedSaveCache, int flag) {
		ViewUtils.dismissLoadingDialog(this);
		if(isSucc){
			MobclickAgent.onEvent(this, "bind_alipay");
			dialog = new SPHDialog(this, new android.view.View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    // The account is saved only when the user confirms the dialog, not when the
                    // server reply arrives.
                    PreferenceUtils.setAipayaccount(BindPayAccountAct.this, payAccount);
                    dialog.hide();
                    startActivity(new Intent(BindPayAccountAct.this, WithDrawActivity.class)
                    .putExtra("canUseMoney", canUseMoney));
                    overridePendingTransition(R.anim.activity_start_int_anim,
                            R.anim.activity_start_out_anim);
                    finish();
                }
            }, null);
            dialog.setMessage("支付宝账号绑定成功");
            dialog.setBtnCount(1);
            dialog.setleftBtnText("知道了");
            dialog.show();
		} else {
			// An empty or missing server message falls back to a fixed network error text.
			SToast.showToast(Util.isEmpty(errMsg) ? "网络连接异常" : errMsg, this);
		}
		// Clearing the outcome makes the next bind attempt start from failure with no old message.
		isSucc = false;
		errMsg =null;
	}

}
