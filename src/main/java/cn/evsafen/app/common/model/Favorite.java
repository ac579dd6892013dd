/*
 * Serializable model that carries only the integer id of a created favourite.
 */
package cn.evsafen.app.common.model;

import java.io.Serializable;

/**
 * A favourite as created.
 */
public class Favorite implements Serializable {

    private int id;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
