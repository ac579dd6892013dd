/*
 * Keeps the feature configuration from the config center. It requests the configuration over HTTP,
 * caches the returned ConfigLocalDto as a serialized object in the config directory, and converts
 * its features into LocalConfig entries for ConfigChannelModel. The cached file also supplies the
 * feature version sent with each request, and a reply marked latest leaves the cache as it is.
 * Building the singleton registers ConfigGetDeviceParam as the native channel's property lookup.
 */
package com.drabefen.fastmeetingcloud.model.configCenter;

import com.google.gson.Gson;
import com.drabefen.fastmeetingcloud.okhttp.AnalysisRequest;
import com.drabefen.fastmeetingcloud.okhttp.HttpCallback;
import com.drabefen.fastmeetingcloud.util.LogUtil;
import com.drabefen.fastmeetingcloud.util.SDUtils;
import com.drabefen.manager.model.ConfigChannelModel;
import com.drabefen.manager.util.IoUtils;
import com.drabefen.nativeapi.adaptor.LocalConfig;
import com.drabefen.nativeapi.interfaces.ConfigChannel;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 类描述 配置中心Model layer
 */
public class ConfigModel {
    /**
     * Created lazily by getInstance, without locking.
     */
    private static ConfigModel instance = null;
    /**
     * Returns null when the file is absent or cannot be read or cast; callers treat null as "no
     * cache".
     */
    public ConfigLocalDto getLocalConfigFromFile() {
        ConfigLocalDto configLocalDto = null;
        File file = new File(SDUtils.getConfigDir() + File.separator + FSMEETING_CONFIG_LOCAL_FILE_NAME);
        if (file.exists()) {
            try {
                configLocalDto = (ConfigLocalDto) IoUtils.readObject(file);
            } catch (Exception e) {
                LogUtil.e("ConfigModel", "catch Exception\n" + e.getMessage());
            }
        }
        return configLocalDto;
    }

    /**
     * A null argument leaves any existing file untouched. Otherwise the old file is deleted before
     * writing, and a failed write is only logged, so the previous cache is already gone.
     */
    public void setLocalConfigToFile(ConfigLocalDto localConfigDto) {
        if (localConfigDto != null) {
            File file = new File(SDUtils.getConfigDir() + File.separator + FSMEETING_CONFIG_LOCAL_FILE_NAME);
            if (file.exists()) {
                file.delete();
            }

            try {
                IoUtils.writeObject(localConfigDto, file);
            } catch (Exception e) {
                LogUtil.e("ConfigModel", "catch Exception\n" + e.getMessage());
            }
        }
    }

    /**
     * Parses the response into ConfigLocalResultDto. When the result is not flagged latest, it is
     * both cached and pushed to the core; otherwise nothing changes. Any exception, including a
     * missing result, is only logged.
     */
    private HttpCallback configCenterCallback = new HttpCallback() {
        @Override
        public void success(Call call, Response response) {
            try {
                String json = response.body().string();
                Gson gson = new Gson();
                ConfigLocalResultDto resultDto = gson.fromJson(json, ConfigLocalResultDto.class);
                LogUtil.i("Config","Server Get " + json);
                if (!resultDto.getResult().isLatest()) {
                    setLocalConfigToFile(resultDto.getResult());
                    setToFrameCore(resultDto.getResult());
                }
            }catch (Exception e){
                LogUtil.i("ConfigModel", "catch exception " + e.getMessage());
            }
        }

        @Override
        public void fail(Call call, int stateCode) {

        }
    };

    /**
     * Asynchronous. The request captures the cached feature version at the moment the DTO is
     * constructed.
     */
    public void obtainLocalConfig() {
        AnalysisRequest request = new AnalysisRequest();
        request.getLocalConfigFromConfigCenter(configCenterCallback, new ConfigLocalRequestDto());
    }

    public static final String FSMEETING_CONFIG_LOCAL_FILE_NAME = "localConfig.txt";

    /**
     * Registers the reflection-based property lookup once, when the singleton is first built.
     */
    private ConfigModel() {
        ConfigChannel.getInstance().setPropInquiryInterface(new ConfigGetDeviceParam());
    }

