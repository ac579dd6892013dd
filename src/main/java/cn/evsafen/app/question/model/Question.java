package cn.evsafen.app.question.model;

import cn.evsafen.app.common.model.CommonPublishMediaItem;

/**
 * A published question: its text and media (see CommonPublishMediaItem), industry type and
 * category, the number of answers, and for the signed-in user the favourite (favoriteId) and his
 * own answer (answerId) when he has one.
 */
public class Question extends CommonPublishMediaItem {

    private Integer id;
    private Integer userId;
    private String title;
    private String description;
    private String industryTypeName;
    private String catName;
    private int answers;
    private Integer answerId;
    private boolean favorite;
    private int favoriteId;
    private String createTime;

    public Integer getId() {
        return id;
    }

    public Integer getUserId() {
        return userId;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getIndustryTypeName() {
        return industryTypeName;
    }

    public String getCatName() {
        return catName;
    }

    public int getAnswers() {
        return answers;
    }

    public Integer getAnswerId() {
        return answerId;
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

    public void setFavoriteId(int favoriteId) {
        this.favoriteId = favoriteId;
    }

    public String getCreateTime() {
        return createTime;
    }
}
