/*
 * Picks the UmsBaseUser subtype for the local user from its role flags, checked in a fixed order:
 * main speaker, chair, attender, and listener otherwise. A user flagged as both chair and attender
 * therefore gets UmsChair.
 */
package com.drabefen.fastmeetingcloud.model.umsuser;

import com.drabefen.manager.model.UserModel;
import com.drabefen.manager.model.user.BaseUser;

public class UmsUserFactory {

    public static UmsBaseUser createUmsUser() {
        BaseUser baseUser = UserModel.getInstance().getLocalUser();
        if (baseUser.isMainSpeakerDone()) {
            return new UmsMain();
        } else if (baseUser.isChair()) {
            return new UmsChair();
        } else if (baseUser.isAttender()) {
            return new UmsAttender();
        } else {
            return new UmsListener();
        }
    }
}
