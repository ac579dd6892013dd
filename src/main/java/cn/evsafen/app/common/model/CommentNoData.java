package cn.evsafen.app.common.model;

/**
 * The row shown in place of comments when there are none.
 */
public class CommentNoData {

    private String note;

    public CommentNoData(String note) {
        this.note = note;
    }

    public String getNote() {
        return note;
    }
}
