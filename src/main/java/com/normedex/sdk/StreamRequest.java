/*
 * Contract for requesting a stream for a program with a PIN code, reporting through
 * ResultCallback.
 */
package com.normedex.sdk;

import com.normedex.sdk.ApiClient.ApiRequestTask;

interface StreamRequest {

    void requestStream(String accountId, String token, String programId, String pinCode,
                       final ApiRequestTask.ResultCallback callback);
}
