// Part of the stand-in for the shop's server (the real one cannot be had): see README, "Stand-ins".
package shopserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import static shopserver.Store.filter;
import static shopserver.Store.find;
import static shopserver.Store.id;
import static shopserver.Store.money;
import static shopserver.Store.copy;
import static shopserver.Store.obj;
import static shopserver.Store.objects;

/** The shop API: one method per ServiceApi call, answering from the store. */
class ShopApi {

    /** A failed answer: code 1 (message shown) or 100000 (login needed). */
    static class Failure extends RuntimeException {
        final int code;

        Failure(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    static final String SECRET = "peacebox-stand-in";
    final Store s;
    Map<String, String> p;
    String token;

    ShopApi(Store store) {
        this.s = store;
    }

    static Failure fail(String msg) {
        return new Failure(1, msg);
    }

    String str(String key) {
        String v = p.get(key);
        return v == null ? "" : v;
    }

    long num(String key) {
        try {
            return (long) Double.parseDouble(str(key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    Double coord(String key) {
        try {
            return Double.valueOf(str(key));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    JSONObject user() {
        JSONObject u = s.userByToken(token);
        if (u == null) throw new Failure(100000, "登录已失效，请重新登录");
        return u;
    }

    long uid() {
        return id(user());
    }

    static void checkMobile(String mobile) {
        if (!mobile.matches("1\\d{10}")) throw fail("请输入正确的手机号");
    }

    Object handle(String name, Map<String, String> params, String token) {
        this.p = params;
        this.token = token;
        expireOrders();
        switch (name) {
            case "appLaunch": s.launches++; return null;
            case "getLoginSms": checkMobile(str("mobile")); s.issueSms("login", str("mobile")); return null;
            case "getSMSCode": user(); checkMobile(str("mobile")); s.issueSms("bind", str("mobile")); return null;
            case "login": return login();
            case "thirdLogin": return thirdLogin();
            case "checkMobileBindCode": return bindMobile();
            case "findAppUserByToken": return appUser(user(), token);
            case "findThirdLoginBindState": return filter(s.bindings, "userId", uid());
            case "thirdLoginBind": return bindThird();
            case "thirdLoginUnBind": return unbindThird();
            case "updataPhoto": return uploadToken();
            case "updateUserHeaderImg": user().put("headerImg", str("url")); return null;
            case "updateUserName": return userName();
            case "logout": user(); s.tokens.remove(token); return null;
            case "findMaxAppVersion": return maxVersion();
            case "findCustomerServicePhone": return s.seed.getString("servicePhone");
            case "createFeedback": return feedback();
            case "findFeedbackList": return filter(s.feedbacks, "userId", uid());
            case "findUserAddress": return addresses();
            case "editUserAddress": return editAddress();
            case "delUserAddress": return delAddress();
            case "findMerchantByXY": return merchantAt(coord("latitude"), coord("longitude"));
            case "findMerchantById": return merchantView(s.merchant(num("merchantId")), false);
            case "findTBannerListByXY": return banners();
            case "findTCategoryListByXY": return categories();
            case "findRecommendCategoryListByUserXY": return recommends();
            case "findTGoodsListByXY": return goodsList();
            case "findPanicBuyingActivity": return panicView(merchantParam());
            case "findTGoodsById": return goodsDetail();
            case "findTGoodsCommontsList": return goodsComments();
            case "findShoppingCart": return cart();
            case "orderPreview": return preview(JSON.parseObject(str("orderJson")), false);
            case "orderSubmit": return submit();
            case "findChargeTypes": return chargeTypes();
            case "orderPay": return pay();
            case "findUserTOrders": return userOrders();
            case "findTOrderById": return orderView(myOrder());
            case "cancelTOrderById": return cancelOrder();
            case "delTOrderById": return deleteOrder();
            case "createOrderComments": return comment();
            case "findTransactionByOrderId": return transaction();
            default: throw fail("接口不存在: " + name);
        }
    }

    // ---- users ----

    static JSONObject appUser(JSONObject u, String token) {
        return obj("id", u.get("id"), "name", u.get("name"), "mobile", u.get("mobile"), "headerImg", u.get("headerImg"),
                "createTime", u.get("createTime"), "token", token);
    }

    Object login() {
        if (!s.useSms("login", str("mobile"), str("smsCode"))) throw fail("验证码错误或已过期");
        JSONObject u = s.userByMobile(str("mobile"));
        boolean fresh = u == null;
        if (fresh) u = s.newUser(str("mobile"));
        return obj("appUser", appUser(u, s.newToken(u)), "newregister", fresh);
    }

    /** WeChat sends an auth code (its openid here is "wx_" + code), QQ the openid itself. */
    String openId() {
        int type = (int) num("type");
        if (type != 1 && type != 2) throw fail("不支持的登录方式");
        if (str("code").isEmpty()) throw fail("授权失败");
        return type == 1 ? "wx_" + str("code") : str("code");
    }

    JSONObject binding(int type, String openId) {
        for (JSONObject b : filter(s.bindings, "openId", openId)) if (b.getIntValue("type") == type) return b;
        return null;
    }

    Object thirdLogin() {
        String openId = openId();
        int type = (int) num("type");
        JSONObject b = binding(type, openId);
        JSONObject u = b == null ? null : find(s.users, "id", b.getLong("userId"));
        if (u == null) {
            u = s.newUser(null);
            addBinding(u, type, openId);
        }
        return appUser(u, s.newToken(u));
    }

    void addBinding(JSONObject u, int type, String openId) {
        s.bindings.add(obj("id", s.newId(), "userId", id(u), "type", type, "openId", openId,
                "createTime", System.currentTimeMillis()));
    }

    Object bindMobile() {
        JSONObject u = user();
        String mobile = str("mobile");
        checkMobile(mobile);
        if (!s.useSms("bind", mobile, str("smsCode"))) throw fail("验证码错误或已过期");
        JSONObject owner = s.userByMobile(mobile);
        if (owner != null && id(owner) != id(u)) {
            // the number has its own account: this one's third-party logins move there
            for (JSONObject b : filter(s.bindings, "userId", id(u))) b.put("userId", id(owner));
            s.tokens.values().removeIf(v -> v == id(u));
            s.users.remove(u);
            return appUser(owner, s.newToken(owner));
        }
        u.put("mobile", mobile);
        return appUser(u, s.newToken(u));
    }

    Object bindThird() {
        JSONObject u = user();
        String openId = openId();
        int type = (int) num("type");
        JSONObject b = binding(type, openId);
        if (b != null && b.getLongValue("userId") != id(u)) throw fail("该账号已绑定其他用户");
        if (b == null) {
            for (JSONObject old : filter(s.bindings, "userId", id(u))) {
                if (old.getIntValue("type") == type) s.bindings.remove(old);
            }
            addBinding(u, type, openId);
        }
        return null;
    }

    Object unbindThird() {
        JSONObject u = user();
        int type = (int) num("type");
        for (JSONObject b : filter(s.bindings, "userId", id(u))) {
            if (b.getIntValue("type") == type) {
                s.bindings.remove(b);
                return type;
            }
        }
        throw fail("未绑定该账号");
    }

    /** A Qiniu-shaped upload token: accessKey:sign:base64(putPolicy), signed with the server's secret. */
    Object uploadToken() {
        user();
        String policy = obj("scope", "peacebox", "deadline", System.currentTimeMillis() / 1000 + 3600).toJSONString();
        String encoded = Base64.getUrlEncoder().encodeToString(policy.getBytes(StandardCharsets.UTF_8));
        // Qiniu's real upload token is AccessKey:EncodedSign:EncodedPutPolicy, where EncodedSign
        // is the URL-safe Base64 of an HMAC-SHA1 of the encoded policy under the account's secret
        // key. Here the first part is the fixed "peacebox" and the middle part is the hex MD5 of
        // SECRET plus the encoded policy, so Qiniu itself would not accept this token.
        return obj("token", "peacebox:" + sign(encoded) + ":" + encoded, "path", s.base + "files/");
    }

    static String sign(String text) {
        return md5(SECRET + text);
    }

    static String md5(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    Object userName() {
        JSONObject u = user();
        String name = str("name").trim();
        if (name.isEmpty()) throw fail("昵称不能为空");
        JSONObject other = find(s.users, "name", name);
        if (other != null && other != u) throw fail("该昵称已被使用，换个昵称试试吧");
        u.put("name", name);
        return name;
    }

    Object maxVersion() {
        JSONObject best = null;
        for (JSONObject v : s.versions) {
            if (v.getIntValue("isAble") == 1 && (best == null
                    || Integer.parseInt(v.getString("clientVersion")) > Integer.parseInt(best.getString("clientVersion")))) {
                best = v;
            }
        }
        if (best == null) return null;
        JSONObject v = copy(best);
        v.put("downloadUrl", s.base + "download/peacebox-" + best.getString("clientVersion") + ".apk");
        return v;
    }

    Object feedback() {
        JSONObject u = user();
        if (str("content").trim().isEmpty()) throw fail("请输入反馈内容");
        s.feedbacks.add(obj("id", s.newId(), "userId", id(u), "feedbackContent", str("content"),
                "createTime", System.currentTimeMillis(), "feedbackReplyList", new JSONArray()));
        return null;
    }

    // ---- addresses ----

    Object addresses() {
        JSONObject merchant = s.merchant(num("merchantId"));
        List<JSONObject> result = new ArrayList<>();
        for (JSONObject a : filter(s.addresses, "userId", uid())) {
            JSONObject v = copy(a);
            boolean out = merchant != null && !Store.inRange(merchant, a);
            v.put("overShipping", out ? 1 : 0);
            result.add(v);
        }
        return result;
    }

    Object editAddress() {
        JSONObject u = user();
        if (str("name").isEmpty()) throw fail("请填写联系人");
        checkMobile(str("mobile"));
        if (str("address").isEmpty() || coord("latitude") == null || coord("longitude") == null) throw fail("请选择收货地址");
        if (num("id") == 0) {
            return s.addAddress(id(u), str("name"), str("mobile"), str("gender"), str("address"),
                    str("houseNumber"), coord("latitude"), coord("longitude"), (int) num("addressType"));
        }
        JSONObject a = myAddress(u, num("id"));
        return Store.fillAddress(a, str("name"), str("mobile"), str("gender"), str("address"), str("houseNumber"),
                coord("latitude"), coord("longitude"), (int) num("addressType"));
    }

    JSONObject myAddress(JSONObject u, long id) {
        JSONObject a = find(s.addresses, "id", id);
        if (a == null || a.getLongValue("userId") != id(u)) throw fail("地址不存在");
        return a;
    }

    Object delAddress() {
        s.addresses.remove(myAddress(user(), num("id")));
        return null;
    }

    // ---- merchants and goods ----

    /** Nearest merchant delivering to the point; else the default merchant, flagged; no point: null. */
    JSONObject merchantAt(Double lat, Double lng) {
        if (lat == null || lng == null) return null;
        JSONObject best = null;
        for (JSONObject m : s.merchants) {
            if (Store.inRange(m, lat, lng) && (best == null || dist(m, lat, lng) < dist(best, lat, lng))) best = m;
        }
        if (best != null) return merchantView(best, false);
        JSONObject def = find(s.merchants, "defaultMerchant", true);
        return def == null ? null : merchantView(def, true);
    }

    static double dist(JSONObject m, double lat, double lng) {
        return Store.distance(m.getDoubleValue("latitude"), m.getDoubleValue("longitude"), lat, lng);
    }

    /** The merchant asked for, or (id 0) the one found for the sent position. */
    JSONObject merchantParam() {
        long id = num("merchantId");
        return id > 0 ? s.merchant(id) : merchantAt(coord("latitude"), coord("longitude"));
    }

    static JSONObject merchantView(JSONObject m, boolean isDefault) {
        if (m == null) throw fail("商家不存在");
        JSONObject v = copy(m);
        v.put("isDefaultMerchant", isDefault ? 1 : 0);
        return v;
    }

    long merchantIdParam() {
        JSONObject m = merchantParam();
        return m == null ? -1 : id(m);
    }

    Object banners() {
        return filter(s.banners, "merchantId", merchantIdParam());
    }

    static boolean onSale(JSONObject g) {
        return g.getIntValue("status") == 1 && g.getIntValue("hasDel") == 0;
    }

    Object categories() {
        List<JSONObject> result = new ArrayList<>();
        for (JSONObject c : filter(s.categories, "merchantId", merchantIdParam())) {
            JSONObject v = copy(c);
            int count = 0;
            for (JSONObject g : filter(s.goods, "categoryId", id(c))) if (onSale(g)) count++;
            v.put("goodsCount", count);
            result.add(v);
        }
        return result;
    }

    Object recommends() {
        List<JSONObject> result = new ArrayList<>();
        for (JSONObject r : filter(s.recommends, "merchantId", merchantIdParam())) {
            JSONObject v = copy(r);
            JSONArray list = new JSONArray();
            int sort = 0;
            for (Object id : r.getJSONArray("goodsIds")) {
                JSONObject g = s.goods(((Number) id).longValue());
                if (g == null || !onSale(g)) continue;
                list.add(obj("goodsId", id(g), "goods", goodsView(g), "merchantId", r.getLong("merchantId"),
                        "recommendCategoryId", id(r), "sortNo", ++sort));
            }
            v.put("recommendGoodsList", list);
            result.add(v);
        }
        return result;
    }

    Object goodsList() {
        long merchantId = merchantIdParam();
        long categoryId = num("categoryId");
        List<JSONObject> result = new ArrayList<>();
        for (JSONObject g : filter(s.goods, "merchantId", merchantId)) {
            if (onSale(g) && (categoryId == 0 || g.getLongValue("categoryId") == categoryId)) result.add(goodsView(g));
        }
        switch ((int) num("sortId")) {
            case 2: result.sort(Comparator.comparingLong((JSONObject g) -> g.getLongValue("createTime")).reversed()); break;
            case 3: result.sort(Comparator.comparingInt((JSONObject g) -> g.getIntValue("monthSaled")).reversed()); break;
            case 4: result.sort(Comparator.comparing((JSONObject g) -> g.getBigDecimal("commentScore")).reversed()); break;
            default: result.sort(Comparator.comparingInt(g -> g.getIntValue("sortNo")));
        }
        return result;
    }

    /** The goods as the app shows it: comment counts and score, and its running sale price if any. */
    JSONObject goodsView(JSONObject g) {
        JSONObject v = copy(g);
        v.put("goodsSpecList", JSON.parseArray(g.getJSONArray("goodsSpecList").toJSONString()));
        List<JSONObject> cs = filter(s.comments, "goodsId", id(g));
        int good = 0, medium = 0, bad = 0;
        BigDecimal sum = BigDecimal.ZERO;
        for (JSONObject c : cs) {
            BigDecimal score = c.getBigDecimal("goodsScore");
            sum = sum.add(score);
            if (score.intValue() >= 4) good++;
            else if (score.intValue() == 3) medium++;
            else bad++;
        }
        v.putAll(obj("commentNum", cs.size(), "goodCommentNum", good, "mediumCommentNum", medium,
                "badCommentNum", bad, "shareUrl", s.base + "share/goods/" + id(g), "commentScore",
                cs.isEmpty() ? new BigDecimal("5.0") : sum.divide(BigDecimal.valueOf(cs.size()), 1, RoundingMode.HALF_UP)));
        JSONObject panic = s.panic(g.getLongValue("merchantId"));
        JSONObject pg = null;
        if (panic != null) pg = find(Store.objects(panic.getJSONArray("goods")), "goodsId", id(g));
        v.put("isPanicBuying", pg == null ? 0 : 1);
        if (pg != null) {
            JSONObject spec = s.spec(pg.getLongValue("goodsSpecId"));
            v.put("panicBuyingGoods", obj("id", id(pg), "goodsId", id(g), "goodsSpecId",
                    pg.getLong("goodsSpecId"), "goodsSpec", spec, "merchantId", g.getLong("merchantId"), "categoryId",
                    g.getLong("categoryId"), "panicBuyingActivityId", id(panic), "panicBuyingPrice",
                    pg.getBigDecimal("panicBuyingPrice"), "originalPrice", spec.getBigDecimal("price"), "inventory",
                    pg.getIntValue("inventory"), "surplusInventory", Store.surplus(pg)));
            v.put("panicBuyingActivityId", id(panic));
            v.put("limitCount", panic.getIntValue("limitCount"));
        }
        return v;
    }

    Object panicView(JSONObject merchant) {
        JSONObject panic = merchant == null ? null : s.panic(id(merchant));
        if (panic == null) return null;
        JSONObject v = copy(panic);
        v.remove("goods");
        JSONArray list = new JSONArray();
        for (JSONObject pg : objects(panic.getJSONArray("goods"))) {
            JSONObject g = s.goods(pg.getLongValue("goodsId"));
            if (g != null && onSale(g)) list.add(goodsView(g));
        }
        v.put("goodsList", list);
        return v;
    }

    Object goodsDetail() {
        JSONObject g = s.goods(num("goodsId"));
        if (g == null) throw fail("商品不存在");
        JSONObject v = goodsView(g);
        List<JSONObject> cs = commentViews(id(g), false);
        v.put("goodsCommontsList", cs.subList(0, Math.min(2, cs.size())));
        return v;
    }

    List<JSONObject> commentViews(long goodsId, boolean textOnly) {
        List<JSONObject> result = new ArrayList<>();
        for (JSONObject c : filter(s.comments, "goodsId", goodsId)) {
            if (textOnly && c.getString("goodsScoreComments").isEmpty()) continue;
            JSONObject v = copy(c);
            JSONObject u = find(s.users, "id", c.getLong("userId"));
            if (u != null) v.put("appUser", appUser(u, null));
            result.add(v);
        }
        result.sort(Comparator.comparingLong((JSONObject c) -> c.getLongValue("createTime")).reversed());
        return result;
    }

    Object goodsComments() {
        List<JSONObject> all = commentViews(num("goodsId"), num("isContent") == 1);
        int start = (int) Math.min(num("start"), all.size());
        return all.subList(start, (int) Math.min(all.size(), start + Math.max(1, num("pageSize"))));
    }

    Object cart() {
        JSONArray list = new JSONArray();
        for (JSONObject entry : objects(JSON.parseArray(str("goodsJson")))) {
            JSONObject g = s.goods(entry.getLongValue("goodsId"));
            if (g != null) {
                list.add(goodsView(g));
            } else {
                list.add(obj("id", entry.getLong("goodsId"), "name", "商品已失效", "hasDel", 1, "status", 0,
                        "isPanicBuying", 0, "goodsSpecList", new JSONArray()));
            }
        }
        return obj("goodsList", list, "panicBuyingActivity", panicView(s.merchant(num("merchantId"))));
    }

    // ---- orders ----

    static final SimpleDateFormat HM = new SimpleDateFormat("HH:mm");
    static final String[] WEEK = {"日", "一", "二", "三", "四", "五", "六"};

    /** Days with delivery slots: today (when open) "立即送达" then 30-minute slots, tomorrow its slots. */
    static JSONArray deliveryTimes(JSONObject m) {
        String[] hours = m.getString("workingTime").split("-");
        int open = minutes(hours[0]), close = minutes(hours[1]), avg = m.getIntValue("avgDeliveryTime");
        JSONArray days = new JSONArray();
        long now = System.currentTimeMillis();
        for (int d = 0; d < 2; d++) {
            LocalDate day = LocalDate.now().plusDays(d);
            String label = (d == 0 ? "今天" : "明天") + "(周" + WEEK[day.getDayOfWeek().getValue() % 7] + ")";
            long midnight = day.atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
            JSONArray times = new JSONArray();
            int nowMin = (int) ((now - midnight) / Store.MINUTE);
            if (d == 0 && nowMin >= open && nowMin < close) {
                times.add(obj("1", "立即送达(约" + HM.format(now + avg * Store.MINUTE) + ")"));
            }
            int first = Math.max(open, d == 0 ? nowMin : 0) + avg;
            for (int t = (first + 29) / 30 * 30; t <= close; t += 30) {
                long at = midnight + t * Store.MINUTE;
                times.add(obj(String.valueOf(at), HM.format(at)));
            }
            if (!times.isEmpty()) days.add(obj("day", label, "times", times));
        }
        return days;
    }

    static int minutes(String hm) {
        String[] parts = hm.trim().split(":");
        return Integer.parseInt(parts[0]) * 60 + Integer.parseInt(parts[1]);
    }


    /** Items priced from the goods: sale price up to the sale's limits (none for cash on delivery), the rest at the normal price. */
    JSONObject preview(JSONObject req, boolean submitting) {
        JSONObject m = req == null ? null : s.merchant(req.getLongValue("merchantId"));
        if (m == null) throw fail("商家不存在");
        JSONObject u = s.userByToken(token != null ? token : req.getString("loginToken"));
        if (submitting && u == null) user();
        List<JSONObject> items = objects(req.getJSONArray("orderItems"));
        if (items.isEmpty()) throw fail("请选择商品");
        JSONObject panic = s.panic(id(m));
        JSONArray rows = new JSONArray();
        BigDecimal itemsPrice = BigDecimal.ZERO, boxPrice = BigDecimal.ZERO, original = BigDecimal.ZERO;
        for (JSONObject item : items) {
            JSONObject g = s.goods(id(item));
            if (g == null || !onSale(g) || g.getLongValue("merchantId") != id(m)) {
                throw fail((g == null ? "商品" : g.getString("name")) + "已下架");
            }
            JSONObject spec = find(objects(g.getJSONArray("goodsSpecList")), "id", item.getLongValue("specId"));
            if (spec == null) throw fail(g.getString("name") + "的规格已变更，请重新选择");
            int qty = item.getIntValue("quantity");
            if (qty <= 0) throw fail("商品数量不正确");
            JSONObject pg = item.getIntValue("isPanicBuying") == 1 && req.getIntValue("orderPayType") != 2 ? Store.panicGoods(panic, id(spec)) : null;
            int panicQty = 0;
            if (pg != null) {
                int allowed = Store.surplus(pg);
                if (panic.getIntValue("limitCount") > 0) {
                    allowed = Math.min(allowed, panic.getIntValue("limitCount") - boughtOnSale(u, panic, id(spec)));
                }
                panicQty = Math.max(0, Math.min(qty, allowed));
            }
            int normalQty = qty - panicQty;
            if (spec.getIntValue("stockType") == 1 && normalQty > spec.getIntValue("stock")) throw fail(g.getString("name") + "库存不足");
            int limit = spec.getIntValue("orderLimit");
            if (limit > 0 && normalQty > limit) throw fail(g.getString("name") + "限购" + limit + "份");
            if (panicQty > 0) rows.add(row(g, spec, panicQty, pg.getBigDecimal("panicBuyingPrice"), spec.getBigDecimal("price"), panic));
            if (normalQty > 0) rows.add(row(g, spec, normalQty, spec.getBigDecimal("price"), spec.getBigDecimal("originalPrice"), null));
        }
        for (JSONObject r : objects(rows)) {
            itemsPrice = itemsPrice.add(r.getBigDecimal("totalPrice"));
            boxPrice = boxPrice.add(r.getBigDecimal("totalBoxPrice"));
            original = original.add(r.getBigDecimal("originPrice").multiply(r.getBigDecimal("quantity")));
        }
        if (itemsPrice.compareTo(m.getBigDecimal("minPrice")) < 0) throw fail("未达到起送价¥" + m.getBigDecimal("minPrice"));
        BigDecimal free = m.getBigDecimal("freeShippingPrice");
        BigDecimal shipping = free.signum() > 0 && itemsPrice.compareTo(free) >= 0 ? BigDecimal.ZERO : m.getBigDecimal("shippingFee");
        BigDecimal total = itemsPrice.add(boxPrice).add(shipping);
        JSONArray payments = new JSONArray();
        payments.add(obj("paymentType", 1, "paymentName", "在线支付"));
        if (m.getBooleanValue("payOnDelivery")) payments.add(obj("paymentType", 2, "paymentName", "货到付款"));
        return obj("merchantId", id(m), "merchantName", m.getString("name"), "userId",
                u == null ? 0 : id(u), "orderItems", rows, "itemsPrice", money(itemsPrice), "boxPrice",
                money(boxPrice), "shippingFee", money(shipping), "totalPrice", money(total), "originalTotalPrice",
                money(original.add(boxPrice).add(shipping)), "discountAmt", money(original.subtract(itemsPrice)),
                "deliveryTimes", deliveryTimes(m), "payments", payments, "defaultPayType", 1,
                "addressInfo", pickAddress(u, m, req.getLong("userAddressId")));
    }

    JSONObject row(JSONObject g, JSONObject spec, int qty, BigDecimal price, BigDecimal originPrice, JSONObject panic) {
        BigDecimal box = spec.getBigDecimal("boxPrice") == null ? BigDecimal.ZERO : spec.getBigDecimal("boxPrice");
        return obj("id", id(g), "goodsId", id(g), "specId", id(spec), "goodsSpecId",
                id(spec), "categoryId", g.getLong("categoryId"), "name", g.getString("name"), "spec",
                spec.getString("spec"), "unit", g.getString("goodsUnit"), "imgs", g.getString("imgs").split(";")[0],
                "quantity", qty, "price", money(price), "originPrice", money(originPrice == null ? price : originPrice),
                "totalPrice", money(price.multiply(BigDecimal.valueOf(qty))), "boxPrice", money(box),
                "totalBoxPrice", money(box.multiply(BigDecimal.valueOf(qty))), "isPanicBuying", panic == null ? 0 : 1,
                "panicBuyingActivityId", panic == null ? null : id(panic));
    }

    int boughtOnSale(JSONObject u, JSONObject panic, long specId) {
        int n = 0;
        if (u == null) return 0;
        for (JSONObject o : filter(s.orders, "userId", id(u))) {
            if (o.getIntValue("orderFlowStatus") == -1) continue;
            for (JSONObject r : objects(o.getJSONArray("orderItems"))) {
                if (r.getLongValue("goodsSpecId") == specId && id(panic) == r.getLongValue("panicBuyingActivityId")) {
                    n += r.getIntValue("quantity");
                }
            }
        }
        return n;
    }

    /** The asked address (must be deliverable), else the user's deliverable one nearest the sent point. */
    JSONObject pickAddress(JSONObject u, JSONObject m, Long addressId) {
        if (u == null) return null;
        if (addressId != null && addressId > 0) {
            JSONObject a = myAddress(u, addressId);
            if (!Store.inRange(m, a)) throw fail("该地址超出配送范围");
            return a;
        }
        Double lat = coord("latitude"), lng = coord("longitude");
        JSONObject best = null;
        for (JSONObject a : filter(s.addresses, "userId", id(u))) {
            double d = lat == null || lng == null ? 0 : Store.distance(lat, lng, a.getDoubleValue("latitude"), a.getDoubleValue("longitude"));
            if (Store.inRange(m, a) && (best == null || d < best.getDoubleValue("d"))) {
                best = copy(a);
                best.put("d", d);
            }
        }
        if (best != null) best.remove("d");
        return best;
    }

    Object submit() {
        JSONObject req = JSON.parseObject(str("orderJson"));
        JSONObject u = user();
        if (u.getString("mobile") == null) throw fail("请先绑定手机号");
        if (req.getLong("userAddressId") == null) throw fail("请选择收货地址");
        int payType = req.getIntValue("orderPayType");
        if (payType != 1 && payType != 2) throw fail("请选择支付方式");
        JSONObject pv = preview(req, true);
        JSONObject m = s.merchant(pv.getLongValue("merchantId"));
        if (payType == 2 && !m.getBooleanValue("payOnDelivery")) throw fail("该商家不支持货到付款");
        String arrival = req.getString("expectedArrivalTime");
        if (!JSON.toJSONString(pv.get("deliveryTimes")).contains("\"" + arrival + "\":")) throw fail("送达时间已过，请重新选择");
        JSONObject a = pv.getJSONObject("addressInfo");
        long now = System.currentTimeMillis();
        JSONObject o = obj("id", new SimpleDateFormat("yyyyMMddHHmmss").format(now) + s.newId(), "userId", id(u),
                "merchantId", id(m));
        for (String k : new String[]{"itemsPrice", "boxPrice", "shippingFee", "totalPrice", "originalTotalPrice", "discountAmt"}) {
            o.put(k, pv.get(k));
        }
        JSONArray items = new JSONArray();
        for (JSONObject r : objects(pv.getJSONArray("orderItems"))) {
            JSONObject item = copy(r);
            item.putAll(obj("id", s.newId(), "orderId", o.getString("id")));
            items.add(item);
            takeStock(r, 1);
        }
        o.putAll(obj("orderItems", items, "paymentType", payType, "paymentTypeName", payType == 1 ? "在线支付" : "货到付款",
                "paymentState", 0, "hasPayed", BigDecimal.ZERO, "hasComments", 0, "hasDel", 0, "createTime", now,
                "paymentExpireTime", payType == 1 ? now + 15 * Store.MINUTE : null, "expectArrivalTime", arrival,
                "caution", req.getString("caution"), "peopleNum", req.getString("peopleNum"), "userAddressId",
                id(a), "userName", a.getString("name"), "userGender", a.getString("gender"), "userMobile",
                a.getString("mobile"), "userBackupMobile", a.getString("backupMobile"), "userAddress",
                a.getString("address"), "userHouseNumber", a.getString("houseNumber"), "userLatitude",
                a.getDouble("latitude"), "userLongitude", a.getDouble("longitude")));
        s.orders.add(o);
        s.setOrderStatus(o.getString("id"), payType == 1 ? 1 : 2);
        return orderView(o);
    }

    /** Takes (sign 1) or gives back (sign -1) the stock or sale inventory of an order row. */
    void takeStock(JSONObject r, int sign) {
        if (r.getIntValue("isPanicBuying") == 1) {
            for (JSONObject panic : s.panics) {
                if (id(panic) != r.getLongValue("panicBuyingActivityId")) continue;
                JSONObject pg = Store.panicGoods(panic, r.getLongValue("goodsSpecId"));
                pg.put("sold", pg.getIntValue("sold") + sign * r.getIntValue("quantity"));
            }
        } else {
            JSONObject spec = s.spec(r.getLongValue("goodsSpecId"));
            if (spec != null && spec.getIntValue("stockType") == 1) spec.put("stock", spec.getIntValue("stock") - sign * r.getIntValue("quantity"));
        }
    }

    /** Unpaid orders past their payment time are cancelled. */
    void expireOrders() {
        long now = System.currentTimeMillis();
        for (JSONObject o : s.orders) {
            if (o.getIntValue("orderFlowStatus") == 1 && o.getLongValue("paymentExpireTime") < now) {
                cancel(o, "超时未支付", "系统");
            }
        }
    }

    void cancel(JSONObject o, String reason, String source) {
        for (JSONObject r : objects(o.getJSONArray("orderItems"))) takeStock(r, -1);
        o.putAll(obj("cancelReason", reason, "cancelSource", source));
        s.setOrderStatus(o.getString("id"), -1);
    }

    JSONObject myOrder() {
        JSONObject o = s.order(str("orderId"));
        if (o == null || o.getLongValue("userId") != uid() || o.getIntValue("hasDel") == 1) throw fail("订单不存在");
        return o;
    }

    JSONObject orderView(JSONObject o) {
        JSONObject v = copy(o);
        v.put("merchant", merchantView(s.merchant(o.getLongValue("merchantId")), false));
        return v;
    }

    Object userOrders() {
        List<JSONObject> mine = new ArrayList<>();
        for (JSONObject o : filter(s.orders, "userId", uid())) if (o.getIntValue("hasDel") == 0) mine.add(0, orderView(o));
        int start = (int) Math.min(num("start"), mine.size());
        return mine.subList(start, (int) Math.min(mine.size(), start + Math.max(1, num("pageSize"))));
    }

    Object cancelOrder() {
        JSONObject o = myOrder();
        int status = o.getIntValue("orderFlowStatus");
        boolean paid = o.getIntValue("paymentState") == 1;
        if (status != 1 && status != 2) throw fail("商家已接单，无法取消订单");
        if (paid) {
            JSONObject pay = null;
            for (JSONObject t : filter(s.transactions, "orderId", o.getString("id"))) if (t.getIntValue("type") == 1 && t.getIntValue("state") == 1) pay = t;
            JSONObject refund = s.newTransaction(o, 3, pay == null ? "alipay" : pay.getString("channel"));
            refund.put("fromTransactionId", pay == null ? null : pay.getString("id"));
        }
        cancel(o, "用户取消", "用户");
        return null;
    }

    Object deleteOrder() {
        JSONObject o = myOrder();
        int status = o.getIntValue("orderFlowStatus");
        if (status != -1 && status != 5) throw fail("订单进行中，无法删除");
        o.put("hasDel", 1);
        return null;
    }

    Object chargeTypes() {
        JSONObject o = myOrder();
        if (o.getIntValue("orderFlowStatus") != 1) throw fail("订单状态已改变");
        JSONArray types = new JSONArray();
        types.add(obj("channel", "wx", "name", "微信支付", "tip", ""));
        types.add(obj("channel", "alipay", "name", "支付宝支付", "tip", ""));
        return obj("totalPrice", o.getBigDecimal("totalPrice"), "payTypes", types);
    }

    Object pay() {
        JSONObject o = myOrder();
        String channel = str("channel");
        if (o.getIntValue("orderFlowStatus") != 1) throw fail("订单状态已改变");
        if (!channel.equals("wx") && !channel.equals("alipay")) throw fail("不支持的支付方式");
        JSONObject t = s.newTransaction(o, 1, channel);
        if (channel.equals("alipay")) {
            // Alipay's app-pay order string is signed with the merchant's RSA or RSA2 private key,
            // and it also carries fields such as charset, sign_type, timestamp and version, with
            // URL-encoded values. This string holds only app_id, biz_content and method,
            // unencoded, and its sign is the hex MD5 of SECRET plus that text.
            String content = "app_id=" + s.seed.getString("alipayAppId") + "&biz_content=" + obj("out_trade_no", t.getString("id"),
                    "total_amount", o.getString("totalPrice"), "subject", "和平盒子订单" + o.getString("id")) + "&method=alipay.trade.app.pay";
            return obj("aliPayContent", content + "&sign=" + sign(content));
        }
        // Real WeChat Pay hands out prepay_id from its unified-order API. Here it is "wx" followed
        // by the first 24 hex digits of the MD5 of the transaction id, so the same transaction
        // always gets the same prepay id.
        t.put("prepayId", "wx" + md5(t.getString("id")).substring(0, 24));
        JSONObject r = obj("appid", s.seed.getString("wxAppId"), "noncestr", md5(t.getString("id") + System.nanoTime()),
                "package", "Sign=WXPay", "partnerid", s.seed.getString("wxPartnerId"), "prepayid", t.getString("prepayId"),
                "timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, Object> e : r.entrySet()) text.append(e.getKey()).append('=').append(e.getValue()).append('&');
        // WeChat Pay's MD5 app signature sorts the fields by key in ASCII order and ends with
        // "key=" plus the merchant's API key. Here the fields are joined in whatever order
        // r.entrySet() yields, the key is the fixed SECRET, and the result is uppercased as
        // WeChat's is.
        r.put("sign", md5(text + "key=" + SECRET).toUpperCase());
        r.put("packageValue", r.remove("package"));
        return r;
    }

    Object transaction() {
        JSONObject o = myOrder();
        JSONObject result = null;
        for (JSONObject t : filter(s.transactions, "orderId", o.getString("id"))) {
            if (result == null || result.getIntValue("type") != 3) result = t;
        }
        return result;
    }

    Object comment() {
        JSONObject o = myOrder();
        if (o.getIntValue("orderFlowStatus") != 5 || o.getIntValue("hasComments") != 0) throw fail("该订单无法评价");
        JSONObject oc = obj("id", s.newId(), "orderId", o.getString("id"), "userId", o.getLong("userId"), "merchantId",
                o.getLong("merchantId"), "merchantScore", new BigDecimal(str("merchantScore").isEmpty() ? "5" : str("merchantScore")),
                "deliveryTime", str("deliveryTime"), "createTime", System.currentTimeMillis());
        JSONArray list = new JSONArray();
        for (JSONObject gc : objects(JSON.parseArray(str("goodsComments")))) {
            long goodsId = gc.getLongValue("goodsId");
            if (find(objects(o.getJSONArray("orderItems")), "goodsId", goodsId) == null) throw fail("商品不在订单中");
            JSONObject c = obj("id", s.newId(), "goodsId", goodsId, "goodsName", s.goods(goodsId).getString("name"),
                    "userId", o.getLong("userId"), "orderId", o.getString("id"), "orderCommentsId", id(oc),
                    "goodsScore", gc.getBigDecimal("goodsScore"), "createTime", System.currentTimeMillis(),
                    "goodsScoreComments", gc.getString("goodsComments") == null ? "" : gc.getString("goodsComments"));
            s.comments.add(c);
            list.add(c);
        }
        oc.put("goodsCommentsList", list);
        s.orderComments.add(oc);
        o.put("hasComments", 1);
        return oc;
    }
}
