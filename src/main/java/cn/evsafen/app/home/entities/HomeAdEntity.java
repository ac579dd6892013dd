/*
 * Server answer that wraps the home page's HomeAd banner set in its data field.
 */
package cn.evsafen.app.home.entities;

import cn.evsafen.app.common.entities.ResponseEntity;
import cn.evsafen.app.home.model.HomeAd;

public class HomeAdEntity extends ResponseEntity {

    private HomeAd data;

    public HomeAd getData() {
        return data;
    }
}
