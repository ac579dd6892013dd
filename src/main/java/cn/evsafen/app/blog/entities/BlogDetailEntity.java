/*
 * Wraps the single post of a detail answer; data has no setter and stays null unless it is set
 * reflectively.
 */
package cn.evsafen.app.blog.entities;

import cn.evsafen.app.blog.model.Blog;
import cn.evsafen.app.common.entities.ResponseEntity;

/**
 * Answer of blog/detail: the post.
 */
public class BlogDetailEntity extends ResponseEntity {

    private Blog data;

    public Blog getData() {
        return data;
    }
}
