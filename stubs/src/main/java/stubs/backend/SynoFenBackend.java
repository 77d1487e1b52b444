/*
 * Stand-in for the SynoFen account/payment backend (and the analytics collection host): a small
 * HTTP server on 127.0.0.1 that answers every endpoint the plug-in calls from in-memory state
 * (guest users, email/password accounts, tokens, third-party grants, bindings, transfer codes,
 * email codes, deleted accounts, orders, analytics events). No persistence. Runs on a plain JVM.
 */
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;

/**
 * Every answer is HTTP 200 with {"code","message","data"} (analytics: {"result","msg"}). Every
 * API request body is one JSON object of string values carrying a {@code sign}; a missing or bad
 * sign gets code 1001. Public methods other than start/stop are hooks for tests and the example.
 */
public class SynoFenBackend {

    public static final int DEFAULT_PORT = 18930;

    public static final int SIGN_ERROR = 1001;
    public static final int WRONG_PASSWORD = 1012;
    public static final int NO_ACCOUNT = 1013;
    public static final int TOKEN_INVALID = 1014;
    public static final int ACCOUNT_EXISTS = 1015;
    public static final int BAD_DEL_TOKEN = 1016;
    public static final int WRONG_EMAIL_CODE = 1017;
    public static final int NO_TRANSFER_CODE = 1019;
    public static final int ALREADY_BOUND = 1020;
    public static final int NOT_BOUND = 1021;
    public static final int MISSING_FIELD = 1022;
    public static final int NO_ORDER = 2001;
    public static final int ORDER_NOT_OWNED = 2002;
    public static final int LAST_BINDING = 9835;

    /** Login config as in src/main/assets/initServer.json. */
    private static final String DEFAULT_CONF = "{\"appId\":10001,\"agreement\":1,\"citation\":0,\"realname\":0,"
            + "\"sms\":{\"id\":1,\"name\":\"sms\",\"sort\":9,\"reg\":1,\"login\":1},"
            + "\"free\":{\"id\":2,\"name\":\"free\",\"sort\":9,\"reg\":1,\"login\":1},"
            + "\"pwd\":{\"id\":3,\"name\":\"pwd\",\"sort\":2,\"reg\":0,\"login\":0},"
            + "\"mail\":{\"id\":4,\"name\":\"mail\",\"sort\":9,\"reg\":1,\"login\":1},"
            + "\"guest\":{\"id\":5,\"name\":\"guest\",\"sort\":1,\"reg\":0,\"login\":0},"
            + "\"code\":{\"id\":6,\"name\":\"code\",\"sort\":6,\"reg\":0,\"login\":0},"
            + "\"loginconfig\":[{\"id\":7,\"name\":\"gp\",\"sort\":3,\"reg\":0,\"login\":0},"
            + "{\"id\":8,\"name\":\"fc\",\"sort\":4,\"reg\":0,\"login\":0},"
            + "{\"id\":9,\"name\":\"ln\",\"sort\":5,\"reg\":0,\"login\":0}]}";

    private static final Set<String> PATHS = new HashSet<>(Arrays.asList(
            "/sdk/v3/access/conf", "/sdk/v3/user/guest_create", "/sdk/v3/user/auto_login",
            "/sdk/v3/acc_pass/login", "/sdk/v3/acc_pass/register", "/sdk/v3/acc_pass/cancel",
            "/sdk/v3/acc_pass/bind", "/sdk/v3/old_token/upgrade", "/sdk/v3/user/detail",
            "/sdk/v3/code/gen", "/sdk/v3/code/login", "/sdk/v3/email/send", "/sdk/v3/email/bind",
            "/sdk/v3/third/grant_create", "/sdk/v3/third/bind", "/sdk/v3/third/unbind",
            "/payment/v2/pb/createOrder", "/payment/v2/pb/callbackOrder", "/payment/v2/pb/getPayServer"));

