/*
 * Shows a booking success screen with the number from the "key_booknumber" extra. Exit calls
 * back(), and the detail button opens MyGlovesAct and closes this screen.
 */
package com.MIRIVO.sphhd;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

public class GlovesSuccAct extends BaseActivity implements View.OnClickListener {
	private TextView gloveNoTv; // 预约号
	private ImageButton exitBtn; // 退出
	private Button detailBtn; // 预约详情
	private String gloveNo;

	@Override
	protected void setContentView() {
		setContentView(R.layout.act_gloves_succ);
	}

	@Override
	protected void findView() {
		gloveNoTv = (TextView) findViewById(R.id.act_gloves_succ_noTv);
		exitBtn = (ImageButton) findViewById(R.id.act_gloves_succ_exitBtn);
		detailBtn = (Button) findViewById(R.id.act_gloves_succ_detailBtn);
	}

	@Override
	protected void init() {
		gloveNo = getIntent().getStringExtra("key_booknumber");
		// A missing extra gives null, which string concatenation prints as "null".
		gloveNoTv.setText("预约号：" + gloveNo);
		exitBtn.setOnClickListener(this);
		detailBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.act_gloves_succ_exitBtn:
			back();
			break;
		case R.id.act_gloves_succ_detailBtn:
			Intent intent = new Intent(GlovesSuccAct.this, MyGlovesAct.class);
			startActivity(intent);
			overridePendingTransition(R.anim.activity_start_int_anim,
					R.anim.activity_start_out_anim);
			// Finishing here means back from the detail screen does not return to this one.
			finish();
			break;
		}
	}
	
	
	
}
