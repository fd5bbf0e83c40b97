/*
 * Routes every user-plugin call to the first plugin in the inherited pluginList, through one
 * shared instance. Each method checks for a non-empty list, casts element 0 to VelriRelUserBase
 * and calls the matching method inside a try that catches Throwable, so a plugin failure is logged
 * and never reaches the caller. Failed or unanswered queries fall back to false, an unknown-type
 * constant or the empty string. Only login, logout and exit report failure outward, by invoking
 * the matching VelriRelCallbackManager callback with code 1; every other action only logs.
 */
package com.velrirel.user;

import com.velrirel.VelriRel;
import com.velrirel.VelriRelConstants;
import com.velrirel.base.VelriRelPluginManager;
import com.velrirel.callback.VelriRelCallbackManager;
import com.velrirel.params.VelriRelTranslateParams;
import com.velrirel.utils.VelriRelUtil;
import com.velrirel.utils.log.VelriRelLog;

/**
 * 用户类型manager
 * 
 */

public class VelriRelUserManager extends VelriRelPluginManager {

	/**
	 * Holds the shared manager; getInstance sets it once and nothing here resets it.
	 */
	private static VelriRelUserManager instance = null;

	public VelriRelUserManager() {
		super();
		// Names this manager in every no-plugin debug log line.
		pluginType = "user";
	}

	public static VelriRelUserManager getInstance() {
		// Created on the first call; later calls return the same object, so all callers share one
		// pluginList.
		if (instance == null) {
			instance = new VelriRelUserManager();
		}
		return instance;
	}

	/**
	 * 登录接口
	 */
	public void login() {
		// Only element 0 is ever used; any further user plugins in the list are ignored by every
		// method here.
		if (pluginList != null && !pluginList.isEmpty()) {
			try {
				((VelriRelUserBase) pluginList.get(0)).login();
			} catch (Throwable e) {
				VelriRelLog.getInstance().e(e, "login+++++调用失败+++++");
				// Code 1 reports failure; the message is the throwable's own and is null when it
				// carries none.
				VelriRelCallbackManager.getInstance().callLoginCallback(
						1, e.getMessage());
			}
		} else {
			VelriRelLog.getInstance().d("Could not find a plugin,type=" + pluginType);
			// The no-plugin message comes from a string resource, so VelriRel's context must already
			// be set when login runs without a plugin.
			VelriRelCallbackManager.getInstance().callLoginCallback(
					1,
					VelriRelUtil.getString(VelriRel.getInstance().getContext(), "velrirel_login_error"));
		}
	}

	/**
	 * 注销账号接口
	 */
	public int getLogoutType() {
		if (pluginList != null && !pluginList.isEmpty()) {
			try {
				return ((VelriRelUserBase) pluginList.get(0)).getLogoutType();
			} catch (Throwable e) {
				VelriRelLog.getInstance().e(e, "getLogoutType+++++调用失败+++++");
				// LOGOUT_TYPE_UNKNOWN is the fallback returned both when the plugin throws and when
				// no user plugin is loaded, so callers cannot tell those two cases apart from a
				// real LOGOUT_TYPE_UNKNOWN.
				return VelriRelConstants.LOGOUT_TYPE_UNKNOWN;
			}
		} else {
			VelriRelLog.getInstance().d("Could not find a plugin,type=" + pluginType);
			return VelriRelConstants.LOGOUT_TYPE_UNKNOWN;
		}
	}

	public void logout() {
		// Same shape as login: a throwing plugin and a missing plugin both end in the logout
		// callback with code 1.
		if (pluginList != null && !pluginList.isEmpty()) {
			try {
				((VelriRelUserBase) pluginList.get(0)).logout();
			} catch (Throwable e) {
				VelriRelLog.getInstance().e(e, "logout+++++调用失败+++++");
				VelriRelCallbackManager.getInstance().callLogoutCallback(
						1, e.getMessage());
			}
		} else {
			VelriRelLog.getInstance().d("Could not find a plugin,type=" + pluginType);
			VelriRelCallbackManager.getInstance().callLogoutCallback(
					1,
					VelriRelUtil.getString(VelriRel.getInstance().getContext(), "velrirel_logout_failed"));
		}
	}

