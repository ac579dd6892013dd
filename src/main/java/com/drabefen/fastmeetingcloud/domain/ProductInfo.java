/*
 * Carries the product expiry reminder text, exposed read-only through one getter.
 */
package com.drabefen.fastmeetingcloud.domain;

/**
 * 产品到期提醒
 */
public class ProductInfo {

    private String remindInfo;

    public String getRemindInfo() {
        return remindInfo;
    }
}
