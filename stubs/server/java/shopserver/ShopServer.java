package shopserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import static shopserver.Store.obj;

/**
 * Stand-in for the shop's server (which cannot be had): the shop API under /api/, the Qiniu form
 * upload and uploaded files, seed images, the update APK (with Range), and place search /
 * reverse geocoding. Listens on 127.0.0.1. Run: java shopserver.ShopServer [port] (default 18089).
 */
public class ShopServer {
    static final int APK_SIZE = 65536;
    final HttpServer http;
    final ExecutorService pool = Executors.newFixedThreadPool(4);
    final List<String> smsLog = Collections.synchronizedList(new ArrayList<>());
    final Store store;
    final ShopApi api;

    ShopServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        store = new Store("http://127.0.0.1:" + port + "/", smsLog);
        api = new ShopApi(store);
        http.createContext("/", this::handle);
        http.setExecutor(pool);
        http.start();
    }

    public static ShopServer start(int port) {
        try {
            return new ShopServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18089;
        start(port);
        System.out.println("ShopServer listening on http://127.0.0.1:" + port + "/ (SMS codes are printed here)");
    }

    public Store store() {
        return store;
    }

    public List<String> getSmsLog() {
        return smsLog;
    }

    /** Runs an API call as the app would (for tests preparing state): data, or a Failure with its msg. */
    public Object call(String name, String token, String... fieldsAndValues) {
        Map<String, String> params = new HashMap<>();
        for (int i = 0; i + 1 < fieldsAndValues.length; i += 2) params.put(fieldsAndValues[i], fieldsAndValues[i + 1]);
        synchronized (store) {
            return api.handle(name, params, token);
        }
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> params = form(ex.getRequestURI().getRawQuery());
            if (path.startsWith("/api/")) {
                params.putAll(form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
                api(ex, path.substring(5), params);
            } else if (path.equals("/") && ex.getRequestMethod().equals("POST")) {
                upload(ex);
            } else if (path.startsWith("/files/") && store.files.containsKey(path.substring(7))) {
                send(ex, 200, path.endsWith(".png") ? "image/png" : "image/jpeg", store.files.get(path.substring(7)));
            } else if (path.startsWith("/img/")) {
                send(ex, 200, "image/png", image(path));
            } else if (path.startsWith("/download/") && path.endsWith(".apk")) {
                apk(ex);
            } else if (path.equals("/geocoder")) {
                json(ex, geocoder(params.get("location")));
            } else if (path.equals("/place/suggestion")) {
                json(ex, suggestion(params.get("query"), params.get("region")));
            } else if (path.equals("/cities")) {
                json(ex, cities());
            } else {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    static Map<String, String> form(String text) {
        Map<String, String> map = new HashMap<>();
        if (text == null || text.isEmpty()) return map;
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return map;
    }

    static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    static void json(HttpExchange ex, Object value) throws IOException {
        send(ex, 200, "application/json; charset=utf-8",
                JSON.toJSONString(value, SerializerFeature.DisableCircularReferenceDetect).getBytes(StandardCharsets.UTF_8));
    }

    void api(HttpExchange ex, String name, Map<String, String> params) throws IOException {
        JSONObject envelope = new JSONObject(true);
        try {
            Object data;
            synchronized (store) {
                data = api.handle(name, params, ex.getRequestHeaders().getFirst("token"));
            }
            envelope.put("code", 0);
            envelope.put("msg", "ok");
            envelope.put("data", data);
        } catch (ShopApi.Failure f) {
            envelope.put("code", f.code);
            envelope.put("msg", f.getMessage());
        } catch (RuntimeException e) {
            e.printStackTrace();
            envelope.put("code", 1);
            envelope.put("msg", "服务器错误");
        }
        envelope.put("serverTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(System.currentTimeMillis()));
        json(ex, envelope);
    }

    /** Qiniu form upload: multipart fields token, key, file; the token must be one updataPhoto signed. */
    void upload(HttpExchange ex) throws Exception {
        Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")));
        if (!b.find()) {
            send(ex, 400, "application/json", "{\"error\":\"multipart expected\"}".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
        Map<String, String> fields = new HashMap<>();
        for (String part : body.split("--" + Pattern.quote(b.group(1)))) {
            int split = part.indexOf("\r\n\r\n");
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(part);
            if (split < 0 || !name.find() || name.start() > split) continue;
            String value = part.substring(split + 4);
            fields.put(name.group(1), value.endsWith("\r\n") ? value.substring(0, value.length() - 2) : value);
        }
        String[] parts = fields.getOrDefault("token", "").split(":");
        byte[] file = fields.getOrDefault("file", "").getBytes(StandardCharsets.ISO_8859_1);
        if (parts.length != 3 || !ShopApi.sign(parts[2]).equals(parts[1])) {
            send(ex, 401, "application/json", "{\"error\":\"bad token\"}".getBytes(StandardCharsets.UTF_8));
            return;
        }
        StringBuilder hash = new StringBuilder();
        for (byte x : MessageDigest.getInstance("SHA-1").digest(file)) hash.append(String.format("%02x", x));
        String key = fields.getOrDefault("key", hash.toString());
        synchronized (store) {
            store.files.put(key, file);
        }
        ex.getResponseHeaders().set("X-Reqid", "peacebox" + System.nanoTime());
        json(ex, obj("key", key, "hash", hash.toString()));
    }

    /** A solid 64x64 PNG whose colour comes from the file name. */
    static byte[] image(String path) throws IOException {
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((path.hashCode() & 0xff) / 255f, 0.5f, 0.9f);
        for (int y = 0; y < 64; y++) for (int x = 0; x < 64; x++) img.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    /** The update APK: generated bytes, "Range: bytes=N-[M]" answered with 206. */
    static void apk(HttpExchange ex) throws IOException {
        byte[] all = new byte[APK_SIZE];
        for (int i = 0; i < all.length; i++) all[i] = (byte) (i * 31 + i / 256);
        String range = ex.getRequestHeaders().getFirst("Range");
        Matcher m = range == null ? null : Pattern.compile("bytes=(\\d+)-(\\d*)").matcher(range);
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        if (m != null && m.find()) {
            int from = Integer.parseInt(m.group(1));
            int to = m.group(2).isEmpty() ? all.length - 1 : Math.min(all.length - 1, Integer.parseInt(m.group(2)));
            if (from >= all.length) {
                ex.getResponseHeaders().set("Content-Range", "bytes */" + all.length);
                send(ex, 416, "application/vnd.android.package-archive", new byte[0]);
                return;
            }
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + all.length);
            byte[] part = new byte[to - from + 1];
            System.arraycopy(all, from, part, 0, part.length);
            send(ex, 206, "application/vnd.android.package-archive", part);
        } else {
            send(ex, 200, "application/vnd.android.package-archive", all);
        }
    }

    // ---- places ----

    static JSONObject status(int status, Object result) {
        return obj("status", status, "result", result);
    }

    static JSONObject latLng(double lat, double lng) {
        return obj("lat", lat, "lng", lng);
    }

    static double dist(JSONObject place, double lat, double lng) {
        return Store.distance(place.getDoubleValue("lat"), place.getDoubleValue("lng"), lat, lng);
    }

    /** Reverse geocoding from the seed places: the nearest one names the address, pois within 5 km by distance. */
    JSONObject geocoder(String location) {
        double lat, lng;
        try {
            String[] parts = location.split(",");
            lat = Double.parseDouble(parts[0].trim());
            lng = Double.parseDouble(parts[1].trim());
        } catch (RuntimeException e) {
            return status(1, "bad location");
        }
        List<JSONObject> near = new ArrayList<>();
        JSONObject city;
        synchronized (store) {
            for (JSONObject p : store.places) if (dist(p, lat, lng) <= 5000) near.add(p);
            city = Collections.min(store.cities, Comparator.comparingDouble(c -> dist(c, lat, lng)));
        }
        near.sort(Comparator.comparingDouble(p -> dist(p, lat, lng)));
        JSONObject nearest = near.isEmpty() ? null : near.get(0);
        if (nearest != null) city = Store.find(store.cities, "name", nearest.getString("city"));
        JSONArray pois = new JSONArray();
        for (JSONObject p : near) {
            pois.add(obj("name", p.getString("name"), "addr", p.getString("addr"), "point", obj("x", p.getDoubleValue("lng"),
                    "y", p.getDoubleValue("lat")), "distance", String.valueOf(Math.round(dist(p, lat, lng)))));
        }
        JSONObject component = obj("city", city.getString("name"), "district", nearest != null ? nearest.getString("district") : "",
                "street", nearest != null ? nearest.getString("street") : "");
        return status(0, obj("formatted_address", nearest != null ? nearest.getString("addr") : city.getString("name"),
                "addressComponent", component, "cityCode", city.getIntValue("code"), "location", latLng(lat, lng), "pois", pois));
    }

    /** Seed places whose name or address contains the query, in the region's city when one is given. */
    JSONObject suggestion(String query, String region) {
        if (query == null || query.trim().isEmpty()) return status(2, "query required");
        JSONArray result = new JSONArray();
        synchronized (store) {
            for (JSONObject p : store.places) {
                String city = p.getString("city");
                boolean inRegion = region == null || region.isEmpty() || city.contains(region) || region.contains(city);
                if (inRegion && (p.getString("name").contains(query.trim()) || p.getString("addr").contains(query.trim()))) {
                    result.add(obj("name", p.getString("name"), "city", city, "district", p.getString("district"),
                            "address", p.getString("addr"), "location", latLng(p.getDoubleValue("lat"), p.getDoubleValue("lng"))));
                }
            }
        }
        return status(0, result);
    }

    /** Cities where some merchant delivers. */
    JSONObject cities() {
        JSONArray result = new JSONArray();
        synchronized (store) {
            for (JSONObject c : store.cities) {
                if (Store.find(store.merchants, "cityName", c.getString("name")) != null) {
                    result.add(obj("name", c.getString("name"), "lat", c.getDoubleValue("lat"), "lng", c.getDoubleValue("lng")));
                }
            }
        }
        return status(0, result);
    }
}
