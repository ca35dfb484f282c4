package com.fenlero.driver;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.fenlero.driver.taxireal";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "taxireal";
  public static final int VERSION_CODE = 8;
  public static final String VERSION_NAME = "2.5.0.8";
}
