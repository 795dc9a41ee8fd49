/*
 * Sends a LoadService.StopStreaming call to the load service URL from AppConfig, carrying the
 * account id, token, this device's MAC address and the session id. The raw reply goes to the
 * caller's RawCallback. One task is kept in streamTask, and an unfinished one is cancelled before
 * each new call.
 */
package com.normedex.sdk;

import com.normedex.sdk.mac.MacProvider;

class StopStreamRequest implements StopStreamClient {
    private ApiClient.RawRequestTask streamTask;

    @Override
    public void stopStreaming(final String accountId, final String mslAccountToken,
                              final String mslSessionId,
                              final ApiClient.RawRequestTask.RawCallback callback) {
        // Cancelling first leaves streamTask null or finished, so the check below always starts a
        // new task.
        stopPrevious();
        // The MAC is resolved anew on every call.
        final String macAddress = MacProvider.getInstance().resolveMacAddress();

        ApiClient.ApiRequest request = new ApiClient.ApiRequest.Builder()
                .setUrl(AppConfig.getInstance().getLoadServiceUrl())
                .setId(48)
                .setMethod("LoadService.StopStreaming")
                .addParam("AccountId", accountId)
                .addParam("Token", mslAccountToken)
                .addParam("DeviceId", macAddress)
                .addParam("SessionId", mslSessionId)
                .build2();

        ApiClient.RawResponseParser listener = new ApiClient.RawResponseParser();

        // After a task finishes, streamTask stays set, so a finished task is replaced here;
        // stopPrevious clears only unfinished tasks.
        if (streamTask == null || streamTask.getStatus() == ConfigFetchTask.Status.FINISHED) {
            streamTask = new ApiClient.RawRequestTask(request, listener, callback);
            streamTask.execute();
        }

    }

    private void stopPrevious() {
        if (streamTask != null && streamTask.getStatus() != ConfigFetchTask.Status.FINISHED) {
            streamTask.cancel(true);
            streamTask = null;
        }
    }
}
