/*
 * Declares the EPG updater: reset, database path lookup, update from a URL, and result callbacks.
 */
package com.normedex.sdk;

interface EpgUpdater {
    void reset();

    String getDbPath();

    void update(String epgUrl);

    interface Callback2 {

        void onUpToDate();

        void onError(int code, String message);

        void onFailure(String message);
    }
}
