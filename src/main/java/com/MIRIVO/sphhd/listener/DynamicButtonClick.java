/*
 * Handles taps on action buttons whose behaviour comes from a ButtonBean code, for goods and order
 * screens. Each constructor fills only the fields its screen needs, so a branch works only when
 * the constructor used supplied that branch's inputs. Network actions call
 * NetControllerV171.requestNet with a request code and row position, which come back to
 * OnAdapterNetResultListener. Callback actions go to IAdapterOnClickListener, and the rest start
 * activities or open chat. Confirming actions first show an SPHDialog kept in a shared field,
 * which the dialog's own button handlers read to dismiss it.
 */
package com.MIRIVO.sphhd.listener;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.MIRIVO.sphhd.LogisticsInfoAct;
import com.MIRIVO.sphhd.MyearmAct;
import com.MIRIVO.sphhd.R;
import com.MIRIVO.sphhd.RePayAct;
import com.MIRIVO.sphhd.SendGoodAct;
import com.MIRIVO.sphhd.bean.ButtonBean;
import com.MIRIVO.sphhd.bean.GoodsInfoBean;
import com.MIRIVO.sphhd.bean.ProductDetailBean;
import com.MIRIVO.sphhd.bean.UserInfoBean;
import com.MIRIVO.sphhd.hx.activity.ChatActivity;
import com.MIRIVO.sphhd.net.NetControllerV171;
import com.MIRIVO.sphhd.util.DbUtils;
import com.MIRIVO.sphhd.util.PreferenceUtils;
import com.MIRIVO.sphhd.util.SToast;
import com.MIRIVO.sphhd.util.Util;
import com.MIRIVO.sphhd.util.ViewUtils;
import com.MIRIVO.sphhd.widget.SPHDialog;

/**
 * 动态生成按钮点击事件
 */
public class DynamicButtonClick implements View.OnClickListener {

	/**
	 * Supplies code, disable flag and prompt to onClick; when null, a click does nothing.
	 */
	private ButtonBean btnBean;
	//订单id
	private String orderId;
	/**
	 * Used for toasts, dialogs and starting activities; the constructor at 83 leaves it null.
	 */
	private Context context;
	/**
	 * Branches 21, 23 and 24 use it without a null check, while the confirm handlers of codes 7
	 * and 8 check it first.
	 */
	private NetControllerV171 mNetController;
	//商品详情界面使用
	//商品id
	private String goodsId;
	private GoodsInfoBean goodsBean;
	//聊天对象的用户信息
	private UserInfoBean userInfoBean;
	/**
	 * Row index handed back with every request and adapter callback so the caller can find the
	 * affected list item.
	 */
	private int position;
	/**
	 * Receives results under request code 21, 23, 7 or 0, depending on the branch.
	 */
	private OnAdapterNetResultListener netListener;
	/**
	 * The inner button handlers read this field when tapped rather than capturing a local, so they
	 * dismiss whatever dialog it holds at that moment.
	 */
	private SPHDialog dialog;
	/**
	 * Passed only to RePayAct as the "payPrice" extra for code 2.
	 */
	private String payFee;
	/**
	 * Codes 22 and 26 forward to it; when it is null those taps do nothing.
	 */
	private IAdapterOnClickListener iAdapterOnClickListener;

	public DynamicButtonClick(Context context) {
		super();
		this.context = context;
	}

	/**
	 * For chat buttons (codes 1 and 25), which need both userInfoBean and goodsBean.
	 */
	public DynamicButtonClick(Context context, ButtonBean btnBean, UserInfoBean userInfoBean, GoodsInfoBean goodsBean) {
		this.context = context;
		this.btnBean = btnBean;
		this.userInfoBean = userInfoBean;
		this.goodsBean = goodsBean;
	}

	/**
	 * For order rows whose buttons send requests and report results by position.
	 */
	public DynamicButtonClick(Context context, ButtonBean btnBean, String orderId, OnAdapterNetResultListener netListener, int position, NetControllerV171 mNetController) {
		this.context = context;
		this.btnBean = btnBean;
		this.orderId = orderId;
		this.netListener = netListener;
		this.position = position;
		this.mNetController = mNetController;
	}

