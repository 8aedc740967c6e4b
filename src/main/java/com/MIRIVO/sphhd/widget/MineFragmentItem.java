/*
 * Settings-style row made from item_mine_fragment, with a left icon, a name, an "update" marker
 * and two bottom dividers, one short and one long. Setters change each part after the row is
 * built; the icon can come from a resource id or from a URL through ImageLoader.
 */
package com.MIRIVO.sphhd.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.MIRIVO.sphhd.R;
import com.nostra13.universalimageloader.core.ImageLoader;

public class MineFragmentItem extends LinearLayout{

	private View bottomLine ,longBottomLine;
	private ImageView leftImg ,updateImg;	
	private TextView itemName;


	public MineFragmentItem(Context context) {
		super(context);
		init(context);

	}
	
	/**
	 * Inflating with attachToRoot true makes the layout's views children of this LinearLayout, so
	 * the findViewById calls that follow find them.
	 */
	private void init(Context context){
		LayoutInflater.from(context).inflate(R.layout.item_mine_fragment, this,true);
		leftImg = (ImageView) findViewById(R.id.item_minefragment_img);
		itemName = (TextView) findViewById(R.id.item_minefragment_text);
		bottomLine = findViewById(R.id.item_minefragment_line);
		longBottomLine = findViewById(R.id.item_mine_fragment_line);
		updateImg = (ImageView) findViewById(R.id.item_mine_fragment_update);
	}

	public MineFragmentItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	
	public void setUpdateImgVisibility(int visibility){
		updateImg.setVisibility(visibility);
	}
	
	/**
	 * Whatever value is passed, the short divider is set to GONE, so making the long line visible
	 * never shows both.
	 */
	public void setLongBottomLineVisibility(int visibility){
		longBottomLine.setVisibility(visibility);
		setBottomLineVisibility(View.GONE);
	}
	
	/**
	 * Takes a drawable resource id; the URL overload below uses a capital L.
	 */
	public void setleftImg(int imgId){
		leftImg.setImageResource(imgId);
	}
	
	/**
	 * Hands the URL and the view to the shared ImageLoader, which loads the image asynchronously
	 * and sets it on leftImg.
	 */
	public void setLeftImg(String ImgUrl){
		ImageLoader.getInstance().displayImage(ImgUrl, leftImg);
	}
	
	
	public void setItemName(String name){
		itemName.setText(name);
	}
	
	/**
	 * Takes a string resource id, not text.
	 */
	public void setItemName(int resid){
		itemName.setText(resid);
	}
	
	
	public void setBottomLineVisibility(int visibility){
		bottomLine.setVisibility(visibility);
	}

}
