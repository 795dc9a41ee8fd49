/*
 * Error body whose error and error_description fields are read through accessors; INVALID_CLIENT
 * is a value that error() can be compared with.
 */
package com.jalderio.android.manager.sdk;

import proguard.annotation.KeepClassMembers;

@KeepClassMembers
public class ApiError {
    private String error;
    private String error_description;

    public static final String INVALID_CLIENT = "invalid_client";

    public String error() {
        return error;
    }

    public String errorDescription() {
        return error_description;
    }

}
