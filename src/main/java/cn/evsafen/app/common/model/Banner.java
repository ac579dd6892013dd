package cn.evsafen.app.common.model;

import java.io.Serializable;

/**
 * One banner of a carousel: its image and the link a tap opens.
 */
public class Banner implements Serializable {

    private String image;
    private String link;

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }
}
