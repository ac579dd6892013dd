// Stand-in for the meeting SDK com.drabefen.nativeapi (native meeting core, not available):
// configuration values: plain ones by id, and local ones whose value depends on client
// properties (each value applies when all its conditions match the property values the
// GetClientProperty gives).
package com.drabefen.nativeapi.interfaces;

import com.drabefen.nativeapi.adaptor.GetClientProperty;
import com.drabefen.nativeapi.adaptor.LocalConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConfigChannel {
    private static final ConfigChannel INSTANCE = new ConfigChannel();

    private final Map<String, String> values = new HashMap<>();
    private final Map<String, List<Object[]>> local = new HashMap<>();
    private GetClientProperty property;

    public static ConfigChannel getInstance() {
        return INSTANCE;
    }

    public synchronized void set(String id, String value) {
        values.put(id, value);
    }

    public synchronized String get(String id) {
        return values.get(id);
    }

    public synchronized void remove(String id) {
        values.remove(id);
    }

    public synchronized void clear() {
        values.clear();
        local.clear();
    }

    public synchronized void localSet(String code, LocalConfig.Condition[] conditions, String value) {
        List<Object[]> list = local.get(code);
        if (list == null) {
            list = new ArrayList<>();
            local.put(code, list);
        }
        list.add(new Object[] {conditions, value});
    }

    public synchronized String localGet(String code) {
        List<Object[]> list = local.get(code);
        if (list == null) {
            return null;
        }
        for (Object[] entry : list) {
            if (matches((LocalConfig.Condition[]) entry[0])) {
                return (String) entry[1];
            }
        }
        return null;
    }

    public synchronized void setPropInquiryInterface(GetClientProperty property) {
        this.property = property;
    }

    private boolean matches(LocalConfig.Condition[] conditions) {
        if (conditions == null) {
            return true;
        }
        for (LocalConfig.Condition c : conditions) {
            String actual = property == null ? null : property.getPropertyValue(c.getProperty());
            if (actual == null || !actual.equals(c.getValue())) {
                return false;
            }
        }
        return true;
    }
}
