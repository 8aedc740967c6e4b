/*
 * Lets the user create a new delivery address or edit an existing one, depending on whether the
 * launching intent carries a "key_addr_bean" extra. Save checks the form, then sends an add or a
 * modify request through NetControllerV171, tagged with FLAG or FLAG_EDIT_ADDR. onNetResult only
 * records the outcome in isSuc, msg and AddressID. onNetComplete then dismisses the loading
 * dialog, acts on that outcome and resets it. The city field is filled from an AddAreaAct result,
 * and successful saves hand the data back to the caller before finishing.
 */
package com.MIRIVO.sphhd;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.MIRIVO.sphhd.bean.AddressInfoBean;
import com.MIRIVO.sphhd.bean.BaseParamBean;
import com.MIRIVO.sphhd.bean.ChooseAddressBean;
import com.MIRIVO.sphhd.listener.OnNetResultListenerV170;
import com.MIRIVO.sphhd.net.NetControllerV171;
import com.MIRIVO.sphhd.reporterror.ExitAppUtils;
import com.MIRIVO.sphhd.util.PreferenceUtils;
import com.MIRIVO.sphhd.util.SToast;
import com.MIRIVO.sphhd.util.ViewUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 添加新地址
 */
public class AddNewAddressAct extends BaseTouchBackActivity implements
		View.OnClickListener, OnNetResultListenerV170 {

	private ImageButton back;
	private ImageButton rightbtn;
	private TextView title;
	private EditText nameE;
	private EditText phoneE;
	private TextView cityTV;
	private EditText addressE;
	private Button saveBtn;
	/**
	 * Request flags passed to requestNet and echoed back to onNetResult and onNetComplete, which
	 * tells an add response from a modify response. FLAG_ADD_PROVINCE is the activity request code
	 * for the area picker.
	 */
	private static final int FLAG = 292;// 添加新地址
	private static final int FLAG_ADD_PROVINCE = 293;// 选择省市区
	private static final int FLAG_EDIT_ADDR= 294;// 编辑地址

	/**
	 * Result code set after a successful add in place of RESULT_OK, so the caller has to compare
	 * against this value.
	 */
	public static final int ADDNEWADD = 291;

	private NetControllerV171 mNetController;

	private ArrayList<String> addressItems;

	/**
	 * Null means add mode. Otherwise it is the address being edited, which is updated in place and
	 * returned after a successful modify.
	 */
	private ChooseAddressBean caBean = null;

	/**
	 * Written by onNetResult and read by onNetComplete for the same flag, then cleared at the end
	 * of onNetComplete so the next request starts from false and null.
	 */
	private boolean isSuc = false;
	private String msg = null;
	private String AddressID;//新增的地址ID

	@Override
	protected void setContentView() {
		setContentView(R.layout.add_new_address);
		ExitAppUtils.getInstance().addActivity(this);
		if (mNetController == null)
			mNetController = new NetControllerV171();
	}

	@Override
	protected void findView() {
		back = (ImageButton) findViewById(R.id.top_bar_backBtn);
		rightbtn = (ImageButton) findViewById(R.id.top_bar_rightBtn);
		title = (TextView) findViewById(R.id.top_bar_titleTv);
		saveBtn = (Button) findViewById(R.id.add_new_address_saveBtn);
		nameE = (EditText) findViewById(R.id.add_new_address_item1_right);
		phoneE = (EditText) findViewById(R.id.add_new_address_item2_right);
		cityTV = (TextView) findViewById(R.id.add_new_address_item3_right);
		addressE = (EditText) findViewById(R.id.add_new_address_item4_right);
	}

	@Override
	protected void init() {
		// Edit mode depends only on this extra being present; in that case every field is
		// prefilled from the bean.
		caBean = (ChooseAddressBean) getIntent().getSerializableExtra("key_addr_bean");
		if(caBean == null){
			title.setText("新增地址");
		}else{
			title.setText("编辑地址");
			nameE.setText(caBean.getContactName());
			phoneE.setText(caBean.getPhone());
			cityTV.setText(caBean.getCity());
			addressE.setText(caBean.getAddress());
		}
		back.setOnClickListener(this);
		rightbtn.setVisibility(View.INVISIBLE);
		cityTV.setOnClickListener(this);
		saveBtn.setOnClickListener(this);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ExitAppUtils.getInstance().delActivity(this);
		if (mNetController != null)
			mNetController.cancelTask();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_bar_backBtn:
			back();
			break;
		case R.id.add_new_address_saveBtn:// 保存
			// The first failing check shows its toast and stops the save. All checks use trimmed
			// text, and the phone-length check comes last, so an empty phone gets the "fill in"
			// message. For example, "138 0000" is not empty but has length 8, so it fails the
			// 11-character check.
			if (nameE.getText().toString().trim().length() == 0) {
				SToast.showToast("请填写收货人", AddNewAddressAct.this);
			} else if (phoneE.getText().toString().trim().length() == 0) {
				SToast.showToast("请填写手机号", AddNewAddressAct.this);
			} else if (cityTV.getText().toString().trim().length() == 0) {
				SToast.showToast("请填写省市区", AddNewAddressAct.this);
			} else if (addressE.getText().toString().trim().length() == 0) {
				SToast.showToast("请填写详细地址", AddNewAddressAct.this);

			} else if (phoneE.getText().toString().trim().length() != 11) {
				SToast.showToast("请填写正确的手机号", AddNewAddressAct.this);
			} else {
				addNewAddress();
			}
			break;
		case R.id.add_new_address_item3_right:// 省市区
			// Opens the area picker at level "1"; the chosen name comes back through
			// onActivityResult.
			Intent chooseAreaIntent = new Intent(this, AddAreaAct.class);
			//省级
			chooseAreaIntent.putExtra("level", "1");
			startActivityForResult(chooseAreaIntent, FLAG_ADD_PROVINCE);
			overridePendingTransition(R.anim.activity_start_int_anim,
					R.anim.activity_start_out_anim);
			break;

		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled picker or missing data leaves the current city text unchanged.
		if(requestCode == FLAG_ADD_PROVINCE && resultCode == Activity.RESULT_OK && data != null){
			String areaName = data.getStringExtra("name");
			cityTV.setText(areaName);
		}
	}

	public void addNewAddress() {
		// The dialog stays up until onNetComplete dismisses it.
		ViewUtils.showLoadingDialog(AddNewAddressAct.this, true);
		try {
			// Keys and values are matched by position. A modify request puts the bean's addressId
			// first, followed by the same four trimmed fields that an add sends.
			if(caBean == null){
				String[] paramsKeyStrings = mNetController.getStrArr("contactName", "phone", "city", "address");
				String[] paramsValueStrings = mNetController.getStrArr(nameE.getText().toString().trim(),
						phoneE.getText().toString().trim(), cityTV.getText().toString().trim(), addressE.getText().toString().trim());
				mNetController.requestNet(true, "user/address/add", paramsKeyStrings, paramsValueStrings, AddNewAddressAct.this, false, false, FLAG,
						null);
			}else{
				String[] paramsKeyStrings = mNetController.getStrArr("addressId", "contactName", "phone", "city", "address");
				String[] paramsValueStrings = mNetController.getStrArr(caBean.getAddressId(), nameE.getText().toString().trim(), 
						phoneE.getText().toString().trim(), cityTV.getText().toString().trim(), addressE.getText().toString().trim());
				mNetController.requestNet(true, "user/address/modify", paramsKeyStrings, paramsValueStrings, AddNewAddressAct.this, false, false, FLAG_EDIT_ADDR,
						null);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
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

	@Override
	public void onLoadCache(Object obj) {
	}

	@Override
	public void onNetResult(BaseParamBean baseBean, int flag) {
		// Code 0 counts as success only if the data also parses to a non-null AddressInfoBean;
		// otherwise isSuc keeps its reset value of false. A non-zero code keeps the server's
		// message for display.
		switch (flag) {
		case FLAG:
			if (baseBean.getCode() == 0) {
				AddressInfoBean aiBean = NetControllerV171.parseJsonToObj(baseBean.getData(), AddressInfoBean.class);
				if(aiBean != null){
					isSuc = true;
					AddressID = aiBean.getAddressId();
				}
					
			} else {
				isSuc = false;
				msg = baseBean.getMsg();
			}
			break;
		case FLAG_EDIT_ADDR:
			if(baseBean.getCode() == 0){
				AddressInfoBean aiBean = NetControllerV171.parseJsonToObj(baseBean.getData(), AddressInfoBean.class);
				if(aiBean != null){
					isSuc = true;
					AddressID = aiBean.getAddressId();
				}
				
			}else{
				isSuc = false;
				msg = baseBean.getMsg();
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onNetComplete(boolean isNeedSaveCache, int flag) {
		// Runs for every flag, whatever the outcome.
		ViewUtils.dismissLoadingDialog(AddNewAddressAct.this);
		switch (flag) {
		case FLAG:
			if (isSuc) {
				MobclickAgent.onEvent(this, "upload_order_add_address");
				SToast.showToast("保存成功", AddNewAddressAct.this);
				
				// The caller receives four strings in this fixed order: name, phone, city and
				// address joined with no separator, and the new id. A city of "A" with an address
				// of "B" becomes "AB".
				addressItems = new ArrayList<String>();
				addressItems.add(nameE.getText().toString().trim());
				addressItems.add(phoneE.getText().toString().trim());
				addressItems.add(cityTV.getText().toString().trim()
						+ addressE.getText().toString().trim());
				addressItems.add(AddressID);

				setResult(ADDNEWADD,
						new Intent().putStringArrayListExtra("item_data",
								addressItems));
				finish();
				overridePendingTransition(R.anim.activity_exit_in_anim,
						R.anim.activity_exit_out_anim);

			} else {
				// Add failures show a fixed message; the server text in msg is not used here.
				SToast.showToast("保存失败，请重试", AddNewAddressAct.this);
			}
			break;
		case FLAG_EDIT_ADDR:
			if(isSuc){
				if (caBean != null) {
					// The bean is refreshed from the form first, so the broadcast, the stored
					// addresses and the returned result all carry the edited values.
					caBean.setCity(cityTV.getText().toString().trim());
					caBean.setContactName(nameE.getText().toString().trim());
					caBean.setAddress(addressE.getText().toString().trim());
					caBean.setPhone(phoneE.getText().toString().trim());
					String editAddrId = caBean.getAddressId();

					//更新个人地址列表
					Intent intent = new Intent("com.MIRIVO.sphhd.action_edit_addr");
					intent.putExtra("key_editType", 1);
					intent.putExtra("key_addr_bean", caBean);
					sendBroadcast(intent);
					
					//修改对应的首选地址
					String[] releaseAddr = PreferenceUtils.getReleaseAddr(this);
					if(releaseAddr != null && releaseAddr.length>1 && releaseAddr[0] != null && releaseAddr[0].equals(editAddrId)){
						PreferenceUtils.setReleaseAddr(this, caBean.getCity() + caBean.getAddress(), editAddrId, caBean.getContactName(), caBean.getPhone());
					}
					
					String[] gloveAddr = PreferenceUtils.getGloveAddr(this);
					if(gloveAddr != null && gloveAddr.length>1 && gloveAddr[0] != null && gloveAddr[0].equals(editAddrId)){
						PreferenceUtils.setGlovesAddr(caBean.getCity() + caBean.getAddress(), caBean.getContactName(), caBean.getPhone(),editAddrId, this);
					}
					
					String[] secondOrderAddr = PreferenceUtils.getSecondOrderAddr(this);
					if(secondOrderAddr != null && secondOrderAddr.length>1 && secondOrderAddr[0] != null && secondOrderAddr[0].equals(editAddrId)){
						PreferenceUtils.setSecondOrderAddr(this, caBean.getCity() + caBean.getAddress(), caBean.getPhone(), caBean.getContactName(),editAddrId);
					}
					
					String[] maintainOrderAddr = PreferenceUtils.getMaintainOrderAddr(this);
					if(maintainOrderAddr != null && maintainOrderAddr.length>1 && maintainOrderAddr[0] != null && maintainOrderAddr[0].equals(editAddrId)){
						PreferenceUtils.setMaintainOrderAddr(this, caBean.getCity() + caBean.getAddress(), caBean.getPhone(), caBean.getContactName(), editAddrId);
					}
					
					String[] reverseGoodsAddr = PreferenceUtils.getReverseGoodsAddr(this);
					if(reverseGoodsAddr != null && reverseGoodsAddr.length>1 && reverseGoodsAddr[0] != null && reverseGoodsAddr[0].equals(editAddrId)){
						PreferenceUtils.setReverseGoodsAddr(this, caBean.getCity() + caBean.getAddress(), caBean.getPhone(), editAddrId, caBean.getContactName());
					}
					Intent intent2 = new Intent();
					intent2.putExtra("key_addr_bean", caBean);
					// Edit success returns RESULT_OK with the updated bean, unlike the add path's
					// ADDNEWADD.
					setResult(Activity.RESULT_OK, intent2);
					finish();
					overridePendingTransition(R.anim.activity_exit_in_anim,
							R.anim.activity_exit_out_anim);
				}
				
			}else{
				// Shows the server message saved in onNetResult.
				SToast.showToast(msg, AddNewAddressAct.this);
			}
			break;

		default:
			break;
		}
		// Cleared after every completion so a stale result cannot leak into the next request.
		isSuc = false;
		msg = null;
	}
}
