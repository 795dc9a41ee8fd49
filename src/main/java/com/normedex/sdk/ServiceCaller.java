/*
 * Declares one fetch taking device, asset and access-token ids plus a result callback.
 */
package com.normedex.sdk;

interface ServiceCaller {

    void fetch(String deviceId,
               String assetId,
               String accessToken,
               ApiClient.ApiRequestTask.ResultCallback callback);
}
