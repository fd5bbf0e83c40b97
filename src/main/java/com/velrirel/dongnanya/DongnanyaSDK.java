/*
 * Connects the VelriRel platform's user, payment and translation calls to the Quatetia SDK, and
 * turns Quatetia's results into VelriRelCallbackManager callbacks. The listeners registered in
 * applicationOnCreate carry every login, logout and payment result, so nothing is reported until
 * they are set. Login runs in three steps: login() shows the view, Quatetia's didLoginSuccess
 * follows, and loginSuccess asks the VelriRel server to accept the account before the login
 * callback fires. Payments go from pay() through getPaymentParam to Quatetia, and the payment
 * listener reports the outcome. Translations build their JSON reply inside the translate callback.
 * The singleton's isLogin flag is shared by login(), both logout paths and the server reply.
 */
package com.velrirel.dongnanya;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.util.Base64;
import android.util.Log;

import com.quatetia.sdk.QuatetiaSDK;
import com.quatetia.sdk.PaymentParam;
import com.quatetia.sdk.SdkUser;
import com.quatetia.sdk.interf.AccountListener;
import com.quatetia.sdk.interf.InitializeListener;
import com.quatetia.sdk.interf.PaymentListener;
import com.quatetia.sdk.interf.TranslationCallback;
import com.velrirel.VelriRel;
import com.velrirel.VelriRelConstants;
import com.velrirel.callback.VelriRelCallbackManager;
import com.velrirel.callback.UserInfoCallback;
import com.velrirel.params.VelriRelPayParams;
import com.velrirel.params.VelriRelTranslateParams;
import com.velrirel.server.VelriRelSeverApi;
import com.velrirel.utils.ReflectHelper;
import com.velrirel.utils.log.VelriRelLog;
import com.velrirel.utils.permission.PermissionText;
import com.velrirel.utils.permission.PermissionUtil;
import com.velrirel.utils.permission.TopPermisionRequestListener;

import java.security.MessageDigest;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * The single shared instance serves VelriRelUser, VelriRelAnalytics and the Quatetia listeners, so
 * isLogin is one flag for all of them.
 */
public class DongnanyaSDK {
    private static DongnanyaSDK instance;
    /**
     * True from the moment login() shows the Quatetia login view until the server user-info reply
     * arrives, logout() runs or Quatetia reports a logout; while it is true, login() does nothing.
     */
    private boolean isLogin;
    private String accountId;

    private DongnanyaSDK() {

    }

    public static DongnanyaSDK getInstance() {
        if (instance == null) {
            instance = new DongnanyaSDK();
        }
        return instance;
    }

    /**
     * Sets up the Quatetia SDK and its account and payment listeners; call it from
     * Application.onCreate, before init or login.
     */
    public void applicationOnCreate(Context context) {
        // QuatetiaSDK.init takes an Application, so the application context is cast to it; both
        // init callbacks are empty.
        QuatetiaSDK.init((Application) context.getApplicationContext(), "YOUR_QUATETIA_APP_ID", new InitializeListener() {
            @Override
            public void onInitializeFailure(String s) {

            }

            @Override
            public void onInitializeSuccess() {

            }
        });

        QuatetiaSDK.setAccountListener(new AccountListener() {
            @Override
            public void didLoginSuccess(SdkUser sdkUser) {
                // The id is stored before loginSuccess runs, so it is set even if the server
                // request that follows fails.
                accountId = sdkUser.getAccountId();
                VelriRelLog.getInstance().d("demo+++=login" + sdkUser.getAccountId() + "/" + sdkUser.getEmail());
                // Quatetia's login is not reported to the game directly; loginSuccess first has
                // the VelriRel server check the account.
                DongnanyaSDK.this.loginSuccess(sdkUser);
            }

            @Override
            public void didLogout() {
                try {
                    isLogin = false;
                } catch (Throwable e) {

                }
                VelriRelLog.getInstance().d("eskyfunsdk....logout");
                // A logout started inside the Quatetia SDK reaches the game through the same
                // callback as logout().
                VelriRelCallbackManager.getInstance().callLogoutCallback(0, "logout");
            }
        });

        QuatetiaSDK.setPaymentListener(new PaymentListener() {
            @Override
            public void setupHelperFailed(String s) {
                VelriRelLog.getInstance().d("demo+++=setupfialed");
            }

            @Override
            public void paymentStart(String s) {
                VelriRelLog.getInstance().d("demo+++=paystart" + s);
            }

            @Override
            public void paymentFailed(String s) {
                VelriRelLog.getInstance().d("demo+++=payfail" + s);
                // A failure reports code 1 and a success code 0, each passing Quatetia's message
                // string on unchanged.
                VelriRelCallbackManager.getInstance().callPayCallback(1, s);
            }

            @Override
            public void paymentSuccess(String s) {
                VelriRelLog.getInstance().d("demo+++=paysuccess" + s);
                VelriRelCallbackManager.getInstance().callPayCallback(0, s);
                // The platform purchase event follows the success callback here; a failed payment
                // reaches only the pay callback.
                VelriRel.getInstance().eventPay();
            }

            @Override
            public void otherPaymentFinish() {
                VelriRelLog.getInstance().d("demo+++=payfinish");
            }
        });
    }

