package cn.evsafen.app.knowhow.model;

/**
 * Row 0 of the detail screen: the article (drawn by KnowhowDetailWebDelegate) with its favourite
 * state.
 */
public class KnowhowDetail {

    private Knowhow detail;
    private int favoriteId;
    private boolean favorite;

    public Knowhow getDetail() {
        return detail;
    }

    public void setDetail(Knowhow detail) {
        this.detail = detail;
    }

    public void setFavoriteId(int favoriteId) {
        this.favoriteId = favoriteId;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }
}
