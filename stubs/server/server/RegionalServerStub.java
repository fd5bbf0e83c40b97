/* Stand-in for the regional SDK's server (not the real server). */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Runs on loopback. Every request is a POST to one URL whose single form field (any name) holds
 * Base64 JSON with "event" and "signature" (the MD5 of "k=v&" over the other fields in key order);
 * the answer is Base64 {resultCode, message, data}. It keeps accounts, orders, messages and the
 * SDK config in memory, records every request, and serves the web payment page at GET /webpay. Run
 * alone with main(port).
 */
public class RegionalServerStub {
    static class Account {
        String accountId, token, email = "", password, third;
    }

    private final Map<String, Account> accounts = new ConcurrentHashMap<String, Account>();
    private final Map<String, JSONObject> orders = new ConcurrentHashMap<String, JSONObject>();
    private final AtomicInteger ids = new AtomicInteger();
    /** The SDK config that "ipc" answers. */
    public final JSONObject config = new JSONObject();
    /** Products on sale. */
    public final List<String> products = new CopyOnWriteArrayList<String>(new String[]{"test_in_app_product", "com"});
    /** Messages that "online" hands out, newest first: {id, content}. */
    public final List<JSONObject> messages = new CopyOnWriteArrayList<JSONObject>();
    /** Seconds the SDK waits before it asks for messages again. */
    public volatile int messageInterval = 60;
    /** Every decoded request, in order. */
    public final List<JSONObject> requests = new CopyOnWriteArrayList<JSONObject>();
    private HttpServer server;
    private int port;

