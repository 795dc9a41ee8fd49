/*
 * Common return and error codes that response body classes extend.
 */
package com.jalderio.android.httptask.body;

import proguard.annotation.KeepClassMembers;

@KeepClassMembers
public class BaseResponseBody {
    public int returnCode;
    public int errorCode;
}
