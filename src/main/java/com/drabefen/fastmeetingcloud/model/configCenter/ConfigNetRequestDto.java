/*
 * Request body for the network configuration query. The constructor builds and signs it from the
 * partner id, the app identity and the client product id. Unlike the local request, it carries no
 * feature version or device info.
 */
package com.drabefen.fastmeetingcloud.model.configCenter;

import com.drabefen.fastmeetingcloud.model.login.ServerManager;
import com.drabefen.fastmeetingcloud.util.UmsUtils;
import com.drabefen.nativeapi.interfaces.ConfConfig;
import com.wbtech.ums.common.MD5Utility;

/**
 *  获取公网配置文件
 */
public class ConfigNetRequestDto {
    private int bpartnerId;
    private String appkey;
    private String version;
    private String productid;
    private long timestamp;
    private String sign;

    public ConfigNetRequestDto(int bpartnerId) {
        setBpartnerId(bpartnerId);
        // The real app key is used only for the current FM server; otherwise the fixed
        // "YOUR_APP_KEY" string is used, and it also enters the signature.
        if (ServerManager.getInstance().isCurFMServer()) {
            setAppkey(UmsUtils.getAppKey());
        } else {
            setAppkey("YOUR_APP_KEY");
        }
        setVersion(UmsUtils.getVersionName());
        setProductid(ConfConfig.getInstance().readClientConfig().productID);
        // The sign hashes the appkey twice, then the version and the timestamp, but not the
        // partner id. For example, appkey "k", version "2.1" and timestamp 1000 hash "kk2.11000",
        // which is then uppercased. Later setter calls leave sign unchanged.
        timestamp = System.currentTimeMillis();
        sign = MD5Utility.md5Appkey(appkey + appkey + version + timestamp);
        sign = sign.toUpperCase();
    }

    public int getBpartnerId() {
        return bpartnerId;
    }

    public void setBpartnerId(int bpartnerId) {
        this.bpartnerId = bpartnerId;
    }

    public String getAppkey() {
        return appkey;
    }

    public void setAppkey(String appkey) {
        this.appkey = appkey;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getProductid() {
        return productid;
    }

    public void setProductid(String productid) {
        this.productid = productid;
    }
}
