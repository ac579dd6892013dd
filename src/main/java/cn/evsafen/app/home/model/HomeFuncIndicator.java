package cn.evsafen.app.home.model;

/**
 * One tile of the home page's function row: key names what a tap opens ("expert", "tel", "video",
 * "question"), name is the label, the two images are the tile background and its small icon.
 */
public class HomeFuncIndicator {

    private String key;
    private String name;
    private int bgImageResId;
    private int smallImageResId;

    public HomeFuncIndicator(String key, String name, int bgImageResId, int smallImageResId) {
        this.key = key;
        this.name = name;
        this.bgImageResId = bgImageResId;
        this.smallImageResId = smallImageResId;
    }

    public String getKey() {
        return key;
    }

    public String getName() {
        return name;
    }

    public int getBgImageResId() {
        return bgImageResId;
    }

    public int getSmallImageResId() {
        return smallImageResId;
    }
}
