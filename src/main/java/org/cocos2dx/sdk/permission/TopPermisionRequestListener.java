/*
 * Callback for a permission request's outcome: granted or denied.
 */
package org.cocos2dx.sdk.permission;

/**
 * 6.0请求权限回调
 */
public interface TopPermisionRequestListener {
	
	void onGranted();
	
	void onDenied();
}
