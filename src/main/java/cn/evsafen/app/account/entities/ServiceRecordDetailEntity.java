/*
 * Wraps one ServiceRecordDetail as data, read through a single getter. Data stays null unless the
 * answer fills it.
 */
package cn.evsafen.app.account.entities;

import cn.evsafen.app.account.model.ServiceRecordDetail;
import cn.evsafen.app.common.entities.ResponseEntity;

/**
 * Answer of /group-app/question/service/record/detail.
 */
public class ServiceRecordDetailEntity extends ResponseEntity {

    private ServiceRecordDetail data;

    public ServiceRecordDetail getData() {
        return data;
    }
}
