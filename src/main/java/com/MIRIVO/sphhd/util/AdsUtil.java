/*
 * Turns a link URI into an Intent for one of the app's screens. go2NextAct reads the target query
 * parameter and passes it to handleTarget. handleTarget first checks whether the link requires
 * login, then picks the screen by comparing target against a fixed set of names and copies
 * selected query parameters into extras. Missing optional parameters get defaults through
 * getDefaultValue, while some targets need a mandatory parameter and build no Intent without it.
 * The result is null for a null URI, an empty target, an unknown target or a missing mandatory
 * parameter, so callers must check for null before starting it.
 */
package com.MIRIVO.sphhd.util;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.MIRIVO.sphhd.AddGlovesAct;
import com.MIRIVO.sphhd.AllTypeAct;
import com.MIRIVO.sphhd.AuthenticateBusinessAct;
import com.MIRIVO.sphhd.HotTopicActivity;
import com.MIRIVO.sphhd.InvitationAct;
import com.MIRIVO.sphhd.LoginActivity;
import com.MIRIVO.sphhd.MainActivity;
import com.MIRIVO.sphhd.MyCouponAct;
import com.MIRIVO.sphhd.MyFavorAct;
import com.MIRIVO.sphhd.MyGlovesAct;
import com.MIRIVO.sphhd.MyGlovesDetailAct;
import com.MIRIVO.sphhd.MyReleaseAct;
import com.MIRIVO.sphhd.OrderListAct;
import com.MIRIVO.sphhd.PersonalSpaceAct;
import com.MIRIVO.sphhd.ReleaseSecondHandAct;
import com.MIRIVO.sphhd.SecondHandWareDetailAct;
import com.MIRIVO.sphhd.SecondHand_ListAct2;
import com.MIRIVO.sphhd.SpecialDetailAct;
import com.MIRIVO.sphhd.WareDetailActivity;
import com.MIRIVO.sphhd.WareListAct;
import com.MIRIVO.sphhd.WebViewClientAct;
import com.MIRIVO.sphhd.WelfareAct;
import com.MIRIVO.sphhd.hx.activity.ChatActivity;

public class AdsUtil {
	/**
	 * Each constant holds the query parameter name it is spelled as; tagId, couponCode, orderType
	 * and specialTopicId also serve as extra keys in the built Intent.
	 */
	private static final String filter = "filter";
	private static final String content = "content";
	private static final String imgUrl = "imgUrl";
	private static final String isShowFilterBtn = "isShowFilterBtn";
	private static final String shareUrl = "shareUrl";
	private static final String shareImgUrl = "shareImgUrl";
	private static final String desc = "desc";
	private static final String title = "title";
	private static final String url = "url";
	private static final String couponCode = "couponCode";
	private static final String orderType = "orderType";
	private static final String tagId = "tagId";
	private static final String activityId = "activityId";
	private static final String sellerId = "sellerId";
	private static final String specialTopicId = "specialTopicId";
	private static final String typeId = "typeId";
	private static final String whiteGlovesId = "whiteGlovesId";
	private static final String chatId = "chatId";
	private static final String nickName = "nickName";
	private static final String chatImgUrl = "chatImgUrl";
	private static final String productId = "productId";
	private static final String requestModelType = "requestModelType";
	private static final String pageIndex = "pageIndex";
	private static final String isNeedLogin = "isNeedLogin";
	private static final String entryId = "entryId";
	private static final String adverId = "adverId";
	
	/**
	 * Returns null when the URI is null or has no non-empty target; otherwise it returns whatever
	 * handleTarget builds, which may also be null.
	 */
	public static Intent go2NextAct(Context context, Uri uri) {
		Intent intent = null;
		if (uri != null) {
			String target = queryParameter(uri, "target");
			if (target != null && !target.equals("")) {
				intent = AdsUtil.handleTarget(context, uri, target);
			}
		}
		return intent;
	}
	
