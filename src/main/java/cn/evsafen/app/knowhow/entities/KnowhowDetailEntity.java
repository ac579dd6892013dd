package cn.evsafen.app.knowhow.entities;

import cn.evsafen.app.common.entities.ResponseEntity;
import cn.evsafen.app.knowhow.model.Knowhow;

/**
 * Answer of knowhow/detail: one article with its content.
 */
public class KnowhowDetailEntity extends ResponseEntity {

    private Knowhow data;

    public Knowhow getData() {
        return data;
    }
}
