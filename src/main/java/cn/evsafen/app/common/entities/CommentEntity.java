package cn.evsafen.app.common.entities;

import cn.evsafen.app.common.model.Comment;

/**
 * Answer of a comment create: the comment as stored.
 */
public class CommentEntity extends ResponseEntity {

    private Comment data;

    public Comment getData() {
        return data;
    }
}
