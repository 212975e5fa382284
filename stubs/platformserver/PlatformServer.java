package platformserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the platform's game server (not rebuilt): an in-memory HTTP server on loopback
 * that answers the SDK's paths with {code, msg, data}. Every request must carry a sign made as
 * the SDK makes it: game_key for /user/..., game_secret for the order page. The SMS code that
 * /user/mobile/send makes is printed and kept in lastSmsCode. The latest version, its force flag
 * and the update file can be set; the file is served under /download/.
 */
public class PlatformServer {
    public static class User {
        public final String uuid = UUID.randomUUID().toString().replace("-", "");
        public String ssid = newSsid();
        public String userName;
        public String mobile = "";
        public int balance;
    }

    public volatile int latestVersion = 1;
    public volatile int force = 2;
    public volatile String latestVersionName = "1.0";
    public volatile String updateLog = "";
    public volatile byte[] updateFile = new byte[64 * 1024];
    public volatile boolean updateFileServed = true;
    public final Map<String, User> users = new ConcurrentHashMap<String, User>();
    public final Map<String, String> smsCodes = new ConcurrentHashMap<String, String>();
    public volatile String lastSmsCode;
    public final List<String> suggestions = Collections.synchronizedList(new ArrayList<String>());
    public final List<String> statusRecords = Collections.synchronizedList(new ArrayList<String>());
    public final List<Map<String, String>> requests = Collections.synchronizedList(new ArrayList<Map<String, String>>());

    private final String gameKey;
    private final String gameSecret;
    private final HttpServer server;
    private final SecureRandom random = new SecureRandom();
    private int guests;

    public PlatformServer(String gameKey, String gameSecret) throws IOException {
        this.gameKey = gameKey;
        this.gameSecret = gameSecret;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** The base URL, ending in "/" as the SDK's host names do. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private static String newSsid() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    private void handle(HttpExchange exchange) throws IOException {
        // The SDK puts its paths after a doubled slash, which reads as an authority here.
        URI uri = exchange.getRequestURI();
        String path = ("/" + (uri.getRawAuthority() == null ? "" : uri.getRawAuthority()) + uri.getPath()).replaceAll("/+", "/");
        try {
            if (path.startsWith("/download/")) {
                if (!updateFileServed) {
                    send(exchange, 404, "text/plain", "not found");
                } else {
                    send(exchange, 200, "application/vnd.android.package-archive", updateFile);
                }
                return;
            }
            Map<String, String> q = query(exchange.getRequestURI().getRawQuery());
            requests.add(q);
            boolean order = path.equals("/order/order/genorder");
            if (!signed(q, order ? gameSecret : gameKey)) {
                send(exchange, 200, "application/json", reply(403, "sign error", null));
                return;
            }
            if (order) {
                send(exchange, 200, "text/html; charset=utf-8", orderPage(q));
                return;
            }
            send(exchange, 200, "application/json; charset=utf-8", answer(path, q));
        } catch (JSONException | RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", String.valueOf(e.getMessage()));
        }
    }

    private String answer(String path, Map<String, String> q) throws JSONException {
        switch (path) {
        case "/user/version/check":
            int client = Integer.parseInt(q.getOrDefault("version", "0"));
            return reply(200, "ok", new JSONObject()
                    .put("force", latestVersion > client ? force : 0)
                    .put("version", latestVersion)
                    .put("url", url() + "download/dddmj-" + latestVersionName + ".apk")
                    .put("size", String.valueOf(updateFile.length))
                    .put("versionName", latestVersionName)
                    .put("log", updateLog));
        case "/user/mobile/send":
            return sendCode(q.get("mobile"));
        case "/user/mobile/bind":
            return bind(q);
        case "/user/user/play":
            User guest = new User();
            synchronized (this) {
                guest.userName = "guest" + (++guests);
            }
            users.put(guest.uuid, guest);
            return reply(200, "ok", session(guest));
        case "/user/user/login": {
            User user = users.get(q.getOrDefault("uuid", ""));
            if (user == null || !user.ssid.equals(q.get("ssid"))) {
                return reply(401, "login expired", null);
            }
            return reply(200, "ok", session(user));
        }
        case "/user/user/info": {
            User user = users.get(q.getOrDefault("uuid", ""));
            if (user == null) {
                return reply(404, "no such user", null);
            }
            return reply(200, "ok", new JSONObject().put("mobile", user.mobile)
                    .put("userName", user.userName).put("balance", user.balance));
        }
        case "/user/suggest/post":
            if (!users.containsKey(q.getOrDefault("uuid", "")) || q.getOrDefault("suggest", "").isEmpty()) {
                return reply(400, "nothing to post", null);
            }
            suggestions.add(q.get("suggest"));
            return reply(200, "ok", null);
        case "/user/user/record":
            statusRecords.add(q.get("status"));
            return reply(200, "ok", null);
        default:
            return reply(404, "unknown path " + path, null);
        }
    }

