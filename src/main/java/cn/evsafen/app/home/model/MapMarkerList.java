/*
 * Wraps one page of map markers with its pagination and flattens both into a single list for a
 * multi-type adapter.
 */
package cn.evsafen.app.home.model;

import cn.evsafen.app.common.model.Pagination;

import java.util.ArrayList;
import java.util.List;

public class MapMarkerList {

    private List<MapMarker> data;

    private Pagination pagination;


    public List<MapMarker> getData() {
        return data;
    }

    public void setData(List<MapMarker> data) {
        this.data = data;
    }

    public Pagination getPagination() {
        // Never returns null, but when unset it builds a new Pagination on each call, so changes
        // made to it are not kept.
        return pagination != null ? pagination : new Pagination();
    }

    public void setPagination(Pagination pagination) {
        this.pagination = pagination;
    }

    /**
     * Markers come first and pagination last: 3 markers give 4 entries, and null data gives only
     * the pagination entry.
     */
    public List<Object> getMultiLayoutData() {
        List<Object> objs = new ArrayList<>();
        if (this.data != null) objs.addAll(this.data);
        objs.add(getPagination());
        return objs;
    }

}
