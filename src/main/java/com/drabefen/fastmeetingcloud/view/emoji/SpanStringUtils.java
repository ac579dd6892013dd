/*
 * Turns text into a SpannableString in which each bracketed code known to EmotionUtils is drawn as
 * an emoji image 20 dp square; other text, including unknown bracketed words, stays as plain
 * characters.
 */
package com.drabefen.fastmeetingcloud.view.emoji;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 把文字中的表情代码（如 [微笑]）显示为表情图片
 */
public class SpanStringUtils {

    /**
     * Matches an opening bracket, one or more characters that are not brackets, then a closing
     * bracket; in "a[[微笑]" only "[微笑]" matches.
     */
    private static final Pattern EMOTION_PATTERN = Pattern.compile("\\[[^\\[\\]]+\\]");

    public static SpannableString parseEmotionString(Context context, String source) {
        SpannableString spannable = new SpannableString(source == null ? "" : source);
        Matcher matcher = EMOTION_PATTERN.matcher(spannable);
        // Converts 20 dp to pixels, for example 40 pixels at density 2.0.
        int size = (int) (20 * context.getResources().getDisplayMetrics().density);
        while (matcher.find()) {
            int resId = EmotionUtils.getImgByName(matcher.group());
            if (resId != 0) {
                Drawable drawable = context.getResources().getDrawable(resId);
                drawable.setBounds(0, 0, size, size);
                spannable.setSpan(new ImageSpan(drawable), matcher.start(), matcher.end(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return spannable;
    }
}
