package cn.evsafen.app.common.model;

/**
 * The head row of a comment list: its title and the number of comments.
 */
public class CommentTitle {

    private String title;
    private int total;

    public CommentTitle(String title, int total) {
        this.title = title;
        this.total = total;
    }

    public String getTitle() {
        return title;
    }

    public int getTotal() {
        return total;
    }
}