    /**
     * Reports init done with INIT_TYPE_SUCCESS and then a version check at once, without waiting for the
     * Quatetia init listener.
     */
    public void init() {
        // Clearing the flag lets a login() after re-init show the login view even if an earlier
        // login never finished.
        isLogin = false;
        VelriRelCallbackManager.getInstance().callInitCallback(VelriRelConstants.INIT_TYPE_SUCCESS, "1");
        checkVersion();
    }

    public void checkVersion() {
        // No real check happens; it always reports that there is none.
        VelriRelCallbackManager.getInstance().callCheckVersionCallback(0, VelriRelConstants.CHECK_VERSION_TYPE_WITHOUT, "");
    }

    public void login() {
        // The guard stops a second call from opening another login view while one is pending; the
        // flag is cleared in the server reply in loginSuccess, in logout() and in didLogout.
        if (!isLogin) {
            QuatetiaSDK.showLoginView();
            isLogin = true;
        }
    }

    private void generateKeyHash() {
        try {
            PackageInfo info = VelriRel.getInstance().getContext().getPackageManager().getPackageInfo(VelriRel.getInstance().getContext().getPackageName(), PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                Log.e("dongnanya", "keyhash/" + Base64.encodeToString(md.digest(), Base64.DEFAULT));
            }
        } catch (PackageManager.NameNotFoundException e) {
        } catch (Exception e) {
        } catch (Error error) {
        }
    }

    /**
     * Sends the Quatetia account id and token as JSON, e.g. {"account_id":"42","token":"t"}, to
     * VelriRelSeverApi.getUserInfo; the server reply, not Quatetia, decides the login result. A
     * throwable while building or sending the request is swallowed, and then no login callback
     * fires.
     */
    private void loginSuccess(SdkUser sdkUser) {
        try {
            String account_id = sdkUser.getAccountId();
            String token = sdkUser.getToken();
            JSONObject object = new JSONObject();
            object.put("account_id", account_id);
            object.put("token", token);

            VelriRelSeverApi.getUserInfo(object.toString(), new UserInfoCallback() {
                @Override
                public void onGetUserInfo(int code, String msg) {
                    // Server code 0 maps to login callback 0 with the server message; every other
                    // code maps to 1 with the same message.
                    if (code == 0) {
                        VelriRelCallbackManager.getInstance().callLoginCallback(0, msg);
                    } else {
                        VelriRelCallbackManager.getInstance().callLoginCallback(1, msg);
                    }
                    // Reset after either outcome so the player can call login() again.
                    isLogin = false;
                }
            });
        } catch (Throwable e) {

        }
    }

    public void logout() {
        // The flag is cleared before the Quatetia logout so that login() works right after.
        isLogin = false;
        QuatetiaSDK.logout();
        // Logout is reported at once, without waiting for Quatetia's didLogout.
        VelriRelCallbackManager.getInstance().callLogoutCallback(0, "logout");
    }

