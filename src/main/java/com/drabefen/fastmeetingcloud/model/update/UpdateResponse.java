/*
 * Result of an update check, exposed through public mutable fields with no getters and no
 * validation.
 */
package com.drabefen.fastmeetingcloud.model.update;

/**
 * 检查更新的结果
 */
public class UpdateResponse {
    public String title;
    public String desc;
    public String newVersion;
    public String downloadUrl;
    /** true 可选更新，false 强制更新 */
    public boolean optionalUpdate;
}
