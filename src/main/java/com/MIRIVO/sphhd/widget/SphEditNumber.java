/*
 * Provides a quantity stepper: minus and plus buttons change `num`, refresh the number text and
 * notify an optional IEditNumListener. The minus button stops at 1 unless `setIsNegative(true)`
 * lets the value go below it. The plus button stops at `maxNum`, where 0 means no limit.
 */
package com.MIRIVO.sphhd.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.MIRIVO.sphhd.R;
import com.MIRIVO.sphhd.listener.IEditNumListener;

/**
 * 商品加减控件（包括数字显示，加号，减号）
 */
public class SphEditNumber extends LinearLayout implements View.OnClickListener{
	/**
	 * Once plus is pressed, a 0 here is replaced by Integer.MAX_VALUE and stays unlimited from
	 * then on.
	 */
	private int maxNum = 0;
	private int num = 1;
	private ImageButton delBtn, addBtn;
	private boolean isNegative;
	private IEditNumListener editNumListenr;
	private TextView numTv;
	/**
	 * The other constructors chain here, so init runs once for every construction path.
	 */
	public SphEditNumber(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	public void setIEditNumListener(IEditNumListener editNumListenr){
		this.editNumListenr = editNumListenr;
	}
	
	public void setMaxNum(int maxNum) {
		this.maxNum = maxNum;
	}


	public SphEditNumber(Context context) {
		this(context, null);
	}

	public SphEditNumber(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	private void init() {
		LayoutInflater.from(getContext()).inflate(
				R.layout.white_release_editnum, this, true);
		delBtn = (ImageButton) findViewById(R.id.white_release_editnum_delete);
		addBtn = (ImageButton) findViewById(R.id.white_release_editnum_add);
		numTv = (TextView) findViewById(R.id.white_release_editnum_num);
		delBtn.setOnClickListener(this);
		addBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.white_release_editnum_delete:
			// With `isNegative` set there is no floor: 1 becomes 0, then -1. Without it, the value
			// stops at 1 and onDel is not called.
			if (num <= 1 && isNegative) {
				num--;
				if (editNumListenr != null) {
					editNumListenr.onDel();
				}
			} else if (num >1) {
				num--;
				if (editNumListenr != null) {
					editNumListenr.onDel();
				}
			}
			// The text is rewritten even when the value did not change.
			numTv.setText(num + "");
			break;
		case R.id.white_release_editnum_add:
			// 0 means no upper limit
			if (maxNum == 0) {
				maxNum = Integer.MAX_VALUE;
			}
			// With `maxNum` 5 and `num` 5, nothing changes and onAdd is not called.
			if (num < maxNum) {
				num++;
				numTv.setText(num + "");
				if (editNumListenr != null) {
					editNumListenr.onAdd();
				}
			}
			break;
		}
	}
	
	public int getNum() {
		return num;
	}
	
	/**
	 * Sets the value directly, without bounds checks and without calling the listener.
	 */
	public void setNum(int num){
		this.num = num;
		numTv.setText(num+"");
	}
	
	public void setIsNegative(boolean isNegative) {
		this.isNegative = isNegative;
	}
}
