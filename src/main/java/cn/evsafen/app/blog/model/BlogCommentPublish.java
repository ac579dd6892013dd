package cn.evsafen.app.blog.model;

/**
 * Body of blog/comment/create: a comment on blogId, or a reply when parentId is set.
 */
public class BlogCommentPublish {

    private Integer parentId;
    private Integer blogId;
    private String content;

    public Integer getParentId() {
        return parentId;
    }

    public void setParentId(Integer parentId) {
        this.parentId = parentId;
    }

    public void setBlogId(Integer blogId) {
        this.blogId = blogId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
