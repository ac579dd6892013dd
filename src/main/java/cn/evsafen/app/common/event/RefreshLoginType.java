/*
 * Int codes for login-state changes, from login and registration to logout, forced offline and an
 * expired signature.
 */
package cn.evsafen.app.common.event;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface RefreshLoginType {
    int NEED_LOGIN = 1;
    int LOGIN = 2;
    int REGISTER = 3;
    int LOGOUT = 4;
    int FORCE_OFFLINE = 5;
    int USER_SIG_EXPIRED = 6;
}
