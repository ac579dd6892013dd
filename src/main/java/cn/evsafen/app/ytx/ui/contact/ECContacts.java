/*
 * A mutable IM contact holding an account id, nickname, avatar, remark and sex. It can be created
 * from an account id alone, filled field by field, or filled from a ClientUser.
 */
package cn.evsafen.app.ytx.ui.contact;

import cn.evsafen.app.ytx.core.ClientUser;

/**
 * IM 联系人
 */
public class ECContacts {

    private String contactid;
    private String nickname;
    private String avatar;
    private String remark;
    private int sex;

    public ECContacts() {
    }

    public ECContacts(String contactid) {
        this.contactid = contactid;
    }

    /** 以 IM 用户的账号, 昵称与性别为联系人 */
    public void setClientUser(ClientUser user) {
        this.contactid = user.getUserId();
        this.nickname = user.getUserName();
        this.sex = user.getSex();
    }

    public String getContactid() {
        return contactid;
    }

    public void setContactid(String contactid) {
        this.contactid = contactid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }
}
