package cn.evsafen.app.home.model;

import cn.evsafen.app.common.model.Banner;

import java.util.List;

/**
 * 首页广告: the banners of the home page (configs/ad/get-by-page).
 */
public class HomeAd {

    private List<Banner> banner;

    public List<Banner> getBanner() {
        return banner;
    }
}
