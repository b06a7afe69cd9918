/*
 * Runs the app's HTTP API on one loopback server. handle() collects query and body params into one
 * map and logs them per path. Under the object lock, route() then picks the endpoint, which
 * answers from the JSON data file or from in-memory users, codes, orders and punch counts. start()
 * records the address in the branonex.server property, and reset() returns everything to what the
 * file holds.
 */
package com.branonex.stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the restaurant's backend: a small HTTP server (JDK com.sun.net.httpserver) that
 * serves exactly the endpoints the app calls and computes each answer from stub-data.json (beside
 * this class on the class path) and from the request. Sign-up and login "send" a 4-digit code by
 * printing it on the console (the SMS stand-in); orders, devices and check-ins live in memory.
 * The pictures that the data names are placeholder files beside stub-data.json.
 */
public class StubBackend {

    private static final String DATA = "/com/branonex/stub/stub-data.json";

    private final HttpServer server;
    private final ExecutorService executor;
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final SecureRandom random = new SecureRandom();

    private JsonObject data;
    private final Map<String, String> users = new LinkedHashMap<>();       // mobile -> user id
    private final Set<String> pending = new HashSet<>();                    // signed up, not verified
    private final Map<String, String> activeCodes = new HashMap<>();       // mobile -> code to check
    private final Map<String, String> sentCodes = new HashMap<>();         // mobile -> last code sent
    private final List<Map<String, String>> orders = new ArrayList<>();
    private final List<Map<String, String>> devices = new ArrayList<>();
    private final Map<String, Integer> punches = new HashMap<>();          // mobile|program -> punches
    private final Map<String, List<Map<String, String>>> requests = new LinkedHashMap<>();
    private int nextOrderId;
    private int nextUserId;

    private StubBackend(int port) throws IOException {
        reset();
        // Bound to the loopback address only, so only processes on the same machine can reach it;
        // port 0 lets the system pick a free port, which url() reads back from the bound address.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-backend");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
        // Set only after the server has started, so with port 0 the property holds the real chosen
        // port rather than 0.
        System.setProperty("branonex.server", url());
    }

    /** Starts on a free loopback port and points the app at it (system property branonex.server). */
    public static StubBackend start() {
        return start(0);
    }

    public static StubBackend start(int port) {
        try {
            return new StubBackend(port);
        } catch (IOException e) {
            throw new IllegalStateException("Stub backend could not start on port " + port, e);
        }
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** The last code "sent" to that number, or null. */
    public synchronized String codeFor(String mobile) {
        return sentCodes.get(normalizeMobile(mobile));
    }

    /** Params (query, form or JSON body) of every request received on that path, in order. */
    public synchronized List<Map<String, String>> requests(String path) {
        List<Map<String, String>> list = requests.get(key(path));
        return list == null ? new ArrayList<>() : new ArrayList<>(list);
    }

    /** Reloads the data file and forgets everything received since. */
    public synchronized void reset() {
        // All accounts, codes, orders, devices, punch counts and logged requests live only in
        // memory; this reload and stop() are the only ways they end, and nothing is written back
        // to the data file.
        try (InputStream in = StubBackend.class.getResourceAsStream(DATA)) {
            if (in == null) {
                throw new IllegalStateException("Missing class-path resource " + DATA);
            }
            data = new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read " + DATA, e);
        }
        users.clear();
        pending.clear();
        activeCodes.clear();
        sentCodes.clear();
        orders.clear();
        devices.clear();
        punches.clear();
        requests.clear();
        nextUserId = 1;
        for (JsonElement e : array("users")) {
            JsonObject u = e.getAsJsonObject();
            users.put(normalizeMobile(str(u, "mobile")), str(u, "id"));
            nextUserId = Math.max(nextUserId, Integer.parseInt(str(u, "id")) + 1);
        }
        nextOrderId = 1001;
    }

    public static void main(String[] args) throws InterruptedException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        StubBackend backend = start(port);
        System.out.println("Stub backend listening on " + backend.url());
        // The latch is never counted down, so main blocks until the process is killed while the
        // handler threads keep serving requests.
        new CountDownLatch(1).await();
    }

