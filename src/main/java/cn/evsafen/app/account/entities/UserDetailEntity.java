package cn.evsafen.app.account.entities;

import cn.evsafen.app.account.model.UserDetail;
import cn.evsafen.app.common.entities.ResponseEntity;

/**
 * Answer of /group-app/user/detail (and the other single-user answers): data is the user detail.
 */
public class UserDetailEntity extends ResponseEntity {

    private UserDetail data;

    public UserDetail getData() {
        return data;
    }
}
