/*
 * Asks the native EntranceConfig for entrance configuration, with a timeout. Each request first
 * cancels any earlier one, wraps the caller's notify in a proxy, arms the proxy's timeout runnable
 * and then starts the native request. A reply, a failure or the timeout removes the timer,
 * releases the native object and passes the outcome to the caller.
 */
package com.drabefen.manager.model;

import android.os.Handler;

import com.drabefen.nativeapi.interfaces.EntranceConfig;
import com.drabefen.nativeapi.interfaces.EntranceConfigNotify;

public final class EntranceConfigModel {
    private static EntranceConfigModel instance = new EntranceConfigModel();
    private EntranceConfig entranceConfig = null;
    /**
     * Delay in milliseconds for postDelayed; package-private, so same-package code can change it.
     */
    int timeOut = 3000;
    /**
     * Bound to the Looper of the thread that loads this class, so timeouts run on that thread.
     */
    private Handler handler = new Handler();

    private EntranceConfigModel() {
    }

    public static EntranceConfigModel getInstance() {
        return instance;
    }

    public void requestEntranceConfig(EntranceConfigNotify notify) {
        // Cancelling first stops an earlier request's timer from firing during the new request.
        cancel();
        ProxyEntranceConfigNotify proxyEntranceConfigNotify = new ProxyEntranceConfigNotify(notify);
        handler.postDelayed(proxyEntranceConfigNotify.runnable, timeOut);
        entranceConfig = new EntranceConfig();
        entranceConfig.requestEntranceConfig(proxyEntranceConfigNotify);
    }

    private void release() {
        if (entranceConfig != null) {
            entranceConfig.release();
            entranceConfig = null;
        }
    }

    public void cancel() {
        // A null token removes every pending callback on this handler, including any armed
        // timeout.
        handler.removeCallbacksAndMessages(null);
        release();
    }

    private class ProxyEntranceConfigNotify implements EntranceConfigNotify {
        private EntranceConfigNotify notify;

        ProxyEntranceConfigNotify(EntranceConfigNotify notify) {
            this.notify = notify;
        }

        // 超时未收到应答时按失败处理
        public Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // The timeout releases the native request before reporting failure code 666 to the
                // caller.
                cancel();
                if (notify != null) {
                    notify.onEntranceConfigFailed(666);
                }
            }
        };

        @Override
        public void onEntranceConfigFailed(int result) {
            // Removes only this proxy's timer before passing the result on.
            handler.removeCallbacks(runnable);
            release();
            if (notify != null) {
                notify.onEntranceConfigFailed(result);
            }
        }

        @Override
        public void onEntranceConfigRep(String platformType, String address) {
            handler.removeCallbacks(runnable);
            release();
            if (notify != null) {
                notify.onEntranceConfigRep(platformType, address);
            }
        }
    }
}
