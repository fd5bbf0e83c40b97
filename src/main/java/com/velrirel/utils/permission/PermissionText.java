/*
 * Holds the texts for the three permission dialogs that PermissionUtil shows: the first
 * explanation before the system prompt, the retry prompt after a plain denial, and the never-ask
 * prompt that leads to the settings page. Each dialog has a title, a body and positive and
 * negative button labels. Everything is static, so one set of texts is shared by every request in
 * the process and should be filled in before a request starts. The public fields and the matching
 * static setters write the same storage, so either way of setting a text has the same effect.
 */
package com.velrirel.utils.permission;

public class PermissionText {




    /**
     * Texts for the explanation dialog shown before the system prompt; PermissionUtil reads them
     * only when that dialog is built, and a field never set stays null and is passed on as null.
     */
    public static String explationDialogTilte;

    public static String explationDialogContent;

    public static String explationDialogPosButtonText;

    public static String explationDialogNevButtonText;





    /**
     * Texts for the dialog shown when at least one denied permission can still be asked; its
     * positive button sends the same request again.
     */
    public static String retryExplationDialogTitle ;

    public static String retryExplationDialogContent;


    public static String retryExplationDialogPosButtonText;

    public static String retryExplationDialogNevButtonText;



    /**
     * Texts for the dialog shown when no denied permission can be asked again; its positive button
     * opens the settings page, and the request still ends as denied.
     */
    public static String neverAskExplationDialogTitle;

    public static String neverAskExplationDialogContent;

    public static String neverAskExplationDialogPosButtonText;

    public static String neverAskExplationDialogNevButtonText;

    public static String getExplationDialogTilte() {
        return explationDialogTilte;
    }

    /**
     * Setting a text between requests changes the next dialog that reads it, because no copy is
     * kept per request.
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

    public static void setExplationDialogPosButtonText(String explationDialogPosButtonText) {
        PermissionText.explationDialogPosButtonText = explationDialogPosButtonText;
    }

    public static String getExplationDialogNevButtonText() {
        return explationDialogNevButtonText;
    }

    public static void setExplationDialogNevButtonText(String explationDialogNevButtonText) {
        PermissionText.explationDialogNevButtonText = explationDialogNevButtonText;
    }

    public static String getRetryExplationDialogTitle() {
        return retryExplationDialogTitle;
    }

    public static void setRetryExplationDialogTitle(String retryExplationDialogTitle) {
        PermissionText.retryExplationDialogTitle = retryExplationDialogTitle;
    }

    public static String getRetryExplationDialogContent() {
        return retryExplationDialogContent;
    }

    public static void setRetryExplationDialogContent(String retryExplationDialogContent) {
        PermissionText.retryExplationDialogContent = retryExplationDialogContent;
    }

    public static String getRetryExplationDialogPosButtonText() {
        return retryExplationDialogPosButtonText;
    }

    public static void setRetryExplationDialogPosButtonText(String retryExplationDialogPosButtonText) {
        PermissionText.retryExplationDialogPosButtonText = retryExplationDialogPosButtonText;
    }

    public static String getRetryExplationDialogNevButtonText() {
        return retryExplationDialogNevButtonText;
    }

    public static void setRetryExplationDialogNevButtonText(String retryExplationDialogNevButtonText) {
        PermissionText.retryExplationDialogNevButtonText = retryExplationDialogNevButtonText;
    }

    public static String getNeverAskExplationDialogTitle() {
        return neverAskExplationDialogTitle;
    }

    public static void setNeverAskExplationDialogTitle(String neverAskExplationDialogTitle) {
        PermissionText.neverAskExplationDialogTitle = neverAskExplationDialogTitle;
    }

    public static String getNeverAskExplationDialogContent() {
        return neverAskExplationDialogContent;
    }

    public static void setNeverAskExplationDialogContent(String neverAskExplationDialogContent) {
        PermissionText.neverAskExplationDialogContent = neverAskExplationDialogContent;
    }

    public static String getNeverAskExplationDialogPosButtonText() {
        return neverAskExplationDialogPosButtonText;
    }

    public static void setNeverAskExplationDialogPosButtonText(String neverAskExplationDialogPosButtonText) {
        PermissionText.neverAskExplationDialogPosButtonText = neverAskExplationDialogPosButtonText;
    }

    public static String getNeverAskExplationDialogNevButtonText() {
        return neverAskExplationDialogNevButtonText;
    }

    public static void setNeverAskExplationDialogNevButtonText(String neverAskExplationDialogNevButtonText) {
        PermissionText.neverAskExplationDialogNevButtonText = neverAskExplationDialogNevButtonText;
    }
}
