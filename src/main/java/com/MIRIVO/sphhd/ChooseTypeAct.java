/*
 * Shows the category list passed in the "type" extra and lets the user choose in two levels.
 * Opened with key_from true (the default), a tap starts a second ChooseTypeAct. That screen gets
 * the tapped item's sub-list, its name as title and key_from false. A tap on the second screen
 * returns the chosen item with RESULT_OK (-1). onActivityResult on the first screen passes that
 * result on unchanged and closes, so the original caller receives the second-level choice. The
 * "key_is_shoes" flag is carried into the result when either chosen item's id is "85".
 */
package com.MIRIVO.sphhd;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.MIRIVO.sphhd.adapter.ChooseTypeAdapter;
import com.MIRIVO.sphhd.bean.ChooseTypeBean;
import com.MIRIVO.sphhd.reporterror.ExitAppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择分类页面
 */
public class ChooseTypeAct extends BaseTouchBackActivity implements AdapterView.OnItemClickListener {

	//标题控件
	private TextView titleTv ;
	//返回控件
	private ImageButton backBtn ;
	
	//列表控件
	private ListView lv ;
	
	//该页面是否来自发布新动态
	private boolean isFromRelease = true ;
	
	//传递来源页面的key值
	private final String key_from = "key_from" ;
	
	/**
	 * Built in init from the intent's list; onItemClick reads the tapped item from it by position.
	 */
	@SuppressWarnings("rawtypes")
	private ChooseTypeAdapter adapter ;
	
	@Override
	protected void setContentView() {
		ExitAppUtils.getInstance().addActivity(this) ;
		setContentView(R.layout.activity_choose_type);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		ExitAppUtils.getInstance().delActivity(this) ;
	}

	@Override
	protected void findView() {
		backBtn = (ImageButton) findViewById(R.id.top_bar_backBtn) ;
		titleTv = (TextView) findViewById(R.id.top_bar_titleTv) ;
		findViewById(R.id.top_bar_rightBtn).setVisibility(View.INVISIBLE) ;
		
		lv = (ListView) findViewById(R.id.activity_choose_typeLv) ;
	}

	@Override
	protected void init() {
		// A missing extra counts as true, so a screen started without key_from acts as the first
		// level.
		isFromRelease = getIntent().getBooleanExtra(key_from, true) ;
		
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ChooseTypeAct.this.finish() ;
			}
		});
		// The title stays hidden unless the caller passes "key_title"; the second level gets the
		// tapped parent's name this way.
		titleTv.setVisibility(View.INVISIBLE) ;
		//标题
		String title = getIntent().getStringExtra("key_title") ;
		if (null != title) {
			titleTv.setText(title) ;
			titleTv.setVisibility(View.VISIBLE) ;
		}
		
		@SuppressWarnings({ "rawtypes", "unchecked" })
		List<ChooseTypeBean> temp = getIntent().getParcelableArrayListExtra("type") ;
		adapter = new ChooseTypeAdapter(temp);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(this);
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (isFromRelease) { //如果从发布页面来的，弹出下一级分类
			Intent intent = new Intent(this, ChooseTypeAct.class) ;
			intent.putParcelableArrayListExtra("type", (ArrayList) adapter.getItem(position).getCategoryList());
			intent.putExtra("key_title", adapter.getItem(position).getName());
			intent.putExtra(key_from, false) ;
			// The child screen receives the flag here and copies it into its own result.
			if ("85".equals(adapter.getItem(position).getId())) {
				intent.putExtra("key_is_shoes", true);
			}
			startActivityForResult(intent, 0) ;
		} else { //从查看分类来的，返回
			Intent intent = new Intent() ;
			//选择的第二级分类
			intent.putExtra("type", adapter.getItem(position)) ;
			// The flag is set if this item's id is "85" or if the parent level already passed the
			// flag in.
			if ("85".equals(adapter.getItem(position).getId()) | getIntent().getBooleanExtra("key_is_shoes", false)) {
				intent.putExtra("key_is_shoes", true);
			}
			setResult(-1, intent) ;
			
			finish() ;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a RESULT_OK reply with data is forwarded. Backing out of the child leaves this
		// screen open to choose again.
		if (resultCode == -1 && data != null) {
			setResult(-1, data) ;
			finish() ;
		}
	}
}
