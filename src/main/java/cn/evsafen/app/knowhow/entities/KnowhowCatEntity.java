package cn.evsafen.app.knowhow.entities;

import java.util.List;

import cn.evsafen.app.common.entities.ResponseEntity;
import cn.evsafen.app.knowhow.model.Classify;

/**
 * Answer of a category list (knowhow/classify, knowhow/subscibe, the blog's classify).
 */
public class KnowhowCatEntity extends ResponseEntity {

    private List<Classify> data;

    public List<Classify> getData() {
        return data;
    }
}
