/*
 * Serializable model of one industry type: its id, its name, its category and type codes, and
 * parentId linking it to the entry above. Grouping entries on parentId gives the tree.
 */
package cn.evsafen.app.common.model;

import java.io.Serializable;

/**
 * One industry type; parentId 0 for the top level.
 */
public class IndustryType implements Serializable {

    private int id;
    private String name;
    private int category;
    private int type;
    /**
     * The id of the parent entry. 0 marks the top level, and 0 is also the value of a newly built
     * instance.
     */
    private int parentId;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getCategory() {
        return category;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getParentId() {
        return parentId;
    }

    public void setParentId(int parentId) {
        this.parentId = parentId;
    }
}
