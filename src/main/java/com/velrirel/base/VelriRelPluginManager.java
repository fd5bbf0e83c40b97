/*
 * Turns the config's plugin entries for one type into live plugin objects and relays application
 * and activity lifecycle calls to them. The first of init, applicationOnAttach or
 * applicationOnCreate builds the list through initPluginConfig. The activity callbacks never build
 * it, so they have nothing to call until one of those has run. Every relay loops over the list in
 * config order and wraps each plugin separately, logging a Throwable and moving on so one failing
 * plugin does not stop the others. setPluginParams looks up a loaded plugin by the class name it
 * was configured with.
 */
package com.velrirel.base;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.velrirel.VelriRelConfig;
import com.velrirel.utils.log.VelriRelLog;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Loads plugins of one pluginType from VelriRelConfig and forwards lifecycle calls to each in config
 * order; subclasses must set pluginType before the first init or application callback.
 */
public class VelriRelPluginManager
{
	/**
	 * Set only after a config array was found and walked; a missing array leaves it false, so
	 * later calls retry the lookup.
	 */
	protected boolean isPluginConfigInited = false;

	/**
	 * Null until the first load attempt; afterwards non-null but possibly empty, for example when
	 * no entry names a loadable class.
	 */
	protected ArrayList<VelriRelPluginBase> pluginList;

	protected String pluginType;

	/**
	 * Loads plugins on first use, then calls each plugin's init; a repeat call reuses the list
	 * already built and runs init again on each plugin.
	 */
	public void init()
	{
		initPluginConfig();

		if (pluginList == null || pluginList.isEmpty())
		{
			VelriRelLog.getInstance().d("Could not find a plugin,type=" + pluginType);
			return;
		}

		for (int i = 0; i < pluginList.size(); i++)
		{
			try
			{
				pluginList.get(i).init();
			}
			catch (Throwable throwable)
			{
				VelriRelLog.getInstance().e(throwable, "init+++++调用失败+++++");
			}
		}
	}

	/**
	 * Also builds the list, so whichever of this, applicationOnCreate or init runs first does the
	 * loading.
	 */
	public void applicationOnAttach(Context context)
	{
		initPluginConfig();

		if (pluginList == null || pluginList.isEmpty())
		{
			VelriRelLog.getInstance().d("Could not find a plugin,type=" + pluginType);
			return;
		}

		for (int i = 0; i < pluginList.size(); i++)
		{
			try
			{
				pluginList.get(i).applicationOnAttach(context);
			}
			catch (Throwable throwable)
			{
				VelriRelLog.getInstance().e(throwable, "applicationOnCreate+++++调用失败+++++");
			}
		}
	}

	public void applicationOnCreate(Context context)
	{
		initPluginConfig();

		if (pluginList == null || pluginList.isEmpty())
		{
			VelriRelLog.getInstance().d("Could not find a plugin,type=" + pluginType);
			return;
		}

		for (int i = 0; i < pluginList.size(); i++)
		{
			try
			{
				pluginList.get(i).applicationOnCreate(context);
			}
			catch (Throwable throwable)
			{
				VelriRelLog.getInstance().e(throwable, "applicationOnCreate+++++调用失败+++++");
			}
		}
	}

	private void initPluginConfig()
	{
		// Prevents a rebuild, which would replace plugin instances that earlier calls already
		// initialised.
		if (isPluginConfigInited)
			return;

		// The fresh list is created before the lookup, so even when the config has no entry for
		// this type the relays see an empty list rather than null.
		pluginList = new ArrayList<VelriRelPluginBase>();
		JSONArray pArray = null;

		try
		{
			pArray = VelriRelConfig.getInstance().getPlugins(pluginType);
		}
		catch (Exception e1)
		{
			VelriRelLog.getInstance().e(e1);
		}

		// Returns without setting the flag, so each later init or application callback retries the
		// lookup and swaps in another empty list.
		if (pArray == null)
		{
			VelriRelLog.getInstance().d("top sdk has no plugin for " + pluginType);
			return;
		}
		int size = pArray.length();
		// With three entries where the second lacks "classname", getString throws for that entry
		// alone, so the list ends up holding the first and third plugins in that order.
		for (int i = 0; i < size; i++)
		{
			try
			{
				JSONObject pluginJson = pArray.getJSONObject(i);
				JSONObject extras = null;
				// extras is optional; without it the plugin keeps its empty default map.
				if (pluginJson.has("extras"))
					extras = pluginJson.getJSONObject("extras");
				addPlugin(pluginJson.getString("classname"), extras);
			}
			catch (Exception e)
			{
				VelriRelLog.getInstance().e(e);
			}
		}
		// Set even when some entries failed, so failed entries are never retried.
		isPluginConfigInited = true;
	}

