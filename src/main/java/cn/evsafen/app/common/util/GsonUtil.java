package cn.evsafen.app.common.util;

import com.google.gson.Gson;

/**
 * JSON text to and from objects.
 */
public class GsonUtil {

    private static final Gson gson = new Gson();

    public static String GsonString(Object object) {
        return gson.toJson(object);
    }

    /**
     * Throws JsonSyntaxException when the text is not JSON of that shape; empty text gives null.
     */
    public static <T> T GsonToBean(String json, Class<T> cls) {
        return gson.fromJson(json, cls);
    }
}
