package com.velvera.news;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.velvera.news";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 180;
  public static final String VERSION_NAME = "1.8.0";
  // Fields from build type: release
  public static final int BETA = 1;
  public static final int ALPHA = 2;
  public static final int DEV = 4;
  public static final boolean ADJUST_PRODUCTION = true;
  public static final String FEEDBACK_EMAIL = "feedback@mail.example";
  public static final boolean ENABLE_CRASHLYTICS = true;
  public static final int QA = 3;
  public static final boolean DUSTBUSTER_PRODUCTION = true;
  public static final boolean SHOW_ENVIRONMENT_PICKER = false;
  public static final int PRODUCTION = 0;
  public static final int URBAN_AIRSHIP_ENVIRONMENT = 0;
  public static final int GOOGLE_ANALYTICS_ENVIRONMENT = 0;
}