    public RegionalServerStub() {
        try {
            config.put("FBid", "fb-stand-in-app").put("isOpenTPayment", "0").put("customerChannelName", "dongnanya");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Starts on 127.0.0.1 (port 0: any free port) and returns the port. */
    public int start(int port) throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
        this.port = server.getAddress().getPort();
        return this.port;
    }

    public void stop() {
        server.stop(0);
    }

    /** The requests of one event, in order. */
    public List<JSONObject> requests(String event) {
        List<JSONObject> found = new ArrayList<JSONObject>();
        for (JSONObject r : requests) {
            if (event.equals(r.optString("event"))) {
                found.add(r);
            }
        }
        return found;
    }

    private void handle(HttpExchange exchange) throws java.io.IOException {
        byte[] body;
        String type = "text/plain";
        if ("GET".equals(exchange.getRequestMethod())) {
            type = "text/html";
            body = ("<html><body><h1>Pay order " + exchange.getRequestURI().getRawQuery() + "</h1></body></html>").getBytes(StandardCharsets.UTF_8);
        } else {
            JSONObject answer;
            try {
                String form = TopServerStub.read(exchange.getRequestBody());
                String value = URLDecoder.decode(form.substring(form.indexOf('=') + 1), "UTF-8");
                JSONObject request = new JSONObject(new String(Base64.getMimeDecoder().decode(value), StandardCharsets.UTF_8));
                requests.add(request);
                answer = signed(request) ? answer(request) : reply(40100, "Bad signature", null);
            } catch (Exception e) {
                answer = reply(50000, String.valueOf(e), null);
            }
            body = Base64.getEncoder().encode(answer.toString().getBytes(StandardCharsets.UTF_8));
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private static boolean signed(JSONObject request) throws Exception {
        TreeMap<String, String> sorted = new TreeMap<String, String>();
        for (Iterator<String> keys = request.keys(); keys.hasNext(); ) {
            String key = keys.next();
            if (!"signature".equalsIgnoreCase(key)) {
                sorted.put(key, request.getString(key));
            }
        }
        StringBuilder s = new StringBuilder();
        for (Map.Entry<String, String> e : sorted.entrySet()) {
            s.append(e.getKey()).append('=').append(e.getValue()).append('&');
        }
        return TopServerStub.md5(s.toString()).equals(request.optString("signature"));
    }

    private JSONObject answer(JSONObject r) throws Exception {
        String email = param(r, "email");
        switch (r.getString("event")) {
            case "guest":
                return login(newAccount(), 1);
            case "signup": {
                if (findByEmail(email) != null) {
                    return reply(40001, "This e-mail is already registered", null);
                }
                Account a = newAccount();
                a.email = email;
                a.password = param(r, "password");
                return login(a, 1);
            }
            case "signin": {
                Account a = findByEmail(email);
                if (a == null || !a.password.equals(param(r, "password"))) {
                    return reply(40002, "Wrong e-mail or password", null);
                }
                return login(a, 0);
            }
            case "token": {
                Account a = accounts.get(param(r, "accountId"));
                if (a == null || !a.token.equals(param(r, "token"))) {
                    return reply(40003, "Your session has expired, please log in again", null);
                }
                return login(a, 0);
            }
            case "upgrade": {
                Account a = accounts.get(param(r, "accountId"));
                if (a == null || !a.token.equals(param(r, "token"))) {
                    return reply(40003, "Your session has expired, please log in again", null);
                }
                if (findByEmail(email) != null) {
                    return reply(40001, "This e-mail is already registered", null);
                }
                a.email = email;
                a.password = param(r, "password");
                return login(a, 0);
            }
            case "third": {
                String third = param(r, "thirdType") + ":" + param(r, "thirdId");
                for (Account a : accounts.values()) {
                    if (third.equals(a.third)) {
                        return login(a, 0);
                    }
                }
                Account a = newAccount();
                a.third = third;
                return login(a, 1);
            }
            case "password-reset-request":
                return findByEmail(email) == null ? reply(40004, "No account has this e-mail", null) : reply(200, "", null);
            case "ipc":
                return reply(200, "", new JSONObject(config.toString()));
            case "online": {
                JSONArray list = new JSONArray();
                for (JSONObject m : messages) {
                    list.put(m);
                }
                return reply(200, "", new JSONObject().put("message", list).put("interval", messageInterval));
            }
            case "trade-products": {
                JSONArray list = new JSONArray();
                for (String p : products) {
                    list.put(new JSONObject().put("product_id", p));
                }
                return reply(200, "", list);
            }
            case "trade-id": {
                String productId = param(r, "productId");
                if (!products.contains(productId)) {
                    return reply(40005, "Unknown product " + productId, null);
                }
                String tradeId = "Q" + System.currentTimeMillis() + "-" + ids.incrementAndGet();
                orders.put(tradeId, new JSONObject().put("productId", productId).put("extra", param(r, "extra"))
                        .put("storeName", param(r, "storeName")).put("state", "created"));
                return reply(200, "", new JSONObject().put("tradeId", tradeId).put("productId", productId));
            }
            case "tpp": {
                String productId = param(r, "productId");
                if (!products.contains(productId)) {
                    return reply(40005, "Unknown product " + productId, null);
                }
                String tradeId = "W" + System.currentTimeMillis() + "-" + ids.incrementAndGet();
                orders.put(tradeId, new JSONObject().put("productId", productId).put("amount", param(r, "amount")).put("state", "web"));
                return reply(200, "", new JSONObject().put("paymentUrl", "http://127.0.0.1:" + port + "/webpay?" + tradeId));
            }
            case "google-play-verify": {
                if (param(r, "tradeId").isEmpty() && param(r, "transactionId").startsWith("gift") && !param(r, "receipt").isEmpty()) {
                    // a pre-registration reward has no order of its own
                    return orders.putIfAbsent(param(r, "transactionId"), new JSONObject().put("state", "gift")) == null
                            ? reply(200, "", null) : reply(40006, "Already verified", null);
                }
                JSONObject order = orders.get(param(r, "tradeId"));
                if (order == null || !order.getString("productId").equals(param(r, "productId")) || param(r, "receipt").isEmpty()) {
                    return reply(40007, "Unknown order", null);
                }
                if (param(r, "transactionId").equals(order.optString("transactionId"))) {
                    return reply(40006, "Already verified", null);
                }
                order.put("state", "paid").put("transactionId", param(r, "transactionId"));
                return reply(200, "", null);
            }
            default:
                // tracking-*, trade-tracking: recorded above
                return reply(200, "", null);
        }
    }

    private static String param(JSONObject r, String key) throws Exception {
        return URLDecoder.decode(r.optString(key), "UTF-8");
    }

    private Account newAccount() {
        Account a = new Account();
        a.accountId = String.valueOf(100000 + ids.incrementAndGet());
        accounts.put(a.accountId, a);
        return a;
    }

    private Account findByEmail(String email) {
        for (Account a : accounts.values()) {
            if (!email.isEmpty() && email.equals(a.email)) {
                return a;
            }
        }
        return null;
    }

    private static JSONObject login(Account a, int isRegister) throws Exception {
        a.token = UUID.randomUUID().toString();
        return reply(200, "", new JSONObject().put("accountId", a.accountId).put("token", a.token)
                .put("email", a.email).put("isRegister", isRegister));
    }

    private static JSONObject reply(int code, String message, Object data) {
        try {
            JSONObject answer = new JSONObject().put("resultCode", code).put("message", message);
            return data == null ? answer : answer.put("data", data);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static void main(String[] args) throws Exception {
        int port = new RegionalServerStub().start(Integer.parseInt(args[0]));
        System.out.println("regional server stand-in on http://127.0.0.1:" + port + "/api");
    }
}
