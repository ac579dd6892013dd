/*
 * Holds one level's id as a long and its display name; Serializable so a chosen path can go into
 * an intent.
 */
package cn.evsafen.app.common.model;

import java.io.Serializable;

/**
 * One chosen level of a region selection.
 */
public class CommonSelectAble implements Serializable {

    /**
     * A long, unlike the int id of CommonSelection.
     */
    private long id;
    private String name;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
