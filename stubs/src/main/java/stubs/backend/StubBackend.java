package stubs.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stands in for the app's own backend (the publisher's newsstand platform), which cannot be had:
 * session tokens, remote configuration, catalogue (publications, categories, issues, my issues,
 * search, variant assets, download authorisation, page images, PDF text search), feeds, channels,
 * featured articles, galleries, startup setup and modal, app account (silent login, sync, login,
 * one-time password, logout, deletion, Google code exchange), billing (register, list and restore
 * transactions, coupons, purchase detail, products, bundles, server-side processing, adoption),
 * reports, contact and feedback, plus the issue content files; the previewed apps' live
 * configuration (a Firebase Realtime Database) comes from StubRealtimeDatabase on port + 1. JDK only (com.sun.net.httpserver);
 * listens on 127.0.0.1 only. Every answer is computed from the data folder (stubs/backend-data)
 * and the request; API answers use the app's envelope {error, errorCode, errorMessage, data|result}
 * with HTTP 200, as the app's HttpHelper reads a body only from a 200.
 *
 * Start: java -cp CLASSES stubs.backend.StubBackend [port] [dataDir]
 * (or -Dstub.port=8089 -Dstub.data=stubs/backend-data); tests: StubBackend.start(port, dataDir).
 */
public final class StubBackend {

    public static final int DEFAULT_PORT = 8089;
    static final String UNAUTHORIZED = "error.unauthorized";
    static final String CREDENTIALS = "error.login.credentials";

    private final HttpServer server;
    private final String base;
    private final StubRealtimeDatabase rtdb;
    private final Map<String, Object> settings;
    private final List<Map<String, Object>> publications, categories, issues, accounts, coupons, products, bundles,
            whitelist, modals, appBundles;
    private final Map<String, Object> feeds, configuration;

    // state kept while the server runs
    private final Map<String, Long> tokens = new ConcurrentHashMap<>();
    private final Map<String, String> tokenAccount = new ConcurrentHashMap<>();
    private final Map<String, String> deviceAccount = new ConcurrentHashMap<>();
    private final Map<String, String> otps = new ConcurrentHashMap<>();
    private final Map<String, String> redeemed = new ConcurrentHashMap<>();
    private final Map<String, List<Map<String, Object>>> transactions = new ConcurrentHashMap<>();
    private final Set<String> deleted = ConcurrentHashMap.newKeySet();
    private final Map<String, Set<String>> dismissed = new ConcurrentHashMap<>();
    private final Map<String, Boolean> adoption = new ConcurrentHashMap<>();
    private final Map<String, List<Object>> received = new ConcurrentHashMap<>();

