/*
 * List item listener with the same one-second throttle as NoRepeatClickListener. One time window
 * covers all rows of a listener instance, so a quick tap on a different row is also ignored.
 */
package com.drabefen.fastmeetingcloud.callback;

import android.os.SystemClock;
import android.view.View;
import android.widget.AdapterView;

/**
 * 防止列表项重复点击：两次点击间隔小于 {@link NoRepeatClickListener#MIN_CLICK_INTERVAL} 毫秒时忽略后一次
 */
public abstract class NoRepeatItemClickListener implements AdapterView.OnItemClickListener {

    private long lastClickTime = -NoRepeatClickListener.MIN_CLICK_INTERVAL;

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        long now = SystemClock.elapsedRealtime();
        // Example: clicks at 5000 and 5600 ms; the second gives 600 < 1000 and is dropped, and
        // lastClickTime stays 5000, so a click at 6000 passes.
        if (now - lastClickTime >= NoRepeatClickListener.MIN_CLICK_INTERVAL) {
            lastClickTime = now;
            onNoRepeatItemClick(parent, view, position, id);
        }
    }

    public abstract void onNoRepeatItemClick(AdapterView<?> parent, View view, int position, long id);
}
