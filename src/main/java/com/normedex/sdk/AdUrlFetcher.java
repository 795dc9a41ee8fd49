/*
 * Requests ad URLs for an asset from the load service. fetchAdUrls first clears any previous
 * loader and response parser through cancelRequests. It then builds a LoadService.GetAdURLs
 * request carrying the asset, device and media type, the device MAC address and puid, and runs it
 * on a new ApiRequestTask that reports to the caller's callback. Only one loader is held at a
 * time, so a new call replaces the one in flight.
 */
package com.normedex.sdk;

import com.google.gson.reflect.TypeToken;
import com.normedex.sdk.mac.MacProvider;

class AdUrlFetcher
implements AdUrlSource
{
    private ApiClient.ApiRequest request;
    private ApiClient.GsonResponseParser<MslService.LoadServiceUrlsDTO, Errors.ErrorResponse> responseParser;

    @Override
    public void fetchAdUrls(String assetId, String deviceType, String mediaType, String puid, ApiClient.ApiRequestTask.ResultCallback callback)
    {
        // Any earlier loader is cleared here (an unfinished one is cancelled first), so each call
        // sends its own request.
        cancelRequests();
        // The MAC address is resolved again on every call and sent as the DeviceId parameter.
        String macAddr = MacProvider.getInstance().resolveMacAddress();

        ApiClient.ApiRequest request = new ApiClient.ApiRequest.Builder()
            .setUrl(AppConfig.getInstance().getLoadServiceUrl())
            .setId(39)
            .setMethod("LoadService.GetAdURLs")
            .addParam("AssetId", assetId)
            .addParam("DeviceType", deviceType)
            .addParam("MediaType", mediaType)
            .addParam("DeviceId", macAddr)
            .addParam("puid", puid)
            .build2();
        this.request = request;

        // Success bodies are parsed as LoadServiceUrlsDTO and error bodies as ErrorResponse, using
        // the Gson type tokens.
        responseParser = new ApiClient.GsonResponseParser<>(
            new TypeToken<MslService.LoadServiceUrlsDTO>() {},
            new TypeToken<Errors.ErrorResponse>() {}
        );

        if (loader == null)
        {
            loader = new ApiClient.ApiRequestTask<>(request, responseParser, callback);
            loader.execute();
        }
    }

    /**
     * Task for the current request, or null when none is held.
     */
    private ApiClient.ApiRequestTask<MslService.LoadServiceUrlsDTO, Errors.ErrorResponse> loader;

    private void cancelRequests()
    {
        // A loader that is still running is cancelled with interruption allowed; a finished one is
        // just dropped.
        if (loader != null && loader.getStatus() != ConfigFetchTask.Status.FINISHED)
        {
            loader.cancel(true);
        }
        loader = null;
        // The parser is reset and released, so the next fetch builds a new one.
        if (responseParser != null)
        {
            responseParser.reset();
            responseParser = null;
        }
    }

    public AdUrlFetcher()
    {
    }
}
