package cn.evsafen.app.ytx.common.utils;

/**
 * IM 层的设置项: 键与默认值
 */
public enum ECPreferenceSettings {

    /** 自动登录的 IM 账号 (ClientUser.toString()) */
    SETTINGS_REGIST_AUTO("cn.evsafen.app.ytx.regist_auto", ""),
    /** 新消息通知 */
    SETTINGS_NEW_MSG_NOTIFICATION("cn.evsafen.app.ytx.new_msg_notification", Boolean.TRUE),
    /** 新消息通知声音 */
    SETTINGS_NEW_MSG_SOUND("cn.evsafen.app.ytx.new_msg_sound", Boolean.TRUE);

    private final String mId;
    private final Object mDefaultValue;

    ECPreferenceSettings(String id, Object defaultValue) {
        this.mId = id;
        this.mDefaultValue = defaultValue;
    }

    public String getId() {
        return mId;
    }

    public Object getDefaultValue() {
        return mDefaultValue;
    }
}
