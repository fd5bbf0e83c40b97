/*
 * Holds one listener for each SDK event in a single shared manager and passes results to it. The
 * events are init, version check, login, logout, guest binding, channel data, ID-card binding,
 * exit, pay, share, translate, citation-code generation and citation-code login, and init and
 * version check share one listener. Each setter replaces the current listener for its event, and
 * each call method does nothing when none is set. Most call methods deliver on the UI thread
 * through the context VelriRel holds, but the channel-data and ID-card calls run their listener
 * directly on the caller's thread.
 */
package com.velrirel.callback;

import com.velrirel.VelriRel;

import java.util.Map;

public class VelriRelCallbackManager {
    /**
     * Created on the first getInstance call and reused after that; the constructor is private, so
     * getInstance is the only way to get the manager.
     */
    private static VelriRelCallbackManager instance;
    /**
     * Receives both onInitResult and onCheckVersion, because the manager has no separate slot for
     * version checks.
     */
    private VelriRelInitCallback initCallback;
    private VelriRelLoginCallback loginCallback;
    private VelriRelLogoutCallback logoutCallback;
    private VelriRelExitCallback exitCallback;
    private VelriRelPayCallback payCallback;
    private VelriRelBindGuestCallback bindGuestCallback;
    private ChannelDataCallback channelDataCallback;
    private VelriRelBindIDCardCallback bindIDCardCallback;
    private VelriRelShareCallback shareCallback;
    private VelriRelTranslateCallback translateCallback;
    private VelriRelCitationCodeGenCallback citationCodeGenCallback;
    private VelriRelCitationCodeLoginCallback citationCodeLoginCallback;

    private VelriRelCallbackManager() {
    }

    public static VelriRelCallbackManager getInstance() {
        if (instance == null) {
            instance = new VelriRelCallbackManager();
        }
        return instance;
    }

    public VelriRelInitCallback getInitCallback() {
        return this.initCallback;
    }

    /**
     * {@link VelriRelInitCallback}
     *
     * @param callback
     */
    public void setInitCallback(VelriRelInitCallback callback) {
        // Replaces any earlier listener; passing null unregisters it, so later init and
        // version-check results are dropped.
        this.initCallback = callback;
    }

    /**
     * ret and result are final so the anonymous Runnable can capture them.
     */
    public void callInitCallback(final int ret, final String result) {
        if (this.initCallback == null) {
            return;
        }
        // Posting to the UI thread lets callers report from worker threads; it needs VelriRel to
        // have a context already, otherwise this line throws.
        VelriRel.getInstance().getContext().runOnUiThread(new Runnable() {
            public void run() {
                // The field is read when the Runnable runs, not when it is posted, so a listener
                // set in between is the one that gets the result; every posted call below works
                // the same way.
                initCallback.onInitResult(ret, result);
            }
        });
    }

