/*
 * Popup that shows an image loaded from a local file path stored in preferences. The path is read
 * once at construction. showDialog decodes the file on each call, sizes the image to the screen
 * and shows the dialog only if decoding produced a bitmap.
 */
package com.MIRIVO.sphhd.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.MIRIVO.sphhd.R;
import com.MIRIVO.sphhd.util.PreferenceUtils;
import com.MIRIVO.sphhd.util.Util;

/**
 * 首页浮窗内容展示
 */
public class HomeFloatDialog extends Dialog {
	private ImageView img;
	private ImageButton backBtn;
	private Context context;
	private View.OnClickListener imgonClickListener;
	private String ImgUrl;
	private Bitmap imgBitmap;


	public void setImgOnclickListener(View.OnClickListener imgOnclickListener) {
		this.imgonClickListener = imgOnclickListener;
	}


	public HomeFloatDialog(Context context) {
		super(context, R.style.dialog);
		this.context = context;
		ImgUrl= PreferenceUtils.getHomeFloatUrl(context);
	}

	public void showDialog() {
		setContentView(R.layout.dialog_homefloat);
		// decodeFile gives null when the file is missing or is not a decodable image; the dialog
		// then stays hidden.
		imgBitmap= BitmapFactory.decodeFile(ImgUrl);

		img = (ImageView) findViewById(R.id.dialog_homefloat_image);
		backBtn = (ImageButton) findViewById(R.id.dialog_homefloat_backBtn);

		img.setImageBitmap(imgBitmap);

		if (imgBitmap!=null){
			// Width is 5/7 of Util.getwidth and height keeps the image's aspect ratio, e.g. 1080
			// with a 600x400 image gives 771 by 514.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					Util.getwidth(context) * 5 / 7 , Util.getwidth(context) * 5 / 7 * imgBitmap.getHeight() / imgBitmap.getWidth());
			img.setLayoutParams(params);
			// The back button gets the same listener as the image, even when that listener is
			// null.
			backBtn.setOnClickListener(imgonClickListener);
			if (imgonClickListener!=null){
				img.setOnClickListener(imgonClickListener);
			}
			setCanceledOnTouchOutside(true);
			setCancelable(true);
			show();
		}
	}

}
