/*
 * Drives SDK initialization as a chain of asynchronous steps, each started from the previous
 * step's success callback: bootstrap config, MAC address resolution, Google advertising id, puid
 * lookup and then database download. A failing step clears the initializing flag and reports an
 * error code to the stored InitListener. Only the database downloader's up-to-date callback
 * reports success. The initializing flag blocks overlapping starts. initCallback is shared by
 * every step and cleared by destroy, so callbacks that arrive after destroy report to no one.
 */
package com.normedex.sdk;

import com.normedex.sdk.data.ServiceEndpoints;

import android.content.Context;

import androidx.annotation.VisibleForTesting;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.normedex.sdk.mac.MacProvider;
import com.normedex.sdk.utils.DeviceStore;
import com.normedex.sdk.utils.GoogleAdIdFetcher;
import com.normedex.sdk.utils.Log;
import com.normedex.sdk.utils.StringUtils;

class SdkCoreImpl implements SdkCore {
    private static final String TAG = "e0";
    /**
     * Holds the application context when there is one. Null means the instance was built without a
     * context or has been destroyed, and the init steps that check it then do nothing.
     */
    private Context context;
    private EpgUpdater dbDownloader;
    private InitListener initCallback = null;
    /**
     * Set true only when bootstrap fails with code 42000004. Once it is true, startInitialize
     * answers with that code instead of starting again.
     */
    private boolean initialized = false;
    private BootstrapContract initTask = null;
    /**
     * Stays true from startInitialize until a step reports success or failure; destroy also clears
     * it.
     */
    private boolean initializing = false;
    /**
     * The last step of the chain. It ends initialization with success when the database download
     * is up to date, and with ERR0x0003002 on either error path.
     */
    private final EpgUpdater.Callback2 dbDownloadCallback = new EpgUpdater.Callback2() {

        @Override // com.normedex.sdk.EpgUpdater.Callback
        public void onUpToDate() {
            // When Log.useSystemLog is set, messages go straight to android.util.Log; otherwise
            // they go through the SDK's Log wrapper. The same branch recurs throughout this class.
            if (Log.useSystemLog) {
                android.util.Log.i(SdkCoreImpl.TAG, " [init flow] download db success");
            } else {
                Log.info(SdkCoreImpl.TAG, " [init flow] download db success");
            }
            SdkCoreImpl.this.initializing = false;
            InitListener initListener = SdkCoreImpl.this.initCallback;
            if (initListener != null) {
                initListener.onSuccess();
            }
        }

        @Override // com.normedex.sdk.EpgUpdater.Callback
        public void onError(int code, String error) {
            SdkCoreImpl.this.initializing = false;
            if (Log.useSystemLog) {
                android.util.Log.e(SdkCoreImpl.TAG, " [init flow] db download onInternetError (" + code + ", " + error + ")");
            } else {
                Log.error(SdkCoreImpl.TAG, " [init flow] db download onInternetError (" + code + ", " + error + ")");
            }
            InitListener initListener = SdkCoreImpl.this.initCallback;
            if (initListener != null) {
                initListener.onError("ERR0x0003002");
            }
        }

        @Override // com.normedex.sdk.EpgUpdater.Callback
        public void onFailure(String message) {
            SdkCoreImpl.this.initializing = false;
            Log.failure(SdkCoreImpl.TAG, " [init flow] db download onFail, " + message);
            InitListener initListener = SdkCoreImpl.this.initCallback;
            if (initListener != null) {
                initListener.onError("ERR0x0003002");
            }
        }
    };
    private ServiceCaller puidRequester;
    /**
     * Handles the puid lookup. Any failure, including an empty puid or a missing database URL on a
     * success response, ends initialization with ERR0x0003003. A usable puid is stored and starts
     * the database download.
     */
    private final ApiClient.ApiRequestTask.ResultCallback<PuidModels.AdResponse, Errors.ErrorResponse> puidCallback = new ApiClient.ApiRequestTask.ResultCallback<PuidModels.AdResponse, Errors.ErrorResponse>() {

        @Override // com.normedex.sdk.ApiClient.ApiRequestTask.ResultCallback
        public void onFailure(Errors.ErrorResponse errorResponse) {
            SdkCoreImpl.this.initializing = false;
            if (Log.useSystemLog) {
                android.util.Log.i(SdkCoreImpl.TAG, " [init flow] load puid, onFail code = " + errorResponse.getCode() + ", message = " + errorResponse.getMessage());
            } else {
                Log.info(SdkCoreImpl.TAG, " [init flow] load puid, onFail code = " + errorResponse.getCode() + ", message = " + errorResponse.getMessage());
            }
            InitListener initListener = SdkCoreImpl.this.initCallback;
            if (initListener != null) {
                initListener.onError("ERR0x0003003");
            }
        }

        @Override // com.normedex.sdk.ApiClient.ApiRequestTask.ResultCallback
        public void onHttpError(int statusCode, String errorDetail) {
            SdkCoreImpl.this.initializing = false;
            InitListener initListener = SdkCoreImpl.this.initCallback;
            if (initListener != null) {
                initListener.onError("ERR0x0003003");
            }
            Log.failure(SdkCoreImpl.TAG, " [init flow] load puid onInternetFail (" + statusCode + ", " + errorDetail + ")");
        }

        @Override // com.normedex.sdk.ApiClient.ApiRequestTask.ResultCallback
        public void onSuccess(PuidModels.AdResponse response) {
            String puid = response.getPuid();
            if (StringUtils.isNullLike(puid)) {
                if (Log.useSystemLog) {
                    android.util.Log.e(SdkCoreImpl.TAG, " [init flow] load puid onSuccess, but puid is empty");
                } else {
                    Log.error(SdkCoreImpl.TAG, " [init flow] load puid onSuccess, but puid is empty");
                }
                // Routing through onFailure reuses its flag reset and its ERR0x0003003 report; the
                // response's own code only reaches the log.
                onFailure(new Errors.ErrorResponse("ERR0x0000536", "puid empty"));
                return;
            }
            Log.flow(SdkCoreImpl.TAG, " [init flow] load puid, onSuccess, renew puid = " + puid);
            // The puid is stored before the database URL check, so it is kept even if the next
            // step fails.
            DeviceStore.getInstance().setPuid(puid);
            // The partner id from AppConfig serves as the download URL.
            String dbUrl = AppConfig.getInstance().getPartnerId();
            if (StringUtils.isNullLike(dbUrl)) {
                onFailure(new Errors.ErrorResponse("ERR0x0000524", "服務連結錯誤，請重新開啟，如仍有疑慮，請電洽客服：(02)5550-0123"));
                if (Log.useSystemLog) {
                    android.util.Log.e(SdkCoreImpl.TAG, " [init flow] download db fail, url no value, db url = " + dbUrl);
                } else {
                    Log.error(SdkCoreImpl.TAG, " [init flow] download db fail, url no value, db url = " + dbUrl);
                }
            } else {
                Log.flow(SdkCoreImpl.TAG, " [init flow] download db, db url = " + dbUrl);
                SdkCoreImpl.this.dbDownloader.update(dbUrl);
            }
        }
    };
    private LitvDatabaseHelper storage;

