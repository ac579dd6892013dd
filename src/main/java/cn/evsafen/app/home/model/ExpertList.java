/*
 * Plain page holder. Unlike the response entities, its pagination getter never returns null, while
 * getData still can.
 */
package cn.evsafen.app.home.model;

import cn.evsafen.app.account.model.Expert;
import cn.evsafen.app.common.model.Pagination;

import java.util.List;

/**
 * One page of experts (user/expert/list) with its pagination.
 */
public class ExpertList {

    private List<Expert> data;

    private Pagination pagination;

    public List<Expert> getData() {
        return data;
    }

    public Pagination getPagination() {
        // A missing pagination yields a new default Pagination on each call, so callers need no
        // null check before reading it.
        return pagination != null ? pagination : new Pagination();
    }
}
