// Stand-in for the Baidu map SDK (com.baidu.mapapi.search.geocode): the place an address names.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

public class GeoCodeResult extends SearchResult {
    private LatLng location;
    private String address;

    public LatLng getLocation() {
        return location;
    }

    public String getAddress() {
        return address;
    }

    static GeoCodeResult found(String address, LatLng location) {
        GeoCodeResult r = new GeoCodeResult();
        r.address = address;
        r.location = location;
        return r;
    }

    static GeoCodeResult notFound() {
        GeoCodeResult r = new GeoCodeResult();
        r.error = ERRORNO.RESULT_NOT_FOUND;
        return r;
    }
}
