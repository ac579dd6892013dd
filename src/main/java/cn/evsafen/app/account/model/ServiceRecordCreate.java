/*
 * Holds the fields of one new service record as plain get/set pairs with no checks or defaults
 * beyond Java's own, so anything a caller leaves unset goes out as null or zero.
 */
package cn.evsafen.app.account.model;

/**
 * A new service record sent to /group-app/question/service/record/create; type is the kind of
 * media in addition (the publish type of the media view).
 */
public class ServiceRecordCreate {
    /**
     * Boxed Integer, so it stays null when never set, unlike type, latitude and longitude, which
     * read 0 instead.
     */
    private Integer orderId;
    private String content;
    private int type;
    private String addition;
    /**
     * A single String rather than a list of ids.
     */
    private String regionIds;
    private String address;
    /**
     * Primitive doubles, so a record with no location set carries 0.0 for both, which reads the
     * same as a real point at 0,0.
     */
    private double latitude;
    private double longitude;

    public Integer getOrderId() {
        return orderId;
    }

    public void setOrderId(Integer orderId) {
        this.orderId = orderId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getAddition() {
        return addition;
    }

    public void setAddition(String addition) {
        this.addition = addition;
    }

    public String getRegionIds() {
        return regionIds;
    }

    public void setRegionIds(String regionIds) {
        this.regionIds = regionIds;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
}
