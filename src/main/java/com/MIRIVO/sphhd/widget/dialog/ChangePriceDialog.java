/*
 * Lets the user choose a price between a minimum and a maximum, either with a seek bar or by
 * typing it. The caller sets the price, the bounds as strings and the two button listeners, then
 * calls showDialog. showDialog parses the bounds, maps the price onto the bar and keeps price in
 * step with both inputs. The result is read with getPrice. dismiss puts the bar back at zero.
 */
package com.MIRIVO.sphhd.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import com.MIRIVO.sphhd.R;
import com.MIRIVO.sphhd.util.Util;

public class ChangePriceDialog extends Dialog {

	private double price;
	private Context context;
	private TextView priceT,priceE;
	private Button agBtn,disAgBtn;
	private SeekBar chooseBar;
	private View.OnClickListener agBtnOnClickListenr;
	private View.OnClickListener disAgBtnOnClickListener;
	int maxPrice,minPrice;
	private String MinPrice,MaxPrice;
	/**
	 * This field is kept so that a later showDialog can remove the previous watcher before adding
	 * a new one.
	 */
	private TextWatcher priceWatcher;
	
	public ChangePriceDialog(Context context) {
		super(context, R.style.dialog);
		this.context = context;
		setContentView(R.layout.dialog_choose_price);
		priceE = (TextView) findViewById(R.id.dialog_choose_peicee);
		priceT = (TextView) findViewById(R.id.dialog_choose_pricet);
		chooseBar = (SeekBar) findViewById(R.id.dialog_choose_seekbar);
		agBtn = (Button) findViewById(R.id.dialog_choose_abtn);
		disAgBtn = (Button) findViewById(R.id.dialog_choose_disabtn);
	}
	
	public void setPrice(double price) {
		this.price = price;
	}
	public void setMaxPrice(String MaxPrice){
		this.MaxPrice = MaxPrice;
	}
	public void setMinPrice(String MinPrice){
		this.MinPrice = MinPrice;
	}
	
	public void setAgBtnOnClickListener(View.OnClickListener onClickListener) {
		this.agBtnOnClickListenr = onClickListener;
	}
	
	public void setDisAgBtnOnClickListener(View.OnClickListener onClickListener) {
		this.disAgBtnOnClickListener = onClickListener;
	}
	
	public double getPrice() {
		return price;
	}
	
	public  void showDialog(){
		if(agBtnOnClickListenr != null) {
			agBtn.setOnClickListener(agBtnOnClickListenr);
		}
		
		if(disAgBtnOnClickListener != null) {
			disAgBtn.setOnClickListener(disAgBtnOnClickListener);
		}
		priceT.setText("¥ " + price);
		try{
			// A null or non-integer bound, such as "12.5", throws NumberFormatException and falls
			// back to 110% or 90% of the price. A price of 100.0 gives max 110 and min 90.
			maxPrice = Integer.valueOf(MaxPrice);
		}catch (NumberFormatException e) {
			maxPrice = (int) (price * 1.1);
		}
		try{
			minPrice = Integer.valueOf(MinPrice);
		}catch (NumberFormatException e) {
			minPrice = (int) (price * 0.9);
		}
		
		// The bar spans 0..maxPrice, and the price is scaled from the min..max range. With price
		// 100, min 90 and max 110, the progress is (10*110)/20 = 55.
		chooseBar.setMax(maxPrice);
		chooseBar.setProgress((int) ((price-minPrice)*maxPrice/(maxPrice-minPrice)));
		// Without this removal, the old watcher would parse "100.0" below, fail on the decimal
		// point, and reset price to 0.
		if(priceWatcher != null) {
			priceE.removeTextChangedListener(priceWatcher);
		}
		priceE.setText(price + "");
		chooseBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				if(fromUser){
				if(progress!=0){
					// This is the inverse mapping with integer division: progress 55 gives
					// 20*55/110 + 90 = 100. Only user drags count, and progress 0 is skipped,
					// which leaves price unchanged.
					int t = (maxPrice-minPrice)*progress/maxPrice + minPrice;
					price = t;
					priceE.setText("");
					// The watcher then parses the same whole number back into price.
					priceE.append(t+"");
				}
				}
			}
		});
		priceE.addTextChangedListener(priceWatcher = new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				try{
					// Only whole numbers parse here; empty or decimal text sets price to 0.
					price = Integer.valueOf(s.toString());
				}catch (Exception e) {
					price = 0;
				}
			}
		});
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// The dialog is 80% of the screen width.
		lp.width = Util.getwidth(context) * 4 / 5;
		getWindow().setAttributes(lp);
		show();
	}
	
	@Override
	public void dismiss() {
		super.dismiss();
		chooseBar.setProgress(0);
	}
}
