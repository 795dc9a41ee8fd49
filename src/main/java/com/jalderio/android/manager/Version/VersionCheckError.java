/*
 * Version-check error whose nested cause is an HttpTaskError; ERR_CHECK_VERSION_FAILED is its
 * single declared id, and the three constructors pass to ErrorObject, leaving the message and
 * cause null when they are left out.
 */
package com.jalderio.android.manager.Version;

import androidx.annotation.IntDef;
import androidx.annotation.Nullable;

import com.jalderio.android.httptask.error.HttpTaskError;
import com.jalderio.android.interfaces.error.ErrorObject;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class VersionCheckError extends ErrorObject<HttpTaskError> {
    public VersionCheckError(int mId) {
        super(mId);
    }
    public VersionCheckError(int mId, @Nullable String message) {
        super(mId, message);
    }
    public VersionCheckError(int mId, @Nullable String message, @Nullable HttpTaskError errorObj) {
        super(mId, message, errorObj);
    }

    /**
     * @param ERR_CHECK_VERSION_FAILED check version failed
     */
    @IntDef({ERR_CHECK_VERSION_FAILED})
    @Retention(RetentionPolicy.SOURCE)
    public @interface CheckVersionErrorType {}
    /**
     * VersionManager uses this id both for transport failures and for rejected responses.
     */
    public static final int ERR_CHECK_VERSION_FAILED = 1;
}
