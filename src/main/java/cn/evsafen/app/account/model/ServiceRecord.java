/*
 * A serializable record bean naming the order or question it follows, the user and expert with
 * their display fields, and the written content. It has plain accessors only and no checks.
 */
package cn.evsafen.app.account.model;

import java.io.Serializable;

/**
 * A service record an expert wrote for a user, after an order or a question.
 */
public class ServiceRecord implements Serializable {
    private Integer id;
    /**
     * orderId and questionId are both boxed. A record tied to one can leave the other null, and
     * nothing here requires exactly one to be set.
     */
    private Integer orderId;
    private Integer questionId;
    /**
     * The user and expert display fields sit beside their ids as separate values. Changing a name
     * here touches no other object.
     */
    private Integer userId;
    private String userNickName;
    private String userAvatar;
    private Integer expertId;
    private String expertName;
    private String expertPhoto;
    private String content;
    /**
     * addition is a second text beside content. Both are plain strings with no length check.
     */
    private String addition;
    /**
     * An int, so it is 0 when the answer omits it. This class gives its values no meaning.
     */
    private int type;
    /**
     * Unlike ServiceOrder, this class stores its own address field instead of aliasing a user
     * address.
     */
    private String address;
    private String createTime;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getOrderId() {
        return orderId;
    }

    public void setOrderId(Integer orderId) {
        this.orderId = orderId;
    }

    public Integer getQuestionId() {
        return questionId;
    }

    public void setQuestionId(Integer questionId) {
        this.questionId = questionId;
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

    public String getExpertPhoto() {
        return expertPhoto;
    }

    public void setExpertPhoto(String expertPhoto) {
        this.expertPhoto = expertPhoto;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getAddition() {
        return addition;
    }

    public void setAddition(String addition) {
        this.addition = addition;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }
}
