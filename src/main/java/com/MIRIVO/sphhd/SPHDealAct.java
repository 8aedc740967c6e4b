/*
 * Turns an incoming VIEW link into a launch of one of the app's own screens, so the activity
 * itself shows nothing. onCreate reads the link's "target" query parameter and hands it to
 * handleTarget, which fills the shared intent field and may set isResult when the link asks for
 * login and the user is signed out. onCreate then either starts that intent or first opens the
 * login screen for a result, whose callback starts it only once login has succeeded. Every path
 * ends in back(), which finishes this activity and opens the splash screen when the app has no
 * other screen running.
 */
package com.MIRIVO.sphhd;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.MIRIVO.sphhd.hx.activity.ChatActivity;
import com.MIRIVO.sphhd.reporterror.ExitAppUtils;
import com.MIRIVO.sphhd.util.DbUtils;
import com.MIRIVO.sphhd.util.PreferenceUtils;

/** 外部路由跳转 */
public class SPHDealAct extends Activity {
	
	/** 跳转意图 */
	private Intent intent = null;
	/**
	 * Set only for ACTION_VIEW launches with data; queryParameter reads it, so it must not be
	 * called before the null check in onCreate.
	 */
	private Uri uri;
	
	/**
	 * Names of the link's query parameters; several of them also serve as extra keys, such as
	 * pageIndex, requestModelType and typeId for the home target.
	 */
	private final String requestModelType = "requestModelType";
	private final String pageIndex = "pageIndex";
	private final String typeId = "typeId";
	private final String productId = "productId";
	private final String tagId = "tagId";
	private final String title = "title";
	private final String url = "url";
	private final String shareUrl = "shareUrl";
	private final String shareImgUrl = "shareImgUrl";
	private final String adverId = "adverId";
	private final String entryId = "entryId";
	private final String desc = "desc";
	private final String isNeedLogin = "isNeedLogin";
	private final String couponCode = "couponCode";
	private final String orderType = "orderType";
	private final String whiteGlovesId = "whiteGlovesId";
	private final String chatId = "chatId";
	private final String nickName = "nickName";
	private final String chatImgUrl = "chatImgUrl";
	private final String specialTopicId = "specialTopicId";
	private final String isShowFilterBtn = "isShowFilterBtn";
	private final String content = "content";
	private final String filter ="filter";
	private final String imgUrl = "imgUrl";
	private final String sellerId = "sellerId";
	private final String activityId = "activityId";
	/**
	 * True only when the link asks for login and the user is signed out; onCreate then routes
	 * through LoginActivity instead of starting the intent directly.
	 */
	private boolean isResult = false;
	/** Hosts of the shop's own pages: the only pages that a link may open in the app's web view. */
	private static final String[] OWN_HOSTS = { "shop.example", "app.example" };
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registers this activity in the list that back() counts; onDestroy removes it again.
		ExitAppUtils.getInstance().addActivity(this);
		
		String action = getIntent().getAction();
        // Any other action leaves intent null, so the activity just calls back() and closes.
        if(Intent.ACTION_VIEW.equals(action)){
        	//获取路由参数
        	uri = getIntent().getData();
        	if(uri != null){
        		String target = queryParameter("target");
        		// A missing or empty target also leaves intent null.
        		if(target != null && !target.equals("")){
        			handleTarget(target);
        		}
        	}
        }
        
