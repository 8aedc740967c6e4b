/*
 * Shows a merchant's verification details from an AuthBean, then on the commit button loads three
 * images and submits everything to the server. readBitmapBySd starts three ImageLoader loads. Each
 * callback stores its bitmap and posts a numbered message to bitmapHandler, which calls commit
 * only after all three have reported. commit sends the bean fields and encoded images, and
 * onNetResult with onNetComplete then show the success panel, leave the screen, or show an error
 * toast. The activity is registered with ExitAppUtils while it is alive.
 */
package com.MIRIVO.sphhd;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.MIRIVO.sphhd.bean.AuthBean;
import com.MIRIVO.sphhd.bean.BaseParamBean;
import com.MIRIVO.sphhd.listener.OnNetResultListenerV170;
import com.MIRIVO.sphhd.net.NetControllerV171;
import com.MIRIVO.sphhd.reporterror.ExitAppUtils;
import com.MIRIVO.sphhd.util.CommonUtils;
import com.MIRIVO.sphhd.util.SToast;
import com.MIRIVO.sphhd.util.Util;
import com.MIRIVO.sphhd.util.ViewUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class AuthenticateInfoAct extends BaseTouchBackActivity implements
		View.OnClickListener,OnNetResultListenerV170{
	
	/**
	 * Result code set on every exit through back, whatever the submit outcome; the caller receives
	 * 585.
	 */
	public static final int COMMIT_SUCC = 585;
	
	private ImageButton backBtn;
	private TextView titleTv;
	
	/**
	 * The data being shown and submitted, read from the launching intent in init. init expects an
	 * AuthBean extra under "bean" and fails on a missing one at the first getRealName call.
	 */
	private AuthBean bean;
	
	private Button commitBtn;
	
	private LinearLayout rootLayout;
	private LinearLayout idLayout;
	private LinearLayout nameLayout;
	
	private TextView nameT;
	private TextView idT;
	
	private NetControllerV171 mNetController;
	
	private LayoutInflater inflater;
	
	/**
	 * Filled by the three ImageLoader callbacks and read by commit. A failed load leaves the field
	 * at its earlier value, which is null on the first attempt.
	 */
	private Bitmap faceBmp;
	private Bitmap backBmp;
	private Bitmap LisBmp;
	
	private LinearLayout succLayout;
	private Button succBtn;
	
	@Override
	protected void setContentView() {
		setContentView(R.layout.act_authenticate_info);
		// Registering here keeps this activity in the ExitAppUtils list, whose size the base class
		// back logic checks; onDestroy removes it.
		ExitAppUtils.getInstance().addActivity(this);
		if(mNetController == null)
			mNetController = new NetControllerV171();
	}

	@Override
	protected void findView() {
		backBtn = (ImageButton) findViewById(R.id.top_bar_backBtn);
		titleTv = (TextView) findViewById(R.id.top_bar_titleTv);
		findViewById(R.id.top_bar_rightBtn).setVisibility(View.INVISIBLE);
		succLayout = (LinearLayout) findViewById(R.id.act_authenticate_info_succ_layout);
		commitBtn = (Button) findViewById(R.id.act_authenticate_info_commitBtn);
		rootLayout = (LinearLayout) findViewById(R.id.act_authenticate_info_layout);
		succBtn = (Button) findViewById(R.id.layout_auth_succ_btn);
	}

	@Override
	protected void init() {
		backBtn.setOnClickListener(this);
		titleTv.setText("商家认证");
		
		commitBtn.setOnClickListener(this);
		
		inflater = LayoutInflater.from(this);
		bean = (AuthBean) getIntent().getSerializableExtra("bean");
		
		succBtn.setOnClickListener(this);
		
		/* 真实姓名 */
		nameLayout = (LinearLayout) inflater.inflate(R.layout.item_authenticate_info,null);
		/* 身份证号码 */
		idLayout = (LinearLayout) inflater.inflate(R.layout.item_authenticate_info,null);
		
		// Both fixed rows use the same item layout, so each text view must be looked up through
		// its own inflated row rather than through the activity.
		nameT = (TextView) nameLayout.findViewById(R.id.item_auth_info_text);
		idT = (TextView) idLayout.findViewById(R.id.item_auth_info_text);
		
		nameT.setText("真实姓名：\t"+bean.getRealName());
		
		idT.setText("身份证号：\t"+bean.getIdcard());
		
		rootLayout.addView(nameLayout);
		rootLayout.addView(idLayout);
		
		
		// The optional rows below are added only when Util.isEmpty says the value is present, in
		// the order WeChat, Weibo, Taobao link, store address.
		if(!Util.isEmpty(bean.getWechatId())){
			LinearLayout wechatLayout = (LinearLayout) inflater.inflate(R.layout.item_authenticate_info, null);
			TextView wechatT = (TextView) wechatLayout.findViewById(R.id.item_auth_info_text);
			wechatT.setText("微信账号：\t"+bean.getWechatId());
			rootLayout.addView(wechatLayout);
		}
			
		if(!Util.isEmpty(bean.getSinaId())){
			LinearLayout weiboLayout = (LinearLayout) inflater.inflate(R.layout.item_authenticate_info, null);
			TextView weiboT = (TextView) weiboLayout.findViewById(R.id.item_auth_info_text);
			weiboT.setText("微博账号：\t"+bean.getSinaId());
			rootLayout.addView(weiboLayout);
		}
		
		if(!Util.isEmpty(bean.getTbLink())){
			LinearLayout taobaoLayout = (LinearLayout) inflater.inflate(R.layout.item_authenticate_info, null);
			TextView taobaoT = (TextView) taobaoLayout.findViewById(R.id.item_auth_info_text);
			taobaoT.setText("淘宝店铺链接：\t"+bean.getTbLink());
			rootLayout.addView(taobaoLayout);
		}
		
		if(!Util.isEmpty(bean.getAddress())){
			LinearLayout storeLayout = (LinearLayout) inflater.inflate(R.layout.item_authenticate_info, null);
			TextView storeT = (TextView) storeLayout.findViewById(R.id.item_auth_info_text);
			storeT.setText("实体店地址：\t"+bean.getAddress());
			rootLayout.addView(storeLayout);
		}
		
	}

	@Override
	protected void back() {
		// Set before super.back so the caller gets the result even when the base class opens
		// SplashActivity instead.
		setResult(COMMIT_SUCC);
		super.back();
	}

	@Override
	public void onBackPressed() {
		// Routes the system back key through back so it also sets COMMIT_SUCC, unlike the
		// inherited onBackPressed.
		back();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_bar_backBtn:
			back();
			break;
		case R.id.layout_auth_succ_btn:
			back();
			break;
		case R.id.act_authenticate_info_commitBtn:
			// Submitting starts by loading the images; commit runs later from bitmapHandler, not
			// here.
			readBitmapBySd();
			break;
		default:
			break;
		}
	}
	
	private void commit(){
		// keys and values are parallel arrays: the i-th key names the i-th value, so a field added
		// to one must go in at the same position in the other.
		String[] keys = mNetController.getStrArr(
				"realName",
				"idcard",
				"idcardFront",
				"idcardBack",
				"wechatId",
				"sinaId",
				"tbLink",
				"address",
				"license",
				"authId");
		
		String[] values = mNetController.getStrArr(
				bean.getRealName(),
				bean.getIdcard(),
				CommonUtils.bitmaptoString(faceBmp),
				CommonUtils.bitmaptoString(backBmp),
				bean.getWechatId(),
				bean.getSinaId(),
				bean.getTbLink(),
				bean.getAddress(),
				CommonUtils.bitmaptoString(LisBmp),
				bean.getAuthId()+""
		);
		
		// Posts to "merchant/auth/apply" with flag 0; this activity receives the reply through
		// onNetResult and onNetComplete.
		mNetController.requestNet(true, "merchant/auth/apply", keys, values, this, false, false, 0, null);
	}
	
	/* 三张图片都加载完成（或失败）后提交 */
	private Handler bitmapHandler = new Handler(){
		// These flags are reset once all three have arrived, so each round of loads commits only
		// once.
		private boolean isfacebmpf;
		private boolean islicebmpf;
		private boolean isbackbmpf;
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Message 1 is the ID front image, 2 the license, 3 the ID back, and the cases differ
			// only in the flag they set. For arrivals 3, 1, 2, the first two leave a flag unset;
			// the third finds all three set, clears them and calls commit once.
			switch (msg.what) {
			case 1:
				isfacebmpf = true;
				if (isbackbmpf && isfacebmpf && islicebmpf) {
					isfacebmpf = islicebmpf = isbackbmpf = false;
					commit();
				}
				break;
			case 2:
				islicebmpf = true;
				if (isbackbmpf && isfacebmpf && islicebmpf) {
					isfacebmpf = islicebmpf = isbackbmpf = false;
					commit();
				}
				break;
			case 3:
				isbackbmpf = true;
				if (isbackbmpf && isfacebmpf && islicebmpf) {
					isfacebmpf = islicebmpf = isbackbmpf = false;
					commit();
				}
				break;
			default:
				break;
			}
		}
	};
	
	private void readBitmapBySd(){
		// The dialog stays up until onNetComplete dismisses it.
		ViewUtils.showLoadingDialog(this, true);
		
		ImageLoader.getInstance().loadImage(bean.getIdcardFront(), new ImageLoadingListener() {
			@Override
			public void onLoadingStarted(String arg0, View arg1) {
				
			}
			@Override
			public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
				// A failed load still reports, so one missing image does not hold back the submit;
				// the bitmap field is left unchanged.
				bitmapHandler.sendEmptyMessage(1);
			}
			@Override
			public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
				faceBmp = arg2;
				bitmapHandler.sendEmptyMessage(1);
			}

			@Override
			public void onLoadingCancelled(String arg0, View arg1) {

			}
		});
		
		ImageLoader.getInstance().loadImage(bean.getLicense(), new ImageLoadingListener() {
			@Override
			public void onLoadingStarted(String arg0, View arg1) {
				
			}
			@Override
			public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
				bitmapHandler.sendEmptyMessage(2);
			}
			@Override
			public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
				LisBmp = arg2;
				bitmapHandler.sendEmptyMessage(2);
			}

			@Override
			public void onLoadingCancelled(String arg0, View arg1) {

			}
		});
		
		ImageLoader.getInstance().loadImage(bean.getIdcardBack(), new ImageLoadingListener() {
			@Override
			public void onLoadingStarted(String arg0, View arg1) {
				
			}
			@Override
			public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
				bitmapHandler.sendEmptyMessage(3);
			}
			@Override
			public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
				backBmp = arg2;
				bitmapHandler.sendEmptyMessage(3);
			}

			@Override
			public void onLoadingCancelled(String arg0, View arg1) {

			}
		});
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Undoes the registration made in setContentView and cancels any request still held by
		// mNetController.
		ExitAppUtils.getInstance().delActivity(this);
		if(mNetController != null)
			mNetController.cancelTask();
		
	}

	/**
	 * Outcome of the last reply, written by onNetResult and read by onNetComplete.
	 */
	boolean isSucc;
	private int errCode;
	String errMsg;
	@Override
	public void onLoadCache(Object obj) {
		
	}

	@Override
	public void onNetResult(BaseParamBean baseBean, int flag) {
		// Code 0 marks success, and code 1 sets errCode so the screen is left. Any other code
		// keeps the server message for a toast; for example, code 2 stores getMsg().
		if(baseBean.getCode() == 0){
			isSucc = true;
		}else if(baseBean.getCode()==1){
				errCode = 1;
				isSucc = false;
		} else{
			isSucc = false;
			errMsg = baseBean.getMsg();
		}
	}

	@Override
	public void onNetComplete(boolean isNeedSaveCache, int flag) {
		ViewUtils.dismissLoadingDialog(this);
		// Success reveals the success panel, whose button calls back. errCode 1 leaves at once,
		// and anything else shows errMsg.
		if(isSucc){
			succLayout.setVisibility(View.VISIBLE);
		}else if(errCode == 1){
			back();
		}else{
			SToast.showToast(errMsg, this);
		}
	}
}
