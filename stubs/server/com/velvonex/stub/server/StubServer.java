/*
 * Answers the SDK's HTTP calls from in-memory state, so an app and its tests can sign in, pay and
 * report against 127.0.0.1. Every request enters handle(), which records it; a POST then goes
 * through post(), which parses the body, tries a test override and otherwise decodes the client
 * header and lets answer() choose by path, passing token-gated paths on to withToken(). Accounts
 * are single objects that the name, authorize-code, access-token and outside-login maps all point
 * to, so a change made through one path shows through every other. The server's own state is read
 * and written only under this instance's monitor: answer() runs inside it and the public setters
 * take it, while an override runs outside it.
 */
package com.velvonex.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.function.Function;

/**
 * Stand-in for the SDK's server (the sign-in, configuration and billing service that
 * com.velvonex.base.url.RequestUrl points at): a small HTTP server on 127.0.0.1 that answers every
 * path of HttpHelperUtils, EventTrackingUtil, TemporaryLogUtil and the page bridges, working its
 * answers out from the requests.
 *
 * <p>start() binds a free port and sets velvonex.base_url, velvonex.spare_url and
 * velvonex.event_track_url to url(): start it before anything loads RequestUrl (get() returns the
 * running one or starts it). main() runs it alone.
 *
 * <p>Every reply is HTTP 200 (a non-2xx reply moves the app to the spare domain for good). POST
 * replies: {"code":200,"message":..,"data":{..}}; a refusal has another code and a message: 400 bad
 * field, 401 unknown access token / authorize code, 402 unpaid, 403 wrong SMS code, 404 unknown
 * user / order / path, 408 wrong password, 409 name or phone taken. The event report answers
 * {"ret":1} for a non-empty JSON array of objects each with center, data, custom_field and device,
 * else {"ret":0}. Signature headers are logged, never checked.
 *
 * <p>It keeps the accounts it generates or registers, the SMS code last sent per phone (printed to
 * System.out; the only code it accepts for that phone), the authorize codes it issued (they stay
 * valid), the access tokens made by gameLogin(code) (what the game's server does with the code) or
 * /account/token, and the orders it numbered. A one-key (ShanYan) token stands for the SIM of the
 * device in the client header: one account per device. It takes no payment: /go/status answers every order
 * as not completed, /go/verify refuses (tests may use override()).
 *
 * <p>Variants: setUpdate(0 none, 1 soft, 2 forced); addPopup(scene, ..) for /app/popup and the
 * /app/init scene list (scene 101, USER_LIMIT, goes as top-level "popup" on /profile/detail,
 * /log/online and /go/init); setSwitch(name, value) for /app/init "switch" (reg_icon and
 * emulator_reg_icon 1, the rest 0; "share" 0 turns /app/share off). requests(path) gives the bodies received on a path in order (an array body as
 * {"batch":[..]}, a GET as {"query":".."}); override(path, f): f(body) is the reply text (null = the
 * normal answer); reset() clears variants, overrides and the log, and keeps accounts and orders.
 *
 * <p>GET serves a plain HTML page for any URL it hands out, a PNG for *.png and a placeholder file
 * with Content-Length for the update download.
 */
public class StubServer {

    /**
     * The server start() made last; guarded by the class lock that start() and get() both take.
     */
    private static StubServer running;
    /**
     * reset() writes these in this order, and switches keeps insertion order, so /app/init lists
     * them in this order and setSwitch puts a new name after them.
     */
    private static final String[] SWITCH_KEYS = {"onekey", "agreement_confirm", "privacy_agreement", "register_agreement",
            "privacy_agreement_remand", "permission_agreement", "reg_icon", "emulator_reg_icon", "xc_pay", "quick_reg_need_select"};
    /**
     * The update URL that active() hands out, and the path on which handle() serves PACKAGE.
     */
    private static final String DOWNLOAD = "/download/update.apk";
    /**
     * The message of every 401 for an access token this server did not make.
     */
    private static final String EXPIRED = "登录已失效，请重新登录";
    /**
     * 86 copies of a 48-byte line, so 4128 bytes; active() reports this as 4128/1024 = "4KB".
     */
    private static final byte[] PACKAGE = "stand-in update package, not an installable APK\n".repeat(86).getBytes(StandardCharsets.US_ASCII);
    /** An 8x8 checkered placeholder PNG (also the share QR code). */
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAgAAAAICAIAAABLbSncAAAAF0lEQVR42mNgYGD4//8/FhK7KAQMPh0AXXNfoWyFCAcAAAAASUVORK5CYII=");

