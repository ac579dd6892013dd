package cn.evsafen.app.account.entities;

import cn.evsafen.app.account.model.ServiceEvaluate;
import cn.evsafen.app.common.entities.ResponseEntity;

/**
 * Answer of the evaluation create call: data is the stored evaluation.
 */
public class ServiceEvaluateEntity extends ResponseEntity {

    private ServiceEvaluate data;

    public ServiceEvaluate getData() {
        return data;
    }
}