    private StubBackend(int port, Path dataDir) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        rtdb = new StubRealtimeDatabase(port == 0 ? 0 : port + 1, map(read(dataDir, "realtime.json")), this::billingNode);
        settings = map(read(dataDir, "settings.json"));
        publications = list(read(dataDir, "publications.json"));
        categories = list(read(dataDir, "categories.json"));
        issues = list(read(dataDir, "issues.json"));
        accounts = list(read(dataDir, "accounts.json"));
        coupons = list(read(dataDir, "coupons.json"));
        products = list(read(dataDir, "products.json"));
        bundles = list(read(dataDir, "bundles.json"));
        whitelist = list(read(dataDir, "whitelist.json"));
        modals = list(read(dataDir, "modals.json"));
        appBundles = list(read(dataDir, "appbundles.json"));
        feeds = map(read(dataDir, "feeds.json"));
        configuration = map(read(dataDir, "configuration.json"));
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-backend");
            t.setDaemon(true);
            return t;
        }));
    }

    /** Starts a server on 127.0.0.1:port (0 picks a free port) serving the given data folder. */
    public static StubBackend start(int port, Path dataDir) throws IOException {
        StubBackend b = new StubBackend(port, dataDir);
        b.server.start();
        return b;
    }

    public int port() { return server.getAddress().getPort(); }

    public String baseUrl() { return base; }

    /** What was sent of one kind (downloads, customData, contact, feedback, adoption...), oldest first. */
    public List<Object> received(String kind) { return new ArrayList<>(received.getOrDefault(kind, List.of())); }

    public void stop() {
        server.stop(0);
        rtdb.stop();
    }

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args.length > 0 ? args[0] : System.getProperty("stub.port", String.valueOf(DEFAULT_PORT)));
        Path data = Paths.get(args.length > 1 ? args[1] : System.getProperty("stub.data", "stubs/backend-data"));
        StubBackend b = start(port, data);
        System.out.println("Stub backend listening on " + b.baseUrl() + " with data from " + data.toAbsolutePath());
    }

    // ------------------------------------------------------------------ plumbing

    private Object read(Path dir, String name) throws IOException {
        Path f = dir.resolve(name);
        if (!Files.exists(f)) return null;
        return Json.parse(Files.readString(f, StandardCharsets.UTF_8).replace("{base}", base).replace("{rtdb}", rtdb == null ? "" : rtdb.url()));
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> map(Object o) { return o instanceof Map ? (Map<String, Object>) o : new LinkedHashMap<>(); }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> list(Object o) { return o instanceof List ? (List<Map<String, Object>>) o : new ArrayList<>(); }

    private static String str(Object o) { return o == null ? "" : o instanceof Double && (Double) o % 1 == 0 ? String.valueOf(((Double) o).longValue()) : String.valueOf(o); }

    /** One request: method, path, decoded query, body and the Bearer token (or accessToken query). */
    private static final class Req {
        String method, path, body, token;
        Map<String, String> query = new HashMap<>();
        Map<String, Object> json;
        String q(String k) { String v = query.get(k); return v == null || (v.startsWith("{") && v.endsWith("}")) ? "" : v; }
        String b(String k) { Object v = json.get(k); if (v == null && json.get("payload") instanceof Map) v = ((Map<?, ?>) json.get("payload")).get(k); return str(v); }
        String p(String k) { String v = b(k); return v.isEmpty() ? q(k) : v; }
    }

    private static final class Reply {
        final int status; final String type; final byte[] bytes;
        Reply(int status, String type, byte[] bytes) { this.status = status; this.type = type; this.bytes = bytes; }
    }

    private static Reply json(Object o) { return new Reply(200, "application/json; charset=utf-8", Json.write(o).getBytes(StandardCharsets.UTF_8)); }

    private static Reply data(Object data) { return json(Json.obj("error", false, "data", data)); }

    private static Reply result(boolean r) { return json(Json.obj("error", false, "result", r)); }

    private static Reply error(String code, String message) { return json(Json.obj("error", true, "errorCode", code, "errorMessage", message)); }

    private static Reply text(String type, String s) { return new Reply(200, type, s.getBytes(StandardCharsets.UTF_8)); }

    private void handle(HttpExchange ex) throws IOException {
        Req r = new Req();
        r.method = ex.getRequestMethod();
        r.path = ex.getRequestURI().getRawPath();
        String rq = ex.getRequestURI().getRawQuery();
        if (rq != null) {
            for (String kv : rq.split("&")) {
                int e = kv.indexOf('=');
                String k = e < 0 ? kv : kv.substring(0, e);
                r.query.put(URLDecoder.decode(k, StandardCharsets.UTF_8), e < 0 ? "" : URLDecoder.decode(kv.substring(e + 1), StandardCharsets.UTF_8));
            }
        }
        r.body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        r.json = Json.object(r.body);
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        r.token = auth != null && auth.startsWith("Bearer ") ? auth.substring(7).trim() : r.q("accessToken");
        Reply reply;
        try {
            reply = route(r);
        } catch (RuntimeException e) {
            reply = error("error.server", e.toString());
        }
        if (reply == null) reply = new Reply(404, "text/plain", ("no such endpoint: " + r.method + " " + r.path).getBytes(StandardCharsets.UTF_8));
        System.err.println("[stub-backend] " + r.method + " " + ex.getRequestURI() + " -> " + reply.status
                + (reply.type.startsWith("application/json") ? " " + abbreviate(new String(reply.bytes, StandardCharsets.UTF_8)) : " " + reply.type));
        ex.getResponseHeaders().set("Content-Type", reply.type);
        ex.sendResponseHeaders(reply.status, reply.bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(reply.bytes);
        }
        rtdb.refresh();
    }

    /** The live billing node of a device (billing/BUNDLE/DEVICE): the issues for sale its owner's transactions cover. */
    private Map<String, Object> billingNode(String deviceId) {
        String bound = deviceAccount.get(deviceId);
        String owner = bound != null ? bound : "device:" + deviceId;
        Map<String, Object> billed = new LinkedHashMap<>();
        for (Map<String, Object> i : published()) {
            if (Boolean.TRUE.equals(i.get("isForSale")) && owns(owner, i)) billed.put(str(i.get("uniqueId")), Json.obj("reason", 1));
        }
        return Json.obj("refreshedOn", now(), "billedIssues", billed);
    }

    private static String abbreviate(String s) { return s.length() > 160 ? s.substring(0, 160) + "..." : s; }

    private Matcher m;

    private boolean at(Req r, String method, String regex) {
        if (!r.method.equals(method)) return false;
        Matcher mm = Pattern.compile(regex).matcher(r.path);
        if (!mm.matches()) return false;
        m = mm;
        return true;
    }

    private String g(int i) { return URLDecoder.decode(m.group(i), StandardCharsets.UTF_8); }

    // ------------------------------------------------------------------ routes

    private synchronized Reply route(Req r) {
        // session and configuration
        if (at(r, "POST", "/api/session/token")) return sessionToken(r);
        if (at(r, "GET", "/api/session/revoke")) { boolean had = tokens.remove(r.token) != null; tokenAccount.remove(r.token); return result(had); }
        // content files and images need no session
        if (at(r, "GET", "/content/([^/]+)/([^/]+)/([^/]+)")) return content(g(1), g(2), g(3));
        if (at(r, "GET", "/static/(.+)\\.png")) return new Reply(200, "image/png", Content.png(g(1).hashCode() & 0xff, 120, 160));
        if (at(r, "GET", "/static/(.+)\\.html")) return text("text/html; charset=utf-8", "<!DOCTYPE html><html><body><h1>" + g(1) + "</h1></body></html>");
        if (at(r, "POST", "/oauth2/token")) return googleToken(r);

        // every other call must not carry a stale token
        boolean valid = validToken(r.token);
        if (!r.token.isEmpty() && !valid) return error(UNAUTHORIZED, "The session token is unknown or expired");

        // account, startup, billing calls made straight through HttpHelper, where no session is ensured
        if (at(r, "POST", "/api/appaccount/login")) return login(r);
        if (at(r, "POST", "/api/appaccount/otp")) return otp(r);
        if (at(r, "POST", "/api/appaccount/sync")) return sync(r);
        if (at(r, "POST", "/api/appaccount/logout")) return logout(r);
        if (at(r, "POST", "/api/appaccount/delete")) return deleteAccount(r);
        if (at(r, "POST", "/api/startup/setup")) return setup(r);
        if (at(r, "PUT", "/api/startup/modal/dismiss")) return dismiss(r);
        if (at(r, "POST", "/api/startup/transactions")) return uploadTransactions(r);
        if (at(r, "POST", "/api/billing/transactions/register")) return register(r);
        if (at(r, "PUT", "/api/billing/coupons")) return coupon(r);
        if (at(r, "POST", "/api/billing/transactions/([^/]+)")) return purchaseDetail(r, g(1));
        if (at(r, "POST", "/api/reports/download")) return keep("downloads", r, true);
        if (at(r, "PUT", "/api/reports/custom")) return keep("customData", r, true);
        if (at(r, "POST", "/api/cache/clear")) return keep("cacheClears", r, true);

        // the rest goes through the app's executeRequest, which always sends a session token
        if (!valid) return error(UNAUTHORIZED, "A session token is required");
        if (at(r, "GET", "/api/configuration")) return data(configuration);
        if (at(r, "GET", "/api/appaccount")) return silentLogin(r);
        if (at(r, "GET", "/api/publications")) return page(r, publicationsOut(), true);
        if (at(r, "GET", "/api/categories")) return page(r, categoriesOut(), true);
        if (at(r, "GET", "/api/issues")) return issueList(r);
        if (at(r, "GET", "/api/issues/([^/]+)")) return singleIssue(r, g(1));
        if (at(r, "GET", "/api/issues/([^/]+)/variants/([^/]+)/assets")) return variantAssets(r, g(1), g(2));
        if (at(r, "GET", "/api/issues/([^/]+)/authorization")) return authorization(r, g(1));
        if (at(r, "GET", "/api/myissues")) return myIssues(r);
        if (at(r, "GET", "/api/search")) return search(r);
        if (at(r, "GET", "/api/pdfsearch")) return pdfSearch(r);
        if (at(r, "GET", "/api/pages/([^/]+)/([^/]+)/([0-9]+)")) return pageImage(r, g(1), g(2), Integer.parseInt(g(3)));
        if (at(r, "GET", "/api/channels")) return channels();
        if (at(r, "GET", "/api/channels/([^/]+)/items")) return channelItems(r, g(1));
        if (at(r, "GET", "/api/feeds(?:/([^/]*))?")) return feed(m.group(1));
        if (at(r, "GET", "/api/featured(?:/([^/]+))?")) return featured(r, m.group(1));
        if (at(r, "GET", "/api/galleries/([^/]+)")) return gallery(g(1));
        if (at(r, "GET", "/api/whitelist")) { Map<String, Object> d = Json.obj("items", whitelist, "totalItems", whitelist.size()); return data(d); }
        if (at(r, "GET", "/api/appbundles")) return appBundles(r);
        if (at(r, "GET", "/api/startup/modal")) return modal(r);
        if (at(r, "GET", "/api/billing/transactions/restore")) return restore(r, true);
        if (at(r, "GET", "/api/billing/transactions")) return restore(r, false);
        if (at(r, "GET", "/api/billing/products")) return page(r, subscriptions(), true);
        if (at(r, "GET", "/api/billing/bundles")) return bundleList(r);
        if (at(r, "GET", "/api/billing/process")) return process(r);
        if (at(r, "POST", "/api/billing/adoption")) return adopt(r);
        if (at(r, "POST", "/api/contact")) return keep("contact", r, false);
        if (at(r, "POST", "/api/feedback")) return keep("feedback", r, false);
        return null;
    }

    // ------------------------------------------------------------------ session

    private boolean validToken(String t) {
        Long exp = t == null || t.isEmpty() ? null : tokens.get(t);
        return exp != null && exp > System.currentTimeMillis();
    }

    private Reply sessionToken(Req r) {
        String owner = "";
        if (r.json.containsKey("email") && r.json.containsKey("password")) {
            Map<String, Object> acc = findAccount(r.b("email"));
            if (acc == null || !str(acc.get("password")).equals(r.b("password"))
                    || (acc.containsKey("company") && !str(acc.get("company")).equalsIgnoreCase(r.b("company")))) {
                return error(CREDENTIALS, "Wrong user name or password");
            }
            owner = str(acc.get("ralsaviaId"));
        }
        long ttl = Long.parseLong(System.getProperty("stub.tokenLifetime", str(settings.getOrDefault("tokenLifetimeSeconds", 3600L))));
        String token = "tok-" + UUID.randomUUID();
        tokens.put(token, System.currentTimeMillis() + ttl * 1000);
        if (!owner.isEmpty()) tokenAccount.put(token, owner);
        return data(Json.obj("items", List.of(Json.obj("accessToken", token, "expiresInSeconds", ttl))));
    }

    // ------------------------------------------------------------------ accounts

    private Map<String, Object> findAccount(String idOrName) {
        if (idOrName.isEmpty()) return null;
        for (Map<String, Object> a : accounts) {
            if (deleted.contains(str(a.get("ralsaviaId")))) continue;
            if (idOrName.equalsIgnoreCase(str(a.get("ralsaviaId"))) || idOrName.equalsIgnoreCase(str(a.get("username")))
                    || idOrName.equalsIgnoreCase(str(a.get("email")))) return a;
        }
        return null;
    }

    private String deviceId(Req r) { return r.p("deviceId"); }

    /** The caller's account: ralsaviaId sent, else the one its device logged in with, else (no device sent) its session's. */
    private Map<String, Object> caller(Req r) {
        String id = r.p("ralsaviaId");
        if (!id.isEmpty()) return findAccount(id);
        String bound = deviceAccount.get(deviceId(r));
        if (bound == null && deviceId(r).isEmpty()) bound = tokenAccount.get(r.token);
        return bound == null ? null : findAccount(bound);
    }

    /** Whom transactions belong to: the account, else the device, else the session. */
    private String owner(Req r) {
        Map<String, Object> a = caller(r);
        if (a != null) return str(a.get("ralsaviaId"));
        String d = deviceId(r);
        return d.isEmpty() ? "session:" + r.token : "device:" + d;
    }

    private boolean unknownAccount(Req r) {
        String id = r.p("ralsaviaId");
        return !id.isEmpty() && findAccount(id) == null;
    }

    private Map<String, Object> accountOut(Map<String, Object> a, String loginType) {
        if (a == null) return Json.obj("appAccountId", "", "ralsaviaId", "", "paperlitId", "", "type", "");
        String id = str(a.get("ralsaviaId"));
        List<Object> devices = new ArrayList<>();
        for (Map.Entry<String, String> e : deviceAccount.entrySet()) {
            if (e.getValue().equals(id)) devices.add(Json.obj("deviceId", e.getKey(), "loginExpiryDate", "2030-01-01 00:00:00"));
        }
        return Json.obj("appAccountId", id, "ralsaviaId", id, "paperlitId", id, "type", loginType,
                "loginUserId", str(a.get("username")), "loginUserTrackingId", "trk-" + id,
                "SSOSessionToken", "sso-" + Integer.toHexString((id + devices.size()).hashCode()),
                "profile", Json.obj("email", a.get("email"), "name", a.get("name"), "lastName", a.get("lastName")),
                "devices", devices, "adoption", adoption.getOrDefault(id, Boolean.TRUE.equals(a.get("adoption"))));
    }

    private Reply accountReply(Map<String, Object> a, String type) { return data(Json.obj("items", List.of(accountOut(a, type)))); }

    private Reply login(Req r) {
        Map<String, Object> cred = map(r.json.get("credentials"));
        String type = str(r.json.getOrDefault("loginType", "email"));
        Map<String, Object> acc;
        if (cred.containsKey("code")) {
            String owner = otps.remove(str(cred.get("code")));
            acc = owner == null ? null : findAccount(owner);
        } else if (cred.containsKey("userId")) {
            acc = findAccount(str(cred.get("userId")));
        } else {
            String user = str(cred.getOrDefault("username", cred.get("email")));
            acc = findAccount(user);
            if (acc != null && !str(acc.get("password")).equals(str(cred.get("password")))) acc = null;
        }
        if (acc == null) return error(CREDENTIALS, "Wrong user name or password");
        String device = deviceId(r);
        if (!device.isEmpty()) deviceAccount.put(device, str(acc.get("ralsaviaId")));
        if (!r.token.isEmpty()) tokenAccount.put(r.token, str(acc.get("ralsaviaId")));
        return accountReply(acc, type);
    }

    private Reply otp(Req r) {
        String social = r.b("socialType"), token = r.b("accessToken");
        for (Map<String, Object> a : accounts) {
            if (!deleted.contains(str(a.get("ralsaviaId"))) && !token.isEmpty() && token.equals(str(map(a.get("social")).get(social.toLowerCase(Locale.ROOT))))) {
                String code = "otp-" + UUID.randomUUID().toString().substring(0, 8);
                otps.put(code, str(a.get("ralsaviaId")));
                return data(Json.obj("appOauthOtp", code));
            }
        }
        return error(CREDENTIALS, "Unknown " + social + " token");
    }

    private Reply googleToken(Req r) {
        Map<String, String> form = new HashMap<>();
        for (String kv : r.body.split("&")) {
            int e = kv.indexOf('=');
            if (e > 0) form.put(kv.substring(0, e), URLDecoder.decode(kv.substring(e + 1), StandardCharsets.UTF_8));
        }
        Map<String, Object> acc = findAccount(form.getOrDefault("code", ""));
        String t = acc == null ? "" : str(map(acc.get("social")).get("google"));
        if (t.isEmpty()) return json(Json.obj("error", "invalid_grant"));
        return json(Json.obj("access_token", t, "token_type", "Bearer", "expires_in", 3600));
    }

    private Reply silentLogin(Req r) {
        String bound = deviceAccount.get(deviceId(r));
        if (bound != null && findAccount(bound) == null) return error(CREDENTIALS, "The account was removed");
        return accountReply(bound == null ? null : findAccount(bound), "login");
    }

    private Reply sync(Req r) {
        String bound = deviceAccount.get(deviceId(r));
        if (bound != null && findAccount(bound) == null) { deviceAccount.remove(deviceId(r)); return error(CREDENTIALS, "The account was removed"); }
        if (unknownAccount(r)) return error(CREDENTIALS, "Unknown account");
        return accountReply(caller(r), "login");
    }

    private Reply logout(Req r) { return result(deviceAccount.remove(deviceId(r)) != null); }

    private Reply deleteAccount(Req r) {
        Map<String, Object> a = caller(r);
        if (a == null) return result(false);
        String id = str(a.get("ralsaviaId"));
        deleted.add(id);  // its devices keep the binding, so their next sync or silent login gets error.login.credentials
        tokenAccount.values().removeIf(id::equals);
        return result(true);
    }

    // ------------------------------------------------------------------ catalogue

    private Reply page(Req r, List<?> all, boolean envelope) {
        int start = intOr(r.q("startIndex"), 0);
        int per = intOr(r.q("itemsPerPage"), intOr(str(settings.get("itemsPerPage")), 20));
        List<?> items = start >= all.size() ? List.of() : all.subList(Math.max(0, start), Math.min(all.size(), Math.max(0, start) + per));
        Map<String, Object> d = Json.obj("items", new ArrayList<>(items), "startIndex", start, "itemsCount", items.size(),
                "itemsPerPage", per, "totalItems", all.size(), "timestamp", String.valueOf(all.hashCode()));
        if (start + items.size() < all.size()) d.put("nextPage", start + items.size());
        return data(d);
    }

    private static int intOr(String s, int def) { try { return Integer.parseInt(s.trim()); } catch (RuntimeException e) { return def; } }

    private Map<String, Object> category(Object id) {
        for (Map<String, Object> c : categories) if (str(c.get("categoryId")).equals(str(id))) return c;
        return null;
    }

    private List<Object> publicationsOut() {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> p : publications) {
            Map<String, Object> o = new LinkedHashMap<>(p);
            List<Object> cats = new ArrayList<>();
            for (Object id : (List<?>) p.getOrDefault("categories", List.of())) if (category(id) != null) cats.add(category(id));
            o.put("categories", cats);
            Map<String, Object> latest = null;
            for (Map<String, Object> i : published()) if (str(i.get("publicationId")).equals(str(p.get("publicationId")))) { latest = i; break; }
            o.put("coverUrl", latest == null ? base + "/static/publication-" + p.get("publicationId") + ".png" : Content.dir(base, latest) + "/cover.png");
            out.add(o);
        }
        return out;
    }

    private List<Object> categoriesOut() {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> c : categories) {
            Map<String, Object> o = new LinkedHashMap<>(c);
            o.putIfAbsent("coverUrl", base + "/static/category-" + c.get("categoryId") + ".png");
            out.add(o);
        }
        return out;
    }

    /** Issues, newest first. */
    private List<Map<String, Object>> sortedIssues() {
        List<Map<String, Object>> l = new ArrayList<>(issues);
        l.sort((a, b) -> str(b.get("publishedOn")).compareTo(str(a.get("publishedOn"))));
        return l;
    }

    private List<Map<String, Object>> published() {
        List<Map<String, Object>> l = new ArrayList<>();
        for (Map<String, Object> i : sortedIssues()) if ("published".equals(i.get("status"))) l.add(i);
        return l;
    }

    private Map<String, Object> issueByUid(String uid) {
        for (Map<String, Object> i : issues) if (str(i.get("uniqueId")).equals(uid)) return i;
        return null;
    }

    /** The subscriptions on offer: the products that are not a single issue. */
    private List<Object> subscriptions() {
        List<Object> l = new ArrayList<>();
        for (Map<String, Object> p : products) if (!"singleissue".equals(p.get("type"))) l.add(p);
        return l;
    }

    private Map<String, Object> product(String productId) {
        for (Map<String, Object> p : products) if (str(p.get("productId")).equals(productId)) return p;
        for (Map<String, Object> p : bundles) if (str(p.get("productId")).equals(productId)) return p;
        return null;
    }

    private String publicationName(Object id) {
        for (Map<String, Object> p : publications) if (str(p.get("publicationId")).equals(str(id))) return str(p.get("publicationName"));
        return "";
    }

    private long variantId(Map<String, Object> i) { return Long.parseLong(str(i.get("uniqueId"))) * 10 + 1; }

    /** An issue in the form the app's Issue parser reads. */
    private Map<String, Object> issueOut(Map<String, Object> i) {
        String d = Content.dir(base, i);
        String fmt = str(i.get("format"));
        int pages = Content.pages(i).size();
        String sheet = d + ("folio".equals(fmt) ? "/Folio.xml" : "/metadata.xml");  // the page sheet, or a folio's root
        Map<String, Object> o = Json.obj("uniqueId", i.get("uniqueId"), "issueId", i.get("issueId"), "publicationId", i.get("publicationId"),
                "publicationName", publicationName(i.get("publicationId")), "issueName", i.get("issueName"), "caption", i.get("caption"),
                "publishedOn", i.get("publishedOn"), "status", i.get("status"), "isForSale", i.get("isForSale"),
                "coverUrl", d + "/cover.png", "thumbnailsUrl", d + "/thumbs", "metadataUrl", sheet, "metadataModifiedOn", i.get("publishedOn"),
                "product", product(str(i.get("productId"))));
        String main = "pdf".equals(fmt) ? "/issue.pdf" : "folio".equals(fmt) ? "/Folio.xml" : "/book.json";
        o.put("assets", List.of(Json.obj("url", d + main, "numberOfPages", pages, "sizeInBytes", contentSize(i, main.substring(1)))));
        o.put("variants", List.of(Json.obj("variantId", variantId(i), "issueUniqueId", i.get("uniqueId"), "type", fmt,
                "platform", "universal", "status", "ready", "metadataUrl", sheet, "thumbnailsUrl", d + "/thumbs", "metadataModifiedOn", i.get("publishedOn"),
                "uploadedOn", i.get("publishedOn"), "uploadFilename", main.substring(1), "narrowDimension", 768, "wideDimension", 1024,
                "hasPreview", Boolean.TRUE.equals(i.get("isForSale")), "previewPages", List.of(1), "tags", List.of(), "default", true,
                "tableOfContents", Json.obj("galleryUrl", d + "/toc.json"))));
        o.put("tableOfContents", Json.obj("galleryUrl", d + "/thumbs"));
        return o;
    }

    private int contentSize(Map<String, Object> i, String file) {
        Reply c = content(str(i.get("publicationId")), str(i.get("issueId")), file);
        return c == null ? 0 : c.bytes.length;
    }

    /** A date as yyyyMMdd, with or without zero padding ("2024-3-7", "2024-03-07 08:00:00"); a missing month or day is the period's first, or its last for an end. */
    private static String day(String s, boolean end) {
        String[] p = s.trim().split("[-/ ]");
        return String.format(Locale.ROOT, "%s%02d%02d", p[0], p.length > 1 ? intOr(p[1], 1) : end ? 12 : 1, p.length > 2 ? intOr(p[2], 1) : end ? 31 : 1);
    }

    private Reply issueList(Req r) {
        String pub = r.q("publicationId"), status = r.q("status"), from = r.q("startDate"), to = r.q("endDate");
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> i : sortedIssues()) {
            if (!pub.isEmpty() && !"0".equals(pub) && !List.of(pub.split(",")).contains(str(i.get("publicationId")))) continue;
            if (!status.isEmpty() && !status.equals(i.get("status"))) continue;
            String d = day(str(i.get("publishedOn")), false);
            if (!from.isEmpty() && d.compareTo(day(from, false)) < 0) continue;
            if (!to.isEmpty() && d.compareTo(day(to, true)) > 0) continue;
            out.add(issueOut(i));
        }
        return page(r, out, true);
    }

    private Reply singleIssue(Req r, String id) {
        String pub = r.q("publicationId");
        for (Map<String, Object> i : issues) {
            boolean idMatch = id.equals(str(i.get("issueId"))) || id.equals(str(i.get("uniqueId")));
            if (idMatch && (pub.isEmpty() || pub.equals(str(i.get("publicationId"))))) {
                return data(Json.obj("items", List.of(issueOut(i)), "startIndex", 0, "itemsCount", 1, "totalItems", 1));
            }
        }
        return error("error.notFound", "No issue " + id + " in publication " + pub);
    }

    private Reply variantAssets(Req r, String uid, String variant) {
        Map<String, Object> i = issueByUid(uid);
        if (i == null || !String.valueOf(variantId(i)).equals(variant)) return error("error.notFound", "No variant " + variant + " of issue " + uid);
        String d = Content.dir(base, i), fmt = str(i.get("format"));
        List<Object> assets = new ArrayList<>();
        List<String> files = new ArrayList<>();
        if ("pdf".equals(fmt)) files.add("issue.pdf");
        else if (!"folio".equals(fmt)) files.add("book.json");
        if (!"pdf".equals(fmt)) for (int p = 1; p <= Content.pages(i).size(); p++) files.add("page-" + p + ".html");
        for (int k = 0; k < files.size(); k++) {
            String f = files.get(k);
            String type = "folio".equals(fmt) && f.startsWith("page-") ? "stack" : f.substring(f.lastIndexOf('.') + 1);  // a folio's subfolios
            assets.add(Json.obj("assetIndex", k, "assetNumber", k + 1, "assetName", f, "assetType", type,
                    "assetUrl", d + "/" + f, "assetSizeInBytes", contentSize(i, f), "numberOfPages", f.startsWith("page-") ? 1 : Content.pages(i).size(),
                    "uploadedOn", i.get("publishedOn"), "variantId", variantId(i), "encryptionKey", ""));
        }
        return page(r, assets, true);
    }

    // ------------------------------------------------------------------ ownership

    private List<Map<String, Object>> txOf(String owner) { return transactions.computeIfAbsent(owner, k -> new ArrayList<>()); }

    private boolean owns(String owner, Map<String, Object> issue) {
        String uid = str(issue.get("uniqueId")), pub = str(issue.get("publicationId"));
        for (Map<String, Object> t : txOf(owner)) {
            for (Object u : (List<?>) map(t.get("consumptions")).getOrDefault("issues", List.of())) if (str(u).equals(uid)) return true;
            Map<String, Object> validOn = map(map(t.get("product")).get("validOn"));
            for (Object p : (List<?>) validOn.getOrDefault("publications", List.of())) if (str(p).equals(pub)) return true;
        }
        return false;
    }

    private Reply authorization(Req r, String uid) {
        Map<String, Object> i = issueByUid(uid);
        if (i == null) return error("error.notFound", "No issue " + uid);
        boolean authorized = !Boolean.TRUE.equals(i.get("isForSale")) || owns(owner(r), i);
        received.computeIfAbsent("authorizations", k -> Collections.synchronizedList(new ArrayList<>())).add(Json.obj("uniqueId", uid, "authorized", authorized));
        return data(authorized);
    }

    private Reply myIssues(Req r) {
        String owner = owner(r);
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> i : published()) if (owns(owner, i)) out.add(issueOut(i));
        return page(r, out, true);
    }

    // ------------------------------------------------------------------ search

    private static int count(String hay, String needle) {
        if (needle.isEmpty()) return 0;
        int n = 0;
        for (int k = hay.toLowerCase(Locale.ROOT).indexOf(needle); k >= 0; k = hay.toLowerCase(Locale.ROOT).indexOf(needle, k + 1)) n++;
        return n;
    }

    private Reply search(Req r) {
        String text = r.q("search").trim().toLowerCase(Locale.ROOT);
        boolean namesOnly = "true".equals(r.q("onlyIssueNames"));
        Set<String> pubs = new HashSet<>();
        for (String p : r.q("publicationIds").split(",")) if (!p.isBlank() && !"0".equals(p)) pubs.add(p.trim());
        String cat = r.q("categories");
        if (!cat.isEmpty()) {
            for (Map<String, Object> p : publications) {
                for (Object c : (List<?>) p.getOrDefault("categories", List.of())) if (List.of(cat.split(",")).contains(str(c))) pubs.add(str(p.get("publicationId")));
            }
            if (pubs.isEmpty()) pubs.add("-none-");
        }
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> i : published()) {
            if (!pubs.isEmpty() && !pubs.contains(str(i.get("publicationId")))) continue;
            int found = count(str(i.get("issueName")), text) + count(str(i.get("caption")), text);
            if (!namesOnly) for (String p : Content.pages(i)) found += count(p, text);
            if (found == 0) continue;
            Map<String, Object> o = issueOut(i);
            o.put("resultFound", found);
            out.add(o);
        }
        return page(r, out, true);
    }

    private Reply pdfSearch(Req r) {
        Map<String, Object> i = issueByUid(r.q("uniqueId"));
        if (i == null) return error("error.notFound", "No issue " + r.q("uniqueId"));
        String q = r.q("query").trim().toLowerCase(Locale.ROOT);
        List<Object> hits = new ArrayList<>();
        List<String> pages = Content.pages(i);
        for (int p = 0; p < pages.size(); p++) {
            String t = pages.get(p);
            int at = q.isEmpty() ? -1 : t.toLowerCase(Locale.ROOT).indexOf(q);
            if (at < 0) continue;
            List<Object> words = new ArrayList<>();
            for (int k = at; k >= 0; k = t.toLowerCase(Locale.ROOT).indexOf(q, k + 1)) {
                words.add(Json.obj("bounds", (56 + k * 6) + ",740," + (q.length() * 6) + ",12"));  // 12 pt Helvetica, ~6 pt a letter
            }
            hits.add(Json.obj("pageId", p + 1, "highlight", t.substring(Math.max(0, at - 20), Math.min(t.length(), at + q.length() + 20)), "words", words));
        }
        return data(Json.obj("hits", hits, "resultFound", hits.size(), "query", q));
    }

    private Reply pageImage(Req r, String pub, String issueId, int pageNumber) {
        for (Map<String, Object> i : issues) {
            if (str(i.get("publicationId")).equals(pub) && (str(i.get("issueId")).equals(issueId) || str(i.get("uniqueId")).equals(issueId))
                    && pageNumber >= 1 && pageNumber <= Content.pages(i).size()) {
                boolean large = "large".equals(r.q("size"));
                return new Reply(200, "image/png", Content.png(pageNumber + intOr(str(i.get("uniqueId")), 0), large ? 595 : 150, large ? 842 : 212));
            }
        }
        return new Reply(404, "text/plain", "no such page".getBytes(StandardCharsets.UTF_8));
    }

    // ------------------------------------------------------------------ content files

    private Reply content(String pub, String issueId, String file) {
        Map<String, Object> i = null;
        for (Map<String, Object> c : issues) if (str(c.get("publicationId")).equals(pub) && str(c.get("issueId")).equals(issueId)) i = c;
        if (i == null) return null;
        Matcher page = Pattern.compile("page-([0-9]+)\\.(html|png)").matcher(file);
        if (file.equals("issue.pdf")) return new Reply(200, "application/pdf", Content.pdf(i));
        if (file.equals("feed.xml")) return text("application/xml; charset=utf-8", Content.feed(base, i, publicationName(pub)));
        if (file.equals("metadata.xml")) return text("application/xml; charset=utf-8", Content.metadata(i));
        if (file.equals("Folio.xml") || file.equals("folio.pp5")) return text("application/xml; charset=utf-8", Content.folio(base, i));
        if (file.equals("book.json")) return text("application/json; charset=utf-8", Content.bookJson(i));
        if (file.equals("toc.json")) return text("application/json; charset=utf-8", Content.tableOfContents(base, i));
        if (file.equals("cover.png") || file.equals("thumbs")) return new Reply(200, "image/png", Content.png(intOr(str(i.get("uniqueId")), 0), 150, 212));
        if (page.matches() && intOr(page.group(1), 0) >= 1 && intOr(page.group(1), 0) <= Content.pages(i).size()) {
            int n = intOr(page.group(1), 1);
            if (page.group(2).equals("html") && "folio".equals(i.get("format"))) return new Reply(200, "application/zip", Content.stackZip(i, n));
            return page.group(2).equals("html") ? text("text/html; charset=utf-8", Content.pageHtml(i, n))
                    : new Reply(200, "image/png", Content.png(n + intOr(str(i.get("uniqueId")), 0), 150, 212));
        }
        return null;
    }

    // ------------------------------------------------------------------ feeds, channels, galleries

    private Reply channels() {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> c : list(feeds.get("channels"))) out.add(Json.obj("channelId", c.get("channelId"), "title", c.get("title"), "isEnabled", c.get("isEnabled")));
        return data(Json.obj("items", out, "totalItems", out.size()));
    }

    private Reply channelItems(Req r, String id) {
        for (Map<String, Object> c : list(feeds.get("channels"))) if (str(c.get("channelId")).equals(id)) return page(r, list(c.get("items")), true);
        return error("error.notFound", "No channel " + id);
    }

    private Reply feed(String id) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> f : list(feeds.get("feeds"))) if (id == null || id.isEmpty() || id.startsWith("%7B") || str(f.get("feedId")).equals(id)) out.add(f);
        if (out.isEmpty()) return error("error.notFound", "No feed " + id);
        return data(Json.obj("items", out, "totalItems", out.size()));
    }

    private Reply featured(Req r, String articleId) {
        String uid = r.q("uniqueId");
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> f : list(feeds.get("featured"))) {
            if (articleId != null && !str(f.get("articleId")).equals(articleId)) continue;
            if (!uid.isEmpty() && !str(f.get("issueUniqueId")).equals(uid) && !str(f.get("articleId")).equals(uid)) continue;
            out.add(f);
        }
        return data(Json.obj("items", out, "totalItems", out.size()));
    }

    private Reply gallery(String id) {
        for (Map<String, Object> g : list(feeds.get("galleries"))) if (str(g.get("galleryId")).equals(id)) return data(Json.obj("items", List.of(g)));
        return error("error.notFound", "No gallery " + id);
    }

    private Reply appBundles(Req r) {
        String s = r.q("search").toLowerCase(Locale.ROOT);
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> b : appBundles) if (s.isEmpty() || str(b.get("bundleName")).toLowerCase(Locale.ROOT).contains(s)) out.add(b);
        return page(r, out, true);
    }

    // ------------------------------------------------------------------ startup

    private Reply setup(Req r) {
        String owner = owner(r);
        return data(Json.obj("items", List.of(Json.obj("billingToken", "bt-" + Integer.toHexString(owner.hashCode()), "owner", owner,
                "transactions", txOf(owner).size()))));
    }

    private Reply modal(Req r) {
        Set<String> seen = dismissed.getOrDefault(deviceId(r), Set.of());
        for (Map<String, Object> md : modals) {
            if (!seen.contains(str(md.get("modalId")))) {
                Map<String, Object> o = new LinkedHashMap<>(md);
                o.put("showing", true);
                return data(o);
            }
        }
        return data(Json.obj("modalId", "", "viewUrl", "", "forced", false, "showing", false));
    }

    private Reply dismiss(Req r) {
        String id = r.b("modalId");
        boolean known = false;
        for (Map<String, Object> md : modals) known |= str(md.get("modalId")).equals(id);
        if (known) dismissed.computeIfAbsent(deviceId(r), k -> new HashSet<>()).add(id);
        return result(known);
    }

    /** The splash screen's store transactions (PurchasedTransaction JSON under storeTransactions), kept for their owner. */
    private Reply uploadTransactions(Req r) {
        received.computeIfAbsent("storeTransactions", k -> new ArrayList<>()).add(r.json);
        String owner = owner(r);
        int added = 0;
        for (Object o : r.json.get("storeTransactions") instanceof List ? (List<?>) r.json.get("storeTransactions") : List.of()) {
            Map<String, Object> t = map(o);
            String id = str(t.get("storeTransactionId"));
            boolean known = id.isEmpty();
            for (Map<String, Object> k : txOf(owner)) known |= str(k.get("storeTransactionId")).equals(id);
            if (known) continue;
            List<?> ids = (List<?>) map(t.get("consumptions")).getOrDefault("issues", List.of());
            txOf(owner).add(transaction(id, "upload", product(str(map(t.get("product")).get("productId"))), new ArrayList<>(ids)));
            added++;
        }
        return json(Json.obj("error", false, "result", true, "data", Json.obj("registered", added)));
    }

    // ------------------------------------------------------------------ billing

    private static String now() { return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()); }

    private Map<String, Object> productByStoreId(String storeId) {
        List<Map<String, Object>> all = new ArrayList<>(products);
        all.addAll(bundles);
        for (Map<String, Object> p : all) {
            if (str(p.get("productId")).equals(storeId) || str(map(map(p.get("storeProducts")).get("googleplay")).get("storeProductId")).equals(storeId)) return p;
        }
        return null;
    }

    private Map<String, Object> transaction(String id, String reason, Map<String, Object> product, List<Object> issueIds) {
        List<Object> ids = new ArrayList<>(issueIds);
        if (product != null) for (Object u : (List<?>) map(product.get("validOn")).getOrDefault("issues", List.of())) if (!ids.contains(u)) ids.add(u);
        return Json.obj("storeTransactionId", id, "date", now(), "reason", reason, "tags", "", "product", product,
                "consumptions", Json.obj("issues", ids));
    }

    /** Keeps every purchase receipt of the body (Google Play purchase JSON under data[].data) for its owner. */
    private int storePurchases(Req r, String reason) {
        String owner = owner(r);
        String storeProductId = str(map(r.json.get("extras")).get("storeProductId"));
        int added = 0;
        Object data = r.json.get("data");
        if (!(data instanceof List)) return 0;
        for (Object e : (List<?>) data) {
            Map<String, Object> receipt = Json.object(str(map(e).get("data")));
            String id = str(receipt.getOrDefault("orderId", receipt.get("purchaseToken")));
            if (id.isEmpty()) id = "tx-" + UUID.randomUUID();
            String sku = str(receipt.getOrDefault("productId", storeProductId));
            boolean known = false;
            for (Map<String, Object> t : txOf(owner)) known |= str(t.get("storeTransactionId")).equals(id);
            if (known) continue;
            txOf(owner).add(transaction(id, str(r.json.getOrDefault("action", reason)), productByStoreId(sku), List.of()));
            added++;
        }
        return added;
    }

    private Reply register(Req r) {
        if (unknownAccount(r)) return error(CREDENTIALS, "Unknown account " + r.p("ralsaviaId"));
        storePurchases(r, "purchase");
        return page(r, txOf(owner(r)), true);
    }

    private Reply restore(Req r, boolean restore) {
        if (unknownAccount(r)) return error(CREDENTIALS, "Unknown account " + r.p("ralsaviaId"));
        List<Map<String, Object>> all = new ArrayList<>(txOf(owner(r)));
        if (restore && caller(r) != null && !deviceId(r).isEmpty()) {
            for (Map<String, Object> t : txOf("device:" + deviceId(r))) if (!all.contains(t)) all.add(t);
        }
        return page(r, all, true);
    }

    private Reply coupon(Req r) {
        String code = r.b("couponCode").trim();
        Map<String, Object> c = null;
        for (Map<String, Object> k : coupons) if (str(k.get("code")).equalsIgnoreCase(code)) c = k;
        if (c == null) return error("error.coupon.invalid", "Unknown coupon " + code);
        if (redeemed.containsKey(str(c.get("code")))) return error("error.coupon.redeemed", "Coupon " + code + " was already redeemed");
        String owner = owner(r);
        redeemed.put(str(c.get("code")), owner);
        List<Object> ids = new ArrayList<>((List<?>) c.getOrDefault("issues", List.of()));
        Map<String, Object> t = transaction("coupon-" + c.get("code"), "coupon", product(str(c.get("productId"))), ids);
        txOf(owner).add(t);
        return data(Json.obj("items", List.of(t), "startIndex", 0, "itemsCount", 1, "totalItems", 1));
    }

    private Reply purchaseDetail(Req r, String storeTransactionId) {
        String uid = r.b("issueUniqueId");
        for (List<Map<String, Object>> l : transactions.values()) {
            for (Map<String, Object> t : l) {
                if (!str(t.get("storeTransactionId")).equals(storeTransactionId)) continue;
                Map<String, Object> i = issueByUid(uid);
                boolean covers = uid.isEmpty() || i == null ? uid.isEmpty() : covers(t, i);
                if (!covers) return error("error.transaction.issue", "Transaction " + storeTransactionId + " does not cover issue " + uid);
                return data(Json.obj("items", List.of(t), "startIndex", 0, "itemsCount", 1, "totalItems", 1));
            }
        }
        return error("error.transaction.notFound", "No transaction " + storeTransactionId);
    }

    private boolean covers(Map<String, Object> t, Map<String, Object> i) {
        String owner = "covers:" + UUID.randomUUID();
        transactions.put(owner, new ArrayList<>(List.of(t)));
        try { return owns(owner, i); } finally { transactions.remove(owner); }
    }

    private Reply bundleList(Req r) {
        String id = r.q("productId");
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> b : bundles) {
            boolean match = id.isEmpty() || str(b.get("productId")).equals(id);
            for (Map<String, Object> p : list(map(b.get("validOn")).get("products"))) match |= str(p.get("productId")).equals(id);
            if (match) out.add(b);
        }
        if (out.isEmpty() && intOr(id, -1) >= 0) out.addAll(bundles);  // a numeric page asks for the whole list
        return page(r, out, true);
    }

    private Reply process(Req r) {
        int n = 0;
        for (Map<String, Object> t : txOf(owner(r))) if (t.put("processed", true) == null) n++;
        return data(n > 0);
    }

    private Reply adopt(Req r) {
        if (!"true".equals(r.b("privacyConsent"))) return error("error.adoption.privacy", "Privacy consent is required");
        Map<String, Object> a = findAccount(r.b("email"));
        if (a == null) a = caller(r);
        if (a != null) adoption.put(str(a.get("ralsaviaId")), true);
        received.computeIfAbsent("adoption", k -> new ArrayList<>()).add(r.json);
        return data(Json.obj("email", r.b("email"), "adopted", a != null));
    }

    // ------------------------------------------------------------------ reports, contact, feedback

    private Reply keep(String kind, Req r, boolean asResult) {
        List<Object> l = received.computeIfAbsent(kind, k -> Collections.synchronizedList(new ArrayList<>()));
        Map<String, Object> entry = new LinkedHashMap<>(r.json);
        entry.put("receivedOn", now());
        if (!r.q("platform").isEmpty()) entry.put("platform", r.q("platform"));
        l.add(entry);
        return asResult ? json(Json.obj("error", false, "result", true, "data", Json.obj("received", l.size())))
                : data(Json.obj("received", l.size()));
    }
}
