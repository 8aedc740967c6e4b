/*
 * Holds a flat set of public string constants, each a short key named for one screen or action of
 * the app, such as the home page, goods details, orders or chat, with the Chinese comment above
 * each saying which.
 */
package com.MIRIVO.sphhd.constant;

/**
 * Each value is a plain camel-case string that differs from every other one here, so the keys can
 * be told apart by simple equality; WEB_VIEW_CLIENT is marked by its comment as the default that
 * goes to a web view.
 */
public class TargetConstant {

	/** 主页 */
	public static final String HOME = "home";
	/** 品牌列表*/
	public static final String SECOND_BRAND_LIST = "secondBrandList";
	/** 品牌详情 */
	public static final String SUPPLIER = "supplier";
	/** 商品列表 */
	public static final String WARE_LIST = "wareList";
	/** 商品详情 */
	public static final String WARE_DETAIL = "wareDetail";
	/** 登录 */
	public static final String LOGIN = "login";
	/** 专题 */
	public static final String SPECIAL_TOPIC = "specialTopic";
	/** 专题详情 */
	public static final String SPECIAL_DETAIL = "specialDetail";
	/** 会员券 */
	public static final String MY_COUPON = "myCoupon";
	/** 订单列表 */
	public static final String ORDER_LIST = "orderList";
	/** 我的收藏 商品 品牌 专题*/
	public static final String MY_FAVOR = "myFavor";
	/** 邀请好友*/
	public static final String INVITATION = "invitation";

	/** 公益 */
	public static final String COMMON_WEAL = "commonweal";

	/** 二手商品详情 */
	public static final String SECOND_HAND_WARE_DETAIL = "secondHandWareDetail";
	/** 二手商品列表 */
	public static final String WHITE_GLOVES_LIST = "whiteGlovesList";
	/** 我的发布商品 */
	public static final String MY_RELEASE = "myRelease";
	/** 二手 发布 */
	public static final String RELEASE_SECOND_HAND = "releaseSecondHand";
	/** 个人空间 */
	public static final String PERSONAL_SPACE = "personalSpace";
	/**白豆*/
	public static final String WHITE_GLOVES_DETAIL = "whiteGlovesDetail";
	/**聊天*/
	public static final String CHAT = "chat";
	/**有好物分享*/
	public static final String RELEASE_GLOVES = "releaseGloves";
	/**全部商品热词列表 */
	public static final String ALL_TYPE = "allType";
	/**热门话题 */
	public static final String HOT_TOPIC = "hotTopic";
	/**过滤搜索列表 */
	public static final String FILTER_SEARCH = "filterSearch";


	/**默认  交给webview*/
	public static final String  WEB_VIEW_CLIENT= "webViewClient";


}
