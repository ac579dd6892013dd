/*
 * Carries the editable profile fields as plain get/set pairs. It is Serializable, so it can be
 * passed in an Intent or Bundle. Java serialization also walks expertInfo, so a non-null
 * ExpertDetail there must itself be Serializable, or writing the object fails with
 * NotSerializableException.
 */
package cn.evsafen.app.account.model;

import java.io.Serializable;

/**
 * Profile changes sent to /group-app/user/update/save; handed back to the account pages.
 */
public class UserEdit implements Serializable {
    private String nickName;
    private String avatar;
    /**
     * Primitive int, so an edit that never sets sex goes out as 0.
     */
    private int sex;
    private String address;
    /**
     * Region levels are nullable Longs, while areaId and regionIds are Strings, so the same place
     * can be given either way; nothing here keeps them in step.
     */
    private Long province;
    private Long city;
    private Long district;
    private String areaId;
    private String regionIds;
    /**
     * Primitive doubles default to 0.0 when no location is chosen.
     */
    private double latitude;
    private double longitude;
    /**
     * May be null; a null reference serializes without ExpertDetail needing to be Serializable.
     */
    private ExpertDetail expertInfo;

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public Long getProvince() {
        return province;
    }

    public void setProvince(Long province) {
        this.province = province;
    }

    public Long getCity() {
        return city;
    }

    public void setCity(Long city) {
        this.city = city;
    }

    public Long getDistrict() {
        return district;
    }

    public void setDistrict(Long district) {
        this.district = district;
    }

    public String getAreaId() {
        return areaId;
    }

    public void setAreaId(String areaId) {
        this.areaId = areaId;
    }

    public String getRegionIds() {
        return regionIds;
    }

    public void setRegionIds(String regionIds) {
        this.regionIds = regionIds;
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

    public ExpertDetail getExpertInfo() {
        return expertInfo;
    }

    public void setExpertInfo(ExpertDetail expertInfo) {
        this.expertInfo = expertInfo;
    }
}
