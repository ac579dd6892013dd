// Stand-in for the Yuntongxun IM/VoIP SDK (com.yuntongxun.ecsdk.platformtools): runs work on the UI
// thread or on the SDK's worker thread.
package com.yuntongxun.ecsdk.platformtools;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

public class ECHandlerHelper {

    private static Handler uiHandler;
    private static Handler workHandler;

    private static synchronized Handler ui() {
        if (uiHandler == null) {
            uiHandler = new Handler(Looper.getMainLooper());
        }
        return uiHandler;
    }

    private static synchronized Handler work() {
        if (workHandler == null) {
            HandlerThread thread = new HandlerThread("ECHandlerHelper");
            thread.start();
            workHandler = new Handler(thread.getLooper());
        }
        return workHandler;
    }

    public static void postRunnOnUI(Runnable r) {
        ui().post(r);
    }

    public void postDelayedRunnOnThead(Runnable r, long delayMillis) {
        work().postDelayed(r, delayMillis);
    }
}
