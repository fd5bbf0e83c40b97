/*
 * Routes in-app purchases through one process-wide manager. selectChannel picks the first payment
 * provider found in the module registry, starts loading the product id list, and connects that
 * provider. pay fills the caller's parameters with the stored account, server and role. Then, on a
 * background thread, it either validates them, asks the server for a trade id and hands the order
 * to the provider, or, when the alternative payment flag is on, shows a chooser or a web payment
 * page on the main thread. Results and failures go to the registered PaymentListener when one is
 * set, and most failures are also reported to the server. selectChannel must run before
 * setPaymentListener, getProducts or pay.
 */
package app.sdk.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.quatetia.sdk.PaymentParam;
import com.quatetia.sdk.interf.PaymentListener;
import com.quatetia.sdk.network.HttpRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

public class PaymentManager {

    public enum PayChannel {
        GoogleIab,
        OneStoreIab,
        HwIap,
        Oppo
    }

    /**
     * Generated once when the class loads, so every log report sent from this process carries the
     * same id.
     */
    static final String SESSION_ID = UUID.randomUUID().toString();

    /**
     * The chosen channel; channelName holds the label sent with each report ("onestore", "huawei",
     * "oppo", or the default "google-play").
     */
    private PayChannel payChannel;
    private PaymentChannel payModule;
    /**
     * Filled asynchronously by loadProducts and stays null until selectChannel has run.
     */
    private List<String> productIds;
    /**
     * Set only by setPayMode; together with payMode it decides whether pay goes straight to the
     * store or through the alternative flow.
     */
    private boolean tpayOpen;
    private int payMode;
    private PaymentListener listener;
    /**
     * True while a product request is in flight, so getProducts does not start a second one.
     */
    private boolean productsRequesting = false;
    private String channelName = "google-play";

    /**
     * The holder class creates the single instance on the first getInstance call, relying on class
     * initialization to make that creation thread-safe.
     */
    private static class SingletonHolder {
        private static final PaymentManager INSTANCE = new PaymentManager();

        private static PaymentManager getInstance() {
            return INSTANCE;
        }
    }

    public static PaymentManager getInstance() {
        return SingletonHolder.getInstance();
    }

    /**
     * Writes the stored account id, server and role into the given param and returns that same
     * object, so the caller's instance is changed.
     */
    public static PaymentParam fillPaymentParam(PaymentParam param) {
        DataManager dataManager = DataManager.getInstance();
        param.setAccountId(dataManager.getAccountId());
        param.setServerId(dataManager.getServerId());
        param.setServerName(dataManager.getServerName());
        param.setRoleId(dataManager.getRoleId());
        param.setRoleName(dataManager.getRoleName());
        return param;
    }

    public void selectChannel() {
        loadProducts();

        // Providers are checked in a fixed priority: OneStore, then Huawei, then Oppo, with Google
        // Play as the fallback chosen without checking the registry; for example, with both Huawei
        // and Oppo registered, Huawei wins.
        PaymentChannel provider = ModuleRegistry.getInstance().findProvider(PayChannel.OneStoreIab.name());
        if (provider != null) {
            payChannel = PayChannel.OneStoreIab;
            channelName = "onestore";
        } else {
            provider = ModuleRegistry.getInstance().findProvider(PayChannel.HwIap.name());
            if (provider != null) {
                payChannel = PayChannel.HwIap;
                channelName = "huawei";
            } else {
                provider = ModuleRegistry.getInstance().findProvider(PayChannel.Oppo.name());
                if (provider != null) {
                    payChannel = PayChannel.Oppo;
                    channelName = "oppo";
                } else {
                    payChannel = PayChannel.GoogleIab;
                    channelName = "google-play";
                }
            }
        }
        Log.e("Quatetia", "Pay with " + payChannel.name());
        // The lookup is repeated because the fallback branch never fetched a provider; if no
        // Google provider is registered, the failure is reported and connect is skipped, leaving
        // payModule null.
        payModule = ModuleRegistry.getInstance().findProvider(payChannel.name());
        if (payModule == null) {
            ApiRequests.reportLogger(SESSION_ID, "Pay module: " + payChannel.name() + " is not initialized", channelName).start();
            return;
        }
        payModule.connect();
    }

