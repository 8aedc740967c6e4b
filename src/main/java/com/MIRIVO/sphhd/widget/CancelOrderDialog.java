/*
 * Dialog that lists one row per string in dataList inside dialog_cancel_order, with the caller's
 * listener on the confirm button and a cancel button that only dismisses. Nothing is built in the
 * constructor beyond finding the views; showDialog inflates a row per entry, gives it an icon, and
 * on API 16 and up sizes the row's vertical connector line to the measured text height after
 * layout. The last row's line is hidden, and the dialog is shown only after all rows are added.
 */
package com.MIRIVO.sphhd.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.MIRIVO.sphhd.R;
import com.MIRIVO.sphhd.util.Util;

import java.util.List;

/**
 * 往dialog_cancel_order布局中添加内容
 */
public class CancelOrderDialog extends Dialog {
	private List<String> dataList;
	private LinearLayout msgLinear;
	private Context context;
	private Button commitBtn, cancelBtn;
	private View.OnClickListener cancelListener;
	//每条文字前边的图片
	private Integer[] imgs = { R.drawable.countermand_order_icon1,
			R.drawable.countermand_order_icon2,
			R.drawable.countermand_order_icon3 };

	public CancelOrderDialog(Context context, View.OnClickListener cancelListener, List<String> dataList) {
		super(context, R.style.dialog);
		this.cancelListener = cancelListener;
		this.context = context;
		this.dataList = dataList;
		setContentView(R.layout.dialog_cancel_order);
		msgLinear = (LinearLayout) findViewById(R.id.dialog_cencel_order_linear);
		commitBtn = (Button) findViewById(R.id.dialog_cancel_order_sureBtn);
		cancelBtn = (Button) findViewById(R.id.dialog_cancel_order_cancelbtn);
	}

	//显示dialog的同时增加LinearLayout的元素
	public void showDialog() {
		// With a null listener the confirm button gets no click handler.
		if (cancelListener != null) {
			commitBtn.setOnClickListener(cancelListener);
		}
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dismiss();
			}
		});
		//添加msgLinear的元素
		if (dataList != null) {
			// Rows are appended to msgLinear without clearing it, so each call to showDialog adds
			// a full set again.
			for (int i = 0; i < dataList.size(); i++) {
				final ViewHolder holder = new ViewHolder();
				View view = LayoutInflater.from(context).inflate(
						R.layout.cancel_order_dialog_msg, null);
				holder.img = (ImageView) view
						.findViewById(R.id.cancel_order_dialog_msg_img);
				holder.line = (ImageView) view
						.findViewById(R.id.cancel_order_dialog_msg_line);
				holder.msg = (TextView) view
						.findViewById(R.id.cancel_order_dialog_msg_text);
				//保证图片元素和List内容相对应
				if (imgs.length > i) {
					// Rows past the third reuse the first icon, so row 4 of 5 gets
					// countermand_order_icon1.
					holder.img.setImageResource(imgs[i]);
				} else {
					holder.img
							.setImageResource(R.drawable.countermand_order_icon1);
				}
				holder.msg.setText(dataList.get(i));
				//设置竖线高度
				if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
					// The text height is known only after layout, so the line is sized in a global
					// layout callback; below JELLY_BEAN the line keeps its layout-file size.
					ViewTreeObserver vto = holder.msg.getViewTreeObserver();
					vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

						@Override
						public void onGlobalLayout() {
							// The listener removes itself first so the resize runs once and is not
							// repeated on each later layout pass.
							holder.msg.getViewTreeObserver()
									.removeGlobalOnLayoutListener(this);
							RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
									1, holder.msg.getMeasuredHeight());
							// 26 dp is converted to pixels by the helper, so the 1-pixel line
							// keeps its place across screen densities.
							layoutParams.leftMargin = Util.dip2px(context, 26);
							layoutParams
									.addRule(RelativeLayout.BELOW,
											R.id.cancel_order_dialog_msg_img);
							holder.line.setLayoutParams(layoutParams);
						}
					});
				}

				//隐藏最后一个条目中的竖线
				if (i == dataList.size() - 1) {
					// Only the final row loses its line; with one entry that single row shows
					// none.
					holder.line.setVisibility(View.GONE);
				}
				msgLinear.addView(view);
			}
		}
		show();
	}

	/**
	 * Holds the three views of one row; it is final in the loop so the layout callback can reach
	 * that row's text and line.
	 */
	class ViewHolder {
		ImageView img;
		ImageView line;
		TextView msg;
	}
}