	/**
	 * Failures from the class lookup, the construction or the cast are all logged, and the entry
	 * is simply not added.
	 */
	private void addPlugin(String pluginName, JSONObject extras)
	{
		try
		{
			// Requires a public no-argument constructor; a class that is not a VelriRelPluginBase
			// throws ClassCastException and is logged, not added.
			VelriRelPluginBase plugin = (VelriRelPluginBase) Class.forName(pluginName).getDeclaredConstructor().newInstance();
			// The configured class name doubles as the key that setPluginParams matches on.
			plugin.setPluginName(pluginName);
			plugin.setExtrasParams(extras);
			pluginList.add(plugin);
		}
		catch (ClassNotFoundException e)
		{
			VelriRelLog.getInstance().e(e);
		}
		catch (Exception e)
		{
			VelriRelLog.getInstance().e(e);
		}
	}

	/**
	 * Returns true only when a loaded plugin's configured class name equals pluginName exactly;
	 * returns false when nothing is loaded or no name matches.
	 */
	public boolean setPluginParams(String pluginName,Map<String,String> params)
	{
		if (pluginList == null || pluginList.isEmpty())
		{
			return false;
		}

		for (int i = 0; i < pluginList.size(); i++)
		{
			try
			{
				VelriRelPluginBase pluginbase = pluginList.get(i);
				// A null pluginName throws here on every iteration, each throw is logged, and the
				// method ends up returning false.
				if(pluginName.equals(pluginbase.getPluginName()))
				{
					pluginbase.setParams(params);
					// Stops at the first match, so if one class name is configured twice only the
					// earlier instance receives the params.
					return true;
				}
			}
			catch (Throwable throwable)
			{
				VelriRelLog.getInstance().e(throwable, "setPluginParams+++++调用失败+++++");
			}
		}
		return false;
	}

	/**
	 * Unlike init and the application callbacks, this relay and the ones below do not load config,
	 * so before one of those runs the list is null and the call only logs.
	 */
	public void onCreate()
	{
		if (pluginList == null || pluginList.isEmpty())
		{
			VelriRelLog.getInstance().d("Could not find a plugin,type=" + pluginType);
			return;
		}

		for (int i = 0; i < pluginList.size(); i++)
		{
			try
			{
				pluginList.get(i).onCreate();
			}
			catch (Throwable throwable)
			{
				VelriRelLog.getInstance().e(throwable, "onCreate+++++调用失败+++++");
			}
		}

	}

	public void onStart()
	{
		if (pluginList == null || pluginList.isEmpty())
		{
			VelriRelLog.getInstance().d("Could not find a plugin,type=" + pluginType);
			return;
		}

		for (int i = 0; i < pluginList.size(); i++)
		{
			try
			{
				pluginList.get(i).onStart();
			}
			catch (Throwable throwable)
			{
				VelriRelLog.getInstance().e(throwable, "onStart+++++调用失败+++++");
			}
		}
	}

	public void onPause()
	{
		if (pluginList == null || pluginList.isEmpty())
		{
			VelriRelLog.getInstance().d("Could not find a plugin,type=" + pluginType);
			return;
		}

		for (int i = 0; i < pluginList.size(); i++)
		{
			try
			{
				pluginList.get(i).onPause();
			}
			catch (Throwable throwable)
			{
				VelriRelLog.getInstance().e(throwable, "onPause+++++调用失败+++++");
			}
		}

	}

	public void onResume()
	{
		if (pluginList == null || pluginList.isEmpty())
		{
			VelriRelLog.getInstance().d("Could not find a plugin,type=" + pluginType);
			return;
		}

		for (int i = 0; i < pluginList.size(); i++)
		{
			try
			{
				pluginList.get(i).onResume();
			}
			catch (Throwable throwable)
			{
				VelriRelLog.getInstance().e(throwable, "onResume+++++调用失败+++++");
			}
		}
	}