	/**
	 * Example: a URI whose query is target=wareDetail&productId=12 gives a WareDetailActivity
	 * intent with key_product_id "12". Because adverId and entryId are absent, it also carries
	 * key_advertID "-1" and key_modularType "-1".
	 */
	private static Intent handleTarget(Context context, Uri uri, String target) {
		Intent intent = null;
		// 是否需要登录
		String tag_isNeedLogin = AdsUtil.getDefaultValue(AdsUtil.queryParameter(uri, AdsUtil.isNeedLogin), "false");
		// The login check runs before the target is read, so a link that needs login returns a
		// bare LoginActivity intent without the advert extras added at the end.
		if (checkNeedLogin(context, tag_isNeedLogin)) {
			return new Intent(context, LoginActivity.class);
		}
		
		// The AdsUtil qualifier is needed because the local adverId is already in scope in its own
		// initializer and would hide the constant.
		String adverId = AdsUtil.getDefaultValue(AdsUtil.queryParameter(uri, AdsUtil.adverId), "-1");
		// The entryId parameter is passed on as the modular type; both values default to "-1" when
		// absent or empty.
		String modularType = AdsUtil.getDefaultValue(AdsUtil.queryParameter(uri, AdsUtil.entryId), "-1");
		
		if (target.equals("home")) {
			// Values are passed as strings, so pageIndex defaults to the string "1", not the
			// number 1.
			String tag_pageIndex = AdsUtil.getDefaultValue(AdsUtil.queryParameter(uri, AdsUtil.pageIndex), "1");
			String tag_requestModelType = AdsUtil.getDefaultValue(AdsUtil.queryParameter(uri, AdsUtil.requestModelType), "-1");
			String tag_typeId = AdsUtil.getDefaultValue(AdsUtil.queryParameter(uri, AdsUtil.typeId), "0");
			// home and specialTopic both open MainActivity; key_tab 0 or 1 selects the tab.
			intent = new Intent(context, MainActivity.class);
			intent.putExtra("pageIndex", tag_pageIndex);
			intent.putExtra("requestModelType", tag_requestModelType);
			intent.putExtra("typeId", tag_typeId);
			// 传0则显示  首页
			intent.putExtra("key_tab", 0);
		} else if (target.equals("wareDetail")) {
			// Detail targets need a non-empty product id; without one the result stays null.
			String tag_product_id = AdsUtil.queryParameter(uri, AdsUtil.productId);
			if (tag_product_id != null && !tag_product_id.equals("")) {
				intent = new Intent(context, WareDetailActivity.class);
				intent.putExtra("key_product_id", tag_product_id);
			}
		} else if (target.equals("wareList")) {
			// tagId defaults to "0" here and in orderList and myRelease, but to "1" in allType.
			String tag_tagId = AdsUtil.getDefaultValue(AdsUtil.queryParameter(uri, AdsUtil.tagId), "0");
			intent = new Intent(context, WareListAct.class);
			intent.putExtra(AdsUtil.tagId, tag_tagId);
		} else if (target.equals("secondHandWareDetail")) {
			String tag_product_id = AdsUtil.queryParameter(uri, AdsUtil.productId);
			if (tag_product_id != null && !tag_product_id.equals("")) {
				intent = new Intent(context, SecondHandWareDetailAct.class);
				intent.putExtra("key_product_id", tag_product_id);
			}
		} else if (target.equals("secondBrandList")) {
			// 是否显示筛选按钮
			String tag_isShowFilterBtn = AdsUtil.queryParameter(uri, AdsUtil.isShowFilterBtn);
			// 搜索关键字
			String tag_content = AdsUtil.getDefaultValue(AdsUtil.queryParameter(uri, AdsUtil.content), "");
			// 图片搜索url
			String tag_imgUrl = AdsUtil.getDefaultValue(AdsUtil.queryParameter(uri, AdsUtil.imgUrl), "");
			// 筛选过滤
			String tag_filter = AdsUtil.getDefaultValue(AdsUtil.queryParameter(uri, AdsUtil.filter), "");
			
			// isShowFilterBtn is the required parameter: without a non-empty value no intent is
			// built, even when content or imgUrl are given. The flag is passed on as the raw
			// string.
			if (tag_isShowFilterBtn != null && !tag_isShowFilterBtn.equals("")) {
				intent = new Intent(context, SecondHand_ListAct2.class);
				intent.putExtra("key_img_url", tag_imgUrl);
				intent.putExtra("key_filter", tag_filter);
				intent.putExtra("key_content", tag_content);
				intent.putExtra("key_is_show_filter", tag_isShowFilterBtn);
			}
		} else if (target.equals("webViewClient")) {
			// h5页面标题
			String tag_title = AdsUtil.getDefaultValue(AdsUtil.queryParameter(uri, AdsUtil.title), "");
			// h5页面
			String tag_url = AdsUtil.queryParameter(uri, AdsUtil.url);
			// 分享h5
			String tag_shareUrl = AdsUtil.getDefaultValue(AdsUtil.queryParameter(uri, AdsUtil.shareUrl), "");
			// 分享图片
			String tag_shareImgUrl = AdsUtil.getDefaultValue(AdsUtil.queryParameter(uri, AdsUtil.shareImgUrl), "");
			// 分享描述语
			String tag_desc = AdsUtil.getDefaultValue(AdsUtil.queryParameter(uri, AdsUtil.desc), "");
			// Only the page url is mandatory; title and share fields fall back to empty strings.
			if (tag_url != null && !tag_url.equals("")) {
				intent = new Intent(context, WebViewClientAct.class);
				intent.putExtra("key_title", tag_title);
				intent.putExtra("key_url", tag_url);
				// Share extras use the keys shareUrl, shareImg and desc, the same keys the
				// specialDetail branch uses.
				intent.putExtra("shareUrl", tag_shareUrl);
				intent.putExtra("shareImg", tag_shareImgUrl);
				intent.putExtra("desc", tag_desc);
			}
		} else if (target.equals("hotTopic")) {
			String tag_title = AdsUtil.getDefaultValue(AdsUtil.queryParameter(uri, AdsUtil.title), "");
			intent = new Intent(context, HotTopicActivity.class);
			intent.putExtra("key_title", tag_title);
		} else if (target.equals("releaseSecondHand")) {
			intent = new Intent(context, ReleaseSecondHandAct.class);
		} else if (target.equals("myCoupon")) {
			String tag_couponCode = AdsUtil.getDefaultValue(AdsUtil.queryParameter(uri, AdsUtil.couponCode), "");
			intent = new Intent(context, MyCouponAct.class);
			intent.putExtra(AdsUtil.couponCode, tag_couponCode);
		} else if (target.equals("orderList")) {
			String tag_tagId = AdsUtil.getDefaultValue(AdsUtil.queryParameter(uri, AdsUtil.tagId), "0");
			String tag_orderType = AdsUtil.getDefaultValue(AdsUtil.queryParameter(uri, AdsUtil.orderType), "0");
			intent = new Intent(context, OrderListAct.class);
			intent.putExtra(AdsUtil.orderType, tag_orderType);
			intent.putExtra(AdsUtil.tagId, tag_tagId);
		} else if (target.equals("myRelease")) {
			String tag_tagId = AdsUtil.getDefaultValue(AdsUtil.queryParameter(uri, AdsUtil.tagId), "0");
			intent = new Intent(context, MyReleaseAct.class);
			intent.putExtra(AdsUtil.tagId, tag_tagId);
		} else if (target.equals("myFavor")) {
			intent = new Intent(context, MyFavorAct.class);
		} else if (target.equals("specialTopic")) {
			String tag_pageIndex = AdsUtil.getDefaultValue(AdsUtil.queryParameter(uri, AdsUtil.pageIndex), "1");
			String tag_typeId = AdsUtil.queryParameter(uri, AdsUtil.typeId);
			// Unlike home, this target requires typeId and gives it no default.
			if (tag_typeId != null && !tag_typeId.equals("")) {
				intent = new Intent(context, MainActivity.class);
				intent.putExtra("pageIndex", tag_pageIndex);
				intent.putExtra("typeId", tag_typeId);
				intent.putExtra("key_tab", 1);
			}
		} else if (target.equals("whiteGlovesList")) {
			intent = new Intent(context, MyGlovesAct.class);
		} else if (target.equals("whiteGlovesDetail")) {
			String tag_id = AdsUtil.queryParameter(uri, AdsUtil.whiteGlovesId);
			if (tag_id != null && !tag_id.equals("")) {
				intent = new Intent(context, MyGlovesDetailAct.class);
				intent.putExtra("key_bookid", tag_id);
			}
		} else if (target.equals("releaseGloves")) {
			intent = new Intent(context, AddGlovesAct.class);
		} else if (target.equals("chat")) {
			String tag_chatId = AdsUtil.queryParameter(uri, AdsUtil.chatId);
			String tag_nickName = AdsUtil.queryParameter(uri, AdsUtil.nickName);
			String tag_chatImgUrl = AdsUtil.queryParameter(uri, AdsUtil.chatImgUrl);
			// All three chat fields must be non-empty; if any is missing the result is null and
			// the database write is skipped.
			if (tag_chatId != null 
					&& !tag_chatId.equals("") 
					&& tag_nickName != null
					&& !tag_nickName.equals("")
					&& tag_chatImgUrl != null
					&& !tag_chatImgUrl.equals("")) {
				intent = new Intent(context, ChatActivity.class);
				intent.putExtra("userId", tag_chatId);
				intent.putExtra("nickName", tag_nickName);
				
				// The user's id, nickname and image URL are written through DbUtils before the
				// intent is returned, so this happens even if the caller never starts the
				// activity. The image URL travels only this way, not as an extra.
				ContentValues userCV = new ContentValues();
				userCV.put("hxid", tag_chatId);
				userCV.put("nickname", tag_nickName);
				userCV.put("imgurl", tag_chatImgUrl);
				DbUtils.handleUserDb(context, userCV);
			}
		} else if (target.equals("specialDetail")) {
			String tag_specialTopicId = AdsUtil.queryParameter(uri, AdsUtil.specialTopicId);
			String tag_shareUrl = AdsUtil.getDefaultValue(AdsUtil.queryParameter(uri, AdsUtil.shareUrl), "");
			String tag_shareImgUrl = AdsUtil.getDefaultValue(AdsUtil.queryParameter(uri, AdsUtil.shareImgUrl), "");
			String tag_title = AdsUtil.getDefaultValue(AdsUtil.queryParameter(uri, AdsUtil.title), "");
			String tag_desc = AdsUtil.getDefaultValue(AdsUtil.queryParameter(uri, AdsUtil.desc), "");
			// The topic id is mandatory; the share, title and desc fields default to empty
			// strings.
			if (tag_specialTopicId != null && !tag_specialTopicId.equals("")) {
				intent = new Intent(context, SpecialDetailAct.class);
				intent.putExtra("shareUrl", tag_shareUrl);
				intent.putExtra("shareImg", tag_shareImgUrl);
				intent.putExtra(AdsUtil.specialTopicId, tag_specialTopicId);
				intent.putExtra("key_title", tag_title);
				intent.putExtra("desc", tag_desc);
			}
		} else if (target.equals("allType")) {
			String tag_tagId = AdsUtil.getDefaultValue(AdsUtil.queryParameter(uri, AdsUtil.tagId), "1");
			intent = new Intent(context, AllTypeAct.class);
			intent.putExtra(AdsUtil.tagId, tag_tagId);
		} else if (target.equals("personalSpace")) {
			// 用户id
			String tag_sellerId = AdsUtil.queryParameter(uri, AdsUtil.sellerId);
			if (tag_sellerId != null && !tag_sellerId.equals("")) {
				intent = new Intent(context, PersonalSpaceAct.class);
				intent.putExtra("key_seller_id", tag_sellerId);
			}
		} else if (target.equals("supplier")) {
			intent = new Intent(context, AuthenticateBusinessAct.class);
		} else if (target.equals("login")) {
			intent = new Intent(context, LoginActivity.class);
		} else if (target.equals("invitation")) {
			// A non-empty activityId is required; otherwise the result stays null.
			String tag_activityId = AdsUtil.queryParameter(uri, AdsUtil.activityId);
			if (tag_activityId != null && !tag_activityId.equals("")) {
				intent = new Intent(context, InvitationAct.class);
				intent.putExtra("key_activity_id", tag_activityId);
			}
		} else if (target.equals("filterSearch")) {
			// 是否显示筛选按钮
			String tag_isShowFilterBtn = AdsUtil.queryParameter(uri, AdsUtil.isShowFilterBtn);
			// 搜索关键字
			String tag_content = AdsUtil.getDefaultValue(AdsUtil.queryParameter(uri, AdsUtil.content), "");
			// 图片搜索url
			String tag_imgUrl = AdsUtil.getDefaultValue(AdsUtil.queryParameter(uri, AdsUtil.imgUrl), "");
			// 筛选过滤
			String tag_filter = AdsUtil.getDefaultValue(AdsUtil.queryParameter(uri, AdsUtil.filter), "");
			
			// Same parameters and rule as secondBrandList; the only difference is the extra
			// key_show_right_top, set to true.
			if (tag_isShowFilterBtn != null && !tag_isShowFilterBtn.equals("")) {
				intent = new Intent(context, SecondHand_ListAct2.class);
				intent.putExtra("key_img_url", tag_imgUrl);
				intent.putExtra("key_filter", tag_filter);
				intent.putExtra("key_content", tag_content);
				intent.putExtra("key_is_show_filter", tag_isShowFilterBtn);
				intent.putExtra("key_show_right_top", true);
			}
		} else if (target.equals("commonweal")) {
			// A target not matched by any branch leaves intent null.
			intent = new Intent(context, WelfareAct.class);
		}
		
		// The advert and entry extras are added to every intent a branch builds, never to the
		// login redirect or a null result.
		if (intent != null) {
			intent.putExtra("key_advertID", adverId);
			intent.putExtra("key_modularType", modularType);
		}
		return intent;
	}
	
	/**
	 * True only when the value is "true" or "yes" in any letter case and the user is not logged
	 * in. For example, "YES" with no login gives true, while "1" always gives false.
	 */
	private static boolean checkNeedLogin(Context context, String tag_isNeedLogin) {
		return (tag_isNeedLogin.equalsIgnoreCase("true")|| tag_isNeedLogin.equalsIgnoreCase("yes")) 
    			&& !PreferenceUtils.isLogin(context);
	}
	
	/**
	 * Uri.getQueryParameter returns the decoded value of the first matching parameter, or null
	 * when it is absent; it throws UnsupportedOperationException for a non-hierarchical URI.
	 */
	private static String queryParameter(Uri uri, String para_name) {
		return uri.getQueryParameter(para_name);
	}
	
	/**
	 * Treats null and the empty string alike; any other value, including whitespace, is returned
	 * unchanged.
	 */
	private static String getDefaultValue(String value, String defaultV) {
		return (value == null || value.equals("")) ? defaultV : value;
	}
}
