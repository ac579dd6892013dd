// Stand-in for the meeting SDK com.drabefen.nativeapi (native meeting core, not available):
// the client update check; the in-process server compares the client's version
// (client.clientVersion of stubs/meeting-server.json) with the latest release it keeps there
// (release) and offers the release when it is newer.
package com.drabefen.nativeapi.interfaces;

public class ClientUpdate {
    private ClientUpdateNotify notify;

    public synchronized void checkUpdate(ClientUpdateNotify notify) {
        this.notify = notify;
        final String client = MeetingServer.data().client.clientVersion;
        final MeetingServer.Release release = MeetingServer.data().release;
        MeetingServer.post(new Runnable() {
            public void run() {
                ClientUpdateNotify n;
                synchronized (ClientUpdate.this) {
                    n = ClientUpdate.this.notify;
                }
                if (n == null) {
                    return;
                }
                if (release != null && compare(release.version, client) > 0) {
                    n.onNeedUpdate(release.mustUpdate, release.version, new String[]{release.downloadUrl});
                } else {
                    n.onNotNeedUpdate();
                }
            }
        });
    }

    /** Compares dotted versions number by number ("3.10.0" is newer than "3.9.2"). */
    static int compare(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(i < x.length ? Integer.parseInt(x[i]) : 0, i < y.length ? Integer.parseInt(y[i]) : 0);
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    public synchronized void stop() {
        notify = null;
    }

    public synchronized void release() {
        notify = null;
    }
}
