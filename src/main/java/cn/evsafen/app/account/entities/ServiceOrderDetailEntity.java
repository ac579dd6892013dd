/*
 * Wraps one ServiceOrderDetail as data, read through a single getter. Data stays null unless the
 * answer fills it.
 */
package cn.evsafen.app.account.entities;

import cn.evsafen.app.account.model.ServiceOrderDetail;
import cn.evsafen.app.common.entities.ResponseEntity;

/**
 * Answer of /group-app/question/service/order/detail.
 */
public class ServiceOrderDetailEntity extends ResponseEntity {

    private ServiceOrderDetail data;

    public ServiceOrderDetail getData() {
        return data;
    }
}
