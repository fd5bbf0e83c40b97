package app.sdk.core;

import android.app.Activity;
import android.app.Application;
import android.widget.Toast;

import com.quatetia.sdk.PaymentParam;
import com.quatetia.sdk.interf.AccountListener;
import com.quatetia.sdk.interf.InitializeListener;
import com.quatetia.sdk.interf.PaymentListener;
import com.quatetia.sdk.interf.TranslationCallback;
import com.quatetia.sdk.network.HttpRequest;

import java.util.Map;

import org.json.JSONObject;

/**
 * The hub of the regional SDK behind QuatetiaSDK: init starts every part once, and each other
 * call goes to the core piece that does the work.
 */
public class SdkManager {
    /** Config pref that PrefsStore.readJsonField reads. */
    static final String CONFIG_KEY = "agqrasldfserwe";
    /** The handler classes; each registers itself in ModuleRegistry when loaded. */
    private static final String[] HANDLERS = {
            "com.quatetia.ui.LoginDialogHandler",
            "com.quatetia.gpay.GpHandler",
            "com.quatetia.firebase.FirebaseHandler",
            "com.quatetia.fb_login.FbLoginHandler",
            "com.quatetia.translation.TranslationHandler",
            "com.quatetia.netanalysis.NetAnalysisHandler",
            "com.quatetia.community.CommunityHandler"};

    private static SdkManager instance;
    /** The application it was started for; a second init for the same one only answers. */
    private Application started;

    public static synchronized SdkManager getInstance() {
        if (instance == null) {
            instance = new SdkManager();
        }
        return instance;
    }

    public void init(final Application application, String appId, final InitializeListener listener) {
        if (started == application) {
            if (listener != null) {
                listener.onInitializeSuccess();
            }
            return;
        }
        started = application;
        PrefsStore.initPrefs(application);
        ActivityTracker.init(application);
        DeviceInfoCollector.appId = appId;
        for (String handler : HANDLERS) {
            ClassLoaderUtil.loadClass(handler);
        }
        ModuleRegistry.getInstance().messageModule = new ResultCallback() {
            @Override
            public void showMessage(String message) {
                Activity activity = ActivityTracker.getCurrentActivity();
                if (activity != null) {
                    Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
                }
            }
        };
        PaymentManager.getInstance().selectChannel();
        HttpRequest request = ApiRequests.queryIpc();
        request.setListener(new RequestListener() {
            @Override
            public void onStart(HttpRequest request) {
            }

            @Override
            public void onResponse(HttpRequest request, JSONObject response) {
                JSONObject config = response.optJSONObject("data");
                if (response.optInt("resultCode") == 200 && config != null) {
                    finishInit(application, listener, config, null);
                } else {
                    finishInit(application, listener, null, response.optString("message", "config request failed"));
                }
            }

            @Override
            public void onError(HttpRequest request, Exception e) {
                finishInit(application, listener, null, String.valueOf(e.getMessage()));
            }
        });
        request.start();
    }

    /**
     * On the main thread, after the config request: the config is stored, then the handlers that
     * read it start, then the pay mode, install tracking, message polling, and the listener.
     */
    private void finishInit(final Application application, final InitializeListener listener, final JSONObject config, final String error) {
        ThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (config != null) {
                    PrefsStore.putString(CONFIG_KEY, config.toString());
                }
                ModuleRegistry.getInstance().notifyStart();
                PaymentManager.getInstance().setPayMode(2);
                SdkInitializer.trackInstall(application);
                MessagePoller.getInstance().startPolling();
                if (listener == null) {
                    return;
                }
                if (error == null) {
                    listener.onInitializeSuccess();
                } else {
                    listener.onInitializeFailure(error);
                }
            }
        });
    }

    /** No policy screen exists in this SDK, so the login flow starts at once. */
    public void checkPolicy() {
        ThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ModuleRegistry.getInstance().getLoginModule().onComplete();
            }
        });
    }

    public void setAccountListener(AccountListener listener) {
        DataManager.getInstance().setAccountListener(listener);
    }

    public void setPaymentListener(PaymentListener listener) {
        PaymentManager.getInstance().setPaymentListener(listener);
    }

    public void openServer(String roleId, String roleName, int level) {
        DeviceInfoCollector.roleId = roleId;
        DeviceInfoCollector.roleName = roleName;
        ApiRequests.trackOpenServer(level).start();
    }

    /** A new role: reported, and a pre-registration gift waiting in the store is restored. */
    public void setRole(String roleId, String roleName) {
        DeviceInfoCollector.roleId = roleId;
        DeviceInfoCollector.roleName = roleName;
        ApiRequests.trackRole().start();
        CancelListener reportModule = ModuleRegistry.getInstance().getReportModule();
        if (reportModule != null) {
            reportModule.onComplete();
        }
    }

    public void selectServer(String serverId, String serverName) {
        DeviceInfoCollector.serverId = serverId;
        DeviceInfoCollector.serverName = serverName;
        ApiRequests.trackServer().start();
    }

    public void reportLevelUp(int level) {
        ApiRequests.trackOpenServer(level).start();
    }

    /** The feedback page of the community service. */
    public void showFeedback() {
        ModuleRegistry.getInstance().getFeedbackModule().onComplete();
    }

    /** The cafe page of the community service. */
    public void showCafe() {
        ModuleRegistry.getInstance().getCafeModule().onAction();
    }

    public void translate(String text, String sourceLanguage, String language, TranslationCallback callback) {
        ModuleRegistry.getInstance().getTranslationModule().requestTranslation(text, sourceLanguage, language, callback);
    }

    public void trackEvent(String name, Map<String, Object> values) {
        ApiRequests.trackEventWithData(name, values).start();
    }

    public void reportResourceProgress(String type, String name, long loaded, long total, float progress) {
        DownloadTracker.reportProgress(type, name, loaded, total, progress);
    }

    public void reportResourceError(String error) {
        DownloadTracker.reportError(error);
    }

    /** A logout the game asked for: the saved user is forgotten; the game already knows. */
    public void logout() {
        DataManager.getInstance().logout();
    }

    public void startPayment(PaymentParam param) {
        PaymentManager.getInstance().pay(param);
    }
}
