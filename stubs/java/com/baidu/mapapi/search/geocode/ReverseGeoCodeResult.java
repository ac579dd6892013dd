// Stand-in for the Baidu map SDK (com.baidu.mapapi.search.geocode): the address of a place (the
// stand-in does no reverse geocoding; the type is here for the listener's signature).
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class ReverseGeoCodeResult extends SearchResult {
}
