/*
 * Dialog that pairs a number field with a wheel picker for choosing an entry from a
 * caller-supplied string list. The constructor inflates the layout and looks up its views once.
 * The caller then sets the data list and the confirm listener and calls showDialog. Afterwards it
 * reads the typed number through getNumber and the choice through getPickerView. Dismissing clears
 * the supplied list in place.
 */
package com.MIRIVO.sphhd.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.MIRIVO.sphhd.R;
import com.MIRIVO.sphhd.util.Util;
import com.MIRIVO.sphhd.widget.WheelView;

import java.util.List;

/**
 * 手套布局选择对话框
 * 
 */
public class GlovesOrderDialog extends Dialog {
	/**手套数字框**/
	private EditText numberE;
	/**滚轮**/
	private WheelView pickerView;
	/**取消**/
	private Button cancelBtn;
	/**确定按钮**/
	private Button okBtn;
	/**数据**/
	private List<String> dataList;
	/**上下文**/
	private Context context;
	private View.OnClickListener okBtnOnClickListener;
	private Window window;

	public void setOkBtnOnClickListener(View.OnClickListener okBtnOnClickListener) {
		this.okBtnOnClickListener = okBtnOnClickListener;
	}

	public GlovesOrderDialog(Context context) {
		super(context, R.style.dialog);
		this.context = context;
		setContentView(R.layout.dialog_gloves_order);
		numberE = (EditText) findViewById(R.id.dialog_gloves_order_numderE);
		pickerView = (WheelView) findViewById(R.id.dialog_gloves_order_picker);
		cancelBtn = (Button) findViewById(R.id.dialog_gloves_order_cancelBtn);
		okBtn = (Button) findViewById(R.id.dialog_gloves_order_okBtn);
	}

	/**
	 * 添加手套 dialog
	 */
	public void showDialog() {
		pickerView.setOffset(1);
		// Items go to the picker only while getItems returns null, so later showDialog calls keep
		// the list given the first time.
		if (pickerView.getItems() == null) {
			pickerView.setItems(dataList);
		}
		// The selection goes back to the first item on every show.
		pickerView.setSeletion(0);
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		okBtn.setOnClickListener(okBtnOnClickListener);
		show();
		window=getWindow();
		WindowManager.LayoutParams wLp = window.getAttributes();
		// Width is four fifths of Util.getwidth, multiplied before dividing, e.g. 1080 gives 864;
		// it is applied after show().
		wLp.width = Util.getwidth(context) * 4 / 5;
		window.setAttributes(wLp);
	}

	public void setGloveNumber(String GloveNumber) {
		numberE.setText(GloveNumber);
	}

	public String getNumber() {
		return numberE.getText().toString().trim();
	}

	public void setDataList(List<String> dataList) {
		this.dataList = dataList;
	}

	public WheelView getPickerView() {
		return pickerView;
	}

	@Override
	public void dismiss() {
		super.dismiss();
		// This clears the caller's own list object, so a caller that reuses it must refill it
		// before the next showDialog.
		if (dataList != null && dataList.size() > 0) {
			dataList.clear();
		}
	}
}
