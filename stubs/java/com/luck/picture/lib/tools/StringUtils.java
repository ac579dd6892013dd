/*
 * Stand-in for the PictureSelector library (com.luck.picture.lib.tools), which is not served for
 * the support library. Written from the app's callers.
 */
package com.luck.picture.lib.tools;

public final class StringUtils {

    private StringUtils() {
    }

    /** Plain text as HTML: &lt; &gt; &amp; &quot; escaped, line breaks as &lt;br/&gt;; null gives "". */
    public static String text2html(String text) {
        if (text == null) {
            return "";
        }
        return text.replace("&", "&amp;")
                .replace("<", "&lt;")
                .replace(">", "&gt;")
                .replace("\"", "&quot;")
                .replace("\r\n", "<br/>")
                .replace("\n", "<br/>")
                .replace("\r", "<br/>");
    }
}
