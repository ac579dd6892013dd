/*
 * Stores the device platform in a static field, starting as PHONE until setPlatform replaces it.
 */
package com.drabefen.manager.config;

/**
 * 当前运行的设备平台
 */
public class DevicePlatform {

    public enum Platform {
        PHONE
    }

    private static Platform platform = Platform.PHONE;

    public static void setPlatform(Platform devicePlatform) {
        platform = devicePlatform;
    }
}