	/**
	 * For order detail: chat, re-pay with payFee, and refund decisions.
	 */
	public DynamicButtonClick(Context context, ButtonBean btnBean, String orderId, UserInfoBean userInfoBean, GoodsInfoBean goodsBean, OnAdapterNetResultListener netListener, NetControllerV171 mNetController, String payFee) {
		this.context = context;
		this.btnBean = btnBean;
		this.orderId = orderId;
		this.userInfoBean = userInfoBean;
		this.goodsBean = goodsBean;
		this.orderId = orderId;
		this.netListener = netListener;
		this.mNetController = mNetController;
		this.payFee = payFee;
	}

	/**
	 * No Context, so only branches that just forward to iAdapterOnClickListener avoid touching it.
	 */
	public DynamicButtonClick(ButtonBean btnBean, IAdapterOnClickListener iAdapterOnClickListener, String orderId, int position) {
		super();
		this.btnBean = btnBean;
		this.iAdapterOnClickListener = iAdapterOnClickListener;
		this.orderId = orderId;
		this.position = position;
	}

	/**
	 * For navigation-only buttons such as shipping entry and logistics.
	 */
	public DynamicButtonClick(Context context, ButtonBean btnBean, String orderId) {
		this.context = context;
		this.btnBean = btnBean;
		this.orderId = orderId;
	}

	/**
	 * For goods rows that refresh or switch listing state through the network.
	 */
	public DynamicButtonClick(Context context, String goodsId, ButtonBean btnBean, NetControllerV171 mNetController, OnAdapterNetResultListener netListener, int position) {
		this.context = context;
		this.goodsId = goodsId;
		this.btnBean = btnBean;
		this.mNetController = mNetController;
		this.netListener = netListener;
		this.position = position;
	}

	/**
	 * For goods rows whose edit/delete button is handled by the adapter.
	 */
	public DynamicButtonClick(Context context, String goodsId, ButtonBean btnBean, IAdapterOnClickListener iAdapterOnClickListener, int position) {
		this.context = context;
		this.goodsId = goodsId;
		this.btnBean = btnBean;
		this.iAdapterOnClickListener = iAdapterOnClickListener;
		this.position = position;
	}