    // ---------------------------------------------------------------------------------------------

    private static final class Reply {
        final int code;
        final String type;
        final byte[] body;

        Reply(int code, String type, String body) {
            this(code, type + "; charset=UTF-8", body.getBytes(StandardCharsets.UTF_8));
        }

        Reply(int code, String type, byte[] body) {
            this.code = code;
            this.type = type;
            this.body = body;
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            String path = key(exchange.getRequestURI().getPath());
            String method = exchange.getRequestMethod();
            Map<String, String> params = new LinkedHashMap<>();
            parseForm(exchange.getRequestURI().getRawQuery(), StandardCharsets.UTF_8.name(), params);
            parseBody(exchange, params);
            synchronized (this) {
                requests.computeIfAbsent(path, k -> new ArrayList<>()).add(Collections.unmodifiableMap(params));
                reply = route(path, method, params);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply = new Reply(500, "text/plain", "Internal error: " + e);
        }
        byte[] bytes = reply.body;
        exchange.getResponseHeaders().set("Content-Type", reply.type);
        exchange.sendResponseHeaders(reply.code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private Reply route(String path, String method, Map<String, String> p) {
        boolean get = method.equals("GET");
        boolean post = method.equals("POST");
        switch (path) {
            case "api/get-category.php":
                return get ? getCategories(p) : notAllowed();
            case "api/get-menu-data-by-category.php":
                return get ? getMenus(p) : notAllowed();
            case "api/get-menu-detail.php":
                return get ? getMenuDetail(p) : notAllowed();
            case "api/get-tax-and-currency.php":
                return get ? getTaxAndCurrency(p) : notAllowed();
            case "api/get-payment-method.php":
                return get ? json(array("payment_methods")) : notAllowed();
            case "api/get-offers.php":
                return get ? json(array("offers")) : notAllowed();
            case "api/get-locations.php":
                return get ? json(list("1", array("locations"))) : notAllowed();
            case "api/get-loyalty.php":
                return get ? getLoyalty() : notAllowed();
            case "api/get-combos.php":
                return get ? json(list("1", array("combo_categories"))) : notAllowed();
            case "api/get-businesses.php":
                return get ? json(list("1", array("businesses"))) : notAllowed();
            case "api/get-orders.php":
                return get ? getOrders(p) : notAllowed();
            case "api/signup.php":
                return post ? signUp(p) : notAllowed();
            case "api/verify-otp.php":
                return post ? verifyOtp(p) : notAllowed();
            case "api/get-item-availability.php":
                return post ? itemAvailability(p) : notAllowed();
            case "api/add_reservation_demo.php":
                return post ? addReservation(p) : notAllowed();
            case "api/register-device.php":
                return post ? registerDevice(p) : notAllowed();
            case "limeApi":
                return get ? limeApi(p) : notAllowed();
            default:
                return get ? picture(path) : new Reply(404, "text/plain", "Not found: /" + path);
        }
    }

    /**
     * The placeholder pictures beside stub-data.json, under the app's image paths (upload/images/,
     * upload/category/, upload/combo/); any other name is not found.
     */
    private Reply picture(String path) {
        String name = path.substring(path.lastIndexOf('/') + 1);
        try (InputStream in = path.matches("upload/(images|category|combo)/\\w+\\.(png|jpg)")
                ? StubBackend.class.getResourceAsStream(name) : null) {
            if (in == null) {
                return new Reply(404, "text/plain", "Not found: /" + path);
            }
            return new Reply(200, name.endsWith(".png") ? "image/png" : "image/jpeg", in.readAllBytes());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    // ---- catalogue ------------------------------------------------------------------------------

    private boolean badKey(Map<String, String> p) {
        return !str(data, "access_key").equals(p.get("accesskey"));
    }

    private Reply invalidKey() {
        JsonObject o = status("0", "Invalid access key");
        o.add("data", new JsonArray());
        return json(o);
    }

    private Reply getCategories(Map<String, String> p) {
        return badKey(p) ? invalidKey() : json(list("1", array("categories")));
    }

    private Reply getMenus(Map<String, String> p) {
        if (badKey(p)) {
            return invalidKey();
        }
        String categoryId = trim(p.get("category_id"));
        JsonArray rows = new JsonArray();
        for (JsonElement e : array("menus")) {
            if (str(e.getAsJsonObject(), "category_id").equals(categoryId)) {
                JsonObject row = new JsonObject();
                row.add("menu", e.deepCopy());
                rows.add(row);
            }
        }
        return json(list("1", rows));
    }

    private Reply getMenuDetail(Map<String, String> p) {
        if (badKey(p)) {
            return invalidKey();
        }
        JsonObject menu = findMenu(p.get("menu_id"));
        if (menu == null) {
            JsonObject o = status("0", "Menu not found");
            o.add("data", new JsonArray());
            return json(o);
        }
        JsonObject detail = new JsonObject();
        detail.addProperty("menu_image", str(menu, "menu_image"));
        detail.addProperty("menu_name", str(menu, "menu_name"));
        detail.addProperty("price", Double.parseDouble(str(menu, "price")));
        detail.addProperty("menu_status", str(menu, "menu_status"));
        detail.addProperty("menu_description", str(menu, "menu_description"));
        detail.addProperty("serve_for", Integer.parseInt(str(menu, "serve_for")));
        JsonObject row = new JsonObject();
        row.add("menu_detail", detail);
        JsonArray rows = new JsonArray();
        rows.add(row);
        return json(list("1", rows));
    }

    private Reply getTaxAndCurrency(Map<String, String> p) {
        if (badKey(p)) {
            return invalidKey();
        }
        JsonArray rows = new JsonArray();
        for (JsonElement e : array("tax_and_currency")) {
            JsonObject row = new JsonObject();
            row.add("tax_n_currency", e.deepCopy());
            rows.add(row);
        }
        return json(list("1", rows));
    }

    private Reply getLoyalty() {
        JsonObject o = new JsonObject();
        o.addProperty("status", "1");
        o.add("result", array("loyalty").deepCopy());
        return json(o);
    }

    private Reply itemAvailability(Map<String, String> p) {
        JsonObject menu = findMenu(p.get("menu_id"));
        if (menu == null) {
            return json(status("0", "Unknown item"));
        }
        if ("Available".equalsIgnoreCase(str(menu, "menu_status"))) {
            return json(status("1", "Available"));
        }
        return json(status("0", "This item is not available right now"));
    }

    // ---- account --------------------------------------------------------------------------------

    private Reply signUp(Map<String, String> p) {
        String mobile = normalizeMobile(p.get("mobile"));
        if (!mobile.matches("\\+?\\d{6,15}")) {
            return json(status("0", "Please enter a valid mobile number"));
        }
        String type = p.get("type");
        if (type == null) {
            // Two-field form (mobile, loyalty_name): registers the number straight away.
            String id = users.get(mobile);
            if (id == null) {
                id = String.valueOf(nextUserId++);
                users.put(mobile, id);
            }
            JsonObject o = status("1", "Registered");
            o.addProperty("id", id);
            return json(o);
        }
        switch (type) {
            case "check":
                if (users.containsKey(mobile)) {
                    return json(status("0", "This number is already registered. Please log in."));
                }
                pending.add(mobile);
                sendCode(mobile);
                return json(status("1", "Verification code sent"));
            case "login":
                if (!users.containsKey(mobile)) {
                    return json(status("0", "This number is not registered. Please sign up."));
                }
                sendCode(mobile);
                return json(status("1", "Verification code sent"));
            default:
                return json(status("0", "Unknown type"));
        }
    }

    private void sendCode(String mobile) {
        // nextInt(9000) gives 0 to 8999, so every code has four digits, 1000 to 9999.
        String code = String.valueOf(1000 + random.nextInt(9000));
        activeCodes.put(mobile, code);
        sentCodes.put(mobile, code);
        // The code is only printed to the console and kept in sentCodes for codeFor(), so a test
        // or a person at the console must read it from one of those places; no message leaves this
        // process.
        System.out.println("SMS to " + mobile + ": code " + code);
    }

    private Reply verifyOtp(Map<String, String> p) {
        String mobile = normalizeMobile(p.get("mobile"));
        String code = activeCodes.get(mobile);
        if (code == null || !code.equals(trim(p.get("otp")))) {
            return json(status("0", "Invalid verification code"));
        }
        activeCodes.remove(mobile);
        if (pending.remove(mobile) && !users.containsKey(mobile)) {
            // An account is created only here or by the two-field sign-up form, and it gets the
            // next number after the highest id in the data file; for example, if the file's ids
            // are 1 and 7, the first new user gets 8.
            users.put(mobile, String.valueOf(nextUserId++));
        }
        JsonObject o = status("1", "Verified");
        o.addProperty("id", users.get(mobile));
        return json(o);
    }

    private Reply registerDevice(Map<String, String> p) {
        if (trim(p.get("device_id")).isEmpty()) {
            return json(status("0", "device_id is required"));
        }
        devices.add(new LinkedHashMap<>(p));
        return json(status("1", "Device registered"));
    }

    // ---- orders ---------------------------------------------------------------------------------

    private static final String[] ORDER_FIELDS = {"user_id", "name", "number_of_people", "date_time",
            "phone", "order_list", "comment", "email", "location", "paymentType", "device_id", "from",
            "transactionId", "tax", "currency", "order_amount", "total_order_amount", "order_list_json",
            "order_type", "delivery_location"};

    private Reply addReservation(Map<String, String> p) {
        List<String> required = new ArrayList<>();
        required.add("name");
        required.add("phone");
        String orderType = trim(p.get("order_type"));
        if (orderType.equalsIgnoreCase("table_reservation") || orderType.equalsIgnoreCase("Pick Up")) {
            required.add("date_time");
        }
        for (String field : required) {
            if (trim(p.get(field)).isEmpty()) {
                return json(status("0", field + " is required"));
            }
        }
        Map<String, String> order = new LinkedHashMap<>();
        // Order ids start at 1001 after each reset() and are never reused within a run, but they
        // begin again from 1001 after a reset.
        String id = String.valueOf(nextOrderId++);
        order.put("order_id", id);
        for (String field : ORDER_FIELDS) {
            order.put(field, p.get(field) == null ? "" : p.get(field));
        }
        orders.add(order);
        JsonObject o = status("1", "Order received");
        o.addProperty("orderId", id);
        return json(o);
    }

    private Reply getOrders(Map<String, String> p) {
        String deviceId = trim(p.get("device_id"));
        if (deviceId.isEmpty()) {
            JsonObject o = status("0", "device_id is required");
            o.add("data", new JsonArray());
            return json(o);
        }
        JsonArray rows = new JsonArray();
        for (int i = orders.size() - 1; i >= 0; i--) {
            if (deviceId.equals(orders.get(i).get("device_id"))) {
                rows.add(gson.toJsonTree(orders.get(i)));
            }
        }
        return json(list("1", rows));
    }

    // ---- loyalty service (XML) ------------------------------------------------------------------

    private Reply limeApi(Map<String, String> p) {
        String ev = trim(p.get("ev"));
        JsonObject program = null;
        for (JsonElement e : array("loyalty")) {
            if (str(e.getAsJsonObject(), "loyality_id").equals(trim(p.get("loyaltyProgramId")))) {
                program = e.getAsJsonObject();
            }
        }
        if (!ev.equals("checkIn") && !ev.equals("loyaltyProgramProgress")) {
            return xmlStatus0("Unknown event");
        }
        if (program == null) {
            return xmlStatus0("Unknown loyalty program");
        }
        if (!str(program, "username").equals(trim(p.get("user")))
                || !str(program, "api_id").equals(trim(p.get("api_id")))) {
            return xmlStatus0("Invalid loyalty account");
        }
        String mobile = normalizeMobile(p.get("mobile"));
        if (mobile.isEmpty()) {
            return xmlStatus0("A mobile number is required");
        }
        String key = mobile + "|" + str(program, "loyality_id");
        int have = punches.getOrDefault(key, 0);
        if (ev.equals("checkIn")) {
            int add;
            try {
                add = Integer.parseInt(p.get("numOfPunches") == null ? "1" : trim(p.get("numOfPunches")));
            } catch (NumberFormatException e) {
                add = 0;
            }
            if (add < 1) {
                return xmlStatus0("numOfPunches must be a positive number");
            }
            have += add;
            punches.put(key, have);
            return xml("<response><status>1</status><message>Check-in recorded. You have " + have
                    + " punches.</message><loyalty><punches>" + have + "</punches></loyalty></response>");
        }
        return xml("<response><status>1</status><loyalty><id>" + escape(str(program, "loyality_id"))
                + "</id><punches>" + have + "</punches><required>" + escape(str(program, "required"))
                + "</required></loyalty></response>");
    }

    private Reply xmlStatus0(String message) {
        return xml("<response><status>0</status><message>" + escape(message) + "</message></response>");
    }

    // ---- helpers --------------------------------------------------------------------------------

    private JsonObject findMenu(String menuId) {
        for (JsonElement e : array("menus")) {
            if (str(e.getAsJsonObject(), "menu_id").equals(trim(menuId))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonArray array(String name) {
        return data.has(name) ? data.getAsJsonArray(name) : new JsonArray();
    }

    private static JsonObject status(String status, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        o.addProperty("msg", msg);
        return o;
    }

    private static JsonObject list(String status, JsonArray rows) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        o.add("data", rows.deepCopy());
        return o;
    }

    private Reply json(JsonElement body) {
        return new Reply(200, "application/json", gson.toJson(body));
    }

    private static Reply xml(String body) {
        return new Reply(200, "text/xml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + body);
    }

    private Reply notAllowed() {
        return new Reply(405, "application/json", gson.toJson(status("0", "Method not allowed")));
    }

    private static String str(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static String trim(String s) {
        return s == null ? "" : s.trim();
    }

    /** Spaces, dashes, dots and brackets are not part of the number. */
    private static String normalizeMobile(String mobile) {
        return trim(mobile).replaceAll("[\\s\\-().]", "");
    }

    /** "/api/x.php", "api/x.php" and "api/x.php?a=b" all name the same path. */
    private static String key(String path) {
        String k = path == null ? "" : path;
        int q = k.indexOf('?');
        if (q >= 0) {
            k = k.substring(0, q);
        }
        while (k.startsWith("/")) {
            k = k.substring(1);
        }
        return k;
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static void parseBody(HttpExchange exchange, Map<String, String> params) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        try (InputStream in = exchange.getRequestBody()) {
            byte[] chunk = new byte[8192];
            int n;
            while ((n = in.read(chunk)) > 0) {
                buffer.write(chunk, 0, n);
            }
        }
        if (buffer.size() == 0) {
            return;
        }
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        type = type == null ? "" : type.toLowerCase();
        String charset = StandardCharsets.UTF_8.name();
        int at = type.indexOf("charset=");
        if (at >= 0) {
            charset = type.substring(at + 8).split(";")[0].trim().replace("\"", "");
        }
        String body = buffer.toString(charset);
        if (type.contains("json") || body.trim().startsWith("{")) {
            JsonElement parsed;
            try {
                parsed = new JsonParser().parse(body);
            } catch (JsonParseException e) {
                return;
            }
            if (parsed.isJsonObject()) {
                for (Map.Entry<String, JsonElement> e : parsed.getAsJsonObject().entrySet()) {
                    JsonElement v = e.getValue();
                    params.put(e.getKey(), v.isJsonNull() ? null
                            : v.isJsonPrimitive() ? v.getAsString() : v.toString());
                }
            }
        } else {
            parseForm(body, charset, params);
        }
    }

    private static void parseForm(String raw, String charset, Map<String, String> params)
            throws UnsupportedEncodingException {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), charset);
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), charset);
            params.put(name, value);
        }
    }
}
