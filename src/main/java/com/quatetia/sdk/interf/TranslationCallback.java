/*
 * The three stages of one translation: started, the translated text, or a failure message.
 */
package com.quatetia.sdk.interf;

public interface TranslationCallback {
    void onTranslateStart();

    void onTranslateSuccess(String result);

    void onTranslateFailed(String message);
}
