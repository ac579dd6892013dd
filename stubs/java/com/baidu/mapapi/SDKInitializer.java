// Stand-in for the Baidu map SDK (com.baidu.mapapi): the map stand-in needs no engine, key or
// native library, so initialising only keeps the application context.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
    private static Context context;

    public static void initialize(Context ctx) {
        context = ctx.getApplicationContext();
    }
}