    private String sendCode(String mobile) throws JSONException {
        if (mobile == null || mobile.isEmpty()) {
            return reply(400, "no mobile", null);
        }
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(mobile, code);
        lastSmsCode = code;
        System.out.println("SMS to " + mobile + ": " + code);
        return reply(200, "ok", new JSONObject().put("isBind", byMobile(mobile) != null ? 1 : 0));
    }

    private String bind(Map<String, String> q) throws JSONException {
        String mobile = q.getOrDefault("mobile", "");
        String code = q.getOrDefault("code", "");
        if (code.isEmpty() || !code.equals(smsCodes.get(mobile))) {
            return reply(400, "wrong code", null);
        }
        User owner = byMobile(mobile);
        String uuid = q.getOrDefault("uuid", "");
        if (uuid.isEmpty()) {
            smsCodes.remove(mobile);
            if (owner == null) {
                owner = new User();
                owner.userName = mobile;
                owner.mobile = mobile;
                users.put(owner.uuid, owner);
            }
            return reply(200, "ok", session(owner));
        }
        User user = users.get(uuid);
        if (user == null) {
            return reply(404, "no such user", null);
        }
        if (owner != null && owner != user) {
            if (!"1".equals(q.get("confirm"))) {
                return reply(409, "bound to another account: confirm", null);
            }
            owner.mobile = "";
        }
        smsCodes.remove(mobile);
        user.mobile = mobile;
        user.userName = mobile;
        return reply(200, "ok", session(user));
    }

    private User byMobile(String mobile) {
        for (User user : users.values()) {
            if (mobile.equals(user.mobile)) {
                return user;
            }
        }
        return null;
    }

    private JSONObject session(User user) throws JSONException {
        return new JSONObject().put("uuid", user.uuid).put("ssid", user.ssid)
                .put("expireTime", System.currentTimeMillis() / 1000 + 7 * 24 * 3600)
                .put("hasMobile", user.mobile.isEmpty() ? 0 : 1).put("userName", user.userName);
    }

    private static String reply(int code, String msg, JSONObject data) throws JSONException {
        JSONObject json = new JSONObject().put("code", code).put("msg", msg);
        if (data != null) {
            json.put("data", data);
        }
        return json.toString();
    }

    private static String orderPage(Map<String, String> q) {
        StringBuilder page = new StringBuilder("<html><body><h1>Order</h1><p>status: unpaid</p><ul>");
        for (String key : new String[] {"game_order_id", "uuid", "server_id", "role_name", "pay_money", "desc", "extra"}) {
            page.append("<li>").append(key).append(": ").append(escape(q.get(key))).append("</li>");
        }
        return page.append("</ul></body></html>").toString();
    }

    private static String escape(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /** The sign is the MD5 of the other values in key order, then the secret. */
    private static boolean signed(Map<String, String> q, String secret) {
        List<String> keys = new ArrayList<String>(q.keySet());
        keys.remove("sign");
        Collections.sort(keys);
        StringBuilder text = new StringBuilder();
        for (String key : keys) {
            text.append(q.get(key));
        }
        text.append(secret);
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.toString().getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest)).equals(q.get("sign"));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, String> query(String raw) throws UnsupportedEncodingException {
        Map<String, String> q = new HashMap<String, String>();
        if (raw == null) {
            return q;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                q.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return q;
    }

    private static void send(HttpExchange exchange, int status, String type, String body) throws IOException {
        send(exchange, status, type, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
