/*
 * Runs the settings screen: rows for about, return policy, online chat, hotline, group page and
 * app version, plus a logout button. init labels the rows, reads the installed version name, and
 * shows the update badge and logout button according to PreferenceUtils. onClick dispatches on
 * view id: the web rows open WebViewClientAct with key_title and key_url extras, chat opens
 * ChatActivity or LoginActivity depending on login state, and the hotline and logout rows open
 * SPHDialog confirmations whose second listener does the work. Most taps also log a MobclickAgent
 * event.
 */
package com.MIRIVO.sphhd;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.MIRIVO.sphhd.hx.activity.ChatActivity;
import com.MIRIVO.sphhd.hx.controller.HXSDKHelper;
import com.MIRIVO.sphhd.net.NetControllerV171;
import com.MIRIVO.sphhd.util.PreferenceUtils;
import com.MIRIVO.sphhd.widget.MineFragmentItem;
import com.MIRIVO.sphhd.widget.SPHDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class MineSetAct extends BaseTouchBackActivity implements View.OnClickListener{

	/**
	 * Each row is labelled and given an icon in init, then handled in onClick by its view id.
	 */
	private MineFragmentItem toChatItem,toPhoneItem,
			versionInfoItem,aboutItem,returnGoodsItem,
			qqItem,changeBaseUrlItem;
	/**
	 * The hotline and logout dialogs are kept in fields because their own button listeners hide
	 * them through these fields; each tap builds a new instance.
	 */
	private SPHDialog dialog;
	private ImageButton backBtn;
	private TextView titleTv;
	/**
	 * Installed version name, or "1.0" when the package lookup fails; shown in the version row and
	 * sent to the version page.
	 */
	private String curVerName;
	private Button logoutBtn;
	private SPHDialog exitDialog;

	
	@Override
	protected void setContentView() {
		setContentView(R.layout.act_mine_set);
	}

	@Override
	protected void findView() {
		backBtn = (ImageButton) findViewById(R.id.top_bar_backBtn);
		titleTv = (TextView) findViewById(R.id.top_bar_titleTv);
		findViewById(R.id.top_bar_rightBtn).setVisibility(View.INVISIBLE);
		aboutItem = (MineFragmentItem) findViewById(R.id.act_mine_set_aboutItem);
		toChatItem = (MineFragmentItem) findViewById(R.id.act_mine_set_2ChatItem);
		toPhoneItem = (MineFragmentItem) findViewById(R.id.act_mine_set_2PhoneItem);
		versionInfoItem = (MineFragmentItem) findViewById(R.id.act_mine_set_versionInfoItem);
		returnGoodsItem = (MineFragmentItem) findViewById(R.id.act_mine_set_returnGoods_Item);
		qqItem = (MineFragmentItem) findViewById(R.id.act_mine_set_qqItem);
		changeBaseUrlItem = (MineFragmentItem) findViewById(R.id.act_mine_set_changeBaseUrlItem);
		
		logoutBtn = (Button) findViewById(R.id.act_mine_set_logoutBtn);
		
	}

	@Override
	protected void init() {
		
		// Hidden here, so its click case runs only if something else makes the row visible.
		changeBaseUrlItem.setVisibility(View.GONE);
		backBtn.setOnClickListener(this);
		changeBaseUrlItem.setOnClickListener(this);
		titleTv.setText("设置");
		aboutItem.setItemName("关于我们");
		toChatItem.setItemName("超级客服在线 (9:00-18:00)");
		toPhoneItem.setItemName("客服400-000-0000 (9:00-18:00)");
		PackageManager manager = SphApplication.getInstance().getPackageManager();
		PackageInfo info = null;
		try {
			// Looks up this app's own package with flags 0; on failure the catch leaves info null.
			info = manager.getPackageInfo(SphApplication.getInstance().getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// For example, versionName "2.3.1" gives the label "版本信息 V2.3.1", and a failed lookup
		// gives V1.0.
		curVerName = info == null ? "1.0" : info.versionName;
		versionInfoItem.setItemName("版本信息 V"+curVerName);
		returnGoodsItem.setItemName("关于退货");
		qqItem.setItemName("官方QQ群：100000000");
		versionInfoItem.setLongBottomLineVisibility(View.VISIBLE);
		aboutItem.setleftImg(R.drawable.mine_icon_aboutus);
		returnGoodsItem.setleftImg(R.drawable.mine_icon_returngs);
		toChatItem.setleftImg(R.drawable.mine_icon_2chat);
		toPhoneItem.setleftImg(R.drawable.mine_icon_2phone);
		qqItem.setleftImg(R.drawable.mine_icon_qq);
		versionInfoItem.setleftImg(R.drawable.mine_icon_versioninfo);
		aboutItem.setOnClickListener(this);
		toChatItem.setOnClickListener(this);
		toPhoneItem.setOnClickListener(this);
		versionInfoItem.setOnClickListener(this);
		returnGoodsItem.setOnClickListener(this);
		qqItem.setOnClickListener(this);
		aboutItem.setOnClickListener(this);
		logoutBtn.setOnClickListener(this);
		
		//判断是否需要更新
		if(PreferenceUtils.isNeedToUpdate(this)){
			//需要更新
			versionInfoItem.setUpdateImgVisibility(View.VISIBLE);
		}else{
			versionInfoItem.setUpdateImgVisibility(View.GONE);
		}
		
		//设置退出登录
		if(PreferenceUtils.isLogin(this)){
			//登录状态
			logoutBtn.setVisibility(View.VISIBLE);
		}else{
			//非登录状态
			logoutBtn.setVisibility(View.GONE);
		}
		
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		// The web rows share one pattern: WebViewClientAct takes its page title and address from
		// the key_title and key_url extras, followed by the same opening animation.
		case R.id.act_mine_set_aboutItem:
			MobclickAgent.onEvent(this, "about_us");
			Intent aboutIntent = new Intent(this,WebViewClientAct.class);
			aboutIntent.putExtra("key_title", "关于我们");
			aboutIntent.putExtra("key_url", "http://www.shop.example/YHPage/About.html");
			startActivity(aboutIntent);
			overridePendingTransition(R.anim.activity_start_int_anim,R.anim.activity_start_out_anim);
			break;
		case R.id.act_mine_set_returnGoods_Item:
			Intent returnIntent = new Intent(this,WebViewClientAct.class);
			returnIntent.putExtra("key_title", "退换货政策");
			returnIntent.putExtra("key_url", "http://www.shop.example/YHPage/RefundPolicy.html");
			startActivity(returnIntent);
			overridePendingTransition(R.anim.activity_start_int_anim,R.anim.activity_start_out_anim);
			break;
		// Chat needs a signed-in user. When logged in, ChatActivity opens with the hotline id as
		// userId; otherwise the login screen opens. Both paths log an event tagged with where the
		// tap came from.
		case R.id.act_mine_set_2ChatItem:
			MobclickAgent.onEvent(this, "service_online");
			if(PreferenceUtils.isLogin(this)) {				
				HashMap<String, String> map = new HashMap<>();
				map.put("from", "MineFragment");
				MobclickAgent.onEvent(this, "chat_online",map);
				Intent chatIntent = new Intent(this,ChatActivity.class);
				chatIntent.putExtra("userId", "400-000-0000");
				startActivity(chatIntent);
				overridePendingTransition(R.anim.activity_start_int_anim,R.anim.activity_start_out_anim);
			}else{
				HashMap<String, String> map = new HashMap<>();
				map.put("from", "service_online");
				MobclickAgent.onEvent(this, "login", map);
				Intent loginIntent = new Intent(this,LoginActivity.class);
				startActivity(loginIntent);
				overridePendingTransition(R.anim.activity_open_in_anim, android.R.anim.fade_out);
			}
			break;
		case R.id.act_mine_set_2PhoneItem:
			// The first listener only hides the dialog and the second places the call; the button
			// texts set below label them cancel and call.
			dialog = new SPHDialog(this,new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dialog.hide();
				}
			}, new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					MobclickAgent.onEvent(MineSetAct.this, "call_hot_line");
					// ACTION_CALL dials at once without the dialer screen and needs the CALL_PHONE
					// permission. The dialog is hidden before the call activity starts.
					Intent phoneIntent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:"+"400-000-0000"));
					dialog.hide();
					startActivity(phoneIntent);
					overridePendingTransition(R.anim.activity_start_int_anim,R.anim.activity_start_out_anim);
				}
			});
			dialog.setMessage("拨打官方客服电话400-000-0000");
			dialog.setBtnCount(2);
			dialog.setleftBtnText("取消");
			dialog.setrightBtnText("拨打");
			dialog.show();
			
			break;
		case R.id.act_mine_set_qqItem:
			MobclickAgent.onEvent(this, "mine_companyQQ");
			Intent intent = new Intent(this,WebViewClientAct.class);
			intent.putExtra("key_title", "官方QQ群");
			intent.putExtra("key_url", "http://www.shop.example/YHPage/Group.html");
			startActivity(intent);
			overridePendingTransition(R.anim.activity_start_int_anim,R.anim.activity_start_out_anim);
			break;
		case R.id.act_mine_set_versionInfoItem:
			MobclickAgent.onEvent(this, "version_info");
			Intent versionIntent = new Intent(this,WebViewClientAct.class);
			versionIntent.putExtra("key_title", "版本信息");
			// Carries curVerName as VersionName next to DeviceType=Android, so the page request
			// names the installed build; this case logs two events.
			versionIntent.putExtra("key_url", "http://www.shop.example/About/AppVersion?DeviceType=Android&VersionName="+curVerName);
			startActivity(versionIntent);
			overridePendingTransition(R.anim.activity_start_int_anim,R.anim.activity_start_out_anim);
			MobclickAgent.onEvent(this, "update_dialog");
			break;
		case R.id.act_mine_set_changeBaseUrlItem:
			Intent changeUrlIntent = new Intent(this,SwitchBaseUrlAct.class);
			startActivity(changeUrlIntent);
			break;
		// Logout asks for confirmation first, and only the dialog's second listener runs the
		// sign-out steps.
		case R.id.act_mine_set_logoutBtn:
			MobclickAgent.onEvent(this, "logout");
			exitDialog = new SPHDialog(this,new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					exitDialog.hide();
				}
			}, new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					exitDialog.hide();
					//发送退出广播
					Intent logoutCastIntent = new Intent("com.MIRIVO.sphhd.action_logout");
					sendBroadcast(logoutCastIntent);
					//通知服务器退出登录
					NetControllerV171 contoller = new NetControllerV171();
					// The request is not tracked: no keys, no values and a null listener, so the
					// server's answer is not handled here.
					contoller.requestNet(false, "user/logout", null, null, null, false, false, 0, null);
					//清除信息
					PreferenceUtils.clearUserData(MineSetAct.this);
					PreferenceUtils.clearOrderData(MineSetAct.this);
					SphApplication.getInstance().logout(null);
					// Hiding the button matches the logged-out state; then the chat notifier is
					// reset and the screen closes.
					logoutBtn.setVisibility(View.GONE);
					//重置环信通知
					HXSDKHelper.getInstance().getNotifier().reset();
					finish();
				}
			});
			exitDialog.setMessage("是否确定退出登录");
			exitDialog.setBtnCount(2);
			exitDialog.setleftBtnText("取消");
			exitDialog.setrightBtnText("确认退出");
			exitDialog.show();
			break;
		case R.id.top_bar_backBtn:
			back();
			break;
		}
	}

}
