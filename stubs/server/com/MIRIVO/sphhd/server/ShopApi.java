/*
 * Stands in for the shop's back end: the paths that NetControllerV171 calls, each answered from
 * ShopServer's state and the request. The answers' keys are the fields of the app's beans.
 */
package com.MIRIVO.sphhd.server;

import static com.MIRIVO.sphhd.server.ShopServer.IMG;
import static com.MIRIVO.sphhd.server.ShopServer.arr;
import static com.MIRIVO.sphhd.server.ShopServer.code;
import static com.MIRIVO.sphhd.server.ShopServer.fail;
import static com.MIRIVO.sphhd.server.ShopServer.integer;
import static com.MIRIVO.sphhd.server.ShopServer.md5;
import static com.MIRIVO.sphhd.server.ShopServer.money;
import static com.MIRIVO.sphhd.server.ShopServer.nextId;
import static com.MIRIVO.sphhd.server.ShopServer.num;
import static com.MIRIVO.sphhd.server.ShopServer.obj;
import static com.MIRIVO.sphhd.server.ShopServer.objects;
import static com.MIRIVO.sphhd.server.ShopServer.s;
import static com.MIRIVO.sphhd.server.ShopServer.str;
import static com.MIRIVO.sphhd.server.ShopServer.strings;
import static com.MIRIVO.sphhd.server.ShopServer.time;

import com.MIRIVO.sphhd.server.ShopServer.Req;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

class ShopApi {

	static final long DAY = 24L * 3600 * 1000;
	private static final String[] ORDER_STATES = { "", "待付款", "待发货", "待收货", "", "", "已完成", "已关闭" };

	static JsonElement answer(Req r) {
		String p = r.path;
		switch (p) {
		// start-up
		case "app/getConfig":
			return config(r);
		case "app/upgrade/latest":
			JsonObject v = s.seed.getAsJsonObject("version");
			return obj("version", integer(v, "version"), "url", str(v, "url"), "description", str(v, "description"),
					"appId", "com.MIRIVO.sphhd", "forceUpdate", integer(v, "forceUpdate"));
		case "app/upgrade/hotfix":
			String patch = str(s.seed, "patchVersion");
			return obj("jsNeedUpdate", integer(s.seed, "patchVersion") > r.num("jsVersion", 0) ? 1 : 0, "jsUpdateVersion",
					patch, "jsUpdateUrl", "http://shop.example/patch/" + patch + ".apatch");
		case "userAppInstall/installInfo":
			s.installs.add(obj("deviceType", r.get("deviceType"), "easemobId", r.get("easemobId"), "time",
					System.currentTimeMillis()));
			return null;
		// the user
		case "user/loginValidateCode":
			return loginCode(r);
		case "user/login":
			return login(r);
		case "user/logout":
			if (r.sessionId != null) {
				s.sessions.remove(r.sessionId);
			}
			return null;
		case "user/perfect":
			// EditNickNameAct sends a new nickName, EditProfileAct a new head picture (headImg, Base64).
			JsonObject profile = s.users.get(r.user());
			if (r.get("headImg").length() > 0) {
				profile.addProperty("headImg", ShopServer.keepPicture("head" + str(profile, "id") + "-" + nextId() + ".jpg",
						Base64.getMimeDecoder().decode(r.get("headImg"))));
			} else {
				profile.addProperty("nickName", r.need("nickName"));
			}
			return obj("nickName", str(profile, "nickName"), "headImg", str(profile, "headImg"));
		case "sms/verifyCode":
			return verifyCode(r);
		case "user/address/add":
		case "user/address/modify":
			return saveAddress(r);
		case "user/address/list":
			return addresses(r);
		case "user/address/delete":
			address(r.user(), r.need("addressId"));
			s.addresses.remove(r.get("addressId"));
			return null;
		case "user/message/list":
			return messages(r);
		// home, lists and details
		case "home/index":
			return home(r);
		case "home/brand":
			return brands(r);
		case "home/category":
			JsonArray cates = new JsonArray();
			for (JsonObject c : objects(s.seed, "categories")) {
				cates.add(adv(str(c, "name"), str(c, "pic"), "target=secondBrandList&isShowFilterBtn=1&filter=cateId:"
						+ str(c, "id"), "cate" + str(c, "id")));
			}
			return obj("cates", cates);
		case "home/hotword":
			return hotKeys();
		case "search/mind":
			return searchMind(r);
		case "xz/searchparam":
			return searchParam();
		case "xz/list":
			return page(infos(listGoods(r), r.uid), r.num("pageIndex", 1));
		case "xz/detail":
			return xzDetail(r);
		case "yh/list":
			return yhList();
		case "yh/detail":
			return yhDetail(r);
		case "specialTopic/advList":
			return topics(r);
		case "specialTopic/detail":
			return topicDetail(r);
		case "merchant/zone":
			return zone(r);
		case "goods/commonweal/detail":
			return welfare(r);
		// likes and follows
		case "user/goods/addLike":
			publicGoods(r.need("goodsId"));
			s.likes.add(r.user() + ":" + r.get("goodsId"));
			return null;
		case "user/goods/cancelLike":
			s.likes.remove(r.user() + ":" + r.need("goodsId"));
			return null;
		case "user/goods/like/list":
			return likes(r);
		case "brand/addAttention":
			brand(r.need("brandId"));
			s.focus.add(r.user() + ":" + r.get("brandId"));
			return null;
		case "brand/cancelAttention":
			s.focus.remove(r.user() + ":" + r.need("brandId"));
			return null;
		// releases
		case "user/goods/toPublish":
			return toPublish(r);
		case "user/goods/publish/apply":
			return publish(r);
		case "user/goods/list":
			return myGoods(r);
		case "user/goods/publish/list/refresh":
			return obj("result", release(ownGoods(r), r.uid));
		case "user/goods/brush":
			return brush(r);
		case "user/goods/onOff":
			return onOff(r);
		case "user/goods/price/toModify":
			return toModify(r);
		case "user/goods/price/modify":
			return modifyPrice(r);
		// orders
		case "order/toBuy":
			JsonObject buying = buyable(r.user(), r.need("goodsId"));
			// The count is kept for the order that order/submit makes of these goods.
			int count = Math.max(1, r.num("num", 1));
			s.counts.put(r.uid + ":" + str(buying, "id"), count);
			JsonObject info = goodsInfo(buying, r.uid);
			info.addProperty("salePrice", money(num(buying, "price") * count));
			return obj("goodsInfo", info);
		case "order/submit":
			return submit(r);
		case "order/topay":
			return toPay(r);
		case "order/list":
			return orders(r);
		case "order/list/refresh":
			return orderBean(myOrder(r, false));
		case "order/detail":
			return orderDetail(myOrder(r, true), r.uid);
		case "order/mine":
			return mine(r);
		case "order/queryExpress":
			JsonArray infos = new JsonArray();
			// Newest parcel first, as in order/detail: LogisticsInfoAct shows the first.
			List<JsonObject> parcels = objects(myOrder(r, true), "express");
			for (int i = parcels.size() - 1; i >= 0; i--) {
				infos.add(delivery(parcels.get(i)));
			}
			return obj("result", infos);
		case "order/buyer/sendDelivery":
			return buyerSend(r);
		case "order/seller/sendDelivery":
			return sellerSend(r);
		case "order/buyer/finish":
			return finish(r);
		case "order/buyer/refund/apply":
			return refundApply(r);
		case "order/seller/refund/deal":
			return refundDeal(r);
		case "store/list":
			r.user();
			JsonArray stores = new JsonArray();
			for (JsonObject st : objects(s.seed, "stores")) {
				stores.add(obj("departmentId", str(st, "id"), "departmentAddress", str(st, "address"),
						"departmentPhone", str(st, "phone")));
			}
			return obj("result", stores);
		// coupons
		case "userBonus/getUserBonus":
			return bonuses(r.user(), -1);
		case "userBonus/getBonusByOrder":
			return bonuses(r.user(), r.dbl("ordertotalFee"));
		case "userBonus/receiveBonusByBonusCode":
			return receiveBonus(r);
		// white-glove bookings
		case "gloves/booking/apply":
			return booking(r);
		case "gloves/booking/list":
			return bookings(r);
		case "gloves/booking/detail":
			return bookingDetail(r);
		case "gloves/booking/addExpress":
			return bookingExpress(r);
		case "gloves/booking/price/agree":
			return agreePrice(r);
		// merchants
		case "merchant/auth/apply":
			return authApply(r);
		case "merchant/auth/detail":
			return authDetail(r);
		// wallet
		case "user/wallet/summary":
			JsonObject me = s.users.get(r.user());
			return obj("income", money(num(me, "income")), "cashBalance", money(num(me, "cashBalance")), "payAccount",
					str(me, "payAccount"));
		case "user/wallet/detail/list":
			return walletRecords(r);
		case "user/wallet/account/bind":
			JsonObject u = s.users.get(r.user());
			u.addProperty("payAccount", r.need("account"));
			u.addProperty("realName", r.need("realName"));
			return null;
		case "user/wallet/cash":
			return cash(r);
		case "share/wx/invite/list":
			return invites(r);
		default:
			throw fail("没有这个接口：" + p);
		}
	}

	// ---- start-up and the user ----

	private static JsonObject config(Req r) {
		JsonObject c = new JsonObject();
		c.add("usercenterMenu", advs("usercenterMenu"));
		c.add("secondAdvPage", advs("secondAdvPage").get(0));
		c.add("hotKeys", hotKeys());
		int unread = 0;
		for (JsonObject m : s.messages) {
			if (str(m, "userId").equals(r.uid) && !m.get("read").getAsBoolean()) {
				unread++;
			}
		}
		c.addProperty("userSysMessageNotReadCount", unread);
		JsonArray express = new JsonArray();
		for (JsonObject e : objects(s.seed, "expressTypes")) {
			express.add(obj("key", str(e, "code"), "code", str(e, "code"), "name", str(e, "name"), "dataType", "express",
					"desc", ""));
		}
		c.add("expressTypes", express);
		JsonArray delivery = new JsonArray();
		for (JsonObject e : objects(s.seed, "deliveryTypes")) {
			delivery.add(obj("key", str(e, "code"), "code", str(e, "code"), "name", str(e, "name"), "dataType",
					"delivery", "desc", str(e, "desc")));
		}
		c.add("deliveryTypes", delivery);
		return c;
	}

