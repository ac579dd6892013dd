/*
 * Maps an int ordinal back to its enum constant through the class's constant array and rejects
 * values outside that array.
 */
package com.drabefen.manager.util;

/**
 * 枚举转换
 */
public class EnumUtils {

    /**
     * 按序号取枚举值，序号越界时抛出 IllegalArgumentException
     */
    public static <T extends Enum<T>> T enumValueOf(Class<T> enumClass, int ordinal) {
        T[] values = enumClass.getEnumConstants();
        // For an enum with three constants, ordinals 0 to 2 return a value, while 3 or -1 throw.
        if (ordinal < 0 || ordinal >= values.length) {
            throw new IllegalArgumentException(enumClass.getSimpleName() + " has no ordinal " + ordinal);
        }
        return values[ordinal];
    }
}
