// Stand-in for the meeting SDK com.drabefen.nativeapi (native meeting core, not available):
// asks the server for its config centre; the in-process server has none and answers
// "unsupported" (0x1802).
package com.drabefen.nativeapi.interfaces;

public class EntranceConfig {
    private EntranceConfigNotify notify;

    public synchronized void requestEntranceConfig(EntranceConfigNotify notify) {
        this.notify = notify;
        MeetingServer.post(new Runnable() {
            public void run() {
                EntranceConfigNotify n;
                synchronized (EntranceConfig.this) {
                    n = EntranceConfig.this.notify;
                }
                if (n != null) {
                    n.onEntranceConfigFailed(MeetingServer.RESULT_UNSUPPORTED);
                }
            }
        });
    }

    public synchronized void release() {
        notify = null;
    }
}
