/*
 * Parsing and validation for numbers, chat text, server addresses, ports and emoji.
 */
package com.drabefen.fastmeetingcloud.util;

import java.util.regex.Pattern;

/**
 * 字符串工具
 */
public class StringUtil {

    private static final Pattern IPV4 = Pattern.compile(
            "^((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)$");
    private static final Pattern DOMAIN = Pattern.compile(
            "^(?=.{1,253}$)([A-Za-z0-9]([A-Za-z0-9-]{0,61}[A-Za-z0-9])?)(\\.[A-Za-z0-9]([A-Za-z0-9-]{0,61}[A-Za-z0-9])?)*$");

    public static int toInt(String value) {
        // Surrounding whitespace is trimmed first; null or non-numeric input throws.
        return Integer.parseInt(value.trim());
    }

    public static long toLong(String value) {
        return Long.parseLong(value.trim());
    }

    /**
     * 是否为空消息：null、空串或只含空白字符（含全角空格）
     */
    public static boolean isEmptyChat(String text) {
        if (text == null) {
            return true;
        }
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            // Any character that Character.isWhitespace accepts, plus U+3000, counts as blank.
            if (!Character.isWhitespace(c) && c != '\u3000') {
                return false;
            }
        }
        return true;
    }

    /**
     * 服务器地址：IPv4地址或域名；全是数字和点的串须是合法IPv4
     */
    public static boolean isLegalServerAddress(String address) {
        if (address == null || address.isEmpty()) {
            return false;
        }
        if (address.matches("[\\d.]+")) {
            return IPV4.matcher(address).matches();
        }
        // Each label is 1 to 63 letters, digits or inner hyphens, and the whole name is at most
        // 253 characters; a trailing dot fails.
        return DOMAIN.matcher(address).matches();
    }

    /**
     * 端口：1-65535的整数
     */
    public static boolean isLegalServerPort(String port) {
        // Allowing at most five digits keeps parseInt from overflowing. "0" and "65536" fail, and
        // "00080" passes as 80.
        if (port == null || !port.matches("\\d{1,5}")) {
            return false;
        }
        int value = Integer.parseInt(port);
        return value > 0 && value <= 65535;
    }

    /**
     * 是否含有表情符号
     */
    public static boolean containsEmoji(String text) {
        if (text == null) {
            return false;
        }
        for (int i = 0; i < text.length(); ) {
            int codePoint = text.codePointAt(i);
            if (isEmojiCodePoint(codePoint)) {
                return true;
            }
            // Advances by one or two chars per code point, so a surrogate pair is tested as one
            // value such as 0x1F600.
            i += Character.charCount(codePoint);
        }
        return false;
    }

    /**
     * Package-private so that InputUtil can strip the same set that containsEmoji detects.
     */
    static boolean isEmojiCodePoint(int codePoint) {
        return (codePoint >= 0x1F000 && codePoint <= 0x1FFFF)
                || (codePoint >= 0x2600 && codePoint <= 0x27BF)
                || (codePoint >= 0x2B00 && codePoint <= 0x2BFF)
                || codePoint == 0x200D || codePoint == 0xFE0F
                || (codePoint >= 0x2190 && codePoint <= 0x21FF)
                || (codePoint >= 0x2300 && codePoint <= 0x23FF);
    }
}
