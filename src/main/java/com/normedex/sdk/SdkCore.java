/*
 * Declares the SDK core lifecycle: asynchronous initialization that reports to an InitListener,
 * state queries, access to local database storage and teardown. It also lists the error codes that
 * initialization can report.
 */
package com.normedex.sdk;

interface SdkCore {
    public static final String ERR_INIT_CODE_0 = "ERR0x0003000";
    public static final String ERR_INIT_CODE_1 = "ERR0x0003001";
    public static final String ERR_INIT_CODE_2 = "ERR0x0003002";
    public static final String ERR_INIT_CODE_3 = "ERR0x0003003";
    public static final String ERR_INIT_CODE_4 = "ERR0x0003004";
    public static final String ERR_INIT_CODE_5 = "ERR0x0003005";

    LitvDatabaseHelper createStorage();

    void destroy();

    LitvDatabaseHelper getStorage();

    boolean isErrorCode(String errorCode);

    boolean isInitialized();

    boolean isInitializing();

    void startInitialize(int debugMode, InitListener listener);

    void syncDatabase();
}