    private final HttpServer server;
    private final String url;
    private final Random random = new Random();
    /**
     * Keyed by user name and never emptied, so its size also numbers the uids newAccount() gives.
     */
    private final Map<String, Account> accounts = new LinkedHashMap<>();
    /**
     * Authorize code to account; entries are never removed, and each login adds one more code for
     * the same account.
     */
    private final Map<String, Account> codes = new HashMap<>();
    /**
     * Access token to account, filled only by gameLogin(), which /account/token also uses;
     * withToken() looks every token up here.
     */
    private final Map<String, Account> tokens = new HashMap<>();
    /**
     * Keys "onekey:..." and "third:..." to the account the first login with that key created, so
     * later logins with the same key reuse it.
     */
    private final Map<String, Account> outside = new HashMap<>();
    /**
     * Phone to the last code sent; a new send replaces it, and a code is not used up by a check.
     */
    private final Map<String, String> sms = new HashMap<>();
    /**
     * Order number to the order /go/init stored; placeOrder() and /go/verify look orders up here.
     */
    private final Map<String, JsonObject> orders = new HashMap<>();
    private final Map<String, List<JsonObject>> requests = new HashMap<>();
    private final Map<String, Function<String, String>> overrides = new HashMap<>();
    /**
     * Filled from SWITCH_KEYS by reset(); /app/init sends it as is, and share() reads "share".
     */
    private final Map<String, Integer> switches = new LinkedHashMap<>();
    /**
     * In addPopup() order; a popup's id is its position plus one.
     */
    private final List<JsonObject> popups = new ArrayList<>();
    /**
     * active() treats 1 and 2 as an update and any other value as none.
     */
    private int updateMode;
    /**
     * reset() leaves this alone and it does not restart each day, so order numbers keep rising.
     */
    private int seq;

    private static final class Account {
        /**
         * Empty strings stand for "not set", so byPhone(), detail() and the masks work without
         * null checks.
         */
        String uid, name, password, phone = "", realName = "", idCard = "";
        /**
         * An account from /account/generate stays unregistered until /account/register claims its
         * name; couponGiven limits the welcome coupon to once.
         */
        boolean registered, couponGiven;
        /**
         * Reported as certification_status; -1 until certify() succeeds, then 0.
         */
        int certification = -1;
        /**
         * The time shown on the welcome message of /profile/message.
         */
        final long created = System.currentTimeMillis();
        final JsonArray coupons = new JsonArray();
    }

    private StubServer() throws IOException {
        // Port 0 lets the system pick a free port; backlog 0 takes the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // One context at the root, so every path reaches handle().
        server.createContext("/", this::handle);
        url = "http://127.0.0.1:" + server.getAddress().getPort();
        // Fills the default switches; without it /app/init would send an empty "switch" object.
        reset();
    }

    public static synchronized StubServer start() {
        try {
            // Each call makes a new server on a new port and points the three properties at it;
            // running then names the new one.
            StubServer s = new StubServer();
            s.server.start();
            for (String k : new String[]{"velvonex.base_url", "velvonex.spare_url", "velvonex.event_track_url"}) {
                System.setProperty(k, s.url);
            }
            return running = s;
        } catch (IOException e) {
            throw new IllegalStateException("stub server could not start", e);
        }
    }

    public static synchronized StubServer get() {
        // Makes a server only when none has started in this JVM.
        return running != null ? running : start();
    }

    public static void main(String[] args) throws InterruptedException {
        System.out.println("StubServer (stand-in for the SDK's server) listening at " + start().url());
        // Waits on its own thread forever, which keeps the JVM up while HttpServer's dispatcher
        // thread answers requests.
        Thread.currentThread().join();
    }

    public String url() {
        return url;
    }

    public synchronized void setUpdate(int mode) {
        updateMode = mode;
    }

    /** url: null or "" = a page on this server, "/x" = path on this server, else as given. */
    public synchronized void addPopup(int scene, String popupUrl, int priority, int frequency, int interval) {
        // For example, the third popup added gets id 3 and, without a URL, the page url +
        // "/page/popup_3" and the image url + "/img/popup_3.png".
        int id = popups.size() + 1;
        String u = popupUrl == null || popupUrl.isEmpty() ? url + "/page/popup_" + id : popupUrl.startsWith("/") ? url + popupUrl : popupUrl;
        popups.add(obj("url", u, "priority", priority, "form", 1, "scene1", scene, "popup_id", id, "is_close", 1,
                "frequency", frequency, "interval", interval, "title", "popup " + id, "content", "stand-in popup " + id,
                "image", url + "/img/popup_" + id + ".png", "jump_type", 0, "jump_path", "", "landing_url", ""));
    }

    public synchronized void setSwitch(String name, int value) {
        // A name outside SWITCH_KEYS goes after them; "share" is not one of them, so share()
        // counts it as 1 until it is set.
        switches.put(name, value);
    }

    public synchronized String lastSmsCode(String phone) {
        return sms.get(phone);
    }

    public synchronized List<JsonObject> requests(String path) {
        // A copy, so a test can read it while requests keep arriving.
        return new ArrayList<>(requests.getOrDefault(path, new ArrayList<>()));
    }

    /** {uid, access_token} for an authorize code this server issued, else null. */
    public synchronized String[] gameLogin(String authorizeCode) {
        Account a = codes.get(authorizeCode);
        if (a == null) {
            return null;
        }
        // A new token on each call; earlier tokens of the same account remain in tokens.
        String token = "at" + hex();
        tokens.put(token, a);
        return new String[]{a.uid, token};
    }

