package cn.evsafen.app.common.util;

import java.util.ArrayList;
import java.util.List;

/**
 * Copies an object into another class with the same field names (entities into models), field
 * by field through their JSON form.
 */
public class PojoConvertUtil {

    public static <T> T convertPojo(Object src, Class<T> targetClass) {
        if (src == null) {
            return null;
        }
        return GsonUtil.GsonToBean(GsonUtil.GsonString(src), targetClass);
    }

    /**
     * A null list gives an empty one.
     */
    public static <T> List<T> convertPojos(List<?> src, Class<T> targetClass) {
        List<T> result = new ArrayList<>();
        if (src != null) {
            for (Object item : src) {
                result.add(convertPojo(item, targetClass));
            }
        }
        return result;
    }
}
