/*
 * Holds one purchase as mutable strings. The four constructor values come from the game, and the
 * session and store fields are filled in later through setters. toJSON copies every field into a
 * JSONObject, and equality and hashing depend only on the order id.
 */
package com.quatetia.sdk;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One purchase: the product, its price and the game's extra data, then the session it belongs to
 * and what the store answered. Kept in the order cache with Gson; two params are the same order
 * when their order ids are equal.
 */
public class PaymentParam {
    private String productId;
    private String amount;
    private String currencyCode;
    private String extra;
    private String accountId;
    private String serverId;
    private String serverName;
    private String roleId;
    private String roleName;
    private String orderId;
    private String token;
    private String transactionId;
    private String payload;
    /**
     * The only field with a default. It is the text "false", not a boolean; the fields not set by
     * the constructor stay null until their setters run.
     */
    private String isPending = "false";

    public PaymentParam(String productId, String amount, String currencyCode, String extra) {
        this.productId = productId;
        this.amount = amount;
        this.currencyCode = currencyCode;
        this.extra = extra;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getAmount() {
        return amount;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    public String getPayload() {
        return payload;
    }

    public void setPayload(String payload) {
        this.payload = payload;
    }

    public String getIsPending() {
        return isPending;
    }

    public void setIsPending(String isPending) {
        this.isPending = isPending;
    }

    public JSONObject toJSON() {
        JSONObject json = new JSONObject();
        try {
            // org.json drops a key whose value is null. For example, a param with no order id yet
            // produces JSON that has no "orderId" key at all, rather than a JSON null.
            json.put("productId", productId).put("amount", amount).put("currencyCode", currencyCode)
                    .put("extra", extra).put("accountId", accountId).put("serverId", serverId)
                    .put("serverName", serverName).put("roleId", roleId).put("roleName", roleName)
                    .put("orderId", orderId).put("token", token).put("transactionId", transactionId)
                    .put("payload", payload).put("isPending", isPending);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    @Override
    public boolean equals(Object o) {
        // Two params with the same order id are equal even when product or amount differ. A param
        // whose order id is null is never equal to another param.
        return o instanceof PaymentParam && orderId != null && orderId.equals(((PaymentParam) o).orderId);
    }

    @Override
    public int hashCode() {
        // A null order id hashes to 0. This stays consistent with equals, because equal params
        // always share the same non-null order id.
        return orderId == null ? 0 : orderId.hashCode();
    }
}
