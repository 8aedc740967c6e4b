/*
 * Runs a withdrawal form for the Alipay account stored in preferences. The user first requests an
 * SMS code, which starts a 60-second countdown on the code button driven by handler messages. The
 * user then enters an amount, which is checked against the daily cap and the available balance
 * passed in the intent. Both requests report through onNetResult, which records success or the
 * error message, and then onNetComplete, which branches on the request flag; a successful
 * withdrawal shows a confirmation dialog that leads to MyearmAct.
 */
package com.MIRIVO.sphhd;

import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.View.OnClickListener;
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

/**
 * 提现
 */
public class WithDrawActivity extends BaseTouchBackActivity implements
		OnClickListener, OnNetResultListenerV170 {

	private ImageButton backBtn;
	private ImageButton tightBtn;
	private TextView titleTv;

	private TextView accountName;
	private TextView hint;
	private EditText moneyE;
	private Button tixianBtn;
	private Button codeBtn;
	private EditText codeE;

	private NetControllerV171 mNetController;

	/**
	 * Daily withdrawal cap in yuan, kept as a string so it can be shown in the hint and parsed for
	 * comparison.
	 */
	private static final String MAX_MONEY = "50000";
	/**
	 * Request flags passed to requestNet and returned in onNetComplete to tell the two replies
	 * apart.
	 */
	private static final int WITH_DRAW = 0x123;
	private static final int GET_CODE = 0x124;
	private boolean isSucce;
	private String errMsg;

	private String account;

	private String canUseMoney;
	private String realMoney;

	/**
	 * Seconds left on the code button; reset to 60 whenever the countdown ends.
	 */
	private int count = 60;

	private SPHDialog dialog;

	/**
	 * Message 0 is one countdown tick and reschedules itself every second, while message 1 stops
	 * the countdown at once. For example, starting at 60 the button reads 60s, then 59s a second
	 * later; after 60 ticks count reaches 0, is reset to 60, and the button reads 重新获取 and is
	 * enabled again.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				count--;
				if (count <= 0) {
					count = 60;
					codeBtn.setText("重新获取");
					codeBtn.setEnabled(true);
				} else {
					codeBtn.setText("获取中" + count + "s");
					handler.sendEmptyMessageDelayed(0, 1000);
				}
			} else if (msg.what == 1) {
				count = 60;
				codeBtn.setText("重新获取");
				codeBtn.setEnabled(true);
				// Pending ticks are removed so a queued message 0 cannot keep the countdown
				// running after it was stopped.
				handler.removeMessages(0);
			}
		};
	};

	@Override
	protected void setContentView() {
		setContentView(R.layout.with_draw);
		ExitAppUtils.getInstance().addActivity(this);
		if (mNetController == null) {
			mNetController = new NetControllerV171();
		}
	}

	@Override
	protected void findView() {

		backBtn = (ImageButton) findViewById(R.id.top_bar_backBtn);
		tightBtn = (ImageButton) findViewById(R.id.top_bar_rightBtn);
		titleTv = (TextView) findViewById(R.id.top_bar_titleTv);

		accountName = (TextView) findViewById(R.id.with_draw_account);
		hint = (TextView) findViewById(R.id.with_draw_hint);
		moneyE = (EditText) findViewById(R.id.with_draw_momeyE);
		tixianBtn = (Button) findViewById(R.id.with_draw_tixianBtn);
		codeBtn = (Button) findViewById(R.id.with_draw_codeBtn);
		codeE = (EditText) findViewById(R.id.with_draw_codeE);

	}

	@Override
	protected void init() {
		Intent intent = getIntent();

		account = PreferenceUtils.getAipayaccount(this);
		canUseMoney = intent.getStringExtra("canUseMoney");

		backBtn.setOnClickListener(this);
		tixianBtn.setOnClickListener(this);
		codeBtn.setOnClickListener(this);

		tightBtn.setVisibility(View.INVISIBLE);
		titleTv.setText("提现");
		accountName.setText("提现支付宝：" + account);
		hint.setText("可提现金额");

		// The span covers the whole ¥-plus-amount text; for canUseMoney 12.5 the text ¥12.5 is
		// colored from index 0 to 5.
		SpannableStringBuilder dayBuilder = new SpannableStringBuilder("¥"
				+ canUseMoney);
		ForegroundColorSpan daySpan = new ForegroundColorSpan(
				Color.parseColor("#fc655e"));
		dayBuilder.setSpan(daySpan, 0, ("¥" + canUseMoney).length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		hint.append(dayBuilder);
		hint.append("，每日提现上限 ");
		SpannableStringBuilder dayBuilder2 = new SpannableStringBuilder(MAX_MONEY);
		ForegroundColorSpan daySpan2 = new ForegroundColorSpan(
				Color.parseColor("#fc655e"));
		dayBuilder2.setSpan(daySpan2, 0, MAX_MONEY.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		hint.append(dayBuilder2);
		hint.append("元");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ExitAppUtils.getInstance().delActivity(this);
		if (mNetController != null) {
			mNetController.cancelTask();
		}
		if (dialog != null) {
			dialog.dismiss();
		}
		// Posts the stop message, whose handling removes any queued tick.
		endCountDown();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_bar_backBtn:
			back();
			break;
		case R.id.with_draw_codeBtn:
			getCode();
			break;
		case R.id.with_draw_tixianBtn:
			// 信息校验
			if (moneyE.getText() == null || "".equals(moneyE.getText().toString().trim())) {
				SToast.showToast("请输入正确的提现金额", this);
				return;
			}
			if (Util.isEmpty(codeE.getText().toString().trim())) {
				SToast.showToast("请输入验证码", this);
				return;
			}

			realMoney = moneyE.getText().toString().trim();

			// Input that is not a number is rejected with the same message as an empty amount.
			Double tempreal;
			try {
				tempreal = Double.parseDouble(realMoney);
			} catch (NumberFormatException e) {
				SToast.showToast("请输入正确的提现金额", this);
				return;
			}
			Double tempMAX = Double.parseDouble(MAX_MONEY);
			Double tempcanUse = Double.parseDouble(canUseMoney);

			if (tempreal > tempMAX) {
				SToast.showToast("每日最大提现额度为" + MAX_MONEY + "元", this);
				return;
			}

			if (tempreal > tempcanUse) {
				SToast.showToast("输入的金额大于可提现金额，请重新输入", this);
				return;
			}
			if (tempreal <= 0) {
				SToast.showToast("请输入正确的提现金额", this);
				return;
			}

			// 提现
			withDraw();
		default:
			break;
		}
	}

	private void getCode() {
		// The countdown starts before the request is sent, and it also re-enables the withdraw
		// button that a failed code request disables.
		startCountDown();
		String[] keyArr = mNetController.getStrArr("mobile", "type");
		String[] valueArr = mNetController.getStrArr(
				PreferenceUtils.getPhone(this), "2");
		mNetController.requestNet(false, "sms/verifyCode", keyArr, valueArr,
				this, false, false, GET_CODE, null);

	}

	private void withDraw() {

		try {
			ViewUtils.showLoadingDialog(this, true);
			String[] key = mNetController.getStrArr("money", "verifyCode");
			String[] values = mNetController.getStrArr(realMoney, codeE
					.getText().toString().trim());
			mNetController.requestNet(true, "user/wallet/cash", key, values,
					this, false, false, WITH_DRAW, null);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onNetResult(BaseParamBean baseBean, int flag) {
		if (baseBean.getCode() == 0) {
			isSucce = true;
		} else {
			isSucce = false;
			errMsg = baseBean.getMsg();
		}
	}

	@Override
	public void onNetComplete(boolean isNeedSaveCache, int flag) {

		switch (flag) {
		case WITH_DRAW:
			ViewUtils.dismissLoadingDialog(this);
			// After a successful withdrawal the event is counted and a one-button dialog states
			// the amount and account; its button opens MyearmAct and finishes this screen with the
			// exit animation.
			if (isSucce) {
				// 统计点击
				MobclickAgent.onEvent(this, "with_draw");
				dialog = new SPHDialog(this, new OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.hide();
						startActivity(new Intent(WithDrawActivity.this,
								MyearmAct.class));
						finish();
						overridePendingTransition(
								R.anim.activity_exit_in_anim,
								R.anim.activity_exit_out_anim);
					}
				}, null);
				dialog.setMessage("您提现的" + realMoney + "元将会打到您" + account
						+ "支付宝账户中，请在3-7天之间查看支付宝余额变动");
				dialog.setBtnCount(1);
				dialog.setleftBtnText("知道了");
				dialog.show();

			} else {
				// A null errMsg, as when no onNetResult preceded this completion, falls back to a
				// generic network message.
				SToast.showToast((errMsg == null ? "网络连接不好再刷新试试啦"
						: errMsg), this);
			}
			break;
		case GET_CODE:
			// Only a failure is handled for the code request: the countdown stops so the code can
			// be requested again, and withdrawing stays blocked until a new code request starts.
			if (!isSucce) {
				endCountDown();
				tixianBtn.setEnabled(false);
				SToast.showToast((errMsg == null ? "网络连接不好再刷新试试啦"
						: errMsg), this);
			}

			break;

		default:
			break;
		}

		// Both fields are cleared so one request's outcome does not carry into the next
		// completion.
		isSucce = false;
		errMsg = null;
	}

	@Override
	public void onLoadCache(Object obj) {

	}

	@Override
	public void onBackPressed() {
		back();
	}

	// 开始倒计时
	private void startCountDown() {
		tixianBtn.setEnabled(true);
		codeBtn.setEnabled(false);
		codeBtn.setText("获取中" + count + "s");
		handler.sendEmptyMessageDelayed(0, 1000);
	}

	// 结束倒计时
	private void endCountDown() {
		handler.sendEmptyMessage(1);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
