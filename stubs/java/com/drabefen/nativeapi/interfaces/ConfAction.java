// Stand-in for the meeting SDK com.drabefen.nativeapi (native meeting core, not available):
// what LoginConfState, SelectRoomConfState and StartupRoomConfState share: the notify that
// initAction attaches and callbacks that a cancel or release since drops.
package com.drabefen.nativeapi.interfaces;

abstract class ConfAction<N> {
    N notify;
    int run;

    public synchronized void initAction(N notify) {
        this.notify = notify;
    }

    public synchronized void release() {
        run++;
        notify = null;
    }

    /** Runs the callback on the main looper unless cancelled or released since. */
    void post(Runnable r) {
        post(run, r);
    }

    /** Runs the callback on the main looper unless this action (run myRun) was cancelled or released since. */
    void post(final int myRun, final Runnable r) {
        MeetingServer.post(new Runnable() {
            public void run() {
                synchronized (ConfAction.this) {
                    if (myRun == run && notify != null) {
                        r.run();
                    }
                }
            }
        });
    }
}
