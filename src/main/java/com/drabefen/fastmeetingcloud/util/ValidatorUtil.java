/*
 * Flags strings that hold anything other than ASCII letters, digits and common CJK ideographs.
 */
package com.drabefen.fastmeetingcloud.util;

/**
 * 校验工具
 */
public class ValidatorUtil {

    /**
     * 是否为特殊字符：不是字母、数字或汉字
     */
    public static boolean isSpecialChar(String str) {
        // matches needs the whole string to fit the class, so "ab1" gives false and "a b" gives
        // true. null and "" give false.
        return str != null && !str.isEmpty() && !str.matches("[A-Za-z0-9\\u4e00-\\u9fa5]+");
    }
}
