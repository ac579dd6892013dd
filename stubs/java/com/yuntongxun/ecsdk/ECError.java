// Stand-in for the Yuntongxun IM/VoIP SDK (com.yuntongxun.ecsdk): the result code of a call.
package com.yuntongxun.ecsdk;

/**
 * Result of an SDK call. 200 means success (the callers compare errorCode with 200).
 */
public class ECError {
    public static final int SUCCESS = 200;
    /** The init parameters lack the user id, app key or token (or password for PASSWORD_AUTH). */
    public static final int INVALID_PARAMS = 400;
    /** Not initialised or not logged in. */
    public static final int NOT_CONNECTED = 401;
    /** The account logged in on another device (a connect failure); never sent here, as there is one device. */
    public static final int KICKED_OFF = 409;

    public int errorCode;
    public String errorMsg;

    public ECError(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    static ECError success() {
        return new ECError(SUCCESS, "");
    }
}
