/*
 * Error record carrying an id, an optional message and an optional nested cause object, which
 * toErrorString renders as one string.
 */
package com.jalderio.android.interfaces.error;

import androidx.annotation.Nullable;

public class ErrorObject<T> {
    public int mId;
    public String mMessage;
    public T mErrorObj;
    public ErrorObject(int mId) {
        this(mId, null, null);
    }
    public ErrorObject(int mId, @Nullable String message) {
        this(mId, message, null);
    }
    public ErrorObject(int mId, @Nullable String message, @Nullable T errorObj) {
        this.mErrorObj = errorObj;
        this.mId = mId;
        this.mMessage = message;
    }

    public String toErrorString() {
        StringBuilder errorString = new StringBuilder();
        // getSimpleName names the runtime subclass, so ErrorObject(5, "x") gives " (ErrorObject,
        // errorId: 5, message: x) "; a null message is appended as the text null.
        errorString.append(" (").append(getClass().getSimpleName())
                  .append(", errorId: ").append(mId)
                  .append(", message: ").append(mMessage);
        if (mErrorObj != null) {
            errorString.append(", errorObj: ");
            // A nested ErrorObject is rendered with its own toErrorString instead of toString.
            if (mErrorObj instanceof ErrorObject) {
                errorString.append(((ErrorObject)mErrorObj).toErrorString());
            } else {
                errorString.append(mErrorObj.toString());
            }
        }

        errorString.append(") ");

        return errorString.toString();
    }
}