	public void onStop()
	{
		if (pluginList == null || pluginList.isEmpty())
		{
			VelriRelLog.getInstance().d("Could not find a plugin,type=" + pluginType);
			return;
		}

		for (int i = 0; i < pluginList.size(); i++)
		{
			try
			{
				pluginList.get(i).onStop();
			}
			catch (Throwable throwable)
			{
				VelriRelLog.getInstance().e(throwable, "onStop+++++调用失败+++++");
			}
		}
	}

	public void onDestroy()
	{
		if (pluginList == null || pluginList.isEmpty())
		{
			VelriRelLog.getInstance().d("Could not find a plugin,type=" + pluginType);
			return;
		}

		for (int i = 0; i < pluginList.size(); i++)
		{
			try
			{
				pluginList.get(i).onDestroy();
			}
			catch (Throwable throwable)
			{
				VelriRelLog.getInstance().e(throwable, "onDestroy+++++调用失败+++++");
			}
		}
	}

	public void onRestart()
	{
		if (pluginList == null || pluginList.isEmpty())
		{
			VelriRelLog.getInstance().d("Could not find a plugin,type=" + pluginType);
			return;
		}

		for (int i = 0; i < pluginList.size(); i++)
		{
			try
			{
				pluginList.get(i).onRestart();
			}
			catch (Throwable throwable)
			{
				VelriRelLog.getInstance().e(throwable, "onRestart+++++调用失败+++++");
			}
		}

	}

	public void onFinish()
	{
		if (pluginList == null || pluginList.isEmpty())
		{
			VelriRelLog.getInstance().d("Could not find a plugin,type=" + pluginType);
			return;
		}

		for (int i = 0; i < pluginList.size(); i++)
		{
			try
			{
				pluginList.get(i).onFinish();
			}
			catch (Throwable throwable)
			{
				VelriRelLog.getInstance().e(throwable, "onFinish+++++调用失败+++++");
			}
		}

	}

	public void onNewIntent(Intent intent)
	{
		if (pluginList == null || pluginList.isEmpty())
		{
			VelriRelLog.getInstance().d("Could not find a plugin,type=" + pluginType);
			return;
		}

		for (int i = 0; i < pluginList.size(); i++)
		{
			try
			{
				pluginList.get(i).onNewIntent(intent);
			}
			catch (Throwable throwable)
			{
				VelriRelLog.getInstance().e(throwable, "onNewIntent+++++调用失败+++++");
			}
		}

	}

	/**
	 * All three arguments go to every plugin regardless of requestCode, since no filtering happens
	 * here.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if (pluginList == null || pluginList.isEmpty())
		{
			VelriRelLog.getInstance().d("Could not find a plugin,type=" + pluginType);
			return;
		}

		for (int i = 0; i < pluginList.size(); i++)
		{
			try
			{
				pluginList.get(i).onActivityResult(requestCode, resultCode, data);
			}
			catch (Throwable throwable)
			{
				VelriRelLog.getInstance().e(throwable, "onActivityResult+++++调用失败+++++");
			}
		}
	}

	public void onConfigurationChanged(Configuration newConfig)
	{
		if (pluginList == null || pluginList.isEmpty())
		{
			VelriRelLog.getInstance().d("Could not find a plugin,type=" + pluginType);
			return;
		}

		for (int i = 0; i < pluginList.size(); i++)
		{
			try
			{
				pluginList.get(i).onConfigurationChanged(newConfig);
			}
			catch (Throwable throwable)
			{
				VelriRelLog.getInstance().e(throwable, "onConfigurationChanged+++++调用失败+++++");
			}
		}
	}

	/**
	 * Every plugin receives the same outState Bundle in list order, so keys written by one plugin
	 * are visible to later ones and can be overwritten by them.
	 */
	public void onSaveInstanceState(Bundle outState)
	{
		if (pluginList == null || pluginList.isEmpty())
		{
			VelriRelLog.getInstance().d("Could not find a plugin,type=" + pluginType);
			return;
		}

		for (int i = 0; i < pluginList.size(); i++)
		{
			try
			{
				pluginList.get(i).onSaveInstanceState(outState);
			}
			catch (Throwable throwable)
			{
				VelriRelLog.getInstance().e(throwable, "onSaveInstanceState+++++调用失败+++++");
			}
		}
	}
}