	/**
	 * 是否有游客模式接口
	 */
	public boolean hasGuest(){
		if (pluginList != null && !pluginList.isEmpty()) {
			try {
				return ((VelriRelUserBase) pluginList.get(0)).hasGuest();
			} catch (Throwable e) {
				VelriRelLog.getInstance().e(e, "hasGuest+++++调用失败+++++");
			}
		} else {
			VelriRelLog.getInstance().d("Could not find a plugin,type=" + pluginType);
		}
		// Reached after a throw or with no plugin, so false covers both "unsupported" and
		// "failed".
		return false;
	}

	/**
	 * 游客模式绑定帐号接口
	 */
	public void bindGuest(){
		// A failed bind fires no callback; the error log is its only trace.
		if (pluginList != null && !pluginList.isEmpty()) {
			try {
				((VelriRelUserBase) pluginList.get(0)).bindGuest();
			} catch (Throwable e) {
				VelriRelLog.getInstance().e(e, "bindGuest+++++调用失败+++++");
			}
		} else {
			VelriRelLog.getInstance().d("Could not find a plugin,type=" + pluginType);
		}
	}

	/**
	 * The toolbar methods are independent here: showToolBar and hideToolBar are forwarded even
	 * when hasToolBar would return false.
	 */
	public boolean hasToolBar() {
		if (pluginList != null && !pluginList.isEmpty()) {
			try {
				return ((VelriRelUserBase) pluginList.get(0)).hasToolBar();
			} catch (Throwable e) {
				VelriRelLog.getInstance().e(e, "hasToolBar+++++调用失败+++++");
			}
		} else {
			VelriRelLog.getInstance().d("Could not find a plugin,type=" + pluginType);
		}
		return false;
	}

	public void showToolBar() {
		if (pluginList != null && !pluginList.isEmpty()) {
			try {
				((VelriRelUserBase) pluginList.get(0)).showToolBar();
			} catch (Throwable e) {
				VelriRelLog.getInstance().e(e, "showToolBar+++++调用失败+++++");
			}
		} else {
			VelriRelLog.getInstance().d("Could not find a plugin,type=" + pluginType);
		}
	}
	public void hideToolBar() {
		if (pluginList != null && !pluginList.isEmpty()) {
			try {
				((VelriRelUserBase) pluginList.get(0)).hideToolBar();
			} catch (Throwable e) {
				VelriRelLog.getInstance().e(e, "hideToolBar+++++调用失败+++++");
			}
		} else {
			VelriRelLog.getInstance().d("Could not find a plugin,type=" + pluginType);
		}
	}

	/**
	 * 是否有客服服务
	 */
	public boolean hasService() {
		// Service, forum and center each pair a has-query that returns false on any failure with
		// an open action that only logs on failure.
		if (pluginList != null && !pluginList.isEmpty()) {
			try {
				return ((VelriRelUserBase) pluginList.get(0)).hasService();
			} catch (Throwable e) {
				VelriRelLog.getInstance().e(e, "hasService+++++调用失败+++++");
			}
		} else {
			VelriRelLog.getInstance().d("Could not find a plugin,type=" + pluginType);
		}
		return false;
	}

	/**
	 * 打开客服服务
	 */
	public void openService() {
		if (pluginList != null && !pluginList.isEmpty()) {
			try {
				((VelriRelUserBase) pluginList.get(0)).openService();
			} catch (Throwable e) {
				VelriRelLog.getInstance().e(e, "openService+++++调用失败+++++");
			}
		} else {
			VelriRelLog.getInstance().d("Could not find a plugin,type=" + pluginType);
		}
	}

	/**
	 * 是否有论坛
	 */
	public boolean hasForum() {
		if (pluginList != null && !pluginList.isEmpty()) {
			try {
				return ((VelriRelUserBase) pluginList.get(0)).hasForum();
			} catch (Throwable e) {
				VelriRelLog.getInstance().e(e, "hasForum+++++调用失败+++++");
			}
		} else {
			VelriRelLog.getInstance().d("Could not find a plugin,type=" + pluginType);
		}
		return false;
	}
	/**
	 * 打开论坛
	 */
	public void openForum() {
		if (pluginList != null && !pluginList.isEmpty()) {
			try {
				((VelriRelUserBase) pluginList.get(0)).openForum();
			} catch (Throwable e) {
				VelriRelLog.getInstance().e(e, "openForum+++++调用失败+++++");
			}
		} else {
			VelriRelLog.getInstance().d("Could not find a plugin,type=" + pluginType);
		}
	}

