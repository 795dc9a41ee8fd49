/*
 * Carries a version check result parsed by Gson: the latest version string and message, a minimum
 * SDK level with its own message, a force-update flag, and three nested blocks for search-ad
 * numbers, feature switches and rating-prompt thresholds. The three nested fields are created at
 * construction, so their getters return an object rather than null when the response lacks those
 * blocks. A setter call can still replace them with null.
 */
package com.normedex.sdk.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

@SuppressWarnings("unused")
public class VersionInfo implements Serializable {

    @SerializedName("ver")
    private String version;

    @SerializedName("msg")
    private String msg;

    @SerializedName("minMsg")
    private String minMsg;

    /**
     * A primitive, so a missing minSdk reads as 0.
     */
    @SerializedName("minSdk")
    private int minSdk;

    /**
     * A missing forceUpdate reads as false.
     */
    @SerializedName("forceUpdate")
    private boolean forceUpdate;

    /**
     * Initialised here so getSearchAd returns a usable object when the response has no searchAd
     * block.
     */
    @SerializedName("searchAd")
    private SearchAd searchAd = new SearchAd();

    @SerializedName("functions")
    private FunctionFlags functions = new FunctionFlags();

    @SerializedName("recommendRating")
    private RatingConfig recommendRating = new RatingConfig();


    public FunctionFlags getFunctions() {
        return functions;
    }

    public String getMinMsg() {
        return minMsg;
    }

    public int getMinSdk() {
        return minSdk;
    }


    public void setForceUpdate(boolean forceUpdate) {
        this.forceUpdate = forceUpdate;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setVersion(String version) {
        this.version = version;
    }


    public void setFunctions(FunctionFlags functions) {
        this.functions = functions;
    }

    public void setMinMsg(String minMsg) {
        this.minMsg = minMsg;
    }

    public void setMinSdk(int minSdk) {
        this.minSdk = minSdk;
    }

    public void setRecommendRating(RatingConfig recommendRating) {
        this.recommendRating = recommendRating;
    }

    public void setSearchAd(SearchAd searchAd) {
        this.searchAd = searchAd;
    }

    public String getMsg() {
        return msg;
    }

    public RatingConfig getRecommendRating() {
        return recommendRating;
    }

    public SearchAd getSearchAd() {
        return searchAd;
    }

    public String getVersion() {
        return version;
    }

    public boolean isForceUpdate() {
        return forceUpdate;
    }

    /**
     * Both numbers start at 0, which is what the getters report until a value is read in.
     */
    public class SearchAd implements Serializable {
        @SerializedName("interval")
        private int interval = 0;
        @SerializedName("origin")
        private int origin = 0;

        public int getInterval() {
            return interval;
        }

        public int getOrigin() {
            return origin;
        }
    }

    /**
     * The feature switches are ints rather than booleans; each one reads 0 when its key is absent.
     */
    public class FunctionFlags implements Serializable {

        @SerializedName("purchase_mode")
        private int purchaseMode;

        @SerializedName("detail_feedback")
        private int detailFeedback;

        @SerializedName("local_vod_favorite")
        private int localVodFavorite;

        public int getDetailFeedback() {
            return detailFeedback;
        }

        public int getLocalVodFavorite() {
            return localVodFavorite;
        }

        public int getPurchaseMode() {
            return purchaseMode;
        }
    }

    /**
     * Holds the rating-prompt thresholds, a session count and a per-duration time, initialised to
     * 21 and 30.
     */
    public class RatingConfig implements Serializable {
        @SerializedName("sessionsCount")
        private final int sessionsCount = 21;

        @SerializedName("perDurationTime")
        private final int perDurationTime = 30;

        public int getPerDurationTime() {
            return perDurationTime;
        }


        public int getSessionsCount() {
            return sessionsCount;
        }
    }
}
