/*
 * Shows a swipeable onboarding guide and then hands off to the main screen. onCreate builds one
 * page per background drawable and gives them to GuideAdapter inside the ViewPager. It also builds
 * a matching row of indicator dots, which onPageSelected updates as the user swipes. Only the last
 * page has exit controls. Both exits forward the update and launch extras this activity received
 * to MainActivity. The activity registers itself with ExitAppUtils in onCreate and removes itself
 * in onDestroy.
 */
package com.MIRIVO.sphhd;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.MIRIVO.sphhd.adapter.GuideAdapter;
import com.MIRIVO.sphhd.reporterror.ExitAppUtils;
import com.MIRIVO.sphhd.util.Util;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class GuideAct extends Activity implements ViewPager.OnPageChangeListener {
	private ViewPager vp;
	private LinearLayout pointLayout;
	private GuideAdapter adapter; // 适配器
	private List<View> data; // 数据图片的集合
	/**
	 * The length of this array sets how many pages and how many indicator dots are built, and
	 * index i links page i to dot pointIVs[i].
	 */
	private int [] resIDs={// 要显示的图片数据
			R.drawable.guide_1,R.drawable.guide_2,
			R.drawable.guide_3,R.drawable.guide_4
	};
	private ImageView [] pointIVs;// 存放指示项的数组
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);
		ExitAppUtils.getInstance().addActivity(this);
		
		vp=(ViewPager)findViewById(R.id.activity_guide_vp);
		pointLayout=(LinearLayout)findViewById(R.id.activity_guide_pointLayout);
		
		data=new ArrayList<View>();
		// 创建数据
		for (int i = 0; i < resIDs.length; i++) {
			View v=LayoutInflater.from(this).inflate(R.layout.guide_item, null);
			
			LinearLayout bgLayout = (LinearLayout)v.findViewById(R.id.guide_item_bgLayout);
			bgLayout.setBackgroundResource(resIDs[i]);
			// Only the final page gets the entry controls; earlier pages are background images
			// only.
			if(i==resIDs.length-1){
				Button tologinBtn=new Button(this);
				// The derived sizes are plain integer arithmetic on the screen size; for example,
				// a 1080-pixel width gives 1080*80/750 = 115 after truncation.
				Util.setLinearHeight(tologinBtn, 80, ViewGroup.LayoutParams.MATCH_PARENT, Util.getwidth(this), Util.getwidth(this)*80/750, Util.getwidth(this)*80/750, Util.getHeight(this)*860/1134, 0);
				// With its background removed the button draws nothing but still takes taps over
				// its area of the image.
				tologinBtn.setBackground(null);
				tologinBtn.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						// Extras are copied from the launching intent; absent values fall back to
						// 0 for VersionCode and 1 for forceUpdate.
						Intent toMainIntent=new Intent(GuideAct.this, MainActivity.class);
						toMainIntent.putExtra("VersionCode", getIntent().getIntExtra("VersionCode", 0));
						toMainIntent.putExtra("DownloadURL", getIntent().getStringExtra("DownloadURL"));
						toMainIntent.putExtra("UpdateDescription", getIntent().getStringExtra("UpdateDescription"));
						toMainIntent.putExtra("homeFloatPageBean", getIntent().getSerializableExtra("homeFloatPageBean"));
						toMainIntent.putExtra("appId", getIntent().getStringExtra("appId"));
						toMainIntent.putExtra("forceUpdate", getIntent().getIntExtra("forceUpdate",1));
						Intent tologinIntent=new Intent(GuideAct.this, LoginActivity.class);
						// startActivities puts the last intent on top, so LoginActivity shows
						// first with MainActivity beneath it in the stack.
						Intent[] intents={toMainIntent,tologinIntent};
						startActivities(intents);
					}
				});
				bgLayout.addView(tologinBtn);
				
				// A tap on the last page itself opens MainActivity with the same forwarded extras
				// and finishes the guide, so Back does not return here.
				v.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent=new Intent(GuideAct.this, MainActivity.class);
						intent.putExtra("VersionCode", getIntent().getIntExtra("VersionCode", 0));
						intent.putExtra("DownloadURL", getIntent().getStringExtra("DownloadURL"));
						intent.putExtra("UpdateDescription", getIntent().getStringExtra("UpdateDescription"));
						intent.putExtra("homeFloatPageBean", getIntent().getSerializableExtra("homeFloatPageBean"));
						intent.putExtra("appId", getIntent().getStringExtra("appId"));
						intent.putExtra("forceUpdate", getIntent().getIntExtra("forceUpdate",1));
						startActivity(intent);
						GuideAct.this.finish();
						// This applies the exit animation pair and has to come right after the
						// startActivity and finish calls.
						overridePendingTransition(R.anim.activity_exit_in_anim, R.anim.activity_exit_out_anim);
					}
				});
			}
			
			// 将创建的view添加到集合中
			data.add(v);
		}
		
		adapter=new GuideAdapter(data);// 给适配器传递数据
		vp.setAdapter(adapter);// 设置适配器
		
		// 添加指示项
		pointIVs=new ImageView[resIDs.length];
		// The layout is emptied first so it holds exactly one dot per page.
		pointLayout.removeAllViews();
		for (int i = 0; i < resIDs.length; i++) {
			pointIVs[i]=new ImageView(this);
			LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT
					);
			lp.leftMargin=15;
			lp.rightMargin=15;
			
			pointIVs[i].setLayoutParams(lp);
			pointIVs[i].setScaleType(ImageView.ScaleType.CENTER);
			
			// 默认选中第一个
			if(i==0){
				// Dot 0 starts highlighted to match the pager's initial page; later changes arrive
				// through onPageSelected.
				pointIVs[i].setImageResource(R.drawable.banner_glide_h);
			}else{
				pointIVs[i].setImageResource(R.drawable.banner_glide_n);
			}
			// 将创建的指示项添加到布局中
			pointLayout.addView(pointIVs[i]);
		}
		
		// 给ViewPager添加选中事件改变的监听
		vp.setOnPageChangeListener(this);
	}
	
	

	@Override
	public void onPageScrollStateChanged(int arg0) {
		
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}

	// ViewPager选中item时调用
	@Override
	public void onPageSelected(int arg0) {
		// Every index is visited so the newly selected dot turns highlighted and the previously
		// selected one reverts.
		for (int i = 0; i < resIDs.length; i++) {
			if(arg0==i){// 选中的那项改为高亮图片
				pointIVs[i].setImageResource(R.drawable.banner_glide_h);
			}else{// 其他的还是默认图片
				pointIVs[i].setImageResource(R.drawable.banner_glide_n);
			}
		}
	};
	
	@Override
	protected void onResume() {
		super.onResume();
		// Resume and pause reports to the Umeng analytics agent are made in pairs.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// This undoes the registration made in onCreate.
		ExitAppUtils.getInstance().delActivity(this);
	}
}
