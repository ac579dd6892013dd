/*
 * A serializable bean holding the signed-in user's profile and counters, with a getter and setter
 * for each field and no logic. Subclasses inherit every field, and Serializable lets the whole
 * object be stored or passed as a unit.
 */
package cn.evsafen.app.account.model;

import java.io.Serializable;

/**
 * Signed-in user as the login/register answers give it (data.user, token beside it); also the
 * base of the user views (UserDetail, User). Kept in LoginStatus.
 */
public class AccountInfo implements Serializable {
    /**
     * Boxed, so an unset id is null rather than 0, which keeps a missing user distinct from a real
     * id.
     */
    private Integer id;
    private String token;
    private String name;
    private String mobile;
    private String nickName;
    private String avatar;
    /**
     * Primitive ints default to 0 when the answer omits them, so an absent sex, level, expert flag
     * or count reads as 0.
     */
    private int sex;
    private int level;
    private int isExpert;
    /**
     * Follow and fan counts have setters, so the local copy can change without a fresh answer.
     */
    private int follows;
    private int fans;
    /**
     * Kept as the text received; nothing here parses it as a date.
     */
    private String regTime;
    /**
     * Unlike isExpert, this flag is a String, so compare it as text.
     */
    private String isTlser;
    private String address;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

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

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getIsExpert() {
        return isExpert;
    }

    public void setIsExpert(int isExpert) {
        this.isExpert = isExpert;
    }

    public int getFollows() {
        return follows;
    }

    public void setFollows(int follows) {
        this.follows = follows;
    }

    public int getFans() {
        return fans;
    }

    public void setFans(int fans) {
        this.fans = fans;
    }

    public String getRegTime() {
        return regTime;
    }

    public void setRegTime(String regTime) {
        this.regTime = regTime;
    }

    public String getIsTlser() {
        return isTlser;
    }

    public void setIsTlser(String isTlser) {
        this.isTlser = isTlser;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