    /**
     * A null context leaves every field unset, so startInitialize later returns without doing
     * anything. The application context is preferred; when getApplicationContext returns null, the
     * given context is used for storage and the downloader instead.
     */
    public SdkCoreImpl(Context context) {
        if (context != null) {
            Context appContext = context.getApplicationContext();
            AppConfig.getInstance().init(appContext);
            if (appContext != null) {
                this.context = appContext;
                this.storage = LitvDatabaseHelper.getInstance(this.context);
                this.dbDownloader = new EpgUpdaterImpl(this.context, this.dbDownloadCallback);
            } else {
                this.storage = LitvDatabaseHelper.getInstance(context);
                this.dbDownloader = new EpgUpdaterImpl(context, this.dbDownloadCallback);
                this.context = context;
            }
            // The puid requester and bootstrap task are created here, and the VisibleForTesting
            // setters below can replace them before startInitialize.
            this.puidRequester = new AdConfigLoader();
            this.initTask = new BootstrapManager();
        }
    }

    @Override // com.normedex.sdk.SdkCore
    public boolean isErrorCode(String errorCode) {
        // Returns true for exactly the six init error codes; 42000004 is not among them. errorCode
        // must not be null, since equals is called on it.
        if (errorCode.equals("ERR0x0003001") || errorCode.equals("ERR0x0003004") || errorCode.equals("ERR0x0003000") || errorCode.equals("ERR0x0003003") || errorCode.equals("ERR0x0003005") || errorCode.equals("ERR0x0003002")) {
            return true;
        }
        return false;
    }

