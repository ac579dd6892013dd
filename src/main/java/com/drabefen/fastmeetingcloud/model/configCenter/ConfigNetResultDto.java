/*
 * Holds configuration codes and their values. resultToMap never returns null: when result is unset
 * it returns a new empty HashMap, and that map is not stored.
 */
package com.drabefen.fastmeetingcloud.model.configCenter;

import java.util.HashMap;
import java.util.Map;

/**
 * 配置中心网络配置查询的应答：配置码与取值
 */
public class ConfigNetResultDto {

    private Map<String, String> result;

    public Map<String, String> resultToMap() {
        return result == null ? new HashMap<String, String>() : result;
    }
}
