package cn.evsafen.app.question.model;

import cn.evsafen.app.common.model.Comment;
import cn.evsafen.app.common.model.CommonPublishMediaItem;

import java.util.List;

/**
 * An answer to a question: its text and media, the expert's fields (majorGood), likes (isPraise 1
 * when the signed-in user liked it), whether he has rated it, and its replies.
 */
public class Answer extends CommonPublishMediaItem {

    private Integer id;
    private Integer userId;
    private String majorGood;
    private int praises;
    private int isPraise;
    private boolean evaluate;
    private String createTime;
    private List<Comment> commentList;

    public Integer getId() {
        return id;
    }

    public Integer getUserId() {
        return userId;
    }

    public String getMajorGood() {
        return majorGood;
    }

    public int getPraises() {
        return praises;
    }

    public int getIsPraise() {
        return isPraise;
    }

    public boolean isEvaluate() {
        return evaluate;
    }

    public String getCreateTime() {
        return createTime;
    }

    public List<Comment> getCommentList() {
        return commentList;
    }
}
