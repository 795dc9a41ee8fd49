/*
 * Uploads one ad log entry as an InsertYahooAdLog call to the login URL, after checking that its
 * ad clip, asset id, puid and ad id are all present. A request is built from the arguments and
 * logged at a level chosen by the event name. It then runs on the instance's upload task, and the
 * raw response goes to the caller's callback.
 */
package com.normedex.sdk;

import com.normedex.sdk.utils.Log;

class YahooAdLogger implements VideoInfoRequester {
    private static final String INSERT_LOG_API = "YahooService.InsertYahooAdLog";
    private ApiClient.ApiRequest request;
    private ApiClient.RawResponseParser executor;
    private ApiClient.RawRequestTask uploadTask;

    public YahooAdLogger() {
    }

    @Override // com.normedex.sdk.VideoInfoRequester
    public void requestVideoInfo(String cdata, String osType, String adId, String unitId, String spaceId, String adSet, String puid, ApiClient.RawRequestTask.RawCallback callback) {
        // A later call on the same logger stops an earlier unfinished upload, even if the new call
        // is then rejected by the checks below.
        cancelUpload();
        // Each value is rejected when it is null, empty or starts with the exact prefix Empty. The
        // checks run in order, only the first failure is logged, and nothing is uploaded.
        if (spaceId == null || spaceId.equalsIgnoreCase("") || spaceId.startsWith("Empty")) {
            Log.failure("AdReport", " spaceIdForAdClip is not legal, spaceIdForAdClip = " + spaceId);
        } else if (unitId == null || unitId.equalsIgnoreCase("") || unitId.startsWith("Empty")) {
            Log.failure("AdReport", " assetId is not legal, assetId = " + unitId);
        } else if (puid == null || puid.equalsIgnoreCase("") || puid.startsWith("Empty")) {
            Log.failure("AdReport", " puid is not legal, puid = " + puid);
        } else if (adId == null || adId.equalsIgnoreCase("") || adId.startsWith("Empty")) {
            Log.failure("AdReport", " unitIdForAdId is not legal, unitIdForAdId = " + adId);
        } else {
            this.request = new ApiClient.ApiRequest.Builder().setUrl(AppConfig.getInstance().getLoginUrl()).setMethod(INSERT_LOG_API).addParam("cdata", cdata).addParam("platform", osType).addParam("ad_id", adId).addParam("asset_id", unitId).addParam("ad_clip", spaceId).addParam("puid", puid).build2();
            // The log level follows the event name: error and schemaError log at failure level,
            // noAd at notice, and all others at flow. cdata must not be null here.
            if (cdata.equalsIgnoreCase("error") || cdata.equalsIgnoreCase("schemaError")) {
                Log.failure("AdReport", " \u3010 " + adSet + " \u3011 report " + cdata + ", param : " + this.request.getJsonText());
            } else if (cdata.equalsIgnoreCase("noAd")) {
                Log.notice("AdReport", " \u3010 " + adSet + " \u3011 report " + cdata + ", param : " + this.request.getJsonText());
            } else {
                Log.flow("AdReport", " \u3010 " + adSet + " \u3011 report " + cdata + ", param : " + this.request.getJsonText());
            }
            this.executor = new ApiClient.RawResponseParser();
            // A new task is created when none is held or the held one has finished, since a task
            // can be executed only once.
            if (this.uploadTask == null || this.uploadTask.getStatus() == ConfigFetchTask.Status.FINISHED) {
                this.uploadTask = new ApiClient.RawRequestTask(this.request, this.executor, callback);
            }
            this.uploadTask.execute(new Void[0]);
        }
    }

    private void cancelUpload() {
        ConfigFetchTask rawRequestTask = this.uploadTask;
        if (rawRequestTask != null && rawRequestTask.getStatus() != ConfigFetchTask.Status.FINISHED) {
            this.uploadTask.cancel(true);
            this.uploadTask = null;
        }
    }
}
