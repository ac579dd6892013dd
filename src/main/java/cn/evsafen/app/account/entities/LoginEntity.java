package cn.evsafen.app.account.entities;

import cn.evsafen.app.account.model.AccountInfo;
import cn.evsafen.app.common.entities.ResponseEntity;

/**
 * Answer of login and registration: data holds the user and the access token.
 */
public class LoginEntity extends ResponseEntity {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private AccountInfo user;
        private String token;

        public AccountInfo getUser() {
            return user;
        }

        public String getToken() {
            return token;
        }
    }
}
