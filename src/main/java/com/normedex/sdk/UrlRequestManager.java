/*
 * Sends one "LoadService.GetURLs" request per call, with asset, device, media, token, account and
 * puid parameters plus the MAC address from MacProvider. The reply is parsed through Gson type
 * tokens into LoadServiceUrlsDTO on success or ErrorResponse on error. Each call first cancels any
 * unfinished task, drops the previous task and parser, then builds a new request and parser.
 */
package com.normedex.sdk;

import com.google.gson.reflect.TypeToken;
import com.normedex.sdk.mac.MacProvider;

class UrlRequestManager implements AdUrlRequester {
    private ApiClient.ApiRequestTask<MslService.LoadServiceUrlsDTO, Errors.ErrorResponse> loader;
    private ApiClient.ApiRequest request;
    private ApiClient.GsonResponseParser<MslService.LoadServiceUrlsDTO, Errors.ErrorResponse> parser;

    @Override
    public void requestAdUrls(String accountId, String token, String assetId, String deviceType, String mediaType, String puid, ApiClient.ApiRequestTask.ResultCallback callback) {
        cancelPending();
        String deviceId = MacProvider.getInstance().resolveMacAddress();
        request = new ApiClient.ApiRequest.Builder().setUrl(AppConfig.getInstance().getLoadServiceUrl())
                .setId(39)
                .setMethod("LoadService.GetURLs")
                .addParam("AssetId", assetId)
                .addParam("DeviceType", deviceType)
                .addParam("MediaType", mediaType)
                .addParam("Token", token)
                .addParam("AccountId", accountId)
                .addParam("DeviceId", deviceId)
                .addParam("puid", puid)
                .build2();

        parser = new ApiClient.GsonResponseParser<>(
                new TypeToken<MslService.LoadServiceUrlsDTO>(){},
                new TypeToken<Errors.ErrorResponse>(){});

        // cancelPending has just cleared loader, so this check passes and each call starts a new
        // task.
        if (loader == null) {
            loader = new ApiClient.ApiRequestTask<>(request, parser, callback);
            loader.execute(new Void[0]);
        }
    }

    private void cancelPending() {
        if (loader != null) {
            if (loader.getStatus() != ConfigFetchTask.Status.FINISHED) {
                loader.cancel(true);
            }
            // A finished loader is let go too: otherwise every later channel gets no URL.
            loader = null;
        }
        // The old parser is reset and released before the next one is built.
        if (parser != null) {
            parser.reset();
            parser = null;
        }
    }

    public UrlRequestManager() {}
}
