package cn.evsafen.app.common.util;

import android.content.Context;

/**
 * Resource id looked up by type and name; 0 when there is none.
 */
public class ResourceUtil {

    public static int getResourcesId(Context context, String type, String name) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
