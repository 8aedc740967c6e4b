/*
 * Stands in for the shop's older back end (http://api.demo-mall.example/): the JSON posts of
 * NetController and ReleaseSecondThread's multipart upload, answered from ShopServer's state in
 * the {Success, ErrorMessage, data ...} form that their callers read.
 */
package com.MIRIVO.sphhd.server;

import static com.MIRIVO.sphhd.server.ShopServer.IMG;
import static com.MIRIVO.sphhd.server.ShopServer.LOCK;
import static com.MIRIVO.sphhd.server.ShopServer.fail;
import static com.MIRIVO.sphhd.server.ShopServer.integer;
import static com.MIRIVO.sphhd.server.ShopServer.money;
import static com.MIRIVO.sphhd.server.ShopServer.nextId;
import static com.MIRIVO.sphhd.server.ShopServer.num;
import static com.MIRIVO.sphhd.server.ShopServer.obj;
import static com.MIRIVO.sphhd.server.ShopServer.objects;
import static com.MIRIVO.sphhd.server.ShopServer.s;
import static com.MIRIVO.sphhd.server.ShopServer.str;
import static com.MIRIVO.sphhd.server.ShopServer.time;

import com.MIRIVO.sphhd.server.ShopServer.Fail;
import com.MIRIVO.sphhd.server.ShopServer.Req;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class LegacyApi {

	/** Modular types of the old adverts, by the advert groups of the seed. */
	private static final String[][] MODULES = { { "tops", "A000" }, { "banners", "A001" }, { "cates", "A002" },
			{ "advRec", "A003" }, { "hotRec", "A004" }, { "hotActivitys", "A005" }, { "brandGroups", "A006" } };

	/** The old lists' pages are of 20 (the clients count a shorter page as the last). */
	private static final int OLD_PAGE_SIZE = 20;
	/** The price menu's entries after "全部": below 2000, 2000-5000, 5000-10000, above 10000. */
	private static final String[] PRICE_RANGES = { "", "0-2000", "2000-5000", "5000-10000", "10000-" };

	static String answer(String path, byte[] body, String contentType) throws UnsupportedEncodingException {
		Req r = new Req();
		r.path = path;
		if (contentType != null && contentType.startsWith("multipart/")) {
			ShopServer.multipart(body, contentType, r.p, r.files);
		} else if (body.length > 0) {
			JsonElement in = JsonParser.parseString(new String(body, "UTF-8"));
			if (in.isJsonObject()) {
				for (Map.Entry<String, JsonElement> e : in.getAsJsonObject().entrySet()) {
					r.p.put(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue()
							.toString());
				}
			}
		}
		JsonObject out;
		synchronized (LOCK) {
			try {
				out = handle(r);
				out.addProperty("Success", true);
			} catch (Fail f) {
				out = obj("Success", false, "ErrorMessage", f.getMessage());
			}
		}
		return out.toString();
	}

	private static JsonObject handle(Req r) {
		String uid = s.users.containsKey(r.get("CustomerID")) ? r.get("CustomerID") : null;
		switch (r.path) {
		case "ApiConfig/AppInstall":
		case "ApiConfig/AddGuestHistory":
			JsonObject install = new JsonObject();
			for (Map.Entry<String, String> e : r.p.entrySet()) {
				install.addProperty(e.getKey(), e.getValue());
			}
			s.installs.add(install);
			return new JsonObject();
		case "HomePage/HomeAdvert":
		case "HomePage/HomeAdvertV2":
			JsonArray data = new JsonArray();
			for (String[] m : MODULES) {
				if (!"2".equals(r.get("HomeType")) || m[1].equals("A001")) {
					for (JsonObject a : adverts(m[0], m[1])) {
						data.add(a);
					}
				}
			}
			return obj("data", data, "HomeBanner3", groupTitle("advRec"), "HomeBanner4", groupTitle("hotRec"),
					"HomeBanner6", groupTitle("brandGroups"));
		case "HomePage/GetAdvertList":
			// AdvertType names the home section whose adverts are listed: 3 hot activities, 4 hot topics.
			String section = "3".equals(r.get("AdvertType")) ? "hotActivitys" : "4".equals(r.get("AdvertType"))
					? "hotRec" : null;
			List<JsonObject> all = new ArrayList<JsonObject>();
			for (String[] m : MODULES) {
				if (section == null || section.equals(m[0])) {
					all.addAll(adverts(m[0], m[1]));
				}
			}
			return paged(all, r, String.valueOf(all.size()));
		case "HomePage/HomeProcutSecond":
			return paged(goodsList(onSale(), uid), new Req(), "");
		case "ProductSecond/GetHomeSecondList":
			List<JsonObject> list = onSale();
			ShopApi.sort(list, "3".equals(r.get("SortType")) ? 4 : 1);
			return paged(goodsList(upTo(list, r.get("Maxvalue")), uid), r, maxId(list));
		case "ProductSecond/GetSecondAdvertList":
			// The Parameter is the advert's filter: "cateId:12" lists a category's goods, "brandId:1" (or "1") a brand's.
			String[] filter = r.get("Parameter").split(":", 2);
			boolean ofCategory = filter[0].equals("cateId") && filter.length == 2;
			JsonObject brand = ofCategory ? ShopApi.category(filter[1]) : ShopApi.brand(filter[filter.length - 1]);
			if (brand == null) {
				throw fail("分类不存在");
			}
			List<JsonObject> ofBrand = new ArrayList<JsonObject>();
			for (JsonObject g : onSale()) {
				if (ofCategory ? ShopApi.category(str(g, "typeId")) == brand : str(g, "brandId").equals(str(brand, "id"))) {
					ofBrand.add(g);
				}
			}
			JsonObject out = paged(goodsList(upTo(ofBrand, r.get("Maxvalue")), uid), r, maxId(ofBrand));
			out.addProperty("BrandImage", str(brand, ofCategory ? "pic" : "logo"));
			out.addProperty("BrandDescription", str(brand, "name"));
			return out;
		case "ProductSecond/GetSearchModel":
			JsonArray cates = new JsonArray();
			for (JsonObject c : objects(s.seed, "categories")) {
				cates.add(obj("CategoryID", str(c, "id"), "CategoryName", str(c, "name")));
			}
			JsonArray brands = new JsonArray();
			for (JsonObject b : objects(s.seed, "brands")) {
				brands.add(obj("BrandID", str(b, "id"), "BrandName", str(b, "name"), "BrandImage", str(b, "logo")));
			}
			return obj("CategoryData", cates, "BrandData", brands);
		case "ProductSecond/GetProdectPublishList":
			// "0" is the menus' "全部"; PriceRange and Sort are the positions of their menus' entries.
			Req q = new Req();
			q.p.put("brandId", "0".equals(r.get("BrandID")) ? "" : r.get("BrandID"));
			q.p.put("cateId", "0".equals(r.get("CategoryID")) ? "" : r.get("CategoryID"));
			q.p.put("price", PRICE_RANGES[Math.max(0, Math.min(PRICE_RANGES.length - 1, r.num("PriceRange", 0)))]);
			q.p.put("rankSort", "1".equals(r.get("Sort")) ? "2" : "2".equals(r.get("Sort")) ? "3" : "0");
			return paged(goodsList(ShopApi.listGoods(q), uid), r, "");
		case "Customer/CustomerLikeNotLike":
			if (uid == null) {
				throw fail("请先登录");
			}
			ShopApi.goods(r.get("ProductID"));
			if ("1".equals(r.get("LikeType"))) {
				s.likes.add(uid + ":" + r.get("ProductID"));
			} else {
				s.likes.remove(uid + ":" + r.get("ProductID"));
			}
			return new JsonObject();
		case "Customer/GetFinancialDetailList":
			JsonArray records = new JsonArray();
			for (JsonObject rec : s.records) {
				if (str(rec, "userId").equals(uid)) {
					records.add(obj("FinancialType", str(rec, "title"), "OperateDate", time(
							(long) num(rec, "time")), "FinancialMoney", money(num(rec, "money"))));
				}
			}
			return obj("data", records);
		case "Customer/AddCustomerPublish":
			return publish(r, uid);
		case "Order/SubmitOrder":
			return prepare(r, uid);
		case "Order/PayOrder":
			return payOrder(r, uid);
		case "Order/PayOrderDetails":
			JsonObject o = order(r.get("OrderNumber"), uid);
			if (integer(o, "state") != 1) {
				throw fail("订单已支付或已关闭");
			}
			o.addProperty("payWay", r.get("PayType"));
			return obj("OrderID", str(o, "id"), "OrderNumber", str(o, "orderNo"), "FenqileUrl", fenqile(o));
		case "Order/OrderDetails":
			return details(order(r.get("OrderNubmer"), uid), uid);
		case "Order/GetFenqileUrl":
			return obj("FenqileUrl", fenqile(order(r.get("OrderNumber"), null)));
		default:
			throw fail("没有这个接口：" + r.path);
		}
	}

	private static String groupTitle(String group) {
		List<JsonObject> list = objects(s.seed.getAsJsonObject("adverts"), group);
		return list.isEmpty() ? "" : str(list.get(0), "title");
	}

	/** A group's adverts in the old form; the AdvertType and Parameter come from the advert's link. */
	private static List<JsonObject> adverts(String group, String module) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		int i = 0;
		for (JsonObject a : objects(s.seed.getAsJsonObject("adverts"), group)) {
			i++;
			String link = str(a, "link");
			String target = query(link, "target");
			String type = "0008";
			String parameter = "";
			if (target.equals("wareDetail")) {
				type = "0001";
				parameter = query(link, "productId");
			} else if (target.equals("secondHandWareDetail")) {
				type = "0002";
				parameter = query(link, "productId");
			} else if (target.equals("secondBrandList")) {
				// A brand's filter makes a brand group, any other a list of second-hand goods; both keep their filter.
				parameter = query(link, "filter");
				type = parameter.startsWith("brandId:") ? "0005" : "0004";
			} else if (target.equals("webViewClient")) {
				type = "0006";
				parameter = query(link, "url");
			} else if (target.equals("specialDetail")) {
				type = "0007";
				parameter = query(link, "specialTopicId");
			} else if (target.equals("releaseSecondHand")) {
				type = "0009";
			}
			JsonObject adv = obj("AdvertID", group + i, "ModularType", module, "ImageUrl", IMG + "adv/" + group + "-" + i
					+ ".png", "AdvertType", type, "Parameter", parameter, "HomeDescription", str(a, "title"),
					"ShareUrl", "http://www.shop.example/Second/NewShare?" + group + i, "AdvertTime", time(System
							.currentTimeMillis()), "AdvertCategory", str(a, "title"));
			JsonObject g = type.equals("0002") ? s.goods.get(parameter) : null;
			if (g != null) {
				adv.addProperty("ProductBrand", str(ShopApi.brand(str(g, "brandId")), "name"));
				adv.addProperty("ProductPrice", money(num(g, "price")));
				adv.addProperty("ProductStateID", str(g, "state"));
			}
			list.add(adv);
		}
		return list;
	}

	private static String query(String link, String key) {
		for (String kv : link.split("&")) {
			if (kv.startsWith(key + "=")) {
				return kv.substring(key.length() + 1);
			}
		}
		return "";
	}

	private static List<JsonObject> onSale() {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject g : ShopApi.listGoods(new Req())) {
			if (integer(g, "state") == 1) {
				list.add(g);
			}
		}
		return list;
	}

	/** The newest goods id, which the old lists hand back as Maxvalue so later pages keep still. */
	private static String maxId(List<JsonObject> list) {
		long max = 0;
		for (JsonObject g : list) {
			max = Math.max(max, Long.parseLong(str(g, "id")));
		}
		return String.valueOf(max);
	}

	private static List<JsonObject> upTo(List<JsonObject> list, String max) {
		long limit;
		try {
			limit = Long.parseLong(max);
		} catch (NumberFormatException e) {
			limit = 1;
		}
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonObject g : list) {
			if (limit <= 1 || Long.parseLong(str(g, "id")) <= limit) {
				out.add(g);
			}
		}
		return out;
	}

	private static List<JsonObject> goodsList(List<JsonObject> goods, String uid) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject g : goods) {
			double purchase = num(g, "purchasePrice");
			list.add(obj("ProductID", str(g, "id"), "ProductTitle", str(g, "name"), "ProductPrice", money(num(g,
					"price")), "Thumbnail", ShopApi.thumb(g), "OldDegree", ShopApi.usageName(str(g, "usageState")),
					// The lists mark a sold goods by the state "08".
					"ProductStateID", integer(g, "state") == 2 ? "08" : str(g, "state"), "ProductStateName",
					integer(g, "state") == 2 ? "售罄" : "",
					"LikeState", s.likes.contains(uid + ":" + str(g, "id")) ? "1" : "0", "Discount", purchase > 0 ? money(
							Math.round(num(g, "price") * 100 / purchase) / 10.0) + "折" : "", "OriginalPrice",
					purchase > 0 ? money(purchase) : ""));
		}
		return list;
	}

	/** One page in the old form: data, PageCount (the rows of this page), PerPageCount and Maxvalue. */
	private static JsonObject paged(List<JsonObject> all, Req r, String max) {
		int from = (Math.max(1, r.num("PageIndex", 1)) - 1) * OLD_PAGE_SIZE;
		List<JsonObject> rows = all.subList(Math.min(from, all.size()), Math.min(from + OLD_PAGE_SIZE, all.size()));
		return obj("data", ShopServer.json(rows), "PageCount", rows.size(), "PerPageCount", OLD_PAGE_SIZE,
				"Maxvalue", max);
	}

	private static JsonObject publish(Req r, String uid) {
		if (uid == null) {
			throw fail("请先登录");
		}
		String title = r.get("PublishTitle").length() > 0 ? r.get("PublishTitle") : r.get("Description");
		if (title.length() == 0 || r.files.isEmpty()) {
			throw fail("请填写商品信息并上传图片");
		}
		double price;
		try {
			price = Double.parseDouble(r.get("PublishPrice"));
		} catch (NumberFormatException e) {
			throw fail("请填写正确的金额");
		}
		ShopApi.brand(r.get("BrandID"));
		if (ShopApi.category(r.get("CategoryID")) == null) {
			throw fail("分类不存在");
		}
		String id = nextId();
		JsonArray pics = new JsonArray();
		for (byte[] pic : r.files.values()) {
			pics.add(ShopServer.keepPicture(id + "-" + (pics.size() + 1) + ".jpg", pic));
		}
		double original = 0;
		try {
			original = Double.parseDouble(r.get("OriginalPrice"));
		} catch (NumberFormatException e) {
			original = 0;
		}
		s.goods.put(id, obj("id", id, "kind", "xz", "name", title, "brandId", r.get("BrandID"), "typeId", r.get(
				"CategoryID"), "usageState", r.get("OldDegreeID"), "price", price, "purchasePrice", original, "sellerId",
				uid, "desc", r.get("Description"), "accessories", r.get("Accessories"), "pics", pics, "state", 10, "time",
				System.currentTimeMillis()));
		ShopApi.message(uid, "发布成功", "您发布的" + title + "正在审核");
		return obj("PublishID", id);
	}

	private static JsonObject service(String goodsId) {
		JsonObject g = ShopApi.goods(goodsId);
		if (!"yh".equals(str(g, "kind")) || integer(g, "state") != 1) {
			throw fail("该服务已下架");
		}
		return g;
	}

	/** What an order of a maintenance service will cost, and how it can be delivered and when. */
	private static JsonObject prepare(Req r, String uid) {
		if (uid == null) {
			throw fail("请先登录");
		}
		JsonObject g = service(r.get("ProductID"));
		int count = Math.max(1, r.num("ProductNumber", 1));
		JsonArray ways = new JsonArray();
		StringBuilder prompt = new StringBuilder();
		for (JsonObject d : objects(s.seed, "deliveryTypes")) {
			ways.add(obj("DeliverTypeID", integer(d, "code"), "DeliverTypeName", str(d, "name")));
			prompt.append(str(d, "name")).append("：").append(str(d, "desc")).append("\n");
		}
		JsonArray dates = new JsonArray();
		for (int i = 1; i <= 3; i++) {
			dates.add(obj("Date", time(System.currentTimeMillis() + i * ShopApi.DAY).substring(0, 10), "Time",
					ShopServer.arr("09:00-12:00", "14:00-18:00")));
		}
		return obj("TotalPrice", money(num(g, "price") * count), "PriceDescription", str(g, "brief"), "DoorPrice", "0",
				"CustomerLevelName", "普通会员", "CardDiscountPrice", "0", "CustomerBalance", money(num(s.users.get(uid),
						"cashBalance")), "MemberDiscount", "1", "DeliverPrompt", prompt.toString().trim(), "PayTerm",
				"下单后请尽快付款", "DeliverData", ways, "TimeDate", dates);
	}

	private static JsonObject payOrder(Req r, String uid) {
		if (uid == null) {
			throw fail("请先登录");
		}
		JsonObject g = service(r.get("ProductID"));
		int count = Math.max(1, r.num("BookingNum", r.num("ProductNumber", 1)));
		double total = num(g, "price") * count;
		double discount = 0;
		JsonObject bonus = s.bonuses.get(r.get("QuanNumber"));
		if (bonus != null && str(bonus, "userId").equals(uid) && integer(bonus, "state") == 1) {
			for (JsonObject t : objects(s.seed, "bonusTypes")) {
				if (str(t, "id").equals(str(bonus, "typeId")) && num(t, "minFee") <= total) {
					discount = Math.min(total, num(t, "money"));
					bonus.addProperty("state", 3);
				}
			}
		}
		String id = nextId();
		JsonObject o = obj("id", id, "orderNo", "SO" + time(System.currentTimeMillis()).replaceAll("\\D", "") + id,
				"buyerId", uid, "sellerId", str(g, "sellerId"), "goodsId", str(g, "id"), "kind", "yh", "count", count,
				"totalFee", total, "discountFee", discount, "payFee", Math.max(0.01, total - discount), "payWay", r
						.get("PayType"), "bonusId", discount > 0 ? str(bonus, "id") : "", "deliveryType", r.get(
						"DeliverTypeID"), "appointment", r.get("AppointmentTime"), "state", 1, "refund", "0", "curing",
				"待付款", "express", new JsonArray(), "createTime", System.currentTimeMillis(), "address", obj("addressId",
						"0", "contactName", r.get("Consignee"), "phone", r.get("Phone"), "address", r.get(
								"DetailAddress")));
		s.orders.put(id, o);
		return obj("OrderID", id, "OrderNumber", str(o, "orderNo"), "FenqileUrl", fenqile(o));
	}

	private static JsonObject order(String orderNo, String uid) {
		for (JsonObject o : s.orders.values()) {
			if (str(o, "orderNo").equals(orderNo) && (uid == null || str(o, "buyerId").equals(uid))) {
				return o;
			}
		}
		throw fail("订单不存在");
	}

	private static String fenqile(JsonObject o) {
		return "http://shop.example/fenqile/pay.html?orderNo=" + str(o, "orderNo") + "&money=" + money(num(o, "payFee"));
	}

	private static JsonObject details(JsonObject o, String uid) {
		JsonObject g = ShopApi.goods(str(o, "goodsId"));
		JsonObject a = o.getAsJsonObject("address");
		int count = Math.max(1, integer(o, "count"));
		String delivery = "";
		for (JsonObject d : objects(s.seed, "deliveryTypes")) {
			if (str(d, "code").equals(str(o, "deliveryType"))) {
				delivery = str(d, "name");
			}
		}
		return obj("OrderPrice", money(num(o, "totalFee")), "QuanPrice", money(num(o, "discountFee")), "QuanNumber", str(o,
				"bonusId"), "CardDiscountPrice", "0", "PayPrice", num(o, "payFee"), "ServiceName", str(g, "name"),
				"DeliverTypeName", delivery, "AppointmentTime", str(o, "appointment"), "DetailAddress", str(a,
						"address"), "Consignee", str(a, "contactName"), "Phone", str(a, "phone"), "Thumbnail",
				ShopApi.thumb(g), "ProductNumber", String.valueOf(count), "QuanDescription", num(o, "discountFee") > 0
						? "优惠券抵扣" + money(num(o, "discountFee")) + "元" : "", "SinglePrice", money(num(g, "price")),
				"CustomerBalance", money(num(s.users.get(str(o, "buyerId")), "cashBalance")), "CustomerLevelName",
				"普通会员", "DeliverTypeID", str(o, "deliveryType"), "DoorPrice", "0", "ProductServicerID", str(o,
						"sellerId"), "ProductID", str(g, "id"), "PriceDescription", str(g, "brief"), "DeliverPrompt",
				delivery);
	}
}
