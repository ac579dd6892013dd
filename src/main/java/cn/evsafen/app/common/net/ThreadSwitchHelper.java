/*
 * Runs a Callable off the main thread and delivers its outcome back on the main thread. task
 * stores the Callable, and execute runs it on a shared cached thread pool. execute then posts
 * either the result or the caught exception to the Callback through a main-looper Handler. task
 * must be called before execute.
 */
package cn.evsafen.app.common.net;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs a task on a background thread and hands its result, or the exception it threw, to the
 * callback on the main thread.
 */
public class ThreadSwitchHelper<T> {

    /**
     * Shared by every instance. A cached pool creates threads as needed and reuses idle ones.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    private Callable<T> callable;

    public interface Callback<T> {
        void onSuccess(T result);

        void onFailure(Exception e);
    }

    public ThreadSwitchHelper<T> task(Callable<T> callable) {
        this.callable = callable;
        return this;
    }

    public void execute(final Callback<T> callback) {
        // The Callable is read once here, so a later call to task does not change a run already
        // started.
        final Callable<T> task = callable;
        final Handler main = new Handler(Looper.getMainLooper());
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final T result = task.call();
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(result);
                        }
                    });
                } catch (final Exception e) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailure(e);
                        }
                    });
                }
            }
        });
    }
}
