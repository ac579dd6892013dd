/*
 * Wraps one page of questions and its paging, and hands out empty defaults for missing parts so
 * callers need no null checks.
 */
package cn.evsafen.app.question.model;

import cn.evsafen.app.common.model.Pagination;

import java.util.ArrayList;
import java.util.List;

public class QuestionList {

    private List<Question> data;
    private Pagination pagination;

    public List<Question> getData() {
        // A null data gives a fresh empty list on each call, so adding to it does not change this
        // object.
        return data != null ? data : new ArrayList<Question>();
    }

    public Pagination getPagination() {
        return pagination != null ? pagination : new Pagination();
    }

    /**
     * The question rows, in order.
     */
    public List<Object> getMultiLayoutData() {
        // A copy typed as Object rows, so rows of other kinds can be added without touching data.
        return new ArrayList<Object>(getData());
    }
}
