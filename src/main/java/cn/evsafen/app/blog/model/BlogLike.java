package cn.evsafen.app.blog.model;

import java.io.Serializable;

/**
 * A like of a blog post: the user who gave it.
 */
public class BlogLike implements Serializable {

    private Integer userId;
    private String userNickName;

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
}
