package cn.evsafen.app.ytx.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.InvalidClassException;

import cn.evsafen.app.ytx.common.CCPAppManager;

/**
 * IM 层设置的存取 (SharedPreferences)
 */
public class ECPreferences {

    public static SharedPreferences getSharedPreferences() {
        Context context = CCPAppManager.getContext();
        return context.getSharedPreferences(context.getPackageName() + "_ytx", Context.MODE_PRIVATE);
    }

    /**
     * 保存一项设置. 值的类型须与该项默认值的类型相同, 否则抛出 InvalidClassException.
     *
     * @param commit true 时立即写入, 否则异步写入
     */
    public static void savePreference(ECPreferenceSettings pref, Object value, boolean commit) throws InvalidClassException {
        Object defaultValue = pref.getDefaultValue();
        if (value == null || !defaultValue.getClass().isInstance(value)) {
            throw new InvalidClassException(pref.getId(), "expected " + defaultValue.getClass().getSimpleName());
        }
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        if (value instanceof Boolean) {
            editor.putBoolean(pref.getId(), (Boolean) value);
        } else {
            editor.putString(pref.getId(), (String) value);
        }
        if (commit) {
            editor.commit();
        } else {
            editor.apply();
        }
    }
}
