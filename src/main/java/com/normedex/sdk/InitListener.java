/*
 * Receives the outcome of SDK initialization: either success or an error code string.
 */
package com.normedex.sdk;

interface InitListener {
    void onError(String errorCode);

    void onSuccess();
}
