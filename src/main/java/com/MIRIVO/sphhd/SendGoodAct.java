/*
 * Lets the user enter a courier tracking number and courier type, then posts both to one of three
 * server paths chosen by the goods_type extra. Courier codes and display names come from two
 * pipe-separated preference strings, split into parallel arrays, so one picker index selects both
 * the shown name and the submitted code. The number can be typed or filled in from the barcode
 * scanner activity. onNetComplete reads the flag that onNetResult sets. It then either returns
 * RESULT_OK with the caller's position extra or shows the stored server message.
 */
package com.MIRIVO.sphhd;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TableRow;
import android.widget.TextView;

import com.MIRIVO.sphhd.bean.BaseParamBean;
import com.MIRIVO.sphhd.listener.OnNetResultListenerV170;
import com.MIRIVO.sphhd.net.NetControllerV171;
import com.MIRIVO.sphhd.util.PreferenceUtils;
import com.MIRIVO.sphhd.util.SToast;
import com.MIRIVO.sphhd.util.ViewUtils;
import com.MIRIVO.sphhd.widget.dialog.ChooseExpressDialog;
import com.umeng.analytics.MobclickAgent;
import com.zbar.lib.CaptureActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SendGoodAct extends BaseTouchBackActivity implements
		View.OnClickListener, OnNetResultListenerV170 {

	public static final int ADD_SUCC = 598;

	/** 快递类型 */
	private String[] code, name;

	/**
	 * Chooses the path in commit(). 0, the default when the extra is absent, posts the booking id.
	 * 1 and 2 post the order id to the buyer and seller delivery paths. Any other value makes no
	 * request.
	 */
	private int goodType;

	/**
	 * The code sent as expressType. It is set to code[0] in init and replaced by the picker's
	 * choice.
	 */
	private String expressType;

	/**
	 * Created on the first open and reused afterwards, so its list is built from name only once.
	 */
	private ChooseExpressDialog typeDialog;

	private Button commitBtn, scanBtn;

	private String orderId, bookingId, expressNo;

	private TextView expressNameTv, titleTv;

	private TableRow expressLayout;

	private EditText expressNoEt;

	private NetControllerV171 mNetController;

	private String errMsg;

	/**
	 * Result of the last request, written by onNetResult and read by onNetComplete. errMsg changes
	 * only on failure.
	 */
	private boolean isSucc;

	private ImageButton backBtn;

	@Override
	protected void setContentView() {
		this.setContentView(R.layout.act_send_good);
	}

	@Override
	protected void findView() {
		this.findViewById(R.id.top_bar_rightBtn).setVisibility(View.INVISIBLE);
		this.backBtn = (ImageButton) this.findViewById(R.id.top_bar_backBtn);
		this.titleTv = (TextView) this.findViewById(R.id.top_bar_titleTv);
		this.expressNameTv = (TextView) this
				.findViewById(R.id.act_send_good_expressName);
		this.expressNoEt = (EditText) this
				.findViewById(R.id.act_send_good_emsNo);
		this.expressLayout = (TableRow) this
				.findViewById(R.id.act_send_good_chooseLayout);
		this.commitBtn = (Button) this
				.findViewById(R.id.act_send_good_commitSendBtn);
		this.scanBtn = (Button) this.findViewById(R.id.act_send_good_scanBtn);
	}

	@Override
	protected void init() {
		// Split on a literal pipe, escaped because split takes a regex. The i-th code must pair
		// with the i-th name: "a|b" and "X|Y" pair a with X.
		this.code = PreferenceUtils.getExpressTypeCode(this).split("\\|");
		this.name = PreferenceUtils.getExpressTypeName(this).split("\\|");
		this.goodType = getIntent().getIntExtra("goods_type", 0);
		this.orderId = getIntent().getStringExtra("orderId");
		this.bookingId = getIntent().getStringExtra("bookingId");
		this.backBtn.setOnClickListener(this);
		this.titleTv.setText("我要发货");
		this.expressLayout.setOnClickListener(this);
		this.commitBtn.setOnClickListener(this);
		this.scanBtn.setOnClickListener(this);

		// Preselects the first entry, so a submit without opening the picker still sends a courier
		// code.
		if (code == null || code.length > 0) {
			expressNameTv.setText(name[0]);
			expressType = code[0];
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_bar_backBtn:
			back();
			break;

		case R.id.act_send_good_chooseLayout:
			showChooseTypeDialog();
			break;
		case R.id.act_send_good_scanBtn:
			toCamera();
			break;

		// Reached through the dialog's OK button, because showChooseTypeDialog registers this
		// activity as its listener. The picked index is applied to both arrays.
		case R.id.dialog_choose_expree_okBtn:
			typeDialog.dismiss();
			int selectIndex = typeDialog.getPickerView().getSeletedIndex();
			expressNameTv.setText(name[selectIndex]);
			expressType = code[selectIndex];
			break;

		case R.id.act_send_good_commitSendBtn:
			// The trimmed number must be 6 to 20 characters inclusive. A 5-character entry gets a
			// toast; 6 or 20 characters go on to commit().
			expressNo = expressNoEt.getText().toString().trim();
			if (expressNo == null || expressNo.length() < 6
					|| expressNo.length() > 20) {
				SToast.showToast("请输入正确的快递单号", this);
			} else {
				commit();
			}
			break;

		default:
			break;
		}
	}

	private void showChooseTypeDialog() {
		if (typeDialog == null) {
			typeDialog = new ChooseExpressDialog(SendGoodAct.this);
			List<String> dataList = new ArrayList<String>();
			Collections.addAll(dataList, name);
			typeDialog.setExpreeList(dataList);
			typeDialog.setOkBtnOnClickListener(this);
			typeDialog.showDialog();
		} else {
			typeDialog.show();
		}
	}

	private void commit() {
		// Built once and reused by later submits.
		if (mNetController == null) {
			mNetController = new NetControllerV171();
		}
		// Dismissed again in onNetComplete.
		ViewUtils.showLoadingDialog(SendGoodAct.this, true);
		String[] keys, values;

		if (goodType == 1) {
			keys = mNetController.getStrArr("orderId", "expressNo", "expressType");
			values = mNetController.getStrArr(orderId, expressNo, expressType);
			mNetController.requestNet(true, "order/buyer/sendDelivery", keys,
					values, SendGoodAct.this, false, false, 0, null);
		} else if (goodType == 0) {
			keys = mNetController.getStrArr("bookingId", "expressNo", "expressType");
			values = mNetController.getStrArr(bookingId, expressNo, expressType);
			mNetController.requestNet(true, "gloves/booking/addExpress", keys,
					values, SendGoodAct.this, false, false, 0, null);
		} else if (goodType == 2) {
			keys = mNetController.getStrArr("orderId", "expressNo", "expressType");
			values = mNetController.getStrArr(orderId, expressNo, expressType);
			mNetController.requestNet(true, "order/seller/sendDelivery",
					keys, values, SendGoodAct.this, false, false, 0, null);
		}

	}

	private void toCamera() {
		Intent toCameraIntent = new Intent(SendGoodAct.this,
				CaptureActivity.class);
		// 597 is the request code; the scanned text comes back through onActivityResult.
		startActivityForResult(toCameraIntent, 597);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (data != null) {
			// The test is on resultCode, so it relies on the scanner finishing with 597 as its
			// result code. Clearing before append makes the scan replace anything already typed.
			if (resultCode == 597) {
				MobclickAgent.onEvent(this, "WhiteGlovesRelease_ScanOrder");
				expressNoEt.setText("");
				expressNoEt.append(data.getStringExtra("key_result"));
			}
		}
	}

	@Override
	public void onLoadCache(Object obj) {
	}

	@Override
	public void onNetResult(BaseParamBean baseBean, int hashCode) {
		// A server code of 0 counts as success. Any other code keeps the message for the toast in
		// onNetComplete.
		if (baseBean.getCode() == 0) {
			isSucc = true;
		} else {
			isSucc = false;
			errMsg = baseBean.getMsg();
		}
	}

	@Override
	public void onNetComplete(boolean isSuccess, int hashCode) {
		ViewUtils.dismissLoadingDialog(SendGoodAct.this);
		if (isSucc) {
			Intent intent = new Intent();
			// Passes back the caller's own position extra, or -1 when none was given.
			intent.putExtra("position",
					getIntent().getIntExtra("position", -1));
			setResult(RESULT_OK, intent);
			finish();
		} else {
			SToast.showToast(errMsg, SendGoodAct.this);
		}
	}

}
