/*
 * Process-wide, mutable static text for three permission dialogs: an explanation dialog shown
 * before the system prompt, a retry variant, and a never-ask dialog shown after a permanent
 * denial. PermissionUtil reads the explanation and never-ask fields directly each time it builds a
 * dialog. A setter therefore takes effect on the next dialog shown, but not on one already on
 * screen. Each value is one shared slot, so the last setter call wins for every caller in the
 * process.
 */
package org.cocos2dx.sdk.permission;

/**
 * 动态权限申请对话框相关文案
 */
public class PermissionText {

	/**
	 * Title of the dialog that ExecuteRequestRuntime shows before asking the system, when
	 * showExplanationDialog is true.
	 */
	public static String explationDialogTilte = "System";
	
	/**
	 * Body of that explanation dialog; the default is just the field's own name until a setter
	 * replaces it.
	 */
	public static String explationDialogContent  = "explationDialogContent";
	
	/**
	 * Label of the explanation dialog's confirm button, whose press sends the pending permissions
	 * to requestPermissions.
	 */
	public static String explationDialogPosButtonText = "Confirm";
	
	/**
	 * Label of the explanation dialog's cancel button, whose press reports onDenied without asking
	 * the system.
	 */
	public static String explationDialogNevButtonText = "Cancel";
	

	public static String retryExplationDialogTitle ="System";
	

	public static String retryExplationDialogContent = "retryExplationDialogContent";
	
	public static String retryExplationDialogPosButtonText = "Confirm";
	
	public static String retryExplationDialogNevButtonText ="Cancel";
	

	/**
	 * Title of the dialog shown after a denied permission for which
	 * shouldShowRequestPermissionRationale returned false and no plain denial occurred.
	 */
	public static String neverAskExplationDialogTitle = "System";
	

	public static String neverAskExplationDialogContent = "neverAskExplationDialogContent";
	
	/**
	 * Label of the never-ask dialog's confirm button, which opens the permission settings page
	 * through PermissionPageUtils and then reports onDenied.
	 */
	public static String neverAskExplationDialogPosButtonText = "Confirm";
	
	/**
	 * Label of the never-ask dialog's cancel button, which only reports onDenied.
	 */
	public static String neverAskExplationDialogNevButtonText = "Cancel";


	/**
	 * Getters return whatever the static field holds at call time, including any earlier setter
	 * value.
	 */
	public static String getExplationDialogTilte() {
		return explationDialogTilte;
	}

	/**
	 * Setters overwrite the shared field with no check, so a null or empty string passes straight
	 * to PermissionDialog.
	 */
	public static void setExplationDialogTilte(String explationDialogTilte) {
		PermissionText.explationDialogTilte = explationDialogTilte;
	}

	public static String getExplationDialogContent() {
		return explationDialogContent;
	}

	public static void setExplationDialogContent(String explationDialogContent) {
		PermissionText.explationDialogContent = explationDialogContent;
	}

	public static String getExplationDialogPosButtonText() {
		return explationDialogPosButtonText;
	}

	public static void setExplationDialogPosButtonText(
			String explationDialogPosButtonText) {
		PermissionText.explationDialogPosButtonText = explationDialogPosButtonText;
	}

	public static String getExplationDialogNevButtonText() {
		return explationDialogNevButtonText;
	}

	public static void setExplationDialogNevButtonText(
			String explationDialogNevButtonText) {
		PermissionText.explationDialogNevButtonText = explationDialogNevButtonText;
	}

	public static String getRetryExplationDialogTitle() {
		return retryExplationDialogTitle;
	}

	public static void setRetryExplationDialogTitle(
			String retryExplationDialogTitle) {
		PermissionText.retryExplationDialogTitle = retryExplationDialogTitle;
	}

	public static String getRetryExplationDialogContent() {
		return retryExplationDialogContent;
	}

	public static void setRetryExplationDialogContent(
			String retryExplationDialogContent) {
		PermissionText.retryExplationDialogContent = retryExplationDialogContent;
	}

	public static String getRetryExplationDialogPosButtonText() {
		return retryExplationDialogPosButtonText;
	}

	public static void setRetryExplationDialogPosButtonText(
			String retryExplationDialogPosButtonText) {
		PermissionText.retryExplationDialogPosButtonText = retryExplationDialogPosButtonText;
	}

	public static String getRetryExplationDialogNevButtonText() {
		return retryExplationDialogNevButtonText;
	}

	public static void setRetryExplationDialogNevButtonText(
			String retryExplationDialogNevButtonText) {
		PermissionText.retryExplationDialogNevButtonText = retryExplationDialogNevButtonText;
	}

	public static String getNeverAskExplationDialogTitle() {
		return neverAskExplationDialogTitle;
	}

	public static void setNeverAskExplationDialogTitle(
			String neverAskExplationDialogTitle) {
		PermissionText.neverAskExplationDialogTitle = neverAskExplationDialogTitle;
	}

	public static String getNeverAskExplationDialogContent() {
		return neverAskExplationDialogContent;
	}

	public static void setNeverAskExplationDialogContent(
			String neverAskExplationDialogContent) {
		PermissionText.neverAskExplationDialogContent = neverAskExplationDialogContent;
	}

	public static String getNeverAskExplationDialogPosButtonText() {
		return neverAskExplationDialogPosButtonText;
	}

	public static void setNeverAskExplationDialogPosButtonText(
			String neverAskExplationDialogPosButtonText) {
		PermissionText.neverAskExplationDialogPosButtonText = neverAskExplationDialogPosButtonText;
	}

	public static String getNeverAskExplationDialogNevButtonText() {
		return neverAskExplationDialogNevButtonText;
	}

	public static void setNeverAskExplationDialogNevButtonText(
			String neverAskExplationDialogNevButtonText) {
		PermissionText.neverAskExplationDialogNevButtonText = neverAskExplationDialogNevButtonText;
	}



}
