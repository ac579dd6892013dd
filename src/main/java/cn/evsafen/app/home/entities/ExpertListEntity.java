/*
 * Server answer for one page of experts: the Expert list and its paging. Both getters return the
 * fields unchanged, with no default when absent.
 */
package cn.evsafen.app.home.entities;

import cn.evsafen.app.account.model.Expert;
import cn.evsafen.app.common.entities.ResponseEntity;
import cn.evsafen.app.common.model.Pagination;

import java.util.List;

public class ExpertListEntity extends ResponseEntity {

    private List<Expert> data;

    private Pagination pagination;

    public List<Expert> getData() {
        return data;
    }

    public Pagination getPagination() {
        return pagination;
    }
}
