/*
 * Persists the signed-in user's profile and token in a private SharedPreferences file and reads
 * them back. login writes every profile field; the update overloads do the same but keep the
 * stored token when the new one is empty; logout clears the whole file. All writes use apply, so
 * they reach disk asynchronously. A user counts as logged in while the stored uid is above zero,
 * and avatar writes also copy the URL into NfbApplication.photoUrl.
 */
package cn.evsafen.app.common.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import cn.evsafen.app.account.model.AccountInfo;
import cn.evsafen.app.account.model.UserDetail;
import cn.evsafen.app.launcher.NfbApplication;

public class LoginStatus {
    private static final String FILE_NAME = "login_status.xml";
    private static final String AVATAR = "avatar";
    private static final String LEVEL = "level";
    private static final String TOKEN = "token";
    private static final String SEX = "sex";
    private static final String UID = "uid";
    private static final String USERNAME = "username";
    private static final String NICKNAME = "nickName";
    private static final String ISTLSER = "isTlser";
    private static final String IMSIGN = "imSign";
    private static final String PHONE = "phone";
    private static final String REGISTTIME = "registTime";
    private static final String IS_EXPERT = "isExpert";
    private static final String FOLLOWS = "follows";
    private static final String FANS = "fans";

    /**
     * Shared instance returned by getInstance; the constructor is also public, and every instance
     * reads the same file.
     */
    private static LoginStatus instance;
    private SharedPreferences mPreferences;