    /** One account. {@code accesses} = its own login type, bound third-party types, "ap" once an email+password is bound, "email" once an email is bound with a code. */
    private static class User {
        String id, account, type, token = "", email = "", pwd, codeEmail = "";
        final Set<String> accesses = new LinkedHashSet<>();
        final Map<String, String> thirds = new LinkedHashMap<>();     // login_type -> open_id
        final Map<String, String> thirdNames = new HashMap<>();       // login_type -> display_name
        int delStatus;                                                // 0 = not deleted
        String delReason = "", delToken = "", delTime = "";
    }

    private static class Order {
        String id, userId, productId, appOrderId, amount, purchaseData = "";
        boolean paid;
    }

    /** A business error: answered as {"code":code,"message":message,"data":{}}. */
    private static class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int code;

        Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private final Random random = new Random();
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, String> grants = new HashMap<>();          // "type:open_id" -> user_id
    private final Map<String, String[]> transferCodes = new HashMap<>(); // code -> {user_id, code_pwd}
    private final Map<String, String> emailCodes = new HashMap<>();      // email -> 6-digit code
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private final List<String> events = new ArrayList<>();
    private final Map<String, Integer> counts = new HashMap<>();
    private final Map<String, Map<String, String>> lastBodies = new HashMap<>();
    private final Map<String, String> lastBearers = new HashMap<>();
    private JsonObject conf = JsonParser.parseString(DEFAULT_CONF).getAsJsonObject();
    private String signKey;
    private long nextUserId = 100001;
    private long nextOrderId = 900000001;
    private HttpServer server;

    public SynoFenBackend(String signKey) {
        this.signKey = signKey;
    }

