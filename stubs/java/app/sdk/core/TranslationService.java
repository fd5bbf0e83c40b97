/* Stand-in for the remote translation service (not rebuilt: no translation engine is served here), written from what TranslationHandler calls. */
package app.sdk.core;

import android.text.TextUtils;

import com.quatetia.sdk.interf.TranslationCallback;

/**
 * Answers on its own thread: the text itself when the languages are equal, else the text marked
 * with the target language, e.g. "[en] bonjour"; an empty text or target fails.
 */
public class TranslationService {
    public static void translate(final String text, final String source, final String target, final TranslationCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                callback.onTranslateStart();
                if (TextUtils.isEmpty(text) || TextUtils.isEmpty(target)) {
                    callback.onTranslateFailed("Nothing to translate");
                } else if (target.equals(source)) {
                    callback.onTranslateSuccess(text);
                } else {
                    callback.onTranslateSuccess("[" + target + "] " + text);
                }
            }
        }).start();
    }
}
