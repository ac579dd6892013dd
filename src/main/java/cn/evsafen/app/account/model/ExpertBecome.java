/*
 * A plain mutable expert application form. The caller fills each field by setter and then sends
 * the whole object; no field is checked or derived here.
 */
package cn.evsafen.app.account.model;

import java.util.List;

/**
 * Expert application sent to /group-app/user/expert/create.
 */
public class ExpertBecome {
    /**
     * Strings default to null, so any field the caller skips stays null in the sent form.
     */
    private String realName;
    /**
     * The image fields are plain strings, and nothing here checks that they are set.
     */
    private String photo;
    private String idcardPhoto;
    private String jobTitle;
    private String jobTitleCert;
    private String intro;
    private String majorGood;
    /**
     * The setter stores the given list itself, not a copy, so later changes to that list show
     * here.
     */
    private List<Integer> industryTypes;
    private String questionGood;
    private List<Integer> questionCats;
    /**
     * regionId is a long and regionIds a String. They are set separately, and nothing keeps them
     * in step.
     */
    private long regionId;
    private String regionIds;
    /**
     * address is separate text from the coordinates, so setting one does not update the other.
     */
    private String address;
    /**
     * Primitive doubles, so an unset position is 0.0 rather than null. A reader cannot tell "not
     * set" from a real 0.
     */
    private double latitude;
    private double longitude;

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getIdcardPhoto() {
        return idcardPhoto;
    }

    public void setIdcardPhoto(String idcardPhoto) {
        this.idcardPhoto = idcardPhoto;
    }

    public String getJobTitle() {
        return jobTitle;
    }

    public void setJobTitle(String jobTitle) {
        this.jobTitle = jobTitle;
    }

    public String getJobTitleCert() {
        return jobTitleCert;
    }

    public void setJobTitleCert(String jobTitleCert) {
        this.jobTitleCert = jobTitleCert;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getMajorGood() {
        return majorGood;
    }

    public void setMajorGood(String majorGood) {
        this.majorGood = majorGood;
    }

    public List<Integer> getIndustryTypes() {
        return industryTypes;
    }

    public void setIndustryTypes(List<Integer> industryTypes) {
        this.industryTypes = industryTypes;
    }

    public String getQuestionGood() {
        return questionGood;
    }

    public void setQuestionGood(String questionGood) {
        this.questionGood = questionGood;
    }

    public List<Integer> getQuestionCats() {
        return questionCats;
    }

    public void setQuestionCats(List<Integer> questionCats) {
        this.questionCats = questionCats;
    }

    public long getRegionId() {
        return regionId;
    }

    public void setRegionId(long regionId) {
        this.regionId = regionId;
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
