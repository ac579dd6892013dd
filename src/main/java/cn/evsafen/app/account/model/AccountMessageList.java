/*
 * A mutable page holder. Unlike the response entity, both the AccountMessage list and its
 * Pagination have setters, so a caller can build or replace a page.
 */
package cn.evsafen.app.account.model;

import cn.evsafen.app.common.model.Pagination;
import java.util.List;

/**
 * One page of user messages, with its pagination.
 */
public class AccountMessageList {
    private List<AccountMessage> data;
    private Pagination pagination;

    public List<AccountMessage> getData() {
        return data;
    }

    public void setData(List<AccountMessage> data) {
        this.data = data;
    }

    public Pagination getPagination() {
        return pagination;
    }

    public void setPagination(Pagination pagination) {
        this.pagination = pagination;
    }
}
