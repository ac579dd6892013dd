package com.drabefen.fastmeetingcloud.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Emoji check used on typed names and messages (A5).
 */
public class StringUtilTest {

    @Test
    public void aRareChineseCharacterIsNotAnEmoji() {
        // U+20BB7, a CJK Extension B character used in names
        assertFalse(StringUtil.containsEmoji("\uD842\uDFB7\u5409"));
        assertTrue(StringUtil.containsEmoji("hi\uD83D\uDE00"));
    }
}
