/*
 * Write-only request body: only setters exist, and nothing here reads the fields back. Every field
 * is boxed, so anything a request does not set stays null; a like sets only id.
 */
package cn.evsafen.app.blog.model;

/**
 * Body of blog/create (every field but id) and of blog/like and blog/unlike (only id).
 * addition holds the uploaded media urls, comma-separated; status 1 public, 2 private.
 */
public class BlogCreate {

    private Integer id;
    private String content;
    private String addition;
    private Integer catId;
    private Integer type;
    /**
     * regionId is one Long and regionIds a String; they are set separately, and nothing ties them
     * together.
     */
    private Long regionId;
    private String regionIds;
    private String address;
    /**
     * Boxed Double, so no location means null here, where ServiceRecordCreate would send 0.0.
     */
    private Double latitude;
    private Double longitude;
    private Integer status;

    public void setId(Integer id) {
        this.id = id;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setAddition(String addition) {
        this.addition = addition;
    }

    public void setCatId(Integer catId) {
        this.catId = catId;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public void setRegionId(Long regionId) {
        this.regionId = regionId;
    }

    public void setRegionIds(String regionIds) {
        this.regionIds = regionIds;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }
}
