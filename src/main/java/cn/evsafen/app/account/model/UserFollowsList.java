/*
 * Pairs one page of users with its Pagination; unlike BlogList, the getters add no defaults, so
 * data and pagination come back null when never set and callers must check.
 */
package cn.evsafen.app.account.model;

import cn.evsafen.app.common.model.Pagination;
import java.util.List;

/**
 * One page of followed users or fans, with its pagination.
 */
public class UserFollowsList {
    private List<UserDetail> data;
    private Pagination pagination;

    public List<UserDetail> getData() {
        return data;
    }

    public void setData(List<UserDetail> data) {
        this.data = data;
    }

    public Pagination getPagination() {
        return pagination;
    }

    public void setPagination(Pagination pagination) {
        this.pagination = pagination;
    }
}
