/*
 * Holds the fields of a phone or video service order, filled through setters only; with no
 * getters, nothing shown reads the values back.
 */
package cn.evsafen.app.question.model;

/**
 * Body of a service order: type 1 phone, 2 video; with the expert and the user's location.
 */
public class ServiceOrderCreate {

    private int type;
    /**
     * Boxed, so it stays null until an expert is set; type and the coordinates are primitives and
     * default to 0 (0.0).
     */
    private Integer expertId;
    private String regionIds;
    private String address;
    private double latitude;
    private double longitude;

    public void setType(int type) {
        this.type = type;
    }

    public void setExpertId(Integer expertId) {
        this.expertId = expertId;
    }

    public void setRegionIds(String regionIds) {
        this.regionIds = regionIds;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
}
