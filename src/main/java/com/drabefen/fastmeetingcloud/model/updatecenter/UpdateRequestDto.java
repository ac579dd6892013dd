/*
 * Request body for the update-center check, filled in through setters; the class itself never
 * reads its fields back.
 */
package com.drabefen.fastmeetingcloud.model.updatecenter;

/**
 * 更新中心检查更新的请求体
 */
public class UpdateRequestDto {

    private String appkey;
    private String appid;
    private String curversion;
    private String lang;
    private String channel;
    private String productid;
    /**
     * Declared as Integer rather than int, so the partner id stays null when setBpartnerId is
     * never called.
     */
    private Integer bpartnerId;

    public void setAppkey(String appkey) {
        this.appkey = appkey;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public void setCurversion(String curversion) {
        this.curversion = curversion;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setProductid(String productid) {
        this.productid = productid;
    }

    public void setBpartnerId(Integer bpartnerId) {
        this.bpartnerId = bpartnerId;
    }
}
