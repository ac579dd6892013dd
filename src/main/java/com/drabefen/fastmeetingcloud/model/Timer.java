/*
 * Schedules TimerCallback runs after a delay in milliseconds through an Android Handler. It
 * supports one stored callback and delay, or a one-off pair given to start.
 */
package com.drabefen.fastmeetingcloud.model;

import android.os.Handler;

public class Timer {

    private Handler timer;
    private int time;
    private TimerCallback timerCallback;

    public Timer(int time, TimerCallback callback) {
        setTime(time);
        this.timerCallback = callback;
        // Bound to the Looper of the thread that builds the Timer, which is the thread the
        // callbacks run on.
        timer = new Handler();
    }

    public Timer setTime(int time) {
        if (time < 0)
            throw new IllegalArgumentException("time must >= 0, cur time = " + time);
        this.time = time;
        return this;
    }

    public Timer setTimeCallback(TimerCallback callback) {
        this.timerCallback = callback;
        return this;
    }

    public void start() {
        timer.postDelayed(timerCallback, time);
    }

    /**
     * Uses only its arguments, not the stored time or callback.
     */
    public void start(Integer time, TimerCallback callback) {
        timer.postDelayed(callback, time);
    }

    public void stop() {
        // Passing null removes every pending callback on this handler, including those from
        // start(Integer, TimerCallback).
        timer.removeCallbacksAndMessages(null);
    }

    public void stop(TimerCallback callback) {
        timer.removeCallbacks(callback);
    }

    public static abstract class TimerCallback implements Runnable {

        @Override
        public final void run() {
            onTime();
        }

        protected abstract void onTime();

    }

}
