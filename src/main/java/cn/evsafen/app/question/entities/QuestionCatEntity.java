/*
 * Server answer listing question categories; getData returns the list unchanged, possibly null.
 */
package cn.evsafen.app.question.entities;

import cn.evsafen.app.common.entities.ResponseEntity;
import cn.evsafen.app.question.model.QuestionCat;

import java.util.List;

public class QuestionCatEntity extends ResponseEntity {

    private List<QuestionCat> data;

    public List<QuestionCat> getData() {
        return data;
    }
}
