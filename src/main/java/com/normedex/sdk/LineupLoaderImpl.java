package com.normedex.sdk;

import com.google.gson.reflect.TypeToken;
import com.normedex.sdk.mac.MacProvider;

class LineupLoaderImpl implements LineupLoader {
    private final String TAG = LineupLoaderImpl.class.getSimpleName();
    private ApiClient.GsonResponseParser<LineupModels.CatalogResponse, Errors.ErrorResponse> lineupCallable;
    private ApiClient.ApiRequest lineupRequest;
    private ApiClient.ServiceRequest<LineupModels.CatalogResponse, Errors.ErrorResponse> lineupTask;

    public LineupLoaderImpl() {
    }

    @Override // com.normedex.sdk.LineupLoader
    public void requestLineup(ApiClient.ServiceRequest.ServiceCallback serviceCallback) {
        // The MAC address is sent as both device_id and client_id.
        String deviceId = MacProvider.getInstance().resolveMacAddress();
        String projectNum = AppConfig.getInstance().getSdkPrefix();
        String swver = AppConfig.getInstance().getSdkKey();
        this.lineupRequest = new ApiClient.ApiRequest.Builder().setUrl(AppConfig.getInstance().getBaseUrl()).setId(18).setMethod("CCCService.GetLineupLite").addParam("version", "3.0").addParam("project_num", projectNum).addParam("swver", swver).addParam("device_id", deviceId).addParam("client_id", deviceId).build();
        this.lineupCallable = new ApiClient.GsonResponseParser<>(new TypeToken<LineupModels.CatalogResponse>() {
        }, new TypeToken<Errors.ErrorResponse>() {
        });
        // Runs on ConfigFetchTask's shared executor; this task is never stored in lineupTask.
        new ApiClient.ServiceRequest<>(this.lineupRequest, this.lineupCallable, serviceCallback).execute(ConfigFetchTask.executor, new Void[0]);
    }

    /**
     * Cancels only an unfinished task, then resets and drops the parser.
     */
    private void cancelRequests() {
        ConfigFetchTask configFetchTask = this.lineupTask;
        if (configFetchTask != null && !configFetchTask.isFinished()) {
            this.lineupTask.cancel(true);
            this.lineupTask = null;
        }
        ApiClient.GsonResponseParser<LineupModels.CatalogResponse, Errors.ErrorResponse> gsonResponseParser = this.lineupCallable;
        if (gsonResponseParser != null) {
            gsonResponseParser.reset();
            this.lineupCallable = null;
        }
    }
}
