/*
 * Shows the usage states passed in as "degreeMap" through a QualityAdapter, with the earlier
 * choice marked, and returns the tapped row as "selQuality". The caller's "position" is shifted up
 * by one before it reaches the adapter.
 */
package com.MIRIVO.sphhd;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.MIRIVO.sphhd.adapter.QualityAdapter;
import com.MIRIVO.sphhd.bean.DescNameCodeBean;
import com.MIRIVO.sphhd.reporterror.ExitAppUtils;

import java.util.ArrayList;

/**
 * 选择成色: the usage states handed in as "degreeMap", the one chosen before marked (the caller
 * hands in its index less one as "position"); the index of the tapped one goes back as "selQuality".
 */
public class QualityAct extends BaseTouchBackActivity implements AdapterView.OnItemClickListener {

	private ImageButton backBtn;
	private TextView titleTv;
	private ListView lv;

	@Override
	protected void setContentView() {
		ExitAppUtils.getInstance().addActivity(this);
		setContentView(R.layout.activity_quality);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ExitAppUtils.getInstance().delActivity(this);
	}

	@Override
	protected void findView() {
		backBtn = (ImageButton) findViewById(R.id.top_bar_backBtn);
		titleTv = (TextView) findViewById(R.id.top_bar_titleTv);
		findViewById(R.id.top_bar_rightBtn).setVisibility(View.INVISIBLE);
		lv = (ListView) findViewById(R.id.activity_quality_listView);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void init() {
		titleTv.setText("成色");
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				back();
			}
		});
		ArrayList<DescNameCodeBean> degreeList = (ArrayList<DescNameCodeBean>) getIntent()
				.getSerializableExtra("degreeMap");
		// A missing "position" defaults to -2, which becomes -1 after the shift; a caller passing
		// 0 makes 1.
		lv.setAdapter(new QualityAdapter(degreeList, getIntent().getIntExtra("position", -2) + 1));
		lv.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The raw ListView position goes back without undoing the shift applied to "position".
		setResult(RESULT_OK, new Intent().putExtra("selQuality", position));
		finish();
		overridePendingTransition(R.anim.activity_exit_in_anim, R.anim.activity_exit_out_anim);
	}
}
