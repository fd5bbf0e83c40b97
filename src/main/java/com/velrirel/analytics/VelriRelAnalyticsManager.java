/*
 * Fans each game analytics event out to every plugin configured under type "analytics", in config
 * order, by casting each loaded plugin to VelriRelAnalyticsBase and calling the matching method.
 * The plugin list comes from the inherited loader, which fills it only in init or the application
 * callbacks. The event methods never load it themselves, so an event sent before one of those
 * calls finds no list, logs a debug line and returns. Each plugin call is wrapped separately, so
 * one plugin's exception or failed cast is logged and the rest still receive the event.
 */
package com.velrirel.analytics;

import com.velrirel.base.VelriRelPluginManager;
import com.velrirel.utils.log.VelriRelLog;

import java.util.Map;

public class VelriRelAnalyticsManager extends VelriRelPluginManager
{
	public VelriRelAnalyticsManager()
	{
		// Selects which config entries this manager loads as plugins, and appears in its "Could
		// not find a plugin" debug lines.
		pluginType = "analytics";
	}

	private static VelriRelAnalyticsManager instance = null;

	/**
	 * Created lazily on the first call; every caller then shares this one manager and therefore
	 * one plugin list.
	 */
	public static VelriRelAnalyticsManager getInstance()
	{
		if (instance == null)
		{
			instance = new VelriRelAnalyticsManager();
		}
		return instance;
	}

	public void eventLogin()
	{
		if (pluginList == null || pluginList.isEmpty())
		{
			VelriRelLog.getInstance().d("Could not find a plugin,type=" + pluginType);
			return;
		}

		// Catching Throwable inside the loop means a plugin that throws, or one that is not a
		// VelriRelAnalyticsBase and fails the cast, is skipped without stopping later plugins.
		for (int i = 0; i < pluginList.size(); i++)
		{
			try
			{
				((VelriRelAnalyticsBase) pluginList.get(i)).eventLogin();
			}
			catch (Throwable throwable)
			{
				VelriRelLog.getInstance().e(throwable, "login+++++调用失败+++++");
			}
		}
	}
	
	public void eventLogout()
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
				((VelriRelAnalyticsBase) pluginList.get(i)).eventLogout();
			}
			catch (Throwable throwable)
			{
				VelriRelLog.getInstance().e(throwable, "logout+++++调用失败+++++");
			}
		}
	}

	public void eventCreateRole()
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
				((VelriRelAnalyticsBase) pluginList.get(i)).eventCreateRole();
			}
			catch (Throwable throwable)
			{
				VelriRelLog.getInstance().e(throwable, "createRole+++++调用失败+++++");
			}
		}
	}

	public void eventExitGame()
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
				((VelriRelAnalyticsBase) pluginList.get(i)).eventExitGame();
			}
			catch (Throwable throwable)
			{
				VelriRelLog.getInstance().e(throwable, "exitGame+++++调用失败+++++");
			}
		}
	}

	public void eventLevelup()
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
				((VelriRelAnalyticsBase) pluginList.get(i)).eventLevelup();
			}
			catch (Throwable throwable)
			{
				VelriRelLog.getInstance().e(throwable, "levelup+++++调用失败+++++");
			}
		}
	}

	public void eventPay()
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
				((VelriRelAnalyticsBase) pluginList.get(i)).eventPay();
			}
			catch (Throwable throwable)
			{
				VelriRelLog.getInstance().e(throwable, "pay+++++调用失败+++++");
			}
		}
	}

	/**
	 * Arguments are forwarded unchanged to each plugin with no check here on eventType, itemNum or
	 * price, so a price of -1.5, for example, reaches every plugin as is.
	 */
	public void eventEconomy(String eventType, int itemNum, float price)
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
				((VelriRelAnalyticsBase) pluginList.get(i)).eventEconomy(eventType, itemNum, price);
			}
			catch (Throwable throwable)
			{
				VelriRelLog.getInstance().e(throwable, "eventEconomy+++++调用失败+++++");
			}
		}
	}	

	/**
	 * The same params map instance is passed to every plugin in turn, so a plugin that modifies it
	 * changes what later plugins receive.
	 */
	public void eventCustom(String eventId, Map<String, String> params)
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
				((VelriRelAnalyticsBase) pluginList.get(i)).eventCustom(eventId, params);
			}
			catch (Throwable throwable)
			{
				VelriRelLog.getInstance().e(throwable, "eventCustom+++++调用失败+++++");
			}
		}
	}	
}
