/*
 * Keeps a streaming session alive by polling the MSL continue-stream service on a timer, and stops
 * it on request. startStreaming stores the account data and sends a continue request. A continuing
 * reply sets a window from its min and max check seconds, and startMinLoop ticks each second until
 * the min time passes before sending the next request. If that request fails, startMaxLoop retries
 * once after the max time, and a failure of that retry ends the session through onDestroy and
 * reaches the callback. stopActiveStream and stopStreaming send a stop request whose reply resets
 * state.
 */
package com.normedex.sdk;

import android.os.SystemClock;

import com.normedex.sdk.utils.Log;
import com.normedex.sdk.utils.StringUtils;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 管理 MSL 串流
 */

public class StreamManager2 implements StreamController {
    private final String tag = StreamManager2.class.getSimpleName();
    private StreamController.Callback2 callback;
    private ContinueStreamRequest streamClient;
    private StopStreamClient stopClient;


    /**
     * Times are in SystemClock.elapsedRealtime milliseconds; both check times are set from the
     * last continuing reply.
     */
    private long  lastCheckTime, nextCheckMin, nextCheckMax;
    /**
     * stopRequested marks the request sent after the max wait as the last try, so its failure ends
     * the session.
     */
    private boolean streaming =false, stopRequested =false;
    private String accountId, accountToken, sessionId;
    /**
     * Set by the min loop; a failure while it is set waits for the max time instead of ending the
     * session.
     */
    private boolean useMaxLoop = false;
    private Timer timer;


    @Override
    public boolean isStreaming() {
        return streaming;
    }

    @Override
    public void setCallback(Callback2 callback) {
        this.callback = callback;
    }

    private final ApiClient.ApiRequestTask.
            ResultCallback<MslService.MslResponse, Errors.ErrorResponse> loopCallback =
            new ApiClient.ApiRequestTask.ResultCallback<MslService.MslResponse, Errors.ErrorResponse>() {

                @Override
                public void onFailure(Errors.ErrorResponse error) {
                    // A failure of the final retry ends the session and is reported.
                    if (stopRequested) {
                        StreamManager2.this.onDestroy();
                        if (callback != null) {
                            callback.onFailure(error);
                        }
                        return;
                    }

                    // A failure of the first call ends the session at once; a failure after the
                    // min loop is retried once after nextCheckMax.
                    if (useMaxLoop) {
                        startMaxLoop();
                    } else {
                        StreamManager2.this.onDestroy();
                        if (callback != null) {
                            callback.onFailure(error);
                        }
                    }
                }

                @Override
                public void onHttpError(int code, String body) {
                    if (stopRequested) {
                        StreamManager2.this.onDestroy();
                        if (callback != null) {
                            callback.onError(code, body);
                        }
                        return;
                    }

                    if (useMaxLoop) {
                        startMaxLoop();
                    } else {
                        StreamManager2.this.onDestroy();
                        if (callback != null) {
                            callback.onError(code, body);
                        }
                    }
                }

                @Override
                public void onSuccess(MslService.MslResponse mslResponse) {
                    // Set before the null check, so a null reply that leads to a retry leaves
                    // streaming true.
                    streaming = true;

                    if (mslResponse == null) {
                        Log.d(tag, "MSL Service server callback success but data is null ");
                        onFailure(new Errors.ErrorResponse("ERR0x0000708", "MSL資料錯誤，請稍候再試，謝謝！ 如仍有疑慮，請電洽客服：(02)5550-0100"));
                        return;
                    }

                    Log.d(tag, "MSL Service isContinue = " + mslResponse.isContinue()
                            + ", min_check = " + mslResponse.getMinCheck());
                    if (mslResponse.isContinue()) {

                        stopRequested = false;
                        lastCheckTime = SystemClock.elapsedRealtime();
                        // With min_check 30 and max_check 60, the next request goes out on the
                        // first one-second tick past 30000 ms, and a failed one is retried past
                        // 60000 ms, both counted from this reply.
                        nextCheckMin = lastCheckTime + mslResponse.getMinCheck() * 1000;
                        nextCheckMax = lastCheckTime + mslResponse.getMaxCheck() * 1000;
                        Log.d( tag, "Loop nextCheckTimeMin = " + nextCheckMin + "  nextCheckTimeMax = " + nextCheckMax);

                        startMinLoop();
                    } else {
                        // A non-continue reply resets state and sends onStopped.
                        StreamManager2.this.onDestroy();
                        if (callback != null) {
                            callback.onStopped();
                        }
                    }
                }
            };

