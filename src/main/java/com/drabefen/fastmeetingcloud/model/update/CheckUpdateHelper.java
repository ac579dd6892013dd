/*
 * Keeps the "update available" flag in shared preferences under one key for the public cloud
 * server and another for a private server. ServerManager.isCurFMServer chooses the key anew on
 * every call. Setting the flag while on one server type leaves the other type's flag unchanged.
 */
package com.drabefen.fastmeetingcloud.model.update;

import com.drabefen.fastmeetingcloud.model.login.ServerManager;
import com.drabefen.fastmeetingcloud.receiver.HstApplication;
import com.drabefen.manager.util.ShareUtil;

public class CheckUpdateHelper {

    private static final String XML_CLOUD_UPDATABLE = "cloud_updatable";
    private static final String XML_PRIVATE_UPDATABLE = "private_updatable";

    public static boolean isUpdatable() {
        // 服务器类型 （公有云或私有云）
        boolean updatable;
        // The key is picked at read time, so after switching server type this reads the flag
        // stored for the new type, not the one written before the switch.
        if (ServerManager.getInstance().isCurFMServer()) {
            updatable = ShareUtil.getBoolean(HstApplication.getContext(),
                    XML_CLOUD_UPDATABLE, false);
        } else {
            updatable = ShareUtil.getBoolean(HstApplication.getContext(),
                    XML_PRIVATE_UPDATABLE, false);
        }

        return updatable;
    }

    public static void setUpdatable(boolean updatable) {
        // 服务器类型 （公有云或私有云）
        if (ServerManager.getInstance().isCurFMServer()) {
            ShareUtil.setShare(HstApplication.getContext(),
                    XML_CLOUD_UPDATABLE, updatable);
        } else {
            ShareUtil.setShare(HstApplication.getContext(),
                    XML_PRIVATE_UPDATABLE, updatable);
        }
    }

}
