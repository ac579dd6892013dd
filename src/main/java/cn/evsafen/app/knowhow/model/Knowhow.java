/*
 * Deserialized article record used both for list rows and for the detail page. Only the favourite
 * flag and its id have setters, so they are the only fields the app can change after loading.
 * getPraises substitutes 0 for a missing count.
 */
package cn.evsafen.app.knowhow.model;

/**
 * A knowhow article: its list fields (type 1 three thumbnails, 2 one, 3 none; fromType 1 written
 * by the expert expertId), its HTML content, and the reader's praise and favourite state.
 */
public class Knowhow {

    /**
     * Integer fields stay null when the server omits them, whereas the int and boolean fields keep
     * 0 and false.
     */
    private Integer id;
    private String title;
    private String description;
    private String content;
    private String catName;
    private String from;
    private Integer fromType;
    private Integer expertId;
    private String createTime;
    private String thumbs;
    private String thumb2;
    private String thumb3;
    private int type;
    private Integer praises;
    private int isPraise;
    private boolean favorite;
    private int favoriteId;

    public Integer getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getContent() {
        return content;
    }

    public String getCatName() {
        return catName;
    }

    public String getFrom() {
        return from;
    }

    public Integer getFromType() {
        return fromType;
    }

    public Integer getExpertId() {
        return expertId;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getThumbs() {
        return thumbs;
    }

    public String getThumb2() {
        return thumb2;
    }

    public String getThumb3() {
        return thumb3;
    }

    public int getType() {
        return type;
    }

    public Integer getPraises() {
        // A missing praise count reads as 0, so callers can show it or do arithmetic on it without
        // a null check.
        return praises != null ? praises : 0;
    }

    public int getIsPraise() {
        return isPraise;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    public int getFavoriteId() {
        return favoriteId;
    }

    /**
     * Set together with setFavorite so the flag and the id of the favourite record stay paired.
     */
    public void setFavoriteId(int favoriteId) {
        this.favoriteId = favoriteId;
    }
}
