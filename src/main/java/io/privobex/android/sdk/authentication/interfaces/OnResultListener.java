package io.privobex.android.sdk.authentication.interfaces;

/**
 * The result of an asynchronous call: a value, or the error that stopped it.
 */
public interface OnResultListener<T, E extends Exception> {
    void onSuccess(T result);

    void onFailure(E e);
}
