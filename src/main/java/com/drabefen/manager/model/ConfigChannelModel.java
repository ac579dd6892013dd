/*
 * Wraps the native ConfigChannel and records in configMap which keys the app has set, so
 * getConfigMap can read back current native values for those keys. setConfigByMap pushes every
 * entry and adopts the caller's map for tracking; setConfig and remove keep it in step one key at
 * a time. clear empties both the native store and the tracking, while release drops only the
 * singleton and the tracking. Entries sent through setLocalConfig are not tracked.
 */
package com.drabefen.manager.model;

import com.drabefen.nativeapi.adaptor.LocalConfig;
import com.drabefen.nativeapi.interfaces.ConfigChannel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class ConfigChannelModel {
    public static ConfigChannelModel instance = null;

    ConfigChannel configChannel;

    private Map<String, String> configMap = null;



    private ConfigChannelModel() {
        configChannel = ConfigChannel.getInstance();
    }

    public static ConfigChannelModel getInstance() {
        if (instance == null) {
            instance = new ConfigChannelModel();
        }
        return instance;
    }


    public void setConfigByMap(Map<String, String> configMap) {
        Set<String> keySet = configMap.keySet();
        for (String keyStr : keySet) {
            configChannel.set(keyStr, configMap.get(keyStr));
        }

        // The caller's map is kept, not copied, so later setConfig and remove calls change it.
        this.configMap = configMap;
    }

    public void setLocalConfig(ArrayList<LocalConfig> localConfigs){
        for (int i = 0; i < localConfigs.size(); i++) {
            LocalConfig config = localConfigs.get(i);
            // Each Value of a code is sent with its own conditions, so one code can produce
            // several localSet calls.
            for (int j = 0; j < config.getValues().size(); j++) {
                LocalConfig.Value value = config.getValues().get(j);
                configChannel.localSet(config.getCode(),value.getConditions(),value.getValue());
            }
        }
    }

    public void setConfig(String configId, String value) {
        configChannel.set(configId, value);
        if(null == configMap){
            configMap = new HashMap<>();
        }
        if (configMap.containsKey(configId)) {
            configMap.remove(configId);
        }
        configMap.put(configId, value);

    }

    public Map<String, String> getConfigMap() {

        // Returns null, not an empty map, when nothing has been set since creation or the last
        // clear.
        if(null == configMap){
            return null;
        }

        Map<String, String> map = new HashMap<>();

        Set<String> set = configMap.keySet();
        for (String id : set) {
            // Values come from the native store, not from configMap, so they show the channel's
            // current state.
            map.put(id, configChannel.get(id));
        }

        return map;
    }

    public String getConfigValue(String configId) {
        return configChannel.get(configId);
    }

    public void remove(String configId) {
        configChannel.remove(configId);

        if(null != configMap){
            configMap.remove(configId);
        }

    }

    public void clear() {
        configChannel.clear();

        configMap = null;
    }

    public void release() {
        instance = null;
        configMap = null;
    }

}
