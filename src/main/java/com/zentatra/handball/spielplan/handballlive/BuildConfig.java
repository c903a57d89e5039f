package com.zentatra.handball.spielplan.handballlive;

/**
 * Automatically generated file. DO NO MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.zentatra.handball.spielplan.handballlive";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 9;
  public static final String VERSION_NAME = "1.5.1";
}
