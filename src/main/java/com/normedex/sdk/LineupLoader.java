/*
 * Requests the lineup catalog asynchronously and delivers the result to the given callback.
 */
package com.normedex.sdk;

interface LineupLoader {
    void requestLineup(ApiClient.ApiRequestTask.ResultCallback serviceCallback);
}
