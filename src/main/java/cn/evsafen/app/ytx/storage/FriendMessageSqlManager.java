/*
 * Stores a friend's profile through ContactSqlManager's upsert. When a nickname is given, it also
 * renames the matching conversation row and notifies observers if a row changed.
 */
package cn.evsafen.app.ytx.storage;

import cn.evsafen.app.ytx.ui.contact.ECContacts;

/**
 * 好友 (聊天对象) 的资料, 存入联系人表; 已有会话的显示名随之更新.
 */
public class FriendMessageSqlManager extends AbstractSQLManager {

    /**
     * @param sex    "1" 男, "2" 女, 其他为未知
     * @param avatar 头像地址
     * @param remark 备注名
     */
    public static long insertOrUpdateFriendByUserId(String userId, String nickName, String sex, String avatar, String remark) {
        ECContacts contact = new ECContacts(userId);
        contact.setNickname(nickName);
        contact.setAvatar(avatar);
        contact.setRemark(remark);
        // Any other value, including null, maps to 0.
        int sexValue = "1".equals(sex) ? 1 : "2".equals(sex) ? 2 : 0;
        long id = ContactSqlManager.insertContact(contact, sexValue);
        if (nickName != null && ConversationSqlManager.updateSessionUsername(userId, nickName) > 0) {
            notifyChanged(userId);
        }
        return id;
    }
}
