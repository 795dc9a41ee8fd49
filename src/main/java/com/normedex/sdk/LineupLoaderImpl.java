/*
 * Fetches the lineup catalog with a GetLineupLite request built from AppConfig values and the
 * device MAC address. The request runs as a task on ConfigFetchTask's thread pool. The parser
 * turns success bodies into a CatalogResponse and errors into an ErrorResponse, and the outcome
 * goes to the caller's callback.
 */
package com.normedex.sdk;

import com.google.gson.reflect.TypeToken;
import com.normedex.sdk.mac.MacProvider;

class LineupLoaderImpl implements LineupLoader {
    private final String TAG = LineupLoaderImpl.class.getSimpleName();
    private ApiClient.GsonResponseParser<app.model.catalog.CatalogResponse, Errors.ErrorResponse> lineupCallable;
    private ApiClient.ApiRequest lineupRequest;
    private ApiClient.ApiRequestTask<app.model.catalog.CatalogResponse, Errors.ErrorResponse> lineupTask;

    public LineupLoaderImpl() {
    }

    @Override // com.normedex.sdk.LineupLoader
    public void requestLineup(ApiClient.ApiRequestTask.ResultCallback serviceCallback) {
        // The resolved MAC address is sent as both device_id and client_id.
        String deviceId = MacProvider.getInstance().resolveMacAddress();
        String projectNum = AppConfig.getInstance().getSdkPrefix();
        String swver = AppConfig.getInstance().getSdkKey();
        this.lineupRequest = new ApiClient.ApiRequest.Builder().setUrl(AppConfig.getInstance().getBaseUrl()).setId(18).setMethod("CCCService.GetLineupLite").addParam("version", "3.0").addParam("project_num", projectNum).addParam("swver", swver).addParam("device_id", deviceId).addParam("client_id", deviceId).build2();
        this.lineupCallable = new ApiClient.GsonResponseParser<>(new TypeToken<app.model.catalog.CatalogResponse>() {
        }, new TypeToken<Errors.ErrorResponse>() {
        });
        new ApiClient.ApiRequestTask<>(this.lineupRequest, this.lineupCallable, serviceCallback).executeOnExecutor(ConfigFetchTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }

    /**
     * Cancels the held task only if it has not finished, and then drops it. It also resets and
     * drops the parser, so neither is reused afterwards.
     */
    private void cancelRequests() {
        ConfigFetchTask configFetchTask = this.lineupTask;
        if (configFetchTask != null && configFetchTask.getStatus() != ConfigFetchTask.Status.FINISHED) {
            this.lineupTask.cancel(true);
            this.lineupTask = null;
        }
        ApiClient.GsonResponseParser<app.model.catalog.CatalogResponse, Errors.ErrorResponse> gsonResponseParser = this.lineupCallable;
        if (gsonResponseParser != null) {
            gsonResponseParser.reset();
            this.lineupCallable = null;
        }
    }
}
