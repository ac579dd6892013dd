package cn.evsafen.app.common.entities;

import cn.evsafen.app.common.model.Favorite;

/**
 * Answer of a favourite create: the favourite as stored.
 */
public class FavoriteCreateEntity extends ResponseEntity {

    private Favorite data;

    public Favorite getData() {
        return data;
    }
}
