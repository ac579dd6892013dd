package cn.evsafen.app.common.entities;

import cn.evsafen.app.common.model.MapLocationInfo;

/**
 * Answer of configs/codecity/convert: the location with the server's region ids.
 */
public class MapLocationInfoEntity extends ResponseEntity {

    private MapLocationInfo data;

    public MapLocationInfo getData() {
        return data;
    }
}