	private static JsonElement loginCode(Req r) {
		String mobile = r.need("mobile");
		if (!mobile.matches("\\d{11}")) {
			throw fail("手机号不正确");
		}
		String code = code(6);
		s.loginCodes.put(mobile, code);
		ShopServer.sms(mobile, code, "login");
		return null;
	}

	/** A new user of that phone (none for a sign-in that QQ or WeChat granted) and name. */
	private static JsonObject newUser(String mobile, String nickName) {
		String id = nextId();
		JsonObject u = obj("id", id, "mobile", mobile, "nickName", nickName, "headImg", IMG + "head/" + id + ".png",
				"background", "", "isMerchant", 0, "cashBalance", 0, "income", 0);
		s.users.put(id, u);
		return u;
	}

	private static JsonElement login(Req r) {
		String mobile = r.need("account");
		// loginType 2: a sign-in that WeChat (authorizeType 1) or QQ (2) granted, its openid as the account.
		boolean granted = "2".equals(r.get("loginType"));
		String openid = r.get("authorizeType") + ":" + mobile;
		if (granted) {
			r.need("password");
		} else {
			String code = s.loginCodes.get(mobile);
			if (code == null || !code.equals(r.get("password"))) {
				throw fail("验证码错误");
			}
			s.loginCodes.remove(mobile);
		}
		JsonObject u = null;
		for (JsonObject each : s.users.values()) {
			if (granted ? openid.equals(str(each, "openid")) : str(each, "mobile").equals(mobile)) {
				u = each;
			}
		}
		if (u == null && granted) {
			u = newUser("", r.get("nickName"));
			u.addProperty("headImg", r.get("headImg"));
			u.addProperty("openid", openid);
		} else if (u == null) {
			u = newUser(mobile, "用户" + mobile.substring(7));
		}
		JsonObject info = userInfo(u, true);
		info.addProperty("sessionId", ShopServer.newSession(str(u, "id")));
		return info;
	}

	private static JsonElement verifyCode(Req r) {
		String mobile = r.need("mobile");
		String code = code(6);
		s.verifyCodes.put(mobile + ":" + r.get("type"), code);
		ShopServer.sms(mobile, code, "verify");
		return null;
	}

	static JsonObject userInfo(JsonObject u, boolean own) {
		if (u == null) {
			return new JsonObject();
		}
		String id = str(u, "id");
		// The chat id is the user id: SecondHandWareDetailAct chats with the seller's userId and checks
		// it against its own chat id.
		return obj("userId", id, "account", own ? str(u, "mobile") : str(u, "nickName"), "mobile", own ? str(u, "mobile")
				: "", "nickName", str(u, "nickName"), "headImg", str(u, "headImg"), "background", str(u, "background"),
				"isMerchant", integer(u, "isMerchant"), "easemobId", id, "easemobPwd", own ? md5("hx" + id)
						.substring(0, 12) : "", "promptMessage", "");
	}

	private static JsonObject staff() {
		for (JsonObject u : s.users.values()) {
			if (u.has("staff")) {
				return u;
			}
		}
		return null;
	}

	private static JsonObject saveAddress(Req r) {
		String uid = r.user();
		JsonObject a = r.path.endsWith("modify") ? address(uid, r.need("addressId")) : obj("id", nextId(), "userId", uid);
		a.addProperty("contactName", r.need("contactName"));
		a.addProperty("phone", r.need("phone"));
		a.addProperty("city", r.need("city"));
		a.addProperty("address", r.need("address"));
		s.addresses.put(str(a, "id"), a);
		return obj("addressId", str(a, "id"), "contactName", str(a, "contactName"), "phone", str(a, "phone"), "address",
				str(a, "city") + str(a, "address"));
	}

	static JsonObject address(String uid, String id) {
		JsonObject a = s.addresses.get(id);
		if (a == null || !str(a, "userId").equals(uid)) {
			throw fail("地址不存在");
		}
		return a;
	}

