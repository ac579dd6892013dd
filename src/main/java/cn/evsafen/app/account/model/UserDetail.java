/*
 * Extends AccountInfo with the extra fields of a user's detail view: activity counts, two
 * balances, expert and video status codes, follow state, location and an optional expert profile.
 * Every member is a plain get/set pair with no checks. When the response omits a field, primitives
 * fall back to 0, 0.0 or false, and boxed or object fields stay null.
 */
package cn.evsafen.app.account.model;

/**
 * User detail from /group-app/user/detail: the account fields plus counts, wallet, expert state and
 * the expert profile. checkStatus: 0 none, 1 approved, 2 under review.
 */
public class UserDetail extends AccountInfo {
    private String levelName;
    private int levelCreditStatus;
    /**
     * Counts are kept as int, so a missing value shows up as 0 and cannot be told apart from a
     * real zero.
     */
    private int answers;
    private int satisfaction;
    private int favorites;
    /**
     * Defaults to 0, the none code, when absent, so an unset detail looks the same as the none
     * state.
     */
    private int checkStatus;
    private int videoServerStatus;
    /**
     * Same names as the two balances in UserWallet, where credit1 is gold coins and credit2 cash.
     */
    private double credit1;
    private double credit2;
    /**
     * follow is the yes/no flag; followId is boxed, so it can be null while follow is false.
     */
    private boolean follow;
    private Integer followId;
    /**
     * Boxed Longs for the three region levels, so each can be null on its own; areaId holds a
     * String id alongside them.
     */
    private Long province;
    private Long city;
    private Long district;
    private String areaId;
    /**
     * Primitive doubles, so an unknown position reads 0.0, 0.0.
     */
    private double latitude;
    private double longitude;
    /**
     * Null unless the response includes an expert profile.
     */
    private ExpertDetail expertInfo;

    public String getLevelName() {
        return levelName;
    }

    public void setLevelName(String levelName) {
        this.levelName = levelName;
    }

    public int getLevelCreditStatus() {
        return levelCreditStatus;
    }

    public void setLevelCreditStatus(int levelCreditStatus) {
        this.levelCreditStatus = levelCreditStatus;
    }

    public int getAnswers() {
        return answers;
    }

    public void setAnswers(int answers) {
        this.answers = answers;
    }

    public int getSatisfaction() {
        return satisfaction;
    }

    public void setSatisfaction(int satisfaction) {
        this.satisfaction = satisfaction;
    }

    public int getFavorites() {
        return favorites;
    }

    public void setFavorites(int favorites) {
        this.favorites = favorites;
    }

    public int getCheckStatus() {
        return checkStatus;
    }

    public void setCheckStatus(int checkStatus) {
        this.checkStatus = checkStatus;
    }

    public int getVideoServerStatus() {
        return videoServerStatus;
    }

    public void setVideoServerStatus(int videoServerStatus) {
        this.videoServerStatus = videoServerStatus;
    }

    public double getCredit1() {
        return credit1;
    }

    public void setCredit1(double credit1) {
        this.credit1 = credit1;
    }

    public double getCredit2() {
        return credit2;
    }

    public void setCredit2(double credit2) {
        this.credit2 = credit2;
    }

    public boolean isFollow() {
        return follow;
    }

    public void setFollow(boolean follow) {
        this.follow = follow;
    }

    public Integer getFollowId() {
        return followId;
    }

    public void setFollowId(Integer followId) {
        this.followId = followId;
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
