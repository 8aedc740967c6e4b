/*
 * Receives WeChat pay results and turns them into a PayresultActivity launch. onCreate and
 * onNewIntent pass each intent to the WeChat api, which calls back onResp; onReq ignores requests.
 * A result is forwarded only while OrderPayAct.INSTANCE or RePayAct.INSTANCE is set, and the
 * originating pay screen is finished after the result screen starts. Success carries the order id
 * and payment bean; failure and cancel carry the order id and price.
 */
package com.MIRIVO.sphhd.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.MIRIVO.sphhd.OrderPayAct;
import com.MIRIVO.sphhd.PayresultActivity;
import com.MIRIVO.sphhd.R;
import com.MIRIVO.sphhd.RePayAct;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
	
	private IWXAPI api;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The api object must exist before handleIntent, and onNewIntent reuses it for later
        // intents.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        api.handleIntent(getIntent(), this);
    }

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent keeps getIntent() in step with the newest callback intent.
		setIntent(intent);
        api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		// 5: response to a WeChat pay request
		if(resp.getType() == 5){
			// With neither pay screen alive there is nothing to report back to, so the result is
			// dropped.
			if(RePayAct.INSTANCE==null&&OrderPayAct.INSTANCE==null){
				finish();
				return;
			}
			Intent intent = new Intent(WXPayEntryActivity.this,PayresultActivity.class);
			switch (resp.errCode) {
			case BaseResp.ErrCode.ERR_OK:
				MobclickAgent.onEvent(this, "upload_order_succ");
				intent.putExtra("result",true);
				// OrderPayAct takes precedence when both instances are set; the same rule picks
				// the bean and the screen to finish below.
				intent.putExtra("orderId", null==OrderPayAct.INSTANCE?RePayAct.INSTANCE.orderId:OrderPayAct.INSTANCE.orderId);
				Bundle bundle = new Bundle();
				if(null==OrderPayAct.INSTANCE){
					bundle.putSerializable("bean", RePayAct.INSTANCE.bean);
				}else{
					bundle.putSerializable("bean", OrderPayAct.INSTANCE.payInfoBean);
				}
				intent.putExtra("bean", bundle);
				startActivity(intent);
				if(null==OrderPayAct.INSTANCE){
					RePayAct.INSTANCE.finish();
				}else{
					OrderPayAct.INSTANCE.finish();;
				}
				overridePendingTransition(R.anim.activity_start_int_anim,
						R.anim.activity_start_out_anim);
				break;
			// Failure and cancel are handled the same way and only for OrderPayAct; a RePayAct
			// payment that fails or is cancelled starts no result screen.
			case BaseResp.ErrCode.ERR_COMM:
				MobclickAgent.onEvent(this, "upload_order_err");
				intent.putExtra("result",false);
				if(null!=OrderPayAct.INSTANCE){
					intent.putExtra("orderId", OrderPayAct.INSTANCE.orderId);
					intent.putExtra("payPrice", OrderPayAct.INSTANCE.price);
					startActivity(intent);
					OrderPayAct.INSTANCE.finish();;
					overridePendingTransition(R.anim.activity_start_int_anim,
							R.anim.activity_start_out_anim);
				}
				break;
			case BaseResp.ErrCode.ERR_USER_CANCEL:
				MobclickAgent.onEvent(this, "upload_order_err");
				intent.putExtra("result",false);
				if(null!=OrderPayAct.INSTANCE){
					intent.putExtra("orderId", OrderPayAct.INSTANCE.orderId);
					intent.putExtra("payPrice", OrderPayAct.INSTANCE.price);
					startActivity(intent);
					OrderPayAct.INSTANCE.finish();;
					overridePendingTransition(R.anim.activity_start_int_anim,
							R.anim.activity_start_out_anim);
				}
				break;
			}
		}
		// Runs for every response type and for error codes the switch does not list, so each
		// response closes this screen.
		finish();
	}
}
