/*
 * Checks typed text for blanks and emoji, and strips emoji, relying on StringUtil's emoji test.
 */
package com.drabefen.fastmeetingcloud.util;

/**
 * 输入内容检查
 */
public class InputUtil {

    /**
     * 是否全部为空格（含全角空格）
     */
    public static boolean isAllSpace(String text) {
        // Returns false for null. Only ASCII spaces and U+3000 are removed, so a tab makes the
        // result false.
        return text != null && text.replace(" ", "").replace("\u3000", "").isEmpty();
    }

    public static boolean hasEmoji(String text) {
        return StringUtil.containsEmoji(text);
    }

    /**
     * 去掉表情符号
     */
    public static String deEmojiCharacter(String text) {
        StringBuilder sb = new StringBuilder(text.length());
        // Steps through the text by code point, so both halves of a surrogate pair are kept or
        // dropped together. The text must not be null.
        for (int i = 0; i < text.length(); ) {
            int codePoint = text.codePointAt(i);
            if (!StringUtil.isEmojiCodePoint(codePoint)) {
                sb.appendCodePoint(codePoint);
            }
            i += Character.charCount(codePoint);
        }
        return sb.toString();
    }
}