	/**
	 * 是否有中心服务
	 */
	public boolean hasCenter() {
		if (pluginList != null && !pluginList.isEmpty()) {
			try {
				return ((VelriRelUserBase) pluginList.get(0)).hasCenter();
			} catch (Throwable e) {
				VelriRelLog.getInstance().e(e, "hasCenter+++++调用失败+++++");
			}
		} else {
			VelriRelLog.getInstance().d("Could not find a plugin,type=" + pluginType);
		}
		return false;
	}

	/**
	 * 打开中心服务
	 */
	public void openCenter() {
		if (pluginList != null && !pluginList.isEmpty()) {
			try {
				((VelriRelUserBase) pluginList.get(0)).openCenter();
			} catch (Throwable e) {
				VelriRelLog.getInstance().e(e, "openCenter+++++调用失败+++++");
			}
		} else {
			VelriRelLog.getInstance().d("Could not find a plugin,type=" + pluginType);
		}
	}

	/**
	 * 是否有退出窗口
	 */
	public int getExitType() {
		if (pluginList != null && !pluginList.isEmpty()) {
			try {
				return ((VelriRelUserBase) pluginList.get(0)).getExitType();
			} catch (Throwable e) {
				VelriRelLog.getInstance().e(e, "getExitType+++++调用失败+++++");
				// EXIT_TYPE_UNKOWN is the fallback for both a throwing plugin and a missing plugin,
				// so a plugin that itself returns it looks the same to callers.
				return VelriRelConstants.EXIT_TYPE_UNKOWN;
			}
		} else {
			VelriRelLog.getInstance().d("Could not find a plugin,type=" + pluginType);
			return VelriRelConstants.EXIT_TYPE_UNKOWN;
		}
	}

	public void exit() {
		if (pluginList != null && !pluginList.isEmpty()) {
			try {
				((VelriRelUserBase) pluginList.get(0)).exit();
			} catch (Throwable e) {
				VelriRelLog.getInstance().e(e, "exit+++++调用失败+++++");
				// As with logout, callers learn of an exit failure only through the exit callback
				// with code 1.
				VelriRelCallbackManager.getInstance().callExitCallback(
						1, e.getMessage());
			}
		} else {
			VelriRelLog.getInstance().d("Could not find a plugin,type=" + pluginType);
			// Resolving the exit-failed message needs VelriRel's context to be set.
			VelriRelCallbackManager.getInstance().callExitCallback(
					1,
					VelriRelUtil.getString(VelriRel.getInstance().getContext(), "velrirel_exit_failed"));
		}
	}

