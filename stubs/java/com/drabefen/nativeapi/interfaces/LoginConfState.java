// Stand-in for the meeting SDK com.drabefen.nativeapi (native meeting core, not available):
// account login against the in-process MeetingServer with the user name and password of the
// cached login parameters. The update check answers that there is no update.
package com.drabefen.nativeapi.interfaces;

import com.drabefen.nativeapi.adaptor.LoginParam;

public class LoginConfState {
    private LoginConfStateNotify notify;
    private int run;

    public synchronized void initAction(LoginConfStateNotify notify) {
        this.notify = notify;
    }

    public synchronized void cheakUpdate() {
        post(new Runnable() {
            public void run() {
                notify.onNotNeedUpdate();
            }
        });
    }

    public synchronized void loginServer() {
        LoginParam p = ConfDataContainer.getInstance().getLoginInfoFromCache();
        final int code = MeetingServer.login(p.lastUserName, p.userPassword);
        post(new Runnable() {
            public void run() {
                notify.onActionResult(code);
            }
        });
    }

    public synchronized void cancelLogin() {
        run++;
    }

    public synchronized void release() {
        run++;
        notify = null;
    }

    private void post(final Runnable r) {
        final int myRun = run;
        MeetingServer.post(new Runnable() {
            public void run() {
                synchronized (LoginConfState.this) {
                    if (myRun == run && notify != null) {
                        r.run();
                    }
                }
            }
        });
    }
}
