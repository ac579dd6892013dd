package cn.evsafen.app.account.entities;

import cn.evsafen.app.account.model.ServiceOrderCount;
import cn.evsafen.app.common.entities.ResponseEntity;

/**
 * Answer of /group-app/question/service/order/count: data holds the order counts.
 */
public class ServiceOrderCountEntity extends ResponseEntity {

    private ServiceOrderCount data;

    public ServiceOrderCount getData() {
        return data;
    }
}
