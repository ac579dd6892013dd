/*
 * Server answer for one page of map points: the MapMarker list and its paging. Both getters return
 * the fields unchanged, with no default when absent.
 */
package cn.evsafen.app.home.entities;

import cn.evsafen.app.common.entities.ResponseEntity;
import cn.evsafen.app.common.model.Pagination;
import cn.evsafen.app.home.model.MapMarker;

import java.util.List;

public class MapMarkerListEntity extends ResponseEntity {

    private List<MapMarker> data;

    private Pagination pagination;

    public List<MapMarker> getData() {
        return data;
    }

    public Pagination getPagination() {
        return pagination;
    }
}
