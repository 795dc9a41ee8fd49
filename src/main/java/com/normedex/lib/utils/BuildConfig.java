package com.normedex.lib.utils;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.normedex.lib.utils";
  public static final String BUILD_TYPE = "release";
  public static final boolean TRACE_ENABLED = false;
}
