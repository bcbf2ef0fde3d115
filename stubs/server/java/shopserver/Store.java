// Part of the stand-in for the shop's server (the real one cannot be had): see README, "Stand-ins".
package shopserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.InputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The server's data: the seed (merchants, goods, sales, places ...) and everything the app creates.
 * Records are fastjson JSONObjects keyed by the app's bean property names; dates are epoch ms.
 * Tests may read and change them (synchronize on the store while the app may run requests).
 */
public class Store {
    static final long MINUTE = 60_000L, DAY = 24 * 60 * MINUTE;
    final String base;
    final List<String> smsLog;
    final SecureRandom random = new SecureRandom();
    public JSONObject seed;
    public List<JSONObject> merchants, categories, goods, panics, banners, recommends, places, cities, versions, users,
            comments, addresses, orders, transactions, feedbacks, orderComments, bindings;
    public Map<String, Long> tokens;
    Map<String, JSONObject> sms;
    public Map<String, byte[]> files;
    long nextId;
    public int launches;

    Store(String base, List<String> smsLog) {
        this.base = base;
        this.smsLog = smsLog;
        reset();
    }

    /** Reloads the seed and forgets everything made since. */
    public synchronized void reset() {
        try (InputStream in = Store.class.getResourceAsStream("/shopserver/seed.json")) {
            seed = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8).replace("{base}", base));
        } catch (Exception e) {
            throw new IllegalStateException("seed.json not on the class path", e);
        }
        long now = System.currentTimeMillis();
        merchants = list("merchants");
        categories = list("categories");
        goods = list("goods");
        panics = list("panicBuyingActivities");
        banners = list("banners");
        recommends = list("recommendCategories");
        places = list("places");
        cities = list("cities");
        versions = list("appVersions");
        users = list("users");
        comments = list("goodsComments");
        for (JSONObject g : goods) {
            g.put("createTime", now - g.getIntValue("daysOld") * DAY);
            g.putIfAbsent("hasDel", 0);
        }
        for (JSONObject c : comments) c.put("createTime", now - c.getIntValue("daysOld") * DAY);
        for (JSONObject p : panics) {
            p.put("startDate", now + p.getIntValue("startMinutes") * MINUTE);
            p.put("endDate", now + p.getIntValue("endMinutes") * MINUTE);
            for (JSONObject pg : objects(p.getJSONArray("goods"))) pg.put("sold", 0);
        }
        addresses = new ArrayList<>();
        orders = new ArrayList<>();
        transactions = new ArrayList<>();
        feedbacks = new ArrayList<>();
        orderComments = new ArrayList<>();
        bindings = new ArrayList<>();
        tokens = new HashMap<>();
        sms = new HashMap<>();
        files = new HashMap<>();
        nextId = 10000;
        launches = 0;
    }

    private List<JSONObject> list(String key) {
        return objects(seed.getJSONArray(key));
    }

    /** A JSON object from key, value, key, value ... */
    static JSONObject obj(Object... kv) {
        JSONObject o = new JSONObject(true);
        for (int i = 0; i + 1 < kv.length; i += 2) o.put(String.valueOf(kv[i]), kv[i + 1]);
        return o;
    }

    static long id(JSONObject o) {
        return o.getLongValue("id");
    }

    static JSONObject copy(JSONObject o) {
        return new JSONObject(new LinkedHashMap<>(o));
    }

    static List<JSONObject> objects(JSONArray array) {
        List<JSONObject> result = new ArrayList<>();
        if (array != null) for (int i = 0; i < array.size(); i++) result.add(array.getJSONObject(i));
        return result;
    }

    static JSONObject find(List<JSONObject> list, String key, Object value) {
        for (JSONObject o : list) if (String.valueOf(value).equals(o.getString(key))) return o;
        return null;
    }

    static List<JSONObject> filter(List<JSONObject> list, String key, Object value) {
        List<JSONObject> result = new ArrayList<>();
        for (JSONObject o : list) if (String.valueOf(value).equals(o.getString(key))) result.add(o);
        return result;
    }

    synchronized long newId() {
        return ++nextId;
    }

    // ---- users, tokens, SMS ----

    public synchronized JSONObject userByMobile(String mobile) {
        return find(users, "mobile", mobile);
    }

    public synchronized JSONObject userByToken(String token) {
        Long id = token == null ? null : tokens.get(token);
        return id == null ? null : find(users, "id", id);
    }

    public synchronized JSONObject newUser(String mobile) {
        long id = newId();
        JSONObject u = obj("id", id, "mobile", mobile, "name", "用户" + (mobile == null ? id : mobile.substring(Math.max(0, mobile.length() - 4))),
                "createTime", System.currentTimeMillis());
        users.add(u);
        return u;
    }

    public synchronized String newToken(JSONObject user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, id(user));
        return token;
    }

    /** Logs the user with this mobile in (creating it) and returns a fresh token. */
    public synchronized String login(String mobile) {
        JSONObject u = userByMobile(mobile);
        return newToken(u != null ? u : newUser(mobile));
    }

    /** Issues a 6-digit code for purpose ("login" or "bind") and writes it to the SMS log. */
    synchronized String issueSms(String purpose, String mobile) {
        String code = String.format("%06d", random.nextInt(1_000_000));
        sms.put(purpose + ":" + mobile, obj("code", code, "expires", System.currentTimeMillis() + 5 * MINUTE));
        String line = "SMS to " + mobile + ": code " + code;
        smsLog.add(line);
        System.out.println(line);
        return code;
    }

    /** True (and the code used up) when code is the live one issued to mobile for purpose. */
    synchronized boolean useSms(String purpose, String mobile, String code) {
        JSONObject s = sms.get(purpose + ":" + mobile);
        if (s == null || s.getLongValue("expires") < System.currentTimeMillis() || !s.getString("code").equals(code)) {
            return false;
        }
        sms.remove(purpose + ":" + mobile);
        return true;
    }

    public synchronized String lastSmsCode(String mobile) {
        for (int i = smsLog.size() - 1; i >= 0; i--) {
            if (smsLog.get(i).startsWith("SMS to " + mobile + ": code ")) return smsLog.get(i).substring(smsLog.get(i).length() - 6);
        }
        return null;
    }

    // ---- shop data ----

    public synchronized JSONObject merchant(long id) {
        return find(merchants, "id", id);
    }

    public synchronized JSONObject goods(long id) {
        return find(goods, "id", id);
    }

    public synchronized JSONObject spec(long specId) {
        for (JSONObject g : goods) {
            JSONObject s = find(objects(g.getJSONArray("goodsSpecList")), "id", specId);
            if (s != null) return s;
        }
        return null;
    }

    /** The merchant's running panic-buying activity, or null. */
    public synchronized JSONObject panic(long merchantId) {
        long now = System.currentTimeMillis();
        for (JSONObject p : filter(panics, "merchantId", merchantId)) {
            if (p.getLongValue("startDate") <= now && now < p.getLongValue("endDate")) return p;
        }
        return null;
    }

    static JSONObject panicGoods(JSONObject panic, long specId) {
        return panic == null ? null : find(objects(panic.getJSONArray("goods")), "goodsSpecId", specId);
    }

    static int surplus(JSONObject pg) {
        return Math.max(0, pg.getIntValue("inventory") - pg.getIntValue("sold"));
    }

    /** Metres between two points. */
    static double distance(double lat1, double lng1, double lat2, double lng2) {
        double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2);
        double a = Math.pow(Math.sin((p2 - p1) / 2), 2)
                + Math.cos(p1) * Math.cos(p2) * Math.pow(Math.sin(Math.toRadians(lng2 - lng1) / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(a));
    }

    /** Whether merchant delivers to the place (a record with latitude/longitude). */
    static boolean inRange(JSONObject merchant, JSONObject place) {
        return inRange(merchant, place.getDoubleValue("latitude"), place.getDoubleValue("longitude"));
    }

    static boolean inRange(JSONObject merchant, double lat, double lng) {
        return distance(merchant.getDoubleValue("latitude"), merchant.getDoubleValue("longitude"), lat, lng)
                <= merchant.getDoubleValue("radius");
    }

    // ---- app-made data ----

    public synchronized JSONObject addAddress(long userId, String name, String mobile, String gender, String address,
                                              String houseNumber, double lat, double lng, int addressType) {
        JSONObject a = obj("id", newId(), "userId", userId, "createTime", System.currentTimeMillis(), "backupMobile", "");
        addresses.add(0, a);
        return fillAddress(a, name, mobile, gender, address, houseNumber, lat, lng, addressType);
    }

    static JSONObject fillAddress(JSONObject a, String name, String mobile, String gender, String address,
                                  String houseNumber, double lat, double lng, int addressType) {
        a.putAll(obj("name", name, "mobile", mobile, "gender", gender, "address", address, "houseNumber", houseNumber,
                "latitude", lat, "longitude", lng, "addressType", addressType));
        return a;
    }

    public synchronized JSONObject order(String id) {
        return find(orders, "id", id);
    }

    public synchronized List<JSONObject> ordersOf(long userId) {
        return filter(orders, "userId", userId);
    }

    /** What the payment notify would do: the pending payment is paid and the order waits for the merchant. */
    public synchronized void payOrder(String orderId) {
        JSONObject o = order(orderId);
        JSONObject t = null;
        for (JSONObject x : filter(transactions, "orderId", orderId)) if (x.getIntValue("type") == 1) t = x;
        if (t == null) t = newTransaction(o, 1, "alipay");
        t.putAll(obj("state", 1, "paidTime", System.currentTimeMillis()));
        o.putAll(obj("paymentState", 1, "hasPayed", o.getBigDecimal("totalPrice"), "paymentDoneTime",
                System.currentTimeMillis(), "transactionId", t.getString("id")));
        setOrderStatus(orderId, 2);
    }

    synchronized JSONObject newTransaction(JSONObject order, int type, String channel) {
        JSONObject t = obj("id", "T" + newId(), "orderId", order.getString("id"), "userId", order.getLong("userId"),
                "type", type, "state", type == 3 ? 4 : 0, "channel", channel, "chargeType", channel,
                "amt", order.getBigDecimal("totalPrice"), "createTime", System.currentTimeMillis());
        transactions.add(t);
        return t;
    }

    static final String[] STATUS_NAMES = {"订单取消", "订单创建", "等待付款", "等待接单", "等待出餐", "等待送达", "订单完成"};

    public synchronized void setOrderStatus(String orderId, int status) {
        JSONObject o = order(orderId);
        o.putAll(obj("orderFlowStatus", status, "orderFlowStatusName", STATUS_NAMES[status + 1],
                "modifyTime", System.currentTimeMillis()));
    }

    public synchronized JSONObject replyFeedback(long feedbackId, String text) {
        JSONObject f = find(feedbacks, "id", feedbackId);
        JSONObject r = obj("id", newId(), "feedbackId", feedbackId, "replyContent", text, "createTime", System.currentTimeMillis());
        f.getJSONArray("feedbackReplyList").add(r);
        return r;
    }

    public synchronized JSONObject addVersion(String clientVersion, String minClientVersion, String name, boolean coerce) {
        JSONObject v = obj("id", newId(), "appName", "和平盒子", "client", "android", "clientVersion", clientVersion,
                "minClientVersion", minClientVersion, "name", name, "description", "版本 " + name, "isAble", 1,
                "isCoerceUpdate", coerce ? 1 : 0);
        versions.add(v);
        return v;
    }

    static BigDecimal money(BigDecimal value) {
        return value.setScale(2, RoundingMode.HALF_UP);
    }
}
