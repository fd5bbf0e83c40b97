/*
 * Looks up resource ids by name and type in the context's own package through
 * Resources.getIdentifier.
 */
package app.sdk.core;

import android.content.Context;

public class ResourceIds {
    public static int getIdResId(Context context,String idName) {
        // Returns 0 both for a null context and for a name with no matching resource, so callers
        // must test for 0 before using the id.
        return context==null?0:context.getResources().getIdentifier(idName,  "id", context.getPackageName());
    }
    public static int getLayoutResId(Context context,String layoutName) {
        return context== null ? 0 : context.getResources().getIdentifier(layoutName, "layout", context.getPackageName());
    }
    public static int getStringResId(Context context,String strName) {
        return context == null ? 0 : context.getResources().getIdentifier(strName, "string", context.getPackageName());
    }
    public static int getStyleResId(Context context, String styleName) {
        return context == null ? 0 : context.getResources().getIdentifier(styleName, "style", context.getPackageName());
    }
}
