/*
 * One UserDetail shape serves both the followed list and the fan list. Each page comes with its
 * Pagination, and either field stays null if unfilled.
 */
package cn.evsafen.app.account.entities;

import cn.evsafen.app.account.model.UserDetail;
import cn.evsafen.app.common.entities.ResponseEntity;
import cn.evsafen.app.common.model.Pagination;
import java.util.List;

/**
 * One page of followed users or fans.
 */
public class UserFollowsEntity extends ResponseEntity {

    private List<UserDetail> data;
    private Pagination pagination;

    public List<UserDetail> getData() {
        return data;
    }

    public Pagination getPagination() {
        return pagination;
    }
}
