package cn.evsafen.app.common.model;

import java.io.Serializable;

/**
 * One region of the region tree (province, city, district, street).
 */
public class City implements Serializable {

    private String id;
    private String shortName;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getShortName() {
        return shortName;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }
}
