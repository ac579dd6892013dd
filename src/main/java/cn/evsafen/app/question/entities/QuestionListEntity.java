/*
 * Server answer for one page of questions and its paging. Both getters return the fields
 * unchanged, with no default when absent.
 */
package cn.evsafen.app.question.entities;

import cn.evsafen.app.common.entities.ResponseEntity;
import cn.evsafen.app.common.model.Pagination;
import cn.evsafen.app.question.model.Question;

import java.util.List;

public class QuestionListEntity extends ResponseEntity {

    private List<Question> data;
    private Pagination pagination;

    public List<Question> getData() {
        return data;
    }

    public Pagination getPagination() {
        return pagination;
    }
}
