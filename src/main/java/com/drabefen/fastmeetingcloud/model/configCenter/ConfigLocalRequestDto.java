/*
 * Request body for the local configuration query. The constructor fills it entirely from the app
 * identity, the cached feature version, the device info and the client product id, then signs it
 * with the current time.
 */
package com.drabefen.fastmeetingcloud.model.configCenter;

import com.drabefen.fastmeetingcloud.domain.DeviceInfo;
import com.drabefen.fastmeetingcloud.model.login.ServerManager;
import com.drabefen.fastmeetingcloud.util.UmsUtils;
import com.drabefen.nativeapi.interfaces.ConfConfig;
import com.wbtech.ums.common.MD5Utility;

/**
 *  获取正式配置文件
 */
public class ConfigLocalRequestDto {
    private String appkey;
    private String version;
    private int featureVersion;
    private DeviceInfo deviceParams;
    private String productid;
    private long timestamp;
    private String sign;

    public ConfigLocalRequestDto() {
        // The real app key is used only when the current server is the FM server; otherwise the
        // fixed "YOUR_APP_KEY" string is used, and it also enters the signature.
        if (ServerManager.getInstance().isCurFMServer()) {
            setAppkey(UmsUtils.getAppKey());
        } else {
            setAppkey("YOUR_APP_KEY");
        }
        setVersion(UmsUtils.getVersionName());
        // Reads the feature version from the cached config file through ConfigModel; this is 0
        // when no file exists.
        setFeatureVersion(ConfigModel.getInstance().getFeatureVersion());
        setDeviceParams(new DeviceInfo());
        setProductid(ConfConfig.getInstance().readClientConfig().productID);
        timestamp = System.currentTimeMillis();
        // The signature input is the appkey twice, then the version, then the timestamp. For
        // example, appkey "k", version "2.1" and timestamp 1000 give "kk2.11000", and the hash is
        // uppercased. Calling setAppkey or setVersion afterwards does not recompute sign.
        sign = MD5Utility.md5Appkey(appkey + appkey + version + timestamp);
        sign = sign.toUpperCase();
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

    public int getFeatureVersion() {
        return featureVersion;
    }

    public void setFeatureVersion(int featureVersion) {
        this.featureVersion = featureVersion;
    }

    public DeviceInfo getDeviceParams() {
        return deviceParams;
    }

    public void setDeviceParams(DeviceInfo deviceParams) {
        this.deviceParams = deviceParams;
    }

    public String getProductid() {
        return productid;
    }

    public void setProductid(String productid) {
        this.productid = productid;
    }
}
