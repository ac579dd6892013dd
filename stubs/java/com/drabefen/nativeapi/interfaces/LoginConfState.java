// Stand-in for the meeting SDK com.drabefen.nativeapi (native meeting core, not available):
// account login against the in-process MeetingServer with the user name and password of the
// cached login parameters. The update check answers that there is no update.
package com.drabefen.nativeapi.interfaces;

import com.drabefen.nativeapi.adaptor.LoginParam;

public class LoginConfState extends ConfAction<LoginConfStateNotify> {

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
}
