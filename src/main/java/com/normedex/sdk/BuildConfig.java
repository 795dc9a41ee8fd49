package com.normedex.sdk;

public final class BuildConfig {
    public static final String BUILD_ID = "LTSDK0110038SDK20240709141054";
    public static final String BUILD_TIME = "2024-07-09T14:10:54";
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = false;
    public static final String FLAVOR = "mobile";
    public static final boolean IS_STAGING = false;
    public static final boolean IS_TESTING = false;
    public static final String LIBRARY_PACKAGE_NAME = "com.normedex.sdk";
    public static final String PROJECT_CODE = "TW00105";
    public static final String VERSION_CODE = "500";
}
