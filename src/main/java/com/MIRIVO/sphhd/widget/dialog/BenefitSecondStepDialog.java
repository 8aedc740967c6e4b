/*
 * Shows the second promotion dialog, which can't be cancelled. It holds an ad image, a product
 * thumbnail with its sale price, and four coupon rows (none, 5%, 10%, 100%) that act as one radio
 * group. showDialog inflates the layout, clears every check mark, sets selPosition to -1 and
 * writes each coupon's price. Taps on the rows pass through onClick to changeBenefitState, which
 * records the choice in selPosition, and the caller reads it with getSelPosition. update refreshes
 * the thumbnail and prices but leaves the selection as it is.
 */
package com.MIRIVO.sphhd.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;

import com.MIRIVO.sphhd.R;
import com.MIRIVO.sphhd.bean.AdvBean;
import com.MIRIVO.sphhd.util.AdsUtil;
import com.MIRIVO.sphhd.util.Util;

import java.math.BigDecimal;

/**
 * 新人有礼-第二步提示用的对话框
 *
 */

public class BenefitSecondStepDialog extends Dialog implements android.view.View.OnClickListener{

	private Context context;
	private ImageView advIv;
	private ImageButton closeBtn;
	private Button okBtn;
	private View.OnClickListener onClick;
	private AdvBean adv;
	private ImageView thumbIv;
	private TextView salesPriceTv;//销售价格
	private ImageButton coupon0Btn,coupon5Btn,coupon10Btn,coupon100Btn;//radioButton效果
	private TableRow coupon0Layout,coupon5Layout,coupon10Layout,coupon100Layout;
	private TableRow coupon5Row,coupon10Row,coupon100Row;//包含coupon视图的TableLayout
	private TextView coupon5Tv,coupon10Tv,coupon100Tv;//用来显示5%、10%、100%优惠券后的价格
	
	/**
	 * -1 means no row has been tapped yet, and 0 means the "none" row was picked.
	 */
	private int selPosition = -1; //被选中的优惠券比率,5、10、100代表0.05、0.1、1
	
	public BenefitSecondStepDialog(Context context) {
		super(context, R.style.dialog);
		this.context = context;
	}
	
	/**
	 * Returns -1 until a coupon row is tapped after the latest showDialog.
	 */
	public int getSelPosition () {
		return selPosition;
	}
	
