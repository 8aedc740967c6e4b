package com.MIRIVO.sphhd.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TableRow;
import android.widget.TextView;

import com.MIRIVO.sphhd.MyGlovesDetailAct;
import com.MIRIVO.sphhd.R;
import com.MIRIVO.sphhd.bean.AdvBean;
import com.MIRIVO.sphhd.bean.BaseParamBean;
import com.MIRIVO.sphhd.bean.ButtonBean;
import com.MIRIVO.sphhd.bean.MyGlovesDetailBean;
import com.MIRIVO.sphhd.bean.MyGlovesDetailBean.WaitConfirmPriceList;
import com.MIRIVO.sphhd.hx.activity.ChatActivity;
import com.MIRIVO.sphhd.listener.OnNetResultListenerV170;
import com.MIRIVO.sphhd.net.NetControllerV171;
import com.MIRIVO.sphhd.util.SToast;
import com.MIRIVO.sphhd.util.Util;
import com.MIRIVO.sphhd.util.ViewUtils;
import com.MIRIVO.sphhd.widget.AutofitButton;
import com.MIRIVO.sphhd.widget.SPHDialog;
import com.MIRIVO.sphhd.widget.dialog.BenefitFirstStepDialog;
import com.MIRIVO.sphhd.widget.dialog.BenefitSecondStepDialog;
import com.MIRIVO.sphhd.widget.dialog.ChangePriceDialog;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

/**
 * This adapter lists pending-price items followed by confirmed items, and it handles the price
 * agree/refuse requests and the benefit-dialog clicks itself.
 */
public class MyGloveDetailAdapter extends FatherBaseAdapter implements OnNetResultListenerV170, OnClickListener{
	
	private boolean isSucc;
	private String errMsg;
	
	private String barCode;
	
	private LayoutParams tipllp = null;
	
	private Context context;
	private MyGlovesDetailBean bean;
	private LayoutInflater inflater;
	
	private NetControllerV171 mNetController;
	
	private String nickName;
	private String headImage;
	private String easemobID;
	
	private String salePrice;
	private String commonwealRate;
	
	SPHDialog hintDialog;
	ChangePriceDialog chooseDialog;
	private int waitConfirmListSize;
	
	
	private AdvBean adv;
	private BenefitFirstStepDialog bfsDialog;
	private Bitmap bmp;
	private BenefitSecondStepDialog bssDialog;

	public MyGloveDetailAdapter(MyGlovesDetailBean bean, Context ct, NetControllerV171 mNetController, String nickName, String headImage, String easemobID){
		this.context = ct;
		this.bean = bean;
		this.mNetController = mNetController;
		this.nickName = nickName;
		this.headImage = headImage;
		this.easemobID = easemobID;
		if (tipllp == null) {
			tipllp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		}
		this.inflater = LayoutInflater.from(ct);
		// This caches the pending count that decides row type. It must be recomputed whenever the
		// bean changes, as Refresh does.
		this.waitConfirmListSize = (this.bean.getWaitConfirmPriceList() == null)? 0 : this.bean.getWaitConfirmPriceList().size();
	}

	@Override
	public int getCount() {
		// This returns 0 unless both lists exist, even if one of them has items.
		return bean != null && bean.getWaitConfirmPriceList() != null && bean.getConfirmPriceList() != null ? bean.getWaitConfirmPriceList().size() + bean.getConfirmPriceList().size() : 0;
	}

	@Override
	public MyGlovesDetailBean getItem(int position) {
		return bean;
	}

	//获取数据源 刷新
	public void Refresh(MyGlovesDetailBean bean, String NickName, String HeadImage, String EasemobID, AdvBean adv) {
		this.bean = bean;
		this.nickName = NickName;
		this.headImage = HeadImage;
		this.easemobID = EasemobID;
		this.adv = adv;
		// A null bean counts as 0 pending rows, and getCount also returns 0 in that case.
		this.waitConfirmListSize = (bean == null || bean.getWaitConfirmPriceList() == null)? 0 : bean.getWaitConfirmPriceList().size();
		if (tipllp == null) {
			tipllp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		}
		notifyDataSetChanged();
	}
	