    /**
     * Any reply, success or HTTP error, resets state through onDestroy; the StreamController
     * callback is not told.
     */
    private final ApiClient.RawRequestTask.RawCallback stopCallback = new ApiClient.RawRequestTask.RawCallback() {
        @Override
        public void onSuccess5(String data) {
            Log.d(tag, "stopStream json result = " + data);
            onDestroy();
        }

        @Override
        public void onHttpError(int code, String message) {
            onDestroy();
        }
    };


    @Override
    public void startStreaming(String accountId, String mslToken, String sessionId) {
        if (streamClient == null) {
            streamClient = new ContinueStreamRequestImpl();
        }
        Log.d(tag, " startStreaming " + accountId + " sessionId = " + sessionId);
        this.accountId = accountId;
        this.accountToken = mslToken;
        this.sessionId = sessionId;
        streamClient.requestContinueStream(accountId, mslToken, sessionId, loopCallback);
    }

    /**
     * Stores the account data but leaves the timer running; polling ends only when the stop reply
     * reaches stopCallback.
     */
    @Override
    public void stopStreaming(String accountId, String mslToken, String sessionId) {
        if (stopClient == null) {
            stopClient = new StopStreamRequest();
        }
        this.accountId = accountId;
        this.accountToken = mslToken;
        this.sessionId = sessionId;
        stopClient.stopStreaming(accountId, mslToken, sessionId, stopCallback);
    }

    private StreamManager2() {
    }

    public static StreamManager2 getInstance() {
        if (instance == null) {
            instance = new StreamManager2();
        }
        return instance;
    }

    @Override
    public void stopActiveStream() {
        Log.d(tag, " stopStreaming ()");

        // The timer is cancelled first, so no further continue request is scheduled whether or not
        // a stop is sent.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        if (!streaming) {
            return;
        }

        if (stopClient == null) {
            stopClient = new StopStreamRequest();
        }

        // With an empty token or session, no request is sent and streaming stays true.
        if (!StringUtils.isEmpty(accountToken) && !StringUtils.isEmpty(sessionId)) {
            stopClient.stopStreaming(accountId, accountToken, sessionId, stopCallback);
        }
    }

    private void startMaxLoop() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {
                Log.d(tag, "Loop SystemClock.elapsedRealtime() = " + SystemClock.elapsedRealtime() + " nextCheckTimeMax = " + nextCheckMax);
                if (SystemClock.elapsedRealtime() > nextCheckMax) {
                    // cancel here ends only this task; the Timer thread lives until the next loop
                    // start, stopActiveStream or onDestroy cancels it.
                    cancel();
                    stopRequested = true;
                    useMaxLoop = false;
                    // Runs on the timer thread, so callbacks and fields are touched off the main
                    // thread.
                    startStreaming(accountId, accountToken, sessionId);
                }
            }
        }, 0, 1000);
    }

    private void startMinLoop() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {
                if (SystemClock.elapsedRealtime() > nextCheckMin) {
                    cancel();
                    // Marks the coming request so its failure goes to startMaxLoop rather than
                    // ending the session.
                    useMaxLoop = true;
                    startStreaming(accountId, accountToken, sessionId);
                }
            }
        }, 0, 1000);
    }

    /**
     * Keeps the callback and account data and does not touch streamClient, so a reply to a request
     * already sent still reaches loopCallback.
     */
    public void onDestroy() {
        this.streaming = false;
        this.stopRequested = false;
        this.useMaxLoop = false;
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    private static StreamManager2 instance;





}
