/*
 * Data bean of a published post, with getters and setters only. How addition is read depends on
 * type, so a consumer must check type first.
 */
package cn.evsafen.app.common.model;

import java.io.Serializable;

/**
 * A published post: its author, text and media; type 1 pictures, 2 video, 3 voice, with the urls (pictures comma-separated) in addition.
 */
public class CommonPublishMediaItem implements Serializable {

    private String userNickName;
    private String userAvatar;
    private String address;
    private String content;
    /**
     * For type 1, an addition of two comma-joined picture urls splits on ',' into two pictures;
     * nothing in this class checks that type is 1, 2 or 3.
     */
    private int type;
    /**
     * Kept as one raw string; nothing here splits it.
     */
    private String addition;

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

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getAddition() {
        return addition;
    }

    public void setAddition(String addition) {
        this.addition = addition;
    }
}