    /** Runs the stand-in alone: {@code java stubs.backend.SynoFenBackend [port] [signKey]}. */
    public static void main(String[] args) throws IOException {
        SynoFenBackend backend = new SynoFenBackend(args.length > 1 ? args[1] : "test-sign-key");
        backend.start(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
        System.out.println("SynoFen backend stand-in on 127.0.0.1:" + backend.port());
    }

    // ------------------------------------------------------------------ server

    public synchronized void start() throws IOException {
        start(DEFAULT_PORT);
    }

    /** Binds 127.0.0.1:port (0 = any free port, see {@link #port()}). */
    public synchronized void start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Not under the lock: HttpServer.stop joins the dispatcher thread, which may wait for it. */
    public void stop() {
        HttpServer running;
        synchronized (this) {
            running = server;
            server = null;
        }
        if (running != null) {
            running.stop(0);
        }
    }

    public synchronized int port() {
        return server == null ? -1 : server.getAddress().getPort();
    }

    private void handle(HttpExchange exchange) throws IOException {
        String answer;
        try {
            String body = readAll(exchange.getRequestBody());
            answer = answer(exchange.getRequestURI().getPath(), body,
                    exchange.getRequestHeaders().getFirst("Authorization"));
        } catch (RuntimeException e) {
            answer = envelope(500, "server error: " + e, new JsonObject());
        }
        byte[] out = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        int n;
        while ((n = in.read(chunk)) > 0) {
            buffer.write(chunk, 0, n);
        }
        return new String(buffer.toByteArray(), StandardCharsets.UTF_8);
    }

    private static String envelope(int code, String message, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("message", message);
        o.add("data", data);
        return o.toString();
    }

    /** Answers one request; path is the URL path, auth the Authorization header (may be null). */
    private synchronized String answer(String path, String body, String auth) {
        counts.merge(path, 1, Integer::sum);
        if (path.endsWith("/collect/core") || path.endsWith("/collect/no_core")) {
            return collect(body);
        }
        if (!PATHS.contains(path)) {
            return envelope(404, "not found", new JsonObject());
        }
        Map<String, String> f = fields(body);
        if (f == null || !signOk(f)) {
            return envelope(SIGN_ERROR, "sign error", new JsonObject());
        }
        String bearer = auth != null && auth.startsWith("Bearer ") ? auth.substring(7).trim() : "";
        lastBodies.put(path, f);
        lastBearers.put(path, bearer);
        try {
            return envelope(0, "success", route(path, f, bearer));
        } catch (Fail e) {
            return envelope(e.code, e.getMessage(), new JsonObject());
        }
    }

    /** The body as key -> string value, or null when it is not one JSON object. */
    private static Map<String, String> fields(String body) {
        try {
            JsonElement element = JsonParser.parseString(body);
            if (!element.isJsonObject()) {
                return null;
            }
            Map<String, String> f = new TreeMap<>();
            for (Map.Entry<String, JsonElement> e : element.getAsJsonObject().entrySet()) {
                JsonElement v = e.getValue();
                f.put(e.getKey(), v.isJsonPrimitive() ? v.getAsString() : v.isJsonNull() ? "null" : v.toString());
            }
            return f;
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** sign = lower hex MD5(trim(concat of trimmed values in ascending key order) + signKey). */
    private boolean signOk(Map<String, String> f) {
        String sign = f.get("sign");
        if (sign == null) {
            return false;
        }
        StringBuilder origin = new StringBuilder();
        for (Map.Entry<String, String> e : f.entrySet()) {   // f is a TreeMap: ascending keys
            if (!e.getKey().equals("sign")) {
                origin.append(e.getValue().trim());
            }
        }
        return md5(origin.toString().trim() + signKey).equals(sign);
    }

    static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private String collect(String body) {
        JsonArray array = null;
        try {
            JsonElement element = JsonParser.parseString(body);
            array = element.isJsonArray() ? element.getAsJsonArray() : null;
        } catch (RuntimeException ignored) {
            // not JSON: bad events
        }
        boolean ok = array != null && array.size() > 0;
        for (int i = 0; ok && i < array.size(); i++) {
            ok = array.get(i).isJsonObject();
        }
        if (ok) {
            for (JsonElement e : array) {
                events.add(e.toString());
            }
        }
        JsonObject answer = obj("msg", ok ? "ok" : "bad events");
        answer.addProperty("result", ok ? 0 : 1);
        return answer.toString();
    }

    // ------------------------------------------------------------------ endpoints

    private JsonObject route(String path, Map<String, String> f, String bearer) {
        switch (path) {
            case "/sdk/v3/access/conf":
                return conf.deepCopy();
            case "/sdk/v3/user/guest_create":
                return login(newUser("yk", null), "yk");
            case "/sdk/v3/user/auto_login": {
                User u = existing(f.get("user_id"));
                check(u.token.equals(bearer), TOKEN_INVALID, "token invalid");
                String type = get(f, "login_type");
                return login(u, type.isEmpty() || type.equals("null") ? u.type : type);
            }
            case "/sdk/v3/acc_pass/login": {
                User u = byEmail(get(f, "acc"));
                check(u != null, NO_ACCOUNT, "account does not exist");
                check(u.pwd.equals(get(f, "pwd")), WRONG_PASSWORD, "wrong password");
                return login(u, "ap");
            }
            case "/sdk/v3/acc_pass/register": {
                String acc = get(f, "acc");
                check(!acc.isEmpty(), MISSING_FIELD, "missing acc");
                check(byAccount(acc) == null && byEmail(acc) == null, ACCOUNT_EXISTS, "account already exists");
                User u = newUser("ap", acc);
                u.email = acc;
                u.pwd = get(f, "pwd");
                return login(u, "ap");
            }
            case "/sdk/v3/acc_pass/cancel": {
                String delToken = get(f, "del_token");
                for (User u : users.values()) {
                    if (u.delStatus != 0 && u.delToken.equals(delToken)) {
                        u.delStatus = 0;
                        u.delToken = "";
                        return login(u, u.type);
                    }
                }
                throw new Fail(BAD_DEL_TOKEN, "deletion record not found");
            }
            case "/sdk/v3/acc_pass/bind": {
                User u = byAccount(get(f, "account"));
                if (u == null) {
                    u = byToken(bearer);
                }
                check(u != null, NO_ACCOUNT, "account does not exist");
                String email = get(f, "email");
                check(!email.isEmpty(), MISSING_FIELD, "missing email");
                User other = byAccount(email) != null ? byAccount(email) : byEmail(email);
                check(other == null || other == u, ACCOUNT_EXISTS, "account already exists");
                u.email = email;
                u.pwd = get(f, "pwd");
                u.account = email;
                u.accesses.add("ap");
                return obj("acc", email);
            }
            case "/sdk/v3/old_token/upgrade": {
                String userId = get(f, "user_id");
                String account = get(f, "account");
                User u;
                if (userId.isEmpty()) {                       // guest upgrade: account only
                    u = byAccount(account);
                    if (u == null || !u.type.equals("yk")) {
                        u = newUser("yk", account);
                    }
                } else {                                      // token upgrade
                    u = users.get(userId);
                    if (u == null) {
                        String type = get(f, "login_type");
                        u = newUser(type.isEmpty() ? "yk" : type, account);
                        users.remove(u.id);
                        u.id = userId;
                        users.put(userId, u);
                    }
                }
                return login(u, u.type);
            }
            case "/sdk/v3/user/detail": {
                User u = existing(f.get("user_id"));
                JsonObject data = new JsonObject();
                JsonArray accesses = new JsonArray();
                for (String type : u.accesses) {
                    accesses.add(obj("login_type", type));
                }
                data.add("accesses", accesses);
                data.addProperty("user_id", u.id);
                data.addProperty("account", u.account);
                return data;
            }
            case "/sdk/v3/code/gen": {
                User u = existing(f.get("user_id"));
                String code;
                do {
                    code = String.valueOf(10000000 + random.nextInt(90000000));
                } while (transferCodes.containsKey(code));
                transferCodes.put(code, new String[]{u.id, get(f, "code_pwd")});
                return obj("code", code);
            }
            case "/sdk/v3/code/login": {
                String[] entry = transferCodes.get(get(f, "code"));
                check(entry != null, NO_TRANSFER_CODE, "code does not exist");
                check(entry[1].equals(get(f, "code_pwd")), WRONG_PASSWORD, "wrong password");
                return login(existing(entry[0]), "code");
            }
            case "/sdk/v3/email/send": {
                String code = String.valueOf(100000 + random.nextInt(900000));
                emailCodes.put(get(f, "email"), code);
                return new JsonObject();
            }
            case "/sdk/v3/email/bind": {
                User u = existing(f.get("user_id"));
                String email = get(f, "email");
                String code = emailCodes.get(email);
                check(code != null && code.equals(get(f, "code")), WRONG_EMAIL_CODE, "wrong verification code");
                emailCodes.remove(email);
                u.codeEmail = email;
                u.accesses.add("email");
                return new JsonObject();
            }
            case "/sdk/v3/third/grant_create": {
                String type = get(f, "login_type");
                String openId = get(f, "open_id");
                check(!type.isEmpty() && !openId.isEmpty(), MISSING_FIELD, "missing login_type or open_id");
                String userId = grants.get(type + ":" + openId);
                User u;
                if (userId == null) {
                    u = newUser(type, type + "_" + openId);
                    u.email = get(f, "email");
                    u.thirds.put(type, openId);
                    grants.put(type + ":" + openId, u.id);
                } else {
                    u = users.get(userId);
                }
                if (!get(f, "display_name").isEmpty()) {
                    u.thirdNames.put(type, get(f, "display_name"));
                }
                return login(u, type);
            }
            case "/sdk/v3/third/bind": {
                User u = existing(f.get("user_id"));
                String type = get(f, "login_type");
                String openId = get(f, "open_id");
                check(!type.isEmpty() && !openId.isEmpty(), MISSING_FIELD, "missing login_type or open_id");
                String owner = grants.get(type + ":" + openId);
                check(owner == null || owner.equals(u.id), ALREADY_BOUND, "already bound to another account");
                String old = u.thirds.put(type, openId);
                if (old != null) {
                    grants.remove(type + ":" + old);
                }
                grants.put(type + ":" + openId, u.id);
                u.accesses.add(type);
                return new JsonObject();
            }
            case "/sdk/v3/third/unbind": {
                User u = existing(f.get("user_id"));
                String type = get(f, "login_type");
                String openId = get(f, "open_id");
                String bound = u.thirds.get(type);
                check(bound != null && (openId.isEmpty() || openId.equals(bound)), NOT_BOUND, "not bound");
                check(u.accesses.size() > 1, LAST_BINDING, "cannot unbind the last login method");
                u.thirds.remove(type);
                u.accesses.remove(type);
                grants.remove(type + ":" + bound);
                return new JsonObject();
            }
            case "/payment/v2/pb/createOrder": {
                User u = existing(f.get("user_id"));
                Order o = new Order();
                o.id = "PB" + nextOrderId++;
                o.userId = u.id;
                o.productId = get(f, "app_product_id");
                o.appOrderId = get(f, "app_order_id");
                o.amount = get(f, "amount");
                orders.put(o.id, o);
                return obj("order_id", o.id);
            }
            case "/payment/v2/pb/callbackOrder": {
                Order o = orders.get(get(f, "order_id"));
                check(o != null, NO_ORDER, "order does not exist");
                check(o.userId.equals(get(f, "user_id")), ORDER_NOT_OWNED, "order does not belong to this user");
                o.paid = true;
                o.purchaseData = get(f, "purchaseData");
                return obj("order_id", o.id, "status", "paid");
            }
            case "/payment/v2/pb/getPayServer": {
                JsonArray types = new JsonArray();
                types.add(obj("pay_type", "60004", "name", "google_play"));
                JsonObject data = new JsonObject();
                data.add("pay_types", types);
                return data;
            }
            default:
                throw new Fail(404, "not found");
        }
    }

    private static void check(boolean ok, int code, String message) {
        if (!ok) {
            throw new Fail(code, message);
        }
    }

    /** A JSON object of string properties from key, value pairs. */
    private static JsonObject obj(String... keyValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < keyValues.length; i += 2) {
            o.addProperty(keyValues[i], keyValues[i + 1]);
        }
        return o;
    }

    private static String get(Map<String, String> f, String key) {
        String v = f.get(key);
        return v == null ? "" : v.trim();
    }

    private User existing(String userId) {
        User u = userId == null ? null : users.get(userId.trim());
        check(u != null, NO_ACCOUNT, "account does not exist");
        return u;
    }

    /** New user with its own login type; account null gives "Guest&lt;id&gt;". */
    private User newUser(String type, String account) {
        while (users.containsKey(String.valueOf(nextUserId))) {
            nextUserId++;
        }
        User u = new User();
        u.id = String.valueOf(nextUserId++);
        u.type = type;
        u.account = account != null ? account : "Guest" + u.id;
        u.accesses.add(type);
        users.put(u.id, u);
        return u;
    }

    private User byAccount(String account) {
        for (User u : users.values()) {
            if (u.account.equals(account)) {
                return u;
            }
        }
        return null;
    }

    /** A user that has an email+password login for this email. */
    private User byEmail(String email) {
        for (User u : users.values()) {
            if (u.pwd != null && !email.isEmpty() && u.email.equals(email)) {
                return u;
            }
        }
        return null;
    }

    private User byToken(String token) {
        for (User u : users.values()) {
            if (!token.isEmpty() && u.token.equals(token)) {
                return u;
            }
        }
        return null;
    }

    /**
     * The U answer for a login with loginType: a fresh token, or for a deleted user an empty
     * user_id with del_user_record.
     */
    private JsonObject login(User u, String loginType) {
        JsonObject data = new JsonObject();
        if (u.delStatus != 0) {
            JsonObject record = obj("display_name", u.account, "timeStr", u.delTime,
                    "reason", u.delReason, "del_token", u.delToken);
            record.addProperty("status", u.delStatus);
            data.addProperty("user_id", "");
            data.add("del_user_record", record);
            return data;
        }
        u.token = UUID.randomUUID().toString().replace("-", "");
        data.addProperty("user_id", u.id);
        data.addProperty("token", u.token);
        data.addProperty("account", u.account);
        data.addProperty("login_type", loginType);
        String name = u.thirdNames.get(loginType);
        if (name != null) {
            data.addProperty("current_third_user", obj("name", name).toString());   // JSON text, not an object
        }
        return data;
    }

    // ------------------------------------------------------------------ hooks

    public synchronized void setSignKey(String signKey) {
        this.signKey = signKey;
    }

    /** The login config answered by /sdk/v3/access/conf, as JSON text. */
    public synchronized String conf() {
        return conf.toString();
    }

    /** Replaces the login config (a JSON object text shaped like initServer.json). */
    public synchronized void setConf(String json) {
        conf = JsonParser.parseString(json).getAsJsonObject();
    }

    /** The last code sent by /sdk/v3/email/send for this email (null if none is pending). */
    public synchronized String lastEmailCode(String email) {
        return emailCodes.get(email);
    }

    /**
     * Marks a user deleted (status 4/7 deleting, 5 under review, 6 rejected); every login then
     * answers user_id "" with del_user_record. Returns the del_token for /sdk/v3/acc_pass/cancel.
     */
    public synchronized String markDeleted(String userId, int status, String reason) {
        User u = users.get(userId);
        if (u == null) {
            throw new IllegalArgumentException("no user " + userId);
        }
        u.delStatus = status;
        u.delReason = reason == null ? "" : reason;
        u.delToken = "del-" + UUID.randomUUID();
        u.delTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        return u.delToken;
    }

    /** Creates an email/password account (pwd stored exactly as given) and returns its user_id. */
    public synchronized String registerAccount(String email, String pwd) {
        User u = newUser("ap", email);
        u.email = email;
        u.pwd = pwd;
        return u.id;
    }

    /**
     * A user as a map: user_id, account, login_type, token, email and pwd (email+password login),
     * code_email (bound by email/bind), accesses (List), thirds (Map type -> open_id), del_status
     * (0 = not deleted), del_token; null if unknown.
     */
    public synchronized Map<String, Object> user(String userId) {
        User u = users.get(userId);
        if (u == null) {
            return null;
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("user_id", u.id);
        m.put("account", u.account);
        m.put("login_type", u.type);
        m.put("token", u.token);
        m.put("email", u.email);
        m.put("code_email", u.codeEmail);
        m.put("pwd", u.pwd);
        m.put("accesses", new ArrayList<>(u.accesses));
        m.put("thirds", new LinkedHashMap<>(u.thirds));
        m.put("del_status", u.delStatus);
        m.put("del_token", u.delToken);
        return m;
    }

    /** The user_id whose account is this name, or null. */
    public synchronized String userIdByAccount(String account) {
        User u = byAccount(account);
        return u == null ? null : u.id;
    }

    /** All user ids, in creation order. */
    public synchronized List<String> userIds() {
        return new ArrayList<>(users.keySet());
    }

    /** Orders as maps (order_id, user_id, product_id, app_order_id, amount, paid, purchaseData), in creation order. */
    public synchronized List<Map<String, Object>> orders() {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Order o : orders.values()) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("order_id", o.id);
            m.put("user_id", o.userId);
            m.put("product_id", o.productId);
            m.put("app_order_id", o.appOrderId);
            m.put("amount", o.amount);
            m.put("paid", o.paid);
            m.put("purchaseData", o.purchaseData);
            list.add(m);
        }
        return list;
    }

    /** How many requests reached this path (any method, any answer). */
    public synchronized int requestCount(String path) {
        Integer n = counts.get(path);
        return n == null ? 0 : n;
    }

    /** The body fields (sign included) of the last correctly signed request to this path, or null. */
    public synchronized Map<String, String> lastRequest(String path) {
        Map<String, String> f = lastBodies.get(path);
        return f == null ? null : new TreeMap<>(f);
    }

    /** The Bearer token of the last correctly signed request to this path ("" if none sent), or null. */
    public synchronized String lastBearer(String path) {
        return lastBearers.get(path);
    }

    /** Every analytics event accepted on /collect/core and /collect/no_core, as JSON text, in arrival order. */
    public synchronized List<String> receivedEvents() {
        return new ArrayList<>(events);
    }
}
