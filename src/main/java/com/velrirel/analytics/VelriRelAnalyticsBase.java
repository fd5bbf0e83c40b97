package com.velrirel.analytics;

import com.velrirel.base.VelriRelPluginBase;

import java.util.Map;

/**
 * Contract for analytics plugins; VelriRelAnalyticsManager casts every loaded plugin of type
 * "analytics" to this class, so a configured class that does not extend it fails each event call.
 */
public abstract class VelriRelAnalyticsBase extends VelriRelPluginBase {
    public abstract void eventLogin();

    public abstract void eventLogout();

    public abstract void eventCreateRole();

    public abstract void eventExitGame();

    public abstract void eventLevelup();

    public abstract void eventPay();

    public abstract void eventEconomy(String eventType, int itemNum, float price);

    public abstract void eventCustom(String eventId, Map<String, String> params);
}
