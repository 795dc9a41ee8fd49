package com.normedex.lib.player;

import android.graphics.Bitmap;
import android.net.Uri;
import android.view.SurfaceHolder;

import androidx.annotation.FloatRange;

import java.io.IOException;

import media.BasePlayer2;

/**
 * Common contract for the player implementations. Callbacks hand back a MultiPlayer, and the int
 * constants below carry the what and extra codes passed to the info and error listeners.
 */
public interface VideoPlayer {

    /**
     * 獲取視頻url
     *
     * @return url
     */
    String getVideoPath();

    String getDecoderName();

    /**
     * Accepted playback rate runs from 0.2 to 2.0, where 1.0 is normal speed.
     */
    void setSpeed(@FloatRange(from = 0.2, to = 2.0) float speed);

    float getSpeed();

    /**
     * 設置視頻 url
     *
     * @param path
     * @throws IOException
     * @throws IllegalArgumentException
     * @throws SecurityException
     * @throws IllegalStateException
     */
    void setVideoPath(String path) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException;

    /**
     * 設置視頻 Uri
     *
     * @param uri
     * @throws IOException
     * @throws IllegalArgumentException
     * @throws SecurityException
     * @throws IllegalStateException
     */
    void setVideoURI(Uri uri) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException;

    /**
     * Synchronous counterpart of prepareAsync; unlike it, no IllegalStateException is declared
     * here.
     */
    void prepare();

    /**
     * 設置SurfaceHolder 用來顯示視頻
     *
     * @param display
     */
    void setDisplay(SurfaceHolder display);

    /**
     * 異步準備視頻
     *
     * @throws IllegalStateException if it is called in an invalid state
     */
    void prepareAsync() throws IllegalStateException;

    /**
     * 根據proportion 調整surface 比例
     *
     * @param proportion
     */
    void setAspectRatio(int proportion);

    /**
     * 開始視頻播放
     *
     * @throws IllegalStateException if it is called in an invalid state
     */
    void start() throws IllegalStateException;

    /**
     * 暫停視頻播放
     *
     * @throws IllegalStateException if it is called in an invalid state
     */
    void pause() throws IllegalStateException;

    /**
     * 停止視頻
     *
     * @throws IllegalStateException if it is called in an invalid state
     */
    void stop() throws IllegalStateException;

    /**
     * 設置是否開啟debug
     *
     * @param isOpen
     */
    void setDebugMode(boolean isOpen);


    /**
     * 是否正在播放
     *
     * @return whether it is playing
     */
    boolean isPlaying();

    /**
     * get current position
     *
     * @return position
     */
    long getCurrentPosition();

    /**
     * Seeks to specified time position
     *
     * @param msec to play video position
     * @throws IllegalStateException if it is called in an invalid state
     */
    void seekTo(long msec) throws IllegalStateException;

    /**
     * duration
     *
     * @return 影片總長
     */
    long getDuration();

    /**
     * 是否正在buffering
     */
    boolean isBuffering();


    /**
     * 釋放player資源
     */
    void release();

    /**
     * Resets the player
     */
    void reset();

    /**
     * Each setter holds one listener of its kind for later callbacks, so a later call is expected
     * to replace the earlier listener.
     */
    void setOnPreparedListener(final OnPreparedListener onPreparedListener);

    void setOnInfoListener(final OnInfoListener onInfoListener);

    void setOnVideoSizeChangedListener(final OnVideoSizeChangedListener onVideoSizeChangedListener);

    void setOnCompletionListener(final OnCompletionListener onCompletionListener);

    void setOnErrorListener(final OnErrorListener onErrorListener);

    void setOnBufferingUpdateListener(final OnBufferingUpdateListener onBufferingUpdateListener);

    void setOnSeekCompleteListener(OnSeekCompleteListener onSeekCompleteListener);

    /**
     * 獲取視頻原始寬度
     */
    int getVideoWidth();

    /**
     * 獲取視頻原始高度
     */
    int getVideoHeight();

    /**
     * 判斷當前player的狀態是否有效
     */
    boolean isValid();

    /**
     * 獲取解碼方式
     */
    int getDecoder();

    /**
     * Set to true to keep the screen on while the media plays.
     *
     * @param flag
     */
    void setScreenOnWhilePlaying(boolean flag);

    /**
     * 獲取播放器實例
     */
    BasePlayer2 getPlayer();

    Bitmap getCaptureImage();

    /**
     * 設置播放器focus
     *
     * @param isFocusable
     */
    void setPlayerFocusable(boolean isFocusable);

    String getUserAgent();

