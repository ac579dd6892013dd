// Stand-in for the meeting SDK com.drabefen.nativeapi (native meeting core, not available):
// a local configuration item: code with values, each under conditions.
package com.drabefen.nativeapi.adaptor;

import java.util.ArrayList;

public class LocalConfig {
    private String code;
    private ArrayList<Value> values;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public ArrayList<Value> getValues() {
        return values;
    }

    public void setValues(ArrayList<Value> values) {
        this.values = values;
    }

    public static class Value {
        private String value;
        private Condition[] conditions;

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public Condition[] getConditions() {
            return conditions;
        }

        public void setConditions(Condition[] conditions) {
            this.conditions = conditions;
        }
    }

    /** The value applies when the client property named by property equals value. */
    public static class Condition {
        private String property;
        private String value;

        public String getProperty() {
            return property;
        }

        public void setProperty(String property) {
            this.property = property;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }
}
