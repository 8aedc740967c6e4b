/*
 * Shows the user's delivery addresses loaded from "user/address/list" and lets a row be picked,
 * edited or deleted, or a new address be added. Both requests go through one NetControllerV171
 * with this activity as listener and a flag to tell them apart. onNetResult records the outcome in
 * isSucc and errMsg, and the parsed list for FLAG_LIST. onNetComplete reads those fields to update
 * the screen, then clears them, so it depends on onNetResult having run for the same request.
 * Picking a row, or getting a new address back from AddNewAddressAct, finishes with CHOOSEADDRESS.
 * A successful edit reloads the list, and a successful delete drops the row locally and broadcasts
 * the deleted id.
 */
package com.MIRIVO.sphhd;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.MIRIVO.sphhd.bean.BaseParamBean;
import com.MIRIVO.sphhd.bean.ChooseAddressBean;
import com.MIRIVO.sphhd.bean.ChooseAddressInfoBean;
import com.MIRIVO.sphhd.listener.OnNetResultListenerV170;
import com.MIRIVO.sphhd.net.NetControllerV171;
import com.MIRIVO.sphhd.reporterror.ExitAppUtils;
import com.MIRIVO.sphhd.util.SToast;
import com.MIRIVO.sphhd.util.ViewUtils;
import com.MIRIVO.sphhd.widget.SPHDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择收货地址: lists the user's addresses; a tap hands one back, and addresses can be added,
 * edited and deleted here.
 */