	/**
	 * The request code and arrays are passed through untouched, with no length checks here.
	 */
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		if (pluginList != null && !pluginList.isEmpty()) {
			try {
				((VelriRelUserBase) pluginList.get(0)).onRequestPermissionsResult(requestCode, permissions, grantResults);
			} catch (Throwable e) {
				VelriRelLog.getInstance().e(e, "onRequestPermissionsResult+++++调用失败+++++");
			}
		} else {
			VelriRelLog.getInstance().d("Could not find a plugin,type=" + pluginType);
		}
	}

	/**
	 * 获取用户参数，key对应参数名，全大写加下划线
	 * @param key
	 * @return
	 */
	public String getUserParams(String key){
		if (pluginList != null && !pluginList.isEmpty()) {
			try {
				// The key is not checked for the upper-case-with-underscores form; whatever the
				// plugin returns, null included, goes back to the caller.
				return ((VelriRelUserBase) pluginList.get(0)).getUserParams(key);
			} catch (Throwable e) {
				VelriRelLog.getInstance().e(e, "getUserParams+++++调用失败+++++");
			}
		} else {
			VelriRelLog.getInstance().d("Could not find a plugin,type=" + pluginType);
		}
		// Returned both after a throw and when no plugin is loaded.
		return "";
	}

	/**
	 * 调用渠道接口专用
	 * @param key
	 */
	public String getChannelData(String key){
		// The plugin method is void, so nothing is captured; this method returns the empty string
		// on every path.
		if (pluginList != null && !pluginList.isEmpty()) {
			try {
				((VelriRelUserBase) pluginList.get(0)).getChannelData(key);
			} catch (Throwable e) {
				VelriRelLog.getInstance().e(e, "getChannelData+++++调用失败+++++");
			}
		} else {
			VelriRelLog.getInstance().d("Could not find a plugin,type=" + pluginType);
		}
		return "";
	}

	/**
	 * Failures are only logged; the log text differs from the other methods, but the handling is
	 * the same.
	 */
	public void bindIDCard(boolean isInit) {
		if (pluginList != null && !pluginList.isEmpty()) {
			try {
				((VelriRelUserBase) pluginList.get(0)).bindIDCard(isInit);
			} catch (Throwable e) {
				VelriRelLog.getInstance().e(e, "bindIDCard+++++++fail");
			}
		} else {
			VelriRelLog.getInstance().d("Could not find a plugin, type=" + pluginType);
		}
	}

	/**
	 * 是否有翻译功能
	 */
	public boolean hasTranslate(){
		// Translation availability falls back to false on failure, like the other feature queries.
		if (pluginList != null && !pluginList.isEmpty()) {
			try {
				return ((VelriRelUserBase) pluginList.get(0)).hasTranslate();
			} catch (Throwable e) {
				VelriRelLog.getInstance().e(e, "hasTranslate+++++++fail");
			}
		} else {
			VelriRelLog.getInstance().d("Could not find a plugin, type=" + pluginType);
		}
		return false;
	}

	/**
	 * 翻译文本
	 * @param params
	 */
	public void translateWithText(VelriRelTranslateParams params){

		// params is forwarded as given, null included; this method reports nothing back itself.
		if (pluginList != null && !pluginList.isEmpty()) {
			try {
				((VelriRelUserBase) pluginList.get(0)).translateWithText(params);
			} catch (Throwable e) {
				VelriRelLog.getInstance().e(e, "translateWithText+++++++fail");
			}
		} else {
			VelriRelLog.getInstance().d("Could not find a plugin, type=" + pluginType);
		}
	}
	/**
	 * 是否有引荐码功能
	 */
	public boolean hasCitationCode(){
		// False also covers a plugin that threw while answering.
		if (pluginList != null && !pluginList.isEmpty()) {
			try {
				return ((VelriRelUserBase) pluginList.get(0)).hasCitationCode();
			} catch (Throwable e) {
				VelriRelLog.getInstance().e(e, "hasCitationCode+++++++fail");
			}
		} else {
			VelriRelLog.getInstance().d("Could not find a plugin, type=" + pluginType);
		}
		return false;
	}

	/**
	 * 生成引荐码
	 * @param extra
	 */
	public void genCitationCode(String extra){

		// extra is passed through as given; a failure produces only a log entry.
		if (pluginList != null && !pluginList.isEmpty()) {
			try {
				((VelriRelUserBase) pluginList.get(0)).genCitationCode(extra);
			} catch (Throwable e) {
				VelriRelLog.getInstance().e(e, "genCitationCode+++++++fail");
			}
		} else {
			VelriRelLog.getInstance().d("Could not find a plugin, type=" + pluginType);
		}
	}

	/**
	 * 引荐码登陆
	 * @param citationCode
	 * @param extra
	 */
	public void loginWithCitationCode(String citationCode,String extra){

		// Unlike login, a failed citation-code login fires no login callback; the error is only
		// logged.
		if (pluginList != null && !pluginList.isEmpty()) {
			try {
				((VelriRelUserBase) pluginList.get(0)).loginWithCitationCode(citationCode,extra);
			} catch (Throwable e) {
				VelriRelLog.getInstance().e(e, "loginWithCitationCode+++++++fail");
			}
		} else {
			VelriRelLog.getInstance().d("Could not find a plugin, type=" + pluginType);
		}
	}
}
