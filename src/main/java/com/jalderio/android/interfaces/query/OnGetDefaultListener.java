package com.jalderio.android.interfaces.query;

/**
 * Gets a stand-in result first, then the real result or the error that kept it from coming.
 */
public interface OnGetDefaultListener<T, E> {
    void onGetDefaultResult(T result);

    void onGetResult(T result);

    void onError(E error);
}
