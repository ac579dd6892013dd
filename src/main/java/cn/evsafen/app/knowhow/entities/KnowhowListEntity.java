package cn.evsafen.app.knowhow.entities;

import java.util.List;

import cn.evsafen.app.common.entities.ResponseEntity;
import cn.evsafen.app.common.model.Pagination;
import cn.evsafen.app.knowhow.model.Knowhow;

/**
 * Answer of an article list: one page of articles and its paging.
 */
public class KnowhowListEntity extends ResponseEntity {

    private List<Knowhow> data;
    private Pagination pagination;

    public List<Knowhow> getData() {
        return data;
    }

    public Pagination getPagination() {
        return pagination;
    }
}
