/*
 * Lets the user choose the base URL the app stores in its preferences. onCreate fills the text box
 * with the current value and lists every base_url row read from BaseUrlProvider. Saving typed text
 * both inserts it into the provider and stores it in preferences, while tapping a listed row only
 * stores it in preferences. Both paths show a toast and close the activity.
 */
package com.MIRIVO.sphhd;

import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.MIRIVO.sphhd.db.BaseUrlProvider;
import com.MIRIVO.sphhd.util.PreferenceUtils;
import com.MIRIVO.sphhd.util.SToast;

import java.util.ArrayList;
import java.util.List;

public class SwitchBaseUrlAct extends Activity implements View.OnClickListener,AdapterView.OnItemClickListener{
	private EditText inputEt;
	private Button saveBtn;
	private ListView lv;
	private ArrayAdapter<String> adapter;
	private List<String> data;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_switch_base_url);
		
		inputEt = (EditText) findViewById(R.id.main_switch_base_url_inputEt);
		saveBtn = (Button) findViewById(R.id.main_switch_base_url_saveBtn);
		lv = (ListView) findViewById(R.id.main_switch_base_url_lv);
		
		saveBtn.setOnClickListener(this);
		
		inputEt.setText(PreferenceUtils.getBaseUrl(this));
		
		if(data == null){
			data = new ArrayList<String>();
		}
		// Passing null for projection, selection and sort order fetches every row, in whatever
		// order the provider returns them.
		Cursor c = getContentResolver().query(BaseUrlProvider.URI, null, null, null, null);
		while(c.moveToNext()){
			String baseUrl = c.getString(c.getColumnIndex("base_url"));
			data.add(baseUrl);
		}
		c.close();
		// The adapter wraps the list itself, so a row position maps straight to the same index in
		// data.
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,data);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.main_switch_base_url_saveBtn:
			if(TextUtils.isEmpty(inputEt.getText().toString())){
				SToast.showToast("请输入接口地址", this);
			}else{
				ContentValues cv = new ContentValues();
				// The text is trimmed before it is saved, so surrounding spaces never reach the
				// provider or preferences.
				cv.put("base_url", inputEt.getText().toString().trim());
				getContentResolver().insert(BaseUrlProvider.URI, cv);
				PreferenceUtils.setBaseUrl(this, inputEt.getText().toString().trim());
				SToast.showToast("地址已切换为"+inputEt.getText().toString().trim(), this);
				finish();
			}
			break;
		default:
			break;
		}
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Picking a row skips the insert because the URL came from the provider already.
		PreferenceUtils.setBaseUrl(this, adapter.getItem(position));
		SToast.showToast("地址已切换为"+adapter.getItem(position), this);
		finish();
		
	}


}
