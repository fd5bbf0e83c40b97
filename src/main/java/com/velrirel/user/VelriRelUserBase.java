/*
 * Defines the contract a user-type plugin implements for the manager in this package. Login,
 * logout, toolbar, version check, service, forum, center and exit hooks are abstract, so every
 * plugin must supply them. Guest mode, translation, citation codes, user params, channel data, ID
 * card binding and permission results have do-nothing defaults that report the feature as absent.
 */
package com.velrirel.user;

import com.velrirel.base.VelriRelPluginBase;
import com.velrirel.params.VelriRelTranslateParams;

/**
 * 用户类型插件基类
 * 
 */
public abstract class VelriRelUserBase extends VelriRelPluginBase {

	/**
	 * 登录接口
	 */
	public abstract void login();

	/**
	 * 注销账号接口
	 */
	public abstract int getLogoutType();
	/**
	 * Both methods are required. The manager returns its unknown logout type only when
	 * getLogoutType throws or no plugin is loaded.
	 */
	public abstract void logout();

	/**
	 *
	 * 是否有游客模式接口
	 */
	public boolean hasGuest(){
		// Defaults to false, so a plugin without guest mode needs no override and is reported as
		// unavailable.
		return false;
	}

	/**
	 *
	 * 游客模式绑定帐号接口
	 */
	public void bindGuest(){

	}

	public abstract boolean hasToolBar();
	public abstract void showToolBar();
	public abstract void hideToolBar();

	public abstract void checkVersion();

	/**
	 * 是否有客服服务
	 */
	public abstract boolean hasService();
	/**
	 * 打开客服服务
	 */
	public abstract void openService();

	/**
	 * 是否有论坛
	 */
	public abstract boolean hasForum();
	/**
	 * 打开论坛
	 */
	public abstract void openForum();

	/**
	 * 是否有中心服务
	 */
	public abstract boolean hasCenter();
	/**
	 * 打开中心服务
	 */
	public abstract void openCenter();

	/**
	 * 是否有退出窗口
	 * @return
	 */
	public abstract int getExitType();

	/**
	 * 退出游戏
	 */
	public abstract void exit();

	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {}

	/**
	 * 获取用户参数，key对应参数名，全大写加下划线
	 * @param key
	 * @return
	 */
	public String getUserParams(String key){
		// The empty-string default matches what the manager returns when no plugin is loaded or
		// the plugin throws.
		return "";
	}

	/**
	 * 调用渠道接口专用
	 * @param key
	 */
	public void getChannelData(String key){

	}

	/**
	 * bindIDCard
	 */
	public void bindIDCard(boolean isInit) {

	}


	/**
	 * 是否有翻译功能
	 */
	public boolean hasTranslate(){
		return false;
	}

	/**
	 * 翻译文本
	 * @param params
	 */
	public void translateWithText(VelriRelTranslateParams params){

	}


	/**
	 * 是否有引荐码功能
	 */
	public boolean hasCitationCode(){ return false;}

	/**
	 * 生成引荐码
	 * @param extra
	 */
	public void genCitationCode(String extra){ }

	/**
	 * 引荐码登陆
	 * @param citationCode
	 * @param extra
	 */
	public void loginWithCitationCode(String citationCode,String extra){ }
}
