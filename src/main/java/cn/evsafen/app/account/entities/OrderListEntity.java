/*
 * Pairs one page of ServiceOrder items with its Pagination, exposed through getters only. Either
 * field stays null unless the answer fills it.
 */
package cn.evsafen.app.account.entities;

import cn.evsafen.app.account.model.ServiceOrder;
import cn.evsafen.app.common.entities.ResponseEntity;
import cn.evsafen.app.common.model.Pagination;
import java.util.List;

/**
 * One page of service orders.
 */
public class OrderListEntity extends ResponseEntity {

    private List<ServiceOrder> data;
    private Pagination pagination;

    public List<ServiceOrder> getData() {
        return data;
    }

    public Pagination getPagination() {
        return pagination;
    }
}
