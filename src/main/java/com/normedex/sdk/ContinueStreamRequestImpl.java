/*
 * Sends a continue-streaming call for an account, token, device and session, with one request per
 * call. Each call first cancels any request that is still pending. It then builds the request with
 * this device's MAC address as DeviceId and pairs it with a Gson parser for the success and error
 * bodies. Finally it runs the request as an ApiRequestTask that reports to the given callback.
 */
package com.normedex.sdk;

import com.google.gson.reflect.TypeToken;
import com.normedex.sdk.ApiClient.ApiRequest;
import com.normedex.sdk.ApiClient.ApiRequestTask;
import com.normedex.sdk.ApiClient.GsonResponseParser;
import com.normedex.sdk.Errors.ErrorResponse;
import com.normedex.sdk.MslService.MslResponse;
import com.normedex.sdk.mac.MacProvider;
import com.normedex.sdk.utils.Log;

class ContinueStreamRequestImpl implements ContinueStreamRequest {

    private static final String TAG = "ContinueStream";

    private GsonResponseParser<MslResponse, ErrorResponse> typeLoader;
    private ApiRequestTask<MslResponse, ErrorResponse> loader;
    private ApiRequest requestBuilder;

    public ContinueStreamRequestImpl() {

    }

    @Override
    public void requestContinueStream(String accountId, String token, String sessionId,
                                      final ApiRequestTask.ResultCallback callback) {
        // The token is masked in the log, while the other identifiers are printed as they are.
        Log.info(TAG," execute ContinueStream accountId = " + accountId +
                ", token = ***" + ", SessionID = " + sessionId);
        cancelPending();

        String macAddress = MacProvider.getInstance().resolveMacAddress();
        requestBuilder = new ApiRequest.Builder()
                .setUrl(AppConfig.getInstance().getLoadServiceUrl())
                .setId(48)
                .setMethod("LoadService.ContinueStreaming")
                .addParam("AccountId", accountId)
                .addParam("Token", token)
                .addParam("DeviceId", macAddress)
                .addParam("SessionId", sessionId)
                .build2();

        // The anonymous TypeToken subclasses carry the generic response types through to Gson.
        typeLoader = new GsonResponseParser<MslResponse, ErrorResponse>(
                new TypeToken<MslResponse>() {}, new TypeToken<ErrorResponse>() {});
        if (loader == null) {
            loader = new ApiRequestTask<>(requestBuilder, typeLoader, callback);
            loader.execute();
        }
    }

    /**
     * Cancels a task that is still running, allowing interruption, then resets and drops the
     * previous parser before a new request replaces them.
     */
    private void cancelPending() {
        if (loader != null && !loader.isCancelled()) {
            loader.cancel(true);
            loader = null;
        }
        if (typeLoader != null) {
            typeLoader.reset();
            typeLoader = null;
        }
    }
}