	/**
	 * Set this before showDialog; only the OK button receives this listener.
	 */
	public void setOnClickListener(View.OnClickListener onClick) {
		this.onClick = onClick;
	}
	public void showDialog(AdvBean adv, Bitmap thumbBmp, String salesPrice) {
		setContentView(R.layout.dialog_benefit_second_step);
		this.advIv = (ImageView) findViewById(R.id.dialog_benefit_second_step_advIv);
		this.closeBtn = (ImageButton) findViewById(R.id.dialog_benefit_second_step_closeBtn);
		this.okBtn = (Button) findViewById(R.id.dialog_benefit_second_step_okBtn);
		this.coupon0Btn = (ImageButton) findViewById(R.id.dialog_benefit_second_step_cancelCheckBtn);
		this.coupon5Btn = (ImageButton) findViewById(R.id.dialog_benefit_second_step_5CheckBtn);
		this.coupon10Btn = (ImageButton) findViewById(R.id.dialog_benefit_second_step_10CheckBtn);
		this.coupon100Btn = (ImageButton) findViewById(R.id.dialog_benefit_second_step_100CheckBtn);
		this.coupon5Tv = (TextView) findViewById(R.id.dialog_benefit_second_step_5CouponTv);
		this.coupon10Tv = (TextView) findViewById(R.id.dialog_benefit_second_step_10CouponTv);
		this.coupon100Tv = (TextView) findViewById(R.id.dialog_benefit_second_step_100CouponTv);
		this.coupon5Row = (TableRow) findViewById(R.id.dialog_benefit_second_step_5CouponRow);
		this.coupon10Row = (TableRow) findViewById(R.id.dialog_benefit_second_step_10CouponRow);
		this.coupon100Row = (TableRow) findViewById(R.id.dialog_benefit_second_step_100CouponRow);
		this.thumbIv = (ImageView) findViewById(R.id.dialog_benefit_second_step_thumbIv);
		this.salesPriceTv = (TextView) findViewById(R.id.dialog_benefit_second_step_salePriceTv);
		this.coupon0Layout = (TableRow) findViewById(R.id.dialog_benefit_second_step_cancelCheckLayout);
		this.coupon5Layout = (TableRow) findViewById(R.id.dialog_benefit_second_step_5Layout);
		this.coupon10Layout = (TableRow) findViewById(R.id.dialog_benefit_second_step_10Layout);
		this.coupon100Layout = (TableRow) findViewById(R.id.dialog_benefit_second_step_100Layout);
		
		if(adv != null) {	//如果等级运营图为null，则显示默认的图片
			this.adv = adv;
			FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) this.advIv.getLayoutParams();
			lp.width = Util.getwidth(context) - Util.dip2px(context, 18) * 2;
			lp.height = (int) (lp.width/adv.getRatio());
			this.advIv.setLayoutParams(lp);
			this.advIv.setImageBitmap(adv.getPicBmp());
		}else {
			this.adv = new AdvBean();
		}
		//设置缩略图
		this.thumbIv.setImageBitmap(thumbBmp);
		//设置销售价格
		this.salesPriceTv.setText(salesPrice);
		//设置优惠券为取消点击状态
		this.coupon0Btn.setImageResource(R.drawable.inviter_normal);
		this.coupon5Btn.setImageResource(R.drawable.inviter_normal);
		this.coupon10Btn.setImageResource(R.drawable.inviter_normal);
		this.coupon100Btn.setImageResource(R.drawable.inviter_normal);
		this.coupon5Row.setBackgroundResource(R.drawable.benefit_gray_coupon);
		this.coupon10Row.setBackgroundResource(R.drawable.benefit_gray_coupon);
		this.coupon100Row.setBackgroundResource(R.drawable.benefit_gray_coupon);
		// The selection is reset on every showDialog call, so showing the same dialog again
		// doesn't keep the earlier choice.
		this.selPosition = -1;
		//填写5%、10%、100%优惠券后的价格
		this.coupon5Tv.setText(caculatorBenefitPrice(salesPrice, 0.05) + "元");
		this.coupon10Tv.setText(caculatorBenefitPrice(salesPrice, 0.1) + "元");
		this.coupon100Tv.setText(caculatorBenefitPrice(salesPrice, 1) + "元");
		
		//绑定点击事件
		this.coupon0Layout.setOnClickListener(this);
		this.coupon5Layout.setOnClickListener(this);
		this.coupon10Layout.setOnClickListener(this);
		this.coupon100Layout.setOnClickListener(this);
		
		this.closeBtn.setOnClickListener(this);
		this.advIv.setOnClickListener(this);
		
		if(this.onClick != null) {
			this.okBtn.setOnClickListener(this.onClick);
		}
		
