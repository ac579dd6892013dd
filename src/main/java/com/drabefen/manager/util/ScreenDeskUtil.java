/*
 * Tracks whether the app has gone to the background by counting activities between
 * onActivityStarted and onActivityStopped, once registerLifecycleCallbacks has been called on the
 * Application. The result is kept in the public isBackDesk flag. returnApp starts a named activity
 * of this package to bring the app back to the front. A version check reports whether screen
 * sharing can be sent.
 */
package com.drabefen.manager.util;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

/**
 * 记录应用是否退到了桌面（没有处于前台的Activity），并可把应用带回前台
 */
public class ScreenDeskUtil {

    /** 应用是否已退到桌面 */
    public static boolean isBackDesk = false;

    private static int startedActivityCount = 0;
    private static boolean registered = false;

    /**
     * 注册一次（重复调用不再注册）
     */
    public static synchronized void registerLifecycleCallbacks(Application application) {
        if (registered) {
            return;
        }
        registered = true;
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
                startedActivityCount++;
                isBackDesk = false;
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                startedActivityCount--;
                // Example: A starts (1), B starts (2), A stops (1), and B stops (0), which sets
                // the flag. The clamp keeps the count from going negative when a stop arrives for
                // an activity that started before registration.
                if (startedActivityCount <= 0) {
                    startedActivityCount = 0;
                    isBackDesk = true;
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    /**
     * 把指定的Activity带回前台
     */
    public static void returnApp(Context context, String activityClassName) {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(context.getPackageName(), activityClassName));
        // NEW_TASK lets a context that is not an Activity start the activity, and REORDER_TO_FRONT
        // brings an existing instance of it forward instead of creating another.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        context.startActivity(intent);
    }

    /**
     * 屏幕共享需要 MediaProjection（Android 5.0 起）
     */
    public static boolean checkDeviceSupportVncSend() {
        // MediaProjection arrived in API level 21, so lower versions return false.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }
}
