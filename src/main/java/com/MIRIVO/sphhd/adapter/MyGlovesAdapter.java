/*
 * An Android list adapter that shows booking rows and doubles as a network-result listener.
 * getView fills each row from the list entry at that position: creation time, state name, booking
 * number, thumbnail, an optional tip, extra content lines, and action buttons whose numeric code
 * sets their style and click target. Refresh swaps in a new list together with three profile
 * strings, which the detail buttons read when clicked. onNetResult records success or an error
 * message, and onNetComplete then reports that outcome, closes the order dialog if one is set, and
 * clears the recorded state.
 */
package com.MIRIVO.sphhd.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.MIRIVO.sphhd.MyGlovesDetailAct;
import com.MIRIVO.sphhd.R;
import com.MIRIVO.sphhd.SendGoodAct;
import com.MIRIVO.sphhd.bean.BaseParamBean;
import com.MIRIVO.sphhd.bean.ButtonBean;
import com.MIRIVO.sphhd.bean.MyGlovesBean;
import com.MIRIVO.sphhd.bean.MyGlovesBean.GlovesFBean.GlovesBean;
import com.MIRIVO.sphhd.listener.OnNetResultListenerV170;
import com.MIRIVO.sphhd.net.NetControllerV171;
import com.MIRIVO.sphhd.util.SToast;
import com.MIRIVO.sphhd.util.Util;
import com.MIRIVO.sphhd.util.ViewUtils;
import com.MIRIVO.sphhd.widget.AutofitButton;
import com.MIRIVO.sphhd.widget.dialog.GlovesOrderDialog;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * 我的预约
 */
