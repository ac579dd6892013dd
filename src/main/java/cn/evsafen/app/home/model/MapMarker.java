package cn.evsafen.app.home.model;

import java.io.Serializable;

/**
 * A point on the map (configs/map/markers): an expert (resourceType 5, resourceId his id) or a
 * service station (resourceId the station's ynsId). Serializable: it rides in the marker's extra
 * info.
 */
public class MapMarker implements Serializable {

    private int resourceType;
    private String resourceId;
    private String title;
    private double latitude;
    private double longitude;

    public int getResourceType() {
        return resourceType;
    }

    public String getResourceId() {
        return resourceId;
    }

    public String getTitle() {
        return title;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
