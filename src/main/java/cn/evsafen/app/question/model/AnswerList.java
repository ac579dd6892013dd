/*
 * One page of answers with its paging. getPagination never returns null, and getMultiLayoutData
 * gives a new list of rows built from the answers.
 */
package cn.evsafen.app.question.model;

import cn.evsafen.app.common.model.Pagination;

import java.util.ArrayList;
import java.util.List;

public class AnswerList {

    private List<Answer> data;
    private Pagination pagination;

    public List<Answer> getData() {
        return data;
    }

    public Pagination getPagination() {
        return pagination != null ? pagination : new Pagination();
    }

    /**
     * The answer rows, in order.
     */
    public List<Object> getMultiLayoutData() {
        // A new list on each call, so callers can add other rows without changing data. Null data
        // gives an empty list.
        return data != null ? new ArrayList<Object>(data) : new ArrayList<>();
    }
}
