package cn.evsafen.app.question.model;

/**
 * The question shown on the detail screen with its favourite state.
 */
public class QuestionDetail {

    private Question detail;
    private int favoriteId;
    private boolean favorite;

    public void setDetail(Question detail) {
        this.detail = detail;
    }

    public void setFavoriteId(int favoriteId) {
        this.favoriteId = favoriteId;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }
}
