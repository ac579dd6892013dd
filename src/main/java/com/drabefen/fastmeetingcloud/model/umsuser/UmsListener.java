/*
 * Supplies the prefix "listener", so events are sent as names like listener_toolbar_users.
 */
package com.drabefen.fastmeetingcloud.model.umsuser;

/**
 * 旁听者的操作统计
 */
class UmsListener extends UmsBaseUser {

    @Override
    protected String getRolePrefix() {
        return "listener";
    }
}
