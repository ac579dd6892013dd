/*
 * Supplies the prefix "main", so events are sent as names like main_toolbar_share.
 */
package com.drabefen.fastmeetingcloud.model.umsuser;

/**
 * 主讲人的操作统计
 */
class UmsMain extends UmsBaseUser {

    @Override
    protected String getRolePrefix() {
        return "main";
    }
}
