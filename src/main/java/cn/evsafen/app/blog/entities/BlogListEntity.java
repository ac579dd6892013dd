package cn.evsafen.app.blog.entities;

import cn.evsafen.app.blog.model.Blog;
import cn.evsafen.app.common.entities.ResponseEntity;
import cn.evsafen.app.common.model.Pagination;

import java.util.List;

/**
 * Answer of a blog list (blog/list, blog/mypublish, blog/user): one page of posts and its paging.
 */
public class BlogListEntity extends ResponseEntity {

    private List<Blog> data;
    private Pagination pagination;

    public List<Blog> getData() {
        return data;
    }

    public Pagination getPagination() {
        return pagination;
    }
}
