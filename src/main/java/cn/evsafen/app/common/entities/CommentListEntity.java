package cn.evsafen.app.common.entities;

import cn.evsafen.app.common.model.Comment;
import cn.evsafen.app.common.model.Pagination;

import java.util.List;

/**
 * Answer of a comment list: one page of comments and its paging.
 */
public class CommentListEntity extends ResponseEntity {

    private List<Comment> data;
    private Pagination pagination;

    public List<Comment> getData() {
        return data;
    }

    public Pagination getPagination() {
        return pagination;
    }
}
