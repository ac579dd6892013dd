package cn.evsafen.app.common.model;

import java.util.List;

/**
 * The banners of one carousel, as one list item.
 */
public class BannerWrapper {

    private List<Banner> banner;

    public BannerWrapper(List<Banner> banner) {
        this.banner = banner;
    }

    public List<Banner> getBanner() {
        return banner;
    }
}
