package cn.evsafen.app.account.model;

import java.util.HashMap;
import java.util.Map;

/**
 * Login form for /user/login/forapp: the phone, a password or SMS code, and the type "PWD" or "SMS".
 */
public class AccountLogin {

    private String name;
    private String password;
    private String type;

    public AccountLogin(String name, String password, String type) {
        this.name = name;
        this.password = password;
        this.type = type;
    }

    public Map<String, String> getFieldMap() {
        Map<String, String> map = new HashMap<>();
        map.put("phone", this.name);
        map.put("password", this.password);
        map.put("type", this.type);
        return map;
    }
}