    /**
     * Converts platform pay params into a Quatetia PaymentParam, treating the price as hundredths
     * and always sending the currency as USD.
     */
    private PaymentParam getPaymentParam(VelriRelPayParams payParams) {
        String dyProductId = payParams.getProductId();
        float temp = payParams.getPrice();
        // Float division by 100: a price of 499 becomes 4.99 and the string "4.99", while 100
        // gives "1.0" because float-to-string keeps at least one decimal.
        temp = temp / 100L;
        String dyPrice = temp + "";
        String dyCurrency = "USD";
        String orderID = payParams.getOrderID();
        return new PaymentParam(dyProductId, dyPrice+"", dyCurrency, orderID);
    }

    public void pay(VelriRelPayParams velriRelPayParams) {
        QuatetiaSDK.paymentDefault(getPaymentParam(velriRelPayParams));
        // The add_to_payment event is tracked as soon as the payment is requested, before any
        // result. A fresh VelriRelAnalytics instance works here because eventPayStart uses no
        // instance state.
        new VelriRelAnalytics().eventPayStart();
    }

    public void translateWithText(VelriRelTranslateParams params) {
        VelriRelLog.getInstance().d("+++dny++translateWithText++++++++" + params.getSourceText() + " source:" + params.getSource() + " target:" + params.getTarget() + " textId:" + params.getTextId() + " unTrans:" + params.getUntranslatedText());
        // Null codes and text become empty strings. This also changes the caller's params object,
        // and these values appear in the result JSON.
        if (params.getSource() == null) {
            params.setSource("");
        }
        if (params.getSourceText() == null) {
            params.setSourceText("");
        }
        if (params.getTarget() == null) {
            params.setTarget("");
        }
        QuatetiaSDK.translate(params.getSourceText(), params.getSource(), params.getTarget(), new TranslationCallback() {
            @Override
            public void onTranslateStart() {
                VelriRelLog.getInstance().d("onTranslateStart");
            }

            @Override
            public void onTranslateSuccess(String o) {
                try {
                    System.out.println(String.format("我爱你的荷兰语：%s", o));
                    VelriRelLog.getInstance().d("onTranslateSuccess:" + o);
                    // The reply echoes textId, source, target, sourceText and extension from the
                    // request, and adds the Quatetia string under "result".
                    JSONObject object = new JSONObject();
                    object.put("textId", params.getTextId());
                    object.put("source", params.getSource());
                    object.put("target", params.getTarget());
                    object.put("sourceText", params.getSourceText());
                    object.put("result", o);
                    object.put("extension", params.getExtension());
                    // Code 0 is sent only here. Failure sends code 1 with the same JSON shape, its
                    // "result" holding Quatetia's error text.
                    VelriRelCallbackManager.getInstance().callTranslateCallback(0, object.toString());
                } catch (Throwable e) {
                    VelriRelLog.getInstance().d(e);
                    // If building the JSON throws, code 1 carries only the exception message, not
                    // JSON.
                    VelriRelCallbackManager.getInstance().callTranslateCallback(1, e.getMessage());
                }
            }

            @Override
            public void onTranslateFailed(String o) {
                try {
                    System.out.println(String.format("翻译失败，Error：%s", o));
                    VelriRelLog.getInstance().d("onTranslateFailed:" + o);
                    JSONObject object = new JSONObject();
                    object.put("textId", params.getTextId());
                    object.put("source", params.getSource());
                    object.put("target", params.getTarget());
                    object.put("sourceText", params.getSourceText());
                    object.put("result", o);
                    object.put("extension", params.getExtension());
                    VelriRelCallbackManager.getInstance().callTranslateCallback(1, object.toString());
                } catch (Throwable e) {
                    VelriRelLog.getInstance().e(e);
                    VelriRelCallbackManager.getInstance().callTranslateCallback(1, e.getMessage());
                }
            }
        });
    }

    /**
     * The event hooks are empty. VelriRelAnalytics calls eventLogin before several tracked events,
     * and it has no effect there.
     */
    public void eventLogin() {
    }

    public void eventCreateRole() {
    }

    public void eventLogout() {

    }

    public void eventExitGame() {
    }

    public void eventLevelup() {
    }

