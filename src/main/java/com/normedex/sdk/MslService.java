package com.normedex.sdk;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Result models of the load service (JSON-RPC "result" objects): the video / ad URLs of an asset
 * (LoadService.GetURLs, LoadService.GetAdURLs) and the stream check of LoadService.ContinueStreaming.
 */
public class MslService {

    /** URLs of an asset; the first one is played. */
    public static class LoadServiceUrlsDTO implements Serializable {
        @SerializedName("urls")
        private ArrayList<String> urls;
        @SerializedName("drm")
        private boolean drm;
        @SerializedName("drm_params")
        private String drmParams;

        public ArrayList<String> getUrls() {
            return urls;
        }

        public String getUrl() {
            return urls == null || urls.isEmpty() ? null : urls.get(0);
        }

        public boolean isDrm() {
            return drm;
        }

        public String getDrmParams() {
            return drmParams;
        }

        @Override
        public String toString() {
            return "LoadServiceUrlsDTO{urls=" + urls + ", drm=" + drm + "}";
        }
    }

    /** Whether the stream may go on, and when to check again (seconds). */
    public static class MslResponse implements Serializable {
        @SerializedName("is_continue")
        private boolean isContinue;
        @SerializedName("min_check")
        private long minCheck;
        @SerializedName("max_check")
        private long maxCheck;

        public boolean isContinue() {
            return isContinue;
        }

        public long getMinCheck() {
            return minCheck;
        }

        public long getMaxCheck() {
            return maxCheck;
        }
    }
}
