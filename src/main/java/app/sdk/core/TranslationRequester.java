/*
 * The registry's translation slot. SdkManager.translate passes the game's text, languages and
 * callback to it as they are.
 */
package app.sdk.core;

import com.quatetia.sdk.interf.TranslationCallback;

public interface TranslationRequester {
    void requestTranslation(String text, String sourceLanguage, String language, TranslationCallback callback);
}
