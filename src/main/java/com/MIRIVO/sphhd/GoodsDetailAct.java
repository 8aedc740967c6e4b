/*
 * Shows the current user's transaction details. getData posts the stored user ID to
 * "Customer/GetFinancialDetailList", and onNetResult parses each row of the "data" array into a
 * GoodsDetailBean. onNetComplete then shows the list, an empty-state message, or an error panel
 * that repeats the request when tapped. Results are passed between the two callbacks through
 * isSucce, errMsg and list.
 */
package com.MIRIVO.sphhd;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.MIRIVO.sphhd.adapter.GoodsDetailListAdapter;
import com.MIRIVO.sphhd.bean.GoodsDetailBean;
import com.MIRIVO.sphhd.listener.OnNetResultListener;
import com.MIRIVO.sphhd.net.NetController;
import com.MIRIVO.sphhd.reporterror.ExitAppUtils;
import com.MIRIVO.sphhd.util.PreferenceUtils;
import com.MIRIVO.sphhd.util.ViewUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 交易明细
 *
 */
public class GoodsDetailAct extends BaseTouchBackActivity implements
		OnNetResultListener, View.OnClickListener {
	/**
	 * JSON field names read from the response and from each row.
	 */
	private static final String DATA = "data";
	private static final String FINANCIALTYPE = "FinancialType";
	private static final String OPERATEDATE = "OperateDate";
	private static final String FINANCIALMONEY = "FinancialMoney";
	private static final int GOODS_DETAIL = 291;
	private NetController mNetController;
	private ListView listView;
	private ImageButton backBtn; // 返回
	private ImageButton rightBtn; // 右边图片
	private TextView titleTv; // 标题
	private RelativeLayout frame;
	private TextView errText;
	private ImageView errImage;
	private GoodsDetailListAdapter adapter;
	private List<GoodsDetailBean> list = new ArrayList<GoodsDetailBean>();
	private GoodsDetailBean bean;
	private boolean isSucce;
	private String errMsg;

	@Override
	protected void setContentView() {
		setContentView(R.layout.activity_goods__detail);
		ExitAppUtils.getInstance().addActivity(this);
		if (mNetController == null) {
			mNetController = new NetController();
		}
	}

	@Override
	protected void findView() {
		this.listView = (ListView) findViewById(R.id.goods_detail_listView);
		this.backBtn = (ImageButton) findViewById(R.id.top_bar_backBtn);
		this.rightBtn = (ImageButton) findViewById(R.id.top_bar_rightBtn);
		this.titleTv = (TextView) findViewById(R.id.top_bar_titleTv);
		this.frame = (RelativeLayout) findViewById(R.id.net_err);
		this.errImage = (ImageView) findViewById(R.id.net_err_imageView);
		this.errText = (TextView) findViewById(R.id.net_err_textview);
	}

	@Override
	protected void init() {
		backBtn.setOnClickListener(this);
		rightBtn.setVisibility(View.INVISIBLE);
		titleTv.setText("交易明细");
		getData();
	}

	/**
	 * Hides the list and shows the frame with its image and text hidden, so only the loading
	 * dialog is visible during the request.
	 */
	private void getData() {
		ViewUtils.showLoadingDialog(this, true);
		listView.setVisibility(View.GONE);
		frame.setVisibility(View.VISIBLE);
		errImage.setVisibility(View.GONE);
		errText.setVisibility(View.GONE);
		try {
			// The request body is a JSON object with a single key, CustomerID, set to the stored
			// user ID.
			String[] keys = mNetController.getStrArr("CustomerID");
			String[] values = mNetController.getStrArr(PreferenceUtils
					.getUserID(this));
			String param = mNetController.getJsonStr(keys, values);
			mNetController.requestNet("Customer/GetFinancialDetailList", param, this,
					GOODS_DETAIL);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ExitAppUtils.getInstance().delActivity(this);
		if (mNetController != null) {
			mNetController.cancelTask();
		}
	}

	@Override
	public void onNetResult(String jsonResult, int flag) {
		try {
			JSONObject jsonobj = new JSONObject(jsonResult);
			// The "Success" value is compared as a string, so it matches only when getString gives
			// exactly "true".
			if (jsonobj.has("Success") && "true".equals(jsonobj.getString("Success"))) {
				isSucce = true;
				if (jsonobj.has(DATA)) {
					JSONArray jarr = jsonobj.getJSONArray(DATA);
					// Each row must contain all three keys. A missing key throws, and the catch
					// sets errMsg but leaves isSucce as already set.
					for (int i = 0; i < jarr.length(); i++) {
						JSONObject item = jarr.getJSONObject(i);
						bean = new GoodsDetailBean();
						bean.setFinancialType(item.getString(FINANCIALTYPE));
						bean.setOperateDate(item.getString(OPERATEDATE));
						bean.setFinancialMoney(item.getString(FINANCIALMONEY));
						// Rows are appended to the list field that onNetComplete hands to the
						// adapter.
						list.add(bean);
					}
				}
			} else {
				isSucce = false;
				if (jsonobj.has("ErrorMessage")) {
					errMsg = jsonobj.getString("ErrorMessage");
				}
			}
		} catch (Exception e) {
			errMsg = "数据解析异常";
		}
	}

	@Override
	public void onNetComplete(int flag) {
		ViewUtils.dismissLoadingDialog(this);
		// Success with rows shows the list; success with none shows the empty image and text;
		// failure shows the no-network image with errMsg, if any, or a default message.
		if (isSucce) {
			if (list.size() > 0) {
				frame.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
				adapter = new GoodsDetailListAdapter(this, list);
				listView.setAdapter(adapter);
			} else {
				frame.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
				errImage.setVisibility(View.VISIBLE);
				errText.setVisibility(View.VISIBLE);
				errText.setText("暂时没有交易明细");
				errImage.setImageResource(R.drawable.siaieless1);
			}
		} else {
			frame.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
			errImage.setVisibility(View.VISIBLE);
			errImage.setImageResource(R.drawable.icon_no_wlan);
			errText.setVisibility(View.VISIBLE);
			errText.setText("数据获取失败，请稍后再试");
			if (errMsg != null) {
				errText.setText(errMsg);
			}
			// On failure, tapping the panel runs getData again.
			frame.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					getData();
				}
			});
		}
	}

	@Override
	public void onClick(View v) {
		// Any click, including the default case, goes back.
		switch (v.getId()) {
		case R.id.top_bar_backBtn:
			back();
			break;
		default:
			back();
			break;
		}
	}

	/**
	 * Reports the page's resume and pause to the analytics agent.
	 */
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
