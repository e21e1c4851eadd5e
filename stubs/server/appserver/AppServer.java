/*
 * Stand-in for the app's server (the charging service's API at 203.0.113.10 and 203.0.113.1, which also
 * commands the charging stations) and for the SMS gateway (sms.gateway.example). It listens on 127.0.0.1 and is
 * reached as the HTTP proxy (http.proxyHost/http.proxyPort); requests carry the absolute URL and are routed by
 * path. State is in memory, fresh from /appserver/seed.json on each start(); every answer is computed from the
 * request and that state, with the JSON keys of the app's bo/ classes. Money is kept in cents.
 *
 * Seed facts tests may rely on:
 * - 13800138000 / password 123456, token tk13800138000, balance 2550 (25.50 yuan), card info (张三, B1-101),
 *   coupons CP1001 5元 and CP1002 2元 usable (CP1001 is the one getStation offers), CP1003 expired, CP1004 used;
 *   25 bills (6 recharges, 19 consumptions; 2 pages of 20), one from ~15 minutes ago, one from exactly a day ago,
 *   the oldest 140 days ago.
 * - 13900139000: no password (signed up by SMS code, so loginOrReg signs it in), token tk13900139000, balance 1200.
 * - 13700137000 (any phone not above) is unknown: login refuses it, loginOrReg and register create it.
 * - Station 10001 (深大南门充电站, 22.54360/113.9352, near 深圳大学, 1元/小时): outlets 1,2,5,6,8,9,10 free ("5"),
 *   3 and 7 busy ("1", "0"), 4 faulty ("4"). 10002 all free, 10006 all busy. Unknown number, e.g. 99999.
 *   getStationList answers the stations within 3 km; from 深圳大学 that is 10001, 10002 and 10003. Coordinates are
 *   answered as the seed writes them: 10001's latitude and 10003's longitude with a trailing zero.
 *
 * Answers: {success, errorCode, errorMessage, ...}; a refusal is success false with its message. A missing or
 * unknown accessToken (or, without one, session cookie "sid") answers success false, errorCode "999".
 * login "0"; loginOrReg "0" signed in (an unknown phone is registered), success false "1" when the phone has a
 * password (sign in with it); validationTel "1" registered / "0" not; register "1" registered, refused with "1"
 * for a known phone. Every answer naming a user sets the cookie sid=<token> (the my-info POST sends no token).
 * login and loginOrReg keep the sign-in's jgaccount (the phone's JPush registration id); startElectricize sends
 * it the type-1 push (CostUnit and AfterMoney in cents), stopElectricize the type-2 push (EndType "1" = stopped by
 * the user), through the JPush stand-in (JPushInterface.push). A prepay order (getWxPrepay) is kept until WeChat's
 * payment notice (the WeChat stand-in's, set here on start) names it paid: then the amount is added to the balance
 * with a recharge bill, once. delayMs slows every answer (timeout tests); stop() leaves the proxy properties
 * pointing at the closed port (connection refused).
 */
package appserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import cn.jpush.android.api.JPushInterface;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import javax.imageio.ImageIO;

public class AppServer {

	private static final long DAY = 24L * 60 * 60 * 1000;
	private static final int NEAR_METRES = 3000;

	/** Raised by a handler: answered as success false with this code and message. */
	private static class Refused extends RuntimeException {
		final String code;

		Refused(String code, String message) {
			super(message);
			this.code = code;
		}
	}

	private interface Api {
		JsonObject answer(Map<String, String> p) throws Exception;
	}

	private final HttpServer mHttp;
	private final ExecutorService mExecutor = Executors.newCachedThreadPool();
	private final JsonObject mSeed;
	/** Users by phone: phone, password, balance (cents), token, card, coupons, bills, charge (while charging). */
	private final Map<String, JsonObject> mUsers = new LinkedHashMap<>();
	/** Stations by devAddress: name, descript, lat, lng, costunit (cents an hour), outlets (ten codes). */
	private final Map<String, JsonObject> mStations = new LinkedHashMap<>();
	private final Map<String, String> mSms = new HashMap<>();
	/** Complaints and repair reports: [kind, phone, content]. */
	private final List<String[]> mReports = new ArrayList<>();
	/** WeChat prepay orders by prepayId: phone, cents, paid. */
	private final Map<String, JsonObject> mOrders = new HashMap<>();
	private JsonObject mCurrent;
	private int mSeq = 1000;
	private final long mNow = System.currentTimeMillis();
	public volatile int delayMs;

