/*
 * Callback given a Context; ModuleRegistry collects these through addInitCallback.
 */
package app.sdk.core;

import android.content.Context;

/*
* InitCallback: 初始回调
* */
public interface InitCallback {
    void onInit(Context context);
}
