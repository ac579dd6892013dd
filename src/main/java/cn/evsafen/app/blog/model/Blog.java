/*
 * Holds one blog post on top of the shared published-media fields. Most fields only have getters
 * here. isPraise, likeList and commentList also have setters, so those three can be changed on a
 * post that is already loaded.
 */
package cn.evsafen.app.blog.model;

import cn.evsafen.app.common.model.Comment;
import cn.evsafen.app.common.model.CommonPublishMediaItem;

import java.util.List;

/**
 * A blog post (日志) with its author, category, the users who liked it and its comments.
 * isExpert and isPraise are 1 for yes; isPraise is the signed-in user's like.
 */
public class Blog extends CommonPublishMediaItem {

    /**
     * Boxed ids, null if the response lacks them.
     */
    private Integer id;
    private Integer userId;
    /**
     * Primitive flags, so a missing value reads 0.
     */
    private int isExpert;
    private String expertJobTitle;
    private String catName;
    /**
     * Kept as a String; BlogUserItemDelegate puts it into the date TextView unchanged.
     */
    private String createTime;
    private int isPraise;
    private List<BlogLike> likeList;
    private List<Comment> commentList;

    public Integer getId() {
        return id;
    }

    public Integer getUserId() {
        return userId;
    }

    public int getIsExpert() {
        return isExpert;
    }

    public String getExpertJobTitle() {
        return expertJobTitle;
    }

    public String getCatName() {
        return catName;
    }

    public String getCreateTime() {
        return createTime;
    }

    public int getIsPraise() {
        return isPraise;
    }

    public void setIsPraise(int isPraise) {
        this.isPraise = isPraise;
    }

    public List<BlogLike> getLikeList() {
        return likeList;
    }

    public void setLikeList(List<BlogLike> likeList) {
        this.likeList = likeList;
    }

    public List<Comment> getCommentList() {
        return commentList;
    }

    public void setCommentList(List<Comment> commentList) {
        this.commentList = commentList;
    }
}