    public synchronized void override(String path, Function<String, String> replyForBody) {
        overrides.put(path, replyForBody);
    }

    public synchronized void clearOverrides() {
        overrides.clear();
    }

    public synchronized void reset() {
        // Only the variants, overrides and the log are cleared; accounts, codes, tokens, outside
        // logins, SMS codes, orders and seq stay.
        switches.clear();
        for (String k : SWITCH_KEYS) {
            switches.put(k, k.endsWith("reg_icon") ? 1 : 0);
        }
        updateMode = 0;
        popups.clear();
        overrides.clear();
        requests.clear();
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath(), query = ex.getRequestURI().getRawQuery();
        // The body is read for every method, POST or not.
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String type = "application/json; charset=utf-8";
        byte[] out;
        try {
            // Only POST reaches post(); any other method is logged by its raw query and served a
            // file or page.
            if ("POST".equals(ex.getRequestMethod())) {
                // The body is cut to its first 300 characters in this log line; the signature
                // headers are printed here and never compared.
                System.out.println("[stub-server] POST " + path + " code=" + ex.getRequestHeaders().getFirst("code")
                        + " validation=" + ex.getRequestHeaders().getFirst("validation")
                        + " body=" + (body.length() > 300 ? body.substring(0, 300) + "..." : body));
                // The client header may be missing; post() then works with an empty client object.
                out = post(path, body, ex.getRequestHeaders().getFirst("client")).getBytes(StandardCharsets.UTF_8);
            } else {
                // A GET is recorded as {"query": raw query}, which is "" when the URL has none.
                record(path, obj("query", query));
                if (DOWNLOAD.equals(path)) {
                    type = "application/vnd.android.package-archive";
                    out = PACKAGE;
                } else if (path.endsWith(".png")) {
                    type = "image/png";
                    out = PNG;
                } else {
                    type = "text/html; charset=utf-8";
                    // The path and query go into the page escaped, so a path holding "<" shows as
                    // text.
                    String p = esc(path);
                    out = ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + p + "</title></head><body><h1>" + p
                            + "</h1><p>Stand-in page " + esc(query == null ? "" : query) + "</p></body></html>").getBytes(StandardCharsets.UTF_8);
                }
            }
        } catch (RuntimeException e) {
            // A failure inside an answer still goes out as HTTP 200, as an envelope with code 500.
            e.printStackTrace();
            out = fail(500, "stub server error: " + e).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        // HttpServer reads a length of 0 as chunked; only an override that returns "" gives that.
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private String post(String path, String body, String client) {
        JsonElement parsed;
        try {
            // A body that is not JSON leaves parsed null; it is then recorded as {"raw": body} and
            // the answer reads an empty object.
            parsed = JsonParser.parseString(body);
        } catch (RuntimeException e) {
            parsed = null;
        }
        // An array or primitive body also gives an empty object, so each field lookup yields "" or
        // 0.
        JsonObject b = parsed != null && parsed.isJsonObject() ? parsed.getAsJsonObject() : new JsonObject();
        record(path, parsed == null ? obj("raw", body) : parsed.isJsonArray() ? obj("batch", parsed) : b);
        Function<String, String> f;
        // The override is only fetched under the lock and runs outside it, so a slow override
        // holds back neither other requests nor test calls.
        synchronized (this) {
            f = overrides.get(path);
        }
        // A null reply falls through to the normal answer for the path.
        String reply = f == null ? null : f.apply(body);
        if (reply != null) {
            return reply;
        }
        JsonObject c = new JsonObject();
        try {
            // The MIME decoder accepts line breaks in the Base64; a missing header makes decode
            // throw, which leaves the client object empty and its fields "".
            c = JsonParser.parseString(new String(Base64.getMimeDecoder().decode(client), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (RuntimeException ignored) {
            // no client header
        }
        synchronized (this) {
            // All reads and writes of accounts, codes, tokens and orders happen inside this lock.
            return answer(path, b, parsed, c);
        }
    }

    private synchronized void record(String path, JsonObject o) {
        requests.computeIfAbsent(path, k -> new ArrayList<>()).add(o);
    }

    private String answer(String path, JsonObject b, JsonElement parsed, JsonObject client) {
        Account a;
        switch (path) {
            case "/api/v1/sdk/report":
                // Answers with a bare {"ret":..} object instead of the code/message envelope.
                return "{\"ret\":" + (wellFormedBatch(parsed) ? 1 : 0) + "}";
            case "/app/init":
                return ok(init());
            case "/app/active":
                return ok(active(b));
            case "/app/sms":
                return sendSms(b);
            case "/app/share":
                return ok(share(client));
            case "/app/micro":
                return ok(obj("url", url + "/page/micro"));
            case "/app/popup":
                return popup(b);
            case "/account/generate":
                a = newAccount(null, null);
                return ok(obj("username", a.name, "password", a.password));
            case "/account/quick":
                a = registered(newAccount(null, null));
                return ok(obj("authorize_code", issue(a), "username", a.name, "password", a.password));
            case "/account/register":
                return register(b);
            case "/account/login":
                // Type 2 finds the account by phone, any other type by user name.
                a = number(b, "type") == 2 ? byPhone(text(b, "phone")) : accounts.get(text(b, "username"));
                // An account /account/generate made but nobody registered counts as unknown.
                if (a == null || !a.registered) {
                    return fail(404, "账号不存在");
                }
                // Each successful login issues a fresh authorize code.
                return a.password.equals(text(b, "password")) ? ok(obj("authorize_code", issue(a))) : fail(408, "密码错误");
            case "/account/phoneLogin":
                if (!smsOk(b)) {
                    return fail(403, "验证码错误");
                }
                // The SMS code is checked first; a phone with no registered account gets a new
                // account bound to that phone.
                return login(byPhone(text(b, "phone")), null, text(b, "phone"), null);
            case "/account/oneKeyLogin": // a ShanYan token stands for the SIM of the device sending it: one account per device
                // The key joins androidid and udid; with both empty the token itself is the key,
                // so each token then makes its own account. For example androidid "a1" and no udid
                // give "onekey:a1".
                String device = text(client, "androidid") + text(client, "udid"), key = "onekey:" + (device.isEmpty() ? text(b, "token") : device);
                return text(b, "token").isEmpty() ? fail(400, "token 为空") : login(outside.get(key), key, "", null);
            case "/account/thirdLogin": // channel login: one account per login_code, extra = the decoded login JSON
                String code = text(b, "login_code");
                try {
                    // The code is decoded before the empty check: "" decodes to "" and is refused
                    // as empty, while text that is not Base64 is refused as invalid.
                    String extra = new String(Base64.getMimeDecoder().decode(code), StandardCharsets.UTF_8);
                    return code.isEmpty() ? fail(400, "login_code 为空") : login(outside.get("third:" + code), "third:" + code, "", extra);
                } catch (IllegalArgumentException e) {
                    return fail(400, "login_code 无效");
                }
            case "/account/autoLogin":
                // The old code stays valid, and a new one is issued on each call.
                a = codes.get(text(b, "authorize_code"));
                return a == null ? fail(401, "授权码无效，请重新登录") : ok(obj("authorize_code", issue(a)));
            case "/account/token":
                // Goes through gameLogin(), so the uid and token it gives work on every
                // token-gated path.
                String[] t = gameLogin(text(b, "authorize_code"));
                return t == null ? fail(401, "授权码无效") : ok(obj("uid", t[0], "access_token", t[1]));
            case "/profile/forgetPassword":
                // The SMS code is checked first, then the account, then the password length of at
                // least 6.
                a = byPhone(text(b, "phone"));
                if (!smsOk(b)) {
                    return fail(403, "验证码错误");
                } else if (a == null || text(b, "password").length() < 6) {
                    return fail(a == null ? 404 : 400, a == null ? "该手机号未绑定账号" : "密码至少6位");
                }
                a.password = text(b, "password");
                return ok(obj("username", a.name));
            case "/log/app":
                try {
                    // context holds JSON as a string; an object sent in its place also works, as
                    // text() returns its JSON text.
                    JsonObject c = JsonParser.parseString(text(b, "context")).getAsJsonObject();
                    return ok(obj("event", text(c, "eventName"), "channel", text(c, "channelName")));
                } catch (RuntimeException e) {
                    return fail(400, "context 格式不正确");
                }
            default:
                // Every other path needs an access token.
                return withToken(path, b);
        }
    }

    /** Paths that take an access token made by gameLogin or /account/token. */
    private String withToken(String path, JsonObject b) {
        // A path outside these prefixes gets 404 before any token check; an unknown path under
        // them gets 401 without a valid token and 404 with one.
        if (!path.matches("/(profile|log|go|coupon)/.*|/app/(float|vip|code)")) {
            return fail(404, "unknown path " + path);
        }
        Account a = tokens.get(text(b, "access_token"));
        if (a == null) {
            return fail(401, EXPIRED);
        }
        switch (path) {
            case "/profile/detail":
                return ok(detail(a), popups(101));
            case "/profile/auth":
                return certify(a, b);
            case "/profile/message":
                JsonArray content = new JsonArray();
                content.add(obj("title", "欢迎来到游戏", "created_at", time(a.created), "content", "<p>" + esc(a.name) + "，欢迎来到游戏！</p>"));
                return ok(obj("content", content));
            case "/profile/subscribe":
                return ok(obj("openid", text(b, "openid"), "type", number(b, "type")));
            case "/app/code":
                // Binding the phone this account already has is allowed; only another registered
                // account holding it blocks the bind.
                Account other = byPhone(text(b, "phone"));
                if (!smsOk(b)) {
                    return fail(403, "验证码错误");
                } else if (other != null && other != a) {
                    return fail(409, "该手机号已绑定其他账号");
                }
                a.phone = text(b, "phone");
                return ok(obj("phone", a.phone));
            case "/log/online":
                // The interval sent is echoed back when positive, else 60.
                return ok(obj("interval", number(b, "interval") > 0 ? number(b, "interval") : 60), popups(101));
            case "/log/role":
                return ok(obj("action", number(b, "action"), "server_id", text(b, "server_id"), "role_id", text(b, "role_id")));
            case "/log/event":
                return ok(obj("action", number(b, "action")));
            case "/go/init":
                // Each check reads the field through text() or number(), so a missing field counts
                // as "" or 0.
                if (text(b, "out_number").isEmpty() || number(b, "total") <= 0 || text(b, "product_id").isEmpty()) {
                    return fail(400, "订单参数不完整");
                }
                // For example, the twelfth order since start is "VX" + today's yyyyMMdd +
                // "000012"; %06d grows past six digits, so numbers do not wrap.
                String number = "VX" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + String.format("%06d", ++seq);
                // The order keeps the uid of the account whose token placed it.
                JsonObject order = obj("number", number, "notify", text(b, "notify"), "out_number", text(b, "out_number"),
                        "total", number(b, "total"), "product_id", text(b, "product_id"), "uid", a.uid);
                orders.put(number, order);
                return ok(obj("go", order.deepCopy()), popups(101));
            case "/go/place":
                return placeOrder(b);
            case "/go/status":
                JsonArray go = new JsonArray();
                // Each number is reported as not completed, known or not; a missing or non-array
                // "numbers" gives an empty list.
                if (b.has("numbers") && b.get("numbers").isJsonArray()) {
                    for (JsonElement n : b.getAsJsonArray("numbers")) {
                        // An object element makes getAsString throw, and handle() turns that into
                        // a code 500 envelope.
                        go.add(obj("number", n.getAsString(), "completed", 0));
                    }
                }
                return ok(obj("go", go));
            case "/go/verify":
                // A known order is always refused as unpaid, an unknown one as missing.
                return orders.containsKey(text(b, "number")) ? fail(402, "订单未支付") : fail(404, "订单不存在");
            case "/app/float":
                return ok(floatMenu(b));
            case "/app/vip":
                return ok(obj("vip", obj("nickname", "VIP", "wechat", "vip", "qq", "10000", "qrcode", url + "/img/vip.png"), "active", obj("enable", 0)));
            case "/coupon/autoExchange":
                JsonArray list = new JsonArray();
                // The first call per account gives one coupon, e.g. "WELCOME100001" for uid
                // 100001; later calls give an empty list.
                if (!a.couponGiven) {
                    a.couponGiven = true;
                    list.add(obj("code", "WELCOME" + a.uid, "name", "满6减1", "amount", 100, "threshold", 600));
                    a.coupons.addAll(list);
                }
                return ok(obj("list", list));
            case "/coupon/list":
                return ok(obj("list", a.coupons.deepCopy()));
            case "/coupon/exchange":
                if (text(b, "code").isEmpty()) {
                    return fail(400, "请输入兑换码");
                }
                // Any non-empty code is accepted and added, even one the account already has.
                a.coupons.add(obj("code", text(b, "code"), "name", "立减1", "amount", 100, "threshold", 0));
                return ok(obj("list", a.coupons.deepCopy()));
            default:
                return fail(404, "unknown path " + path);
        }
    }

    private JsonObject init() {
        JsonObject shareParam = new JsonObject();
        for (String k : new String[]{"app_key", "wx_app_id", "wx_app_secret", "qq_app_id", "qq_app_secret", "sina_app_id",
                "sina_app_secret", "sina_auth_callback_url"}) {
            // For example the key "app_key" becomes umeng_app_key = "stub-app_key".
            shareParam.addProperty("umeng_" + k, "stub-" + k);
        }
        JsonObject urls = new JsonObject();
        for (String k : new String[]{"agreement_confirm", "agreement_update", "register_agreement", "privacy_template",
                "privacy_agreement", "permission_agreement", "delete_agreement", "certification_customer", "coupon_desc",
                "notice", "coupon_notice"}) {
            urls.addProperty(k + "_url", url + "/page/" + k);
        }
        // The payment page URL goes out Base64-encoded, unlike the other URLs, which are plain.
        urls.addProperty("go_url", Base64.getEncoder().encodeToString((url + "/page/pay").getBytes(StandardCharsets.UTF_8)));
        JsonObject sw = new JsonObject();
        // Values are the current switches, including any setSwitch() added.
        switches.forEach(sw::addProperty);
        JsonArray scenes = new JsonArray();
        // Distinct scenes in the order first added: popups for scenes 101, 3 and 101 give [101,
        // 3].
        for (JsonObject p : popups) {
            if (!scenes.contains(p.get("scene1"))) {
                scenes.add(p.get("scene1"));
            }
        }
        return obj("url", urls, "switch", sw, "switch_param", obj("onekey_appid", "stub-onekey-appid"),
                "sdk", obj("enable", 1, "id", "stub-sdk-id", "secret", "stub-sdk-secret", "discount", 0, "active_rm", 0, "register_rm", 0, "pay_rm", 0),
                "share_param", shareParam,
                "weixin_param", obj("subscribe", obj("enable", 0, "offiaccount_icon", url + "/img/offiaccount.png", "offiaccount_name", "游戏公众号",
                        "offiaccount_desc", "关注公众号领取礼包", "appid", "wx-stub", "scene", "1000", "template_id", "stub-template")),
                "init_param", obj("permission_request_interval", 48), "popup", scenes,
                "ad_param", obj("topon_param", obj("app_id", "stub-topon", "app_key", "stub-topon-key", "placement_ids", "{}")));
    }

    private JsonObject active(JsonObject b) {
        boolean up = updateMode == 1 || updateMode == 2;
        // The request body is not read; the reply depends only on updateMode, and the download
        // fields stay empty unless an update is set.
        return obj("users", obj("enable", 0, "list", new JsonArray()),
                "log", obj("online", 1, "role", 1, "event", 1, "app", 1),
                "contact", obj("mp", "游戏公众号", "mp_key", "shjjh"),
                "up", obj("enable", up ? 1 : 0, "force", updateMode == 2 ? 1 : 0, "url", up ? url + DOWNLOAD : "",
                        "size", up ? PACKAGE.length / 1024 + "KB" : ""),
                "login_prompt", obj("enable", 0, "times", 0, "content", ""),
                "delete_prompt", obj("content", "注销后账号的数据将被清除且无法恢复。"),
                "order_polling", obj("times", 5, "interval", 3));
    }

    /** Share switch and template, built from the package and version in the client header. */
    private JsonObject share(JsonObject client) {
        // A missing "share" switch counts as on.
        if (switches.getOrDefault("share", 1) != 1) {
            return obj("enable", 0);
        }
        String pkg = text(client, "packagename"), version = text(client, "appversion");
        // Without a package name the line reads "这款游戏" in its place; without a version, line2 is
        // "".
        String text = "我在玩" + (pkg.isEmpty() ? "这款游戏" : pkg) + "，一起来吧！";
        return obj("enable", 1, "content", obj("display_template", obj("line1", text, "line2", version.isEmpty() ? "" : "版本 " + version),
                "qr_code", obj("enable", 1, "qrcode_url", url + "/img/qrcode.png", "only_use_cp_picture", 0),
                "wechat", obj("title", text), "qq", obj("title", text), "weibo", obj("text", text + " " + url + "/page/share")));
    }

    private String popup(JsonObject b) {
        int scene = number(b, "scene1");
        // Scenes 0 and 1 are answered without a token, any higher scene needs a valid one.
        return scene > 1 && !tokens.containsKey(text(b, "access_token")) ? fail(401, EXPIRED) : ok(obj("popup", popups(scene)));
    }

    private JsonArray popups(int scene) {
        JsonArray list = new JsonArray();
        for (JsonObject p : popups) {
            // Matches on the stored scene1; copies go out, so the reply tree holds none of the
            // stored objects.
            if (p.get("scene1").getAsInt() == scene) {
                list.add(p.deepCopy());
            }
        }
        return list;
    }

    /** The four menu groups with their children, each on a page of this server for the role sent. */
    private JsonObject floatMenu(JsonObject b) {
        // Both values are URL-encoded; when empty the query is "?server_id=&role_id=".
        String q = "?server_id=" + enc(text(b, "server_id")) + "&role_id=" + enc(text(b, "role_id"));
        JsonObject personal = group(q, "personal", "account", "coupon", "message", "vip_system");
        // The grandchild keeps the plain id "delete_account", where group children get
        // "group_child" ids.
        personal.getAsJsonObject("child").getAsJsonObject("account").add("child", obj("delete_account", item("delete_account", q)));
        return obj("enable", 1, "content", obj("personal", personal, "benefits", group(q, "benefits", "red_envelope", "benefits"),
                "customer_service", group(q, "customer_service", "customer_help", "faq", "customer_chat"),
                "activity", group(q, "activity", "activity")));
    }

    private JsonObject group(String q, String id, String... children) {
        // A child's id is the group id, "_" and its name: group(q, "activity", "activity") gives a
        // child linked at url + "/menu/activity_activity" + q.
        JsonObject g = item(id, q), child = new JsonObject();
        for (String c : children) {
            child.add(c, item(id + "_" + c, q));
        }
        g.add("child", child);
        return g;
    }

    private JsonObject item(String id, String q) {
        return obj("url", url + "/menu/" + id + q, "icon", url + "/img/" + id + ".png");
    }

    private Account newAccount(String name, String password) {
        Account a = new Account();
        // Accounts are never removed, so uids run 100001, 100002, ... in creation order.
        a.uid = String.valueOf(100001 + accounts.size());
        // A null or taken name is replaced by "vx" and six random digits, tried again until it is
        // free; a free name is kept.
        while (name == null || accounts.containsKey(name)) {
            name = "vx" + (100000 + random.nextInt(900000));
        }
        a.name = name;
        // Without a password, the first 8 hex characters of a random UUID.
        a.password = password != null ? password : hex().substring(0, 8);
        accounts.put(name, a);
        return a;
    }

    private static Account registered(Account a) {
        a.registered = true;
        return a;
    }

    private String issue(Account a) {
        String code = "ac" + hex();
        codes.put(code, a);
        return code;
    }

    private Account byPhone(String phone) {
        for (Account a : accounts.values()) {
            // The first registered match in creation order; an empty phone never matches.
            if (a.registered && !phone.isEmpty() && phone.equals(a.phone)) {
                return a;
            }
        }
        return null;
    }

    /** A new name, or a name /account/generate handed out and nobody registered yet. */
    private String register(JsonObject b) {
        String name = text(b, "username"), password = text(b, "password");
        // The name takes 4 to 20 letters, digits or underscores; the password takes at least 6
        // characters.
        if (!name.matches("[A-Za-z0-9_]{4,20}") || password.length() < 6) {
            return fail(400, "账号需为4-20位字母或数字，密码至少6位");
        }
        Account a = accounts.get(name);
        if (a != null && a.registered) {
            return fail(409, "账号已存在");
        }
        // A generated but unregistered name is claimed here, and its password replaced by the one
        // sent.
        a = registered(a != null ? a : newAccount(name, password));
        a.password = password;
        return ok(obj("authorize_code", issue(a), "username", a.name, "password", a.password));
    }

    private String sendSms(JsonObject b) {
        String phone = text(b, "phone");
        // Type 1 or 2 needs a valid access token, type 1 also a phone no registered account holds,
        // type 3 a phone one does; any other type passes with only the format check.
        int type = number(b, "type");
        // Eleven digits starting with 1.
        if (!phone.matches("1\\d{10}")) {
            return fail(400, "手机号格式不正确");
        } else if ((type == 1 || type == 2) && !tokens.containsKey(text(b, "access_token"))) {
            return fail(401, EXPIRED);
        } else if (type == 1 && byPhone(phone) != null) {
            return fail(409, "该手机号已绑定其他账号");
        } else if (type == 3 && byPhone(phone) == null) {
            return fail(404, "该手机号未绑定账号");
        }
        // Six digits, 100000 to 999999.
        String code = String.valueOf(100000 + random.nextInt(900000));
        sms.put(phone, code);
        System.out.println("[stub-server] SMS code for " + phone + ": " + code);
        return ok(obj("phone", phone, "type", type));
    }

    private boolean smsOk(JsonObject b) {
        // No code sent to that phone means false.
        String code = sms.get(text(b, "phone"));
        return code != null && code.equals(text(b, "code"));
    }

    /** A login that may create the account: new (is_first 1, with the password) when a is null. */
    private String login(Account a, String outsideKey, String phone, String extra) {
        // Only a new account carries outsideKey into outside and gets its password in the reply.
        boolean first = a == null;
        if (first) {
            a = registered(newAccount(null, null));
            a.phone = phone;
            if (outsideKey != null) {
                outside.put(outsideKey, a);
            }
        }
        JsonObject d = obj("authorize_code", issue(a), "username", a.name, "is_first", first ? 1 : 0);
        if (first) {
            d.addProperty("password", a.password);
        }
        if (extra != null) {
            d.addProperty("extra", extra);
        }
        return ok(d);
    }

    private JsonObject detail(Account a) {
        // Age is 0 without an id card, and is_adult is then false.
        int age = age(a.idCard);
        // Every character of the name but the last becomes "*" ("张三" gives "*三"); an 18-character
        // card keeps its first and last two characters, e.g. "11" + 14 stars + "34".
        return obj("user", obj("username", a.name, "phone", a.phone, "real_name", a.realName.replaceAll(".(?=.)", "*"),
                        "id_card", a.idCard.replaceAll("(\\d{2})\\d{14}(\\w{2})", "$1**************$2"), "age", age,
                        "is_adult", !a.idCard.isEmpty() && age >= 18, "interval", 60, "need_phone", 0,
                        "change_password_2week", false, "bind_phone_2week", false, "random", hex().substring(0, 8)),
                "certification", obj("auth_identity", 1, "country_certification", 1, "strict_tourist_mode", 0,
                        "certification_status", a.certification, "certification_pi", a.certification == 0 ? "pi" + a.uid : "",
                        "certification_failure_time", 0, "certification_failure_content", "",
                        "restrict_minor_play", 1, "restrict_minor_recharge", 1, "restrict_minor_login", 1),
                "vip", obj("vip_level", 0, "vip_score", 0, "vip_next_score", 100));
    }

    /** Real-name check: a name and an 18-character id card with a possible birth date; adult by that date. */
    private String certify(Account a, JsonObject b) {
        String name = text(b, "real_name"), id = text(b, "id_card");
        // 17 digits then a digit, X or x, and a birth date age() accepts.
        boolean good = !name.isEmpty() && id.matches("\\d{17}[\\dXx]") && age(id) >= 0;
        if (good) {
            a.realName = name;
            a.idCard = id;
            a.certification = 0;
        }
        String msg = good ? "认证成功" : "姓名或身份证号码不正确";
        // A refusal still carries data, with certification_status 2 and the message as the failure
        // content.
        return envelope(good ? 200 : 400, msg, obj("is_adult", good && age(id) >= 18, "certification_status", good ? 0 : 2,
                "certification_pi", good ? "pi" + a.uid : "", "certification_failure_time", 0,
                "certification_failure_content", good ? "" : msg), null);
    }

    /** Whole years since the id card's birth date; 0 without a card, -1 for a date that cannot be. */
    private static int age(String id) {
        try {
            // Characters 6 to 13 hold the birth date as yyyyMMdd, so a shorter id gives 0.
            if (id.length() < 14) {
                return 0;
            }
            int y = Integer.parseInt(id.substring(6, 10)), m = Integer.parseInt(id.substring(10, 12)), d = Integer.parseInt(id.substring(12, 14));
            Calendar now = Calendar.getInstance();
            // Day 31 is accepted in every month; a year after the current one gives -1.
            if (y < 1900 || y > now.get(Calendar.YEAR) || m < 1 || m > 12 || d < 1 || d > 31) {
                return -1;
            }
            // One year less when this year's month*100+day has not yet reached the birth's
            // month*100+day.
            return now.get(Calendar.YEAR) - y - ((now.get(Calendar.MONTH) + 1) * 100 + now.get(Calendar.DAY_OF_MONTH) < m * 100 + d ? 1 : 0);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** The next step of a payment: WeChat gets a launch URL, Alipay a page of this server. */
    private String placeOrder(JsonObject b) {
        String number = text(b, "number");
        JsonObject order = orders.get(number);
        int type = number(b, "type");
        // An unknown order gets 404 before the payment type is checked.
        if (order == null) {
            return fail(404, "订单不存在");
        } else if (type != 1 && type != 2) {
            return fail(400, "不支持的支付方式");
        }
        // For example type 2, order total 600 gives url +
        // "/page/alipay?number=<number>&total=600".
        String next = type == 1 ? "weixin://wxpay/bizpayurl?pr=" + number
                : url + "/page/alipay?number=" + number + "&total=" + order.get("total").getAsInt();
        return ok(obj("next", next, "number", number, "type", type));
    }

    private static boolean wellFormedBatch(JsonElement parsed) {
        if (parsed == null || !parsed.isJsonArray() || parsed.getAsJsonArray().size() == 0) {
            return false;
        }
        for (JsonElement e : parsed.getAsJsonArray()) {
            for (String k : new String[]{"center", "data", "custom_field", "device"}) {
                // An element that is not an object also makes the batch fail.
                if (!e.isJsonObject() || !e.getAsJsonObject().has(k)) {
                    return false;
                }
            }
        }
        return true;
    }

    private static String ok(JsonObject data) {
        return envelope(200, "success", data, null);
    }

    private static String ok(JsonObject data, JsonArray popup) {
        return envelope(200, "success", data, popup);
    }

    private static String fail(int code, String message) {
        return envelope(code, message, new JsonObject(), null);
    }

    private static String envelope(int code, String message, JsonObject data, JsonArray popup) {
        JsonObject o = obj("code", code, "message", message, "data", data);
        // An empty popup list leaves the key out of the reply.
        if (popup != null && popup.size() > 0) {
            o.add("popup", popup);
        }
        return o.toString();
    }

    private static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        // Takes key/value pairs; a null value becomes "" and any other object its toString().
        for (int k = 0; k < kv.length; k += 2) {
            Object v = kv[k + 1];
            if (v instanceof JsonElement) {
                o.add((String) kv[k], (JsonElement) v);
            } else if (v instanceof Number) {
                o.addProperty((String) kv[k], (Number) v);
            } else if (v instanceof Boolean) {
                o.addProperty((String) kv[k], (Boolean) v);
            } else {
                o.addProperty((String) kv[k], v == null ? "" : v.toString());
            }
        }
        return o;
    }

    private static String text(JsonObject b, String key) {
        JsonElement e = b.get(key);
        // A missing key or JSON null gives "", a primitive its string form (5 gives "5"), an
        // object or array its JSON text.
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static int number(JsonObject b, String key) {
        try {
            // Truncates toward zero ("12.9" gives 12); text that is not a number, such as "" or
            // "true", gives 0, and values past int range clamp to its bounds.
            return (int) Double.parseDouble(text(b, key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String hex() {
        // 32 lowercase hex characters.
        return UUID.randomUUID().toString().replace("-", "");
    }

    private static String time(long millis) {
        // In the JVM's default time zone.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
    }

    private static String enc(String v) {
        // Form encoding, so a space becomes "+".
        return URLEncoder.encode(v, StandardCharsets.UTF_8);
    }

    private static String esc(String v) {
        // Only &, < and > are replaced; "&" goes first so the entities added after it are not
        // escaped again.
        return v.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
