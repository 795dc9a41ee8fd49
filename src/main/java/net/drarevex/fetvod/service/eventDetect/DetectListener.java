package net.drarevex.fetvod.service.eventDetect;

/**
 * Receives player URLs and errors from EventDetector; fromTimer is true when the call came from
 * the periodic poll.
 */
public interface DetectListener {
    /**
     * 更新首页Vod播放地址
     * @param fromTimer  来源
     * @param hlsUrl  HLS地址
     * @param dashUrl  DASH地址
     * @param backUp  备用地址
     */
    void onUpdateIndexPlayer(boolean fromTimer, String hlsUrl, String dashUrl, String backUp);

    /**
     * 更新频道Live播放地址
     * @param fromTimer  来源
     * @param hlsUrl  HLS地址
     * @param dashUrl  DASH地址
     * @param backUp  备用地址
     */
    void onUpdateChannelPLayer(boolean fromTimer, String hlsUrl, String dashUrl, String backUp);

    /**
     * API收取异常处理
     * @param fromTimer  来源
     * @param errorCode  错误码
     * @param errMsg  错误信息
     */
    void onAPIError(boolean fromTimer, int errorCode, String errMsg);
}
