/*
 * Builds a WeChat web-page share carrying a link, title, description and thumbnail, and sends it
 * through the WeChat SDK either to a chat (WXSceneSession) or to Moments (WXSceneTimeline). Two
 * overloads derive the link from a share type and an id, and the other two take a URL and an
 * optional suffix. Each call creates and registers its own IWXAPI, so no state is kept between
 * calls.
 */
package com.MIRIVO.sphhd.util;

import android.content.Context;
import android.graphics.Bitmap;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WeChatShareUtil {

	/**
	 * 分享到微信好友
	 * @param context 
	 * @param Bitmap 图片
	 * @param title 标题
	 * @param content 内容
	 * @param type 分享类型：0二手，1服务，2其他分享
	 * @param second_id 二手或者服务id，类型2时为链接参数
	 */
	public  static void share2Friends(Context context,Bitmap Bitmap,String title,String content,int type,String second_id){
		// createWXAPI and then registerApp must precede sendReq, and both take the same app id
		// string.
		IWXAPI api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID", true);
		api.registerApp("YOUR_WECHAT_APP_ID");
		WXWebpageObject webpage = new WXWebpageObject();
		// Only types 0, 1 and 2 produce a link: 0 and 1 append second_id as a path segment, 2
		// appends it after '?' as a query string, and any other value shows a failure toast and
		// returns without sending.
		if(type==0 ){//为二手
			webpage.webpageUrl = "http://www.shop.example/Second/NewSecondInfo/"+second_id;
		}else if (type == 1) {//为服务
			webpage.webpageUrl = "http://www.shop.example/Second/NewServiceInfo/"+second_id;
		}else if(type ==2){
			webpage.webpageUrl = "http://www.shop.example/Second/NewShare?"+second_id;
		}else{
			SToast.showToast("分享失败", context);
			return;
		}
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = title;//标题
		msg.description = content;
		Bitmap thumb = Bitmap;
		msg.thumbData = CommonUtils.bmpToByteForShared(thumb, true,64,context);
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// Appending the current millisecond count gives each request its own transaction tag.
		req.transaction = "webpage" +String.valueOf(System.currentTimeMillis());
		
		req.message = msg;
		// WXSceneSession sends the page to a single chat.
		req.scene =SendMessageToWX.Req.WXSceneSession;
		api.sendReq(req);
	}
	/**
	 * 分享网页链接到微信好友
	 * @param context
	 * @param Bitmap 图片
	 * @param title 标题
	 * @param content 内容，可为空
	 * @param url 链接地址
	 * @param param 拼接在链接后的参数，可为空
	 */
	public  static void share2Friends(Context context,Bitmap Bitmap,String title,String content,String url,String param){
		IWXAPI api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID", true);
		api.registerApp("YOUR_WECHAT_APP_ID");
		WXWebpageObject webpage = new WXWebpageObject();
		// A null param leaves url unchanged; otherwise param is joined with no separator, so it
		// must carry its own '?' or '/'.
		if(param== null){
			webpage.webpageUrl = url;
		
		}else{
			webpage.webpageUrl = url + param;
		}
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = title;//标题
		// A null content leaves description unset rather than assigning null.
		if(content!=null){
			msg.description = content;
		}
		Bitmap thumb = Bitmap;
		msg.thumbData = CommonUtils.bmpToByteForShared(thumb, true,64,context);
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = "webpage" +String.valueOf(System.currentTimeMillis());
		req.message = msg;
		req.scene =SendMessageToWX.Req.WXSceneSession;
		api.sendReq(req);
	}
	/**
	 * 分享到微信朋友圈
	 * @param context 
	 * @param Bitmap 图片
	 * @param title 标题
	 * @param content 内容
	 * @param type 分享类型：0二手，1服务，2其他分享
	 * @param second_id 二手或者服务id，类型2时为链接参数
	 */
	public static void share2FriendsCircle(Context context,Bitmap Bitmap,String title,String content,int type,String second_id){
		IWXAPI api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID", true);
		api.registerApp("YOUR_WECHAT_APP_ID");
		WXWebpageObject webpage = new WXWebpageObject();
		if(type==0 ){//为二手
			webpage.webpageUrl = "http://www.shop.example/Second/NewSecondInfo/"+second_id;
		}else if (type == 1) {//为服务
			webpage.webpageUrl = "http://www.shop.example/Second/NewServiceInfo/"+second_id;
		}else if(type ==2){
			webpage.webpageUrl = "http://www.shop.example/Second/NewShare?"+second_id;
		}else{
			SToast.showToast("分享失败", context);
			return;
		}
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = title;//标题
		msg.description = content;
		Bitmap thumb = Bitmap;
		msg.thumbData = CommonUtils.bmpToByteForShared(thumb, true,64,context);
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = "webpage" +String.valueOf(System.currentTimeMillis());
		req.message = msg;
		// WXSceneTimeline posts to Moments instead of a chat.
		req.scene =SendMessageToWX.Req.WXSceneTimeline;
		api.sendReq(req);
	}
	/**
	 * 分享网页链接到微信朋友圈
	 * @param context
	 * @param Bitmap 图片
	 * @param title 标题
	 * @param content 内容，可为空
	 * @param url 链接地址
	 * @param param 拼接在链接后的参数，可为空
	 */
	public static void share2FriendsCircle(Context context,Bitmap Bitmap,String title,String content,String url,String param){
		IWXAPI api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID", true);
		api.registerApp("YOUR_WECHAT_APP_ID");
		WXWebpageObject webpage = new WXWebpageObject();
		if(param== null){
			webpage.webpageUrl = url;
		}else{
			webpage.webpageUrl = url + param;
		}
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = title;//标题
		if(content!=null){
			msg.description = content;
		}
		Bitmap thumb = Bitmap;
		msg.thumbData = CommonUtils.bmpToByteForShared(thumb, true,64,context);
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = "webpage" +String.valueOf(System.currentTimeMillis());
		req.message = msg;
		req.scene =SendMessageToWX.Req.WXSceneTimeline;
		api.sendReq(req);
	}
}