public class ChooseAddressAct extends BaseTouchBackActivity implements AdapterView.OnItemClickListener,
		View.OnClickListener, OnNetResultListenerV170 {
	/**
	 * Result code of a chosen address, not RESULT_OK; the callers tell it apart from the shop
	 * picker (2) and the coupon page (3). "item_data" holds name, phone, address, address id.
	 */
	public static final int CHOOSEADDRESS = 1;

	/**
	 * FLAG_LIST and FLAG_DEL tag network requests so the shared callbacks know which reply they
	 * are handling; FLAG_ADD_ADDR and FLAG_EDIT_ADDR are request codes for AddNewAddressAct,
	 * checked in onActivityResult.
	 */
	private static final int FLAG_LIST = 291;
	private static final int FLAG_DEL = 292;
	private static final int FLAG_ADD_ADDR = 293;
	private static final int FLAG_EDIT_ADDR = 294;

	private ImageButton backBtn;
	private TextView title;
	private ListView listView;
	private Button addBtn;

	/**
	 * Error panel shown in place of the list when loading fails; onNetComplete makes a tap on it
	 * retry.
	 */
	private RelativeLayout frame;
	private TextView errText;
	private ImageView errImg;

	private NetControllerV171 mNetController;
	private AddressAdapter adapter;
	/**
	 * Starts empty so the adapter can count before the first reply; a FLAG_LIST reply swaps in a
	 * new list that is never null.
	 */
	private List<ChooseAddressBean> list = new ArrayList<ChooseAddressBean>();

	/**
	 * Outcome of the latest reply, passed from onNetResult to onNetComplete and reset there so a
	 * stale error never reaches the next request.
	 */
	private boolean isSucc;
	private String errMsg;
	/**
	 * The address of the pending delete; onNetComplete uses it to find the row to drop and to fill
	 * the broadcast.
	 */
	private String delAddrId;
	private SPHDialog delDialog;

	@Override
	protected void setContentView() {
		setContentView(R.layout.choose_address);
		ExitAppUtils.getInstance().addActivity(this);
		// Created once here so that onDestroy can cancel its running task.
		if (mNetController == null) {
			mNetController = new NetControllerV171();
		}
	}

	@Override
	protected void findView() {
		backBtn = (ImageButton) findViewById(R.id.top_bar_backBtn);
		title = (TextView) findViewById(R.id.top_bar_titleTv);
		findViewById(R.id.top_bar_rightBtn).setVisibility(View.INVISIBLE);
		listView = (ListView) findViewById(R.id.choose_address_listView);
		addBtn = (Button) findViewById(R.id.choose_address_addBtn);
		frame = (RelativeLayout) findViewById(R.id.net_err);
		errText = (TextView) findViewById(R.id.net_err_textview);
		errImg = (ImageView) findViewById(R.id.net_err_imageView);
	}

	@Override
	protected void init() {
		title.setText("选择地址");
		backBtn.setOnClickListener(this);
		addBtn.setOnClickListener(this);
		adapter = new AddressAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		// Loading starts only after the adapter is set, so that notifyDataSetChanged in
		// onNetComplete has something to refresh.
		getAddressList();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ExitAppUtils.getInstance().delActivity(this);
		if (mNetController != null) {
			mNetController.cancelTask();
		}
	}

	private void getAddressList() {
		ViewUtils.showLoadingDialog(this, true);
		// The reply comes back through onNetResult and onNetComplete tagged FLAG_LIST.
		mNetController.requestNet(true, "user/address/list", null, null, this, false, false, FLAG_LIST, null);
	}

	private void deleteAddress(String addressId) {
		delAddrId = addressId;
		ViewUtils.showLoadingDialog(this, true);
		// The id is sent under the name "addressId"; the reply comes back tagged FLAG_DEL.
		mNetController.requestNet(true, "user/address/delete", mNetController.getStrArr("addressId"),
				mNetController.getStrArr(addressId), this, false, false, FLAG_DEL, null);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The callers read "item_data" by index, so this order must stay. City and address are
		// joined with no separator, e.g. "北京市" and "朝阳路1号" give "北京市朝阳路1号".
		ChooseAddressBean bean = list.get(position);
		ArrayList<String> addressItems = new ArrayList<String>();
		addressItems.add(bean.getContactName());
		addressItems.add(bean.getPhone());
		addressItems.add(bean.getCity() + bean.getAddress());
		addressItems.add(bean.getAddressId());
		setResult(CHOOSEADDRESS, new Intent().putStringArrayListExtra("item_data", addressItems));
		finish();
		overridePendingTransition(R.anim.activity_exit_in_anim, R.anim.activity_exit_out_anim);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_bar_backBtn:
			back();
			break;
		case R.id.choose_address_addBtn:
			// The new address comes back in onActivityResult under FLAG_ADD_ADDR.
			startActivityForResult(new Intent(this, AddNewAddressAct.class), FLAG_ADD_ADDR);
			overridePendingTransition(R.anim.activity_start_int_anim, R.anim.activity_start_out_anim);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The data != null check makes sure there is an intent to pass on. An edit that returns
		// RESULT_OK only reloads, because the row's fields may have changed. Any other result
		// leaves the screen as it is.
		if (requestCode == FLAG_ADD_ADDR && resultCode == AddNewAddressAct.ADDNEWADD && data != null) {
			// A new address is taken as the chosen one: its list is already in the callers' order.
			setResult(CHOOSEADDRESS, data);
			finish();
		} else if (requestCode == FLAG_EDIT_ADDR && resultCode == Activity.RESULT_OK) {
			getAddressList();
		}
	}

	@Override
	public void onLoadCache(Object obj) {
	}

	@Override
	public void onNetResult(BaseParamBean baseBean, int flag) {
		// Code 0 counts as success; any other code keeps the server's message for onNetComplete to
		// show.
		if (baseBean.getCode() == 0) {
			isSucc = true;
			if (flag == FLAG_LIST) {
				ChooseAddressInfoBean caiBean = NetControllerV171.parseJsonToObj(baseBean.getData(),
						ChooseAddressInfoBean.class);
				// A missing body or result becomes an empty list, so getCount and isEmpty never
				// see null.
				list = (caiBean == null || caiBean.getResult() == null) ? new ArrayList<ChooseAddressBean>()
						: caiBean.getResult();
			}
		} else {
			isSucc = false;
			errMsg = baseBean.getMsg();
		}
	}

	@Override
	public void onNetComplete(boolean isNeedSaveCache, int flag) {
		// The loading dialog is closed for every flag, whether the request succeeded or not.
		ViewUtils.dismissLoadingDialog(this);
		if (flag == FLAG_LIST) {
			if (isSucc) {
				listView.setVisibility(View.VISIBLE);
				frame.setVisibility(View.GONE);
				adapter.notifyDataSetChanged();
				if (list.isEmpty()) {
					SToast.showToast("还没有收货地址，请新增地址", this);
				}
			} else {
				listView.setVisibility(View.GONE);
				frame.setVisibility(View.VISIBLE);
				errImg.setVisibility(View.VISIBLE);
				errText.setVisibility(View.VISIBLE);
				if (errMsg != null) {
					errText.setText(errMsg);
				}
				// The listener is set anew on each failure and replaces the previous one, so a tap
				// starts one reload.
				frame.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						getAddressList();
					}
				});
			}
		} else if (flag == FLAG_DEL) {
			if (isSucc) {
				// Only the first row with the matching id is removed. If none matches, the list is
				// left alone but the broadcast is still sent.
				for (int i = 0; i < list.size(); i++) {
					if (delAddrId.equals(list.get(i).getAddressId())) {
						list.remove(i);
						break;
					}
				}
				adapter.notifyDataSetChanged();
				// The screens that show a chosen address clear it when it is the deleted one.
				Intent intent = new Intent("com.MIRIVO.sphhd.action_edit_addr");
				intent.putExtra("key_editType", 2);
				intent.putExtra("key_addr_id", delAddrId);
				sendBroadcast(intent);
			} else {
				// Falls back to the generic net_err text when the server gave no message.
				SToast.showToast(errMsg == null ? getString(R.string.net_err) : errMsg, this);
			}
		}
		isSucc = false;
		errMsg = null;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Starts the analytics page session; onPause ends it.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * Reads the activity's list field directly, so after the list is replaced,
	 * notifyDataSetChanged is enough to show the new rows.
	 */
	class AddressAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public ChooseAddressBean getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows are reused, but their texts and listeners are set again below, so a
			// row never keeps the previous item's bean.
			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_choose_address, parent,
						false);
			}
			// Final so that the edit and delete listeners capture this row's own address.
			final ChooseAddressBean bean = getItem(position);
			((TextView) convertView.findViewById(R.id.item_choose_address_nameTv)).setText(bean.getContactName());
			((TextView) convertView.findViewById(R.id.item_choose_address_phoneTv)).setText(bean.getPhone());
			((TextView) convertView.findViewById(R.id.item_choose_address_addrTv)).setText(bean.getCity()
					+ bean.getAddress());
			convertView.findViewById(R.id.item_choose_address_editTv).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(ChooseAddressAct.this, AddNewAddressAct.class);
					intent.putExtra("key_addr_bean", bean);
					// The edit's outcome returns in onActivityResult under FLAG_EDIT_ADDR.
					startActivityForResult(intent, FLAG_EDIT_ADDR);
				}
			});
			convertView.findViewById(R.id.item_choose_address_delTv).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The first listener only closes the dialog; the second closes it and starts
					// the delete of this row's address.
					delDialog = new SPHDialog(ChooseAddressAct.this, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							delDialog.dismiss();
						}
					}, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							delDialog.dismiss();
							deleteAddress(bean.getAddressId());
						}
					});
					delDialog.setMessage("确定删除该地址吗？");
					delDialog.setrightBtnText("删除");
					delDialog.show();
				}
			});
			return convertView;
		}
	}
}
