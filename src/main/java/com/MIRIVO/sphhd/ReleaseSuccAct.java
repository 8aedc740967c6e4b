/*
 * Shown after a successful publish: reads a PublishProductInfoBean from the intent, shows its
 * trade id as the release number or hides that line, and relabels the bottom button when the
 * bean's ad has a link. The top button opens MyReleaseAct and finishes. The bottom button opens
 * the ad's link through AdsUtil when both title and link are set, then finishes. The exit button
 * and the back key both call back().
 */
package com.MIRIVO.sphhd;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.MIRIVO.sphhd.bean.AdvBean;
import com.MIRIVO.sphhd.bean.PublishProductInfoBean;
import com.MIRIVO.sphhd.util.AdsUtil;
import com.MIRIVO.sphhd.util.Util;

/**
 * 
 * @Description 发布成功
 * @PackageName com.MIRIVO.sphhd
 */
public class ReleaseSuccAct extends BaseActivity implements View.OnClickListener {
	private ImageButton exitBtn;
	private Button topBtn;
	private Button bottomBtn;
	private TextView releaseNoTv;
	private PublishProductInfoBean ppiBean;
	private String releaseNo;
	private AdvBean adv;
	@Override
	protected void setContentView() {
		setContentView(R.layout.act_release_succ);
	}

	@Override
	protected void findView() {
		exitBtn = (ImageButton) findViewById(R.id.act_release_succ_exitBtn);
		topBtn = (Button)findViewById(R.id.act_release_succ_topBtn);
		bottomBtn=(Button)findViewById(R.id.act_release_succ_bottomBtn);
		releaseNoTv=(TextView)findViewById(R.id.act_release_succ_releaseNo);
	}

	@Override
	protected void init() {
		ppiBean=(PublishProductInfoBean) getIntent().getSerializableExtra("key_release_suc");
		if (ppiBean!=null) {
			releaseNo = ppiBean.getTradeId();
			adv=ppiBean.getAdv();
		}
		// An empty trade id, including the case where no bean was passed, hides the release-number
		// line.
		if (!Util.isEmpty(releaseNo)) {
			releaseNoTv.setText("发布号："+releaseNo);
		}else {
			releaseNoTv.setVisibility(View.GONE);
		}
		if (adv!=null&&!Util.isEmpty(adv.getLinkUrl())) {
			bottomBtn.setText("去公益活动看看");
		}
		exitBtn.setOnClickListener(this);
		topBtn.setOnClickListener(this);
		bottomBtn.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.act_release_succ_exitBtn:
			back();
			break;
		case R.id.act_release_succ_topBtn://查看发布
			startActivity(new Intent(ReleaseSuccAct.this, MyReleaseAct.class));
			overridePendingTransition(R.anim.activity_start_int_anim, R.anim.activity_start_out_anim);
			finish();
			break;
		case R.id.act_release_succ_bottomBtn:
				// This screen finishes whether or not an ad is opened; if AdsUtil returns no
				// intent for the link, nothing is started.
				if (adv!=null) {
					if (!Util.isEmpty(adv.getTitle())&&!Util.isEmpty(adv.getLinkUrl())) {
						//有广告
						Intent intent = AdsUtil.go2NextAct(this, Uri.parse(adv.getLinkUrl()));
						if (intent != null) {
							startActivity(intent);
						}
					}
				}
				finish();
			break;
		default:
			break;
		}

	}

	@Override
	public void onBackPressed() {
	    // The back key takes the same path as the exit button.
	    back();
	}
	
}
