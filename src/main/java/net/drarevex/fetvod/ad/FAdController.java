/*
 * Fetches an ad schedule from the adCode/get API and decides, on each playback update, whether one
 * of its ads should start. A successful response replaces adObjectList with AdObjects parsed from
 * the JSON. notifyPositionChanged then passes the first unplayed ad whose watch-count window
 * matches to AdControllerCallback.triggerAd. Ads are flagged as played when chosen, so each fires
 * at most once per parsed list. Finished ad results go out through send to the adCast/put API. The
 * callback must be registered before request or send, or their outcomes are dropped, and check
 * finds nothing until a schedule has loaded.
 */
package net.drarevex.fetvod.ad;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;

import net.drarevex.fetvod.ad.object.AdObject;
import net.drarevex.fetvod.ad.object.AdResultObject;
import net.drarevex.fetvod.service.api.APIManager;
import net.drarevex.fetvod.service.api.object.APIParams;
import net.drarevex.fetvod.service.api.object.APIResponse;

import org.json.JSONArray;
import org.json.JSONObject;

public class FAdController {

    private String TAG = "#FAdController";
    private boolean DEBUG = true;

    /**
     * Taken from the adcpId key of the adCode/get response. It keeps its previous value when a
     * response lacks that key.
     */
    private String adCpId;
    private int frequency;
    /**
     * Null until the first adCode/get response is parsed, and replaced by a new list on every
     * later one. Played flags on earlier ads are therefore lost when the schedule is reloaded.
     */
    private ArrayList<AdObject> adObjectList;

    private int currentPosition;
    private int currentDuration;
    private AdControllerCallback adControllerCallback;

    private AdResultObject adResultObject;

    /**
     * Finds the first unplayed ad whose range contains the watch count and marks it as played.
     *
     * @param position   The current play position of this movie.
     * @param countWatch Watch count of this movie.
     * @return the matching ad, or null if none
     */
    private AdObject check(int position, int countWatch) {

        if (adObjectList == null) {
            return null;
        }

        printLog("check ,position=" + position + " ,CountWatch:" + countWatch);

        // Matching uses countWatch only; position is used only for logging. The first matching
        // unplayed ad in list order wins.
        for (AdObject ad : adObjectList) {

            if (ad == null || ad.isPlayed()) {
                continue;
            }

            // An end of -1 means the window is open-ended and bounded by the duration last passed
            // to notifyPositionChanged. Example: start 10, end -1, duration 600 matches countWatch
            // 11 through 600. Start 10, end 30 matches 11 through 30, and countWatch 10 matches
            // neither because the lower bound is exclusive.
            if (ad.getEnd() == -1) {
                if (countWatch > ad.getStart() && countWatch <= currentDuration) {
                    printLog("found ad.getStart() = " + ad.getStart());
                    ad.setPlayed(true);
                    return ad;
                }
            } else {
                if (countWatch > ad.getStart() && countWatch <= ad.getEnd()) {
                    printLog("found ad.getStart1()=" + ad.getStart() + " ,found ad.getEnd()=" + ad.getEnd() + " ,position=" + position + " ,CountWatch:" + countWatch);
                    ad.setPlayed(true);
                    return ad;
                }
            }
        }

        return null;
    }

    private void printLog(String msg) {
        if (DEBUG) {
            Log.e(TAG, msg);
        }
    }

    /**
     * The response body is ignored: a non-null APIResponse counts as success even when its JSON
     * data is null.
     */
    private void processAdCastResponse(JSONObject jsonObject) {
        if (adControllerCallback != null) {
            adControllerCallback.requestAdCastPutSuccess();
        }

    }

    private void processAdCodeResponse(JSONObject jsonObject) {
        if (jsonObject == null) {
            printLog("JsonObject is null.");
            if (adControllerCallback != null) {
                adControllerCallback.requestAdCodeGetFailure("API(adCode/get) Response success : JSON data is null.");
            }
            return;
        }

        printLog("jsonObject = " + jsonObject.toString());

        if (jsonObject.has("adcpId")) {
            this.adCpId = jsonObject.optString("adcpId");
        }

        if (jsonObject.has("frequency")) {
            this.frequency = jsonObject.optInt("frequency");
        }

        // The list is replaced before adList is inspected. A response without an adList key
        // therefore still reports success, but with an empty schedule.
        this.adObjectList = new ArrayList<>();

        if (jsonObject.has("adList")) {
            JSONArray adListJsonArray = jsonObject.optJSONArray("adList");
            // If adList exists but is not an array the method returns early, leaving an empty list
            // and reporting a failure.
            if (adListJsonArray == null) {
                printLog("Ad list is null.");
                if (adControllerCallback != null) {
                    adControllerCallback.requestAdCodeGetFailure("API(adCode/get) Response success : adList is not an array.");
                }
                return;
            }

            int count = adListJsonArray.length();

            for (int i = 0; i < count; i++) {
                JSONObject adObjectJson = adListJsonArray.optJSONObject(i);

                // Entries that are not JSON objects are skipped silently and do not fail the whole
                // response.
                if (adObjectJson != null) {
                    AdObject adObject = new AdObject(adObjectJson);
                    adObjectList.add(adObject);
                }
            }
        }

        if (adControllerCallback != null) {
            adControllerCallback.requestAdCodeGetSuccess();
        }
    }

