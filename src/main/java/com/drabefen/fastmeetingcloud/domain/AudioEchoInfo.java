/*
 * Holds an echo delay report. The app key and version are filled from UmsUtils when the object is
 * created, and the caller sets the timestamp, signature and delay; only the first two have
 * getters.
 */
package com.drabefen.fastmeetingcloud.domain;

import com.drabefen.fastmeetingcloud.util.UmsUtils;

/**
 * 上报的回声延迟信息
 */
public class AudioEchoInfo {

    private String appkey;
    private String version;
    private long timestamp;
    private String sign;
    private String echoDelay;

    public AudioEchoInfo() {
        this.appkey = UmsUtils.getAppKey();
        this.version = UmsUtils.getVersionName();
    }

    public String getAppkey() {
        return appkey;
    }

    public String getVersion() {
        return version;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setEchoDelay(String echoDelay) {
        this.echoDelay = echoDelay;
    }
}
