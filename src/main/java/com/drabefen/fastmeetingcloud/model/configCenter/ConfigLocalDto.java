/*
 * Serializable snapshot of local configuration: the latest flag, featureVersion, and a map from
 * each feature code to its list of condition-and-value entries. Only featureVersion can be changed
 * through this class; the other fields have getters only.
 */
package com.drabefen.fastmeetingcloud.model.configCenter;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * 配置中心下发的本地配置：各功能码对应的一组“条件-取值”，缓存在 localConfig.txt
 */
public class ConfigLocalDto implements Serializable {

    /**
     * A fixed serialVersionUID keeps previously serialized copies readable after compatible
     * changes to the class.
     */
    private static final long serialVersionUID = 1L;

    private boolean latest;
    private int featureVersion;
    private Map<String, List<ConditionAndValue>> features;

    public boolean isLatest() {
        return latest;
    }

    public int getFeatureVersion() {
        return featureVersion;
    }

    public void setFeatureVersion(int featureVersion) {
        this.featureVersion = featureVersion;
    }

    public Map<String, List<ConditionAndValue>> getFeatures() {
        return features;
    }

    public static class ConditionAndValue implements Serializable {

        private static final long serialVersionUID = 1L;

        private Map<String, String> conditions;
        /**
         * Declared as Object, so callers must check its runtime type before using it.
         */
        private Object value;

        public Map<String, String> getConditions() {
            return conditions;
        }

        public Object getValue() {
            return value;
        }
    }
}
