/*
 * Loading this class registers with ModuleRegistry a translation module that passes each request's
 * text, languages and callback unchanged to TranslationService.translate; nothing is registered
 * before the load.
 */
package com.quatetia.translation;

import com.quatetia.sdk.interf.TranslationCallback;

import app.sdk.core.ModuleRegistry;
import app.sdk.core.TranslationRequester;
import app.sdk.core.TranslationService;

public class TranslationHandler {
    static {
        ModuleRegistry.getInstance().setTranslationModule(new TranslationRequester() {
            @Override
            public void requestTranslation(String originalText, String sourceLanguage, String language, TranslationCallback listener) {
                  TranslationService.translate(originalText, sourceLanguage, language,listener);
            }
        });
    }
}
