package cn.evsafen.app.knowhow.model;

/**
 * Body of knowhow/comment/create: a comment on knowhowId, or a reply when parentId is set.
 */
public class KnowhowCommentPublish {

    private Integer parentId;
    private Integer knowhowId;
    private String content;

    public void setParentId(Integer parentId) {
        this.parentId = parentId;
    }

    public void setKnowhowId(Integer knowhowId) {
        this.knowhowId = knowhowId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