	public static AppServer start() throws IOException {
		AppServer s = new AppServer();
		s.mHttp.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(s.port()));
		WXAPIFactory.setPaymentNotice(s::wxPaid);
		return s;
	}

	public void stop() {
		mHttp.stop(0);
		mExecutor.shutdownNow();
	}

	public int port() {
		return mHttp.getAddress().getPort();
	}

	public synchronized String lastSms(String phone) {
		return mSms.get(phone);
	}

	/** The user's state (a copy): balance, password, card, coupons (used, useEndDT), bills, charge. */
	public synchronized JsonObject user(String phone) {
		JsonObject u = mUsers.get(phone);
		return u == null ? null : u.deepCopy();
	}

	/** The station's ten outlet codes, comma separated. */
	public synchronized String outlets(String devAddress) {
		return mStations.get(devAddress).get("outlets").getAsString();
	}

	/** Complaints and repair reports received: [addComplain|addErrorRecord, phone, content]. */
	public synchronized List<String[]> reports() {
		return new ArrayList<>(mReports);
	}

	private AppServer() throws IOException {
		try (InputStream in = AppServer.class.getResourceAsStream("/appserver/seed.json")) {
			mSeed = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
		}
		for (JsonElement e : mSeed.getAsJsonArray("stations"))
			mStations.put(str(e, "devAddress"), e.getAsJsonObject());
		for (JsonElement e : mSeed.getAsJsonArray("users")) {
			JsonObject u = e.getAsJsonObject();
			mUsers.put(str(u, "phone"), u);
			JsonArray coupons = new JsonArray();
			for (JsonElement c : u.getAsJsonArray("coupons")) {
				JsonArray a = c.getAsJsonArray();
				JsonObject o = new JsonObject();
				o.addProperty("repID", a.get(0).getAsString());
				o.addProperty("title", a.get(1).getAsString());
				o.addProperty("content", a.get(2).getAsString());
				o.addProperty("cents", a.get(3).getAsLong());
				o.addProperty("givenDT", mNow - a.get(4).getAsLong() * DAY);
				o.addProperty("useEndDT", mNow + a.get(5).getAsLong() * DAY);
				o.addProperty("used", a.get(6).getAsBoolean());
				o.addProperty("useTime", a.get(6).getAsBoolean() ? mNow - DAY : 0);
				coupons.add(o);
			}
			u.add("coupons", coupons);
			JsonArray seedBills = u.getAsJsonArray("bills");
			u.add("bills", new JsonArray());
			for (JsonElement b : seedBills) {
				JsonArray a = b.getAsJsonArray();
				long time = mNow - (long) (a.get(2).getAsDouble() * DAY);
				if ("1".equals(a.get(0).getAsString())) {
					addRecharge(u, a.get(1).getAsLong(), time);
				} else {
					JsonObject s = mStations.get(a.get(3).getAsString());
					long start = time - a.get(4).getAsLong() * 60000;
					addConsume(u, s, start, time, a.get(1).getAsLong(), 0, null, "2");
				}
			}
		}

		mHttp = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		mHttp.setExecutor(mExecutor);
		on("/app/login", this::login);
		on("/app/loginOrReg", this::loginOrReg);
		on("/app/validationTel", p -> {
			JsonObject o = ok();
			o.addProperty("errorCode", mUsers.containsKey(p.get("telPhone")) ? "1" : "0");
			return o;
		});
		on("/app/register", this::register);
		on("/app/forgetPassword", p -> {
			JsonObject u = mUsers.get(p.get("telPhone"));
			if (u == null)
				throw new Refused("2", "该手机号未注册");
			u.addProperty("password", p.get("logPwd"));
			return ok();
		});
		on("/app/changePassword", p -> {
			JsonObject u = auth(p);
			if (!str(u, "password").equals(p.get("oldPwd")))
				throw new Refused("3", "原密码不正确");
			u.addProperty("password", p.get("newPwd"));
			return ok();
		});
		on("/app/sysInfo", p -> {
			JsonObject o = ok();
			mSeed.getAsJsonObject("sysInfo").entrySet().forEach(en -> o.add(en.getKey(), en.getValue()));
			return o;
		});
		on("/app/getStationList", p -> {
			auth(p);
			double lat = Double.parseDouble(p.get("latitude")), lng = Double.parseDouble(p.get("longitude"));
			return stationList(lat, lng);
		});
		on("/app/getStation", this::getStation);
		on("/app/startElectricize", this::startElectricize);
		on("/app/stopElectricize", this::stopElectricize);
		on("/app/getMainpageDetail", p -> electricize(auth(p)));
		on("/app/getBillList", this::billList);
		on("/app/getConsumeDetail", p -> bill(auth(p), "2", p.get("time")));
		on("/app/getRechargeDetail", p -> bill(auth(p), "1", p.get("time")));
		on("/app/getcouponList", p -> {
			JsonObject u = auth(p);
			JsonArray list = new JsonArray();
			for (JsonElement c : u.getAsJsonArray("coupons"))
				list.add(coupon(c.getAsJsonObject()));
			JsonObject o = ok();
			o.add("couponList", list);
			return o;
		});
		on("/app/getLatestNews", p -> {
			auth(p);
			JsonObject o = ok();
			o.add("newsList", page(mSeed.getAsJsonArray("news"), p));
			return o;
		});
		on("/app/addComplain", p -> report("addComplain", p));
		on("/app/addErrorRecord", p -> report("addErrorRecord", p));
		on("/app/getWxPrepay", this::wxPrepay);
		on("/tStudent/getNoticePublishList", p -> notices("public"));
		on("/tStudent/studentGetNoticePublishList", p -> notices("student"));
		on("/tStudent/studentGetBuildingInfo", p -> {
			JsonArray list = new JsonArray();
			for (JsonElement e : mSeed.getAsJsonArray("buildings")) {
				JsonObject b = new JsonObject();
				b.add("BuildingID", e.getAsJsonObject().get("BuildingID"));
				b.add("BuildingName", e.getAsJsonObject().get("BuildingName"));
				list.add(b);
			}
			JsonObject o = ok();
			o.add("obj", list);
			return o;
		});
		on("/tStudent/studentGetRoomInfoByBuildindID", p -> {
			JsonObject b = building(p.get("BuildingID"));
			JsonArray list = new JsonArray();
			for (JsonElement r : b.getAsJsonArray("rooms")) {
				JsonObject room = new JsonObject();
				room.addProperty("RoomID", str(b, "BuildingID") + "-" + r.getAsString());
				room.addProperty("RoomName", r.getAsString());
				list.add(room);
			}
			JsonObject o = ok();
			o.add("obj", list);
			return o;
		});
		on("/tStudent/studentUpdateUserInfo", this::updateUserInfo);

		mHttp.createContext("/sms/send", ex -> {
			Map<String, String> p = params(ex);
			// No text message is delivered. The content is only kept as that phone's latest
			// message for lastSms, replacing any earlier one. Any phone of exactly eleven digits
			// is accepted.
			boolean ok = p.getOrDefault("phone", "").matches("\\d{11}");
			synchronized (this) {
				if (ok)
					mSms.put(p.get("phone"), p.get("content"));
			}
			send(ex, 200, "text/plain; charset=UTF-8", (ok ? "ok" : "error").getBytes(StandardCharsets.UTF_8));
		});
		mHttp.createContext("/app/page/", ex -> {
			String name = ex.getRequestURI().getPath().substring("/app/page/".length()).replace(".html", "");
			JsonElement page = mSeed.getAsJsonObject("pages").get(name);
			if (page == null)
				send(ex, 404, "text/plain", new byte[0]);
			else
				html(ex, page.getAsJsonArray().get(0).getAsString(), page.getAsJsonArray().get(1).getAsString());
		});
		mHttp.createContext("/app/share", ex -> {
			JsonObject u;
			synchronized (this) {
				u = byToken(params(ex).get("accessToken"));
			}
			html(ex, "电易充", (u == null ? "" : "您的好友" + str(u, "phone") + "邀请您注册电易充。")
					+ "约！注册即送优惠券，任性扫码充电，想充多久就多久。");
		});
		mHttp.createContext("/app/img/qrcode.png", ex -> send(ex, 200, "image/png",
				qrPng(mSeed.getAsJsonObject("sysInfo").get("InternetURl").getAsString())));
		mHttp.createContext("/appI/img/log.png", ex -> {
			// The logo answered is a plain 64x64 square of one colour, rebuilt on every request.
			BufferedImage logo = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
			int[] green = new int[64 * 64];
			java.util.Arrays.fill(green, 0x2BB24C);
			logo.setRGB(0, 0, 64, 64, green, 0, 64);
			send(ex, 200, "image/png", png(logo));
		});
		mHttp.createContext("/app/download/", ex -> {
			// The download is 256 KiB of pseudo-random bytes from a fixed seed, so every request
			// gets the same bytes. They are not a valid archive, so installing the file fails.
			byte[] apk = new byte[256 * 1024];
			new Random(2).nextBytes(apk);
			send(ex, 200, "application/vnd.android.package-archive", apk);
		});
	}

	// ---- sign-in and account ----

	private JsonObject login(Map<String, String> p) {
		JsonObject u = mUsers.get(p.get("telPhone"));
		if (u == null)
			throw new Refused("2", "该手机号未注册");
		if (!str(u, "password").equals(p.get("logPwd")))
			throw new Refused("3", "密码错误");
		return signedIn(u, p);
	}

	private JsonObject loginOrReg(Map<String, String> p) {
		JsonObject u = mUsers.get(p.get("telPhone"));
		if (u == null)
			u = newUser(p.get("telPhone"), "");
		else if (!str(u, "password").isEmpty())
			throw new Refused("1", "该手机号已注册，请使用密码登录");
		return signedIn(u, p);
	}

	private JsonObject register(Map<String, String> p) {
		if (mUsers.containsKey(p.get("telPhone")))
			throw new Refused("1", "该手机号已注册");
		newUser(p.get("telPhone"), p.get("logPwd"));
		JsonObject o = ok();
		o.addProperty("errorCode", "1");
		o.addProperty("errorMessage", "注册成功");
		return o;
	}

	private JsonObject newUser(String phone, String password) {
		JsonObject u = new JsonObject();
		u.addProperty("phone", phone);
		u.addProperty("password", password);
		u.addProperty("balance", 0);
		u.addProperty("token", UUID.randomUUID().toString().replace("-", ""));
		u.add("card", new JsonObject());
		u.add("coupons", new JsonArray());
		u.add("bills", new JsonArray());
		mUsers.put(phone, u);
		return u;
	}

	private JsonObject signedIn(JsonObject u, Map<String, String> p) {
		mCurrent = u;
		if (p.containsKey("jgaccount"))
			u.addProperty("jgaccount", p.get("jgaccount"));
		JsonObject o = ok();
		o.addProperty("accessToken", str(u, "token"));
		o.addProperty("userName", str(u, "phone"));
		o.addProperty("afterMoney", String.valueOf(u.get("balance").getAsLong()));
		return o;
	}

	private JsonObject byToken(String token) {
		for (JsonObject u : mUsers.values())
			if (str(u, "token").equals(token))
				return u;
		return null;
	}

	/** The user the accessToken (else the session cookie, put in p as "sid") names; refuses with "999". */
	private JsonObject auth(Map<String, String> p) {
		JsonObject u = byToken(p.containsKey("accessToken") ? p.get("accessToken") : p.get("sid"));
		if (u == null)
			throw new Refused("999", "登录已失效，请重新登录");
		mCurrent = u;
		return u;
	}

	private JsonObject updateUserInfo(Map<String, String> p) {
		JsonObject card = auth(p).getAsJsonObject("card");
		String roomId = p.get("RoomID");
		if (roomId != null && !roomId.isEmpty() && !"null".equals(roomId)) {
			JsonObject b = building(roomId.substring(0, roomId.indexOf('-')));
			card.add("BuildingID", b.get("BuildingID"));
			card.add("BuildingName", b.get("BuildingName"));
			card.addProperty("RoomID", roomId);
			card.addProperty("RoomName", roomId.substring(roomId.indexOf('-') + 1));
		}
		card.addProperty("EmployeeName", p.get("EmployeeName"));
		card.addProperty("SexID", p.get("SexID"));
		card.addProperty("Identifier", p.get("Identifier"));
		if (!card.has("CardID"))
			card.addProperty("CardID", "C" + (++mSeq));
		JsonObject o = ok();
		card.entrySet().forEach(en -> o.add(en.getKey(), en.getValue()));
		return o;
	}

	private JsonObject building(String id) {
		for (JsonElement e : mSeed.getAsJsonArray("buildings"))
			if (str(e, "BuildingID").equals(id))
				return e.getAsJsonObject();
		throw new Refused("2", "未找到该楼栋");
	}

	// ---- stations and charging ----

	private JsonObject stationList(double lat, double lng) {
		List<JsonObject> list = new ArrayList<>();
		for (JsonObject s : mStations.values()) {
			double d = metres(lat, lng, Double.parseDouble(str(s, "lat")), Double.parseDouble(str(s, "lng")));
			if (d > NEAR_METRES)
				continue;
			JsonObject o = new JsonObject();
			o.addProperty("devid", str(s, "devAddress"));
			o.addProperty("devname", str(s, "name"));
			o.addProperty("devaddress", str(s, "devAddress"));
			o.addProperty("devdescript", str(s, "descript"));
			o.addProperty("distance", String.valueOf(Math.round(d)));
			o.addProperty("availableNum", String.valueOf(str(s, "outlets").split("5", -1).length - 1));
			o.addProperty("latitude", str(s, "lat"));
			o.addProperty("longitude", str(s, "lng"));
			list.add(o);
		}
		list.sort(Comparator.comparingLong(o -> Long.parseLong(str(o, "distance"))));
		JsonArray arr = new JsonArray();
		list.forEach(arr::add);
		JsonObject o = ok();
		o.add("station", arr);
		return o;
	}

	private static double metres(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
		double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2))
				* Math.pow(Math.sin(dLng / 2), 2);
		return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	private JsonObject station(String devAddress) {
		JsonObject s = mStations.get(devAddress);
		if (s == null)
			throw new Refused("2", "未找到编号为" + devAddress + "的充电站，请核对后重试");
		return s;
	}

	private JsonObject getStation(Map<String, String> p) {
		JsonObject u = auth(p);
		JsonObject s = station(p.get("devAddress"));
		JsonObject o = ok();
		o.addProperty("devName", str(s, "name"));
		o.addProperty("devAddress", str(s, "devAddress"));
		o.addProperty("devDescript", str(s, "descript"));
		o.addProperty("costunit", yuan(s.get("costunit").getAsLong()));
		o.addProperty("status", str(s, "outlets"));
		for (JsonElement c : u.getAsJsonArray("coupons"))
			if ("0".equals(useMark(c.getAsJsonObject()))) {
				o.add("coupon", coupon(c.getAsJsonObject()));
				break;
			}
		return o;
	}

	private JsonObject startElectricize(Map<String, String> p) {
		JsonObject u = auth(p);
		JsonObject s = station(p.get("devAddress"));
		if (u.has("charge"))
			throw new Refused("3", "您有正在进行的充电，请先结束");
		String[] outlets = str(s, "outlets").split(",");
		int no = Integer.parseInt(p.get("devNo"));
		if (no < 1 || no > outlets.length || !"5".equals(outlets[no - 1]))
			throw new Refused("4", "该插座不可用，请选择其它插座");
		if (u.get("balance").getAsLong() <= 0)
			throw new Refused("5", "余额不足，请先充值");
		JsonObject charge = new JsonObject();
		String couponId = p.get("couponId");
		if (couponId != null) {
			JsonObject c = findCoupon(u, couponId);
			if (c == null || !"0".equals(useMark(c)))
				throw new Refused("6", "该优惠券不可用");
			c.addProperty("used", true);
			c.addProperty("useTime", System.currentTimeMillis());
			charge.addProperty("couponId", couponId);
		}
		outlets[no - 1] = "1";
		s.addProperty("outlets", String.join(",", outlets));
		charge.addProperty("devAddress", str(s, "devAddress"));
		charge.addProperty("devNo", String.valueOf(no));
		charge.addProperty("start", System.currentTimeMillis());
		u.add("charge", charge);
		JsonObject push = new JsonObject();
		push.addProperty("MsgType", "1");
		push.addProperty("AfterMoney", String.valueOf(u.get("balance").getAsLong()));
		push.addProperty("CostUnit", String.valueOf(s.get("costunit").getAsLong()));
		push(u, push);
		return electricize(u);
	}

	/** Electricize keys: status "1" while charging; afterMoney and costunit in yuan, times in epoch ms. */
	private JsonObject electricize(JsonObject u) {
		JsonObject o = ok();
		o.addProperty("status", u.has("charge") ? "1" : "0");
		o.addProperty("afterMoney", yuan(u.get("balance").getAsLong()));
		if (u.has("charge")) {
			JsonObject c = u.getAsJsonObject("charge");
			JsonObject s = mStations.get(str(c, "devAddress"));
			o.addProperty("devName", str(s, "name"));
			o.addProperty("devAddress", str(s, "devAddress"));
			o.addProperty("devDescript", str(s, "descript"));
			o.addProperty("devNo", str(c, "devNo"));
			o.addProperty("startTime", str(c, "start"));
			o.addProperty("costunit", yuan(s.get("costunit").getAsLong()));
			if (c.has("couponId"))
				o.add("coupon", coupon(findCoupon(u, str(c, "couponId"))));
		}
		return o;
	}

	private JsonObject stopElectricize(Map<String, String> p) {
		JsonObject u = auth(p);
		if (!u.has("charge"))
			throw new Refused("7", "当前没有进行中的充电");
		JsonObject c = u.getAsJsonObject("charge");
		JsonObject s = mStations.get(str(c, "devAddress"));
		JsonObject answer = electricize(u);
		long start = c.get("start").getAsLong(), end = System.currentTimeMillis();
		long minutes = Math.max(1, (end - start + 59999) / 60000);
		long unit = s.get("costunit").getAsLong();
		long cost = Math.round(unit * minutes / 60.0);
		long given = c.has("couponId") ? Math.min(cost, findCoupon(u, str(c, "couponId")).get("cents").getAsLong()) : 0;
		long balance = u.get("balance").getAsLong() - (cost - given);
		u.addProperty("balance", balance);
		String[] outlets = str(s, "outlets").split(",");
		outlets[Integer.parseInt(str(c, "devNo")) - 1] = "5";
		s.addProperty("outlets", String.join(",", outlets));
		u.remove("charge");
		JsonObject bill = addConsume(u, s, start, end, cost - given, given, c.has("couponId") ? str(c, "couponId") : null, "1");

		JsonObject push = new JsonObject();
		push.addProperty("MsgType", "2");
		push.addProperty("EndType", "1");
		push.addProperty("StartTime", String.valueOf(start));
		push.addProperty("EndTime", String.valueOf(end));
		push.addProperty("RepID", str(bill, "recid"));
		push.addProperty("AfterMoney", String.valueOf(balance));
		push.addProperty("AccountMoney", String.valueOf(balance));
		push.addProperty("GivenMoney", String.valueOf(given));
		push.addProperty("ConsumeMoney", String.valueOf(cost - given));
		push.addProperty("ConsumeTime", String.valueOf(minutes));
		push.addProperty("Telephone", str(u, "phone"));
		push.addProperty("CostUnit", String.valueOf(unit));
		push(u, push);

		answer.addProperty("status", "0");
		answer.addProperty("endTime", String.valueOf(end));
		answer.addProperty("afterMoney", yuan(balance));
		return answer;
	}

	/** Through JPush to the phone the user last signed in on (none: not sent). */
	private static void push(JsonObject u, JsonObject message) {
		if (u.has("jgaccount"))
			JPushInterface.push(str(u, "jgaccount"), message.toString());
	}

	// ---- bills and coupons ----

	private void addRecharge(JsonObject u, long cents, long time) {
		JsonObject b = newBill(u, "1", cents, time);
		b.addProperty("savemoney", yuan(cents));
		b.addProperty("savetypeid", "2");
		b.addProperty("savemoneydate", String.valueOf(time));
		b.addProperty("collectdt", String.valueOf(time));
	}

	private JsonObject addConsume(JsonObject u, JsonObject s, long start, long end, long paid, long given,
			String couponId, String endType) {
		JsonObject b = newBill(u, "2", paid, end);
		b.addProperty("devid", str(s, "devAddress"));
		b.addProperty("devName", str(s, "name"));
		b.addProperty("devAddress", str(s, "devAddress"));
		b.addProperty("begindt", String.valueOf(start));
		b.addProperty("enddt", String.valueOf(end));
		b.addProperty("consumemoney", yuan(paid));
		b.addProperty("givenmoney", yuan(given));
		b.addProperty("givenrecid", couponId == null ? "" : couponId);
		b.addProperty("costunit", yuan(s.get("costunit").getAsLong()));
		b.addProperty("endtype", endType);
		return b;
	}

	private JsonObject newBill(JsonObject u, String type, long cents, long time) {
		JsonObject b = new JsonObject();
		b.addProperty("recid", String.valueOf(++mSeq));
		b.addProperty("employeeid", str(u, "phone"));
		b.addProperty("type", type);
		b.addProperty("money", yuan(cents));
		b.addProperty("time", String.valueOf(time));
		u.getAsJsonArray("bills").add(b);
		return b;
	}

	/** type 0 all, 1 recharges, 2 consumptions; newest first, page (from 1) of pageSize. */
	private JsonObject billList(Map<String, String> p) {
		JsonObject u = auth(p);
		String type = p.getOrDefault("type", "0");
		List<JsonObject> list = new ArrayList<>();
		for (JsonElement e : u.getAsJsonArray("bills"))
			if ("0".equals(type) || type.equals(str(e, "type")))
				list.add(e.getAsJsonObject());
		list.sort(Comparator.comparingLong((JsonObject b) -> Long.parseLong(str(b, "time"))).reversed());
		JsonArray arr = new JsonArray();
		list.forEach(arr::add);
		JsonObject o = ok();
		o.add("bills", page(arr, p));
		return o;
	}

	private JsonObject bill(JsonObject u, String type, String time) {
		for (JsonElement e : u.getAsJsonArray("bills"))
			if (type.equals(str(e, "type")) && str(e, "time").equals(time)) {
				JsonObject o = ok();
				e.getAsJsonObject().entrySet().forEach(en -> o.add(en.getKey(), en.getValue()));
				return o;
			}
		throw new Refused("8", "未找到该账单");
	}

	private static JsonArray page(JsonArray all, Map<String, String> p) {
		int size = Integer.parseInt(p.getOrDefault("pageSize", "20"));
		int from = (Integer.parseInt(p.getOrDefault("page", "1")) - 1) * size;
		JsonArray arr = new JsonArray();
		for (int i = Math.max(0, from); i < Math.min(all.size(), from + size); i++)
			arr.add(all.get(i));
		return arr;
	}

	private static JsonObject findCoupon(JsonObject u, String repID) {
		for (JsonElement c : u.getAsJsonArray("coupons"))
			if (str(c, "repID").equals(repID))
				return c.getAsJsonObject();
		return null;
	}

	/** "0" usable, "1" used, "2" expired. */
	private static String useMark(JsonObject c) {
		return c.get("used").getAsBoolean() ? "1" : c.get("useEndDT").getAsLong() < System.currentTimeMillis() ? "2" : "0";
	}

	private static JsonObject coupon(JsonObject c) {
		JsonObject o = new JsonObject();
		o.addProperty("repID", str(c, "repID"));
		o.addProperty("title", str(c, "title"));
		o.addProperty("content", str(c, "content"));
		o.addProperty("occurMoney", yuan(c.get("cents").getAsLong()));
		o.addProperty("givenType", "1");
		o.addProperty("givenDT", str(c, "givenDT"));
		o.addProperty("givenTime", str(c, "givenDT"));
		o.addProperty("useBeginDT", str(c, "givenDT"));
		o.addProperty("useEndDT", str(c, "useEndDT"));
		o.addProperty("useMark", useMark(c));
		o.addProperty("useTime", str(c, "useTime"));
		return o;
	}

	// ---- the rest ----

	private JsonObject report(String kind, Map<String, String> p) {
		JsonObject u = auth(p);
		mReports.add(new String[] { kind, str(u, "phone"), p.get("content") });
		return ok();
	}

	private JsonObject notices(String list) {
		JsonArray arr = new JsonArray();
		for (JsonElement e : mSeed.getAsJsonObject("notices").getAsJsonArray(list)) {
			JsonObject m = new JsonObject();
			m.add("repTitle", e.getAsJsonArray().get(0));
			m.add("repContent", e.getAsJsonArray().get(1));
			m.add("repDatetime", e.getAsJsonArray().get(2));
			arr.add(m);
		}
		JsonObject o = ok();
		o.add("obj", arr);
		return o;
	}

	private JsonObject wxPrepay(Map<String, String> p) throws Exception {
		JsonObject u = auth(p);
		double money;
		try {
			money = Double.parseDouble(p.get("money"));
		} catch (RuntimeException e) {
			money = 0;
		}
		if (!(money > 0))
			throw new Refused("2", "充值金额不正确");
		JsonObject order = new JsonObject();
		order.addProperty("phone", str(u, "phone"));
		order.addProperty("cents", Math.round(money * 100));
		order.addProperty("paid", false);
		// The prepayId is built here from the clock and mSeq. No order is placed with WeChat,
		// whose unified-order API issues prepay ids for real payments.
		String prepayId = "wx" + System.currentTimeMillis() + (++mSeq);
		mOrders.put(prepayId, order);
		JsonObject o = ok();
		o.addProperty("appId", "wxddc0000000000001");
		o.addProperty("partnerId", "1230000109");
		o.addProperty("prepayId", prepayId);
		o.addProperty("packageValue", "Sign=WXPay");
		o.addProperty("nonceStr", UUID.randomUUID().toString().replace("-", ""));
		o.addProperty("timeStamp", String.valueOf(System.currentTimeMillis() / 1000));
		String signed = "appid=" + str(o, "appId") + "&noncestr=" + str(o, "nonceStr") + "&package="
				+ str(o, "packageValue") + "&partnerid=" + str(o, "partnerId") + "&prepayid=" + str(o, "prepayId")
				+ "&timestamp=" + str(o, "timeStamp") + "&key=" + mSeed.get("wxKey").getAsString();
		StringBuilder sign = new StringBuilder();
		for (byte b : MessageDigest.getInstance("MD5").digest(signed.getBytes(StandardCharsets.UTF_8)))
			sign.append(String.format("%02X", b));
		o.addProperty("sign", sign.toString());
		return o;
	}

	/** WeChat's payment notice: a known unpaid order is paid into the balance with a recharge bill. */
	private synchronized void wxPaid(String prepayId) {
		// WeChat's real payment notice is a signed HTTP callback. Here it is a direct Java call
		// from the WeChat stub's sendReq, made on the app's thread before the app sees the pay
		// answer.
		JsonObject order = mOrders.get(prepayId);
		if (order == null || order.get("paid").getAsBoolean())
			return;
		order.addProperty("paid", true);
		JsonObject u = mUsers.get(str(order, "phone"));
		long cents = order.get("cents").getAsLong();
		u.addProperty("balance", u.get("balance").getAsLong() + cents);
		addRecharge(u, cents, System.currentTimeMillis());
	}

	// ---- plumbing ----

	private void on(String path, Api api) {
		mHttp.createContext(path, ex -> {
			Map<String, String> p = params(ex);
			String cookie = ex.getRequestHeaders().getFirst("Cookie");
			if (cookie != null)
				for (String c : cookie.split(";"))
					if (c.trim().startsWith("sid="))
						p.put("sid", c.trim().substring(4));
			JsonObject o;
			String sid = null;
			synchronized (this) {
				mCurrent = null;
				try {
					o = api.answer(p);
				} catch (Refused r) {
					o = new JsonObject();
					o.addProperty("success", false);
					o.addProperty("errorCode", r.code);
					o.addProperty("errorMessage", r.getMessage());
				} catch (Exception e) {
					e.printStackTrace();
					send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
					return;
				}
				if (mCurrent != null)
					sid = str(mCurrent, "token");
			}
			if (sid != null)
				ex.getResponseHeaders().add("Set-Cookie", "sid=" + sid + "; Path=/");
			send(ex, 200, "application/json; charset=UTF-8", o.toString().getBytes(StandardCharsets.UTF_8));
		});
	}

	/** Query params and, for a form POST, body params; URL-decoded as UTF-8. */
	private static Map<String, String> params(HttpExchange ex) throws IOException {
		Map<String, String> p = new HashMap<>();
		String query = ex.getRequestURI().getRawQuery();
		String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		for (String part : ((query == null ? "" : query) + "&" + body).split("&")) {
			int eq = part.indexOf('=');
			if (eq > 0)
				p.put(URLDecoder.decode(part.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(part.substring(eq + 1), StandardCharsets.UTF_8));
		}
		return p;
	}

	private void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		try {
			if (delayMs > 0)
				Thread.sleep(delayMs);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.getResponseHeaders().set("Cache-Control", "no-cache");
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		ex.getResponseBody().write(body);
		ex.close();
	}

	private void html(HttpExchange ex, String title, String text) throws IOException {
		String page = "<!DOCTYPE html><html><head><meta charset=\"UTF-8\"><title>" + title + "</title></head><body><h3>"
				+ title + "</h3><p>" + text + "</p></body></html>";
		send(ex, 200, "text/html; charset=UTF-8", page.getBytes(StandardCharsets.UTF_8));
	}

	private static byte[] qrPng(String text) throws IOException {
		try {
			BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 160, 160);
			BufferedImage img = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_INT_RGB);
			for (int x = 0; x < m.getWidth(); x++)
				for (int y = 0; y < m.getHeight(); y++)
					img.setRGB(x, y, m.get(x, y) ? 0x000000 : 0xFFFFFF);
			return png(img);
		} catch (com.google.zxing.WriterException e) {
			throw new IOException(e);
		}
	}

	private static byte[] png(BufferedImage img) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	private static JsonObject ok() {
		JsonObject o = new JsonObject();
		o.addProperty("success", true);
		o.addProperty("errorCode", "0");
		o.addProperty("errorMessage", "");
		return o;
	}

	private static String str(JsonElement o, String key) {
		JsonElement e = o.getAsJsonObject().get(key);
		return e == null || e.isJsonNull() ? "" : e.getAsString();
	}

	private static String yuan(long cents) {
		return String.format(Locale.ROOT, "%.2f", cents / 100.0);
	}
}
