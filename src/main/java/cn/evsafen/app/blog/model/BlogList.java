package cn.evsafen.app.blog.model;

import cn.evsafen.app.common.model.Pagination;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of blog posts and its paging.
 */
public class BlogList {

    private List<Blog> data;
    private Pagination pagination;

    /**
     * Never returns null.
     */
    public List<Blog> getData() {
        return data != null ? data : new ArrayList<Blog>();
    }

    public Pagination getPagination() {
        return pagination != null ? pagination : new Pagination();
    }
}
