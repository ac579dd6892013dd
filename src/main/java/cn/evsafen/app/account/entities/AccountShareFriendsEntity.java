package cn.evsafen.app.account.entities;

import cn.evsafen.app.account.model.User;
import cn.evsafen.app.common.entities.ResponseEntity;
import cn.evsafen.app.common.model.Pagination;

import java.util.List;

/**
 * One page of /group-app/user/share/friends: the users who registered through my link.
 */
public class AccountShareFriendsEntity extends ResponseEntity {

    private List<User> data;
    private Pagination pagination;

    public List<User> getData() {
        return data;
    }

    public Pagination getPagination() {
        return pagination;
    }
}
