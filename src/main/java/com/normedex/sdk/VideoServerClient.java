/*
 * Fetches a playback URL for an asset on a background thread and reports the URL, or a numeric
 * error code, to a VideoUrlCallback. fetchVideoUrl interrupts any earlier thread and starts a new
 * one; each thread waits 500 ms first, so of several quick calls only the last goes on to request
 * URLs through UrlRequestManager. Server error strings become client codes 1000 to 1006 through
 * parseErrorCode, with 9999 for anything else, while transport failures become 5000 and an empty
 * URL list 5005.
 */
package com.normedex.sdk;

import com.normedex.sdk.utils.DeviceStore;
import com.normedex.sdk.utils.Log;

import java.util.ArrayList;

class VideoServerClient implements VideoUrlProvider {

    private static final String TAG = "VideoServer";

    /**
     * Server error codes; each maps to its own client code in parseErrorCode.
     */
    private static final int SERVER_CODE_42000025 = 42000025;
    private static final int SERVER_CODE_42000040 = 42000040;
    private static final int SERVER_CODE_42000060 = 42000060;
    private static final int SERVER_CODE_42000065 = 42000065;
    private static final int SERVER_CODE_42000075 = 42000075;
    private static final int SERVER_CODE_42000079 = 42000079;
    private static final int SERVER_CODE_42000087 = 42000087;

    /**
     * Turns a server error string into a client code: "42000079" gives 1000 and "42000087" gives
     * 1006, while a number with no case, such as "123", falls through to 9999.
     */
    public static int parseErrorCode(String error){
        int code = 9999;
        try {
            code = Integer.parseInt(error);
        } catch (Exception e) {
            // Text that is not a number, and null, both make parseInt throw, which also ends in
            // 9999.
            return code;
        }
        switch (code) {
            case SERVER_CODE_42000079:
                return 1000;
            case SERVER_CODE_42000025:
                return 1001;
            case SERVER_CODE_42000040:
                return 1002;
            case SERVER_CODE_42000060:
                return 1003;
            case SERVER_CODE_42000065:
                return 1004;
            case SERVER_CODE_42000075:
                return 1005;
            case SERVER_CODE_42000087:
                return 1006;
        }
        return 9999;
    }

    /**
     * Every thread this client starts sends its request through this one UrlRequestManager.
     */
    private final AdUrlRequester api = new UrlRequestManager();

    /**
     * Thread currently fetching the video url; interrupted when a new fetch starts
     */
    private VideoUrlThread urlThread = null;

    public VideoServerClient() {

    }

    /**
     * Holds one fetch's arguments and reports to its own listener, so a thread that was replaced
     * after its delay still delivers its result.
     */
    public class VideoUrlThread extends Thread {
        private final String token;
        private final String contentType;
        private final String assetId;
        private final boolean highQuality;
        private final VideoUrlCallback listener;
        /**
         * Needed besides the thread's interrupt status, because an interrupt that ends the sleep
         * clears that status and isInterrupted() alone would then read false.
         */
        private volatile boolean interrupted = false;

        public VideoUrlThread(String token,
                              String contentType,
                              String assetId,
                              boolean highQuality,
                              VideoUrlCallback listener) {
            this.token = token;
            this.contentType = contentType;
            this.assetId = assetId;
            this.highQuality = highQuality;
            this.listener = listener;
        }

        @Override
        public void interrupt() {
            // Set before the real interrupt so run() sees the flag even when the sleep has already
            // consumed the interrupt status.
            interrupted = true;
            super.interrupt();
        }

        @Override
        public void run() {
            try {
                Log.verbose(TAG, " getVideoURL thread delay 500, contentType = " + contentType + ", assetId = " + assetId);
                // The delay lets a newer fetchVideoUrl call cancel this one before any request
                // goes out.
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // Either check stops the thread once a newer fetch has interrupted it during the wait.
            if(isInterrupted() || interrupted) {
                if (Log.enabled) {
                    android.util.Log.w(TAG, " do not execute getURLs " + assetId);
                } else {
                    Log.releaseWarning(TAG, " do not execute getURLs " + assetId);
                }
                return;
            }

            String puid = DeviceStore.getInstance().getPuid();
            String clientType = AppConfig.getInstance().getClientType();

            Log.debug(TAG, " getVideoURL, contentType = "+contentType + ", assetId = "+assetId);
            Log.info(TAG, " puid = " + puid);

            // Interrupting the thread after this point no longer stops the fetch: the request goes
            // on and the listener below is still called.
            api.requestAdUrls("", token, assetId, clientType, contentType, puid, new ApiClient.ApiRequestTask.ResultCallback<MslService.LoadServiceUrlsDTO, Errors.ErrorResponse>() {
                @Override
                public void onFailure(Errors.ErrorResponse serviceError) {
                    Log.error(TAG, " getVideoURL onFail : " + serviceError);
                    String errorCode = serviceError.getCode();
                    try {
                        // Maps the server's code string, for example "42000025" to 1001; the catch
                        // below reports 9999 if mapping or the listener throws.
                        int errCode = parseErrorCode(errorCode);
                        VideoUrlCallback li = listener;
                        if (li != null) {
                            li.onError(errCode, serviceError.getMessage());
                        }
                    } catch (Exception e) {
                        VideoUrlCallback li = listener;
                        if (li != null) {
                            li.onError(9999, serviceError.getMessage());
                        }
                    }
                }

                @Override
                public void onHttpError(int errorCode, String errorMessage) {
                    if (Log.enabled) {
                        android.util.Log.e(TAG, " getVideoURL onInternetError : " + errorCode + ", message = " + errorMessage);
                    } else {
                        Log.releaseError(TAG, " getVideoURL onInternetError : " + errorCode + ", message = " + errorMessage);
                    }
                    VideoUrlCallback li = listener;
                    if(li != null) {
                        // Every HTTP-level failure is reported as 5000, whatever the HTTP status
                        // was; errorCode only reaches the log.
                        li.onError(5000, errorMessage);
                    }
                }

                @Override
                public void onSuccess(MslService.LoadServiceUrlsDTO data) {
                    if (Log.enabled) {
                        android.util.Log.i(TAG, " getVideoURL onSuccess " + data + ", listener " + listener);
                    } else {
                        Log.releaseInfo(TAG, " getVideoURL onSuccess " + data + ", listener " + listener);
                    }

                    // Without a listener the result is only logged.
                    if (listener == null) {
                        return;
                    }

                    ArrayList<String> urls = data.getUrls();
                    // A null or empty URL list is reported as error 5005 even though the request
                    // itself succeeded.
                    if (urls == null || urls.isEmpty()) {
                        listener.onError(5005, "無法取得影片資訊");
                        return;
                    }

                    // Only the single url from data is passed on, together with its DRM flag and
                    // DRM parameters, not the whole list checked above.
                    String url = data.getUrl();
                    boolean drm = data.isDrm();
                    String drmParams = data.getDrmParams();

                    listener.onSuccess(url, drm, drmParams);
                }
            });
        }
    }

    @Override
    public void fetchVideoUrl(String token,
                              String contentType,
                              String assetId,
                              boolean is4k,
                              VideoUrlCallback listener) {
        // The interrupt only stops the previous thread while it is still in its 500 ms wait.
        if(urlThread != null)
            urlThread.interrupt();
        urlThread = new VideoUrlThread(token, contentType, assetId, is4k, listener);
        urlThread.start();
    }

    @Override
    public void destroy() {
    }

}