        // An intent is built only for a recognised target whose required parameters are present,
        // so unknown targets fall through to back().
        if(intent != null){
        	//判断需否登录
        	if(isResult){
        		// Request code 0 is not checked in onActivityResult, which instead re-reads the
        		// login state before starting the stored intent.
        		startActivityForResult(new Intent(SPHDealAct.this, LoginActivity.class), 0);
        	}else{
        		startActivity(intent);
        		// Finishing right after the start keeps this routing screen out of the back stack.
        		back();
        	}
        }else{
        	back();
        }
	}
	
	/** 处理不同的跳转目标 */
	private void handleTarget(String target){
		//是否需要登录
    	String isLogin = getDefaultValue(queryParameter(isNeedLogin), "false");
    	//检测是否需要登录
    	checkNeedLogin(isLogin);
    	//广告id
    	String advertId = getDefaultValue(queryParameter(adverId), "-1");
    	//模块入口id
    	String modularId = getDefaultValue(queryParameter(entryId), "-1");
		//首页
		if(target.equals("home")){
			// With no parameters, home opens MainActivity on tab 0 with pageIndex "1",
			// requestModelType "-1" and typeId "0", plus advert and entry ids of "-1".
			String page = getDefaultValue(queryParameter(pageIndex), "1");
			String model = getDefaultValue(queryParameter(requestModelType), "-1");
			String tId = getDefaultValue(queryParameter(typeId), "0");
			
			intent = new Intent(SPHDealAct.this, MainActivity.class);
			intent.putExtra(pageIndex, page);
			intent.putExtra(requestModelType, model);
			intent.putExtra(typeId, tId);
			intent.putExtra("key_tab", 0);
		//商品
		}else if(target.equals("wareDetail")){
			// Targets that need an id build no intent when it is missing or empty, so the link
			// does nothing.
			String proId = queryParameter(productId);
			if(proId != null && !proId.equals("")){
				intent = new Intent(SPHDealAct.this, WareDetailActivity.class);
				intent.putExtra("key_product_id", proId);
			}
		//商品列表
		}else if(target.equals("wareList")){
			String tId = getDefaultValue(queryParameter(tagId), "0");
			
			intent = new Intent(SPHDealAct.this, WareListAct.class);
			intent.putExtra("tagId", tId);
		//二手商品
		}else if(target.equals("secondHandWareDetail")){
			String proId = queryParameter(productId);
			if(proId != null && !proId.equals("")){
				intent = new Intent(SPHDealAct.this, SecondHandWareDetailAct.class);
				intent.putExtra("key_product_id", proId);
			}
		//二手商品列表
		}else if(target.equals("secondBrandList")){
			String content1 = getDefaultValue(queryParameter(content), "");
			String imgUrl1 = getDefaultValue(queryParameter(imgUrl), "");
			String filter1 = getDefaultValue(queryParameter(filter),"");
			String showFilter = queryParameter(isShowFilterBtn);
			// Only isShowFilterBtn is required here; content, imgUrl and filter default to empty
			// strings.
			if(showFilter != null && !showFilter.equals("")){
				intent = new Intent(SPHDealAct.this,SecondHand_ListAct2.class);
				intent.putExtra("key_img_url", imgUrl1);
				intent.putExtra("key_filter", filter1);
				intent.putExtra("key_content", content1);
				intent.putExtra("key_is_show_filter", showFilter);
			}
		//网页详情
		}else if(target.equals("webViewClient")){
			String title1 = getDefaultValue(queryParameter(title), "");
			String url1 = queryParameter(url);
			String shareUrl1 = getDefaultValue(queryParameter(shareUrl), "");
			String imgUrl1 = getDefaultValue(queryParameter(shareImgUrl), "");
			String desc1 = getDefaultValue(queryParameter(desc), "");
			// The page must be an http or https address on an own host, so a link such as
			// javascript: or a page on another host builds no intent.
			if(url1 != null && !url1.equals("") && isOwnPage(url1)){
				intent = new Intent(SPHDealAct.this, WebViewClientAct.class);
				intent.putExtra("key_title", title1);
				intent.putExtra("key_url", url1);
				intent.putExtra("shareUrl", shareUrl1);
				intent.putExtra("shareImg", imgUrl1);
				intent.putExtra("desc", desc1);
			}
		//热门话题
		}else if(target.equals("hotTopic")){
			String title1 = getDefaultValue(queryParameter(title), "");
			
			intent = new Intent(SPHDealAct.this, HotTopicActivity.class);
			intent.putExtra("key_title", title1);
		//发布二手市场
		}else if(target.equals("releaseSecondHand")){
			intent = new Intent(SPHDealAct.this, ReleaseSecondHandAct.class);
		//我的优惠券
		}else if(target.equals("myCoupon")){
			String code = getDefaultValue(queryParameter(couponCode), "");
			intent = new Intent(SPHDealAct.this, MyCouponAct.class);
			intent.putExtra("couponCode", code);
		//我的订单
		}else if(target.equals("orderList")){
			String tId = getDefaultValue(queryParameter(tagId), "0");
			String type = getDefaultValue(queryParameter(orderType), "0");
			intent = new Intent(SPHDealAct.this, OrderListAct.class);
			intent.putExtra("orderType", type);
			intent.putExtra("tagId", tId);
		//我的发布
		}else if(target.equals("myRelease")){
			String tId = getDefaultValue(queryParameter(tagId), "0");
			intent = new Intent(SPHDealAct.this, MyReleaseAct.class);
			intent.putExtra("tagId", tId);
		//我的收藏
		}else if(target.equals("myFavor")){
			intent = new Intent(SPHDealAct.this, MyFavorAct.class);
		//专题
		}else if(target.equals("specialTopic")){
			String pIndex = getDefaultValue(queryParameter(pageIndex), "1");
			String tId = queryParameter(typeId);
			if(tId != null && !tId.equals("")){
				// Same screen as the home target but on tab 1, and here typeId is required rather
				// than defaulting to "0".
				intent = new Intent(SPHDealAct.this, MainActivity.class);
				intent.putExtra(pageIndex, pIndex);
				intent.putExtra("typeId", tId);
				intent.putExtra("key_tab", 1);
			}
		//我的白手套列表
		}else if(target.equals("whiteGlovesList")){
			intent = new Intent(SPHDealAct.this, MyGlovesAct.class);
		//我的白手套详情
		}else if(target.equals("whiteGlovesDetail")){
			String gloveId = queryParameter(whiteGlovesId);
			if(gloveId != null && !gloveId.equals("")){
				intent = new Intent(SPHDealAct.this, MyGlovesDetailAct.class);
				intent.putExtra("key_bookid", gloveId);
			}
		//发布白手套
		}else if(target.equals("releaseGloves")){
			intent = new Intent(SPHDealAct.this, AddGlovesAct.class);
		//聊天
		}else if(target.equals("chat")){
			String cId = queryParameter(chatId);
			String nick = queryParameter(nickName);
			String headImg = queryParameter(chatImgUrl);
			// All three values must be non-empty; the nickname and image are also passed to
			// DbUtils.handleUserDb under the keys hxid, nickname and imgurl before the chat opens.
			if(cId != null && !cId.equals("") && nick != null && !nick.equals("") && headImg != null && !headImg.equals("")){
				intent = new Intent(SPHDealAct.this, ChatActivity.class);
				intent.putExtra("userId", cId);
				intent.putExtra("nickName", nick);
			
				ContentValues cv = new ContentValues();
				cv.put("hxid", cId);
				cv.put("nickname", nick);
				cv.put("imgurl", headImg);
				DbUtils.handleUserDb(this, cv);
			}
		//专题详情
		}else if(target.equals("specialDetail")){
			String stId = queryParameter(specialTopicId);
			String sUrl = getDefaultValue(queryParameter(shareUrl), "");
			String sImgUrl = getDefaultValue(queryParameter(shareImgUrl), "");
			String title1 = getDefaultValue(queryParameter(title), "");
			String desc1 = getDefaultValue(queryParameter(desc), "");
			if(stId != null && !stId.equals("")){
				intent = new Intent(SPHDealAct.this, SpecialDetailAct.class);
				intent.putExtra("shareUrl", sUrl);
				intent.putExtra("shareImg", sImgUrl);
				intent.putExtra("specialTopicId", stId);
				intent.putExtra("key_title", title1);
				intent.putExtra("desc", desc1);
			}
		//全部分类
		}else if(target.equals("allType")){
			// Unlike the other tagId targets, this one defaults to "1" rather than "0".
			String tId = getDefaultValue(queryParameter(tagId), "1");
			intent = new Intent(SPHDealAct.this, AllTypeAct.class);
			intent.putExtra("tagId", tId);
		//个人空间
		}else if(target.equals("personalSpace")){
			String sId = queryParameter(sellerId);
			if(sId != null && !sId.equals("")){
				intent = new Intent(SPHDealAct.this, PersonalSpaceAct.class);
				intent.putExtra("key_seller_id", sId);
			}
		//入驻供应商
		}else if(target.equals("supplier")){
			intent = new Intent(SPHDealAct.this, AuthenticateBusinessAct.class);
		//登录
		}else if(target.equals("login")){
			intent = new Intent(SPHDealAct.this, LoginActivity.class);
		//邀请
		}else if(target.equals("invitation")){
			String actId = queryParameter(activityId);
			if(actId != null && !actId.equals("")){
				intent = new Intent(SPHDealAct.this, InvitationAct.class);
				intent.putExtra("key_activity_id", actId);
			}
		//二手市场筛选
		}else if(target.equals("filterSearch")){
			String content1 = getDefaultValue(queryParameter(content), "");
			String imgUrl1 = getDefaultValue(queryParameter(imgUrl), "");
			String filter1 = getDefaultValue(queryParameter(filter),"");
			String showFilter = queryParameter(isShowFilterBtn);
			if(showFilter != null && !showFilter.equals("")){
				intent = new Intent(SPHDealAct.this,SecondHand_ListAct2.class);
				intent.putExtra("key_img_url", imgUrl1);
				intent.putExtra("key_filter", filter1);
				intent.putExtra("key_content", content1);
				intent.putExtra("key_is_show_filter", showFilter);
				// Differs from secondBrandList only by this extra flag.
				intent.putExtra("key_show_right_top", true);
			}
		//公益
		}else if(target.equals("commonweal")){
			intent = new Intent(SPHDealAct.this,WelfareAct.class);
		}
		
		//填充广告id和入口id
		if(intent != null){
			// Added for every built intent, so each screen receives the advert and entry ids, "-1"
			// when the link lacks them.
			intent.putExtra("key_advertID", advertId);
			intent.putExtra("key_modularType", modularId);
		}
	}
	
	/** 检测是否需要登录 */
	private void checkNeedLogin(String login){
		// Accepts "true" or "yes" in any case; the caller's default "false" and any other value
		// skip the login check.
		if(login.equalsIgnoreCase("true") || login.equalsIgnoreCase("yes")){
			if(!PreferenceUtils.isLogin(SPHDealAct.this)){
				isResult = true;
			}
		}
	}
	
	/** 默认值的处理 */
	private String getDefaultValue(String value, String defaultValue){
		// Only null and the empty string are replaced; a value of spaces is returned unchanged.
		if(value == null || value.equals("")){
			value = defaultValue;
		}
		return value;
	}
	
	/** 获取路由的参数 */
	private String queryParameter(String name){
		// Returns null for a missing parameter; Android's Uri throws for non-hierarchical links,
		// for example a mailto: address.
		return uri.getQueryParameter(name);
	}
	
	/** Whether the address is an http(s) page on one of the shop's own hosts. */
	private boolean isOwnPage(String address){
		Uri page = Uri.parse(address);
		String host = page.getHost();
		// Links without a host or with a scheme other than http or https are rejected before the
		// host comparison.
		if(host == null || !("http".equalsIgnoreCase(page.getScheme()) || "https".equalsIgnoreCase(page.getScheme()))){
			return false;
		}
		for(String own : OWN_HOSTS){
			// Matches the host exactly or as a subdomain: m.shop.example ends with ".shop.example"
			// and passes, while othershop.example neither equals nor ends with ".shop.example" and
			// fails.
			if(host.equalsIgnoreCase(own) || host.toLowerCase().endsWith("." + own)){
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Reached only after the login screen opened for a result, and at that point intent is
	 * non-null.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Checks the stored login state rather than resultCode, so a login that returned without
		// success just closes this activity.
		if(PreferenceUtils.isLogin(SPHDealAct.this)){
			startActivity(intent);
		}
		back();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Keeps the tracked list in step with live activities, which back() relies on when it
		// decides to show the splash screen.
		ExitAppUtils.getInstance().delActivity(this);
	}
	
	/** 结束当前页面 */
	private void back(){
		//主程序未打开
		if(MainActivity.INSTANCE == null && ExitAppUtils.getInstance().getList().size() < 2){
			// Taken when MainActivity.INSTANCE is null and the tracked list holds fewer than two
			// activities, usually just this one, so the user lands on the splash screen instead of
			// an empty task.
			startActivity(new Intent(SPHDealAct.this, SplashActivity.class));
			overridePendingTransition(R.anim.activity_exit_in_anim, R.anim.activity_exit_out_anim);
			finish();
		}else{
			// Here the transition is set after finish, while the branch above sets it before.
			finish();
			overridePendingTransition(R.anim.activity_exit_in_anim, R.anim.activity_exit_out_anim);
		}
	}
}
