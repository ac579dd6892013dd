/*
 * Static entry point for update checks. Each checkUpdate picks CloudCheckUpdate or
 * PrivateCheckUpdate by the current server type and keeps it so cancelCheckUpdate can reach it.
 * Results arrive through CheckUpdateCallBack, and isUpdatable reads the stored flag.
 */
package com.drabefen.fastmeetingcloud.model.update;

import com.drabefen.fastmeetingcloud.model.login.ServerManager;

public class CheckUpdateManager {

    /**
     * Holds only the latest checker; the static initializer clears the updatable flag for the
     * server type that is current when the class loads.
     */
    private static BaseCheckUpdate checkUpdate;

    static {
        // 类加载时先重置为不需要更新
        CheckUpdateHelper.setUpdatable(false);
    }

    public static void checkUpdate(CheckUpdateCallBack callBack) {
        getCheckUpdate().checkUpdate(callBack);
    }

    public static void cancelCheckUpdate() {
        if (checkUpdate != null) {
            checkUpdate.cancelCheckUpdate();
        }

        // Cleared so a second cancel does nothing and the next check builds a new checker.
        checkUpdate = null;
    }

    /**
     * A new instance is made on every call, so the previous checker is replaced without being
     * cancelled and cancelCheckUpdate reaches only the latest one.
     */
    private static BaseCheckUpdate getCheckUpdate() {
        // 当前服务器类型
        if (ServerManager.getInstance().isCurFMServer()) {
            checkUpdate = new CloudCheckUpdate();
        } else {
            checkUpdate = new PrivateCheckUpdate();
        }

        return checkUpdate;
    }

    public static boolean isUpdatable() {
        return CheckUpdateHelper.isUpdatable();
    }

    // 检查更新的结果回调
    public interface CheckUpdateCallBack {
        void checkSuccess(UpdateResponse response);
        void checkFail(CheckUpdateState state);
        void checkCanceled();
    }

    public static enum CheckUpdateState {
        LOCAL_VERSION_LATEST, VERSION_NO_EXIST, CHECK_UPDATE_FAIL
    }

}
