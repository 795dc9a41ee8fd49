package com.jalderio.android.manager.sdk;

import androidx.annotation.Nullable;

import com.jalderio.android.interfaces.error.ErrorObject;

/**
 * Why an SDK validation failed: 1 the request failed (payload: HttpTaskError), 2 the app's
 * signature does not match the server's key, 3 the server refused the client (payload: ApiError).
 */
public class SdkValidationError extends ErrorObject<Object> {
    public SdkValidationError(int mId) {
        super(mId);
    }

    public SdkValidationError(int mId, @Nullable String message, @Nullable Object errorObj) {
        super(mId, message, errorObj);
    }
}
