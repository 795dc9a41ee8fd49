/*
 * Sends a version 9 "PUID" request carrying the device id, device category, IP, the given puid,
 * aaid and user agent, and hands the parsed AdResponse or ErrorResponse to the caller's callback.
 * Each fetch first cancels the held task and resets the held parser, then builds a new request,
 * parser and task, so the three fields describe only the latest call.
 */
package com.normedex.sdk;

import com.google.gson.reflect.TypeToken;
import com.normedex.sdk.PuidModels.AdResponse;
import com.normedex.sdk.utils.DeviceStore;
import com.normedex.sdk.utils.StringUtils;

class AdConfigLoader implements ServiceCaller {
    private static final String TAG = "x";

    private ApiClient.ApiRequestTask<AdResponse, Errors.ErrorResponse> requestTask;
    private ApiClient.ApiRequest requestBuilder;
    private ApiClient.GsonResponseParser<AdResponse, Errors.ErrorResponse> typeSpec;
    @Override
    public void fetch(final String puid, final String aaid, final String deviceUserAgent, final ApiClient.ApiRequestTask.ResultCallback listener) {
        // A null listener returns before anything is cancelled, so a running request is left
        // alone.
        if (listener == null) return;
        cancelRequests();

        final String appKey = AppConfig.getInstance().getAppKey();
        // Without an app key no request is built; the listener gets a fixed error code and message
        // at once.
        if (StringUtils.isEmpty(appKey)) {
            listener.onFailure(new Errors.ErrorResponse("ERR0x0000513",
                    "\u53ef\u80fd\u662f\u7a0b\u5f0f\u7522\u751f\u7570\u5e38\uff0c\u8acb\u5c07\u96fb\u8996\u91cd\u65b0\u958b\u555f\u3002\u5982\u4ecd\u6709\u7591\u616e\uff0c\u8acb\u96fb\u6d3d\u5ba2\u670d\uff1a(02)5550-0100"));
            return;
        }
        String did = DeviceStore.getInstance().getDeviceId();
        String deviceCategory = AppConfig.getInstance().getClientType();
        // The idfa parameter is always sent as an empty value.
        requestBuilder = new ApiClient.ApiRequest.Builder().setAppKey(appKey).setVersion(9).setAction("PUID").addParam("device_id", did)
                .addParam("device_category", deviceCategory).addParam("puid", puid).addParam("aaid", aaid).addParam("idfa", "")
                .addParam("ip",AppConfig.getInstance().getIp())
                .addParam("user_agent", deviceUserAgent).build();
        // The anonymous TypeToken subclasses keep the generic success and error types available to
        // Gson at runtime.
        typeSpec = new ApiClient.GsonResponseParser<>(new TypeToken<AdResponse>(){}, new TypeToken<Errors.ErrorResponse>(){});
        if (requestTask == null) {
            requestTask = new ApiClient.ApiRequestTask<>(requestBuilder, typeSpec, listener);
            requestTask.execute(new Void[0]);
        }
    }

    /**
     * Cancels and drops the task, then resets and drops the parser, so the next fetch cannot reuse
     * either one.
     */
    private void cancelRequests() {
        if (requestTask != null && !requestTask.isCancelled()) {
            requestTask.cancel(true);
            requestTask = null;
        }
        if (typeSpec != null) {
            typeSpec.reset();
            typeSpec = null;
        }
    }

    public AdConfigLoader() {}
}
