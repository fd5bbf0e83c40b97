/* Stand-in for the game's top server (not the real server). */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;

/**
 * On loopback it answers POST .../user/getToken and POST .../pay/getOrderID. The form field "data"
 * carries Base64(AES/ECB/PKCS5(json)) under the SDK's key (empty, so 16 zero bytes); the json's
 * sign is checked with the appKey of sdkconfig. Answers {"state":1,"data":...} with the user's
 * data or a new order id, and {"state":0} when the sign is wrong. Run alone with main(port).
 */
public class TopServerStub {
    private static final byte[] KEY = new byte[16];

    private final String appKey;
    private final Map<String, Integer> userIds = new ConcurrentHashMap<String, Integer>();
    private final AtomicInteger orders = new AtomicInteger();
    /** Every decoded request, in order, with its path under "path". */
    public final List<JSONObject> requests = new CopyOnWriteArrayList<JSONObject>();
    private HttpServer server;

    public TopServerStub(String appKey) {
        this.appKey = appKey;
    }

    /** Starts on 127.0.0.1 (port 0: any free port) and returns the port. */
    public int start(int port) throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws java.io.IOException {
        String answer;
        try {
            String path = exchange.getRequestURI().getPath();
            String form = read(exchange.getRequestBody());
            byte[] data = Base64.getDecoder().decode(formField(form.isEmpty() ? exchange.getRequestURI().getRawQuery() : form, "data"));
            JSONObject request = new JSONObject(new String(aes(Cipher.DECRYPT_MODE, data), StandardCharsets.UTF_8));
            request.put("path", path);
            requests.add(request);
            if (path.endsWith("/user/getToken")) {
                answer = getToken(request);
            } else if (path.endsWith("/pay/getOrderID")) {
                answer = getOrderId(request);
            } else {
                exchange.sendResponseHeaders(404, -1);
                return;
            }
        } catch (Exception e) {
            answer = "{\"state\":0}";
        }
        byte[] body = answer.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private String getToken(JSONObject r) throws Exception {
        String sign = md5("appID=" + r.optString("appID") + "channelID=" + r.optString("channelID")
                + "extension=" + r.optString("extension") + appKey);
        if (!sign.equals(r.optString("sign"))) {
            return "{\"state\":0}";
        }
        JSONObject extension = new JSONObject(r.getString("extension"));
        String account = extension.getString("account_id");
        Integer id = userIds.computeIfAbsent(account, a -> 10000 + userIds.size());
        JSONObject user = new JSONObject().put("topUserID", id).put("topUserName", "top_" + account)
                .put("sdkUserID", account).put("sdkUserName", account)
                .put("platformID", Integer.parseInt(r.getString("channelID")))
                .put("token", md5(account + extension.optString("token") + System.nanoTime()));
        return ok(user);
    }

    private String getOrderId(JSONObject r) throws Exception {
        StringBuilder s = new StringBuilder();
        for (String key : new String[]{"userID", "productID", "productName", "productDesc", "money", "roleID",
                "roleName", "roleLevel", "serverID", "serverName", "extension"}) {
            s.append(s.length() == 0 ? "" : "&").append(key).append('=').append(r.optString(key));
        }
        if (!r.optString("notifyUrl").isEmpty()) {
            s.append("&notifyUrl=").append(r.optString("notifyUrl"));
        }
        if (!md5(URLEncoder.encode(s + appKey, "UTF-8")).equals(r.optString("sign"))) {
            return "{\"state\":0}";
        }
        String orderId = "TOP" + System.currentTimeMillis() + "-" + orders.incrementAndGet();
        return ok(new JSONObject().put("orderID", orderId).put("productID", r.optString("productID"))
                .put("money", r.optString("money")));
    }

    private static String ok(JSONObject data) throws Exception {
        String encoded = Base64.getEncoder().encodeToString(aes(Cipher.ENCRYPT_MODE, data.toString().getBytes(StandardCharsets.UTF_8)));
        return new JSONObject().put("state", 1).put("data", encoded).toString();
    }

    private static byte[] aes(int mode, byte[] input) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(KEY, "AES"));
        return cipher.doFinal(input);
    }

    static String md5(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    static String read(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toString("UTF-8");
    }

    static String formField(String body, String name) throws Exception {
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && URLDecoder.decode(pair.substring(0, eq), "UTF-8").equals(name)) {
                return URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            }
        }
        throw new IllegalArgumentException("no field " + name);
    }

    /** The appKey of the project's sdkconfig asset. */
    static String configAppKey() throws Exception {
        return new JSONObject(new String(Files.readAllBytes(Paths.get("src/main/assets/sdkconfig")), StandardCharsets.UTF_8)).getString("appKey");
    }

    public static void main(String[] args) throws Exception {
        int port = new TopServerStub(configAppKey()).start(Integer.parseInt(args[0]));
        System.out.println("top server stand-in on http://127.0.0.1:" + port + "/topserver");
    }
}
