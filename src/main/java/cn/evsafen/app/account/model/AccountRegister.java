/*
 * Registration payload that getFieldMap turns into string form fields. The two-argument
 * constructor and getFieldMap both fill an empty password with a random number, so a registration
 * made with only a phone and an SMS code still sends a password. The nation code and location are
 * set separately through setters.
 */
package cn.evsafen.app.account.model;

import android.text.TextUtils;

import cn.evsafen.app.common.model.MapLocationInfo;
import cn.evsafen.app.common.util.NumericUtil;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

public class AccountRegister {

    private String name;
    private String password;
    private String smsCode;
    private Integer nationCode;
    private Integer parentId;
    private MapLocationInfo mapLocationInfo;

    public AccountRegister() {
    }

    public AccountRegister(String name, String code) {
        this.name = name;
        // SecureRandom.nextInt(9999999) gives 0 to 9999998, so the password is at most seven
        // digits; for example 42 becomes "42", with no zero padding.
        this.password = String.valueOf(new SecureRandom().nextInt(9999999));
        this.smsCode = code;
    }

    public AccountRegister(String name, String password, String smsCode) {
        this.name = name;
        this.password = password;
        this.smsCode = smsCode;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getSmsCode() {
        return smsCode;
    }

    public void setSmsCode(String smsCode) {
        this.smsCode = smsCode;
    }

    public Integer getNationCode() {
        return nationCode;
    }

    public void setNationCode(Integer nationCode) {
        this.nationCode = nationCode;
    }

    public Integer getParentId() {
        return parentId;
    }

    public void setParentId(Integer parentId) {
        this.parentId = parentId;
    }

    public MapLocationInfo getMapLocationInfo() {
        return mapLocationInfo;
    }

    public void setMapLocationInfo(MapLocationInfo mapLocationInfo) {
        this.mapLocationInfo = mapLocationInfo;
    }

    /**
     * Called before sending: it writes a generated password back into this object, so calling it
     * twice sends the same password. Keys are phone, password, code and nationCode, plus parentId
     * only when NumericUtil.isEmpty reports it as non-empty.
     */
    public Map<String, String> getFieldMap() {
        Map<String, String> map = new HashMap<>();
        map.put("phone", this.name);
        if (TextUtils.isEmpty(this.password)) {
            this.password = String.valueOf(new SecureRandom().nextInt(9999999));
        }
        map.put("password", this.password);

        map.put("code", this.smsCode);
        map.put("nationCode", String.valueOf(this.nationCode));

        if (!NumericUtil.isEmpty(this.parentId)) {
            map.put("parentId", String.valueOf(this.parentId));
        }
        return map;
    }
}
