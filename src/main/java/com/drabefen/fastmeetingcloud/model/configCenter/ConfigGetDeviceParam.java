/*
 * Answers device property queries by building a new DeviceInfo and reading, through reflection,
 * the field whose name equals the requested code.
 */
package com.drabefen.fastmeetingcloud.model.configCenter;

import com.drabefen.fastmeetingcloud.domain.DeviceInfo;
import com.drabefen.fastmeetingcloud.util.LogUtil;
import com.drabefen.nativeapi.adaptor.GetClientProperty;

import java.lang.reflect.Field;

/**
 * 类描述 改类实现接口，获取设备参数
 */
public class ConfigGetDeviceParam implements GetClientProperty{
    @Override
    public String getPropertyValue(String code) {
        DeviceInfo info = new DeviceInfo();

        Field field = null;
        Class c = DeviceInfo.class;
        String result;
        try {
            // getDeclaredField matches only fields declared on DeviceInfo itself, not inherited
            // ones; an unknown code leaves field null.
            field = c.getDeclaredField(code);
        } catch (NoSuchFieldException e) {
            LogUtil.e("catch exception", "ConfigGetDeviceParam: " + e.getMessage());
        }
        if (field != null) {
            try {
                result = field.get(info).toString();
            } catch (IllegalAccessException e) {
                LogUtil.e("catch exception", "ConfigGetDeviceParam: " + e.getMessage());
                result = null;
            }
        } else {
            result = null;
        }

        LogUtil.i("Config", "Get Property " + code + ":" + result);
        // A missing field, an access failure or the literal "unknow" all return null, so callers
        // see a single "no value" result.
        return result != null ? (result.equals("unknow") ? null : result) : null;
    }
}