		// Back presses and outside touches are ignored; only the close button dismisses the dialog
		// from inside this class.
		super.setCanceledOnTouchOutside(false);
		super.setCancelable(false);
		super.show();
	}
	
	/**
	 * 计算应给被邀请人应发的优惠券额度
	 * @param salePrice	销售价格
	 * @param weight	权重
	 * @return 向下取整后的额度
	 */
	private String caculatorBenefitPrice(String salePrice,double weight) {
		// A null or non-numeric price makes this throw, and the exception propagates out of
		// showDialog or update.
		double num = Double.valueOf(salePrice);
		double bp = num * weight;
		// ROUND_DOWN truncates toward zero. For example, a price of "199" gives 9.95 → 9 at 5%,
		// 19.9 → 19 at 10%, and 199 at 100%.
		BigDecimal big = new BigDecimal(bp);
		double dl = big.setScale(0, BigDecimal.ROUND_DOWN).doubleValue();
		return Util.subZeroAndDot(dl);
	}
	
	@Override
	public void onClick(View v) {
		// Each coupon row passes its percentage to changeBenefitState, and the "none" row passes
		// 0.
		switch (v.getId()) {
		case R.id.dialog_benefit_second_step_closeBtn:
			BenefitSecondStepDialog.super.dismiss();
			break;
		case R.id.dialog_benefit_second_step_advIv:
			// adv can't be null here, because showDialog puts an empty AdvBean in its place.
			if(!TextUtils.isEmpty(adv.getLinkUrl())) {
				Intent intent = AdsUtil.go2NextAct(context, Uri.parse(adv.getLinkUrl()));
				if(intent != null) context.startActivity(intent);
			}
			break;
		case R.id.dialog_benefit_second_step_5Layout:	//点击了5%优惠券
			changeBenefitState(5);
			break;
		case R.id.dialog_benefit_second_step_10Layout:	//点击了10%优惠券
			changeBenefitState(10);
			break;
		case R.id.dialog_benefit_second_step_100Layout:	//点击了100%优惠券
			changeBenefitState(100);
			break;
		case R.id.dialog_benefit_second_step_cancelCheckLayout:		//点击了取消按钮
			changeBenefitState(0);
			break;
		default:
			break;
		}
	}
	
	/**
	 * 给用户优惠券进行打钩的操作
	 * @param position	优惠券的选定情况
	 */
	private void changeBenefitState(int position) {
		// All four marks are cleared and the three coupon rows are greyed first, so only the
		// branch below sets one mark and one red row. The "none" row has no background to change.
		// Any position other than 0, 5, 10 or 100 leaves everything cleared and selPosition
		// unchanged.
		this.coupon0Btn.setImageResource(R.drawable.inviter_normal);
		this.coupon5Btn.setImageResource(R.drawable.inviter_normal);
		this.coupon10Btn.setImageResource(R.drawable.inviter_normal);
		this.coupon100Btn.setImageResource(R.drawable.inviter_normal);
		this.coupon5Row.setBackgroundResource(R.drawable.benefit_gray_coupon);
		this.coupon10Row.setBackgroundResource(R.drawable.benefit_gray_coupon);
		this.coupon100Row.setBackgroundResource(R.drawable.benefit_gray_coupon);
		
		if(position == 0) {
			this.coupon0Btn.setImageResource(R.drawable.inviter);
			selPosition = 0;
		}else if(position == 5) {
			this.coupon5Btn.setImageResource(R.drawable.inviter);
			this.coupon5Row.setBackgroundResource(R.drawable.benefit_red_coupon);
			selPosition = 5;
		}else if(position == 10) {
			this.coupon10Btn.setImageResource(R.drawable.inviter);
			this.coupon10Row.setBackgroundResource(R.drawable.benefit_red_coupon);
			selPosition = 10;
		}else if(position == 100) {
			this.coupon100Btn.setImageResource(R.drawable.inviter);
			this.coupon100Row.setBackgroundResource(R.drawable.benefit_red_coupon);
			selPosition = 100;
		}
	}
	
	/**
	 * 更新当前的对话框的缩略图和销售价格
	 * @param thumbBmp
	 * @param salesPrice
	 */
	public void update(Bitmap thumbBmp,String salesPrice) {
		// Call this only after showDialog, because the view fields stay null until showDialog
		// looks them up. The check marks and selPosition are not touched.
		this.thumbIv.setImageBitmap(thumbBmp);
		this.salesPriceTv.setText(salesPrice);
		this.coupon5Tv.setText(caculatorBenefitPrice(salesPrice, 0.05) + "元");
		this.coupon10Tv.setText(caculatorBenefitPrice(salesPrice, 0.1) + "元");
		this.coupon100Tv.setText(caculatorBenefitPrice(salesPrice, 1) + "元");
	}
}
