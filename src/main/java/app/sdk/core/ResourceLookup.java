/*
 * Resolves resource ids by name within the context's own package, one method per resource type,
 * through Resources.getIdentifier. A null context gives 0, the same value getIdentifier returns
 * when no resource matches, so callers test for 0 either way.
 */
package app.sdk.core;

import android.content.Context;

public class ResourceLookup {
    public static int getStringResource(Context context, String name) {
        if (context == null) {
            return 0;
        }
        return context.getResources().getIdentifier(name, "string", context.getPackageName());
    }

    public static int getStyleResource(Context context, String name) {
        if (context == null) {
            return 0;
        }
        return context.getResources().getIdentifier(name, "style", context.getPackageName());
    }

    public static int getLayoutResource(Context context, String name) {
        if (context == null) {
            return 0;
        }
        return context.getResources().getIdentifier(name, "layout", context.getPackageName());
    }

    public static int getIdResource(Context context, String name) {
        if (context == null) {
            return 0;
        }
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }
}
