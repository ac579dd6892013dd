/*
 * Serializable holder for an expert's profile and certification data. Most numeric fields are
 * boxed, so any field that is not filled stays null, apart from followId, which the constructor
 * sets to 0. The class only stores values and does not check or derive any of them.
 */
package cn.evsafen.app.account.model;

import java.io.Serializable;
import java.util.List;

public class ExpertDetail implements Serializable {
    /**
     * Boxed Integer fields unbox with NullPointerException when null, so callers comparing them
     * with == to an int must check for null first.
     */
    private Integer videoServerStatus;
    private Integer satisfaction;    //满意度
    private Integer isOnline;        //是否在线
    /**
     * regionId and the regionIds string are stored separately; setting one does not update the
     * other.
     */
    private Integer regionId;
    private String realName;         //真实姓名
    private Integer userId;
    private String idcardPhoto;      //身份证地址

    /**
     * Left uninterpreted here: only stored and returned.
     */
    private String ynsId;
    private String createDate;       //创建日期
    private String topLevel;         //顶级code
    private Integer level;             //级别
    private String units;            //学术任职
    private String major2Good;       //强项代码
    private String checkTime;

    private String address;        //联系地址
    private String regionIds;        //地域CODE


    /**
     * majorGood, majorGoods and majorGoodIds are independent fields; no setter keeps the text,
     * list and id forms consistent.
     */
    private String majorGood;
    private List<Integer> industryTypes;          //行业领域
    private String jobTitle;         //用户职称
    private String jobTitleCert;     //职称证书地址
    private List<String> majorGoods;
    private String intro;
    private String photo;            //头像地址
    private Integer followId;
    /**
     * Stored as given; nothing here limits it to the three listed values.
     */
    private Integer checkStatus;    //0:待认证|1:已认证|2：认证中
    private String checkRemark;
    private String majorGoodIds;
    /**
     * questionGood, questionGoods and questionGoodIds follow the same pattern as the majorGood
     * fields and are not kept in sync either.
     */
    private String questionGood;
    private List<String> questionGoods;
    private String questionGoodIds;
    /**
     * Serializing an ExpertDetail with Java serialization also serializes this User and the lists,
     * so their classes must be serializable too.
     */
    private User userInfo;

    private List<Integer> questionCats;//问答分类ID

    /**
     * followId starts at 0 rather than null, so getFollowId can be unboxed on a new instance
     * without a null check.
     */
    public ExpertDetail() {
        followId = 0;
    }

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

    public Integer getVideoServerStatus() {
        return videoServerStatus;
    }

    public void setVideoServerStatus(Integer videoServerStatus) {
        this.videoServerStatus = videoServerStatus;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getRegionIds() {
        return regionIds;
    }

    public void setRegionIds(String regionIds) {
        this.regionIds = regionIds;
    }

    public String getMajorGood() {
        return majorGood;
    }

    public void setMajorGood(String majorGood) {
        this.majorGood = majorGood;
    }

    /**
     * The getters return the stored lists themselves, so a caller's changes to the list also
     * change this object.
     */
    public List<String> getMajorGoods() {
        return majorGoods;
    }

    public void setMajorGoods(List<String> majorGoods) {
        this.majorGoods = majorGoods;
    }

    public List<Integer> getIndustryTypes() {
        return industryTypes;
    }

    public void setIndustryTypes(List<Integer> industryTypes) {
        this.industryTypes = industryTypes;
    }

    public String getMajorGoodIds() {
        return majorGoodIds;
    }

    public void setMajorGoodIds(String majorGoodIds) {
        this.majorGoodIds = majorGoodIds;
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

    public String getQuestionGoodIds() {
        return questionGoodIds;
    }

    public List<Integer> getQuestionCats() {
        return questionCats;
    }

    public void setQuestionCats(List<Integer> questionCats) {
        this.questionCats = questionCats;
    }

    public void setQuestionGoodIds(String questionGoodIds) {
        this.questionGoodIds = questionGoodIds;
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

    public String getIdcardPhoto() {
        return idcardPhoto;
    }

    public void setIdcardPhoto(String idcardPhoto) {
        this.idcardPhoto = idcardPhoto;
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

    public Integer getCheckStatus() {
        return checkStatus;
    }

    public void setCheckStatus(Integer checkStatus) {
        this.checkStatus = checkStatus;
    }

    public String getCheckRemark() {
        return checkRemark;
    }

    public void setCheckRemark(String checkRemark) {
        this.checkRemark = checkRemark;
    }

    public String getYnsId() {
        return ynsId;
    }

    public void setYnsId(String ynsId) {
        this.ynsId = ynsId;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getTopLevel() {
        return topLevel;
    }

    public void setTopLevel(String topLevel) {
        this.topLevel = topLevel;
    }

    public Integer getLevel() {
        return level;
    }

    public void setLevel(Integer level) {
        this.level = level;
    }

    public String getUnits() {
        return units;
    }

    public void setUnits(String units) {
        this.units = units;
    }

    public String getMajor2Good() {
        return major2Good;
    }

    public void setMajor2Good(String major2Good) {
        this.major2Good = major2Good;
    }

    public String getCheckTime() {
        return checkTime;
    }

    public void setCheckTime(String checkTime) {
        this.checkTime = checkTime;
    }

    public Integer getFollowId() {
        return followId;
    }

    public void setFollowId(Integer followId) {
        this.followId = followId;
    }

    public User getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(User userInfo) {
        this.userInfo = userInfo;
    }
}
