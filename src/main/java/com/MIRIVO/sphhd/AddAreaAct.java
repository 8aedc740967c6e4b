/*
 * Shows one level of a province, city and district picker, loaded from a local SQLite area
 * database. Level "1" lists top-level rows sorted by first letter; levels "2" and "3" list the
 * rows whose upid matches the id tapped on the previous screen. Tapping at level 1 or 2 opens
 * another instance one level deeper, passing along the names chosen so far. Tapping at level 3
 * returns the full name path and finishes, and each parent instance then passes that result up and
 * finishes too. The screen is added to ExitAppUtils on creation and removed on destroy.
 */
package com.MIRIVO.sphhd;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.MIRIVO.sphhd.adapter.AddrAdapter;
import com.MIRIVO.sphhd.bean.AddrBean;
import com.MIRIVO.sphhd.reporterror.ExitAppUtils;
import com.MIRIVO.sphhd.util.DbUtils;
import com.MIRIVO.sphhd.util.SToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 选择地址地区
 * 
 *
 */
public class AddAreaAct extends BaseTouchBackActivity implements AdapterView.OnItemClickListener{

	private ImageButton backBtn;
	private TextView titleTv;
	private ListView lv;
	private List<AddrBean> data;
	private TextView nameTv;
	
	@Override
	protected void setContentView() {
		ExitAppUtils.getInstance().addActivity(this);
		setContentView(R.layout.activity_add_area);
	}

	@Override
	protected void findView() {
		backBtn = (ImageButton)findViewById(R.id.top_bar_backBtn);
		titleTv = (TextView)findViewById(R.id.top_bar_titleTv);
		findViewById(R.id.top_bar_rightBtn).setVisibility(View.INVISIBLE);
		lv = (ListView)findViewById(R.id.activity_add_areaListView);
		
		nameTv = (TextView)findViewById(R.id.activity_add_areaNameLayout).findViewById(R.id.item_text_choose_addr_tv);
	}

	@Override
	protected void init() {
		backBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				back();
			}
		});
		titleTv.setText("选择省市区");
		// Level "1" hides the path label because nothing has been chosen yet; deeper levels show
		// the names picked so far, received in the "name" extra.
		if(getIntent().getStringExtra("level").equals("1"))
			nameTv.setVisibility(View.GONE);
		else{
			nameTv.setVisibility(View.VISIBLE);
			nameTv.setBackgroundColor(Color.parseColor("#e7e7e7"));
			nameTv.setText(getIntent().getStringExtra("name"));
		}
		// A null path means the area database could not be found, so the list stays empty and a
		// toast asks for an SD card.
		String dbPath = DbUtils.getAreaDbPath(this);
		if(dbPath != null){
			SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(new File(dbPath), null);
			String sqlStr;
			Cursor cursor;
			if(getIntent().getStringExtra("level").equals("1")){
				sqlStr = "SELECT * FROM t_area WHERE level = 1 ORDER BY first_letter;";
				cursor = db.rawQuery(sqlStr, null);
			}else
				cursor = db.rawQuery("SELECT * FROM t_area WHERE level = "+getIntent().getStringExtra("level")+" and upid = "+getIntent().getStringExtra("id")+" ORDER BY first_letter;", null);
			data = new ArrayList<AddrBean>();
			while(cursor.moveToNext()){
				// Only the id and name columns are read into the beans behind the list.
				AddrBean bean = new AddrBean(cursor.getString(cursor.getColumnIndex("id")), cursor.getString(cursor.getColumnIndex("name")));
				data.add(bean);
			}
			cursor.close();
			lv.setAdapter(new AddrAdapter(data, getIntent().getStringExtra("level")));
		}else
			SToast.showToast("未检测到SDCard，请插入后重试", this);
		lv.setOnItemClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		AddrBean bean = (AddrBean)parent.getItemAtPosition(position);
		// Levels 1 and 2 drill down; level 3 is the last level and ends the selection.
		if(!getIntent().getStringExtra("level").equals("3")){
			Intent intent = new Intent(this, AddAreaAct.class);
			if(getIntent().getStringExtra("level").equals("1"))
				intent.putExtra("level", "2");
			else if(getIntent().getStringExtra("level").equals("2"))
				intent.putExtra("level", "3");
			// The path grows by one space-separated name per level. For example, label "A" plus
			// tapped item "B" sends "A B" to the next screen.
			intent.putExtra("name", nameTv.getText().toString()+" "+bean.getName());
			intent.putExtra("id", bean.getId());
			startActivityForResult(intent, 0);
			overridePendingTransition(R.anim.activity_start_int_anim, R.anim.activity_start_out_anim);
		}else{
			Intent intent = new Intent();
			intent.putExtra("name", nameTv.getText().toString()+" "+bean.getName());
			// -1 is the value of RESULT_OK, so the calling instance's onActivityResult accepts it
			// as a completed choice.
			setResult(-1, intent);
			finish();
			overridePendingTransition(R.anim.activity_exit_in_anim, R.anim.activity_exit_out_anim);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwarding the result and finishing here closes the whole stack of picker instances,
		// handing the final path back to the first caller.
		if(resultCode == RESULT_OK && data != null){
			setResult(RESULT_OK, data);
			finish();
			overridePendingTransition(R.anim.activity_exit_in_anim, R.anim.activity_exit_out_anim);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ExitAppUtils.getInstance().delActivity(this);
	}
}
