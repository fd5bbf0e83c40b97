/*
 * Keeps one shared set of callbacks and module references that other code registers and looks up.
 * Lifecycle listeners sit in a list created up front, and notifyStart and notifyStop call them in
 * order. Init callbacks, handlers and payment providers are created on first add, so their getters
 * return null before that. Handlers and providers are keyed by an action-type string, and a later
 * put with the same key replaces the earlier entry. The module fields are plain references, null
 * until set.
 */
package app.sdk.core;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ModuleRegistry {
    public List<InitCallback> initCallbacks;
    public List<ProgressCallback> lifecycleListeners = new ArrayList<>();
    public Map<String, ActivityCallbacks> handlerMap;
    public Map<String, PaymentChannel> providerMap;
    public EventTracker eventTrackerModule;
    public RefreshListener feedbackModule;
    public DismissListener loginModule;
    public PaymentActivityListener naverLoginModule;
    public ActivityPaymentCallback oppoLoginModule;
    public CancelListener reportModule;
    public ActionCallback cafeModule;
    public TranslationRequester translationModule;
    public ResultCallback messageModule;

    /**
     * Holder class whose static field creates the single registry the first time getInstance is
     * called.
     */
    public static class RegistryHolder {
        public static final ModuleRegistry instance = new ModuleRegistry();

        public static ModuleRegistry get() {
            return instance;
        }
    }

    public static ModuleRegistry getInstance() {
        return RegistryHolder.get();
    }

    public void notifyStart() {
        // Each listener's exception is caught and printed, so the remaining listeners are still
        // called.
        for (ProgressCallback listener : lifecycleListeners) {
            try {
                listener.onStart();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void notifyStop() {
        for (ProgressCallback listener : lifecycleListeners) {
            try {
                listener.onFinish();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public List<InitCallback> getInitCallbacks() {
        return initCallbacks;
    }

    public Map<String, ActivityCallbacks> getHandlerMap() {
        return handlerMap;
    }

    public void setEventTrackerModule(EventTracker eventTrackerModule) {
        this.eventTrackerModule = eventTrackerModule;
    }

    public EventTracker getEventTrackerModule() {
        return eventTrackerModule;
    }

    public RefreshListener getFeedbackModule() {
        return feedbackModule;
    }

    public DismissListener getLoginModule() {
        return loginModule;
    }

    public PaymentActivityListener getNaverLoginModule() {
        return naverLoginModule;
    }

    public ActivityPaymentCallback getOppoLoginModule() {
        return oppoLoginModule;
    }

    public CancelListener getReportModule() {
        return reportModule;
    }

    public ActionCallback getCafeModule() {
        return cafeModule;
    }

    public TranslationRequester getTranslationModule() {
        return translationModule;
    }

    public ResultCallback getMessageModule() {
        return messageModule;
    }


    public void setLoginModule(DismissListener loginModule) {
        this.loginModule = loginModule;
    }

    public void setReportModule(CancelListener reportModule) {
        this.reportModule = reportModule;
    }

    public void setTranslationModule(TranslationRequester translationModule) {
        this.translationModule = translationModule;
    }

    public void addLifecycleListener(ProgressCallback listener) {
        lifecycleListeners.add(listener);
    }

    public void addInitCallback(InitCallback callback) {
        // Creating the list here means addInitCallback can be called before anything else touches
        // the registry.
        if (initCallbacks == null) {
            initCallbacks = new ArrayList<>();
        }
        initCallbacks.add(callback);
    }

    public void putHandler(String actionType, ActivityCallbacks adapter) {
        if (handlerMap == null) {
            handlerMap = new HashMap<>();
        }
        handlerMap.put(actionType, adapter);
    }

    public ActivityCallbacks findHandler(String actionType) {
        // Returns null when no handler was ever registered or the action type has no entry.
        return handlerMap != null && handlerMap.containsKey(actionType) ? handlerMap.get(actionType) : null;
    }

    public void putProvider(String actionType, PaymentChannel provider) {
        if (providerMap == null) {
            providerMap = new HashMap<>();
        }
        providerMap.put(actionType, provider);
    }

    /**
     * Returns null when no provider was ever registered or the action type has no entry.
     */
    public PaymentChannel findProvider(String actionType) {
        return providerMap != null && providerMap.containsKey(actionType) ? providerMap.get(actionType) : null;
    }
}