    String getReferer();

    void setLogEnabled(boolean isEnabled);

    void mute();

    void unmute();

    void setVolume(float leftVolume, float rightVolume);


    float getFpsOutput();


    float getFpsDecode();

    String getDecoderVersion();


    /**
     * Reports stream layout, with separate video and audio values: identifiers, codec and frame
     * size.
     */
    interface OnMetadataListener {
        void onMetadata(int major_version, int minor_version, int PID_V, int VideoCodec_V, int width_V, int height_V, int PID_A, int AudioCodec_A);
    }

    interface OnStateChangeListener {
        void onStateChanged(tv.danmaku.ijk.media.player.IMediaPlayer newState);
    }

    interface OnPreparedListener {
        /**
         * Called when the media file is ready for playback.
         *
         * @param player the player that is ready for playback
         */
        void onPrepared(MultiPlayer player, int prepared);
    }

    interface OnCompletionListener {
        /**
         * Called when the end of a media source has been reached during playback.
         *
         * @param player the player that reached the end of the file
         */
        void onCompletion(MultiPlayer player, int complete);
    }

    interface OnBufferingUpdateListener {
        /**
         * Called to update status in buffering a media stream.
         *
         * @param percent     the percentage of the content that has been buffered
         * @param buffer_size
         */
        void onBufferingUpdate(int percent, int buffer_size);
    }

    interface OnSeekCompleteListener {
        /**
         * Called to indicate the completion of a seek operation.
         */
        void onSeekComplete(int seekcomplete);
    }

    interface OnVideoSizeChangedListener {

        /**
         * Called to indicate the video size
         *
         * @param width        the width of the video
         * @param height       the height of the video
         * @param sar_num      the sar_num of the video
         * @param sar_den      the sar_den of the video
         * @param videoChanged video source has changed or not
         */
        void onVideoSizeChanged(int width, int height, int sar_num, int sar_den, int videoChanged);
    }

    interface OnErrorListener {
        /**
         * Called to indicate an error.
         *
         * @param what  the type of error that has occurred
         * @param extra an extra code, specific to the error.
         * @return True if the method handled the error, false if it didn't.
         */
        boolean onError(int what, int extra, int others);
    }

    interface OnInfoListener {
        /**
         * Called to indicate an info or a warning.
         *
         * @param what  the type of info or warning.
         * @param extra an extra code, specific to the info.
         * @return True if the method handled the info, false if it didn't.
         */
        boolean onInfo(int what, int extra, int others);
    }

    /**
     * Info codes 1 to 902 follow the numbering used by the platform media player. Codes in the
     * 10000 range mark rendering start and rotation events.
     */
    int MEDIA_INFO_VIDEO_TRACK_LAGGING = 700;
    int MEDIA_INFO_BUFFERING_START = 701;
    int MEDIA_INFO_BUFFERING_END = 702;
    int MEDIA_INFO_NETWORK_BANDWIDTH = 703;
    int MEDIA_INFO_NOT_SEEKABLE = 801;
    int MEDIA_INFO_METADATA_UPDATE = 802;
    int MEDIA_INFO_UNKNOWN = 1;
    int MEDIA_INFO_VIDEO_RENDERING_START = 3;
    int MEDIA_INFO_AUDIO_RENDERING_START = 10002;
    /**
     * Error codes: the positive ones are general failures, and the negative ones look like negated
     * errno or I/O style values that are passed straight through.
     */
    int MEDIA_ERROR_UNKNOWN = 1;
    int MEDIA_ERROR_SERVER_DIED = 100;
    int MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK = 200;
    int MEDIA_ERROR_IO = -1004;
    int MEDIA_ERROR_MALFORMED = -1007;
    int MEDIA_ERROR_UNSUPPORTED = -1010;
    int MEDIA_ERROR_TIMED_OUT = -110;
    int MEDIA_ERROR_SYSTEM = -100;
    int MEDIA_ERROR_INVALID_STATE = -500;


    /**
     * STATE_PREPARED and HTTP_FORBIDDEN share this int space with the info codes, so new values
     * must not clash with them.
     */
    int STATE_PREPARED = 2;
    int MEDIA_INFO_BAD_INTERLEAVING = 800;
    int MEDIA_INFO_TIMED_TEXT_ERROR = 900;
    int MEDIA_INFO_UNSUPPORTED_SUBTITLE = 901;
    int MEDIA_INFO_SUBTITLE_TIMED_OUT = 902;
    int MEDIA_INFO_VIDEO_ROTATION_CHANGED = 10001;
    int HTTP_FORBIDDEN = 403;


}
