/*
 * Holds API settings in static fields that any caller reads through static getters: timeout in
 * seconds, retry count, a default-retry flag, a domain and a debug flag. Constructing an
 * APIConfiguration, usually through Builder, overwrites these globals for the whole process. A -1
 * or null in a field means it was never set, so the getters fall back to 30 seconds, 3 retries or
 * the stored api url.
 */
package net.drarevex.fetvod.service.api.setting;

import net.drarevex.fetvod.sp.SharedPreferencesGetter;

public class APIConfiguration {

    private static final int DEFAULT_REQUEST_TIME_OUT_SEC = 30;
    private static final int RETRY_MAX_COUNT = 3;

    private static int mTimeOut = -1;
    private static int mRetryCount = -1;
    private static boolean mDefaultRetry = false;
    private static String mDomainUrl = null;
    /**
     * Debug stays on until a configuration turns it off.
     */
    private static boolean mIsDebug = true;

    /**
     * Construct api config.
     *
     * @param requestTimeOut timeout for default uri request (in Second)
     * @param maxRetryCount max retry count
     * @param isDefaultRetry whether the default retry is used
     * @param domain Friday web api domain (falls back to the stored api url when null)
     */
    public APIConfiguration(int requestTimeOut, int maxRetryCount, boolean isDefaultRetry, boolean isDebug, String domain){
        mTimeOut = requestTimeOut;
        mRetryCount = maxRetryCount;
        mDefaultRetry = isDefaultRetry;
        mDomainUrl = domain;
        mIsDebug = isDebug;
    }

    public static int getTimeOut() {
        // Only -1 triggers the 30-second default; a configured 0 is returned as is.
        if(mTimeOut == -1){
            return DEFAULT_REQUEST_TIME_OUT_SEC;
        }else{
            return mTimeOut;
        }
    }

    public static int getRetryCount() {
        if(mRetryCount == -1){
            return RETRY_MAX_COUNT;
        }else{
            return mRetryCount;
        }
    }

    public static boolean getRetry() {
        return mDefaultRetry;
    }

    public static String getDomain(){
        if(mDomainUrl == null){
            // A null domain is read from shared preferences on every call, so a later change there
            // is picked up.
            return SharedPreferencesGetter.getApiUrl();
        }
        else {
            return mDomainUrl;
        }
    }

    public static boolean getIsDebug(){
        return mIsDebug;
    }



    public static class Builder{

        private int _iTimeOut;
        private int _iRetryCount;
        private boolean _bDefaultRetry;
        private String _sDomain;
        private boolean _bIsDebug;

        /**
         * Unset builder fields keep Java defaults, so build() without setTimeOut or setRetryCount
         * passes 0, not -1, and build() without setDebug turns debug off.
         */
        public Builder(){}

        public Builder setTimeOut(int iTimeOutSec){
            this._iTimeOut = iTimeOutSec;
            return this;
        }

        public Builder setRetryCount(int iRetryCount){
            this._iRetryCount = iRetryCount;
            return this;
        }

        public Builder setDefaultRetry(boolean bDefaultRetry){
            this._bDefaultRetry = bDefaultRetry;
            return this;
        }

        public Builder setDomain(String sDomain){
            this._sDomain = sDomain;
            return this;
        }

        public Builder setDebug(boolean bIsDebug){
            this._bIsDebug = bIsDebug;
            return this;
        }

        public  APIConfiguration build(){
            return new APIConfiguration(_iTimeOut, _iRetryCount, _bDefaultRetry, _bIsDebug, _sDomain);
        }
    }
}
