/*
 * Holds the fields of a new question, filled through setters; the class has no getters, so nothing
 * shown here reads the values back.
 */
package cn.evsafen.app.question.model;

/**
 * Body of question create; type is the media type (0 text, 1 pictures, 2 video, 3 voice) and
 * addition its urls.
 */
public class QuestionCreate {

    private String content;
    private String addition;
    /**
     * Boxed, so industry type and category stay null until set, while the primitive type defaults
     * to 0 (text).
     */
    private Integer industryTypeId;
    private Integer catId;
    private int type;
    /**
     * regionId holds one numeric region, while regionIds is a separate text field; each setter
     * fills only its own field.
     */
    private long regionId;
    private String regionIds;
    private String address;
    /**
     * Left unset, latitude and longitude stay 0.0.
     */
    private double latitude;
    private double longitude;

    public void setContent(String content) {
        this.content = content;
    }

    public void setAddition(String addition) {
        this.addition = addition;
    }

    public void setIndustryTypeId(Integer industryTypeId) {
        this.industryTypeId = industryTypeId;
    }

    public void setCatId(Integer catId) {
        this.catId = catId;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setRegionId(long regionId) {
        this.regionId = regionId;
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
