/*
 * Pairs one page of ServiceRecord items with its Pagination, exposed through getters only. Either
 * field stays null unless the answer fills it.
 */
package cn.evsafen.app.account.entities;

import cn.evsafen.app.account.model.ServiceRecord;
import cn.evsafen.app.common.entities.ResponseEntity;
import cn.evsafen.app.common.model.Pagination;
import java.util.List;

/**
 * One page of service records.
 */
public class ServiceRecordListEntity extends ResponseEntity {

    private List<ServiceRecord> data;
    private Pagination pagination;

    public List<ServiceRecord> getData() {
        return data;
    }

    public Pagination getPagination() {
        return pagination;
    }
}
