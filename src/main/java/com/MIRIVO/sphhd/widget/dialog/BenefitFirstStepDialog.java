/*
 * Shows a promotional dialog that can't be cancelled, with an optional ad image, a close button,
 * an OK button and a skip text. The caller sets the click listener first, then calls showDialog,
 * which inflates the layout, sizes the image and wires the views. OK and skip go to the caller's
 * listener, while close and the image are handled in onClick. Tapping the image opens the ad's
 * link through AdsUtil when the link is not empty.
 */
package com.MIRIVO.sphhd.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.MIRIVO.sphhd.R;
import com.MIRIVO.sphhd.bean.AdvBean;
import com.MIRIVO.sphhd.util.AdsUtil;
import com.MIRIVO.sphhd.util.Util;

/**
 * 新人有礼-第一步提示用的对话框
 *
 */

public class BenefitFirstStepDialog extends Dialog implements android.view.View.OnClickListener{

	private Context context;
	private ImageView advIv;
	private ImageButton closeBtn;
	private Button okBtn;
	private View.OnClickListener onClick;
	private AdvBean adv;
	private TextView skipTv;
	
	public BenefitFirstStepDialog(Context context) {
		super(context, R.style.dialog);
		this.context = context;
	}
	/**
	 * Set this before showDialog, because the listener is attached to OK and skip only there.
	 */
	public void setOnClickListener(View.OnClickListener onClick) {
		this.onClick = onClick;
	}
	public void showDialog(AdvBean adv) {
		setContentView(R.layout.dialog_benefit_first_step);
		this.advIv = (ImageView) findViewById(R.id.dialog_benefit_first_step_advIv);
		this.closeBtn = (ImageButton) findViewById(R.id.dialog_benefit_first_step_closeBtn);
		this.okBtn = (Button) findViewById(R.id.dialog_benefit_first_step_okBtn);
		this.skipTv = (TextView) findViewById(R.id.dialog_benefit_first_step_skipBtn);
		
		// The width is the screen width minus 18dp on each side, and the height keeps the ad's
		// ratio. For example, on a 1080px screen where 18dp is 54px, the width is 972, and a ratio
		// of 2 gives a height of 486. A null ad becomes an empty AdvBean so that onClick can read
		// its link without a null check.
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
		
		this.closeBtn.setOnClickListener(this);
		this.advIv.setOnClickListener(this);
		
		if(this.onClick != null) {
			this.okBtn.setOnClickListener(this.onClick);
			this.skipTv.setOnClickListener(this.onClick);
		}
		
		// Back presses and outside touches can't close the dialog; the close button is the only
		// thing here that dismisses it.
		super.setCanceledOnTouchOutside(false);
		super.setCancelable(false);
		super.show();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dialog_benefit_first_step_closeBtn:
			BenefitFirstStepDialog.super.dismiss();
			break;
		case R.id.dialog_benefit_first_step_advIv:
			if(!TextUtils.isEmpty(adv.getLinkUrl())) {
				Intent intent = AdsUtil.go2NextAct(context, Uri.parse(adv.getLinkUrl()));
				if(intent != null) context.startActivity(intent);
			}
			break;

		default:
			break;
		}
	}
}
