/*
 * Room details fetched before joining; only the company id is exposed.
 */
package com.drabefen.fastmeetingcloud.domain;

/**
 * 入会前查询到的会议室信息
 */
public class PreRoomInfo {

    private int companyId;

    public int getCompanyId() {
        return companyId;
    }
}
