/*
 * Response wrapper; getResult returns the ConfigLocalDto payload, or null if none was set.
 */
package com.drabefen.fastmeetingcloud.model.configCenter;

/**
 * 配置中心本地配置查询的应答
 */
public class ConfigLocalResultDto {

    private ConfigLocalDto result;

    public ConfigLocalDto getResult() {
        return result;
    }
}
