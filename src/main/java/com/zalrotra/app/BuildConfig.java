package com.zalrotra.app;

import com.zalrotra.app.utils.Environment;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.zalrotra.gfi";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "gleap";
  public static final int VERSION_CODE = 783;
  public static final String VERSION_NAME = "7.8.3";
  public static final Environment ENVIRONMENT = Environment.PRODUCTION;
}
