/*
 * Maps bracketed emoji text codes to drawable resource ids in a fixed order, and resolves a single
 * code to its drawable for the grid and for text rendering.
 */
package com.drabefen.fastmeetingcloud.view.emoji;

import com.drabefen.fastmeetingcloud.R;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 聊天表情：文字代码与图片的对应
 */
public class EmotionUtils {

    /**
     * A LinkedHashMap keeps the put order, so iterating the map lists the emoji in the order
     * registered below.
     */
    private static final LinkedHashMap<String, Integer> HST_EMOTION_MAP = new LinkedHashMap<>();

    static {
        HST_EMOTION_MAP.put("[微笑]", R.drawable.meeting_emotion_smile);
        HST_EMOTION_MAP.put("[大笑]", R.drawable.meeting_emotion_laugh);
        HST_EMOTION_MAP.put("[难过]", R.drawable.meeting_emotion_sad);
        HST_EMOTION_MAP.put("[惊讶]", R.drawable.meeting_emotion_surprise);
        HST_EMOTION_MAP.put("[生气]", R.drawable.meeting_emotion_angry);
        HST_EMOTION_MAP.put("[赞]", R.drawable.meeting_emotion_good);
        HST_EMOTION_MAP.put("[鼓掌]", R.drawable.meeting_emotion_clap);
        HST_EMOTION_MAP.put("[爱心]", R.drawable.meeting_emotion_heart);
    }

    public static Map<String, Integer> getHSTEmotionMap() {
        // Returns the shared map itself, so any change a caller makes affects every later lookup.
        return HST_EMOTION_MAP;
    }

    /**
     * 表情代码对应的图片，不是表情时为0
     */
    public static int getImgByName(String name) {
        Integer resId = HST_EMOTION_MAP.get(name);
        // An unknown or null name gives 0, which callers test to mean "no emoji".
        return resId == null ? 0 : resId;
    }
}
