package com.normedex.sdk;

/**
 * Asks the load service for the ad video URLs of an asset (AdUrlFetcher).
 */
interface AdUrlSource {

    void fetchAdUrls(String assetId, String deviceType, String mediaType, String puid, ApiClient.ApiRequestTask.ResultCallback callback);
}
