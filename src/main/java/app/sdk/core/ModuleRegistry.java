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
    public EventTracker updateModule;
    public RefreshListener pushModule;
    public DismissListener adModule;
    public PaymentActivityListener statisticsModule;
    public ActivityPaymentCallback shareModule;
    public CancelListener reportModule;
    public ActionCallback paymentModule;
    public TranslationRequester socialModule;
    public ResultCallback storageModule;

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

    public void setUpdateModule(EventTracker updateModule) {
        this.updateModule = updateModule;
    }

    public EventTracker getUpdateModule() {
        return updateModule;
    }

    public RefreshListener getPushModule() {
        return pushModule;
    }

    public DismissListener getAdModule() {
        return adModule;
    }

    public PaymentActivityListener getStatisticsModule() {
        return statisticsModule;
    }

    public ActivityPaymentCallback getShareModule() {
        return shareModule;
    }

    public CancelListener getReportModule() {
        return reportModule;
    }

    public ActionCallback getPaymentModule() {
        return paymentModule;
    }

    public TranslationRequester getSocialModule() {
        return socialModule;
    }

    public ResultCallback getStorageModule() {
        return storageModule;
    }


    public void setAdModule(DismissListener adModule) {
        this.adModule = adModule;
    }

    public void setReportModule(CancelListener reportModule) {
        this.reportModule = reportModule;
    }

    public void setSocialModule(TranslationRequester socialModule) {
        this.socialModule = socialModule;
    }

    public void addLifecycleListener(ProgressCallback listener) {
        lifecycleListeners.add(listener);
    }

    public void addInitCallback(InitCallback callback) {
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
        return handlerMap != null && handlerMap.containsKey(actionType) ? handlerMap.get(actionType) : null;
    }

    public void putProvider(String actionType, PaymentChannel provider) {
        if (providerMap == null) {
            providerMap = new HashMap<>();
        }
        providerMap.put(actionType, provider);
    }

    public PaymentChannel findProvider(String actionType) {
        return providerMap != null && providerMap.containsKey(actionType) ? providerMap.get(actionType) : null;
    }
}
