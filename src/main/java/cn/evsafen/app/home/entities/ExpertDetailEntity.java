/*
 * Server answer that wraps one ExpertDetail on top of the shared ResponseEntity fields.
 */
package cn.evsafen.app.home.entities;

import cn.evsafen.app.common.entities.ResponseEntity;
import cn.evsafen.app.home.model.ExpertDetail;

public class ExpertDetailEntity extends ResponseEntity {

    private ExpertDetail data;

    public ExpertDetail getData() {
        return data;
    }
}
