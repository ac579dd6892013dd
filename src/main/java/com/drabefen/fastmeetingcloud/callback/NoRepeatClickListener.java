/*
 * Click listener with a throttle: the final onClick forwards to onNoRepeatClick at most once per
 * second of elapsed realtime.
 */
package com.drabefen.fastmeetingcloud.callback;

import android.os.SystemClock;
import android.view.View;

/**
 * 防止重复点击：两次点击间隔小于 {@link #MIN_CLICK_INTERVAL} 毫秒时忽略后一次
 */
public abstract class NoRepeatClickListener implements View.OnClickListener {

    public static final long MIN_CLICK_INTERVAL = 1000;

    /**
     * Starting one interval in the past lets the first click through, even right after boot when
     * elapsedRealtime is still small.
     */
    private long lastClickTime = -MIN_CLICK_INTERVAL;

    @Override
    public final void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime >= MIN_CLICK_INTERVAL) {
            lastClickTime = now;
            onNoRepeatClick(v);
        }
    }

    protected abstract void onNoRepeatClick(View v);
}
