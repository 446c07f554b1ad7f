package com.privenex.selfcamerashot;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.privenex.selfcamerashot";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "selfcamera";
  public static final int VERSION_CODE = 1067;
  public static final String VERSION_NAME = "4.2.16";
}
