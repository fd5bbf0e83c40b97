/*
 * Shows a payment page in a dialog. init inflates a WebView layout, wires its clients and the back
 * button, and immediately starts the createPayment request with this object as listener. show
 * displays the dialog afterwards, so the reply may arrive before or after it appears. A successful
 * reply loads its paymentUrl into the WebView; a failed reply or request error raises an alert
 * whose button dismisses the dialog and reports onError. A progress view shows while the request
 * starts and pages load.
 */
package app.sdk.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.quatetia.sdk.PaymentParam;
import com.quatetia.sdk.network.HttpRequest;

import java.net.URLDecoder;

import org.json.JSONArray;
import org.json.JSONObject;

public class WebPaymentDialog implements RequestListener {
    public View view;
    public WebView webView;
    public Dialog dialog;
    public View progressView;
    public PaymentParam paymentParam;
    public PaymentListener listener;

    /**
     * Callbacks to the caller: onDismiss fires only when a showing dialog is closed, and onError
     * fires after the user confirms an error alert, right after that dismissal.
     */
    public interface PaymentListener {
        void onDismiss();

        void onError(String errMsg);
    }

    public static void show(Activity activity, PaymentParam params, PaymentListener paymentListener) {
        WebPaymentDialog dialog1 = new WebPaymentDialog();
        dialog1.init(activity, params, paymentListener);
        dialog1.showDialog();
    }

    public final void init(final Activity activity, PaymentParam paymentParam, PaymentListener paymentListener) {
        this.paymentParam = paymentParam;
        this.listener = paymentListener;
        LayoutInflater layoutInflater = activity.getLayoutInflater();
        view = layoutInflater.inflate(ResourceIds.getLayoutResId(layoutInflater.getContext(), "quatetia_base_view_web"), null);

        webView = view.findViewById(ResourceIds.getIdResId(activity.getApplicationContext(), "webview"));
        // Scripts, script-opened windows, DOM storage and database storage are enabled for the
        // payment page, and the page is scaled to fit the view width.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        webView.getSettings().setBuiltInZoomControls(false);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                hideProgressAsync();
            }


            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                showProgressAsync();
            }

            // sms: links go to the messaging app, web links load in place
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // An sms: link opens the messaging app. For "sms:100?body=Hi%20there" the intent
                // targets "sms:100" with "Hi there" as sms_body. Any failure to start it is
                // ignored, and the link never loads in the WebView.
                if (url.startsWith("sms:")) {
                    Uri uri = Uri.parse(url);
                    String schemeString = uri.getScheme();

                    try {
                        Intent sendIntent = new Intent(Intent.ACTION_VIEW, uri);
                        String[] body;
                        body = url.split("\\?body=");
                        if (schemeString.equalsIgnoreCase("sms") && (body.length > 1)) {
                            sendIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(body[0]));
                            sendIntent.putExtra("sms_body", URLDecoder.decode(body[1]));
                        }
                        activity.startActivity(sendIntent);
                    } catch (Exception e) {
                    }
                    return true;
                } else if (url.startsWith("http:") || url.startsWith("https:")) {
                    view.loadUrl(url);
                }
                return true;
            }
        });


        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                // Returning false from both JS dialog hooks leaves alerts and confirms to the
                // WebView's default handling.
                return false;
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
                return false;
            }
        });
        dialog = new Dialog(activity, ResourceIds.getStyleResId(activity, "quatetia_dialog_custom_style"));
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
        // Back walks the page history first and closes the dialog only when there is nothing left
        // to go back to.
        view.findViewById(ResourceIds.getIdResId(activity, "btnBack")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (webView != null && webView.canGoBack()) {
                    webView.goBack();
                } else {
                    dismiss();
                }
            }
        });
        progressView = view.findViewById(ResourceIds.getIdResId(activity, "progress_view"));
        loadPaymentUrl();
    }

    public final void showProgressAsync() {
        // Posting through the view runs the change on the UI thread, so this can be called from
        // any thread.
        view.post(new Runnable() {
            @Override
            public void run() {
                showProgress();
            }
        });
    }

    public final void hideProgressAsync() {
        view.post(new Runnable() {
            @Override
            public void run() {
                hideProgress();
            }
        });
    }

    public final void loadPaymentUrl() {
        HttpRequest request = ApiRequests.createPayment(paymentParam);
        request.setListener(this);
        request.start();
    }

    public final void showDialog() {
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

    public final void showProgress() {
        // Visibility is changed only when it differs from the target.
        if (progressView != null && progressView.getVisibility() != View.VISIBLE) {
            progressView.setVisibility(View.VISIBLE);
        }
    }

    public final void loadUrl(final String url) {
        view.post(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl(url);
            }
        });
    }

    public final void hideProgress() {
        if (progressView != null && progressView.getVisibility() != View.GONE) {
            progressView.setVisibility(View.GONE);
        }
    }

    public final void showError(final String message) {
        if (webView != null) {
            webView.post(new Runnable() {
                @Override
                public void run() {
                    // The alert uses the activity that ActivityTracker reports as current, not the
                    // dialog's activity. It is not cancelable, so only its button closes it.
                    final AlertDialog.Builder builder = new AlertDialog.Builder(ActivityTracker.getCurrentActivity(), 0);
                    builder.setTitle("Error");
                    builder.setCancelable(false);
                    builder.setMessage(message);
                    builder.setPositiveButton(ResourceIds.getStringResId(webView.getContext(), "quatetia_payment_option_confirm"), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // dismiss runs before onError, so a caller sees onDismiss and then
                            // onError when the dialog was showing.
                            dismiss();
                            listener.onError(message);
                            builder.create().dismiss();
                        }
                    });
                    builder.show();
                }
            });

        }
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            listener.onDismiss();
        }
    }

    @Override
    public void onStart(HttpRequest req) {
        showProgressAsync();
    }

    @Override
    public void onResponse(HttpRequest req, JSONObject jsonObject) {
        // optInt gives 0 when resultCode is missing, so such a reply is treated as an error too.
        // The message field is replaced by the first element of a non-empty data array:
        // {"resultCode":500,"message":"a","data":["b"]} shows "b".
        if (jsonObject.optInt("resultCode") != 200) {
            String msg = jsonObject.optString("message");
            JSONArray data = jsonObject.optJSONArray("data");
            if (data != null && data.length() > 0) {
                msg = data.optString(0);
            }
            showError(msg);
        } else {
            // On success the reply's data object must carry paymentUrl, which is loaded on the UI
            // thread through loadUrl.
            JSONObject data = jsonObject.optJSONObject("data");
            String paymentUrl = data.optString("paymentUrl");
            loadUrl(paymentUrl);
        }
    }

    @Override
    public void onError(HttpRequest req, Exception e) {
        // On a request failure the progress view is hidden before the exception's message is
        // shown.
        hideProgressAsync();
        showError(e.getMessage());
    }
}