    @Override // com.normedex.sdk.SdkCore
    public void startInitialize(int debugMode, final InitListener listener) {
        // Order matters here. A call while initializing is dropped and keeps the earlier listener.
        // Otherwise the new listener replaces the old one before the initialized check, so that
        // listener is the one told 42000004.
        if (this.context != null) {
            if (this.initializing) {
                Log.error(TAG, " startInitialize blocked, isIniting = true;");
                return;
            }
            this.initCallback = listener;
            if (this.initialized) {
                if (listener != null) {
                    listener.onError("42000004");
                    return;
                }
                return;
            }
            // Set before the bootstrap request starts, so a second call arriving in the meantime
            // is refused.
            this.initializing = true;
            this.initTask.setEnvironment(debugMode);
            this.initTask.initialize(new ApiClient.ApiRequestTask.ResultCallback<ServiceEndpoints, Errors.ErrorResponse>() {

                @Override // com.normedex.sdk.ApiClient.ApiRequestTask.ResultCallback
                public void onSuccess(ServiceEndpoints response) {
                    // The endpoints go to AppConfig before MAC handling, and MAC handling uses
                    // this same response as its last fallback source.
                    AppConfig.getInstance().setConfigSource(response);
                    SdkCoreImpl.this.handleMacAddress(response);
                }

                @Override // com.normedex.sdk.ApiClient.ApiRequestTask.ResultCallback
                public void onFailure(Errors.ErrorResponse errorResponse) {
                    SdkCoreImpl.this.initializing = false;
                    String code = errorResponse.getCode();
                    try {
                        Log.failure(SdkCoreImpl.TAG, " onFail " + code);
                        // Code 42000004 marks the core as initialized and is passed to the
                        // listener unchanged; every other code becomes ERR0x0003001. The catch
                        // covers a null code, which also yields ERR0x0003001.
                        if (code.equalsIgnoreCase("42000004")) {
                            SdkCoreImpl.this.initialized = true;
                            // The listener is called here only when one was given.
                            if (listener != null) {
                                listener.onError(code);
                            }
                        } else if (listener != null) {
                            listener.onError("ERR0x0003001");
                        }
                    } catch (Exception e) {
                        if (listener != null) {
                            listener.onError("ERR0x0003001");
                        }
                    }
                }

                @Override // com.normedex.sdk.ApiClient.ApiRequestTask.ResultCallback
                public void onHttpError(int statusCode, String errorDetail) {
                    SdkCoreImpl.this.initializing = false;
                    if (listener != null) {
                        listener.onError("ERR0x0003001");
                    }
                }
            });
        }
    }

    /**
     * Tries three MAC sources in order: the value stored in DeviceStore, a live lookup from
     * MacProvider and then the bootstrap response. The first value that passes isMacAddress is
     * written to both MacProvider and DeviceStore, and the flow moves on to the advertising id
     * step. If none passes, initialization ends with ERR0x0003000.
     */
    private void handleMacAddress(ServiceEndpoints bootstrap) {
        String macAddress = DeviceStore.getInstance().getStoredMacAddress();
        Log.flow(TAG, " [init flow] getMacAddress from pref = " + macAddress);
        if (StringUtils.isMacAddress(macAddress)) {
            MacProvider.getInstance().setMacAddress(macAddress);
            DeviceStore.getInstance().setMacAddress(macAddress);
            initGoogleAdId();
            return;
        }
        String macAddress2 = MacProvider.getInstance().resolveMacAddress();
        if (Log.useSystemLog) {
            android.util.Log.i(TAG, " [init flow] getMacAddress from MacAddressV2 sync = " + macAddress2);
        } else {
            Log.info(TAG, " [init flow] getMacAddress from MacAddressV2 sync = " + macAddress2);
        }
        if (StringUtils.isMacAddress(macAddress2)) {
            MacProvider.getInstance().setMacAddress(macAddress2);
            DeviceStore.getInstance().setMacAddress(macAddress2);
            initGoogleAdId();
            return;
        }
        String macAddress3 = bootstrap.getMacAddress();
        Log.flow(TAG, " [init flow] getMacAddress from bootstrap = " + macAddress3);
        if (StringUtils.isMacAddress(macAddress3)) {
            MacProvider.getInstance().setMacAddress(macAddress3);
            DeviceStore.getInstance().setMacAddress(macAddress3);
            initGoogleAdId();
            return;
        }
        this.initializing = false;
        if (Log.useSystemLog) {
            android.util.Log.e(TAG, " [init flow] getMacAddress fail ");
        } else {
            Log.error(TAG, " [init flow] getMacAddress fail ");
        }
        InitListener initListener = this.initCallback;
        if (initListener != null) {
            initListener.onError("ERR0x0003000");
        }
    }