	/**
	 * The disabled check runs first for every code except 22. For example, code 21 with disable 1
	 * only toasts its prompt and sends nothing, while code 22 with disable 1 shows the prompt in a
	 * one-button dialog.
	 */
	@Override
	public void onClick(View v) {
		if (btnBean != null) {
			//不可点击的按钮（22除外）只提示原因
			if (btnBean.getCode() != 22 && btnBean.getDisable() == 1) {
				SToast.showToast(btnBean.getPrompt(), context);
				//刷新商品（商品详情界面使用）
			} else if (btnBean.getCode() == 21) {
				ViewUtils.showLoadingDialog(context, true);
				// getStrArr builds parallel arrays: key i pairs with value i.
				String[] keyArr = mNetController.getStrArr("goodsId");
				String[] valueArr = mNetController.getStrArr(goodsId);
				// Request code 21 plus position lets netListener update the refreshed row.
				mNetController.requestNet(true, "user/goods/brush", keyArr, valueArr, netListener, 21, position);
				//删除或编辑
			} else if (btnBean.getCode() == 22) {
				if (btnBean.getDisable() == 1) {
					dialog = new SPHDialog(context, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					}, null);
					dialog.setMessage(btnBean.getPrompt());
					dialog.setBtnCount(1);
					dialog.setleftBtnText("知道了");
					dialog.show();
				} else {
					if (iAdapterOnClickListener != null) {
						iAdapterOnClickListener.onClick(null, goodsId, position);
					}
				}
				//上架下架（商品详情界面使用）
			} else if (btnBean.getCode() == 23 || btnBean.getCode() == 24) {
				ViewUtils.showLoadingDialog(context, true);
				String[] keyArr = mNetController.getStrArr("goodsId");
				String[] valueArr = mNetController.getStrArr(goodsId);
				// Codes 23 and 24 send the same request under request code 23.
				mNetController.requestNet(true, "user/goods/onOff", keyArr, valueArr, netListener, 23, position);
				//联系买家
			} else if (btnBean.getCode() == 25) {
				// Chat requires a non-empty easemob id; otherwise the user gets a toast.
				if (userInfoBean != null && userInfoBean.getEasemobId() != null && !userInfoBean.getEasemobId().equals("")) {
					// Comparing with the stored own id blocks opening a chat with oneself.
					if (!userInfoBean.getEasemobId().equals(PreferenceUtils.getEasemobID(context))) {
						// Saves the peer's id, avatar, nickname and user id through
						// DbUtils.handleUserDb before the chat opens.
						ContentValues userCV = new ContentValues();
						userCV.put("hxid", userInfoBean.getEasemobId());
						userCV.put("imgurl", userInfoBean.getHeadImg());
						userCV.put("nickname", userInfoBean.getNickName());
						userCV.put("userid", Integer.valueOf(userInfoBean.getUserId()));
						DbUtils.handleUserDb(context, userCV);
						Intent intent = new Intent(context, ChatActivity.class);
						intent.putExtra("nickName", userInfoBean.getNickName());
						intent.putExtra("userId", userInfoBean.getEasemobId());
						// goodsBean is used without a null check, so this branch needs a
						// constructor that set it.
						ProductDetailBean productDetailBean = new ProductDetailBean("", goodsBean.getGoodsId(), goodsBean.getSalePrice(), goodsBean.getGoodsName(), goodsBean.getGoodsThumb(), goodsBean.getUsageStateName(), "1");
						intent.putExtra("productDetailBean", productDetailBean);
						context.startActivity(intent);
					} else {
						SToast.showToast("您不能联系自己呀", context);
					}
				} else {
					SToast.showToast("您无法与买家联系", context);
				}
			} else if (btnBean.getCode() == 26) {
				if (iAdapterOnClickListener != null) {
					// Unlike code 22, this forwards orderId rather than goodsId.
					iAdapterOnClickListener.onClick(null, orderId, position);
				}
				//查看物流
			} else if (btnBean.getCode() == 27) {
				context.startActivity(new Intent(context, LogisticsInfoAct.class).putExtra("orderId", orderId));
			} else if (btnBean.getCode() == 28) {
				context.startActivity(new Intent(context, MyearmAct.class));
				//允许退款
			} else if (btnBean.getCode() == 7) {
				// The first listener belongs to the left "cancel" button and the second to the
				// right "agree" button. Confirming dismisses the dialog before the loading dialog
				// and request start.
				dialog = new SPHDialog(context, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				}, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						if (mNetController != null) {
							ViewUtils.showLoadingDialog(context, true);
							String[] keyArr = mNetController.getStrArr("orderId", "type");
							// Only this type value differs from the disagree branch ("90").
							String[] valueArr = mNetController.getStrArr(orderId, "83");
							mNetController.requestNet(true, "order/seller/refund/deal", keyArr, valueArr, netListener, 7, position);
						}
					}
				});
				dialog.setBtnCount(2);
				dialog.setleftBtnText("取消");
				dialog.setrightBtnText("同意");
				dialog.setTitle("同意退款");
				dialog.setMessage(context.getResources().getString(R.string.refund_agree_prompt));
				dialog.show();
				//拒绝退款
			} else if (btnBean.getCode() == 8) {
				dialog = new SPHDialog(context, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				}, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						if (mNetController != null) {
							ViewUtils.showLoadingDialog(context, true);
							String[] keyArr = mNetController.getStrArr("orderId", "type");
							String[] valueArr = mNetController.getStrArr(orderId, "90");
							// Shares request code 7 with the agree branch.
							mNetController.requestNet(true, "order/seller/refund/deal", keyArr, valueArr, netListener, 7, position);
						}
					}
				});
				dialog.setBtnCount(2);
				dialog.setleftBtnText("取消");
				dialog.setrightBtnText("不同意");
				dialog.setTitle("不同意退款");
				dialog.setMessage(context.getResources().getString(R.string.refund_disagree_prompt));
				dialog.show();
				//重新支付
			} else if (btnBean.getCode() == 2) {
				Intent intent = new Intent(context, RePayAct.class);
				intent.putExtra("orderId", orderId);
				intent.putExtra("payPrice", payFee);
				context.startActivity(intent);
				//联系卖家
			} else if (btnBean.getCode() == 1) {
				if (userInfoBean != null && userInfoBean.getEasemobId() != null && !userInfoBean.getEasemobId().equals("")) {
					if (!userInfoBean.getEasemobId().equals(PreferenceUtils.getEasemobID(context))) {
						ContentValues userCV = new ContentValues();
						userCV.put("hxid", userInfoBean.getEasemobId());
						userCV.put("imgurl", userInfoBean.getHeadImg());
						userCV.put("nickname", userInfoBean.getNickName());
						userCV.put("userid", Integer.valueOf(userInfoBean.getUserId()));
						DbUtils.handleUserDb(context, userCV);
						Intent intent = new Intent(context, ChatActivity.class);
						intent.putExtra("nickName", userInfoBean.getNickName());
						intent.putExtra("userId", userInfoBean.getEasemobId());
						ProductDetailBean productDetailBean = new ProductDetailBean("", goodsBean.getGoodsId(), goodsBean.getSalePrice(), goodsBean.getGoodsName(), goodsBean.getGoodsThumb(), goodsBean.getUsageStateName(), "1");
						intent.putExtra("productDetailBean", productDetailBean);
						context.startActivity(intent);
					} else {
						SToast.showToast("您不能联系自己呀", context);
					}
				} else {
					SToast.showToast("您无法与卖家联系", context);
				}
				//填写物流信息
			} else if (btnBean.getCode() == 3) {
				// Guard: with an empty orderId no screen opens and the user is asked to refresh.
				if (!Util.isEmpty(orderId)) {
					Intent intent = new Intent(context, SendGoodAct.class);
					intent.putExtra("orderId", orderId);
					intent.putExtra("goods_type", 1);
					((Activity) context).startActivityForResult(intent, 597);
				} else {
					SToast.showToast("订单号为空，请刷新后重试", context);
				}
				//查看物流
			} else if (btnBean.getCode() == 4) {
				Intent intent = new Intent(context, LogisticsInfoAct.class);
				intent.putExtra("orderId", orderId);
				context.startActivity(intent);
				((Activity) context).overridePendingTransition(R.anim.activity_start_int_anim, R.anim.activity_start_out_anim);
				//确认收货的对话框
			} else if (btnBean.getCode() == 5) {
				dialog = new SPHDialog(context, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				}, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The request is sent before the dialog is dismissed.
						OrderComplete(orderId, position);
						dialog.dismiss();
					}
				});
				dialog.setMessage("确认已收到货物");
				dialog.setBtnCount(2);
				dialog.setleftBtnText("取消");
				dialog.setrightBtnText("确定");
				dialog.show();
				//申请退款
			} else if (btnBean.getCode() == 6) {
				dialog = new SPHDialog(context, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				}, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Like code 5, the request is sent first and the dialog is dismissed
						// after.
						requestRefund(orderId, position);
						dialog.dismiss();
					}
				});
				dialog.setMessage("若卖家无货或不发货，您可在付款后48小时内申请退款。");
				dialog.setBtnCount(2);
				dialog.setleftBtnText("取消");
				dialog.setrightBtnText("确定");
				dialog.show();
			}
		}
	}

	/**
	 * 确认收货，完成订单
	 *
	 * @param orderId
	 * @param position
	 */
	private void OrderComplete(String orderId, int position) {
		// Shows a loading dialog, then posts orderId with request code 0, the same code
		// requestRefund uses.
		ViewUtils.showLoadingDialog(context, true);
		String[] keyArr = mNetController.getStrArr("orderId");
		String[] valueArr = mNetController.getStrArr(orderId);
		mNetController.requestNet(true, "order/buyer/finish", keyArr, valueArr, netListener, 0, position);
	}

	/**
	 * 申请退款
	 *
	 * @param orderId
	 * @param position
	 */
	private void requestRefund(String orderId, int position) {
		// Same flow as OrderComplete against the refund-apply endpoint, also using request code 0.
		ViewUtils.showLoadingDialog(context, true);
		String[] keyArr = mNetController.getStrArr("orderId");
		String[] valueArr = mNetController.getStrArr(orderId);
		mNetController.requestNet(true, "order/buyer/refund/apply", keyArr, valueArr, netListener, 0, position);
	}
}
