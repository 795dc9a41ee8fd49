/*
 * Declares a per-channel ad URL request whose result is delivered through an ApiRequestTask result
 * callback.
 */
package com.normedex.sdk;

interface AdUrlRequester
{
    void requestAdUrls(String channelId, String channelType, String adPartnerId, String macId, String adType, String previewId, ApiClient.ApiRequestTask.ResultCallback callback);
}