    /**
     * Sends the stored puid, or an empty string when it is null-like, along with the Google
     * advertising id. That id is empty when tracking is limited or the lookup failed. The result
     * arrives in puidCallback.
     */
    private void loadPuid() {
        if (this.context != null) {
            String googleAdId = DeviceStore.getInstance().getGoogleAdId();
            String puidSource = DeviceStore.getInstance().getPuid();
            Log.flow(TAG, " [init flow] load puid, before request local puid = " + puidSource);
            if (StringUtils.isNullLike(puidSource)) {
                this.puidRequester.fetch("", googleAdId, "", this.puidCallback);
            } else {
                this.puidRequester.fetch(puidSource, googleAdId, "", this.puidCallback);
            }
        }
    }

    /**
     * Both outcomes continue to loadPuid, so a missing advertising id never stops initialization.
     * Limited tracking and failure both store an empty id and set limitAdTrack to true.
     */
    private void initGoogleAdId() {
        if (this.context != null) {
            Log.flow(TAG, " [init flow] initGoogleAdId");
            GoogleAdIdFetcher.fetch(this.context, new GoogleAdIdFetcher.Callback() {

                @Override // com.normedex.sdk.utils.GoogleAdIdFetcher.Callback
                public void onSuccess(AdvertisingIdClient.Info adInfo) {
                    if (adInfo.isLimitAdTrackingEnabled()) {
                        if (Log.useSystemLog) {
                            android.util.Log.e(SdkCoreImpl.TAG, " [init flow] initGoogleAdId , setIsLimitAdTrack = true, googleAdId = emtpy string");
                        } else {
                            Log.error(SdkCoreImpl.TAG, " [init flow] initGoogleAdId , setIsLimitAdTrack = true, googleAdId = emtpy string");
                        }
                        DeviceStore.getInstance().setGoogleAdId("");
                        DeviceStore.getInstance().setLimitAdTrack(true);
                    } else {
                        DeviceStore.getInstance().setGoogleAdId(adInfo.getId());
                        DeviceStore.getInstance().setLimitAdTrack(false);
                        Log.detail(SdkCoreImpl.TAG, " [init flow] initGoogleAdId , setIsLimitAdTrack = false, googleAdId = " + adInfo.getId());
                    }
                    SdkCoreImpl.this.loadPuid();
                }

                @Override // com.normedex.sdk.utils.GoogleAdIdFetcher.Callback
                public void onFail(String error) {
                    if (Log.useSystemLog) {
                        android.util.Log.e(SdkCoreImpl.TAG, " [init flow] initGoogleAdId , onFail " + error);
                    } else {
                        Log.error(SdkCoreImpl.TAG, " [init flow] initGoogleAdId , onFail " + error);
                    }
                    DeviceStore.getInstance().setGoogleAdId("");
                    DeviceStore.getInstance().setLimitAdTrack(true);
                    SdkCoreImpl.this.loadPuid();
                }
            });
        }
    }

    @Override // com.normedex.sdk.SdkCore
    public boolean isInitialized() {
        return this.initialized;
    }

    @Override // com.normedex.sdk.SdkCore
    public LitvDatabaseHelper getStorage() {
        return this.storage;
    }

    @Override // com.normedex.sdk.SdkCore
    public boolean isInitializing() {
        return this.initializing;
    }

    @Override // com.normedex.sdk.SdkCore
    public void destroy() {
        // Clearing the context turns the advertising id and puid steps and any later
        // startInitialize into no-ops until setContext supplies a new one. Clearing initCallback
        // silences requests already in flight, and initialized is left unchanged.
        this.initializing = false;
        this.context = null;
        this.initCallback = null;
        Log.debug(TAG, " destroy ");
        MacProvider.getInstance().release();
    }

    @Override // com.normedex.sdk.SdkCore
    public void syncDatabase() {
        this.dbDownloader.reset();
    }

    @Override // com.normedex.sdk.SdkCore
    public LitvDatabaseHelper createStorage() {
        // Reinitializes the shared database helper with the current context and keeps the result
        // as the new storage.
        Context currentContext = this.context;
        this.storage = LitvDatabaseHelper.getInstance(currentContext).reinitialize(currentContext);
        return this.storage;
    }

    /**
     * These are test hooks. Each field is read when its step runs, so a replacement takes effect
     * from the next step that uses it.
     */
    @VisibleForTesting
    public void setContext(Context context) {
        this.context = context;
    }

    @VisibleForTesting
    public void setStorage(LitvDatabaseHelper storage) {
        this.storage = storage;
    }

    @VisibleForTesting
    public void setDbDownloader(EpgUpdater dbDownloader) {
        this.dbDownloader = dbDownloader;
    }

    @VisibleForTesting
    public void setInitTask(BootstrapContract initTask) {
        this.initTask = initTask;
    }

    @VisibleForTesting
    public void setPuidRequester(ServiceCaller puidRequester) {
        this.puidRequester = puidRequester;
    }
}
