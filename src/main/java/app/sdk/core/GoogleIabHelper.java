/*
 * Runs in-app purchases through the Play Billing library as one shared instance. startConnection
 * builds the client, and a successful setup checks unconsumed purchases and loads product details.
 * startPurchase marks the product as in progress, caches the order in PrefsStore under gOrders and
 * launches the billing flow with the order id in the purchase's profile id. purchasesListener then
 * matches each result to its cached order, has the server verify it, consumes it and tells the
 * PaymentListener. productStates and currentParam are shared by every step and gate new purchases,
 * and purchases without an order id are held as pre-registration rewards until restorePendingGift
 * runs.
 */
package app.sdk.core;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.quatetia.sdk.PaymentParam;
import com.quatetia.sdk.interf.PaymentListener;
import com.quatetia.sdk.network.HttpRequest;
import com.quatetia.sdk.util.EncryptUtil;
import com.quatetia.sdk.util.UtilActivity;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class GoogleIabHelper {

    public static final String iabType = UtilActivity.ActionType.GoogleIab.name();
    /**
     * Built in startConnection. Apart from isBillingReady and checkUnconsumedPurchases, methods
     * use it without a null check, so startConnection must run first.
     */
    public BillingClient billingClient;
    public PaymentListener paymentListener; // 客户侧支付结果回调
    // 商品状态，True表示已触发并尚未执行消费
    public HashMap<String, Boolean> productStates = new HashMap<>();
    /**
     * Filled by querySkuDetails, keyed by SKU. launchBillingFlow reads a product's details from
     * it, and consumeListener reads the price from it for tracking.
     */
    public Map<String, SkuDetails> skuDetailsMap = new HashMap<>();
    /**
     * The order of the latest startPurchase. It is kept after that purchase ends, and
     * handlePurchase falls back to it when no cached order matches.
     */
    public PaymentParam currentParam;
    /**
     * Set by processPurchases for a reward purchase that has no cached order. restorePendingGift
     * reads it when a role is created.
     */
    public Purchase pendingPurchase;

    /**
     * The same listener is passed again on reconnect, so each successful reconnection reruns the
     * unconsumed check and the product query.
     */
    public BillingClientStateListener stateListener = new BillingClientStateListener() {
        @Override
        public void onBillingSetupFinished(BillingResult billingResult) {
            // A failed setup is not retried here. The payment listener is told, and the failure is
            // reported under the session id.
            if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                Logger.logLong("Setup Google IAB failure " + billingResult.getDebugMessage());
                if (paymentListener != null) {
                    paymentListener.setupHelperFailed(billingResult.getDebugMessage());
                }
                ApiRequests.reportLogger(PaymentManager.SESSION_ID, "billing_client_init_failure: " + billingResult.getDebugMessage(), "google-play").start();
            } else {
                Logger.logLong("Setup Google IAB success");
                // Unconsumed purchases are checked before product details are queried. Both need
                // the ready client this callback reports.
                checkUnconsumedPurchases();
                querySkuDetails();
            }
        }

        @Override
        public void onBillingServiceDisconnected() {
            Logger.logLong("Google IAB connection cut down, tried to reconnect");
            // 延时重连
            ThreadUtil.runDelayed(new Runnable() {
                @Override
                public void run() {
                    // Reconnects the existing client with the same listener after a delay of 10 as
                    // given to ThreadUtil.runDelayed. The client is not rebuilt.
                    billingClient.startConnection(stateListener);
                }
            }, 10);
            ApiRequests.reportLogger(PaymentManager.SESSION_ID, "step_billing_client_disconnect", "google-play").start();
        }
    };

    public PurchasesUpdatedListener purchasesListener = new PurchasesUpdatedListener() {
        @Override
        public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {
            // Any non-OK result first clears the current product's in-progress flag and fails the
            // payment. The branches below only add reporting.
            if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                if (currentParam != null) {
                    productStates.put(currentParam.getProductId(), false);
                }
                if (paymentListener != null) {
                    paymentListener.paymentFailed(billingResult.getDebugMessage());
                }
            }
            // An OK result with a null list does not match here. It falls to the last branch and
            // is reported and logged like an error.
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null) {
                for (Purchase purchase : list) {
                    handlePurchase(purchase);
                }
            } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED && currentParam != null) {
                // When the item is already owned, the unconsumed check runs again so the owned
                // purchase can be validated and consumed.
                ApiRequests.reportFailure(currentParam.getOrderId(), billingResult.getDebugMessage(), "google-play").start();
                checkUnconsumedPurchases();
            } else {
                if (currentParam != null) {
                    ApiRequests.reportFailure(currentParam.getOrderId(), billingResult.getDebugMessage(), "google-play").start();
                }
                Logger.logLong(String.format("Purchase update error code : %d, msg: %s", billingResult.getResponseCode(), billingResult.getDebugMessage()));
            }
        }
    };

    public static GoogleIabHelper getInstance() {
        return BillingHolder.get();
    }

    /**
     * 连接GooglePlay
     */
    public void startConnection() {
        // enablePendingPurchases lets purchases arrive in the PENDING state, which handlePurchase
        // and validatePurchase treat separately. Every purchase update goes to purchasesListener.
        billingClient = BillingClient.newBuilder(ActivityTracker.getApplicationContext()).enablePendingPurchases().setListener(purchasesListener).build();
        billingClient.startConnection(stateListener);
    }

    public boolean isBillingReady() {
        return billingClient != null && billingClient.isReady();
    }

    public final void querySkuDetails() {
        // While PaymentManager has no product ids, the method reschedules itself after a delay of
        // 10, with no retry limit.
        if (PaymentManager.getInstance().getProducts().isEmpty()) {
            // 商品列表为空时延时重试
            ThreadUtil.runDelayed(new Runnable() {
                @Override
                public void run() {
                    querySkuDetails();
                }
            }, 10);
        } else {
            // Only products of the INAPP type are queried, all in one request.
            SkuDetailsParams params = SkuDetailsParams.newBuilder()
                    .setSkusList(PaymentManager.getInstance().getProducts())
                    .setType(BillingClient.SkuType.INAPP)
                    .build();
            billingClient.querySkuDetailsAsync(params, new SkuDetailsResponseListener() {
                @Override
                public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> list) {
                    // On failure or an empty list the map keeps whatever it already held, and
                    // nothing is retried.
                    if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                        Logger.logLong("Querying product detail info failure");
                        ApiRequests.reportLogger(PaymentManager.SESSION_ID, "Querying product detail info failure" + "_" + billingResult.getDebugMessage(), "google-play").start();
                        return;
                    }
                    if (list == null || list.isEmpty()) {
                        Logger.logLong("Querying product detail info list is empty");
                        ApiRequests.reportLogger(PaymentManager.SESSION_ID, "Querying product detail info list is empty" + billingResult.getDebugMessage(), "google-play").start();
                        return;
                    }
                    // Entries are added or replaced by SKU and never removed, so repeated queries
                    // merge into the map.
                    for (SkuDetails details : list) {
                        skuDetailsMap.put(details.getSku(), details);
                    }
                }
            });
        }
    }

    public final void handlePurchase(Purchase purchase) {
        // launchBillingFlow puts the order id into the profile id of the flow params, so it comes
        // back here on the purchase's account identifiers.
        String orderId = purchase.getAccountIdentifiers().getObfuscatedProfileId(); // 发起支付时传入的订单号
        PaymentParam targetParam = findOrderByOrderId(orderId);
        // If the order is not cached, the purchase is still tied to currentParam when the SKUs are
        // equal. Otherwise the payment fails, and the purchase is neither validated nor consumed
        // here.
        if (targetParam == null) {
            Logger.logLong("Cached order " + orderId + " is not found");
            ApiRequests.reportFailure(purchase.getAccountIdentifiers().getObfuscatedProfileId(), "Cached order is not found", "google-play").start();
            // 缓存中没有时，商品一致则使用当前订单
            if (currentParam != null && currentParam.getProductId().equals(purchase.getSku())) {
                targetParam = currentParam;
            } else {
                if (paymentListener != null) {
                    paymentListener.paymentFailed("Cached order " + orderId + " is not found");
                }
                return;
            }
        }
        // 等待用户付款返回待处理状态
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
            // isPending is a string flag. The pending purchase then takes the non-PURCHASED branch
            // of validatePurchase, which reports success and shows a notice but does not verify or
            // consume.
            targetParam.setIsPending("true");
        }
        // 消费时使用
        targetParam.setToken(purchase.getPurchaseToken());
        // Token, payload and transaction id are cached before validation, so consumeListener can
        // find the order by token.
        targetParam.setPayload(purchase.getAccountIdentifiers().getObfuscatedProfileId());
        targetParam.setTransactionId(purchase.getOrderId());
        cacheOrder(targetParam);
        validatePurchase(purchase, targetParam, "true");
        // The success report is sent whether or not validation went to the server, and it carries
        // the order's JSON.
        ApiRequests.reportSuccess(orderId, targetParam.toJSON().toString(), "google-play").start();
    }

    /**
     * Checks every entry of productStates and returns true if any product is marked in progress.
     * This is how startPurchase and checkUnconsumedPurchases refuse to run while a purchase is
     * open.
     */
    public final Boolean hasPendingState(String productId) {
        return productStates != null ? productStates.values().contains(true) : false;
    }

    /**
     * Keeps checkUnconsumedPurchases from running twice at once. It is set before the query thread
     * starts and cleared when the thread finishes.
     */
    public boolean unconsumedChecked = false;

    // 预注册奖励：创角时缓存预注册订单，有待验证的奖励时发起验证消费
    public void restorePendingGift() {
        // If the held reward purchase is already cached by its token, it has been sent for
        // validation, so it is not sent again.
        if (pendingPurchase != null && findOrderByToken(pendingPurchase.getPurchaseToken()) != null) {
            Logger.logLong("有缓存补单信息，不允许主动调用验证消费");
            return;
        }
        // The fixed order id pre-registration_order marks that a role has been created at least
        // once.
        PaymentParam targetParam = findOrderByOrderId("pre-registration_order");
        if (targetParam == null) {
            // 第一次创角，补充缓存
            targetParam = PaymentManager.fillPaymentParam(new PaymentParam("", "0", "USD", ""));
            // The marker is a zero-amount USD order built through PaymentManager.fillPaymentParam,
            // then cached under the fixed id.
            targetParam.setOrderId("pre-registration_order");
            cacheOrder(targetParam);
            Logger.logLong("第一次创角色，缓存首位创角色信息");
            if (pendingPurchase != null) {
                targetParam.setProductId(pendingPurchase.getSku());
                targetParam.setExtra(pendingPurchase.getSku());
                // With the order id blanked, the next cacheOrder finds no match and appends a
                // second entry. The marker cached above therefore stays, and later calls take the
                // else branch.
                targetParam.setOrderId("");
                targetParam.setToken(pendingPurchase.getPurchaseToken());
                targetParam.setPayload("");
                // The transaction id is the prefix gift plus the MD5 of the purchase token, so one
                // token always gives the same id.
                targetParam.setTransactionId("gift" + EncryptUtil.md5(pendingPurchase.getPurchaseToken()));
                validatePurchase(pendingPurchase, targetParam, "true");
                cacheOrder(targetParam);
                Logger.logLong("第一次创角色并验证消费奖励， 缓存补单信息");
            } else {
                Logger.logLong("第一次创角色，没有订单消费奖励， 已缓存补单信息");
            }
        } else {
            Logger.logLong("第n次创角色，根据是否有订单来验证消费奖励");
            // Later calls only act when a reward purchase is held. They fill the loaded marker
            // with the reward's data and cache it as a new entry with a blank order id.
            if (pendingPurchase != null) {
                targetParam.setProductId(pendingPurchase.getSku());
                targetParam.setExtra(pendingPurchase.getSku());
                targetParam.setOrderId("");
                targetParam.setToken(pendingPurchase.getPurchaseToken());
                targetParam.setPayload("");
                targetParam.setTransactionId("gift" + EncryptUtil.md5(pendingPurchase.getPurchaseToken()));
                validatePurchase(pendingPurchase, targetParam, "true");
                cacheOrder(targetParam);
                Logger.logLong("第n次创角色，收到奖励订单。验证消费奖励，缓存补单信息");
            }
            Logger.logLong("第n次创角色，验证消费奖励finish");
        }
    }

    public final void validatePurchase(final Purchase purchase, final PaymentParam param, String isFirst) {
        // A purchase that is not PURCHASED, such as a PENDING one, is not sent to the server. The
        // caller gets paymentSuccess only while currentParam is set, a pending notice is shown
        // shortly after, and the product's flag is cleared.
        if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
            // 未完成付款的订单按成功回调，并提示待处理
            if (currentParam != null) {
                if (paymentListener != null) {
                    paymentListener.paymentSuccess(param.getProductId());
                    ThreadUtil.runDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(ActivityTracker.getApplicationContext(), ResourceIds.getStringResId(ActivityTracker.getApplicationContext(), "quatetia_payment_pending"), Toast.LENGTH_SHORT).show();
                        }
                    }, 1);
                }
            }
            productStates.put(param.getProductId(), false);
            Logger.logLong(String.format("Can not validate purchase which is not in right state: %d", purchase.getPurchaseState()));
            return;
        }
        // isFirst goes into the verify request. handlePurchase and restorePendingGift pass true,
        // and the restore path in processPurchases passes false.
        HttpRequest request = ApiRequests.verifyGooglePlay(param, isFirst);
        request.onStatusChanged(param.getOrderId());
        request.setListener(new RequestListener() {
            @Override
            public void onStart(HttpRequest req) {
                Logger.logLong("start validating purchase " + param.getOrderId());
            }

            @Override
            public void onResponse(HttpRequest req, JSONObject data) {
                int resultCode = data.optInt("resultCode");
                // Server result codes 200 and 40006 are both accepted. Consumption is started
                // before the listener hears of success.
                if (resultCode == 200 || resultCode == 40006) {
                    Logger.logLong("Order " + param.getOrderId() + ", payment validate successs");
                    consumePurchase(purchase);
                    if (paymentListener != null) {
                        paymentListener.paymentSuccess(param.getProductId());
                    }
                } else {
                    Logger.logLong("Order " + param.getOrderId() + ", payment validate failure");
                    if (paymentListener != null) {
                        paymentListener.paymentFailed("Validation error code " + resultCode);
                    }
                    handleFailure("Validation error code " + resultCode);
                }
            }

            @Override
            public void onError(HttpRequest req, Exception e) {
                Logger.logLong("Order " + param.getOrderId() + ", payment validate failure");
                if (paymentListener != null) {
                    paymentListener.paymentFailed(e.getLocalizedMessage());
                }
                handleFailure(e.getLocalizedMessage());
            }

            // Used by both the rejection path and the error path. It clears the product's
            // in-progress flag and reports the order JSON with the message.
            public final void handleFailure(String msg) {
                productStates.put(param.getProductId(), false);
                ApiRequests.reportFailure(param.getOrderId(), param.toJSON().toString() + ", validation failed, " + msg, "google-play").start();
            }
        });
        request.start();
    }

    public final void consumePurchase(final Purchase purchase) {
        // Only PURCHASED purchases are consumed. Otherwise the current product is freed, and the
        // payment fails when a current order exists.
        if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
            if (currentParam != null) {
                productStates.put(currentParam.getProductId(), false);
            }
            if (paymentListener != null && currentParam != null) {
                paymentListener.paymentFailed("Can not consumed purchase which is not in right state");
            }
            Logger.logLong(String.format("Can not consumed purchase which is not in right state: %d", purchase.getPurchaseState()));
            return;
        }
        // consumeAsync is started from ThreadUtil's executor. Its result arrives in the shared
        // consumeListener, which ties it back to an order by token alone.
        ThreadUtil.runOnExecutor(new Runnable() {
            @Override
            public void run() {
                ConsumeParams params = ConsumeParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken())
                        .build();
                billingClient.consumeAsync(params, consumeListener);
            }
        });
    }

    public ConsumeResponseListener consumeListener = new ConsumeResponseListener() {
        @Override
        public void onConsumeResponse(BillingResult billingResult, String token) {
            // The cached order is found by the consumed token. A purchase consumed without a
            // cached order, as in processPurchases, causes no tracking and no cache change.
            PaymentParam param = findOrderByToken(token);
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                if (param != null) {
                    Logger.logLong("Successfully consumed " + param.getOrderId());
                    // The order leaves the cache only after consumption succeeds, so on failure it
                    // stays cached for processPurchases to resume.
                    removeCachedOrder(param.getOrderId());
                    SkuDetails details = skuDetailsMap.get(param.getProductId());
                    if (details != null) {
                        // The price comes from micros, for example 1990000 / 1000 / 1000 = 1.99 in
                        // the SKU's currency. Without details, the order's amount string is
                        // parsed, and an unparsable amount only skips tracking.
                        DataManager.getInstance().trackPurchase(details.getPriceAmountMicros() / 1000.0 / 1000.0, details.getPriceCurrencyCode());
                    } else {
                        try {
                            DataManager.getInstance().trackPurchase(Double.parseDouble(param.getAmount()), param.getCurrencyCode());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            } else {
                if (paymentListener != null) {
                    paymentListener.paymentFailed(billingResult.getDebugMessage());
                }
                if (param != null) {
                    ApiRequests.reportFailure(param.getOrderId(), "Consuming failed, " + billingResult.getDebugMessage(), "google-play").start();
                }
            }
            // Whatever the outcome, the current product's flag is cleared, which lets
            // startPurchase run again.
            if (currentParam != null) {
                productStates.put(currentParam.getProductId(), false);
            }
        }
    };

    public void setPaymentListener(PaymentListener paymentListener) {
        this.paymentListener = paymentListener;
    }

    public void startPurchase(PaymentParam param) {
        // Returns with no callback while any product is still in progress.
        if (hasPendingState(param.getProductId())) {
            return;
        }
        productStates.put(param.getProductId(), true);
        currentParam = param;
        Activity activity = ActivityTracker.getCurrentActivity();
        // The order is cached before launching, so handlePurchase and processPurchases can match
        // it by order id when the result comes back.
        cacheOrder(param);
        launchBillingFlow(activity);
        ApiRequests.reportLogger(param.getOrderId(), "czStart", "google-play").start();
    }

    public void launchBillingFlow(Activity activity) {
        // 唤起支付SDK，发起购买请求
        SkuDetails details = skuDetailsMap.get(currentParam.getProductId());
        // Needs currentParam, which startPurchase sets first. When no details are cached,
        // relaunchBillingFlow queries this one SKU and launches the flow itself once they arrive,
        // and this method returns without waiting.
        if (details == null) {
            // 没有缓存的商品详情时，重新查询后再拉起支付
            relaunchBillingFlow(activity, currentParam.getProductId());
            Logger.logLong("Not found target SKU detail before starting billing flow");
            if (currentParam != null) {
                ApiRequests.reportLogger(currentParam.getOrderId(), "Not found target SKU detail before starting billing flow", "google-play").start();
            }
            return;
        }
        // The account id and the order id go into the flow params. The order id is read back from
        // the profile id in handlePurchase and processPurchases.
        BillingFlowParams params = BillingFlowParams.newBuilder()
                .setSkuDetails(details)
                .setObfuscatedAccountId(DataManager.getInstance().getAccountId())
                .setObfuscatedProfileId(currentParam.getOrderId())
                .build();
        BillingResult billingResult = billingClient.launchBillingFlow(activity, params);
        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            Logger.logLong("Error occurred when starting billing flow, " + billingResult.getDebugMessage());
            if (paymentListener != null) {
                paymentListener.paymentFailed("Error occurred when starting billing flow, " + billingResult.getDebugMessage());
            }
            // A failed launch frees the product so another purchase can start. After a successful
            // launch the product stays in progress until a listener clears it.
            productStates.put(details.getSku(), false);
            ApiRequests.reportLogger(currentParam.getOrderId(), "Error occurred when starting billing flow, " + billingResult.getDebugMessage(), "google-play").start();
        }
    }

    public final void relaunchBillingFlow(final Activity activity, final String productId) {
        // Queries only the one product. The result is not added to skuDetailsMap, so
        // consumeListener later tracks this order's amount instead of the SKU price.
        SkuDetailsParams params = SkuDetailsParams.newBuilder()
                .setSkusList(Collections.singletonList(productId))
                .setType(BillingClient.SkuType.INAPP)
                .build();
        billingClient.querySkuDetailsAsync(params, new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> list) {
                if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                    Logger.logLong("Querying product detail info failure before launching billing flow again");
                    if (currentParam != null) {
                        ApiRequests.reportLogger(currentParam.getOrderId(), "Querying product detail info failure again before launching billing flow" + "_" + billingResult.getDebugMessage(), "google-play").start();
                    }
                    if (paymentListener != null) {
                        paymentListener.paymentFailed("Querying product detail info failure before launching billing flow again");
                    }
                    productStates.put(productId, false);
                    return;
                }
                // The list is searched for currentParam's product. When called from
                // launchBillingFlow, that product equals productId.
                SkuDetails targetDetail = null;
                for (SkuDetails detail : list) {
                    if (currentParam.getProductId().equals(detail.getSku())) {
                        targetDetail = detail;
                        break;
                    }
                }
                if (targetDetail == null) {
                    Logger.logLong("Not found target SKU detail before starting billing flow");
                    ApiRequests.reportLogger(currentParam.getOrderId(), "Not found target SKU detail before starting billing flow", "google-play").start();
                    if (paymentListener != null) {
                        paymentListener.paymentFailed("Not found target SKU detail before starting billing flow");
                    }
                    productStates.put(productId, false);
                    return;
                }
                // Builds the same flow params as launchBillingFlow, with the freshly queried
                // details.
                BillingFlowParams params = BillingFlowParams.newBuilder()
                        .setSkuDetails(targetDetail)
                        .setObfuscatedAccountId(DataManager.getInstance().getAccountId())
                        .setObfuscatedProfileId(currentParam.getOrderId())
                        .build();
                BillingResult billingResult2 = billingClient.launchBillingFlow(activity, params);
                if (billingResult2.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                    Logger.logLong("Error occurred when starting billing flow, " + billingResult2.getDebugMessage());
                    if (paymentListener != null) {
                        paymentListener.paymentFailed("Error occurred when starting billing flow, " + billingResult2.getDebugMessage());
                    }
                    productStates.put(productId, false);
                }
            }
        });
    }

    public void checkUnconsumedPurchases() {
        // Runs only when the client is ready, no check is running and no product is in progress.
        if (billingClient != null && billingClient.isReady() && !unconsumedChecked && !hasPendingState("")) {
            unconsumedChecked = true;
            Logger.logLong("Checking unconsumed purchases");
            // queryPurchases is a blocking call, so it runs on its own thread. The guard flag is
            // reset after the call returns, even when the result is not OK.
            ThreadUtil.runOnThread(new Runnable() {
                @Override
                public void run() {
                    final Purchase.PurchasesResult queryResult = billingClient.queryPurchases(BillingClient.SkuType.INAPP);
                    if (queryResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        List<Purchase> purchases = queryResult.getPurchasesList();
                        if (purchases != null && purchases.size() > 0) {
                            processPurchases(purchases);
                        }
                    }
                    unconsumedChecked = false;
                }
            });
        }
    }

    public final void processPurchases(List<Purchase> purchases) {
        for (Purchase purchase : purchases) {
            String orderId = purchase.getAccountIdentifiers().getObfuscatedProfileId();
            // A purchase with both a profile order id and a store order id is a regular order.
            // Anything else is treated as a pre-registration reward.
            if (!TextUtils.isEmpty(orderId) && !TextUtils.isEmpty(purchase.getOrderId())) {
                PaymentParam param = findOrderByOrderId(orderId);
                // A purchase whose order is not cached is consumed directly, with no server
                // validation and no payment callback.
                if (param == null) {
                    Logger.logLong("Cached order " + orderId + " is not found");
                    consumePurchase(purchase);
                } else {
                    param.setToken(purchase.getPurchaseToken());
                    param.setPayload(purchase.getAccountIdentifiers().getObfuscatedProfileId());
                    param.setTransactionId(purchase.getOrderId());
                    cacheOrder(param);
                    // Restored orders are cached again with the purchase data, then validated with
                    // isFirst set to false.
                    validatePurchase(purchase, param, "false");
                }
            } else {
                // 预注册礼包消费逻辑
                Logger.logLong("Got Pre-registration reward");
                // A reward whose token is already cached was taken up by restorePendingGift, so
                // its validation resumes. Otherwise the purchase waits in pendingPurchase.
                PaymentParam param = findOrderByToken(purchase.getPurchaseToken());
                if (param != null) {
                    Logger.logLong("Start validate Pre-registration reward");
                    validatePurchase(purchase, param, "false");
                } else {
                    Logger.logLong("do not validate Pre-registration reward, wait util role created");
                    pendingPurchase = purchase;
                }
            }
        }
    }

    public final void cacheOrder(PaymentParam param) {
        // Each call reads the whole list from PrefsStore and writes it all back under gOrders. A
        // null list means nothing is stored yet.
        List<PaymentParam> orders = loadCachedOrders();
        if (orders == null) {
            orders = new ArrayList<>();
        }
        // remove by orderId
        PaymentParam targetParam = findOrderByOrderId(param.getOrderId());
        if (!orders.isEmpty() && targetParam != null) {
            orders.remove(targetParam);
        }
        orders.add(param);
        PrefsStore.putString("gOrders", JsonUtil.toJsonString(orders));
    }

    public final void removeCachedOrder(String orderId) {
        List<PaymentParam> orders = loadCachedOrders();
        if (orders == null) {
            return;
        }
        boolean removed = false;
        // Only the first entry with this order id is removed, and storage is rewritten only when a
        // match was found.
        for (int i = 0; i < orders.size(); i++) {
            if (orderId.equals(orders.get(i).getOrderId())) {
                orders.remove(i);
                removed = true;
                break;
            }
        }
        if (removed) {
            PrefsStore.putString("gOrders", JsonUtil.toJsonString(orders));
        }
    }

    /**
     * Every call parses the gOrders string again, and callers treat a null result as no orders.
     * Changes to returned objects are stored only through cacheOrder.
     */
    public final List<PaymentParam> loadCachedOrders() {
        String cache = PrefsStore.getStringOrDefault("gOrders", null);
        return JsonUtil.fromJsonList(cache, new TypeToken<List<PaymentParam>>(){}.getType());
    }

    public final PaymentParam findOrderByOrderId(String orderId) {
        List<PaymentParam> orders = loadCachedOrders();
        // A null or empty id returns null without searching, so orders cached with a blank order
        // id can only be found by token.
        if (orders == null || TextUtils.isEmpty(orderId)) {
            return null;
        }
        for (PaymentParam param : orders) {
            if (orderId.equals(param.getOrderId())) {
                return param;
            }
        }
        return null;
    }

    public final PaymentParam findOrderByToken(String pToken) {
        List<PaymentParam> orders = loadCachedOrders();
        if (orders == null || TextUtils.isEmpty(pToken)) {
            return null;
        }
        for (PaymentParam param : orders) {
            if (pToken.equals(param.getToken())) {
                return param;
            }
        }
        return null;
    }

    /**
     * The instance is created when BillingHolder is initialised, which the JVM does once, on the
     * first getInstance call.
     */
    public static class BillingHolder {
        public static final GoogleIabHelper instance = new GoogleIabHelper();

        public static GoogleIabHelper get() {
            return instance;
        }
    }

    public GoogleIabHelper() {
    }
}
