/*
 * Reads an asset as UTF-8 text into a single string.
 */
package com.drabefen.fastmeetingcloud.util;

import android.content.Context;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/**
 * assets 文件读取
 */
public class AssetsUtil {

    private static final String TAG = "AssetsUtil";

    /**
     * 读取assets下的文本文件，各行去掉换行符后拼接；读取失败时返回已读到的内容
     */
    public static String getAssertFile(Context context, String fileName) {
        StringBuilder result = new StringBuilder();
        try (BufferedReader br = new BufferedReader(new InputStreamReader(context.getAssets().open(fileName), "UTF-8"))) {
            String line;
            while ((line = br.readLine()) != null) {
                // readLine drops line endings, so lines are joined with no separator: "a\nb"
                // becomes "ab".
                result.append(line);
            }
        } catch (Exception e) {
            // On a missing file or a read error, whatever was read so far is returned. The reader
            // is closed by try-with-resources in either case.
            LogUtil.e(TAG, e);
        }
        return result.toString();
    }
}
