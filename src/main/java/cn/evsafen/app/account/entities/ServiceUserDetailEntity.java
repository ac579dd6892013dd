package cn.evsafen.app.account.entities;

import cn.evsafen.app.account.model.ServiceUserDetail;
import cn.evsafen.app.common.entities.ResponseEntity;

/**
 * Answer of /group-app/question/service/user/record: the user and expert of a service relation.
 */
public class ServiceUserDetailEntity extends ResponseEntity {

    private ServiceUserDetail data;

    public ServiceUserDetail getData() {
        return data;
    }
}
