/*
 * Supplies the prefix "chair", so events are sent as names like chair_toolbar_video.
 */
package com.drabefen.fastmeetingcloud.model.umsuser;

/**
 * 主持人的操作统计
 */
class UmsChair extends UmsBaseUser {

    @Override
    protected String getRolePrefix() {
        return "chair";
    }
}
