/*
 * Supplies the prefix "attender", so events are sent as names like attender_toolbar_chat.
 */
package com.drabefen.fastmeetingcloud.model.umsuser;

/**
 * 与会者的操作统计
 */
class UmsAttender extends UmsBaseUser {

    @Override
    protected String getRolePrefix() {
        return "attender";
    }
}
