/*
 * Posts a status to Sina Weibo when a stored access token looks usable, and otherwise starts
 * single sign-on authorization and posts nothing in that call. The token comes from
 * AccessTokenKeeper; the AuthInfo is built once and reused, while a fresh SsoHandler or
 * StatusesAPI is stored in a static field on each call.
 */
package com.MIRIVO.sphhd.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.openapi.StatusesAPI;

public class WeiboUtils {

	private static AuthInfo mAuthInfo;
	/**
	 * Replaced on every authorization attempt; held in a static field so it stays reachable after
	 * authorize returns.
	 */
	public static SsoHandler mSsoHandler;
	
	static StatusesAPI statusesAPI;
	
	public static void share2Weibo(final String shareText,final Context context,Activity act, final WeiboAuthListener weiboListener, final RequestListener listener,final Bitmap b){
		Oauth2AccessToken accessToken = AccessTokenKeeper.readAccessToken(context);
        // A token counts as usable when it exists, its uid and token are non-empty and its expiry
        // time is non-zero.
        if (accessToken != null && !"".equals(accessToken.getUid()) && !"".equals(accessToken.getToken()) && accessToken.getExpiresTime()!=0) {
        	statusesAPI = new StatusesAPI(context, shareText, accessToken);
        	// Without a bitmap only the text goes out through update; with one, upload posts the
        	// text and the image.
        	if(b==null){
                statusesAPI.update(shareText, "0", "0", listener);
    		}else{
            	statusesAPI.upload(shareText, b, "0", "0", listener);
        	}
		}else{
	        if (mAuthInfo == null) {
	        	mAuthInfo = new AuthInfo(context, "YOUR_WEIBO_APP_KEY", "http://sns.whalecloud.com/sina2/callback",
	        			"email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
	        }
	        mSsoHandler = new SsoHandler(act, mAuthInfo);
			mSsoHandler.authorize(weiboListener);
		}
	}
	
	/**
	 * Same flow as the overload above, but a link built from type and second_id is appended to
	 * shareText, and context must be an Activity because authorization casts it.
	 */
	public static void share2Weibo(final String shareText,final Context context,final WeiboAuthListener weiboListener,int type,String second_id, final RequestListener listener,final Bitmap b){
		Oauth2AccessToken accessToken = AccessTokenKeeper.readAccessToken(context);
        if (accessToken != null && !"".equals(accessToken.getUid()) && !"".equals(accessToken.getToken()) && accessToken.getExpiresTime()!=0) {
        	String str = "";
        	if(type==0 ){//为二手
    			str = "http://www.shop.example/Second/NewSecondInfo/"+second_id;
    		}else if (type == 1) {//为服务
    			str = "http://www.shop.example/Second/NewServiceInfo/"+second_id;
    		}else if(type ==2){
    			str =  "http://www.shop.example/Second/NewShare" + "?" + second_id;
    		}else{
    			// Types other than 0 to 2 show a failure toast and post nothing.
    			SToast.showToast("分享失败", context);
    			return;
    		}
        	String shareString = shareText + str;
        	statusesAPI = new StatusesAPI(context, shareString, accessToken);
        	if(b==null){
                statusesAPI.update(shareString, "0", "0", listener);
    		}else{
            	statusesAPI.upload(shareString, b, "0", "0", listener);
        	}
		}else{
	        if (mAuthInfo == null) {
	        	mAuthInfo = new AuthInfo(context, "YOUR_WEIBO_APP_KEY", "http://sns.whalecloud.com/sina2/callback",
	        			"email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
	        }
	        mSsoHandler = new SsoHandler((Activity) context, mAuthInfo);
			mSsoHandler.authorize(weiboListener);
		}
	}
	
}