    /**
     * 回调版本信息
     *
     * @param errorCode 错误码
     * @param maxCode   版本号 int 型
     * @param url       下载地址
     */
    public void callCheckVersionCallback(final int errorCode, final int maxCode, final String url) {
        // Reports a version check through the init listener, so nothing is delivered unless
        // setInitCallback was called first.
        if (initCallback == null) {
            return;
        }
        VelriRel.getInstance().getContext().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                initCallback.onCheckVersion(errorCode, maxCode, url);
            }
        });
    }

    public VelriRelLoginCallback getLoginCallback() {
        return this.loginCallback;
    }

    /**
     * {@link VelriRelLoginCallback}
     *
     * @param callback
     */
    public void setLoginCallback(VelriRelLoginCallback callback) {
        this.loginCallback = callback;
    }

    public void callLoginCallback(final int ret, final String result) {
        if (this.loginCallback == null) {
            return;
        }
        VelriRel.getInstance().getContext().runOnUiThread(new Runnable() {
            public void run() {
                loginCallback.onLoginResult(ret, result);
            }
        });
    }

    public VelriRelLogoutCallback getLogoutCallback() {
        return this.logoutCallback;
    }

    /**
     * {@link VelriRelLogoutCallback}
     *
     * @param callback
     */
    public void setLogoutCallback(VelriRelLogoutCallback callback) {
        this.logoutCallback = callback;
    }

    public void callLogoutCallback(final int ret, final String result) {
        if (this.logoutCallback == null) {
            return;
        }
        VelriRel.getInstance().getContext().runOnUiThread(new Runnable() {
            public void run() {
                logoutCallback.onLogoutResult(ret, result);
            }
        });
    }

    public void setBindGuestCallback(VelriRelBindGuestCallback callback) {
        this.bindGuestCallback = callback;
    }

    public void callBindGuestCallback(final int ret, final String result) {
        if (this.bindGuestCallback == null) {
            return;
        }
        VelriRel.getInstance().getContext().runOnUiThread(new Runnable() {
            public void run() {
                bindGuestCallback.bindGuestResult(ret, result);
            }
        });
    }

    /**
     * Calls the listener synchronously on the calling thread without going through VelriRel, so no
     * context is needed and the map reaches the listener as passed.
     */
    public void callChannelDataCallback(Map<String, String> channelData) {
        if (this.channelDataCallback == null) {
            return;
        }
        this.channelDataCallback.onGetChannelData(channelData);
    }

    public void setChannelDataCallback(ChannelDataCallback channelDataCallback) {
        this.channelDataCallback = channelDataCallback;
    }

    /**
     * {@link VelriRelBindIDCardCallback}
     *
     * @param ret
     * @param result
     */
    public void callBindIDCardCallback(final int ret, final String result) {
        // Like the channel-data call, this runs on the caller's thread, and onBindIDCardResult has
        // finished before this method returns.
        if (this.bindIDCardCallback == null) {
            return;
        }
        bindIDCardCallback.onBindIDCardResult(ret, result);
    }

    /**
     * {@link VelriRelBindIDCardCallback}
     *
     * @param callback
     */
    public void setBindIDCardCallback(VelriRelBindIDCardCallback callback) {
        this.bindIDCardCallback = callback;
    }

    public VelriRelBindGuestCallback getBindGuestCallback() {
        return this.bindGuestCallback;
    }

    public VelriRelExitCallback getExitCallback() {
        return this.exitCallback;
    }

    /**
     * {@link VelriRelExitCallback}
     *
     * @param callback
     */
    public void setExitCallback(VelriRelExitCallback callback) {
        this.exitCallback = callback;
    }

    /**
     * Returns early when no exit listener is set, so in that case exitFeedback is not reached
     * either.
     */
    public void callExitCallback(final int ret, final String result) {
        if (this.exitCallback == null) {
            return;
        }
        VelriRel.getInstance().getContext().runOnUiThread(new Runnable() {
            public void run() {
                exitCallback.onExitResult(ret, result);
            }
        });
        // exitFeedback runs on the caller's thread right after the post, so for a successful exit
        // (ret 0) it can happen before onExitResult is delivered; any other code, such as -1,
        // skips it.
        if (ret == 0) {
            VelriRel.getInstance().exitFeedback();
        }
    }

    public VelriRelPayCallback getPayCallback() {
        return this.payCallback;
    }

    /**
     * {@link VelriRelPayCallback}
     *
     * @param callback
     */
    public void setPayCallback(VelriRelPayCallback callback) {
        this.payCallback = callback;
    }

    /**
     * Pay results are dropped when no listener is set; otherwise they are posted to the UI thread
     * like the login and logout results.
     */
    public void callPayCallback(final int ret, final String result) {
        if (this.payCallback == null) {
            return;
        }
        VelriRel.getInstance().getContext().runOnUiThread(new Runnable() {
            public void run() {
                payCallback.onPayResult(ret, result);
            }
        });
    }

    /**
     * 设置分享回调
     *
     * @param shareCallback
     */
    public void setShareCallback(VelriRelShareCallback shareCallback) {
        this.shareCallback = shareCallback;
    }

    /**
     * Share, translate and both citation-code calls below post to the UI thread the same way, and
     * each one drops its result if its setter was never called.
     */
    public void callShareCallback(final int retCode, final String result) {
        if (shareCallback == null) {
            return;
        }
        VelriRel.getInstance().getContext().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                shareCallback.onShareResult(retCode, result);
            }
        });
    }

    public void setTranslateCallback(VelriRelTranslateCallback translateCallback) {
        this.translateCallback = translateCallback;
    }

    public void callTranslateCallback(final int retCode, final String result) {
        if (this.translateCallback == null) {
            return;
        }
        VelriRel.getInstance().getContext().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                translateCallback.onTranslateResult(retCode, result);
            }
        });
    }

    public void setCitationCodeGenCallback(VelriRelCitationCodeGenCallback callback) {
        this.citationCodeGenCallback = callback;
    }

    public void callCitationCodeGenCallback(final int retCode, final String result) {
        if (this.citationCodeGenCallback == null) {
            return;
        }
        VelriRel.getInstance().getContext().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                citationCodeGenCallback.onCitationCodeGenResult(retCode, result);
            }
        });
    }

    public void setCitationCodeLoginCallback(VelriRelCitationCodeLoginCallback callback) {
        this.citationCodeLoginCallback = callback;
    }

    public void callCitationCodeLoginCallback(final int retCode, final String result) {
        if (this.citationCodeLoginCallback == null) {
            return;
        }
        VelriRel.getInstance().getContext().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                citationCodeLoginCallback.onCitationCodeLoginResult(retCode, result);
            }
        });
    }

}
