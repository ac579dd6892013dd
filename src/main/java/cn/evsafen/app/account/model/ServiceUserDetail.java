/*
 * Adds the account info and expert info of a service user to the fields inherited from
 * CommonPublishMediaItem; both stay null until set.
 */
package cn.evsafen.app.account.model;

import cn.evsafen.app.common.model.CommonPublishMediaItem;

public class ServiceUserDetail extends CommonPublishMediaItem{

    private AccountInfo userInfo;
    private Expert expertInfo;

    public AccountInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(AccountInfo userInfo) {
        this.userInfo = userInfo;
    }

    public Expert getExpertInfo() {
        return expertInfo;
    }

    public void setExpertInfo(Expert expertInfo) {
        this.expertInfo = expertInfo;
    }
}
