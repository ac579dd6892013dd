package cn.evsafen.app.account.entities;

import cn.evsafen.app.account.model.ServiceRecordDetail;
import cn.evsafen.app.common.entities.ResponseEntity;
import cn.evsafen.app.common.model.Pagination;
import java.util.List;

/**
 * One page of the service records between a user and an expert.
 */
public class ServiceRecordDetailListEntity extends ResponseEntity {

    private List<ServiceRecordDetail> data;
    private Pagination pagination;

    public List<ServiceRecordDetail> getData() {
        return data;
    }

    public Pagination getPagination() {
        return pagination;
    }
}
