/*
 * Update-center answer: whether a newer build exists, whether updating is optional, and the title,
 * description, new version string and URL to present.
 */
package com.drabefen.fastmeetingcloud.model.updatecenter;

/**
 * 更新中心检查更新的应答
 */
public class UpdateResultDto {

    /**
     * Has a getter but no setter, so it keeps whatever value it was filled with; it is false by
     * default.
     */
    private boolean hasNewVersion;
    private boolean optionalUpdate;
    private String title;
    private String desc;
    private String newVersion;
    private String updateUrl;

    public boolean isHasNewVersion() {
        return hasNewVersion;
    }

    public boolean isOptionalUpdate() {
        return optionalUpdate;
    }

    public void setOptionalUpdate(boolean optionalUpdate) {
        this.optionalUpdate = optionalUpdate;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getNewVersion() {
        return newVersion;
    }

    public void setNewVersion(String newVersion) {
        this.newVersion = newVersion;
    }

    public String getUpdateUrl() {
        return updateUrl;
    }

    public void setUpdateUrl(String updateUrl) {
        this.updateUrl = updateUrl;
    }
}
