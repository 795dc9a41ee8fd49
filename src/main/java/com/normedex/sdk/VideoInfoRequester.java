/*
 * Declares one asynchronous lookup of video information from caller, token, asset, content and
 * session values, answered through a raw callback.
 */
package com.normedex.sdk;

public interface VideoInfoRequester {

    void requestVideoInfo(
            String context,
            String token,
            String assetId,
            String userId,
            String contentType,
            String puid,
            String sessionId,
            ApiClient.RawRequestTask.RawCallback callback
    );

}
