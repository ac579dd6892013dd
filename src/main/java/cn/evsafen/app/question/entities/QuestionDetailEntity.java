/*
 * Server answer that wraps one Question, including its detail fields, in data.
 */
package cn.evsafen.app.question.entities;

import cn.evsafen.app.common.entities.ResponseEntity;
import cn.evsafen.app.question.model.Question;

public class QuestionDetailEntity extends ResponseEntity {

    private Question data;

    public Question getData() {
        return data;
    }
}
