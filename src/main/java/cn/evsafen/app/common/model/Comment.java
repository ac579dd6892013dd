/*
 * Data bean of a comment as parsed from an answer. Replies sit in commentList, each itself a
 * Comment, so a tree of any depth can be held. Being Serializable, it carries the whole nested
 * list along when passed between screens.
 */
package cn.evsafen.app.common.model;

import java.io.Serializable;
import java.util.List;

/**
 * A comment (or a reply: parentId set, replyUser* the one replied to), with its replies.
 */
public class Comment implements Serializable {

    /**
     * Boxed Integer ids can be null, unlike the int expert flags, so a missing parentId or
     * replyUserId reads as null rather than 0.
     */
    private Integer id;
    private Integer parentId;
    private Integer userId;
    private String userNickName;
    private String userAvatar;
    /**
     * Kept as an int, not a boolean, so callers compare it with a number.
     */
    private int userIsExpert;
    private Integer replyUserId;
    private String replyUserNickName;
    private int replyUserIsExpert;
    private String content;
    /**
     * Kept as the string the answer sent; nothing here parses it.
     */
    private String createTime;
    /**
     * Replies of this comment; each may hold its own commentList.
     */
    private List<Comment> commentList;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getParentId() {
        return parentId;
    }

    public void setParentId(Integer parentId) {
        this.parentId = parentId;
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

    public int getUserIsExpert() {
        return userIsExpert;
    }

    public void setUserIsExpert(int userIsExpert) {
        this.userIsExpert = userIsExpert;
    }

    public Integer getReplyUserId() {
        return replyUserId;
    }

    public void setReplyUserId(Integer replyUserId) {
        this.replyUserId = replyUserId;
    }

    public String getReplyUserNickName() {
        return replyUserNickName;
    }

    public void setReplyUserNickName(String replyUserNickName) {
        this.replyUserNickName = replyUserNickName;
    }

    public int getReplyUserIsExpert() {
        return replyUserIsExpert;
    }

    public void setReplyUserIsExpert(int replyUserIsExpert) {
        this.replyUserIsExpert = replyUserIsExpert;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public List<Comment> getCommentList() {
        return commentList;
    }

    public void setCommentList(List<Comment> commentList) {
        this.commentList = commentList;
    }
}
