/*
 * Server answer for one page of answers and its paging. Both getters return the fields unchanged,
 * with no default when absent.
 */
package cn.evsafen.app.question.entities;

import cn.evsafen.app.common.entities.ResponseEntity;
import cn.evsafen.app.common.model.Pagination;
import cn.evsafen.app.question.model.Answer;

import java.util.List;

public class AnswerListEntity extends ResponseEntity {

    private List<Answer> data;
    private Pagination pagination;

    public List<Answer> getData() {
        return data;
    }

    public Pagination getPagination() {
        return pagination;
    }
}
