package cn.evsafen.app.ytx.core;

import com.yuntongxun.ecsdk.ECInitParams;

import org.json.JSONException;
import org.json.JSONObject;

import cn.evsafen.app.ytx.common.utils.LogUtil;

/**
 * 当前登录 IM 的用户. toString() 与 from() 以 JSON 存取, 用于自动登录.
 */
public class ClientUser {

    private String userId;
    private String userName;
    private String appKey;
    private String appToken;
    private String password;
    private ECInitParams.LoginAuthType loginAuthType = ECInitParams.LoginAuthType.NORMAL_AUTH;
    private int sex;
    private int pVersion;

    public ClientUser(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getAppToken() {
        return appToken;
    }

    public void setAppToken(String appToken) {
        this.appToken = appToken;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public ECInitParams.LoginAuthType getLoginAuthType() {
        return loginAuthType;
    }

    public void setLoginAuthType(ECInitParams.LoginAuthType loginAuthType) {
        this.loginAuthType = loginAuthType;
    }

    /** 1 男, 2 女, 0 未知 */
    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    /** 个人资料版本号 */
    public int getpVersion() {
        return pVersion;
    }

    public void setpVersion(int pVersion) {
        this.pVersion = pVersion;
    }

    @Override
    public String toString() {
        JSONObject json = new JSONObject();
        try {
            json.put("userId", userId);
            json.put("userName", userName);
            json.put("appKey", appKey);
            json.put("appToken", appToken);
            json.put("password", password);
            json.put("loginAuthType", loginAuthType == null ? null : loginAuthType.name());
            json.put("sex", sex);
            json.put("pVersion", pVersion);
        } catch (JSONException e) {
            LogUtil.e("ClientUser.toString " + e);
        }
        return json.toString();
    }

    /**
     * 从 toString() 的结果读回各项, 返回本对象. 无法解析时保持原值.
     */
    public ClientUser from(String input) {
        try {
            JSONObject json = new JSONObject(input);
            userId = json.optString("userId", userId);
            userName = json.optString("userName", userName);
            appKey = json.optString("appKey", appKey);
            appToken = json.optString("appToken", appToken);
            password = json.optString("password", password);
            if (json.has("loginAuthType")) {
                loginAuthType = ECInitParams.LoginAuthType.valueOf(json.getString("loginAuthType"));
            }
            sex = json.optInt("sex", sex);
            pVersion = json.optInt("pVersion", pVersion);
        } catch (JSONException | IllegalArgumentException e) {
            LogUtil.e("ClientUser.from " + e);
        }
        return this;
    }
}
