// Replacement server for the app's own server (every Constants.URLS address) and for the outside web APIs the
// app calls (express API, kuaidi100 autonumber, juhe and Alidayu SMS gateways, OSS object storage, image and web
// hosts), told apart by the Host header; outside hosts reach it through the JVM http.proxyHost/http.proxyPort.
// Plain HTTP/1.1 on a ServerSocket: the app sends raw JSON in a query string, which the JDK HttpServer refuses.
// State lives in memory, seeded from stubs/server/seed.json. What couriers and payment services do comes through
// the control methods below (courier, paid, publishVersion), which only the start and the tests call.
package d4stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Each accepted socket is served on a daemon thread from the pool, but route and the control
 * methods are synchronized on the server, so requests and test calls change the in-memory state
 * one at a time. route picks a handler by Host; loopback requests go through app, then account for
 * logged-in users, then orderCall, each passing on paths it does not match, and a null at the end
 * becomes a 404. The server binds port 0 on loopback, so each start gets a free port, and root
 * builds the app's addresses from it. Keys starting with '_' stay on the server because pub drops
 * them from every copy it returns.
 */
public class ReplacementServer {
    static final String OSS = "http://oss-image.example/";
    private final ServerSocket socket;
    private final ExecutorService pool = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "d4stub");
        thread.setDaemon(true);
        return thread;
    });
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final Random random = new Random();
    private final JsonObject seed;
    private final JsonArray users, companies, couriers, items, ads, waybills;
    private final JsonArray orders = new JsonArray(), addresses = new JsonArray(), coupons = new JsonArray(),
            trades = new JsonArray(), accounts = new JsonArray();
    private final Map<String, Integer> tokens = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, byte[]> objects = new HashMap<>();
    private final Set<String> likes = new HashSet<>(), inviteDevices = new HashSet<>();
    private final List<Map<String, String>> outbox = Collections.synchronizedList(new ArrayList<>());
    private JsonObject version;
    private int nextId = 1000;

    private ReplacementServer() throws Exception {
        File file = new File(System.getProperty("d4.seed", "stubs/server/seed.json"));
        seed = JsonParser.parseString(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        users = seed.getAsJsonArray("users").deepCopy();
        companies = seed.getAsJsonArray("companies");
        couriers = seed.getAsJsonArray("couriers").deepCopy();
        items = seed.getAsJsonArray("items").deepCopy();
        ads = seed.getAsJsonArray("ads").deepCopy();
        waybills = seed.getAsJsonArray("waybills").deepCopy();
        version = seed.getAsJsonObject("version").deepCopy();
        socket = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        version.addProperty("path", root() + "app/download?id=" + version.get("id").getAsInt());
        pool.submit(this::acceptLoop);
    }

    public static ReplacementServer start() {
        try {
            return new ReplacementServer();
        } catch (Exception e) {
            throw new IllegalStateException("replacement server did not start", e);
        }
    }

    public int port() { return socket.getLocalPort(); }

    public String root() { return "http://127.0.0.1:" + port() + "/d4/"; }

    /** Messages sent through the SMS gateways and the voice notice: gateway, phone, template, text. */
    public List<Map<String, String>> outbox() {
        synchronized (outbox) { return new ArrayList<>(outbox); }
    }

    // ---------------------------------------------------------------- control (what other programs do)

    /** A courier accepts, rejects or picks up an order (waybills comma-separated, price in fen). Returns the new state or -1. */
    public synchronized int courier(int orderId, String action, String waybillNos, int priceFen) {
        expireOrders();
        JsonObject o = find(orders, "id", orderId);
        if (o == null) return -1;
        int state = i(o, "state");
        JsonObject p = find(couriers, "id", i(o, "pid"));
        if ("accept".equals(action) && state == 0) {
            o.addProperty("state", 1);
            o.addProperty("takeintime", now());
        } else if ("reject".equals(action) && state == 0) {
            o.addProperty("state", 4);
            p.addProperty("rejectcount", i(p, "rejectcount") + 1);
        } else if ("pickup".equals(action) && state == 1 && waybillNos != null && !waybillNos.isEmpty()) {
            String[] nos = waybillNos.split(",");
            JsonArray pkgs = new JsonArray();
            String com = s(find(companies, "id", i(o, "companyid")), "code");
            String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(now()));
            for (String no : nos) {
                pkgs.add(obj("id", nextId++, "flowid", no, "weight", o.get("preweight").getAsFloat(), "price", priceFen / 100f / nos.length,
                        "preweight", o.get("preweight").getAsFloat(), "preprice", o.get("preprice").getAsFloat() / nos.length,
                        "safemoney", 0, "submittime", o.get("submittime").getAsLong(),
                        "posttime", now(), "delivertime", 0, "type", s(o, "remark"), "destination", ""));
                JsonArray traces = new JsonArray();
                traces.add(obj("time", time, "context", "快递员" + s(p, "idname") + "已揽件，电话" + s(p, "tel")));
                waybills.add(obj("nu", no, "com", com, "traces", traces));
            }
            JsonObject account = obj("id", nextId++, "orderid", orderId, "orderprice", priceFen, "pkgcount", nos.length, "_uid", i(o, "cid"));
            accounts.add(account);
            o.add("pkg", pkgs);
            o.addProperty("pkgcount", nos.length);
            o.addProperty("accountid", i(account, "id"));
            o.addProperty("state", 6);
            o.addProperty("suetime", now());
        } else {
            return -1;
        }
        return i(o, "state");
    }

    /** Alipay or WeChat report a trade paid. */
    public synchronized boolean paid(String outTradeNo) {
        JsonObject t = find(trades, "outtradeno", outTradeNo);
        if (t == null || i(t, "paid") == 1) return false;
        t.addProperty("paid", 1);
        JsonObject u = find(users, "id", i(t, "_uid"));
        int money = i(t, "money");
        if (i(t, "type") == 1) {
            JsonObject a = find(accounts, "id", i(t, "accountid"));
            JsonObject o = find(orders, "id", i(a, "orderid"));
            o.addProperty("state", 7);
            o.addProperty("paytime", now());
            JsonObject p = find(couriers, "id", i(o, "pid"));
            p.addProperty("total", i(p, "total") + 1);
            t.addProperty("credit", money / 100);
            u.addProperty("credit", i(u, "credit") + money / 100);
        } else {
            JsonObject tier = find(seed.getAsJsonArray("chargeRates"), "rmb", money);
            u.addProperty("account", i(u, "account") + (tier == null ? money : i(tier, "account")));
            u.addProperty("credit", i(u, "credit") + (tier == null ? 0 : i(tier, "credit")));
        }
        return true;
    }

    /** The trade number the app handed to Alipay or WeChat last (what the payment service knows). */
    public synchronized String lastTrade() {
        return trades.size() == 0 ? null : s((JsonObject) trades.get(trades.size() - 1), "outtradeno");
    }

    /** Publishes a new app release. */
    public synchronized void publishVersion(int versionCode, String vname, String hint) {
        version.addProperty("version", versionCode);
        version.addProperty("vname", vname);
        version.addProperty("hint", hint);
        version.addProperty("uploadtime", now());
    }

    // ---------------------------------------------------------------- HTTP

    private void acceptLoop() {
        while (!socket.isClosed()) {
            try {
                Socket s = socket.accept();
                pool.submit(() -> serve(s));
            } catch (Exception e) {
                return;
            }
        }
    }

    static class Req {
        String method, host, path, rawQuery = "";
        final Map<String, String> headers = new HashMap<>(), params = new HashMap<>();
        byte[] body = new byte[0];
        String p(String k) { String v = params.get(k); return v == null ? "" : v; }
        int n(String k) { try { return (int) Double.parseDouble(p(k)); } catch (NumberFormatException e) { return 0; } }
    }

    static class Reply {
        final int code; final String type; final byte[] body;
        Reply(int code, String type, byte[] body) { this.code = code; this.type = type; this.body = body; }
    }

    private void serve(Socket s) {
        try (Socket socket = s; InputStream in = new BufferedInputStream(s.getInputStream()); OutputStream out = s.getOutputStream()) {
            Req r = new Req();
            String[] line = readLine(in).split(" ");
            r.method = line[0];
            String target = line[1];
            for (String h = readLine(in); !h.isEmpty(); h = readLine(in)) {
                int c = h.indexOf(':');
                r.headers.put(h.substring(0, c).trim().toLowerCase(), h.substring(c + 1).trim());
            }
            if (target.startsWith("http://")) target = target.substring(target.indexOf('/', 7));
            r.host = r.headers.getOrDefault("host", "").replaceAll(":\\d+$", "");
            int q = target.indexOf('?');
            r.path = q < 0 ? target : target.substring(0, q);
            if (q >= 0) r.rawQuery = target.substring(q + 1);
            r.body = readBody(in, r.headers);
            parse(r.params, r.rawQuery, false);
            if (r.headers.getOrDefault("content-type", "").startsWith("application/x-www-form-urlencoded")) {
                parse(r.params, new String(r.body, StandardCharsets.UTF_8), true);
            }
            Reply reply;
            try {
                reply = route(r);
            } catch (RuntimeException e) {
                e.printStackTrace();
                reply = new Reply(500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            }
            // Each connection carries one request and is then closed, and every code other than
            // 200 is sent with the reason phrase Error, where HTTP gives each code its own phrase,
            // such as Not Found for 404.
            String head = "HTTP/1.1 " + reply.code + (reply.code == 200 ? " OK" : " Error") + "\r\nContent-Type: " + reply.type
                    + "\r\nContent-Length: " + reply.body.length + "\r\nConnection: close\r\n\r\n";
            out.write(head.getBytes(StandardCharsets.ISO_8859_1));
            if (!"HEAD".equals(r.method)) out.write(reply.body);
            out.flush();
        } catch (Exception ignored) {
            // the client went away
        }
    }

    private static String readLine(InputStream in) throws Exception {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        for (int c = in.read(); c != '\n'; c = in.read()) {
            if (c < 0) throw new java.io.EOFException();
            if (c != '\r') b.write(c);
        }
        return b.toString("UTF-8");
    }

    private static byte[] readBody(InputStream in, Map<String, String> headers) throws Exception {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        if ("chunked".equalsIgnoreCase(headers.get("transfer-encoding"))) {
            for (int n = Integer.parseInt(readLine(in).split(";")[0].trim(), 16); n > 0; n = Integer.parseInt(readLine(in).split(";")[0].trim(), 16)) {
                for (int k = 0; k < n; k++) b.write(in.read());
                readLine(in);
            }
            readLine(in);
        } else {
            int n = Integer.parseInt(headers.getOrDefault("content-length", "0"));
            for (int k = 0; k < n; k++) b.write(in.read());
        }
        return b.toByteArray();
    }

    // Query values come from HttpUtil unencoded, so '+' stays '+'; form bodies use '+' for a space.
    private static void parse(Map<String, String> into, String s, boolean form) {
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int e = pair.indexOf('=');
            into.put(decode(e < 0 ? pair : pair.substring(0, e), form), e < 0 ? "" : decode(pair.substring(e + 1), form));
        }
    }

    private static String encode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String decode(String s, boolean form) {
        try {
            return URLDecoder.decode(form ? s : s.replace("+", "%2B"), "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    private synchronized Reply route(Req r) {
        switch (r.host) {
            case "apis.baidu.com": return json(expressApi(r));
            case "www.kuaidi100.com": return json(autonumber(r));
            case "v.juhe.cn": return json(juhe(r));
            case "gw.api.taobao.com": return json(alidayu(r));
            case "oss-image.example": return oss(r);
            case "127.0.0.1": break;
            default: return web(r);
        }
        expireOrders();
        if (r.path.equals("/d4/app/download")) return new Reply(200, "application/vnd.android.package-archive", apk());
        if (r.path.equals("/d4/popularize.html")) return html("邀请好友一起寄快递");
        if (!r.path.startsWith("/d4/")) return new Reply(404, "text/plain", new byte[0]);
        JsonObject reply = app(r, r.path.substring(4), user(r));
        return reply == null ? new Reply(404, "text/plain", new byte[0]) : json(reply);
    }

    // ---------------------------------------------------------------- the app's own server

    private JsonObject app(Req r, String path, JsonObject u) {
        switch (path) {
            case "customer/login": {
                JsonObject x = find(users, "tel", r.p("tel"));
                if (x == null) return st("0");
                if (!s(x, "_password").equals(r.p("password"))) return st("2");
                String token = md5(r.p("tel") + now() + random.nextInt());
                tokens.values().removeIf(id -> id == i(x, "id"));
                tokens.put(token, i(x, "id"));
                return obj("status", "1", "token", token);
            }
            case "customer/verifytoken": {
                String token = r.headers.getOrDefault("token", "");
                return st(token.isEmpty() ? "0" : u == null ? "2" : "1");
            }
            case "customer/smscode": {
                if (!r.p("tel").matches("\\d{11}")) return st("0");
                String code = String.format("%06d", random.nextInt(1000000));
                codes.put(r.p("tel"), code);
                return obj("status", "1", "code", code);
            }
            case "customer/checkcode": return st(codes.containsValue(r.p("smsCode")) ? "1" : "0");
            case "customer/register": {
                if (find(users, "tel", r.p("tel")) != null) return st("2");
                if (!r.p("smsCode").equals(codes.get(r.p("tel")))) return st("3");
                codes.remove(r.p("tel"));
                JsonObject x = obj("id", nextId++, "tel", r.p("tel"), "_password", r.p("password"), "name", r.p("tel"), "portrait", "",
                        "vip", 0, "credit", 0, "account", 0, "authenticated", 0, "type", 0, "uuid", r.headers.getOrDefault("uuid", ""),
                        "channel", r.headers.getOrDefault("channel", ""), "_pushaccount", r.p("pushaccount"));
                users.add(x);
                giveCoupon(x, 1);
                return st("1");
            }
            case "customer/forgetpassword": {
                JsonObject x = find(users, "tel", r.p("tel"));
                if (x == null) return st("2");
                if (!r.p("smsCode").equals(codes.get(r.p("tel")))) return st("0");
                codes.remove(r.p("tel"));
                x.addProperty("_password", r.p("password"));
                return st("1");
            }
            case "customer/invitation": {
                if (u == null) return st("2");
                JsonObject inviter = r.p("pcode").startsWith("C") ? find(users, "tel", r.p("pcode").substring(1)) : null;
                if (inviter == null || inviter == u) return st("3");
                if (!inviteDevices.add(r.p("uuid"))) return st("4");
                u.addProperty("_inviter", i(inviter, "id"));
                giveCoupon(inviter, 2);
                return st("1");
            }
            case "customer/detail": return u == null ? st("2") : obj("status", "1", "data", pub(u));
            case "company/contact": return obj("status", "1", "data", seed.get("contact"));
            case "company/list": return obj("status", "1", "data", pubAll(companies));
            case "app/latest":
                return s(version, "pkg").equals(r.p("pkg")) ? obj("status", "1", "data", version) : st("0");
            case "wallet/chargerate": return obj("status", 1, "data", seed.get("chargeRates"));
            case "comm/list": {
                JsonArray list = new JsonArray();
                for (JsonElement e : items) if (s((JsonObject) e, "type").equals(r.p("type"))) list.add(e);
                int from = Math.max(0, r.n("indexstart")), to = Math.min(list.size(), from + r.n("indexlength"));
                JsonArray page = new JsonArray();
                for (int k = from; k < to; k++) page.add(list.get(k));
                return obj("status", 1, "data", page);
            }
            case "comm/search": {
                JsonArray list = new JsonArray();
                for (JsonElement e : items) if (!r.p("keyWord").isEmpty() && s((JsonObject) e, "remark").contains(r.p("keyWord"))) list.add(e);
                return obj("status", 1, "data", list);
            }
            case "comm/share": {
                JsonObject item = find(items, "id", r.n("itemId"));
                if (item == null) return st(0);
                item.addProperty("share", i(item, "share") + 1);
                return st(1);
            }
            case "comm/exchangerate": {
                JsonArray list = new JsonArray();
                for (JsonElement e : seed.getAsJsonArray("exchangeRates")) if (i((JsonObject) e, "type") == r.n("type")) list.add(e);
                return obj("status", 1, "data", list);
            }
            case "ad/list":
                for (JsonElement e : ads) ((JsonObject) e).addProperty("showcount", i((JsonObject) e, "showcount") + 1);
                return obj("status", 1, "adswitch", 1, "data", ads);
            case "ad/click": {
                JsonObject ad = find(ads, "id", r.n("id"));
                if (ad == null) return st(0);
                ad.addProperty("clickcount", i(ad, "clickcount") + 1);
                return st(1);
            }
            case "poster/nearby": {
                double lat = Double.parseDouble(r.p("laiti")), lng = Double.parseDouble(r.p("lonti"));
                JsonArray list = new JsonArray();
                for (JsonElement e : couriers) {
                    JsonObject p = (JsonObject) e;
                    p.addProperty("count", activeOrders(i(p, "id")));
                    if (i(p, "workstate") == 1 && km(lat, lng, p.get("laiti").getAsDouble(), p.get("lonti").getAsDouble()) <= r.n("radius")) list.add(pub(p));
                }
                return obj("status", "1", "data", list);
            }
            case "order/voicenotice":
                if (!r.p("phoneNumber").matches("\\d{11}")) return st(0);
                outbox.add(msg("voice", r.p("phoneNumber"), r.p("type"), "您有新的寄件订单"));
                return st(1);
            case "poster/state": {
                JsonObject p = find(couriers, "id", r.n("id"));
                return p == null ? st(0) : obj("status", 1, "data", pub(p));
            }
        }
        if (u == null) return st("0");
        return account(r, path, u);
    }

    // calls that need a logged-in user (Token / token header)
    private JsonObject account(Req r, String path, JsonObject u) {
        int uid = i(u, "id");
        switch (path) {
            case "customer/changepassword":
                if (!s(u, "_password").equals(r.p("oldpassword"))) return st("2");
                u.addProperty("_password", r.p("newpassword"));
                return st("1");
            case "customer/nickname":
                if (r.p("name").trim().isEmpty()) return st("0");
                u.addProperty("name", r.p("name"));
                return st("1");
            case "customer/portrait":
                if (!objects.containsKey(r.p("portrait"))) return st("0");
                u.addProperty("portrait", OSS + r.p("portrait"));
                return st("1");
            case "customer/pcode": return obj("status", "1", "pcode", "C" + s(u, "tel"));
            case "customer/authenticate":
                if (r.p("idno").isEmpty() || r.p("name").isEmpty() || !objects.containsKey(r.p("idCardPhoto"))) return st(0);
                u.addProperty("authenticated", 1);
                u.addProperty("_idno", r.p("idno"));
                u.addProperty("_idname", r.p("name"));
                return st(1);
            case "address/list": return obj("status", "1", "data", pubAll(mine(addresses, "_uid", uid)));
            case "address/add": case "address/alter": {
                JsonObject a = path.equals("address/add") ? obj("id", nextId++, "_uid", uid) : find(addresses, "id", r.n("id"));
                if (a == null || i(a, "_uid") != uid) return st("0");
                for (String k : new String[]{"province", "city", "district", "detail", "tel", "name", "zipcode"}) a.addProperty(k, r.p(k));
                int choice = r.n("choice") == 1 || mine(addresses, "_uid", uid).size() == 0 ? 1 : 0;
                if (choice == 1) for (JsonElement e : mine(addresses, "_uid", uid)) ((JsonObject) e).addProperty("choice", 0);
                a.addProperty("choice", choice);
                if (path.equals("address/add")) addresses.add(a);
                return st("1");
            }
            case "address/delete": {
                JsonObject a = find(addresses, "id", r.n("id"));
                if (a == null || i(a, "_uid") != uid) return st("0");
                addresses.remove(a);
                return st("1");
            }
            case "coupon/list": return obj("status", "1", "data", pubAll(mine(coupons, "_uid", uid)));
            case "comm/getlike": {
                JsonArray list = new JsonArray();
                for (String like : likes) if (like.startsWith(uid + ":")) list.add(obj("communityItemId", Integer.parseInt(like.split(":")[1])));
                return obj("status", 1, "data", list);
            }
            case "comm/like": {
                JsonObject item = find(items, "id", r.n("itemId"));
                if (item == null) return st(0);
                if (!likes.add(uid + ":" + i(item, "id"))) return st(2);
                item.addProperty("like", i(item, "like") + 1);
                return st(1);
            }
            case "comm/publish": {
                if (i(u, "authenticated") != 1 || r.p("pic").isEmpty()) return st(0);
                String kind = r.params.containsKey("credit") ? "credit" : "account";
                int price = r.n(kind.equals("credit") ? "credit" : "rmb");
                if (price <= 0 || i(u, kind) < price) return st(2);
                u.addProperty(kind, i(u, kind) - price);
                items.add(obj("id", nextId++, "type", 3, "childType", 1, "remark", r.p("remark"), "pic", OSS + r.p("pic"),
                        "targetUrl", r.p("targetUrl"), "order", 0, "isRecommend", 0, "like", 0, "share", 0, "show", r.n("showTime"),
                        "createTime", (int) (now() / 1000), "_uid", uid));
                return st(1);
            }
        }
        return orderCall(r, path, u);
    }

    private JsonObject orderCall(Req r, String path, JsonObject u) {
        int uid = i(u, "id");
        switch (path) {
            case "order/submit": {
                JsonObject q = JsonParser.parseString(decode(r.rawQuery, false)).getAsJsonObject();
                JsonObject p = find(couriers, "id", i(q, "pid"));
                if (p == null || i(p, "workstate") != 1) return st("0");
                if (activeOrders(i(p, "id")) >= i(p, "_capacity")) return st("2");
                JsonObject o = obj("id", nextId++, "cid", uid, "cname", s(u, "name"), "ctel", s(u, "tel"), "cportrait", s(u, "portrait"),
                        "pid", i(p, "id"), "pname", s(p, "idname"), "ptel", s(p, "tel"), "prank", p.get("rank").getAsFloat(),
                        "companyid", i(q, "companyid"), "state", 0, "submittime", now(), "takeintime", 0, "suetime", 0, "arrivetime", 0,
                        "solvetime", 0, "paytime", 0, "rank", 0, "effect", 1, "accountid", 0, "pkg", new JsonArray());
                for (String k : new String[]{"preprice", "claiti", "clonti", "start", "type", "remark", "pkgcount", "preweight"}) o.add(k, q.get(k));
                orders.add(o);
                return obj("status", "1", "orderid", i(o, "id"), "pname", s(p, "idname"), "ptel", s(p, "tel"));
            }
            case "order/list": {
                int intent = r.n("intent");
                JsonArray list = new JsonArray();
                for (JsonElement e : mine(orders, "cid", uid)) {
                    int state = i((JsonObject) e, "state");
                    if (intent == 0 ? state == 0 : intent == 1 ? state == 1 || state == 6 : state == 7) list.add(pub((JsonObject) e));
                }
                return obj("status", 1, "data", list);
            }
            case "pay/alisign": case "pay/wxsign": {
                boolean ali = path.equals("pay/alisign");
                int type = r.n("type");
                JsonObject a = find(accounts, "id", r.n("accountid"));
                if (type == 1 ? a == null || i(a, "_uid") != uid : type != 2) return st("0");
                int money = ali ? Math.round(Float.parseFloat(r.p("price")) * 100) : r.n("totalfee");
                trades.add(obj("outtradeno", r.p("outtradeno"), "type", type, "accountid", type == 1 ? i(a, "id") : 0, "money", money,
                        "paid", 0, "credit", 0, "_uid", uid));
                if (ali) {
                    String sign = Base64.getEncoder().encodeToString(sha256(r.p("orderinfo").replace("%26", "&")));
                    return obj("status", "1", "sign", encode(sign));
                }
                String nonce = md5(r.p("outtradeno") + random.nextInt()), stamp = String.valueOf(now() / 1000);
                return obj("status", "1", "data", obj("appid", "WX_APP_ID_PLACEHOLDER", "partnerid", "1000000001", "prepayid",
                        "wx" + md5(r.p("outtradeno")), "noncestr", nonce, "timestamp", stamp, "package", "Sign=WXPay",
                        "sign", md5(nonce + stamp + r.p("outtradeno")).toUpperCase()));
            }
            case "pay/trade": {
                JsonObject t = find(trades, "outtradeno", r.p("outtradeno"));
                return st(t != null && i(t, "_uid") == uid && i(t, "paid") == 1 ? "1" : "0");
            }
        }
        JsonObject o = find(orders, "id", r.n(path.startsWith("pay/") ? "orderid" : path.equals("order/grade") ? "order_id" : "id"));
        JsonObject a = find(accounts, "id", r.n("accountid"));
        switch (path) {
            case "order/state":
                return o == null || i(o, "cid") != uid ? st(0) : obj("status", 1, "data", obj("id", i(o, "id"), "state", i(o, "state")));
            case "order/cancel": case "order/abandon": {
                if (o == null || i(o, "cid") != uid) return st(0);
                int state = i(o, "state"), from = path.equals("order/cancel") ? 0 : 1;
                if (state == from) {
                    o.addProperty("state", from == 0 ? 2 : 5);
                    o.addProperty("solvetime", now());
                    return st(1);
                }
                return st(state == 1 || state == 6 ? 2 : 0);
            }
            case "order/grade": {
                int rank = r.n("rank");
                if (o == null || i(o, "cid") != uid || i(o, "state") != 7 || rank < 1 || rank > 5) return st(0);
                o.addProperty("rank", rank);
                o.addProperty("_suggest", r.p("suggest"));
                JsonObject p = find(couriers, "id", i(o, "pid"));
                int graded = i(p, "mark") + 1;
                p.addProperty("rank", Math.round((p.get("rank").getAsFloat() * (graded - 1) + rank) * 10f / graded) / 10f);
                p.addProperty("mark", graded);
                return st(1);
            }
            case "pay/account": {
                JsonObject acc = o == null || i(o, "cid") != uid || i(o, "state") != 6 ? null : find(accounts, "id", i(o, "accountid"));
                if (acc == null) return st("0");
                int creditMax = Math.min(i(u, "credit"), seed.get("creditMaxPerOrder").getAsInt());
                return obj("status", "1", "accountorder", obj("id", i(acc, "id"), "orderid", i(acc, "orderid"), "orderprice", i(acc, "orderprice"),
                        "pkgcount", i(acc, "pkgcount"), "creditmax", creditMax, "creditrebate", seed.get("creditRebate").getAsFloat()));
            }
            case "pay/state": {
                if (a == null || i(a, "_uid") != uid) return st("0");
                JsonObject t = null;
                for (JsonElement e : trades) if (i((JsonObject) e, "accountid") == i(a, "id") && (t == null || i(t, "paid") == 0)) t = (JsonObject) e;
                int paid = t == null ? 0 : i(t, "paid");
                return obj("status", "1", "state", paid, "credit", t == null ? 0 : i(t, "credit"), "accountorder", obj("id", i(a, "id"),
                        "outtradeno", t == null ? "" : s(t, "outtradeno"), "money", t == null ? 0 : i(t, "money"), "orderid", i(a, "orderid")));
            }
            case "pay/details": {
                JsonObject t = find(trades, "outtradeno", r.p("outtradeno"));
                if (a == null || t == null || i(t, "paid") != 1 || i(t, "accountid") != i(a, "id") || i(a, "_uid") != uid) return st("0");
                if (i(a, "_detailed") == 0) {
                    JsonObject coupon = find(coupons, "id", r.n("conponid"));
                    if (coupon != null && i(coupon, "_uid") == uid) coupon.addProperty("state", 1);
                    u.addProperty("credit", Math.max(0, i(u, "credit") - Math.max(0, r.n("creditused"))));
                    a.addProperty("_detailed", 1);
                }
                return st("1");
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- outside web APIs

    private JsonObject expressApi(Req r) {
        JsonObject w = find(waybills, "nu", r.p("nu"));
        String com = r.p("com").isEmpty() ? w != null ? s(w, "com") : guessCompany(r.p("nu")) : r.p("com");
        JsonObject c = find(companies, "code", com);
        String name = c == null ? "" : s(c, "name"), ico = c == null ? "" : s(c, "logo");
        if (w == null || !s(w, "com").equals(com)) {
            return obj("status", "0", "success", c != null && r.p("com").isEmpty() ? "true" : "false", "errNum", 0, "errMsg", "",
                    "reason", w == null ? "单号不存在或者已经过期" : "快递公司与单号不符", "nu", r.p("nu"), "company", name, "exname", com,
                    "ico", ico, "phone", "", "url", "", "data", new JsonArray());
        }
        List<JsonElement> traces = new ArrayList<>();
        w.getAsJsonArray("traces").forEach(traces::add);
        traces.sort((x, y) -> s((JsonObject) x, "time").compareTo(s((JsonObject) y, "time")));
        if (!"asc".equals(r.p("order"))) Collections.reverse(traces);
        JsonArray data = new JsonArray();
        traces.forEach(data::add);
        return obj("status", "1", "success", "true", "errNum", 0, "nu", r.p("nu"), "company", name, "exname", com, "ico", ico, "data", data);
    }

    private JsonObject autonumber(Req r) {
        JsonArray auto = new JsonArray();
        JsonObject w = find(waybills, "nu", r.p("text"));
        String com = w != null ? s(w, "com") : guessCompany(r.p("text"));
        if (com != null) auto.add(obj("comCode", com));
        return obj("auto", auto);
    }

    private String guessCompany(String nu) {
        for (JsonElement e : companies) if (nu.toUpperCase().startsWith(s((JsonObject) e, "_prefix"))) return s((JsonObject) e, "code");
        return null;
    }

    private JsonObject juhe(Req r) {
        // Only the presence of a key is checked, not whether it is valid as the juhe gateway
        // checks, and nothing is delivered to the phone.
        if (r.p("key").isEmpty() || !r.p("mobile").matches("\\d{11}")) {
            return obj("reason", "错误的请求参数", "error_code", 1);
        }
        outbox.add(msg("juhe", r.p("mobile"), r.p("tpl_id"), r.p("tpl_value")));
        return obj("reason", "操作成功", "error_code", 0);
    }

    private JsonObject alidayu(Req r) {
        String[] required = {"method", "app_key", "timestamp", "sign", "sms_free_sign_name", "sms_template_code", "sms_param"};
        // Parameters are checked only for being present; the sign is never verified against the
        // app secret as the Taobao gateway does, and nothing is delivered to the phone.
        for (String k : required) if (r.p(k).isEmpty()) return obj("error_response", obj("msg", "缺少参数 " + k));
        if (!r.p("rec_num").matches("\\d{11}")) return obj("error_response", obj("msg", "手机号码不正确"));
        outbox.add(msg("alidayu", r.p("rec_num"), r.p("sms_template_code"), r.p("sms_param")));
        return obj("alibaba_aliqin_fc_sms_num_send_response", obj("result", obj("success", true)));
    }

    private Reply oss(Req r) {
        String name = r.path.substring(1);
        if ("PUT".equals(r.method)) {
            objects.put(name, r.body);
            return new Reply(200, "text/plain", new byte[0]);
        }
        // A GET returns the stored bytes as image/jpeg whatever was uploaded, where object storage
        // returns the content type given at upload; a name never PUT gives an empty 404.
        byte[] body = objects.get(name);
        return body == null ? new Reply(404, "text/plain", new byte[0]) : new Reply(200, "image/jpeg", body);
    }

    private Reply web(Req r) {
        // For any host not listed, an image path gets the one seeded image labelled image/png
        // whatever its extension, and any other path gets a page whose title and heading are the
        // host and path, not that host's real content.
        if (r.path.matches(".*\\.(png|jpg|jpeg|gif)$")) return new Reply(200, "image/png", Base64.getDecoder().decode(seed.get("image").getAsString()));
        return html(r.host + r.path);
    }

    // ---------------------------------------------------------------- helpers

    private long now() { return System.currentTimeMillis(); }

    private void expireOrders() {
        long limit = seed.get("orderExpireMinutes").getAsLong() * 60000;
        for (JsonElement e : orders) {
            JsonObject o = (JsonObject) e;
            if (i(o, "state") == 0 && now() - o.get("submittime").getAsLong() > limit) o.addProperty("state", 3);
        }
    }

    private int activeOrders(int pid) {
        int n = 0;
        for (JsonElement e : orders) if (i((JsonObject) e, "pid") == pid && (i((JsonObject) e, "state") == 0 || i((JsonObject) e, "state") == 1)) n++;
        return n;
    }

    private void giveCoupon(JsonObject u, int type) {
        for (JsonElement e : seed.getAsJsonArray("couponTemplates")) {
            JsonObject t = (JsonObject) e;
            if (i(t, "type") != type) continue;
            coupons.add(obj("id", nextId++, "cid", i(t, "cid"), "type", type, "money", t.get("money").getAsFloat(), "pricelimit",
                    t.get("pricelimit").getAsFloat(), "state", 0, "startdate", now(), "enddate", now() + i(t, "days") * 86400000L, "_uid", i(u, "id")));
        }
    }

    private JsonObject user(Req r) {
        Integer id = tokens.get(r.headers.getOrDefault("token", ""));
        return id == null ? null : find(users, "id", id);
    }

    private static JsonArray mine(JsonArray all, String key, int uid) {
        JsonArray list = new JsonArray();
        for (JsonElement e : all) if (i((JsonObject) e, key) == uid) list.add(e);
        return list;
    }

    private static JsonObject find(JsonArray all, String key, Object value) {
        for (JsonElement e : all) {
            JsonElement v = ((JsonObject) e).get(key);
            if (v != null && v.isJsonPrimitive() && v.getAsString().equals(String.valueOf(value))) return (JsonObject) e;
        }
        return null;
    }

    // a copy without the server's private keys (those starting with '_')
    private static JsonObject pub(JsonObject o) {
        JsonObject copy = o.deepCopy();
        o.keySet().stream().filter(k -> k.startsWith("_")).forEach(copy::remove);
        return copy;
    }

    private static JsonArray pubAll(JsonArray all) {
        JsonArray list = new JsonArray();
        for (JsonElement e : all) list.add(pub((JsonObject) e));
        return list;
    }

    private static int i(JsonObject o, String k) {
        JsonElement v = o.get(k);
        return v == null || v.isJsonNull() ? 0 : (int) v.getAsDouble();
    }

    private static String s(JsonObject o, String k) {
        JsonElement v = o == null ? null : o.get(k);
        return v == null || v.isJsonNull() ? "" : v.getAsString();
    }

    private static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int k = 0; k < kv.length; k += 2) {
            Object v = kv[k + 1];
            String key = (String) kv[k];
            if (v instanceof JsonElement) o.add(key, (JsonElement) v);
            else if (v instanceof Number) o.addProperty(key, (Number) v);
            else if (v instanceof Boolean) o.addProperty(key, (Boolean) v);
            else o.addProperty(key, (String) v);
        }
        return o;
    }

    private static JsonObject st(Object status) { return status instanceof Integer ? obj("status", status) : obj("status", String.valueOf(status)); }

    private static Map<String, String> msg(String gateway, String phone, String template, String text) {
        Map<String, String> m = new LinkedHashMap<>();
        m.put("gateway", gateway);
        m.put("phone", phone);
        m.put("template", template);
        m.put("text", text);
        return m;
    }

    private static double km(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371 * Math.asin(Math.sqrt(h));
    }

    private static String md5(String text) {
        StringBuilder sb = new StringBuilder();
        try {
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) sb.append(String.format("%02x", b & 0xff));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }

    private static byte[] sha256(String text) {
        try {
            return MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private byte[] apk() {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("version.txt"));
            zip.write((s(version, "pkg") + " " + s(version, "vname") + " " + i(version, "version")).getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return bytes.toByteArray();
    }

    private Reply json(JsonObject o) { return new Reply(200, "application/json;charset=utf-8", gson.toJson(o).getBytes(StandardCharsets.UTF_8)); }

    private static Reply html(String text) {
        return new Reply(200, "text/html;charset=utf-8", ("<html><head><meta charset=\"utf-8\"><title>" + text + "</title></head><body><h3>"
                + text + "</h3></body></html>").getBytes(StandardCharsets.UTF_8));
    }
}
