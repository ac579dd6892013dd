package com.drabefen.fastmeetingcloud;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.drabefen.fastmeetingcloud";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "neutral";
  public static final int VERSION_CODE = 31501000;
  public static final String VERSION_NAME = "3.15.3.6";
  // Fields from product flavor: neutral
  public static final boolean NEUTRAL = true;
}
