/*
 * Checks and conversions on boxed numbers: treating missing or non-positive values as empty,
 * mapping booleans to 1/0 and back, and converting between fen and yuan by a factor of 100.
 */
package cn.evsafen.app.common.util;

public class NumericUtil {

    public static boolean isEmpty(Integer num) {
        // null, zero and any negative value all count as empty.
        return null == num || num <= 0;
    }

    public static boolean isEmpty(Long num) {
        return null == num || num <= 0;
    }

    public static boolean isEmpty(Double num) {
        return null == num || num <= 0;
    }

    public static Integer toIntegerForBool(boolean value) {
        return value ? 1 : 0;
    }

    public static boolean toBool(Integer value) {
        // Only exactly 1 maps to true; null, 0, 2 and -1 all give false. So this is the inverse of
        // toIntegerForBool only for 0 and 1.
        return null != value && value == 1;
    }

    /**
     * 分转元
     *
     * @param amount
     * @return
     */
    public static Integer fenToYuan(Integer amount) {
        // Integer division truncates toward zero: 199 fen gives 1 yuan, and -150 gives -1. amount
        // must not be null because it is unboxed.
        return amount / 100;
    }

    /**
     * 元转分
     *
     * @param amount
     * @return
     */
    public static Integer yuanToFen(Integer amount) {
        return amount * 100;
    }

}
