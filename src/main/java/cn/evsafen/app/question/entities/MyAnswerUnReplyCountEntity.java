package cn.evsafen.app.question.entities;

import cn.evsafen.app.common.entities.ResponseEntity;

/**
 * The number of questions waiting for the signed-in expert's answer.
 */
public class MyAnswerUnReplyCountEntity extends ResponseEntity {

    private Integer data;

    public Integer getData() {
        return data;
    }
}
