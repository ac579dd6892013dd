package cn.evsafen.app.question.model;

import cn.evsafen.app.common.model.CommonPublishMediaItem;

/**
 * Body of answer create (content, addition, type and questionId) and of like / unlike (id); in
 * the answer screen's list it stands for the answer being written.
 */
public class AnswerCreate extends CommonPublishMediaItem {

    private Integer id;
    private Integer questionId;

    public void setId(Integer id) {
        this.id = id;
    }

    public void setQuestionId(Integer questionId) {
        this.questionId = questionId;
    }
}
