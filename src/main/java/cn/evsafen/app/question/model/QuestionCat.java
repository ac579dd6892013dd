package cn.evsafen.app.question.model;

/**
 * A question category of an industry category (category 1 种植, 2 养殖); isDefault marks the one
 * preselected when asking.
 */
public class QuestionCat {

    private int id;
    private String name;
    private int category;
    private int type;
    private int parentId;
    private boolean isDefault;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Integer getCategory() {
        return category;
    }

    public int getType() {
        return type;
    }

    public int getParentId() {
        return parentId;
    }

    public boolean isDefault() {
        return isDefault;
    }
}
