/*
 * Typed data for the inherited envelope; getData returns the parsed list field itself.
 */
package cn.evsafen.app.common.entities;

import cn.evsafen.app.common.model.IndustryType;

import java.util.List;

/**
 * Answer of configs/industrytype/list.
 */
public class IndustryTypeEntity extends ResponseEntity {

    private List<IndustryType> data;

    public List<IndustryType> getData() {
        return data;
    }
}
