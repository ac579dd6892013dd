/*
 * Holds one page of comments with its pagination. The getters substitute empty values for nulls,
 * and getMultiLayoutData flattens the page into a mixed list for a multi-type list view.
 */
package cn.evsafen.app.common.model;

import java.util.ArrayList;
import java.util.List;

public class CommentList {

    private List<Comment> data = new ArrayList<>();
    private Pagination pagination = new Pagination();

    /**
     * The fallback list is not stored, so items added to it after a null setData are lost.
     */
    public List<Comment> getData() {
        return data != null ? data : new ArrayList<Comment>();
    }

    public void setData(List<Comment> data) {
        this.data = data;
    }

    public Pagination getPagination() {
        return pagination != null ? pagination : new Pagination();
    }

    public void setPagination(Pagination pagination) {
        this.pagination = pagination;
    }

    /**
     * Always starts with a title item carrying the total count, then either the comments or a
     * single placeholder, so the result has at least two entries, e.g. three comments give four
     * items and zero comments give two.
     */
    public List<Object> getMultiLayoutData() {
        List<Object> list = new ArrayList<>();
        list.add(new CommentTitle("最新评论", getPagination().getTotal()));
        if (data != null && !data.isEmpty()) {
            list.addAll(data);
        } else {
            list.add(new CommentNoData("暂无更多，你来发表一下吧"));
        }
        return list;
    }
}
