/*
 * Builds the HTTP requests the SDK sends to its backend. Each factory method fills a
 * string-to-string parameter map and passes it, with an endpoint path, to createRequest, which
 * joins the path to ApiConfig.getBaseUrl() through HttpRequest.RequestBuilder. Requests come back
 * unstarted, so callers set any listener and call start() themselves, as DownloadTracker and
 * WebPaymentDialog do. The methods cover account calls (sign-up, sign-in, token, third-party,
 * upgrade), tracking events, and trade calls (trade id, payment creation, store verification,
 * trade tracking).
 */
package app.sdk.core;

import com.quatetia.sdk.PaymentParam;
import com.quatetia.sdk.network.HttpRequest;
import com.quatetia.sdk.util.EncryptUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ApiRequests {
    /**
     * Copies every entry of params into the builder, and a null map gives a request with no
     * parameters. HashMap iteration order is unspecified, so parameter order is not fixed, and
     * null values reach addParam as they are.
     */
    public static HttpRequest createRequest(String url, HashMap<String, String> params) {
        HttpRequest.RequestBuilder builder = new HttpRequest.RequestBuilder(ApiConfig.getBaseUrl(), url);
        if (params != null) {
            for (String key : params.keySet()) {
                builder.addParam(key, params.get(key));
            }
        }
        return builder.build();
    }


    public static HttpRequest guest() {
        return createRequest("guest", null);
    }

    /**
     * The three report methods differ only in the event type that trackTrade sends: "logger",
     * "success" or "fail".
     */
    public static HttpRequest reportLogger(String tradeId, String data, String googleOrderId) {
        return trackTrade(tradeId, "logger", data, googleOrderId);
    }

    public static HttpRequest reportSuccess(String tradeId, String data, String googleOrderId) {
        return trackTrade(tradeId, "success", data, googleOrderId);
    }

    public static HttpRequest reportFailure(String tradeId, String data, String googleOrderId) {
        return trackTrade(tradeId, "fail", data, googleOrderId);
    }

    /**
     * trackCustomerEvent, netPing and netTraceroute all post to the same tracking-customer-event
     * endpoint. They differ only in the trackingCustomerEvent label attached to the caller's data
     * string.
     */
    public static HttpRequest trackCustomerEvent(String data) {
        HashMap<String, String> map = new HashMap<>();
        map.put("trackingCustomerEvent", "netanalysis");
        map.put("data", data);
        return createRequest("tracking-customer-event", map);
    }

    public static HttpRequest netPing(String data) {
        HashMap<String, String> map = new HashMap<>();
        map.put("trackingCustomerEvent", "net-ping");
        map.put("data", data);
        return createRequest("tracking-customer-event", map);
    }

    public static HttpRequest queryIpc() {
        return createRequest("ipc", null);
    }


    public static HttpRequest online() {
        return createRequest("online", null);
    }


    public static HttpRequest netTraceroute(String data) {
        HashMap<String, String> map = new HashMap<>();
        map.put("trackingCustomerEvent", "net-traceroute");
        map.put("data", data);
        return createRequest("tracking-customer-event", map);
    }


    public static HttpRequest trackServer() {
        return createRequest("tracking-server", null);
    }

    public static HttpRequest trackOpenServer(int level) {
        HashMap<String, String> map = new HashMap<>();
        // The int level is sent as its decimal string, so 3 becomes "3".
        map.put("level", level + "");
        return createRequest("tracking-open-server", map);
    }

    public static HttpRequest trackRole() {
        return createRequest("tracking-role", null);
    }

    public static HttpRequest trackOpen() {
        return createRequest("tracking-open", null);
    }

    public static HttpRequest trackInstall() {
        HashMap<String, String> map = new HashMap<>();
        // Unset preferences are sent as their defaults, giving "false", "-1" and "-1".
        map.put("instantExperienceLaunched", String.valueOf(PrefsStore.getBooleanOrDefault("instantExperienceLaunched", false)));
        map.put("appInstallTime", String.valueOf(PrefsStore.getLongValue("appInstallTime", -1L)));
        map.put("referrerClickTime", String.valueOf(PrefsStore.getLongValue("referrerClickTime", -1L)));
        return createRequest("tracking-install", map);
    }

    public static HttpRequest signUp(String username, String password) {
        HashMap<String, String> map = new HashMap<>();
        map.put("email", username);
        // The map holds the result of EncryptUtil.md5 rather than the raw password. signIn and
        // upgradeAccount pass the password through the same call, so all three send it in the same
        // form.
        map.put("password", EncryptUtil.md5(password));
        return createRequest("signup", map);
    }

    public static HttpRequest requestPasswordReset(String username) {
        HashMap<String, String> map = new HashMap<>();
        map.put("email", username);
        return createRequest("password-reset-request", map);
    }

    public static HttpRequest signIn(String username, String password) {
        HashMap<String, String> map = new HashMap<>();
        map.put("email", username);
        map.put("password", EncryptUtil.md5(password));
        return createRequest("signin", map);
    }

    public static HttpRequest upgradeAccount(String userId, String token, String username, String password) {
        HashMap<String, String> map = new HashMap<>();
        map.put("accountId", userId);
        map.put("token", token);
        map.put("email", username);
        map.put("password", EncryptUtil.md5(password));
        return createRequest("upgrade", map);
    }

    public static HttpRequest tokenLogin(String userId, String token) {
        HashMap<String, String> map = new HashMap<>();
        map.put("accountId", userId);
        map.put("token", token);
        return createRequest("token", map);
    }

    public static HttpRequest thirdPartyLogin(String type, String accessToken, String refreshToken, String id, String idToken) {
        HashMap<String, String> params = new HashMap<>();
        params.put("thirdAccessToken", accessToken);
        params.put("thirdType", type);
        // Only the optional third-party values that are non-null are added, so absent ones are
        // left out of the request instead of being sent as null.
        if (refreshToken != null) {
            params.put("thirdRefreshToken", refreshToken);
        }
        if (id != null) {
            params.put("thirdId", id);
        }
        if (idToken != null) {
            params.put("thirdIdToken", idToken);
        }
        return createRequest("third", params);
    }

    public static HttpRequest trackEventWithData(String event, Map<String, Object> data) {
        HashMap<String, String> map = new HashMap<>();
        map.put("trackingCustomerEvent", event);
        JSONObject jsonObject = new JSONObject();
        // A null data map, or a value that JSONObject.put rejects, throws inside this try. The
        // exception is printed, and whatever keys were already copied are still sent, down to "{}"
        // when none were.
        try {
            for (String key : data.keySet()) {
                jsonObject.put(key, data.get(key));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        map.put("data", jsonObject.toString());
        map.put("time", System.currentTimeMillis() + "");
        return createRequest("tracking-customer-event", map);
    }


    /**
     * Carries the product, amount, currency, account, server and role from PaymentParam.
     * WebPaymentDialog starts this request and reads a paymentUrl from the reply.
     */
    public static HttpRequest createPayment(PaymentParam params) {

        HashMap<String, String> map = new HashMap<>();
        map.put("productId", params.getProductId());
        map.put("extra", params.getExtra());
        map.put("amount", params.getAmount());
        map.put("currencyCode", params.getCurrencyCode());
        map.put("accountId", params.getAccountId());
        map.put("serverId", params.getServerId());
        map.put("serverName", params.getServerName());
        map.put("roleId", params.getRoleId());
        map.put("roleName", params.getRoleName());
        return createRequest("tpp", map);
    }

    /**
     * Unlike createPayment, this adds the store purchase fields: the token goes out as "receipt",
     * the order id as "tradeId" and the payload as "developerPayload", plus the caller's
     * isFirstVerify string and the pending flag.
     */
    public static HttpRequest verifyGooglePlay(PaymentParam params, String isFirstVerify) {

        HashMap<String, String> map = new HashMap<>();
        map.put("productId", params.getProductId());
        map.put("extra", params.getExtra());
        map.put("amount", params.getAmount());
        map.put("currencyCode", params.getCurrencyCode());
        map.put("receipt", params.getToken());
        map.put("transactionId", params.getTransactionId());
        map.put("developerPayload", params.getPayload());
        map.put("accountId", params.getAccountId());
        map.put("serverId", params.getServerId());
        map.put("serverName", params.getServerName());
        map.put("roleId", params.getRoleId());
        map.put("roleName", params.getRoleName());
        map.put("tradeId", params.getOrderId());
        map.put("isFirstVerify", isFirstVerify);
        map.put("isPending", params.getIsPending());
        return createRequest("google-play-verify", map);
    }


    public static HttpRequest createTradeId(String productId, String extra, String storeName) {
        HashMap<String, String> map = new HashMap<>();
        map.put("storeName", storeName);
        map.put("productId", productId);
        map.put("extra", extra);
        // createTradeId, trackTrade and tradeProducts stamp the current time in milliseconds when
        // the request is built, not when start() is called.
        map.put("time", System.currentTimeMillis() + "");
        return createRequest("trade-id", map);
    }

    public static HttpRequest trackTrade(String tradeId, String type, String data, String googleOrderId) {
        HashMap<String, String> map = new HashMap<>();
        // The googleOrderId argument is sent under the storeName key, not under a key of its own.
        map.put("storeName", googleOrderId);
        map.put("tradeId", tradeId);
        map.put("trackingCustomerEvent", type);
        map.put("data", data);
        map.put("time", System.currentTimeMillis() + "");
        return createRequest("trade-tracking", map);
    }

    public static HttpRequest tradeProducts() {
        HashMap<String, String> map = new HashMap<>();
        map.put("time", System.currentTimeMillis() + "");
        return createRequest("trade-products", map);
    }

}
