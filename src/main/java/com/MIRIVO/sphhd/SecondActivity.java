/*
 * Shows the activity_my_release layout when created and does nothing else.
 */
package com.MIRIVO.sphhd;

import android.app.Activity;
import android.os.Bundle;

public class SecondActivity extends Activity {
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_release);
		
		
	}
	
	
	

}
