package com.evrovan.xiaop_android;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.evrovan.xiaop_android";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 2020040242;
  public static final String VERSION_NAME = "4.3.4";
  public static final String PRE_KEY = "f9";
  public static final String PLATFORM = "all";
  public static final String MESSAGE = "I am the base apk";
  public static final String CONFIG_VCODE = "2020040242";
  public static final String CONFIG_VNAME = "4.3.4";
  public static final String TINKER_ID = "xiaop4.3.4";
}
