/*
 * A serializable order bean with plain accessors plus three derived reads: a finished check on
 * status, a boolean view of isRecord, and an address alias.
 */
package cn.evsafen.app.account.model;

import java.io.Serializable;

/**
 * A phone (type 1) or video (type 2) consultation between a user and an expert. status 1 or 4
 * means finished; isRecord 1 once the expert wrote its service record.
 */
public class ServiceOrder implements Serializable {
    private Integer id;
    /**
     * type is boxed, so it is null when absent. status and isRecord are ints that read as 0, and 0
     * counts as neither finished nor recorded.
     */
    private Integer type;
    private String typeName;
    /**
     * Only 1 and 4 count as finished in isStatus; a value such as 2 or 3 gives false.
     */
    private int status;
    /**
     * statusText is stored separately from status, and nothing here keeps the two in step.
     */
    private String statusText;
    private String createTime;
    private Integer duration;
    /**
     * A boolean, unlike the int isRecord. Its getter is named isEvaluate, following the bean
     * naming for booleans.
     */
    private boolean evaluate;
    /**
     * Read as the raw int through getIsRecord and as a boolean through isRecord(). Any value but
     * 1, such as 2, gives false.
     */
    private int isRecord;
    private Integer userId;
    private String userNickName;
    private String userAvatar;
    private String userAddress;
    private Integer expertId;
    private String expertName;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getStatusText() {
        return statusText;
    }

    public void setStatusText(String statusText) {
        this.statusText = statusText;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public Integer getDuration() {
        return duration;
    }

    public void setDuration(Integer duration) {
        this.duration = duration;
    }

    public boolean isEvaluate() {
        return evaluate;
    }

    public void setEvaluate(boolean evaluate) {
        this.evaluate = evaluate;
    }

    public int getIsRecord() {
        return isRecord;
    }

    public void setIsRecord(int isRecord) {
        this.isRecord = isRecord;
    }

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public String getUserNickName() {
        return userNickName;
    }

    public void setUserNickName(String userNickName) {
        this.userNickName = userNickName;
    }

    public String getUserAvatar() {
        return userAvatar;
    }

    public void setUserAvatar(String userAvatar) {
        this.userAvatar = userAvatar;
    }

    public String getUserAddress() {
        return userAddress;
    }

    public void setUserAddress(String userAddress) {
        this.userAddress = userAddress;
    }

    public Integer getExpertId() {
        return expertId;
    }

    public void setExpertId(Integer expertId) {
        this.expertId = expertId;
    }

    public String getExpertName() {
        return expertName;
    }

    public void setExpertName(String expertName) {
        this.expertName = expertName;
    }

    /**
     * Finished (status 1 or 4).
     */
    public boolean isStatus() {
        return status == 1 || status == 4;
    }

    /**
     * True only for exactly 1; the raw value stays available through getIsRecord.
     */
    public boolean isRecord() {
        return isRecord == 1;
    }

    /**
     * The customer's address, the same as getUserAddress().
     */
    public String getAddress() {
        // Reads the same field as getUserAddress, so setUserAddress changes the result of both
        // getters.
        return userAddress;
    }
}
