/*
 * Defines the hooks VelriRelPluginManager drives on each plugin: the manager builds the subclass
 * reflectively, sets its name and extras, then forwards init, application and activity callbacks
 * to it.
 */
package com.velrirel.base;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.velrirel.utils.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public abstract class VelriRelPluginBase
{
	public abstract void init();

	/**
	 * Has an empty default, so a subclass overrides it only when it needs attach-time work.
	 */
	public void applicationOnAttach(Context context)
	{

	}

	public abstract void applicationOnCreate(Context context);

	public abstract void onCreate();

	public abstract void onStart();

	public abstract void onPause();

	public abstract void onResume();

	public abstract void onStop();

	public abstract void onDestroy();

	public abstract void onRestart();

	public abstract void onFinish();

	public abstract void onNewIntent(Intent intent);

	public abstract void onActivityResult(int requestCode, int resultCode, Intent data);

	public abstract void onConfigurationChanged(Configuration newConfig);

	public abstract void onSaveInstanceState(Bundle outState);

	private Map<String, String> extrasParams = new HashMap<String, String>();

	public Map<String, String> getExtrasParams()
	{
		return extrasParams;
	}

	/**
	 * A null argument leaves the previous map in place, so a plugin whose config has no extras
	 * keeps the empty default.
	 */
	public void setExtrasParams(JSONObject extras)
	{
		if (extras != null)
		{
			extrasParams = StringUtil.jsonToMap(extras);
		}
	}

	/**
	 * Does nothing by default; plugins override it to receive values passed through
	 * VelriRelPluginManager.setPluginParams.
	 */
	public void setParams(Map<String, String> params)
	{
	}

	/**
	 * Holds the configured class name, which the manager's setPluginParams matches against.
	 */
	private String _pluginName;

	public String getPluginName()
	{
		return _pluginName;
	}

	public void setPluginName(String _pluginName)
	{
		this._pluginName = _pluginName;
	}
}
