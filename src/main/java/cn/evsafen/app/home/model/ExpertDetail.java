/*
 * Holds one expert's profile as a serializable bean: identity, region, online and satisfaction
 * values, skills in both single-string and list form, and the viewer's follow state. Plain getters
 * and setters carry the data. The one derived value is the follow flag, which falls back on
 * followId when no explicit flag has been set.
 */
package cn.evsafen.app.home.model;

import cn.evsafen.app.account.model.UserDetail;

import java.io.Serializable;
import java.util.List;

public class ExpertDetail implements Serializable {

    private Integer userId;

    private String realName;

    private Integer regionId;

    private Integer isOnline;

    private Integer satisfaction;

    private String address;

    private String majorGood;

    /**
     * The list form of the skills is stored apart from majorGood, and neither setter updates the
     * other.
     */
    private List<String> majorGoods;

    private String questionGood;

    private List<String> questionGoods;

    private String jobTitle;

    private String intro;

    private String photo;

    /**
     * Starts at 0, so isFollow() reports not-followed until a positive id is set.
     */
    private Integer followId = 0;

    /**
     * Explicit follow flag; while it is null, isFollow() derives its answer from followId.
     */
    private Boolean isFollow;

    private UserDetail userInfo;

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public Integer getRegionId() {
        return regionId;
    }

    public void setRegionId(Integer regionId) {
        this.regionId = regionId;
    }

    public Integer getIsOnline() {
        return isOnline;
    }

    public void setIsOnline(Integer isOnline) {
        this.isOnline = isOnline;
    }

    public Integer getSatisfaction() {
        return satisfaction;
    }

    public void setSatisfaction(Integer satisfaction) {
        this.satisfaction = satisfaction;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getMajorGood() {
        return majorGood;
    }

    public void setMajorGood(String majorGood) {
        this.majorGood = majorGood;
    }

    public List<String> getMajorGoods() {
        return majorGoods;
    }

    public void setMajorGoods(List<String> majorGoods) {
        this.majorGoods = majorGoods;
    }

    public String getQuestionGood() {
        return questionGood;
    }

    public void setQuestionGood(String questionGood) {
        this.questionGood = questionGood;
    }

    public List<String> getQuestionGoods() {
        return questionGoods;
    }

    public void setQuestionGoods(List<String> questionGoods) {
        this.questionGoods = questionGoods;
    }

    public String getJobTitle() {
        return jobTitle;
    }

    public void setJobTitle(String jobTitle) {
        this.jobTitle = jobTitle;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public Integer getFollowId() {
        return followId;
    }

    public void setFollowId(Integer followId) {
        this.followId = followId;
    }

    /**
     * An explicit flag wins; otherwise a positive followId means followed. For example, followId 7
     * with no flag gives true, and setFollow(false) afterwards gives false even though followId is
     * still 7.
     */
    public Boolean isFollow() {
        return isFollow != null ? isFollow : followId > 0;
    }

    /**
     * Passing null here makes isFollow() derive its result from followId again.
     */
    public void setFollow(Boolean favorite) {
        isFollow = favorite;
    }

    public UserDetail getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserDetail userInfo) {
        this.userInfo = userInfo;
    }

}