    private void loadProducts() {
        // A null list or one that already holds ids is replaced by a fresh list, while an empty
        // list is kept, so a reference already returned by getProducts keeps receiving the ids
        // from this request.
        if (productIds == null || !productIds.isEmpty()) {
            productIds = new ArrayList<>();
        }
        HttpRequest httpRequest = ApiRequests.tradeProducts();
        httpRequest.setListener(new RequestListener() {
            @Override
            public void onStart(HttpRequest request) {
                productsRequesting = true;
            }

            @Override
            public void onResponse(HttpRequest request, JSONObject response) {
                productsRequesting = false;
                // Only entries with a non-empty product_id are appended; any other result code
                // leaves the list as it is.
                int resultCode = response.optInt("resultCode");
                if (resultCode == 200) {
                    JSONArray data = response.optJSONArray("data");
                    for (int index = 0; index < data.length(); index++) {
                        JSONObject jsonObject = data.optJSONObject(index);
                        String productId = jsonObject.optString("product_id");
                        if (!TextUtils.isEmpty(productId)) {
                            getProductIds().add(productId);
                        }
                    }
                }
            }

            @Override
            public void onError(HttpRequest request, Exception e) {
                // On a network failure the list stays as it is and the flag is cleared, so the
                // next getProducts call retries.
                e.printStackTrace();
                productsRequesting = false;
            }
        });
        httpRequest.start();
    }

    private void createOrder(final PaymentParam param) {
        // The trade id is requested for this product, its extra data and the provider's channel
        // id; the provider's pay runs only after the server answers.
        HttpRequest httpRequest = ApiRequests.createTradeId(param.getProductId(), param.getExtra(),
                payModule.getChannelId());
        httpRequest.setListener(new RequestListener() {
            @Override
            public void onStart(HttpRequest request) {
                Logger.logLong("Start getting order id");
            }

            @Override
            public void onResponse(HttpRequest request, JSONObject response) {
                int resultCode = response.optInt("resultCode");
                if (resultCode == 200) {
                    JSONObject data = response.optJSONObject("data");
                    String orderId = data.optString("tradeId");
                    String productId = data.optString("productId");
                    // The server must echo the product being bought; on a mismatch the order is
                    // dropped and payModule.pay is never called.
                    if (!param.getProductId().equals(productId)) {
                        String message = String.format(
                                "正在进行交易的商品id不一致 Pending Id %s and Received id %s", param.getProductId(), productId);
                        Logger.logLong(message);
                        if (listener != null) {
                            listener.paymentFailed(message);
                            ApiRequests.reportLogger(SESSION_ID, message, channelName).start();
                        }
                        return;
                    }
                    param.setOrderId(orderId);
                    payModule.pay(param);
                } else {
                    // For a non-200 result, the server's message is passed to the listener and
                    // reported.
                    if (listener != null) {
                        listener.paymentFailed(response.optString("message"));
                        ApiRequests.reportLogger(SESSION_ID, response.optString("message"), channelName).start();
                    }
                }
            }

            @Override
            public void onError(HttpRequest request, Exception e) {
                if (listener != null) {
                    listener.paymentFailed(e.getLocalizedMessage());
                }
                e.printStackTrace();
                ApiRequests.reportLogger(SESSION_ID, "Failed to get order id_" + e.getLocalizedMessage(), channelName)
                        .start();
            }
        });
        httpRequest.start();
    }

    public List<String> getProducts() {
        // When the list is empty and nothing is loading, a reload starts, but this call still
        // returns the current empty list; because loadProducts keeps an empty list object, the
        // caller's reference fills in once the response arrives.
        if (productIds.isEmpty() && !productsRequesting) {
            Logger.logLong("products is empty");
            loadProducts();
        }
        return productIds;
    }

    public void setPaymentListener(PaymentListener paymentListener) {
        listener = paymentListener;
        // Also hands the listener to the provider, so payModule must already be set by
        // selectChannel.
        payModule.setPaymentListener(listener);
    }

    public void setPayMode(int payMode) {
        // The alternative payment flag is re-read from stored config on each call, so pay uses the
        // value as of the last setPayMode.
        tpayOpen = "1".equals(PrefsStore.readJsonField("isOpenTPayment"));
        this.payMode = payMode;
    }

