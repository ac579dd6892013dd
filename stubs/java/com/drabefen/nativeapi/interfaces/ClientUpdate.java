// Stand-in for the meeting SDK com.drabefen.nativeapi (native meeting core, not available):
// the client update check; the in-process server has no newer client, so it answers no update.
package com.drabefen.nativeapi.interfaces;

public class ClientUpdate {
    private ClientUpdateNotify notify;

    public synchronized void checkUpdate(ClientUpdateNotify notify) {
        this.notify = notify;
        MeetingServer.post(new Runnable() {
            public void run() {
                ClientUpdateNotify n;
                synchronized (ClientUpdate.this) {
                    n = ClientUpdate.this.notify;
                }
                if (n != null) {
                    n.onNotNeedUpdate();
                }
            }
        });
    }

    public synchronized void stop() {
        notify = null;
    }

    public synchronized void release() {
        notify = null;
    }
}