    /**
     * A null result is reported as a put failure and no request is made. No reference to the
     * APIManager is kept, so results reach the callback only through the overrides below.
     */
    private void requestAdCastPutApi(Context context, AdResultObject adResultObject) {
        if (adResultObject == null) {
            if (adControllerCallback != null) {
                adControllerCallback.requestAdCastPutFailure("Ad result object is null.");
            }
            return;
        }

        printLog("Ad Cast = " + adResultObject.getAdCast());
        printLog("Ad Success = " + adResultObject.getAdSuccessCount());

        new APIManager(context, APIManager.API_REQUEST_TYPE_JSON_OBJECT, "adCast/put", new APIParams().setAdCastPutParams(adResultObject.getSid(), adResultObject.getContentId(), adResultObject.getContentType(), adResultObject.getAdRoll(), adResultObject.getAdCast(), adResultObject.getAdSuccessCount())) {

            @Override
            public void onFinish(APIResponse response) {

            }

            @Override
            public void onError(APIResponse response) {

                if (response == null) {
                    if (adControllerCallback != null) {
                        adControllerCallback.requestAdCastPutFailure("API(adCast/put) Response failure : Response object is null.");
                    }

                } else {
                    printLog("API(adCast/put) Response failure : " + response.getMessage());

                    if (adControllerCallback != null) {
                        adControllerCallback.requestAdCastPutFailure(response.getMessage());
                    }
                }

            }

            @Override
            public void onSuccess(APIResponse response) {
                if (response == null) {
                    if (adControllerCallback != null) {
                        adControllerCallback.requestAdCastPutFailure("API(adCast/put) Response success : Response object is null.");
                    }

                } else {
                    JSONObject jsonObject = response.getJsonData();
                    processAdCastResponse(jsonObject);
                }

            }

        };
    }

    /**
     * The API parameters take strings, so both ints are converted with String.valueOf. Success
     * leads to processAdCodeResponse; a null response or an error goes to requestAdCodeGetFailure.
     */
    private void requestAdCodeGetApi(Context context, int position, int countWatch) {
        String positionStr = String.valueOf(position);
        String countWatchStr = String.valueOf(countWatch);

        new APIManager(context, APIManager.API_REQUEST_TYPE_JSON_OBJECT, "adCode/get", new APIParams().setAdCodeGetParams(positionStr, countWatchStr)) {

            @Override
            public void onError(APIResponse response) {

                if (response == null) {
                    if (adControllerCallback != null) {
                        adControllerCallback.requestAdCodeGetFailure("API(adCode/get) Response failure : Response object is null.");
                    }

                } else {
                    printLog("API(adCode/get) Response failure : " + response.getMessage());

                    if (adControllerCallback != null) {
                        adControllerCallback.requestAdCodeGetFailure(response.getMessage());
                    }
                }

            }

            @Override
            public void onFinish(APIResponse response) {

            }

            @Override
            public void onSuccess(APIResponse response) {

                if (response == null) {
                    if (adControllerCallback != null) {
                        adControllerCallback.requestAdCodeGetFailure("API(adCode/get) Response success : Response object is null.");
                    }


                } else {
                    JSONObject jsonObject = response.getJsonData();
                    processAdCodeResponse(jsonObject);
                }

            }
        };
    }


    /**
     * The list is emptied in place rather than set to null. check then scans an empty list and
     * returns null.
     */
    public void clear(){
        adCpId = "";
        frequency = 0;
        if( adObjectList != null ) {
            adObjectList.clear();
        }
        adResultObject = null;
    }


    /**
     * The duration is stored before check runs because open-ended ads compare countWatch against
     * currentDuration. The callback gets at most one ad per call, and nothing is triggered when no
     * callback is set.
     */
    public void notifyPositionChanged(int position, int duration, int countWatch) {
        this.currentPosition = position;
        this.currentDuration = duration;

        AdObject adObject = check(position, countWatch);

        if (adObject == null) {
            return;
        }

        if (adControllerCallback != null) {
            this.adControllerCallback.triggerAd(adObject);
        }
    }

    /**
     * Logs the schedule through printLog, so it prints nothing when debug logging is off.
     */
    public void printTestData() {

        printLog("adCpId = " + adCpId);
        printLog("frequency = " + frequency);

        if (adObjectList != null) {
            for (int i = 0; i < adObjectList.size(); i++) {
                AdObject adObject = adObjectList.get(i);
                adObject.printTestData();
                printLog("------------------------------------------------------");
            }

        } else {
            printLog("------------------------------------------------------");
        }
    }


    /**
     * Starts a fresh AdResultObject before the adCode/get call; send later replaces it with the
     * caller's result.
     */
    public void request(Context context, int position, int countWatch) {
        adResultObject = new AdResultObject();

        requestAdCodeGetApi(context, position, countWatch);

    }

    /**
     * Stores the given result and posts it to adCast/put; a null result ends in
     * requestAdCastPutFailure.
     */
    public synchronized void send(Context context, AdResultObject adResultObject) {

        this.adResultObject = adResultObject;
        requestAdCastPutApi(context, adResultObject);
    }


    public String getAdCpId() {
        return adCpId;
    }

    public void setAdControllerCallback(AdControllerCallback adControllerCallback) {
        this.adControllerCallback = adControllerCallback;
    }

    /**
     * Affects only this controller's logging, sent to Log.e under TAG.
     */
    public void setDebug(boolean debug) {
        DEBUG = debug;
    }

    /**
     * triggerAd comes from notifyPositionChanged. The adCode pair reports the outcome of request,
     * and the adCast pair reports the outcome of send.
     */
    public static interface AdControllerCallback {
        void triggerAd(AdObject adObject);

        void requestAdCodeGetSuccess();

        void requestAdCodeGetFailure(String msg);

        void requestAdCastPutSuccess();

        void requestAdCastPutFailure(String msg);
    }
}
