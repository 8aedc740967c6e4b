/*
 * Lets the user change their nickname. The field starts with the name saved in PreferenceUtils.
 * Commit checks the trimmed text with checkLen and posts it to user/perfect while a loading dialog
 * shows. onNetResult saves the returned nickName on success, or keeps the server message on
 * failure. onNetComplete reads that isSuc flag and errMsg and dismisses the dialog. It then either
 * broadcasts action_update_head with "nick" true and closes, or shows the error. The TextWatcher
 * only toggles the clear button.
 */
package com.MIRIVO.sphhd;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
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

import org.json.JSONException;

/***
 * 修改/完善用户名
 */
public class EditNickNameAct extends BaseTouchBackActivity implements
		View.OnClickListener, TextWatcher, OnNetResultListenerV170 {

	private TextView titleTv;
	private ImageButton backBtn;
	private EditText inputEt;
	private ImageButton clearBtn;
	private Button commitBtn;
	private NetControllerV171 mNetController;
	/**
	 * isSuc and errMsg are written by onNetResult and read by onNetComplete. errMsg is cleared
	 * once shown, so an old message is not shown for a later request.
	 */
	private boolean isSuc = false;
	private String errMsg;

	/**
	 * Returns the string length, but each character whose code lies from 19968 to 40959 counts
	 * twice. For example, "ab" plus two such characters gives 4 + 2 = 6; an empty string gives 0.
	 */
	private int checkLen(String text) {
		int length;
		int zhNum = 0;
		for (int i = 0; i < text.length(); i++) {
			int ascii = text.charAt(i);
			if (ascii >= 19968 && ascii <= 40959) {
				zhNum++;
			}
		}

		length = text.length() + zhNum;
		return length;
	}

	@Override
	protected void setContentView() {
		ExitAppUtils.getInstance().addActivity(this);
		setContentView(R.layout.edit_nick_name_main);
	}

	@Override
	protected void findView() {
		backBtn = (ImageButton) findViewById(R.id.top_bar_backBtn);
		titleTv = (TextView) findViewById(R.id.top_bar_titleTv);
		findViewById(R.id.top_bar_rightBtn).setVisibility(View.INVISIBLE);

		inputEt = (EditText) findViewById(R.id.edit_nick_name_main_inputEt);
		clearBtn = (ImageButton) findViewById(R.id.edit_nick_name_main_clearBtn);
		commitBtn = (Button) findViewById(R.id.edit_nick_name_main_commitBtn);
	}

	@Override
	protected void init() {
		// One controller is created and reused for every commit while this screen lives.
		if (mNetController == null) {
			mNetController = new NetControllerV171();
		}

		backBtn.setOnClickListener(this);
		titleTv.setText("修改用户名");
		// The listener is added before setText, so a prefilled name triggers onTextChanged and
		// shows the clear button at once.
		inputEt.addTextChangedListener(this);
		inputEt.setText(PreferenceUtils.getNickName(this) != null ? PreferenceUtils
				.getNickName(this) : "");
		// The cursor is moved to the end only when the saved name has 1 to 10 characters;
		// otherwise it is not moved here.
		if (PreferenceUtils.getNickName(this) != null
				&& PreferenceUtils.getNickName(this).length() > 0
				&& PreferenceUtils.getNickName(this).length() <= 10) {
			inputEt.setSelection(PreferenceUtils.getNickName(this).length());
		}
		clearBtn.setOnClickListener(this);
		commitBtn.setOnClickListener(this);

		inputEt.requestFocus();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches that no child view consumes hide the soft keyboard while some view holds focus.
		if (getCurrentFocus() != null) {
			Util.hideInputMethod(this);
		}
		return super.onTouchEvent(event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ExitAppUtils.getInstance().delActivity(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_bar_backBtn:
			back();
			break;
		case R.id.edit_nick_name_main_clearBtn:
			inputEt.setText("");
			break;
		case R.id.edit_nick_name_main_commitBtn:
			// 修改
			if (!TextUtils.isEmpty(inputEt.getText().toString().trim())) {
				if (checkLen(inputEt.getText().toString().trim()) < 4
						|| checkLen(inputEt.getText().toString().trim()) > 25) {
					SToast.showToast("用户名长度应为4~25个字符", this);
					return;
				}
				ViewUtils.showLoadingDialog(this, true);
				String nickName = inputEt.getText().toString().trim();
				// The trimmed name is sent under the single key nickName.
				String[] keys = mNetController.getStrArr("nickName");
				String[] values = mNetController.getStrArr(nickName);
				mNetController.requestNet(true, "user/perfect", keys, values,
						this, false, false, 0, null);
			} else {
				SToast.showToast("用户名不能为空", this);
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		if (s != null && s.length() > 0) {
			clearBtn.setVisibility(View.VISIBLE);
		} else {
			clearBtn.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	@Override
	public void onLoadCache(Object obj) {

	}

	@Override
	public void onNetResult(BaseParamBean baseBean, int flag) {
		// Success needs code 0 and a data object containing nickName. The name saved locally is
		// the server's returned value, not the typed text.
		if (baseBean.getCode() == 0 && baseBean.getData() != null
				&& baseBean.getData().has("nickName")) {
			isSuc = true;
			try {
				PreferenceUtils.setNickName(this, baseBean.getData().getString(
						"nickName"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			isSuc = false;
			errMsg = baseBean.getMsg();
		}
	}

	@Override
	public void onNetComplete(boolean isNeedSaveCache, int flag) {
		ViewUtils.dismissLoadingDialog(this);
		// The "nick" extra makes EditProfileAct's HeadReceiver refresh its nickname texts instead
		// of reloading the head picture.
		if (isSuc) {
			SToast.showToast("用户名修改成功", this);
			Intent intent = new Intent("com.MIRIVO.sphhd.action_update_head");
			intent.putExtra("nick", true);
			sendBroadcast(intent);
			if (getCurrentFocus() != null) {
				Util.hideInputMethod(EditNickNameAct.this);
			}
			finish();
		} else {
			// When no message is held, a generic network-failure toast is shown instead.
			if (errMsg != null && !errMsg.equals("")) {
				SToast.showToast(errMsg, this);
				errMsg = null;
			} else {
				SToast.showToast("网络连接失败，请重试", this);
			}

		}
	}

}
