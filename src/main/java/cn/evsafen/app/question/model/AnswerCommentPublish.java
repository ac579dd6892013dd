/*
 * Request body for replying to an answer. setAnswerId names the answer and content holds the text;
 * only the content can be read back.
 */
package cn.evsafen.app.question.model;

/**
 * A reply to an answer.
 */
public class AnswerCommentPublish {

    private Integer answerId;
    private String content;

    public void setAnswerId(Integer answerId) {
        this.answerId = answerId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