public class MyGlovesAdapter extends FatherBaseAdapter implements
		OnNetResultListenerV170 {
	/**
	 * May be null, in which case getCount reports 0. Click listeners read this field when clicked,
	 * so they see whatever list is current at that moment.
	 */
	private List<MyGlovesBean.GlovesFBean.GlovesBean> dataList;
	private Context context;
	private LayoutParams tipLLp = null;
	/**
	 * A single instance is created on the first inflation and shared by every button in every row.
	 */
	private LayoutParams btnLLp = null;
	/**
	 * Written by onNetResult and consumed and reset by onNetComplete, so a result must arrive
	 * before its completion call.
	 */
	private boolean isSucc; // 判断网络返回结果是否成功
	private String errMsg;
	private GlovesOrderDialog dialog;
	/**
	 * Null until Refresh is called; passed unchanged as extras to the detail screen.
	 */
	private String NickName;
	private String HeadImage;
	private String EasemobID;
	
	/**
	 * @return the nickName
	 */
	public String getNickName() {
		return NickName;
	}


	

	/**
	 * @return the headImage
	 */
	public String getHeadImage() {
		return HeadImage;
	}




	/**
	 * @return the easemobID
	 */
	public String getEasemobID() {
		return EasemobID;
	}


	public MyGlovesAdapter(Context context,List<MyGlovesBean.GlovesFBean.GlovesBean> list) {
		this.context = context;
		this.dataList = list;
	}
	
	
	public void Refresh(List<MyGlovesBean.GlovesFBean.GlovesBean> list, NetControllerV171 mNetController,String NickName2,String HeadImage2,String EasemobID2) {
		// The caller's list reference is stored as is, so later changes the caller makes to it
		// show up here after the next redraw.
		this.dataList = list;
		
		this.NickName = NickName2;
		this.HeadImage = HeadImage2;
		this.EasemobID = EasemobID2;
		notifyDataSetChanged();
	}


	/**
	 * 刷新指定行
	 * 
	 * @param position
	 * @param bean
	 */
	public void refreshItemByPosition(int position, GlovesBean bean) {
		// Replaces the entry in place, which needs a mutable list and a position from 0 to size-1,
		// or remove throws.
		dataList.remove(position);
		dataList.add(position, bean);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return dataList==null?0:dataList.size();
	}

	@Override
	public GlovesBean getItem(int position) {
		// The index is shifted by one: position 3 returns dataList.get(2). A null or empty list
		// returns null.
		return (dataList == null || dataList.size() == 0) ? null : dataList
				.get(position-1);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHoler holder;
		// Rows are recycled, so child views are looked up only when a row is first inflated, and
		// the holder keeps them in the view's tag.
		if (null == convertView) {
			holder = new ViewHoler();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_my_gloves, null);
			holder.timeT = (TextView) convertView
					.findViewById(R.id.item_my_gloves_timeT);
			holder.stateT = (TextView) convertView
					.findViewById(R.id.item_my_gloves_stateT);
			holder.thumImg = (ImageView) convertView
					.findViewById(R.id.item_my_gloves_img);
			holder.tipLayout = (LinearLayout) convertView
					.findViewById(R.id.item_my_gloves_tipLayout);
			holder.bottomLayout = (LinearLayout) convertView
					.findViewById(R.id.item_my_gloves_bottomLayout);
			holder.tipTv = (TextView) convertView
					.findViewById(R.id.item_my_gloves_tipTv);
			holder.bookingNoTv = (TextView) convertView
					.findViewById(R.id.item_my_gloves_bookingNo);
			if (null == tipLLp) {
				tipLLp = new LayoutParams(LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT);
			}
			if (null == btnLLp) {
				// Sets each button to 75dp by 30dp with an 8dp right margin, with the dp values
				// converted to pixels for the device density.
				btnLLp = new LayoutParams(Util.dip2px(context, 75),
						Util.dip2px(context, 30));
				btnLLp.rightMargin = Util.dip2px(context, 8);
			}

			convertView.setTag(holder);
		} else {
			holder = (ViewHoler) convertView.getTag();
		}

		// Reads dataList directly with an unshifted position, unlike getItem.
		holder.timeT.setText(dataList.get(position).getCreateTime());
		holder.stateT.setText(dataList.get(position).getStateName());
		holder.bookingNoTv.setText("预约号："
				+ dataList.get(position).getBookingNo());
		ImageLoader.getInstance().displayImage(
				dataList.get(position).getThumbnail(), holder.thumImg);
		// Child 0 is the tip TextView, and every later child is a content line added for whatever
		// row last used this view. For example, with 4 children, 3 views are removed starting at
		// index 1.
		if (holder.tipLayout.getChildCount() > 1) {
			holder.tipLayout.removeViews(1,
					holder.tipLayout.getChildCount() - 1);
		}
		// An empty tip hides the TextView entirely, so it takes up no space.
		if (Util.isEmpty(dataList.get(position).getTip())) {
			holder.tipTv.setVisibility(View.GONE);
		} else {
			holder.tipTv.setVisibility(View.VISIBLE);
			holder.tipTv.setText(dataList.get(position).getTip());
		}
		// Each content string becomes a new 12sp TextView appended after the tip.
		for (String content : dataList.get(position).getContent()) {
			TextView tipTv = new TextView(context);
			tipTv.setText(content);
			tipTv.setTextColor(context.getResources().getColor(R.color.d));
			tipTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			holder.tipLayout.addView(tipTv);
		}

		// A recycled row still holds the previous row's buttons, so they are removed before new
		// ones are added.
		if (holder.bottomLayout.getChildCount() > 0) {
			holder.bottomLayout.removeAllViews();
		}
		for (ButtonBean buttons : dataList.get(position).getButton()) {
			AutofitButton button = new AutofitButton(context);
			button.setLayoutParams(btnLLp);
			button.setText(buttons.getName());
			button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			button.setPadding(0, 0, 0, 0);
			button.setGravity(Gravity.CENTER);
			// Code 1 opens the shipping screen for a result with request code 597. Codes 2 and 3
			// both open the detail screen and differ only in background and text colour. Any other
			// code adds a default-styled button with no click handler.
			switch (buttons.getCode()) {
			case 1:
				button.setBackgroundResource(R.drawable.btn_red_selected);
				button.setTextColor(context.getResources().getColor(
						R.color.white));
				button.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) { // 发快递单
						Intent sendIntent = new Intent(context, SendGoodAct.class);
						// Adding an empty string turns the booking id into a String extra.
						sendIntent.putExtra("bookingId", dataList.get(position).getBookingId()+"");
						((Activity) context).startActivityForResult(sendIntent, 597);
					}
				});
				break;
			case 2:
				button.setBackgroundResource(R.drawable.btn_red_selected);
				button.setTextColor(context.getResources().getColor(
						R.color.white));
				button.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent todetailIntent = new Intent(context, MyGlovesDetailAct.class);
						todetailIntent.putExtra("key_bookid", dataList.get(position).getBookingId()+"");
						// Uses the profile values from the most recent Refresh at the moment of
						// the click.
						todetailIntent.putExtra("EasemobID", EasemobID);
						todetailIntent.putExtra("HeadImage", HeadImage);
						todetailIntent.putExtra("nickName",NickName );
						context.startActivity(todetailIntent);
						((Activity) context).overridePendingTransition(
								R.anim.activity_start_int_anim,
								R.anim.activity_start_out_anim);
					}
				});
				break;
			case 3:
				button.setBackgroundResource(R.drawable.btn_red_normal);
				button.setTextColor(context.getResources().getColor(R.color.b));
				button.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {// 查看详情
						Intent todetailIntent = new Intent(context, MyGlovesDetailAct.class);
						todetailIntent.putExtra("key_bookid", dataList.get(position).getBookingId()+"");
						todetailIntent.putExtra("EasemobID", EasemobID);
						todetailIntent.putExtra("HeadImage", HeadImage);
						todetailIntent.putExtra("nickName",NickName );
						context.startActivity(todetailIntent);
						((Activity) context).overridePendingTransition(
								R.anim.activity_start_int_anim,
								R.anim.activity_start_out_anim);
					}
				});
				break;

			default:
				break;
			}
			holder.bottomLayout.addView(button);
		}
		return convertView;
	}

	/**
	 * Holds the row's views so that recycled rows skip findViewById.
	 */
	class ViewHoler {
		TextView timeT, stateT;
		TextView tipTv;
		TextView bookingNoTv;
		ImageView thumImg;
		LinearLayout tipLayout, bottomLayout;
	}

	@Override
	public void onLoadCache(Object obj) {}

	@Override
	public void onNetResult(BaseParamBean baseBean, int flag) {
		// A code of 0 is treated as success. Any other code keeps the server message for the
		// toast.
		if (baseBean.getCode() == 0) {
			isSucc = true;
		} else {
			isSucc = false;
			errMsg = baseBean.getMsg();
		}
	}

	@Override
	public void onNetComplete(boolean isNeedSaveCache, int flag) {
		ViewUtils.dismissLoadingDialog(context);
		if (isSucc) {
			MobclickAgent.onEvent(context, "WhiteGlovesRelease_AddOrderComplete");
			SToast.showToast("快递单号提交成功", context);
			if (dialog != null) {
				dialog.dismiss();
			}
		} else {
			// With no stored message, for example when no result arrived, a generic network error
			// text is shown.
			SToast.showToast(errMsg == null ? "网络连接异常" : errMsg, context);
		}
		// Clearing both fields keeps one request's outcome from carrying over into the next
		// completion.
		isSucc = false;
		errMsg = null;
	}
}