	@Override
	public int getViewTypeCount() {
		// Only types 1 and 2 are ever returned. The count of 5 just has to be larger than the
		// highest type value.
		return 5;
	}
	
	@Override
	public int getItemViewType(int position) {
		// Rows below waitConfirmListSize are pending-price items (type 1) and the rest are
		// confirmed items (type 2). For example, with 3 pending and 4 confirmed, positions 0-2 are
		// type 1 and 3-6 are type 2.
		return this.waitConfirmListSize > position ? 1 : 2;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// This must match getItemViewType, so a recycled convertView always comes from the same
		// layout that createViewByIsShowBtn inflated for this row kind.
		boolean isShowPriceBtn = (this.waitConfirmListSize > position) ? true :false;
		
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = createViewByIsShowBtn(isShowPriceBtn);
			if (isShowPriceBtn) {
				holder.goodBrandNameT  = (TextView) convertView.findViewById(R.id.item_my_gloves_detail_brandName);
				holder.goodDescT = (TextView) convertView.findViewById(R.id.item_my_gloves_detail_desc);
				holder.goodNoT = (TextView) convertView.findViewById(R.id.item_my_gloves_detail_goodNo);
				holder.goodPriceT = (TextView) convertView.findViewById(R.id.item_my_gloves_detail_goodPrice);
				holder.goodItemTitleT = (TextView) convertView.findViewById(R.id.item_my_gloves_detail_titleT);
				holder.btnLayout = (LinearLayout) convertView.findViewById(R.id.item_my_gloves_detail_btnLayout);
				holder.tipLayout = (LinearLayout) convertView.findViewById(R.id.item_my_gloves_detail_tipLayout);
				holder.goodDescLayout = (TableRow) convertView.findViewById(R.id.item_my_gloves_detail_descLayout);
				holder.goodsGrayLine = convertView.findViewById(R.id.item_my_gloves_detail_gray_line);
			}else{
				holder.salesImg = (ImageView) convertView.findViewById(R.id.item_my_gloves_detail_sales_img);
				holder.stateT  = (TextView) convertView.findViewById(R.id.item_my_gloves_detail_sales_stateT);
				holder.priceT  = (TextView) convertView.findViewById(R.id.item_my_gloves_detail_sales_priceT);
				holder.brandNameT = (TextView) convertView.findViewById(R.id.item_my_gloves_detail_sales_brandName);
				holder.descT = (TextView) convertView.findViewById(R.id.item_my_gloves_detail_sales_desc);
				holder.noT = (TextView) convertView.findViewById(R.id.item_my_gloves_detail_sales_noT);
				holder.itemTitleT = (TextView) convertView.findViewById(R.id.item_my_gloves_detail_sales_title);
				holder.salesGrayLine = convertView.findViewById(R.id.item_my_gloves_detail_sales_gray_line);
				holder.wealPriceTv = (TextView) convertView.findViewById(R.id.item_my_gloves_detail_sales_wealPriceTv);
			}
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		if (isShowPriceBtn) {
			// The section title and divider appear only on the first pending row.
			if (position == 0) {
				holder.goodItemTitleT.setVisibility(View.VISIBLE);
				holder.goodsGrayLine.setVisibility(View.VISIBLE);
			}else {
				holder.goodItemTitleT.setVisibility(View.GONE);
				holder.goodsGrayLine.setVisibility(View.GONE);
			}
			
			// Every button in a row shares this 75x30 dp layout with a 9 dp right margin.
			LayoutParams llp = new LayoutParams(Util.dip2px(context, 75), Util.dip2px(context, 30));
			llp.rightMargin = Util.dip2px(context, 9);
			// Buttons are rebuilt on every bind because a recycled row may still hold the previous
			// item's buttons.
			if (holder.btnLayout.getChildCount() != 0) {
				holder.btnLayout.removeAllViews();
			}
			
			
			for (ButtonBean buttons : ((WaitConfirmPriceList)bean.getWaitConfirmPriceList().get(position)).getButton()) {
				AutofitButton btn = new AutofitButton(context);
				btn.setText(buttons.getName());
				btn.setLayoutParams(llp);
				btn.setPadding(0, 0, 0, 0);
				btn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f);
				// Codes 10, 11 and 12 map to contact appraiser, change price and agree price. Each
				// one overrides the server-supplied name with a fixed label. Any other code keeps
				// the server name and gets no click handler.
				if (buttons.getCode() == 10) {
					btn.setText("联系估价师");
					btn.setBackgroundResource(R.drawable.btn_red_selector);
					btn.setTextColor(context.getResources().getColor(R.color.b));
					btn.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							String toChatMsg = null;
							// This message carries the item description, barcode and reference
							// price into the chat screen.
							toChatMsg =  
										"" + bean.getWaitConfirmPriceList().get(position).getDesc()
												+ "\n 商品编号："
												+ bean.getWaitConfirmPriceList().get(position).getBarcode()
												+ "\n 估价参考："
												+ bean.getWaitConfirmPriceList().get(position).getSalePrice();

							toChat(toChatMsg);
						}
					});
				}else if (buttons.getCode() == 11) {
					btn.setText("修改价格");
					btn.setBackgroundResource(R.drawable.btn_red_selector);
					btn.setTextColor(context.getResources().getColor(R.color.b));
					btn.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							try {
								// If the sale price is null, 0 is passed. A non-numeric price
								// throws NumberFormatException, which is caught here, and then no
								// dialog opens.
								ChangePrice(bean.getWaitConfirmPriceList().get(position).getBarcode(),  bean != null && bean.getWaitConfirmPriceList() != null && bean.getWaitConfirmPriceList().get(position) != null && bean.getWaitConfirmPriceList().get(position).getSalePrice() != null ?Double.valueOf(bean.getWaitConfirmPriceList().get(position).getSalePrice()) : 0);
							} catch (NumberFormatException e) {
								e.printStackTrace();
							}
						}
					});
				}else if(buttons.getCode() == 12){
					btn.setText("同意价格");
					btn.setBackgroundResource(R.drawable.buy_btn_selector);
					btn.setTextColor(context.getResources().getColor(R.color.white));
					btn.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							MobclickAgent.onEvent(context, "WhiteGlovesRelease_AgreePrice");
							hintDialog = new SPHDialog(context, null, null);
							hintDialog.setMessage("确认同意以"+bean.getWaitConfirmPriceList().get(position).getSalePrice()+"元的价格出售该商品，同意后平台将直接为该商品拍照上架。");
							hintDialog.setleftBtnText("我再想想");
							hintDialog.setrightBtnText("确认");
							hintDialog.setBtnCount(2);
							hintDialog.setLeftOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									hintDialog.dismiss();
								}
							});
							hintDialog.setRightOnClickListenr(new OnClickListener() {
								
								@Override
								public void onClick(View v) {
									hintDialog.dismiss();
									// When an ad is present, agreement goes through the two-step
									// benefit dialogs. Price and barcode are stashed in fields for
									// onClick to use later. The first dialog is created and given
									// the ad only once, and after that it is just re-shown.
									if (adv != null) {
										if (bfsDialog == null) {
											bfsDialog = new BenefitFirstStepDialog(context);
											bfsDialog.setOnClickListener(MyGloveDetailAdapter.this);
											bfsDialog.showDialog(adv);
										}else {
											bfsDialog.show();
										}
										// These fields hold the pending agreement until a benefit
										// dialog button is pressed. A later tap on another row
										// overwrites them.
										salePrice = bean.getWaitConfirmPriceList().get(position).getSalePrice();
										barCode = bean.getWaitConfirmPriceList().get(position).getBarcode();
									}else {
										AgreePrice(bean.getWaitConfirmPriceList().get(position).getBarcode(), "1", bean.getWaitConfirmPriceList().get(position).getSalePrice());
									}
								}
							});
							hintDialog.show();
								
						}
					});
				}
				holder.btnLayout.addView(btn);
			}
		
			String tip = bean.getWaitConfirmPriceList().get(position).getLeftConfirmPriceTime();
			if (!Util.isEmpty(tip)) {
				holder.tipLayout.setVisibility(View.VISIBLE);
				// Child 0 of tipLayout is kept and only the tip views added on earlier binds are
				// removed. Without this, a recycled row would pile up old tips.
				if (holder.tipLayout.getChildCount() >= 1) {
					holder.tipLayout.removeViews(1, holder.tipLayout.getChildCount() - 1);
				}
				// Tips are split on "|", and their colours alternate by index: even segments use
				// color e and odd ones use color b. For example, "a|b|c" gives e, b, e.
				String[] tips = tip.split("\\|");
				for (int i = 0; i < tips.length; ++i) {
					
					TextView tipTv = new TextView(parent.getContext());
					tipTv.setLayoutParams(tipllp);
					tipTv.setGravity(Gravity.LEFT);
					tipTv.setText(tips[i]);
					tipTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11f);
					if (i%2 == 0) {
						tipTv.setTextColor(context.getResources().getColor(R.color.e));
					}else {
						tipTv.setTextColor(context.getResources().getColor(R.color.b));
					}
					holder.tipLayout.addView(tipTv);
				}
			}else {
				holder.tipLayout.setVisibility(View.GONE);
			}
			
			if (!Util.isEmpty(bean.getWaitConfirmPriceList().get(position).getDesc())) {
				holder.goodDescLayout.setVisibility(View.VISIBLE);
				holder.goodDescT.setText(bean.getWaitConfirmPriceList().get(position).getDesc());
			}else {
				holder.goodDescLayout.setVisibility(View.GONE);
			}
			
			holder.goodNoT.setText("商品编号："+bean.getWaitConfirmPriceList().get(position).getBarcode());
			holder.goodPriceT.setText("¥"+Util.subZeroAndDot(bean.getWaitConfirmPriceList().get(position).getSalePrice()));
			holder.goodBrandNameT.setText(bean.getWaitConfirmPriceList().get(position).getBrandName());
			return convertView;
		}else{
			// The first confirmed row sits at index waitConfirmListSize. The list is indexed with
			// position - waitConfirmListSize, so with 3 pending items position 3 maps to confirmed
			// item 0.
			if (position == waitConfirmListSize) {
				holder.itemTitleT.setVisibility(View.VISIBLE);
				holder.salesGrayLine.setVisibility(View.VISIBLE);
			}else {
				holder.itemTitleT.setVisibility(View.GONE);
				holder.salesGrayLine.setVisibility(View.GONE);
			}
			
			ImageLoader.getInstance().displayImage(bean.getConfirmPriceList().get(position - waitConfirmListSize).getThumbnail(), holder.salesImg);
			holder.stateT.setText(bean.getConfirmPriceList().get(position - waitConfirmListSize).getStateName());
			holder.brandNameT.setText(bean.getConfirmPriceList().get(position - waitConfirmListSize).getBrandName());
			holder.descT.setText(bean.getConfirmPriceList().get(position - waitConfirmListSize).getDesc());
			holder.noT.setText("商品编号："+bean.getConfirmPriceList().get(position - waitConfirmListSize).getBarcode());
			holder.priceT.setText("¥"+Util.subZeroAndDot(bean.getConfirmPriceList().get(position - waitConfirmListSize).getSalePrice()));
			holder.wealPriceTv.setText(bean.getConfirmPriceList().get(position - waitConfirmListSize).getCommonwealMoney());
			return convertView;
		}
		
	}
	
	/**
	 * 联系估价师
	 * @param toChatMsg
	 */
	private void toChat(String toChatMsg) {
		// Without an appraiser chat ID the chat screen is not opened, and a toast is shown
		// instead.
		if (easemobID != null) {
			Intent toChatIntent = new Intent(context,
			ChatActivity.class);
			toChatIntent.putExtra("key_is_appraissers", true);
			toChatIntent.putExtra("EasemobID", easemobID);
			toChatIntent.putExtra("HeadImage", headImage);
			toChatIntent.putExtra("nickName", nickName);
			toChatIntent.putExtra("userId", easemobID);
			toChatIntent.putExtra("key_is_appraissers_msg", toChatMsg );
			context.startActivity(toChatIntent);
		}else{
			SToast.showToast("估价师不见了~~~", context);
		}
	}
	
	/**
	 * 修改价格
	 * @param barCode
	 * @param price
	 */
	private void ChangePrice(final String barCode, final double price) {
		MobclickAgent.onEvent(context, "WhiteGlovesRelease_EditPrice");
		chooseDialog = new ChangePriceDialog(context);
		
		chooseDialog.setAgBtnOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				chooseDialog.dismiss();
				hintDialog = new SPHDialog(context, null, null);
				hintDialog.setMessage("确认同意以"+chooseDialog.getPrice()+"元的价格出售该商品，同意后平台将直接为该商品拍照上架。");
				hintDialog.setleftBtnText("我再想想");
				hintDialog.setrightBtnText("确认");
				hintDialog.setBtnCount(2);
				hintDialog.setLeftOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						hintDialog.dismiss();
					}
				});
				hintDialog.setRightOnClickListenr(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						hintDialog.dismiss();
						// A chosen price of 0 or less is rejected before any request is sent.
						if (chooseDialog.getPrice() > 0) {
							if (adv != null) {
								if (bfsDialog == null) {
									bfsDialog = new BenefitFirstStepDialog(context);
									bfsDialog.setOnClickListener(MyGloveDetailAdapter.this);
									bfsDialog.showDialog(adv);
								}else {
									bfsDialog.show();
								}
								// This stores the edited price, not the original one, so the
								// benefit flow submits what the user chose.
								salePrice = String.valueOf(chooseDialog.getPrice());
								MyGloveDetailAdapter.this.barCode = barCode;
							}else{
								AgreePrice(barCode, "1", String.valueOf(chooseDialog.getPrice()));
							}
						}else{
							SToast.showToast("请选择有效价格", context);
						}
					}
				});
				hintDialog.show();
			}
		});
		
		chooseDialog.setDisAgBtnOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				chooseDialog.dismiss();
				hintDialog = new SPHDialog(context, null, null);
				hintDialog.setMessage("如您确认拒绝以上价格，平台会将此商品以顺丰到付的方式寄回给您。");
				hintDialog.setleftBtnText("确认不接受");
				hintDialog.setrightBtnText("我再想想");
				hintDialog.setBtnCount(2);
				hintDialog.setLeftOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						hintDialog.dismiss();
						// Refusing submits the price this dialog was opened with, not any edited
						// value. The network call happens only after the follow-up notice is
						// acknowledged.
						disAgreePrice(barCode, String.valueOf(price));
					}
				});
				hintDialog.setRightOnClickListenr(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						hintDialog.dismiss();
					}
				});
				hintDialog.show();
			}
		});
		// The dialog is seeded with the current price before it is shown.
		chooseDialog.setPrice(price);
		chooseDialog.showDialog();
	}
	
	/**
	 * 同意或拒绝价格
	 * @param barCode
	 * @param state
	 * @param price
	 */
	private void AgreePrice(String barCode, String state,String price){
		if (mNetController != null) {
			ViewUtils.showLoadingDialog(context, true);
			// State "1" agrees to the price and also sends commonwealRate. Any other state sends
			// only barcode, state and money. Flag 1 is used only for state "2", and onNetComplete
			// relies on it to show the returned-by-courier toast.
			mNetController.requestNet(true, "gloves/booking/price/agree", 
					state.equals("1") ?
							mNetController.getStrArr("barcode", "state", "money", 
									"commonwealRate"):
									mNetController.getStrArr("barcode", "state", "money"), 
									state.equals("1") ? 
											mNetController.getStrArr(barCode, state, price, 
													commonwealRate):
															mNetController.getStrArr(barCode, state, price),  
																MyGloveDetailAdapter.this, false, false, state.equals("2") ? 1 : 0, null);
		}
		}
		
	/**
	 * 不同意以上价格
	 * @param barCode
	 * @param price
	 */
	private void disAgreePrice(final String barCode,final String price){
		MobclickAgent.onEvent(context, "WhiteGlovesRelease_DisagreePrice`");
		// This reuses the existing hintDialog when there is one. Its message, button count and
		// left listener are replaced before it is shown.
		if (hintDialog == null) {
			hintDialog = new SPHDialog(context, null, null);
		}
		hintDialog.setMessage("您已拒绝价格。平台会尽快将商品以顺丰到付回寄给您，请注意查收~");
		hintDialog.setBtnCount(1);
		hintDialog.setleftBtnText("确定");
		hintDialog.setLeftOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				hintDialog.dismiss();
				// State "2" means refuse. AgreePrice then sends it without commonwealRate and with
				// flag 1.
				AgreePrice(barCode, "2", String.valueOf(price));
			}
		});
		hintDialog.show();
	}
	
	static class ViewHolder{
		TextView goodDescT;
		TextView goodBrandNameT;
		TextView goodNoT;
		TextView goodPriceT;
		TextView goodItemTitleT;
		LinearLayout tipLayout;
		LinearLayout btnLayout;
		TableRow goodDescLayout;
		View goodsGrayLine;
		
		ImageView salesImg;
		TextView stateT;
		TextView brandNameT;
		TextView descT;
		TextView noT;
		TextView priceT;
		TextView itemTitleT;
		TextView wealPriceTv;
		View salesGrayLine;
	}
	
	/**
	 * 创建View
	 * @param isShowBtn
	 * @return
	 */
	private View createViewByIsShowBtn(boolean isShowBtn){
		// The row kind selects the layout, and the ViewHolder fields filled in getView depend on
		// it.
		return isShowBtn ? inflater.inflate(R.layout.item_my_gloves_detail, null) : inflater.inflate(R.layout.item_my_gloves_detail_sales, null);
	}

	@Override
	public void onNetResult(BaseParamBean baseBean, int flag) {
		// Only code 0 counts as success. Any other code keeps the server message for onNetComplete
		// to show.
		if (baseBean.getCode() == 0) {
			isSucc = true;
		}else {
			isSucc = false;
			errMsg = baseBean.getMsg();
		}
	}

	@Override
	public void onNetComplete(boolean isNeedSaveCache, int flag) {
		ViewUtils.dismissLoadingDialog(context);
		if (isSucc) {
			// Flag 1 marks a refusal request (state "2"). Agreement requests use flag 0 and skip
			// this toast, but both paths reload the activity data.
			if (flag == 1) {
				SToast.showToast("您已拒绝价格。平台会尽快将商品以顺丰到付回寄给您，请注意查收~", context);
			}
			((MyGlovesDetailAct)context).getData(true);
		}else {
			SToast.showToast(errMsg == null ? "网络连接异常":errMsg, context);
		}
		
		// This is reset after every completion, so a later call does not inherit an earlier
		// success. errMsg is not reset and keeps the last failure message.
		isSucc = false;
	}

	@Override
	public void onLoadCache(Object obj) {
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Skipping the benefit step agrees right away. commonwealRate keeps whatever value it
		// already had, or stays null if none was ever chosen.
		case R.id.dialog_benefit_first_step_skipBtn:
			if (bfsDialog != null) {
				bfsDialog.dismiss();
			}
			AgreePrice(barCode, "1", salePrice);
			break;

		case R.id.dialog_benefit_first_step_okBtn:
			if (bfsDialog != null) {
				bfsDialog.dismiss();
			}
			// The second dialog is built with adv, bmp and salePrice only the first time. After
			// that it is re-shown with its original content.
			if (bssDialog == null) {
				bssDialog = new BenefitSecondStepDialog(context);
				bssDialog.setOnClickListener(MyGloveDetailAdapter.this);
				bssDialog.showDialog(adv, bmp, salePrice);
			}else {
				bssDialog.show();
			}
			break;
		case R.id.dialog_benefit_second_step_okBtn:
			// A selection index of -1 or lower means nothing was picked. The selected index itself
			// is sent as commonwealRate, for example position 2 sends "2".
			if (bssDialog != null && bssDialog.getSelPosition() > -1) {
				commonwealRate = String.valueOf(bssDialog.getSelPosition());
				bssDialog.dismiss();
				AgreePrice(barCode, "1", salePrice);
			}else {
				SToast.showToast("您还没捐钱呢！", context);
			}
			break;
		default:
			break;
		}
	}
}
