package cn.evsafen.app.common.entities;

import cn.evsafen.app.common.model.CityAll;

import java.util.List;

/**
 * Answer of configs/codecity/all: the regions of the asked levels.
 */
public class CityAllEntity extends ResponseEntity {

    private List<CityAll> data;

    public List<CityAll> getData() {
        return data;
    }
}