    public static ConfigModel getInstance() {
        if (instance == null) {
            instance = new ConfigModel();
        }
        return instance;
    }

    /**
     * Rewrites the cached config with feature version 0, so the next request reports version 0
     * while the cached features remain. Does nothing when there is no cache.
     */
    public void freshFeatureVersion() {
        ConfigLocalDto localConfigDto = getLocalConfigFromFile();
        if (localConfigDto != null) {
            localConfigDto.setFeatureVersion(0);
            setLocalConfigToFile(localConfigDto);
        }
    }

    /**
     * Reads the file on every call and returns 0 when no cache exists.
     */
    public int getFeatureVersion() {
        ConfigLocalDto localConfigDto = getLocalConfigFromFile();
        if (localConfigDto == null)
            return 0;
        return localConfigDto.getFeatureVersion();
    }

    /**
     * Codes pushed by the most recent setToFrameCore; empty until it runs with a non-null feature
     * map.
     */
    private List<String> keyList = new ArrayList<>();
    /**
     * Turns each feature code and its list of condition/value pairs into a LocalConfig and hands
     * the whole list to ConfigChannelModel. keyList is replaced so testConfigLocal checks the same
     * codes. logText is built only for the log line.
     */
    public void setToFrameCore(ConfigLocalDto result) {
        if (result != null) {
            Map<String, List<ConfigLocalDto.ConditionAndValue>> map = result.getFeatures();
            if (map != null) {
                keyList.clear();
                ArrayList<LocalConfig> localConfigs = new ArrayList<>();
                String logText = new String();
                logText += "{";
                for (String s : map.keySet()) {
                    logText += s;
                    logText += ":";
                    logText += "[";
                    keyList.add(s);
                    LocalConfig localConfig = new LocalConfig();
                    localConfig.setCode(s);
                    ArrayList<LocalConfig.Value> values = new ArrayList<>();
                    for (ConfigLocalDto.ConditionAndValue cv : map.get(s)) {
                        logText += "{";
                        logText += " conditions:";
                        logText += "{";
                        LocalConfig.Value configValue = new LocalConfig.Value();
                        String value = cv.getValue().toString();
                        // A Double with no fractional part, such as 3.0, is sent as "3", while 2.5
                        // stays "2.5". Values of other types use toString.
                        if (cv.getValue() instanceof Double) {
                            Double v = (Double)cv.getValue();
                            if (v - v.intValue() == 0) {
                                value = v.intValue() + "";
                            }
                        }

                        configValue.setValue(value);
                        Map<String, String> conditions = cv.getConditions();
                        // One Condition is filled per entry of the map, in the map's iteration
                        // order; an empty condition map gives an empty array.
                        LocalConfig.Condition[] configConditions = new LocalConfig.Condition[conditions.size()];
                        int i = 0;
                        for (String key : conditions.keySet()) {
                            configConditions[i] = new LocalConfig.Condition();
                            configConditions[i].setValue(conditions.get(key));
                            configConditions[i].setProperty(key);
                            i++;

                            logText += key;
                            logText += ":";
                            logText += conditions.get(key);
                            logText += ",";

                        }
                        // The log shows the raw value, so 3.0 is logged even though "3" was set.
                        logText += "}, value:" + cv.getValue().toString();
                        logText += "},";
                        configValue.setConditions(configConditions);
                        values.add(configValue);
                    }
                    logText += "],";
                    localConfig.setValues(values);
                    localConfigs.add(localConfig);
                }
                logText += "}";
                LogUtil.i("Config", "Local Set " + logText);

                // Hands the channel the full list built above in a single call.
                ConfigChannelModel.getInstance().setLocalConfig(localConfigs);
            }
        }
    }

    /**
     * Logs what the channel now returns for each pushed code; does nothing before setToFrameCore
     * has filled keyList.
     */
    public void testConfigLocal() {
        for (String key : keyList) {
            String result = ConfigChannel.getInstance().localGet(key);
            LogUtil.i("Config", "Local Get: " + key + ":" + result);
        }
    }
}
