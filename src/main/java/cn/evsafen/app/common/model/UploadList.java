/*
 * Wraps a list of uploads and exposes their URLs as an array or one comma-joined string.
 */
package cn.evsafen.app.common.model;

import android.text.TextUtils;

import java.util.List;

public class UploadList {
    private List<Upload> data;

    public List<Upload> getData() {
        return data;
    }

    public void setData(List<Upload> data) {
        this.data = data;
    }

    /**
     * Array length equals the list size, and a null URL stays null in its slot.
     */
    public String[] getUrls() {
        String[] strings = new String[data.size()];
        int dataSize = data.size();
        for (int i = 0; i < dataSize; i++) {
            Upload upload = data.get(i);
            strings[i] = upload.getUrl();
        }
        return strings;
    }

    /**
     * Uses Android TextUtils.join, so two URLs give "a,b" with no trailing comma; a null URL
     * becomes the text "null".
     */
    public String getUrlCommas() {
        String[] strings = getUrls();
        return TextUtils.join(",", strings);
    }
}
