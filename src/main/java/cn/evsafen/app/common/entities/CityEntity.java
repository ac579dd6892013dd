package cn.evsafen.app.common.entities;

import cn.evsafen.app.common.model.City;

import java.util.List;

/**
 * Answer of configs/codecity/list: one level of regions.
 */
public class CityEntity extends ResponseEntity {

    private List<City> data;

    public List<City> getData() {
        return data;
    }
}
