/*
 * Contract for asking the load service to continue a streaming session, reporting through
 * ResultCallback.
 */
package com.normedex.sdk;

import com.normedex.sdk.ApiClient.ApiRequestTask;

interface ContinueStreamRequest {

    void requestContinueStream(String accountId, String token, String sessionId,
                               final ApiRequestTask.ResultCallback callback);
}
