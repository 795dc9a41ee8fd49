package com.normedex.sdk;

/**
 * MSL串流播放控制器。提供開始與停止串流接口
 */
public interface StreamController {

    /**
     * Results from the MSL check loop; StreamManager2 resets its loop state before calling
     * onStopped, onError or onFailure.
     */
    interface Callback2 {
        /**
         * MSL通知不再繼續串流
         */
        void onStopped();

        /**
         * MSL回應錯誤
         */
        void onError(int errorCode, String errorMsg);

        /**
         * MSL回應Exception
         */
        void onFailure(Errors.ErrorResponse errorResp);
    }

    /**
     * set callback
     */
    void setCallback(Callback2 callback);

    /**
     * start MSL by MSL service
     * @param accountId user account id
     * @param mslToken user account msl token
     * @param sessionId user account msl session id
     */
    void startStreaming(String accountId, String mslToken, String sessionId);

    /**
     * stop MSL by MSL service
     * @param accountId user account id
     * @param mslToken user account msl token
     * @param sessionId user account msl session id
     */
    void stopStreaming(String accountId, String mslToken, String sessionId);


    /**
     * 停止Loop並重設狀態
     */
    void onDestroy();

    /**
     * 是否收到streaing callback
     * @return true: streaming
     */
    boolean isStreaming();

    /**
     * 停止Loop，若正在串流則以目前的帳號資料停止串流
     */
    void stopActiveStream();
}
