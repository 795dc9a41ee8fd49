/*
 * Declares the call that asks the service to stop a stream session.
 */
package com.normedex.sdk;

interface StopStreamClient {
    void stopStreaming(String accountId, String token, String sessionId, ApiClient.RawRequestTask.RawCallback callback);
}
