/*
 * Singleton that forwards each push operation to the first registered push plugin, created on the
 * first getInstance call. Every public method follows the same pattern: log at debug level and
 * return when no plugin is registered, otherwise cast element 0 to VelriRelPushBase and call the
 * matching method. Any Throwable from the plugin is logged and swallowed, so callers get no result
 * or error signal.
 */
package com.velrirel.push;

import com.velrirel.base.VelriRelPluginManager;
import com.velrirel.utils.log.VelriRelLog;

public class VelriRelPushManager extends VelriRelPluginManager {
    private static VelriRelPushManager instance;

    public VelriRelPushManager(){
        pluginType = "push";
    }
    public static VelriRelPushManager getInstance(){
        if(instance == null){
            instance = new VelriRelPushManager();
        }
        return instance;
    }

    public void scheduleNotification(String data) {
        // Unlike VelriRelPayManager.pay, this check calls isEmpty directly, so pluginList must be
        // non-null when any method here runs.
        if(pluginList.isEmpty()){
            VelriRelLog.getInstance().d("Could not find a plugin,type="+pluginType);
            return;
        }
        // The cast assumes the first push plugin extends VelriRelPushBase; a ClassCastException
        // would be caught below and only logged.
        try {
            ((VelriRelPushBase)pluginList.get(0)).scheduleNotification(data);
        }catch (Throwable e) {
            VelriRelLog.getInstance().e(e);
        }
    }

    public void startPush(){
        if(pluginList.isEmpty()){
            VelriRelLog.getInstance().d("Could not find a plugin,type="+pluginType);
            return;
        }
        try {
            ((VelriRelPushBase)pluginList.get(0)).startPush();
        }catch (Throwable e) {
            VelriRelLog.getInstance().e(e);
        }
    }

    public void stopPush(){
        if(pluginList.isEmpty()){
            VelriRelLog.getInstance().d("Could not find a plugin,type="+pluginType);
            return;
        }
        try {
            ((VelriRelPushBase)pluginList.get(0)).stopPush();
        }catch (Throwable e) {
            VelriRelLog.getInstance().e(e);
        }
    }

    /**
     * The varargs array is passed through unchanged, so a call with no tags hands the plugin a
     * zero-length array.
     */
    public void addTags(String... tags) {
        if(pluginList.isEmpty()){
            VelriRelLog.getInstance().d("Could not find a plugin,type="+pluginType);
            return;
        }
        try {
            ((VelriRelPushBase)pluginList.get(0)).addTags(tags);
        }catch (Throwable e) {
            VelriRelLog.getInstance().e(e);
        }
    }

    public void removeTags(String... tags) {
        if(pluginList.isEmpty()){
            VelriRelLog.getInstance().d("Could not find a plugin,type="+pluginType);
            return;
        }
        try {
            ((VelriRelPushBase)pluginList.get(0)).removeTags(tags);
        }catch (Throwable e) {
            VelriRelLog.getInstance().e(e);
        }
    }

    /**
     * The alias is passed as given, including null; nothing is checked at this layer.
     */
    public void addAlias(String alias) {
        if(pluginList.isEmpty()){
            VelriRelLog.getInstance().d("Could not find a plugin,type="+pluginType);
            return;
        }
        try {
            ((VelriRelPushBase)pluginList.get(0)).addAlias(alias);
        }catch (Throwable e) {
            VelriRelLog.getInstance().e(e);
        }
    }

    public void removeAlias(String alias) {
        if(pluginList.isEmpty()){
            VelriRelLog.getInstance().d("Could not find a plugin,type="+pluginType);
            return;
        }
        try {
            ((VelriRelPushBase)pluginList.get(0)).removeAlias(alias);
        }catch (Throwable e) {
            VelriRelLog.getInstance().e(e);
        }
    }

}
