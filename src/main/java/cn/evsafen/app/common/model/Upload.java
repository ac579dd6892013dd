package cn.evsafen.app.common.model;

import java.io.Serializable;

/**
 * One uploaded file: the url it is served at.
 */
public class Upload implements Serializable {

    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
