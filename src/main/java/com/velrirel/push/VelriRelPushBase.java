/*
 * Abstract base for a push plugin: subclasses implement scheduling a notification from a string,
 * starting and stopping push, and adding or removing tags and an alias.
 */
package com.velrirel.push;

import com.velrirel.base.VelriRelPluginBase;

public abstract class VelriRelPushBase extends VelriRelPluginBase {

    public abstract void scheduleNotification(String data);

    public abstract void startPush();

    public abstract void stopPush();

    public abstract void addTags(String... tags);

    public abstract void removeTags(String... tags);

    public abstract void addAlias(String alias);

    public abstract void removeAlias(String alias);
}