    public void pay(PaymentParam param) {
        final PaymentParam filled = fillPaymentParam(param);
        ThreadUtil.runOnBackground(new Runnable() {
            @Override
            public void run() {
                // The store path runs when the flag is off or payMode is 1; otherwise payMode 2
                // shows the chooser, and any other mode, such as 3, opens the web page directly.
                if (tpayOpen && payMode != 1) {
                    // The chooser and the web page are views, so they are built on the main thread.
                    ThreadUtil.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (payMode == 2) {
                                showPayDialog(filled);
                            } else {
                                payOther(filled);
                            }
                        }
                    });
                } else {
                    processPayment(filled);
                }
            }
        });
    }

    /**
     * Forwards the current activity to the provider for channel setup and does nothing before a
     * provider is found.
     */
    public void onActivity(Activity activity) {
        if (payModule != null) {
            payModule.initChannel(activity);
        }
    }

    /**
     * Activity results are passed to the provider unchanged and are ignored when none is set.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (payModule != null) {
            payModule.onChannelResult(requestCode, resultCode, data);
        }
    }

    private void processPayment(PaymentParam param) {
        // Checks run in order: missing param, then empty product id, then a missing or not-ready
        // provider; each failure goes to the listener and the server log and stops before any
        // order is created.
        if (param == null) {
            Logger.logLong("Payment failed without payment param");
            ApiRequests.reportLogger(SESSION_ID, "Payment param is null", channelName).start();
            if (listener != null) {
                listener.paymentFailed("Payment param is null");
            }
            return;
        }
        if (TextUtils.isEmpty(param.getProductId())) {
            Logger.logLong("Payment product id is empty");
            ApiRequests.reportLogger(SESSION_ID, "Payment product id is empty", channelName).start();
            if (listener != null) {
                listener.paymentFailed("Payment product id is empty");
            }
            return;
        }
        if (payModule == null || !payModule.isReady()) {
            Logger.logLong("Failure paying with IAB");
            if (listener != null) {
                listener.paymentFailed(payModule == null ? "Payment modular is not set up"
                        : "Payment service is initialized unsuccessfully");
            }
            ApiRequests.reportLogger(SESSION_ID, payModule == null ? "Payment modular is not set up"
                    : "Payment service is initialized unsuccessfully", channelName).start();
            return;
        }
        // paymentStart fires before the server is asked for a trade id, so a later paymentFailed
        // can still follow it.
        if (listener != null) {
            listener.paymentStart(param.getProductId());
        }
        createOrder(param);
    }

    private void showPayDialog(final PaymentParam param) {
        Activity current = ActivityTracker.getCurrentActivity();
        // Without a current activity the dialog is skipped and the listener is not told.
        if (current == null) {
            Logger.logLong("Failure showing PayDialog with null activity");
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(current, 0);

        builder.setMessage(ResourceIds.getStringResId(current.getApplicationContext(), "quatetia_payment_select_msg"));
        // Cancel reports "Payment Canceled" to the listener, the store button runs the usual
        // processPayment checks, and the other button opens the web payment page.
        builder.setNeutralButton(ResourceIds.getStringResId(current.getApplicationContext(),
                "quatetia_payment_option_cancel"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                if (listener != null) {
                    listener.paymentFailed("Payment Canceled");
                }
            }
        });

        builder.setNegativeButton(ResourceIds.getStringResId(current.getApplicationContext(),
                "quatetia_payment_option_store"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                processPayment(param);
            }
        });

        builder.setPositiveButton(ResourceIds.getStringResId(current.getApplicationContext(),
                "quatetia_payment_option_other"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                payOther(param);
            }
        });

        builder.show();
    }

    private List getProductIds() {
        return productIds;
    }

    private void payOther(final PaymentParam param) {
        // The web dialog's dismissal is reported as otherPaymentFinish, not as success or failure,
        // and its errors go to paymentFailed.
        WebPaymentDialog.show(ActivityTracker.getCurrentActivity(), param, new WebPaymentDialog.PaymentListener() {
            @Override
            public void onDismiss() {
                if (listener != null) {
                    listener.otherPaymentFinish();
                }
            }

            @Override
            public void onError(String errMsg) {
                if (listener != null) {
                    listener.paymentFailed(errMsg);
                }
            }
        });
    }
}