	private static JsonObject addresses(Req r) {
		String uid = r.user();
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject a : s.addresses.values()) {
			if (str(a, "userId").equals(uid)) {
				list.add(0, obj("addressId", str(a, "id"), "contactName", str(a, "contactName"), "phone", str(a,
						"phone"), "city", str(a, "city"), "address", str(a, "address")));
			}
		}
		// ChooseAddressAct asks without a page: then all of them come in one.
		return r.get("pageIndex").length() == 0 ? obj("result", ShopServer.json(list), "totalPage", 1, "pageIndex", 1)
				: page(list, r.num("pageIndex", 1));
	}

	static void message(String uid, String title, String content) {
		s.messages.add(obj("id", nextId(), "userId", uid, "title", title, "content", content, "time", System
				.currentTimeMillis(), "read", false));
	}

	private static JsonObject messages(Req r) {
		String uid = r.user();
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject m : s.messages) {
			if (str(m, "userId").equals(uid)) {
				list.add(0, obj("title", str(m, "title"), "content", str(m, "content"), "time", time((long) num(m,
						"time"))));
				m.addProperty("read", true);
			}
		}
		return page(list, r.num("pageIndex", 1));
	}

	// ---- adverts, brands, categories ----

	/** An advert of the app: its link is a sph:// address that AdsUtil opens. */
	static JsonObject adv(String title, String pic, String link, String position) {
		return obj("title", title, "aliasTitle", title, "desc", title, "picUrl", pic, "linkUrl", "sph://xinShangApp?"
				+ link, "positionId", position, "ratio", 2.0);
	}

	static JsonArray advs(String group) {
		JsonArray list = new JsonArray();
		int i = 0;
		for (JsonObject a : objects(s.seed.getAsJsonObject("adverts"), group)) {
			i++;
			list.add(adv(str(a, "title"), IMG + "adv/" + group + "-" + i + ".png", str(a, "link"), group + i));
		}
		return list;
	}

	static JsonObject brand(String id) {
		for (JsonObject b : objects(s.seed, "brands")) {
			if (str(b, "id").equals(id)) {
				return b;
			}
		}
		throw fail("品牌不存在");
	}

	/** The category that holds a type, or the category itself when the id is one. */
	static JsonObject category(String id) {
		for (JsonObject c : objects(s.seed, "categories")) {
			if (str(c, "id").equals(id)) {
				return c;
			}
			for (JsonObject t : objects(c, "types")) {
				if (str(t, "id").equals(id)) {
					return c;
				}
			}
		}
		return null;
	}

	static String typeName(String id) {
		JsonObject c = category(id);
		for (JsonObject t : objects(c, "types")) {
			if (str(t, "id").equals(id)) {
				return str(t, "name");
			}
		}
		return str(c, "name");
	}

	static String usageName(String code) {
		for (JsonObject u : objects(s.seed, "usageStates")) {
			if (str(u, "code").equals(code)) {
				return str(u, "name");
			}
		}
		return "";
	}

	private static JsonObject hotKeys() {
		JsonArray brands = new JsonArray();
		for (String id : strings(s.seed, "hotBrands")) {
			JsonObject b = brand(id);
			brands.add(adv(str(b, "name"), str(b, "logo"), "target=secondBrandList&isShowFilterBtn=1&filter=brandId:"
					+ id, "hotBrand" + id));
		}
		JsonArray words = new JsonArray();
		for (String w : strings(s.seed, "hotWords")) {
			words.add(obj("title", w));
		}
		JsonObject hotBrand = obj("title", "热门品牌", "picUrl", IMG + "adv/hotBrand.png", "advs", brands);
		JsonObject hotWord = obj("title", "热门搜索", "picUrl", IMG + "adv/hotWord.png", "advs", words);
		return obj("hotBrand", hotBrand, "hotWord", hotWord);
	}

	private static JsonObject brands(Req r) {
		Map<String, JsonArray> letters = new LinkedHashMap<String, JsonArray>();
		JsonArray series = new JsonArray();
		for (JsonObject b : objects(s.seed, "brands")) {
			String id = str(b, "id");
			if (!letters.containsKey(str(b, "letter"))) {
				letters.put(str(b, "letter"), new JsonArray());
			}
			letters.get(str(b, "letter")).add(obj("brandId", id, "name", str(b, "name"), "logo", str(b, "logo"),
					"isFocus", s.focus.contains(r.uid + ":" + id) ? "1" : "0"));
			series.add(adv(str(b, "name"), str(b, "logo"), "target=secondBrandList&isShowFilterBtn=1&filter=brandId:"
					+ id, "series" + id));
		}
		JsonArray list = new JsonArray();
		for (Map.Entry<String, JsonArray> e : letters.entrySet()) {
			list.add(obj("letter", e.getKey(), "subBrandList", e.getValue()));
		}
		JsonArray groups = advs("brandGroups");
		for (JsonElement g : groups) {
			g.getAsJsonObject().add("advs", series);
		}
		JsonObject hot = hotKeys().getAsJsonObject("hotBrand");
		return obj("brands", list, "advGroup", groups, "advs", obj("hotBrands", hot.get("advs")));
	}

	// ---- goods ----

	static JsonObject goods(String id) {
		JsonObject g = s.goods.get(id);
		if (g == null) {
			throw fail("商品不存在");
		}
		return g;
	}

	/** State 1 on sale, 2 sold, 3 drawn; 10 waits for the staff's check, 11 was refused. */
	static boolean isPublic(JsonObject g) {
		int state = integer(g, "state");
		return state >= 1 && state <= 3;
	}

	private static JsonObject publicGoods(String id) {
		JsonObject g = goods(id);
		if (!isPublic(g)) {
			throw fail("商品不存在");
		}
		return g;
	}

	static String thumb(JsonObject g) {
		List<String> pics = strings(g, "pics");
		return pics.isEmpty() ? "" : pics.get(0);
	}

	static double commonweal(JsonObject g) {
		return num(g, "price") * num(g, "commonwealRate") / 100;
	}

	private static boolean brushedToday(JsonObject g) {
		return time((long) num(g, "brushTime")).substring(0, 10).equals(time(System.currentTimeMillis()).substring(0,
				10));
	}

	private static JsonObject share(JsonObject g) {
		String link = "xz".equals(str(g, "kind")) ? "http://www.shop.example/Second/NewSecondInfo/"
				: "http://www.shop.example/Second/NewServiceInfo/";
		return obj("title", str(g, "name"), "desc", str(g, "desc"), "picUrl", thumb(g), "linkUrl", link + str(g, "id"));
	}

	static JsonObject goodsInfo(JsonObject g, String uid) {
		double price = num(g, "price");
		double purchase = num(g, "purchasePrice");
		double donation = commonweal(g);
		String brandId = str(g, "brandId");
		return obj("goodsId", str(g, "id"), "goodsName", str(g, "name"), "goodsThumb", thumb(g), "brandName", brandId
				.length() == 0 ? "" : str(brand(brandId), "name"), "salePrice", money(price), "favor", s.likes
				.contains(uid + ":" + str(g, "id")) ? "1" : "0", "purchasePrice", purchase > 0 ? money(purchase) : "",
				"publishTime", time((long) num(g, "time")), "discount", purchase > 0 ? money(Math.round(price * 100
						/ purchase) / 10.0) + "折" : "", "brushDesc", brushedToday(g) ? "今日已擦亮" : "",
				"usageStateName", usageName(str(g, "usageState")), "state", integer(g, "state"), "glove", g
						.has("glove") ? 1 : 0, "shareInfo", share(g), "cornerTags", new JsonArray(), "commonwealMoney",
				donation > 0 ? money(donation) : "", "customerTags", new JsonArray());
	}

	static JsonArray infos(List<JsonObject> list, String uid) {
		JsonArray a = new JsonArray();
		for (JsonObject g : list) {
			a.add(goodsInfo(g, uid));
		}
		return a;
	}

	static JsonObject page(List<JsonObject> list, int pageIndex) {
		return ShopServer.page(list, pageIndex);
	}

	static JsonObject page(JsonArray items, int pageIndex) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonElement e : items) {
			list.add(e.getAsJsonObject());
		}
		return ShopServer.page(list, pageIndex);
	}

	private static Set<String> csv(String text) {
		Set<String> set = new HashSet<String>();
		for (String v : text.split(",")) {
			if (v.trim().length() > 0) {
				set.add(v.trim());
			}
		}
		return set;
	}

	static int likeCount(String goodsId) {
		int n = 0;
		for (String like : s.likes) {
			if (like.endsWith(":" + goodsId)) {
				n++;
			}
		}
		return n;
	}

	/** The second-hand goods on sale or sold that match the keyword, filters and sort of a list call. */
	static List<JsonObject> listGoods(Req r) {
		String keyword = r.get("keyword").toLowerCase();
		Set<String> brands = csv(r.get("brandId"));
		Set<String> cates = csv(r.get("cateId"));
		Set<String> types = csv(r.get("typeId"));
		Set<String> usage = csv(r.get("usageStateId"));
		Set<String> prices = csv(r.get("price"));
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject g : s.goods.values()) {
			int state = integer(g, "state");
			if (!"xz".equals(str(g, "kind")) || state != 1 && state != 2) {
				continue;
			}
			String type = str(g, "typeId");
			String brandName = str(brand(str(g, "brandId")), "name");
			String text = (str(g, "name") + " " + brandName + " " + typeName(type) + " " + str(category(type), "name"))
					.toLowerCase();
			if (keyword.length() > 0 && !text.contains(keyword) || !brands.isEmpty()
					&& !brands.contains(str(g, "brandId")) || !cates.isEmpty()
					&& !cates.contains(str(category(type), "id")) || !types.isEmpty() && !types.contains(type)
					|| !usage.isEmpty() && !usage.contains(str(g, "usageState")) || !prices.isEmpty()
					&& !inRanges(num(g, "price"), prices)) {
				continue;
			}
			list.add(g);
		}
		sort(list, r.num("rankSort", 0));
		return list;
	}

	/** Ranges are "a-b", "a-" or "-b". */
	private static boolean inRanges(double price, Set<String> ranges) {
		for (String range : ranges) {
			String[] ab = (range + " ").split("-");
			double low = ab[0].trim().length() == 0 ? 0 : Double.parseDouble(ab[0].trim());
			double high = ab.length < 2 || ab[1].trim().length() == 0 ? Double.MAX_VALUE : Double.parseDouble(ab[1]
					.trim());
			if (price >= low && price <= high) {
				return true;
			}
		}
		return false;
	}

	/** 0 on sale first then newest, 1 newest, 2 cheapest, 3 dearest, 4 most liked and seen. */
	static void sort(List<JsonObject> list, final int rank) {
		Collections.sort(list, new Comparator<JsonObject>() {
			@Override
			public int compare(JsonObject a, JsonObject b) {
				switch (rank) {
				case 2:
					return Double.compare(num(a, "price"), num(b, "price"));
				case 3:
					return Double.compare(num(b, "price"), num(a, "price"));
				case 4:
					return Double.compare(likeCount(str(b, "id")) * 10 + num(b, "browse"), likeCount(str(a, "id")) * 10
							+ num(a, "browse"));
				default:
					if (rank == 0 && integer(a, "state") != integer(b, "state")) {
						return integer(a, "state") - integer(b, "state");
					}
					return Double.compare(num(b, "time"), num(a, "time"));
				}
			}
		});
	}

	private static JsonObject home(Req r) {
		String typeId = r.get("typeId");
		List<JsonObject> list = new ArrayList<JsonObject>();
		JsonObject cate = category(typeId);
		for (JsonObject g : listGoods(new Req())) {
			if ("2".equals(typeId) ? s.focus.contains(r.uid + ":" + str(g, "brandId")) : cate == null
					|| cate == category(str(g, "typeId"))) {
				list.add(g);
			}
		}
		JsonObject out = page(infos(list, r.uid), r.num("pageIndex", 1));
		out.add("goodsList", out.remove("result"));
		if (!"2".equals(r.get("requsetModelType"))) {
			JsonArray labels = new JsonArray();
			labels.add(obj("label", "推荐", "value", "1", "selected", false));
			labels.add(obj("label", "关注", "value", "2", "selected", false));
			for (JsonObject c : objects(s.seed, "categories")) {
				labels.add(obj("label", str(c, "name"), "value", str(c, "id"), "selected", false));
			}
			out.add("labels", labels);
			out.add("advs", obj("banners", advs("banners"), "cates", advs("cates"), "advRec", advs("advRec"), "hotRec",
					advs("hotRec"), "hotActivitys", advs("hotActivitys"), "tops", advs("tops")));
		}
		return out;
	}

	private static JsonObject searchMind(Req r) {
		String key = r.get("keyText").toLowerCase();
		Set<String> words = new java.util.LinkedHashSet<String>();
		if (key.length() > 0) {
			for (JsonObject b : objects(s.seed, "brands")) {
				words.add(str(b, "name"));
			}
			for (JsonObject c : objects(s.seed, "categories")) {
				words.add(str(c, "name"));
				for (JsonObject t : objects(c, "types")) {
					words.add(str(t, "name"));
				}
			}
			for (JsonObject g : s.goods.values()) {
				if (isPublic(g)) {
					words.add(str(g, "name"));
				}
			}
		}
		JsonArray result = new JsonArray();
		for (String w : words) {
			if (w.toLowerCase().contains(key) && result.size() < 10) {
				result.add(obj("label", w, "value", w, "selected", false));
			}
		}
		return obj("result", result);
	}

	private static JsonObject filter(String name, String key, JsonArray labels) {
		return obj("isSel", false, "searchName", name, "keyName", key, "labels", labels);
	}

	private static JsonObject cell(String label, String value, String letter) {
		return obj("label", label, "value", value, "sel", false, "sortLetter", letter);
	}

	private static JsonObject searchParam() {
		JsonArray brands = new JsonArray();
		for (JsonObject b : objects(s.seed, "brands")) {
			brands.add(cell(str(b, "name"), str(b, "id"), str(b, "letter")));
		}
		JsonArray cates = new JsonArray();
		JsonArray types = new JsonArray();
		for (JsonObject c : objects(s.seed, "categories")) {
			cates.add(cell(str(c, "name"), str(c, "id"), ""));
			for (JsonObject t : objects(c, "types")) {
				types.add(cell(str(t, "name"), str(t, "id"), ""));
			}
		}
		JsonArray usage = new JsonArray();
		for (JsonObject u : objects(s.seed, "usageStates")) {
			usage.add(cell(str(u, "name"), str(u, "code"), ""));
		}
		JsonArray prices = arr(cell("1000以下", "0-1000", ""), cell("1000-5000", "1000-5000", ""), cell("5000以上",
				"5000-", ""));
		return obj("result", arr(filter("品牌", "brandId", brands), filter("分类", "cateId", cates), filter("类型",
				"typeId", types), filter("成色", "usageStateId", usage), filter("价格", "price", prices)));
	}

	private static JsonObject attr(String title, String value, String code) {
		return obj("attrTitle", title, "attrDesc", value, "attrValueName", value, "attrName", title, "attrCode", code);
	}

	private static JsonObject xzDetail(Req r) {
		JsonObject g = goods(r.need("goodsId"));
		if (!isPublic(g) && !str(g, "sellerId").equals(r.uid)) {
			throw fail("商品不存在");
		}
		g.addProperty("browse", num(g, "browse") + 1);
		JsonArray gallery = new JsonArray();
		for (String pic : strings(g, "pics")) {
			gallery.add(obj("picUrl", pic));
		}
		String type = str(g, "typeId");
		JsonArray attrs = arr(attr("品牌", str(brand(str(g, "brandId")), "name"), "brand"), attr("类型", typeName(type),
				"type"), attr("成色", usageName(str(g, "usageState")), "usageState"), attr("尺寸", str(g, "size"), "size"),
				attr("配件", str(g, "accessories"), "accessories"));
		List<JsonObject> same = new ArrayList<JsonObject>();
		for (JsonObject o : listGoods(new Req())) {
			if (o != g && category(str(o, "typeId")) == category(type) && same.size() < 4) {
				same.add(o);
			}
		}
		// The bonus row offers the care service of the goods' category, while it is on sale.
		JsonObject bonus = new JsonObject();
		JsonObject service = s.goods.get(str(category(type), "serviceId"));
		if (service != null && "yh".equals(str(service, "kind")) && integer(service, "state") == 1) {
			bonus = obj("bonusId", str(service, "id"), "title", str(service, "name"), "subTitle", str(service, "brief"));
		}
		// The staff's remark at the check, else the seed's words for a checked or a white-glove goods.
		String comment = str(g, "comment").length() > 0 ? str(g, "comment") : str(s.seed.getAsJsonObject(
				"expertComment"), g.has("glove") ? "glove" : "checked");
		return obj("goods", goodsInfo(g, r.uid), "user", userInfo(s.users.get(str(g, "sellerId")), false), "gallerys",
				gallery, "attrs", attrs, "sellerBrief", attr("卖家描述", str(g, "desc"), "brief"), "expertComment", attr(
						"鉴定师点评", comment, "comment"), "platformAdvantage", s.seed.get("platformAdvantage"), "bonus",
				bonus, "flow", obj("flowPic", IMG + "adv/flow.png"), "activityList", advs("detail"), "recommend", infos(
						same, r.uid));
	}

	static JsonObject yhGoods(JsonObject g) {
		return obj("goodsId", str(g, "id"), "goodsName", str(g, "name"), "goodsBrief", str(g, "brief"), "goodsThumb",
				thumb(g), "salePrice", money(num(g, "price")), "purchasePrice", money(num(g, "purchasePrice")),
				"cornerTags", new JsonArray(), "shareInfo", share(g));
	}

	private static JsonObject yhList() {
		Map<String, JsonArray> groups = new LinkedHashMap<String, JsonArray>();
		for (JsonObject g : s.goods.values()) {
			if ("yh".equals(str(g, "kind")) && integer(g, "state") == 1) {
				if (!groups.containsKey(str(g, "label"))) {
					groups.put(str(g, "label"), new JsonArray());
				}
				groups.get(str(g, "label")).add(yhGoods(g));
			}
		}
		JsonArray data = new JsonArray();
		for (Map.Entry<String, JsonArray> e : groups.entrySet()) {
			data.add(obj("label", e.getKey(), "goods", e.getValue()));
		}
		return obj("data", data);
	}

	private static JsonObject yhDetail(Req r) {
		JsonObject g = publicGoods(r.need("goodsId"));
		JsonArray gallery = new JsonArray();
		for (String pic : strings(g, "pics")) {
			gallery.add(obj("picUrl", pic));
		}
		return obj("goods", yhGoods(g), "gallerys", gallery, "goodsContent", arr(obj("typeId", 1, "content", IMG
				+ "goods/" + str(g, "id") + "-content.jpg")), "attrs", obj("goodsAttention", obj("attrValueName", str(g,
				"brief"), "attrName", "服务说明", "attrCode", "attention")), "activityList", advs("detail"));
	}

	private static JsonObject topics(Req r) {
		JsonArray titles = new JsonArray();
		String typeId = r.get("typeId");
		for (JsonObject t : objects(s.seed, "topicTitles")) {
			// No type, "0" (the tab bar's default) or "-1" (its first tab) asks for the first title.
			if (typeId.length() == 0 || typeId.equals("0") || typeId.equals("-1")) {
				typeId = str(t, "value");
			}
			titles.add(obj("label", str(t, "label"), "value", str(t, "value"), "selected", str(t, "value").equals(
					typeId)));
		}
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject t : objects(s.seed, "topics")) {
			if (str(t, "typeId").equals(typeId)) {
				list.add(adv(str(t, "title"), IMG + "topic/" + str(t, "id") + ".png", "target=specialDetail&specialTopicId="
						+ str(t, "id") + "&title=" + str(t, "title"), "topic" + str(t, "id")));
			}
		}
		return obj("titleList", titles, "advList", ShopServer.page(list, r.num("pageIndex", 1)));
	}

	private static JsonObject topicDetail(Req r) {
		JsonObject topic = null;
		for (JsonObject t : objects(s.seed, "topics")) {
			if (str(t, "id").equals(r.get("topicId"))) {
				topic = t;
			}
		}
		if (topic == null) {
			throw fail("专题不存在");
		}
		List<JsonObject> products = new ArrayList<JsonObject>();
		for (String id : strings(topic, "goods")) {
			JsonObject g = s.goods.get(id);
			if (g != null && isPublic(g)) {
				JsonObject info = goodsInfo(g, r.uid);
				// The page marks sold goods with state "8" and goods taken off sale with "5".
				int state = integer(g, "state");
				products.add(obj("productId", id, "imgUrl", thumb(g), "degree", str(info, "usageStateName"), "desc",
						str(g, "name"), "brand", str(info, "brandName"), "price", str(info, "salePrice"), "favor", str(
								info, "favor"), "stateId", state == 2 ? "8" : state == 3 ? "5" : String.valueOf(state),
						"propertyId", "xz", "brushDesc", str(info,
								"brushDesc"), "cornerTags", new JsonArray(), "customerTags", new JsonArray()));
			}
		}
		JsonObject goodsPage = ShopServer.page(products, r.num("pageIndex", 1));
		JsonObject block = obj("type", "4", "style", "", "totalPage", goodsPage.get("totalPage"), "pageIndex", goodsPage
				.get("pageIndex"), "productList", goodsPage.get("result"));
		JsonArray list = new JsonArray();
		if (!"1".equals(r.get("requestModel"))) {
			// Type 1 is a picture, type 2 a text in the "big" style.
			list.add(obj("type", "1", "style", "", "imgUrl", IMG + "topic/" + str(topic, "id") + ".png", "ratio", 2.0,
					"protocalUrl", ""));
			list.add(obj("type", "2", "style", "big", "titleName", str(topic, "title"), "desc", str(topic, "desc"),
					"fontColor", "#333333"));
		}
		list.add(block);
		return obj("specialTopicList", list);
	}

	private static JsonObject zone(Req r) {
		JsonObject seller = s.users.get(r.need("sellerId"));
		if (seller == null) {
			throw fail("卖家不存在");
		}
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject g : listGoods(new Req())) {
			if (str(g, "sellerId").equals(str(seller, "id"))) {
				list.add(g);
			}
		}
		JsonObject out = page(infos(list, r.uid), r.num("pageIndex", 1));
		out.add("seller", userInfo(seller, false));
		return out;
	}

	private static JsonObject welfare(Req r) {
		String uid = r.get("userId");
		JsonArray list = new JsonArray();
		double mine = 0;
		double all = 0;
		for (JsonObject g : s.goods.values()) {
			if (integer(g, "state") == 2 && commonweal(g) > 0) {
				JsonObject info = goodsInfo(g, r.uid);
				info.addProperty("state", 100);
				list.add(info);
				all += commonweal(g);
				if (str(g, "sellerId").equals(uid)) {
					mine += commonweal(g);
				}
			}
		}
		return obj("adv", advs("welfare").get(0), "goodsList", list, "userTotal", money(mine), "companyTotal",
				money(all));
	}

	private static JsonObject likes(Req r) {
		String uid = r.user();
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (String like : s.likes) {
			JsonObject g = s.goods.get(like.substring(like.indexOf(':') + 1));
			if (like.startsWith(uid + ":") && g != null && isPublic(g)) {
				list.add(g);
			}
		}
		sort(list, 1);
		return page(infos(list, uid), r.num("pageIndex", 1));
	}

	// ---- releases ----

	/** What the release form offers; a guest may fill it in (the form asks for login when sent). */
	private static JsonObject toPublish(Req r) {
		JsonArray parents = new JsonArray();
		for (JsonObject c : objects(s.seed, "categories")) {
			JsonArray subs = new JsonArray();
			for (JsonObject t : objects(c, "types")) {
				subs.add(obj("id", str(t, "id"), "name", str(t, "name"), "subList", new JsonArray()));
			}
			parents.add(obj("id", str(c, "id"), "name", str(c, "name"), "subList", subs));
		}
		JsonObject limit = s.seed.getAsJsonObject("limitPrice");
		JsonObject service = s.seed.getAsJsonObject("gratisService");
		JsonObject gratis = obj("gratisServiceTip", str(service, "tip"), "gratisServiceTitle", str(service, "title"),
				"gratisSeveiceId", str(service, "id"));
		JsonArray usage = new JsonArray();
		for (JsonObject u : objects(s.seed, "usageStates")) {
			usage.add(obj("code", str(u, "code"), "name", str(u, "name"), "desc", str(u, "desc"), "select", false));
		}
		JsonArray accessories = new JsonArray();
		for (JsonObject a : objects(s.seed, "accessories")) {
			accessories.add(obj("code", str(a, "code"), "name", str(a, "name"), "desc", str(a, "desc"), "select", false));
		}
		return obj("adv", advs("publish").get(0), "categoryParentList", parents, "brandList", brands(r).get("brands"),
				"limitPrice", obj("maxPrice", integer(limit, "maxPrice"), "minPrice", integer(limit, "minPrice"),
						"minPriceTip", "价格不能低于" + integer(limit, "minPrice") + "元", "maxPriceTip", "价格不能高于"
								+ integer(limit, "maxPrice") + "元"), "usageStateList", usage, "accessories",
				accessories, "gratisService", gratis, "selectService", gratis);
	}

	private static double checkPrice(String text) {
		double price;
		try {
			price = Double.parseDouble(text);
		} catch (NumberFormatException e) {
			throw fail("请填写正确的金额");
		}
		JsonObject limit = s.seed.getAsJsonObject("limitPrice");
		if (price < num(limit, "minPrice") || price > num(limit, "maxPrice")) {
			throw fail("请填写正确的金额");
		}
		return price;
	}

	private static JsonObject publish(Req r) {
		String uid = r.user();
		String title = r.need("publishTitle");
		double price = checkPrice(r.need("publishPrice"));
		brand(r.need("brandId"));
		String type = r.need("categoryId");
		if (category(type) == null) {
			throw fail("分类不存在");
		}
		if (usageName(r.need("usageStateId")).length() == 0) {
			throw fail("请选择成色");
		}
		String id = nextId();
		JsonArray pics = new JsonArray();
		for (String b64 : r.need("picList").split(",")) {
			if (b64.trim().length() > 0) {
				pics.add(ShopServer.keepPicture(id + "-" + (pics.size() + 1) + ".jpg", Base64.getMimeDecoder().decode(b64
						.trim())));
			}
		}
		JsonObject g = obj("id", id, "kind", "xz", "name", title, "brandId", r.get("brandId"), "typeId", type,
				"usageState", r.get("usageStateId"), "price", price, "purchasePrice", 0, "sellerId", uid, "size", r
						.get("size"), "desc", r.get("describe"), "accessories", r.get("accessories"), "commonwealRate",
				r.num("commonwealRate", 0), "returnAddressId", r.get("returnAddressId"), "pics", pics, "state", 10,
				"time", System.currentTimeMillis());
		s.goods.put(id, g);
		message(uid, "发布成功", "您发布的" + title + "正在审核");
		return obj("tradeId", id, "adv", advs("publish").get(0));
	}

	static void reviewGoods(String goodsId, boolean pass, String reason) {
		JsonObject g = goods(goodsId);
		if (integer(g, "state") != 10) {
			throw fail("商品不在审核中");
		}
		g.addProperty("state", pass ? 1 : 11);
		g.addProperty("tip", pass ? "" : reason);
		g.addProperty("comment", pass ? reason : "");
		g.addProperty("time", System.currentTimeMillis());
		message(str(g, "sellerId"), pass ? "审核通过" : "审核未通过", str(g, "name") + (pass ? "已上架" : "：" + reason));
	}

	/** The caller's own goods named by goodsId. */
	private static JsonObject ownGoods(Req r) {
		JsonObject g = goods(r.need("goodsId"));
		if (!str(g, "sellerId").equals(r.user())) {
			throw fail("不是您发布的商品");
		}
		return g;
	}

	private static JsonObject button(int code, String name, String prompt) {
		return obj("code", code, "name", name, "disable", prompt == null ? 0 : 1, "prompt", prompt == null ? ""
				: prompt);
	}

	private static JsonObject lastOrder(String goodsId) {
		JsonObject last = null;
		for (JsonObject o : s.orders.values()) {
			if (str(o, "goodsId").equals(goodsId)) {
				last = o;
			}
		}
		return last;
	}

	/** One goods as the seller's own lists show it: waiting for the check, on sale, or sold. */
	private static JsonObject release(JsonObject g, String uid) {
		JsonObject info = goodsInfo(g, uid);
		int state = integer(g, "state");
		JsonObject out = obj("goodsInfo", info, "browseNum", integer(g, "browse"), "favorNum", likeCount(str(g, "id")),
				"tip", str(g, "tip"), "state", state, "button", new JsonArray(), "showDay", "已发布"
						+ ((System.currentTimeMillis() - (long) num(g, "time")) / DAY + 1) + "天");
		JsonArray buttons = out.getAsJsonArray("button");
		JsonObject order = lastOrder(str(g, "id"));
		if (state == 10 || state == 11) {
			info.addProperty("state", state == 10 ? 3 : 5);
			out.addProperty("stateName", state == 10 ? "审核中" : "审核未通过");
		} else if (state == 2 && order != null) {
			int os = integer(order, "state");
			String refund = str(order, "refund");
			out.addProperty("orderId", str(order, "id"));
			out.add("buyer", userInfo(s.users.get(str(order, "buyerId")), false));
			out.addProperty("paymentTime", order.has("payTime") ? time((long) num(order, "payTime")) : "");
			out.addProperty("state", os);
			out.addProperty("stateName", ORDER_STATES[os]);
			buttons.add(button(25, "联系买家", null));
			if (os == 2) {
				buttons.add(button(26, "去发货", "1".equals(refund) ? "买家申请退款中" : null));
			} else if (os == 3) {
				buttons.add(button(27, "查看物流", null));
			} else if (os == 6) {
				buttons.add(button(28, "查看收益", null));
			}
			if ("1".equals(refund)) {
				out.add("refundButton", arr(button(7, "同意", null), button(8, "不同意", null)));
				out.addProperty("refundStateTip", "买家申请退款");
				out.addProperty("refundDescTip", str(order, "refundReason"));
			} else if ("3".equals(refund)) {
				out.addProperty("refundStateTip", "您已拒绝退款");
			}
		} else {
			out.addProperty("stateName", state == 1 ? "在售" : state == 2 ? "已售" : "已下架");
			if (state == 1) {
				buttons.add(button(21, "擦亮", brushedToday(g) ? "今天已经擦亮过了" : null));
				buttons.add(button(22, "编辑", null));
				buttons.add(button(23, "下架", null));
			} else if (state == 3) {
				buttons.add(button(22, "编辑", null));
				buttons.add(button(24, "上架", null));
			}
		}
		return out;
	}

	/** stateId 1 waiting for the check, 3 on sale or drawn, 4 sold. */
	private static JsonObject myGoods(Req r) {
		String uid = r.user();
		int which = r.num("stateId", 3);
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject g : s.goods.values()) {
			int state = integer(g, "state");
			if (str(g, "sellerId").equals(uid) && (which == 1 ? state >= 10 : which == 4 ? state == 2 : state == 1
					|| state == 3)) {
				list.add(g);
			}
		}
		sort(list, 1);
		JsonArray items = new JsonArray();
		int toSend = 0;
		for (JsonObject g : list) {
			JsonObject item = release(g, uid);
			items.add(item);
			if (which == 4 && integer(item, "state") == 2) {
				toSend++;
			}
		}
		JsonObject out = page(items, r.num("pageIndex", 1));
		out.addProperty("msgReminder", toSend > 0 ? "您有" + toSend + "个订单待发货" : "");
		return out;
	}

	private static JsonElement brush(Req r) {
		JsonObject g = ownGoods(r);
		if (integer(g, "state") != 1) {
			throw fail("在售的商品才能擦亮");
		}
		if (brushedToday(g)) {
			throw fail("今天已经擦亮过了");
		}
		g.addProperty("brushTime", System.currentTimeMillis());
		g.addProperty("time", System.currentTimeMillis());
		return null;
	}

	private static JsonElement onOff(Req r) {
		JsonObject g = ownGoods(r);
		int state = integer(g, "state");
		if (state != 1 && state != 3) {
			throw fail("该商品不能上下架");
		}
		g.addProperty("state", state == 1 ? 3 : 1);
		return null;
	}

	private static JsonObject toModify(Req r) {
		JsonObject g = ownGoods(r);
		JsonArray gallery = new JsonArray();
		for (String pic : strings(g, "pics")) {
			gallery.add(adv("", pic, "", ""));
		}
		JsonArray history = new JsonArray();
		for (JsonObject h : objects(g, "history")) {
			history.add(obj("price", str(h, "price"), "createTime", time((long) num(h, "time")), "goodsId", str(g, "id")));
		}
		JsonObject info = obj("goods", arr(obj("label", "商品名称", "value", str(g, "name")), obj("label", "当前售价",
				"value", money(num(g, "price")))), "attrs", arr(obj("label", "品牌", "value", str(brand(str(g,
				"brandId")), "name")), obj("label", "成色", "value", usageName(str(g, "usageState")))), "gallerys",
				gallery, "goodsId", str(g, "id"), "goodsContent", str(g, "desc"), "commonwealMoney", money(commonweal(g)),
				"editPrompt", "价格需在" + money(num(s.seed.getAsJsonObject("limitPrice"), "minPrice")) + "元到"
						+ money(num(s.seed.getAsJsonObject("limitPrice"), "maxPrice")) + "元之间", "commonwealRate",
				str(g, "commonwealRate"));
		return obj("goodsInfo", info, "historyPrice", history);
	}

	private static JsonElement modifyPrice(Req r) {
		JsonObject g = ownGoods(r);
		if (integer(g, "state") != 1 && integer(g, "state") != 3) {
			throw fail("该商品不能改价");
		}
		double price = checkPrice(r.need("price"));
		if (!g.has("history")) {
			g.add("history", new JsonArray());
		}
		g.getAsJsonArray("history").add(obj("price", money(num(g, "price")), "time", System.currentTimeMillis()));
		g.addProperty("price", price);
		return null;
	}

	// ---- orders ----

	/** Goods that uid may buy now. */
	private static JsonObject buyable(String uid, String goodsId) {
		JsonObject g = goods(goodsId);
		if (integer(g, "state") != 1) {
			throw fail("商品已售出或已下架");
		}
		if (str(g, "sellerId").equals(uid)) {
			throw fail("不能购买自己发布的商品");
		}
		return g;
	}

	private static JsonObject submit(Req r) {
		String uid = r.user();
		JsonObject g = buyable(uid, r.need("goodsId"));
		boolean service = "yh".equals(str(g, "kind"));
		String delivery = r.get("deliveryType").length() == 0 ? "1" : r.get("deliveryType");
		JsonObject addr = null;
		if (r.get("addressId").length() > 0) {
			addr = address(uid, r.get("addressId"));
		} else if (!service || !"2".equals(delivery)) {
			throw fail("请选择收货地址");
		}
		Integer asked = s.counts.get(uid + ":" + str(g, "id"));
		int count = asked == null ? 1 : asked;
		double total = num(g, "price") * count;
		double discount = 0;
		JsonObject bonus = null;
		if (r.get("userBonusId").length() > 0) {
			bonus = s.bonuses.get(r.get("userBonusId"));
			if (bonus == null || !str(bonus, "userId").equals(uid) || bonusState(bonus) != 1
					|| num(bonusType(bonus), "minFee") > total) {
				throw fail("优惠券不可用");
			}
			discount = Math.min(total, num(bonusType(bonus), "money"));
		}
		double pay = Math.max(0.01, total - discount);
		if (r.get("money").length() > 0 && Math.abs(r.dbl("money") - pay) > 0.005) {
			throw fail("订单金额有误，请刷新后重试");
		}
		String id = nextId();
		JsonObject o = obj("id", id, "orderNo", "SO" + ShopServer.time(System.currentTimeMillis()).replaceAll("\\D", "")
				+ id, "buyerId", uid, "sellerId", str(g, "sellerId"), "goodsId", str(g, "id"), "kind", str(g, "kind"),
				"num", count, "totalFee", total, "discountFee", discount, "payFee", pay, "payWay", r.get("payWay"),
				"bonusId", bonus == null ? "" : str(bonus, "id"), "deliveryType", delivery, "state", 1, "refund", "0",
				"curing", service ? "待付款" : "", "express", new JsonArray(), "createTime", System.currentTimeMillis());
		if (addr != null) {
			o.add("address", obj("addressId", str(addr, "id"), "contactName", str(addr, "contactName"), "phone", str(addr,
					"phone"), "address", str(addr, "city") + str(addr, "address")));
		}
		s.orders.put(id, o);
		if (bonus != null) {
			bonus.addProperty("state", 3);
			bonus.addProperty("orderId", id);
		}
		if (!service) {
			g.addProperty("state", 2);
		}
		return obj("orderId", id, "orderNo", str(o, "orderNo"));
	}

	/** The order named by orderId that the caller bought (or sold, when seller is true). */
	private static JsonObject myOrder(Req r, boolean seller) {
		String uid = r.user();
		JsonObject o = s.orders.get(r.need("orderId"));
		if (o == null || !str(o, "buyerId").equals(uid) && !(seller && str(o, "sellerId").equals(uid))) {
			throw fail("订单不存在");
		}
		return o;
	}

	private static JsonObject toPay(Req r) {
		JsonObject o = myOrder(r, false);
		if (integer(o, "state") != 1) {
			throw fail("订单已支付或已关闭");
		}
		String way = r.need("payWay");
		o.addProperty("payWay", way);
		JsonObject g = goods(str(o, "goodsId"));
		String nonce = md5(str(o, "orderNo") + System.nanoTime()).substring(0, 16);
		String stamp = String.valueOf(System.currentTimeMillis() / 1000);
		String orderInfo = "out_trade_no=\"" + str(o, "orderNo") + "\"&subject=\"" + str(g, "name") + "\"&total_fee=\""
				+ money(num(o, "payFee")) + "\"";
		// The prepayId here is only "wx" and the order number, and appId and partnerId are fixed
		// strings. No call goes to WeChat Pay, where a real prepay id comes from its unified order
		// request. The sign is this stub's own MD5 over the order string, nonce and stamp, not
		// WeChat Pay's signature.
		return obj("title", str(g, "name"), "shareInfo", share(g), "orderInfo", orderInfo, "appId", "wx_shop",
				"partnerId", "shop", "prepayId", "wx" + str(o, "orderNo"), "nonceStr", nonce, "timeStamp", stamp,
				"sign", md5(orderInfo + nonce + stamp + ShopServer.SALT));
	}

	static void orderPaid(String orderId) {
		JsonObject o = s.orders.get(orderId);
		if (o == null || integer(o, "state") != 1) {
			throw fail("订单不是待付款");
		}
		o.addProperty("state", 2);
		o.addProperty("payTime", System.currentTimeMillis());
		JsonObject g = goods(str(o, "goodsId"));
		if ("yh".equals(str(o, "kind"))) {
			o.addProperty("curing", "待寄送");
		} else {
			message(str(o, "sellerId"), "您的商品已售出", str(g, "name") + "已付款，请尽快发货");
		}
		message(str(o, "buyerId"), "支付成功", "订单" + str(o, "orderNo") + "已支付");
	}

	private static JsonObject orders(Req r) {
		String uid = r.user();
		int state = r.num("orderState", 0);
		int type = r.num("orderType", 0);
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject o : s.orders.values()) {
			if (str(o, "buyerId").equals(uid) && (state == 0 || integer(o, "state") == state)
					&& (type == 0 || orderType(o) == type)) {
				list.add(0, orderBean(o));
			}
		}
		return page(list, r.num("pageIndex", 1));
	}

	/** 1 a maintenance order, 2 a second-hand one. */
	private static int orderType(JsonObject o) {
		return "yh".equals(str(o, "kind")) ? 1 : 2;
	}

	private static String deliveryName(String code) {
		for (JsonObject d : objects(s.seed, "deliveryTypes")) {
			if (str(d, "code").equals(code)) {
				return str(d, "name");
			}
		}
		return "";
	}

	/** The buyer's buttons of an order. */
	private static JsonArray buyerButtons(JsonObject o) {
		JsonArray b = new JsonArray();
		int state = integer(o, "state");
		b.add(button(1, orderType(o) == 1 ? "联系客服" : "联系卖家", null));
		if (state == 1) {
			b.add(button(2, "去支付", null));
		} else if (state == 2 && orderType(o) == 1) {
			if ("待寄送".equals(str(o, "curing"))) {
				b.add(button(3, "去发货", null));
			}
		} else if (state == 2) {
			String refund = str(o, "refund");
			b.add(button(6, "申请退款", "1".equals(refund) ? "退款申请处理中" : "3".equals(refund) ? "卖家已拒绝退款" : null));
		} else if (state == 3) {
			b.add(button(4, "查看物流", null));
			b.add(button(5, "确认收货", null));
		} else if (state == 6) {
			b.add(button(4, "查看物流", null));
		}
		return b;
	}

	private static String refundName(JsonObject o) {
		String refund = str(o, "refund");
		return "1".equals(refund) ? "退款申请中" : "2".equals(refund) ? "已退款" : "3".equals(refund) ? "卖家拒绝退款" : "";
	}

	private static JsonObject orderBean(JsonObject o) {
		int state = integer(o, "state");
		JsonObject g = goods(str(o, "goodsId"));
		String tip = state == 1 ? "请尽快付款" : state == 2 && orderType(o) == 1 ? str(o, "curing") : state == 2
				? "等待卖家发货" : state == 3 ? "卖家已发货" : "";
		return obj("user", userInfo(s.users.get(str(o, "sellerId")), false), "goodsInfo", goodsInfo(g, str(o,
				"buyerId")), "orderId", str(o, "id"), "orderNo", str(o, "orderNo"), "payFee", money(num(o, "payFee")),
				"mainState", obj("code", state, "name", ORDER_STATES[state]), "subState", obj("code", integer(o,
						"refund"), "name", refundName(o)), "curingStateName", obj("name", str(o, "curing")),
				"deliveryType", deliveryName(str(o, "deliveryType")), "tip", tip, "money", money(num(o, "payFee")),
				"orderType", orderType(o), "button", buyerButtons(o));
	}

	private static JsonObject delivery(JsonObject e) {
		long sent = (long) num(e, "time");
		JsonArray detail = new JsonArray();
		if (System.currentTimeMillis() - sent > DAY) {
			detail.add(obj("happenTime", time(sent + DAY), "content", "运输中"));
		}
		detail.add(obj("happenTime", time(sent), "content", str(e, "expressName") + "已揽收"));
		return obj("expressName", str(e, "expressName"), "expressNo", str(e, "expressNo"), "detail", detail);
	}

	private static JsonObject orderDetail(JsonObject o, String uid) {
		int state = integer(o, "state");
		boolean buyer = str(o, "buyerId").equals(uid);
		JsonArray express = new JsonArray();
		List<JsonObject> sent = objects(o, "express");
		for (int i = sent.size() - 1; i >= 0; i--) {
			express.add(delivery(sent.get(i)));
		}
		JsonObject platform = s.seed.getAsJsonObject("platformAddress");
		JsonObject out = obj("user", userInfo(s.users.get(str(o, buyer ? "sellerId" : "buyerId")), false),
				"deliveryTypeId", integer(o, "deliveryType"), "orderId", str(o, "id"), "orderNo", str(o, "orderNo"),
				"refundReason", str(o, "refundReason"), "closeReason", str(o, "closeReason"), "createTime", time((long) num(
						o, "createTime")), "totalFee", money(num(o, "totalFee")), "discountFee", num(o, "discountFee") > 0
						? money(num(o, "discountFee")) : "", "payFee", money(num(o, "payFee")), "deliveryName",
				deliveryName(str(o, "deliveryType")), "curingStateName", str(o, "curing"), "stateName",
				ORDER_STATES[state], "refundStateName", refundName(o), "state", state, "expressInfo", express,
				"userAddress", o.has("address") ? o.get("address") : obj("addressId", "0"), "goodsInfo", goodsInfo(goods(
						str(o, "goodsId")), uid), "button", buyer ? buyerButtons(o) : new JsonArray());
		if (orderType(o) == 1) {
			out.add("companyAddress", obj("addressId", "0", "contactName", str(platform, "recName"), "phone", str(
					platform, "phone"), "address", str(platform, "address")));
		}
		return out;
	}

	private static JsonObject mine(Req r) {
		String uid = r.user();
		int[] counts = new int[8];
		for (JsonObject o : s.orders.values()) {
			if (str(o, "buyerId").equals(uid)) {
				counts[integer(o, "state")]++;
			}
		}
		return obj("orderCount", obj("waitPayOrderCount", counts[1], "waitSendOutOrderCount", counts[2],
				"waitReceiveOrderCount", counts[3]), "user", userInfo(s.users.get(uid), true));
	}

	private static String expressName(String code) {
		for (JsonObject e : objects(s.seed, "expressTypes")) {
			if (str(e, "code").equals(code)) {
				return str(e, "name");
			}
		}
		throw fail("请选择快递公司");
	}

	private static JsonObject express(Req r, String by) {
		return obj("by", by, "expressType", r.need("expressType"), "expressName", expressName(r.get("expressType")),
				"expressNo", r.need("expressNo"), "time", System.currentTimeMillis());
	}

	private static JsonElement buyerSend(Req r) {
		JsonObject o = myOrder(r, false);
		if (integer(o, "state") != 2 || !"待寄送".equals(str(o, "curing"))) {
			throw fail("该订单不需要寄送");
		}
		o.getAsJsonArray("express").add(express(r, "buyer"));
		o.addProperty("curing", "养护中");
		return null;
	}

	static void shipBack(String orderId, String expressType, String expressNo) {
		JsonObject o = s.orders.get(orderId);
		if (o == null || !"养护中".equals(str(o, "curing"))) {
			throw fail("订单不在养护中");
		}
		o.getAsJsonArray("express").add(obj("by", "platform", "expressType", expressType, "expressName", expressName(
				expressType), "expressNo", expressNo, "time", System.currentTimeMillis()));
		o.addProperty("curing", "已寄回");
		o.addProperty("state", 3);
		message(str(o, "buyerId"), "养护完成", "订单" + str(o, "orderNo") + "已寄回");
	}

	private static JsonElement sellerSend(Req r) {
		JsonObject o = s.orders.get(r.need("orderId"));
		if (o == null || !str(o, "sellerId").equals(r.user())) {
			throw fail("订单不存在");
		}
		if (integer(o, "state") != 2) {
			throw fail("订单不是待发货");
		}
		if ("1".equals(str(o, "refund"))) {
			throw fail("买家申请退款中，请先处理");
		}
		o.getAsJsonArray("express").add(express(r, "seller"));
		o.addProperty("state", 3);
		message(str(o, "buyerId"), "卖家已发货", "订单" + str(o, "orderNo") + "已发货");
		return null;
	}

	private static JsonElement finish(Req r) {
		JsonObject o = myOrder(r, false);
		if (integer(o, "state") != 3) {
			throw fail("订单不是待收货");
		}
		o.addProperty("state", 6);
		o.addProperty("finishTime", System.currentTimeMillis());
		JsonObject g = goods(str(o, "goodsId"));
		if ("xz".equals(str(o, "kind"))) {
			double earned = num(o, "totalFee") - commonweal(g);
			JsonObject seller = s.users.get(str(o, "sellerId"));
			seller.addProperty("cashBalance", num(seller, "cashBalance") + earned);
			seller.addProperty("income", num(seller, "income") + earned);
			s.records.add(obj("userId", str(seller, "id"), "title", "出售" + str(g, "name"), "money", earned, "type", 1,
					"time", System.currentTimeMillis()));
			message(str(seller, "id"), "交易完成", str(g, "name") + "的货款" + money(earned) + "元已到账");
		}
		return null;
	}

	private static JsonElement refundApply(Req r) {
		JsonObject o = myOrder(r, false);
		if (integer(o, "state") != 2 || orderType(o) != 2) {
			throw fail("该订单不能申请退款");
		}
		if (!"0".equals(str(o, "refund"))) {
			throw fail("已经申请过退款");
		}
		o.addProperty("refund", "1");
		o.addProperty("refundReason", "卖家未发货，买家申请退款");
		message(str(o, "sellerId"), "买家申请退款", "订单" + str(o, "orderNo") + "的买家申请退款");
		return null;
	}

	/** type 83 agrees to the refund, 90 refuses it. */
	private static JsonElement refundDeal(Req r) {
		JsonObject o = s.orders.get(r.need("orderId"));
		if (o == null || !str(o, "sellerId").equals(r.user())) {
			throw fail("订单不存在");
		}
		if (!"1".equals(str(o, "refund"))) {
			throw fail("没有待处理的退款");
		}
		if ("83".equals(r.get("type"))) {
			o.addProperty("refund", "2");
			o.addProperty("state", 7);
			o.addProperty("closeReason", "卖家同意退款");
			goods(str(o, "goodsId")).addProperty("state", 1);
			message(str(o, "buyerId"), "退款成功", "订单" + str(o, "orderNo") + "已退款");
		} else if ("90".equals(r.get("type"))) {
			o.addProperty("refund", "3");
			message(str(o, "buyerId"), "退款被拒绝", "订单" + str(o, "orderNo") + "的卖家拒绝了退款");
		} else {
			throw fail("参数错误");
		}
		return null;
	}

	// ---- coupons ----

	static JsonObject grantBonus(String uid, JsonObject type) {
		long now = System.currentTimeMillis();
		String id = nextId();
		JsonObject b = obj("id", id, "userId", uid, "typeId", str(type, "id"), "state", 1, "getTime", now, "endTime",
				now + (long) num(type, "days") * DAY);
		s.bonuses.put(id, b);
		return b;
	}

	private static JsonObject bonusType(JsonObject bonus) {
		for (JsonObject t : objects(s.seed, "bonusTypes")) {
			if (str(t, "id").equals(str(bonus, "typeId"))) {
				return t;
			}
		}
		return new JsonObject();
	}

	/** 1 usable, 2 expired, 3 used. */
	private static int bonusState(JsonObject bonus) {
		if (integer(bonus, "state") == 1 && num(bonus, "endTime") < System.currentTimeMillis()) {
			return 2;
		}
		return integer(bonus, "state");
	}

	/** The user's coupons; with a fee, only those usable on an order of that fee. */
	private static JsonObject bonuses(String uid, double fee) {
		JsonArray list = new JsonArray();
		for (JsonObject b : s.bonuses.values()) {
			JsonObject t = bonusType(b);
			if (str(b, "userId").equals(uid) && (fee < 0 || bonusState(b) == 1 && num(t, "minFee") <= fee)) {
				list.add(obj("getTimeStr", time((long) num(b, "getTime")), "useTimeStr", "", "bonusTypeName", str(t,
						"typeName"), "bonusName", str(t, "name"), "bonusId", str(b, "id"), "bonusTypeId", str(t, "id"),
						"state", bonusState(b), "orderId", str(b, "orderId"), "bonusMoney", money(num(t, "money")),
						"startTimeStr", time((long) num(b, "getTime")), "endTimeStr", time((long) num(b, "endTime")),
						"cateId", "", "subCateId", "", "supportedGoods", "", "couponType", "1"));
			}
		}
		return page(list, 1);
	}

	private static JsonElement receiveBonus(Req r) {
		String uid = r.user();
		String code = r.need("bonusCode");
		for (JsonObject t : objects(s.seed, "bonusTypes")) {
			if (str(t, "code").length() > 0 && str(t, "code").equalsIgnoreCase(code)) {
				for (JsonObject b : s.bonuses.values()) {
					if (str(b, "userId").equals(uid) && str(b, "typeId").equals(str(t, "id"))) {
						throw fail("您已经领取过该优惠券");
					}
				}
				grantBonus(uid, t);
				return null;
			}
		}
		throw fail("兑换码无效");
	}

	// ---- white-glove bookings ----

	private static final String[] BOOKING_STATES = { "", "待寄送", "鉴定中", "待确认价格", "已完成" };

	private static JsonObject booking(Req r) {
		String uid = r.user();
		address(uid, r.need("addressId"));
		String id = nextId();
		JsonObject b = obj("id", id, "bookingNo", "BK" + id, "userId", uid, "addressId", r.get("addressId"), "state", 1,
				"createTime", System.currentTimeMillis(), "express", new JsonArray(), "items", new JsonArray());
		s.bookings.put(id, b);
		return obj("bookingId", id, "bookingNo", str(b, "bookingNo"));
	}

	private static JsonObject myBooking(Req r) {
		JsonObject b = s.bookings.get(r.need("bookingId"));
		if (b == null || !str(b, "userId").equals(r.user())) {
			throw fail("预约不存在");
		}
		return b;
	}

	private static JsonObject bookings(Req r) {
		String uid = r.user();
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject b : s.bookings.values()) {
			if (!str(b, "userId").equals(uid)) {
				continue;
			}
			int state = integer(b, "state");
			JsonArray buttons = new JsonArray();
			if (state == 1) {
				buttons.add(button(1, "寄送商品", null));
			}
			buttons.add(state == 3 ? button(2, "确认价格", null) : button(3, "查看详情", null));
			List<JsonObject> items = objects(b, "items");
			list.add(0, obj("bookingId", str(b, "id"), "bookingNo", str(b, "bookingNo"), "createTime", time((long) num(b,
					"createTime")), "stateName", BOOKING_STATES[state], "thumbnail", items.isEmpty() ? IMG
					+ "adv/gloves.png" : str(items.get(0), "thumbnail"), "tip", state == 1 ? "请将商品寄至鉴定中心" : "",
					"content", arr("预约单号：" + str(b, "bookingNo"), "鉴定商品：" + items.size() + "件"), "button", buttons));
		}
		return obj("bookingList", ShopServer.page(list, r.num("pageIndex", 1)), "estimator", userInfo(staff(), false));
	}

	private static JsonObject priceItem(JsonObject item, boolean waiting) {
		JsonObject p = obj("barcode", str(item, "barcode"), "brandName", str(brand(str(item, "brandId")), "name"), "desc",
				str(item, "desc"), "thumbnail", str(item, "thumbnail"), "stateName", integer(item, "state") == 0 ? "待确认"
						: integer(item, "state") == 1 ? "已同意" : "已拒绝", "salePrice", money(num(item, "price")),
				"commonwealMoney", money(num(item, "price") * num(item, "commonwealRate") / 100));
		if (waiting) {
			p.addProperty("leftConfirmPriceTime", "剩余" + Math.max(0, 3 - (System.currentTimeMillis() - (long) num(item,
					"time")) / DAY) + "天");
			p.add("button", arr(button(10, "联系估价师", null), button(11, "修改价格", null), button(12, "同意价格", null)));
		}
		return p;
	}

	private static JsonObject bookingDetail(Req r) {
		JsonObject b = myBooking(r);
		JsonArray wait = new JsonArray();
		JsonArray agreed = new JsonArray();
		JsonArray denied = new JsonArray();
		for (JsonObject item : objects(b, "items")) {
			int state = integer(item, "state");
			(state == 0 ? wait : state == 1 ? agreed : denied).add(priceItem(item, state == 0));
		}
		JsonArray sent = new JsonArray();
		for (JsonObject e : objects(b, "express")) {
			sent.add(str(e, "expressName") + " " + str(e, "expressNo"));
		}
		JsonObject platform = s.seed.getAsJsonObject("platformAddress");
		return obj("bookingId", str(b, "id"), "bookingNo", str(b, "bookingNo"), "stateName", BOOKING_STATES[integer(b,
				"state")], "sendExpress", sent, "content", arr("预约时间：" + time((long) num(b, "createTime"))),
				"platformAddress", platform, "waitConfirmPriceList", wait, "confirmPriceList", agreed,
				"denyPriceList", denied, "adv", advs("gloves").get(0));
	}

	private static JsonElement bookingExpress(Req r) {
		JsonObject b = myBooking(r);
		if (integer(b, "state") != 1) {
			throw fail("已经寄送过了");
		}
		b.getAsJsonArray("express").add(express(r, "user"));
		b.addProperty("state", 2);
		return null;
	}

	static void appraise(String bookingNo, String brandId, String typeId, String desc, double price) {
		for (JsonObject b : s.bookings.values()) {
			if (str(b, "bookingNo").equals(bookingNo)) {
				if (integer(b, "state") != 2 && integer(b, "state") != 3) {
					throw fail("预约不在鉴定中");
				}
				brand(brandId);
				String barcode = "BC" + nextId();
				b.getAsJsonArray("items").add(obj("barcode", barcode, "brandId", brandId, "typeId", typeId, "desc", desc,
						"thumbnail", IMG + "gloves/" + barcode + ".jpg", "price", price, "state", 0, "time", System
								.currentTimeMillis()));
				b.addProperty("state", 3);
				message(str(b, "userId"), "估价完成", desc + "估价" + money(price) + "元，请确认");
				return;
			}
		}
		throw fail("预约不存在");
	}

	/** state 1 sells the item at money (it goes on sale as the user's goods), 2 refuses the price. */
	private static JsonElement agreePrice(Req r) {
		String uid = r.user();
		String barcode = r.need("barcode");
		for (JsonObject b : s.bookings.values()) {
			for (JsonObject item : objects(b, "items")) {
				if (!str(item, "barcode").equals(barcode) || !str(b, "userId").equals(uid)) {
					continue;
				}
				if (integer(item, "state") != 0) {
					throw fail("该商品已经确认过了");
				}
				if ("1".equals(r.get("state"))) {
					double price = checkPrice(r.need("money"));
					String id = nextId();
					item.addProperty("state", 1);
					item.addProperty("price", price);
					item.addProperty("commonwealRate", r.num("commonwealRate", 0));
					item.addProperty("goodsId", id);
					s.goods.put(id, obj("id", id, "kind", "xz", "name", str(item, "desc"), "brandId", str(item,
							"brandId"), "typeId", str(item, "typeId"), "usageState", "2", "price", price,
							"purchasePrice", 0, "sellerId", uid, "desc", str(item, "desc"), "commonwealRate", r.num(
									"commonwealRate", 0), "pics", arr(str(item, "thumbnail")), "glove", 1, "state", 1,
							"time", System.currentTimeMillis()));
				} else if ("2".equals(r.get("state"))) {
					item.addProperty("state", 2);
				} else {
					throw fail("参数错误");
				}
				boolean open = false;
				for (JsonObject each : objects(b, "items")) {
					open |= integer(each, "state") == 0;
				}
				if (!open) {
					b.addProperty("state", 4);
				}
				return null;
			}
		}
		throw fail("商品不存在");
	}

	// ---- merchants ----

	private static JsonElement authApply(Req r) {
		String uid = r.user();
		JsonObject old = s.auths.get(uid);
		if (old != null && integer(old, "state") == 0) {
			throw fail("认证申请审核中");
		}
		String id = old == null ? nextId() : str(old, "authId");
		JsonObject a = obj("authId", id, "state", 0, "approveRemark", "", "realName", r.need("realName"), "idcard", r
				.need("idcard"), "wechatId", r.get("wechatId"), "sinaId", r.get("sinaId"), "tbLink", r.get("tbLink"),
				"address", r.get("address"));
		for (String pic : Arrays.asList("idcardFront", "idcardBack", "license")) {
			String b64 = r.get(pic);
			a.addProperty(pic, b64.length() == 0 ? str(old, pic) : ShopServer.keepPicture("auth" + id + pic + ".jpg",
					Base64.getMimeDecoder().decode(b64)));
		}
		if (str(a, "idcardFront").length() == 0 || str(a, "idcardBack").length() == 0) {
			throw fail("请上传身份证照片");
		}
		s.auths.put(uid, a);
		return null;
	}

	/** state -1 never applied, 0 being checked, 1 refused, 2 passed (AuthenticateBusinessAct locks the form at 2). */
	private static JsonObject authDetail(Req r) {
		JsonObject a = s.auths.get(r.user());
		JsonObject out = a == null ? obj("authId", "0", "state", -1) : a.deepCopy();
		out.add("advList", advs("auth"));
		return out;
	}

	static void reviewAuth(String uid, boolean pass, String remark) {
		JsonObject a = s.auths.get(uid);
		if (a == null || integer(a, "state") != 0) {
			throw fail("没有待审核的认证");
		}
		a.addProperty("state", pass ? 2 : 1);
		a.addProperty("approveRemark", remark);
		if (pass) {
			s.users.get(uid).addProperty("isMerchant", 1);
		}
		message(uid, pass ? "认证通过" : "认证未通过", remark);
	}

	// ---- wallet and sharing ----

	private static JsonObject walletRecords(Req r) {
		String uid = r.user();
		int type = r.num("revenueType", 0);
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject rec : s.records) {
			if (str(rec, "userId").equals(uid) && (type == 0 || integer(rec, "type") == type)) {
				list.add(0, obj("financialType", str(rec, "title"), "operateDate", time((long) num(rec, "time")),
						"financialMoney", (num(rec, "money") > 0 ? "+" : "") + money(num(rec, "money"))));
			}
		}
		return ShopServer.page(list, r.num("pageIndex", 1));
	}

	private static JsonElement cash(Req r) {
		String uid = r.user();
		JsonObject u = s.users.get(uid);
		if (str(u, "payAccount").length() == 0) {
			throw fail("请先绑定收款账户");
		}
		String key = str(u, "mobile") + ":2";
		if (!r.need("verifyCode").equals(s.verifyCodes.get(key))) {
			throw fail("验证码错误");
		}
		double amount = r.dbl("money");
		if (amount <= 0 || amount > num(u, "cashBalance") + 0.005) {
			throw fail("提现金额超过可提现余额");
		}
		s.verifyCodes.remove(key);
		u.addProperty("cashBalance", num(u, "cashBalance") - amount);
		s.records.add(obj("userId", uid, "title", "提现到" + str(u, "payAccount"), "money", -amount, "type", 2, "time",
				System.currentTimeMillis()));
		message(uid, "提现申请成功", money(amount) + "元将转入" + str(u, "payAccount"));
		return null;
	}

	/** The friends who registered with the user, each step with the coupon that it granted, if any. */
	private static JsonObject invites(Req r) {
		String uid = r.user();
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject u : s.users.values()) {
			if (str(u, "inviterId").equals(uid)) {
				JsonObject invite = inviteReward(uid, str(u, "id"), "invite");
				JsonObject regist = inviteReward(str(u, "id"), str(u, "id"), "regist");
				list.add(obj("username", str(u, "nickName"), "headImg", str(u, "headImg"), "invite", invite == null ? 0
						: 1, "inviteMoney", money(num(invite, "money")), "regist", regist == null ? 0 : 1, "registMoney",
						money(num(regist, "money"))));
			}
		}
		JsonObject out = ShopServer.page(list, r.num("pageIndex", 1));
		out.add("shareInfo", obj("title", "邀请好友", "desc", "一起来买卖闲置", "picUrl", IMG + "adv/invite.png",
				"linkUrl", "http://www.shop.example/Second/NewShare?" + uid + "&activityId=" + r.get("activityId")));
		return out;
	}

	/** The type of the coupon that a friend's registration granted this user for that step, or null. */
	private static JsonObject inviteReward(String uid, String friendId, String step) {
		for (JsonObject b : s.bonuses.values()) {
			JsonObject t = bonusType(b);
			if (str(b, "userId").equals(uid) && str(b, "friendId").equals(friendId) && str(t, "reward").equals(step)) {
				return t;
			}
		}
		return null;
	}

	/**
	 * The page that an invitation shares (NewShare?<inviter's id>&activityId=...): a friend's phone
	 * registers there with that inviter, and logs in later with its code.
	 */
	static String sharePage(String query, String body) throws UnsupportedEncodingException {
		List<String[]> link = ShopServer.form(query);
		JsonObject inviter = link.isEmpty() ? null : s.users.get(link.get(0)[0]);
		String mobile = "";
		for (String[] kv : ShopServer.form(body)) {
			mobile = kv[0].equals("mobile") ? kv[1].trim() : mobile;
		}
		String said = inviter == null ? "邀请已失效" : "";
		if (inviter != null && mobile.length() > 0) {
			said = mobile.matches("\\d{11}") ? "注册成功，请用该手机号登录" : "手机号不正确";
			for (JsonObject u : s.users.values()) {
				said = str(u, "mobile").equals(mobile) ? "该手机号已注册" : said;
			}
			if (said.startsWith("注册成功")) {
				JsonObject friend = newUser(mobile, "用户" + mobile.substring(7));
				friend.addProperty("inviterId", str(inviter, "id"));
				String id = str(friend, "id");
				for (JsonObject t : objects(s.seed, "bonusTypes")) {
					if (str(t, "reward").length() > 0) {
						grantBonus(str(t, "reward").equals("invite") ? str(inviter, "id") : id, t).addProperty(
								"friendId", id);
					}
				}
			}
		}
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>邀请注册</title></head><body><h1>" + str(
				inviter, "nickName") + "邀请您注册</h1><p>" + said + "</p><form method=\"post\"><input name=\"mobile\">"
				+ "<button>注册</button></form></body></html>";
	}
}
