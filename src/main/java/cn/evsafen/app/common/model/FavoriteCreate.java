package cn.evsafen.app.common.model;

import java.io.Serializable;

/**
 * Body of a favourite request: the item and its kind.
 */
public class FavoriteCreate implements Serializable {

    private int id;
    private int type;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