    /**
     * Among the feature checks below, only hasTranslate returns true; the toolbar, service, forum
     * and center methods do nothing.
     */
    public boolean hasToolBar() {
        return false;
    }

    public void showToolBar() {
    }

    public void hideToolBar() {
    }

    public boolean hasService(){
        return false;
    }
    public void openService() {
    }

    public boolean hasForum(){
        return false;
    }
    public void openForum() {

    }

    public boolean hasCenter() {
        return false;
    }

    public void openCenter() {

    }

    public boolean hasTranslate() {
        return true;
    }

    /**
     * This channel has no exit dialog, so the exit is confirmed at once.
     */
    public void exit() {
        VelriRelCallbackManager.getInstance().callExitCallback(0, "exit");
    }

    /**
     * The platform reads LOGOUT_TYPE_NO_DIALOG as this channel's logout type.
     */
    public int getLogoutType() {
        return VelriRelConstants.LOGOUT_TYPE_NO_DIALOG;
    }

    /**
     * Passed to the platform unchanged through VelriRelUser.getExitType.
     */
    public int getExitType() {
        return 0;
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        for (int i = 0; i < permissions.length; i++) {
            String permission = permissions[i];
            if (permission.equals(Manifest.permission.RECORD_AUDIO)) {
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    boolean shouldshowrequestpermissionrationale = (boolean) ReflectHelper.invokeStaticMethod("android.support.v4.app.ActivityCompat", "shouldShowRequestPermissionRationale", VelriRel.getInstance().getContext(), permission);
                }
            }
        }
    }
    /**
     * On Android 6.0 and later, this requests storage and audio permissions and returns false,
     * because init is reported later from the listener. Below that version there are no runtime
     * requests, so init is reported at once and true is returned.
     */
    public boolean startPermissionFlow() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            initPermissionText();
            ArrayList<String> permissions = new ArrayList<>();
            permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            permissions.add(Manifest.permission.RECORD_AUDIO);
            PermissionUtil.requestPermission(VelriRel.getInstance().getContext(), permissions, new TopPermisionRequestListener() {
                @Override
                public void onGranted() {
                    VelriRelLog.getInstance().d("onGranted");
                    afterPermissionRequestSuccess();
                }

                @Override
                public void onDenied() {
                    VelriRelLog.getInstance().d("onDenied");
                    // On denial, the activity that getContext returns is finished instead of init
                    // being reported.
                    VelriRel.getInstance().getContext().finish();
                }
            });
            return false;
        } else {
            afterPermissionRequestSuccess();
            return true;
        }
    }
    /**
     * Reports the same init-success and version-check callbacks as init(), but leaves isLogin
     * unchanged.
     */
    public void afterPermissionRequestSuccess() {
        VelriRelCallbackManager.getInstance().callInitCallback(VelriRelConstants.INIT_TYPE_SUCCESS, "1");
        checkVersion();
    }
    /**
     * Sets the title, message and positive and negative button texts of the explanation, retry and
     * never-ask dialogs through PermissionText setters.
     */
    public void initPermissionText() {
        PermissionText.setExplationDialogTilte("權限說明");
        PermissionText.setExplationDialogContent("我們將會向您請求儲存,錄音權限,用於更新及社群分享圖片和語音功能\n");
        PermissionText.setExplationDialogPosButtonText("確認");
        PermissionText.setExplationDialogNevButtonText("拒絕");
        PermissionText.setRetryExplationDialogTitle("權限說明");
        PermissionText.setRetryExplationDialogContent("要允許「三國殺名將傳」存取裝置中的相片、媒體合檔案和語音功能嗎？\n");
        PermissionText.setRetryExplationDialogPosButtonText("確認");
        PermissionText.setRetryExplationDialogNevButtonText("取消");
        PermissionText.setNeverAskExplationDialogTitle("權限說明");
        PermissionText.setNeverAskExplationDialogContent("直到下次重啟遊戲後都將無法使用儲存,語音功能,若要再次使用請關閉遊戲並且前去應用設置給予權限後即可使用");
        PermissionText.setNeverAskExplationDialogPosButtonText("設置");
        PermissionText.setNeverAskExplationDialogNevButtonText("取消");
    }
}