    public LoginStatus(Context context) {
        mPreferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Only the first call uses the context, taking its application context; later calls return the
     * same instance whatever they pass.
     */
    public static LoginStatus getInstance(@Nullable Context context) {
        if (instance == null) {
            synchronized (LoginStatus.class) {
                if (instance == null)
                    instance = new LoginStatus(context.getApplicationContext());
            }
        }
        return instance;
    }

    /**
     * Writes the same keys as update, but always writes the token taken from accountInfo.
     */
    public void login(AccountInfo accountInfo) {
        NfbApplication.photoUrl = accountInfo.getAvatar();
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putString(TOKEN, accountInfo.getToken());
        editor.putString(REGISTTIME, accountInfo.getRegTime());
        editor.putString(ISTLSER, accountInfo.getIsTlser());
        editor.putInt(UID, accountInfo.getId());
        editor.putString(PHONE, accountInfo.getMobile());
        editor.putInt(LEVEL, accountInfo.getLevel());
        editor.putInt(SEX, accountInfo.getSex());
        editor.putString(NICKNAME, accountInfo.getNickName());
        editor.putString(AVATAR, accountInfo.getAvatar());
        editor.putString(USERNAME, accountInfo.getName());
        editor.putInt(IS_EXPERT, accountInfo.getIsExpert());
        editor.putInt(FOLLOWS, accountInfo.getFollows());
        editor.putInt(FANS, accountInfo.getFans());
        editor.apply();
    }

    public void update(AccountInfo accountInfo) {
        NfbApplication.photoUrl = accountInfo.getAvatar();
        SharedPreferences.Editor editor = mPreferences.edit();
        // Example: an update whose token is empty keeps the token saved at login, while every
        // other field is overwritten.
        if (!TextUtils.isEmpty(accountInfo.getToken())) {
            editor.putString(TOKEN, accountInfo.getToken());
        }
        editor.putString(REGISTTIME, accountInfo.getRegTime());
        editor.putString(ISTLSER, accountInfo.getIsTlser());
        editor.putInt(UID, accountInfo.getId());
        editor.putString(PHONE, accountInfo.getMobile());
        editor.putInt(LEVEL, accountInfo.getLevel());
        editor.putInt(SEX, accountInfo.getSex());
        editor.putString(NICKNAME, accountInfo.getNickName());
        editor.putString(AVATAR, accountInfo.getAvatar());
        editor.putString(USERNAME, accountInfo.getName());
        editor.putInt(IS_EXPERT, accountInfo.getIsExpert());
        editor.putInt(FOLLOWS, accountInfo.getFollows());
        editor.putInt(FANS, accountInfo.getFans());
        editor.apply();
    }

    /**
     * Same writes as the AccountInfo overload, with the values taken from a UserDetail.
     */
    public void update(UserDetail accountInfo) {
        NfbApplication.photoUrl = accountInfo.getAvatar();
        SharedPreferences.Editor editor = mPreferences.edit();
        if (!TextUtils.isEmpty(accountInfo.getToken())) {
            editor.putString(TOKEN, accountInfo.getToken());
        }
        editor.putString(REGISTTIME, accountInfo.getRegTime());
        editor.putString(ISTLSER, accountInfo.getIsTlser());
        editor.putInt(UID, accountInfo.getId());
        editor.putString(PHONE, accountInfo.getMobile());
        editor.putInt(LEVEL, accountInfo.getLevel());
        editor.putInt(SEX, accountInfo.getSex());
        editor.putString(NICKNAME, accountInfo.getNickName());
        editor.putString(AVATAR, accountInfo.getAvatar());
        editor.putString(USERNAME, accountInfo.getName());
        editor.putInt(IS_EXPERT, accountInfo.getIsExpert());
        editor.putInt(FOLLOWS, accountInfo.getFollows());
        editor.putInt(FANS, accountInfo.getFans());
        editor.apply();
    }

    /**
     * Keys that are missing come back as empty strings or 0; imSign is not part of the result.
     */
    public AccountInfo getInfo() {
        AccountInfo accountInfo = new AccountInfo();
        accountInfo.setToken(mPreferences.getString(TOKEN, ""));
        accountInfo.setId(mPreferences.getInt(UID, 0));
        accountInfo.setRegTime(mPreferences.getString(REGISTTIME, ""));
        accountInfo.setIsTlser(mPreferences.getString(ISTLSER, ""));
        accountInfo.setMobile(mPreferences.getString(PHONE, ""));
        accountInfo.setLevel(mPreferences.getInt(LEVEL, 0));
        accountInfo.setSex(mPreferences.getInt(SEX, 0));
        accountInfo.setNickName(mPreferences.getString(NICKNAME, ""));
        accountInfo.setAvatar(mPreferences.getString(AVATAR, ""));
        accountInfo.setName(mPreferences.getString(USERNAME, ""));
        accountInfo.setIsExpert(mPreferences.getInt(IS_EXPERT, 0));
        accountInfo.setFollows(mPreferences.getInt(FOLLOWS, 0));
        accountInfo.setFans(mPreferences.getInt(FANS, 0));
        return accountInfo;
    }

    public boolean isLogin() {
        // A cleared file yields the default 0, so this turns false right after logout.
        Integer uid = getUid();
        return uid != null && uid > 0;
    }

    public void logout() {
        // Removes every key, including the token and imSign.
        mPreferences.edit().clear().apply();
    }

    public String getAvatar() {
        return mPreferences.getString(AVATAR, "");
    }

    public String getLevel() {
        // login/update store the level as an int
        try {
            // Example: after login with level 3, the stored int makes getString throw, and the
            // fallback returns "3"; with no level stored the result is "".
            return mPreferences.getString(LEVEL, "");
        } catch (ClassCastException e) {
            return String.valueOf(mPreferences.getInt(LEVEL, 0));
        }
    }

    public Integer getUid() {
        return mPreferences.getInt(UID, 0);
    }

    public String getToken() {
        return mPreferences.getString(TOKEN, "");
    }

    public String getPhone() {
        return mPreferences.getString(PHONE, "");
    }

    public String getSex() {
        // stored as an int by login/update, as a string by setSex
        try {
            // Example: after login with sex 1 this returns "1" through the fallback; after
            // setSex("2") it returns "2" directly.
            return mPreferences.getString(SEX, "");
        } catch (ClassCastException e) {
            return String.valueOf(mPreferences.getInt(SEX, 0));
        }
    }

    public String getUsername() {
        return mPreferences.getString(USERNAME, "");
    }

    public String getNickname() {
        return mPreferences.getString(NICKNAME, "");
    }

    public Integer getFollows() {
        return mPreferences.getInt(FOLLOWS, 0);
    }

    public Integer getFans() {
        return mPreferences.getInt(FANS, 0);
    }
    public boolean isExpert() {
        // Only a stored 1 counts; the default 0 and any other number give false.
        return mPreferences.getInt(IS_EXPERT, 0) == 1;
    }
    public void setAvatar(String avatar) {
        // Keeps the in-memory photo URL in step with the stored avatar, as login and update do.
        NfbApplication.photoUrl = avatar;
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putString(AVATAR, avatar);
        editor.apply();
    }

    public void setSex(String sex) {
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putString(SEX, sex);
        editor.apply();
    }

    public void setUsername(String username) {
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putString(USERNAME, username);
        editor.apply();
    }

    public void setImSign(String imSign) {
        SharedPreferences.Editor editor = mPreferences.edit();
        // The only writer of imSign; login and update leave it unchanged.
        editor.putString(IMSIGN, imSign);
        editor.apply();
    }

    public String getImSign() {
        return mPreferences.getString(IMSIGN, "");
    }
}
