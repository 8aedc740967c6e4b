/*
 * Completes a WeChat OAuth login in two chained HTTPS requests. handleIntent reads the auth
 * response from each incoming intent. On success it exchanges the response's code for access and
 * refresh tokens on a background thread and saves them through PreferenceUtils. Worker threads
 * reach the UI only through the handler's message codes: 2 shows a failure toast, 3 broadcasts
 * success and starts the user-info request that saves nickname and head image URL, and 4 hands
 * control to LoginActivity. Code 1 or any other code just closes the screen.
 */
package com.MIRIVO.sphhd.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.MIRIVO.sphhd.LoginActivity;
import com.MIRIVO.sphhd.R;
import com.MIRIVO.sphhd.util.PreferenceUtils;
import com.MIRIVO.sphhd.util.SToast;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

import org.json.JSONException;
import org.json.JSONObject;

public class WXEntryActivity extends Activity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		handleIntent(getIntent());
	}
	
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		handleIntent(intent);
	}


	/**
	 * 处理微信发来的请求
	 * @param intent
	 *
	 */
	private void handleIntent(Intent intent) {
		// Rebuilds the auth response from the intent extras; any errCode other than ERR_OK skips
		// the network step and closes the screen straight away.
		SendAuth.Resp resp = new SendAuth.Resp(intent.getExtras());
		if(resp.errCode==BaseResp.ErrCode.ERR_OK){
			String code = resp.code;
			// Network calls cannot run on the main thread, so the token exchange runs on a plain
			// thread and reports back only through handler messages.
			new Thread(new Runnable() {
				@Override
				public void run() {
					BufferedReader br = null;
					try{
						// Exchanges the one-time code for tokens; the code is appended to the
						// query string as is, without encoding.
						URL wxurl = new URL("https://api.weixin.qq.com/sns/oauth2/access_token?appid=YOUR_WX_APP_ID&secret=YOUR_WX_APP_SECRET&code="+code+"&grant_type=authorization_code");
						URLConnection wxconn = wxurl.openConnection();
						br = new BufferedReader(new InputStreamReader(wxconn.getInputStream()));
						
						StringBuffer sb = new StringBuffer();
						String line = null;
						// readLine strips line breaks, so the body is joined into a single string
						// before JSON parsing.
						while((line = br.readLine()) != null){
							sb.append(line);
						}
						// An empty body counts as failure (message 2); a non-empty body is parsed,
						// and each of the four fields is written only if its key is present.
						if(sb.toString()!=null&&!sb.toString().equals("")){
							JSONObject jsonObj = new JSONObject(sb.toString());
							if(jsonObj.has("access_token")){
								PreferenceUtils.setWxAccessToken(WXEntryActivity.this, jsonObj.getString("access_token"));
							}
							if(jsonObj.has("expires_in")){
								PreferenceUtils.setWxExpiresIn(WXEntryActivity.this, jsonObj.getString("expires_in"));
							}
							if(jsonObj.has("refresh_token")){
								PreferenceUtils.setWxRefreshToken(WXEntryActivity.this, jsonObj.getString("refresh_token"));
							}
							if(jsonObj.has("openid")){
								PreferenceUtils.setWxOpenid(WXEntryActivity.this, jsonObj.getString("openid"));
							}
							// Message 3 is sent even when no access_token key was present; the
							// follow-up request then reads whatever token is currently saved.
							handler.sendEmptyMessage(3);
						}else{
							handler.sendEmptyMessage(2);
						}
					}catch(MalformedURLException  e){
						e.printStackTrace();
					}catch(IOException e){
						e.printStackTrace();
					}catch(JSONException e){
						e.printStackTrace();
					} finally{
						if(br!=null){
							try {
								br.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
						// Sent from finally, so it comes after 3 or 2 when the request completes,
						// and it is the only message after an exception; code 1 falls through to
						// finish().
						handler.sendEmptyMessage(1);
					}
				}
			}).start();
		}else{
            finish();
            overridePendingTransition(R.anim.activity_exit_in_anim,
                    R.anim.activity_exit_out_anim);
		}
	}
	
	/**
	 * Created as a field, so it binds to the looper of the thread that constructs the activity; it
	 * chooses by message code whether to toast, chain the profile request, complete login or
	 * close.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.what==2){
				SToast.showToast("微信授权失败，请重试", WXEntryActivity.this);
			}else if(msg.what==3){
				// Broadcasts success before the profile request starts, so listeners hear of it
				// even if the user-info call later fails.
				Intent intent = new Intent("com.MIRIVO.sphhd.action_share_suc");
                sendBroadcast(intent);
				new Thread(new Runnable() {
					@Override
					public void run() {
						BufferedReader br = null;
						try{
							// Uses the access token and openid that the first request just saved
							// to preferences.
							URL wxurl = new URL("https://api.weixin.qq.com/sns/userinfo?access_token="+PreferenceUtils.getWxAccessToken(WXEntryActivity.this)+"&openid="+PreferenceUtils.getWxOpenid(WXEntryActivity.this));
							URLConnection wxconn = wxurl.openConnection();
							br = new BufferedReader(new InputStreamReader(wxconn.getInputStream()));
							
							StringBuffer sb = new StringBuffer();
							String line = null;
							while((line = br.readLine()) != null){
								sb.append(line);
							}
							if(sb.toString()!=null&&!sb.toString().equals("")){
								JSONObject jsonObj = new JSONObject(sb.toString());
								if(jsonObj.has("nickname")){
									PreferenceUtils.setNickName(WXEntryActivity.this, jsonObj.getString("nickname"));
								}
								if(jsonObj.has("headimgurl")){
									PreferenceUtils.setHeadImgUrl(WXEntryActivity.this, jsonObj.getString("headimgurl"));
								}
								// Message 4 is posted only while LoginActivity.INSTANCE is set, as
								// checked here on the worker thread.
								if(null!=LoginActivity.INSTANCE){
									handler.sendEmptyMessage(4);
								}
							}else{
								handler.sendEmptyMessage(2);
							}
						}catch(MalformedURLException  e){
							e.printStackTrace();
						}catch(IOException e){
							e.printStackTrace();
						}catch(JSONException e){
							e.printStackTrace();
						} finally{
							if(br!=null){
								try {
									br.close();
								} catch (IOException e) {
									e.printStackTrace();
								}
							}
							handler.sendEmptyMessage(1);
						}
					}
				}).start();
				// Returns without finishing; the message 1 queued by the first thread's finally
				// closes the activity, so this profile request may still be running after
				// finish().
				return;
			}else if(msg.what==4){
				LoginActivity.INSTANCE.completeWxLogin("1");
			}
			// Codes 1, 2, 4 and any unknown value end here, closing the screen with the exit
			// animation.
			finish();
			overridePendingTransition(R.anim.activity_exit_in_anim,
					R.anim.activity_exit_out_anim);
		}
	};
}
