// Stand-in for the NexPlayer SDK (a native video engine; not served, not rebuilt). There is no
// engine, so init() fails and the player stays in state 0 (none).
package com.nextreaming.nexplayerengine;

import android.content.Context;
import android.view.SurfaceHolder;

/**
 * Each call returns a fixed value and ignores its arguments: init and isInitialized give false,
 * open and start give -1, the rest 0, and setListener keeps nothing, so no IListener callback ever
 * fires.
 */
public class NexPlayer {
    public enum NexProperty { USERAGENT_STRING }

    public enum NexErrorCode {
        NONE(0), UNKNOWN(-1);

        private final int mCode;

        NexErrorCode(int code) {
            mCode = code;
        }

        public int getIntegerCode() {
            return mCode;
        }

        /**
         * Maps 0 to NONE and every other code to UNKNOWN, as only these two codes exist here.
         */
        public static NexErrorCode fromIntegerValue(int code) {
            return code == 0 ? NONE : UNKNOWN;
        }
    }

    public interface IListener {
        void onEndOfContent(NexPlayer mp);
        void onAsyncCmdComplete(NexPlayer mp, int command, int result, int param1, int param2);
        void onBuffering(NexPlayer mp, int progressInPercent);
        void onBufferingBegin(NexPlayer mp);
        void onBufferingEnd(NexPlayer mp);
        void onDataInactivityTimeOut(NexPlayer mp);
        void onError(NexPlayer mp, NexErrorCode errorCode);
        void onPauseSupervisionTimeOut(NexPlayer mp);
        void onRTSPCommandTimeOut(NexPlayer mp);
        void onSignalStatusChanged(NexPlayer mp, int previousStatus, int currentStatus);
        void onStartAudioTask(NexPlayer mp);
        void onStartVideoTask(NexPlayer mp);
        void onStateChanged(NexPlayer mp, int previousState, int currentState);
        void onTime(NexPlayer mp, int sec);
        void onRecordingErr(NexPlayer mp, int error);
        void onRecordingEnd(NexPlayer mp, int success);
        void onRecording(NexPlayer mp, int timeInSec, int sizeInMB);
        void onTimeshiftErr(NexPlayer mp, int error);
        void onTimeshift(NexPlayer mp, int curTimeInMsec, int totalTimeInMsec);
        void onAudioRenderCreate(NexPlayer mp, int samplingRate, int channelNumber);
        void onAudioRenderDelete(NexPlayer mp);
        void onVideoRenderCreate(NexPlayer mp, int width, int height, Object data);
        void onVideoRenderDelete(NexPlayer mp);
        void onVideoRenderRender(NexPlayer mp);
        void onVideoRenderCapture(NexPlayer mp, int width, int height, int pitch, Object tex);
        void onTextRenderInit(NexPlayer mp, int trackNum);
        void onTextRenderRender(NexPlayer mp, int textType, NexClosedCaption ccData);
        void onTimedMetaRenderRender(NexPlayer mp, NexID3TagInformation timedMeta);
        void onDownloaderAsyncCmdComplete(NexPlayer mp, int param1, int param2, int param3);
        void onDownloaderError(NexPlayer mp, int param1, int param2);
        void onDownloaderEventBegin(NexPlayer mp, int param1, int param2);
        void onDownloaderEventComplete(NexPlayer mp, int param1);
        void onDownloaderEventProgress(NexPlayer mp, int param1, int param2, long param3, long param4);
        void onDownloaderEventState(NexPlayer mp, int param1, int param2);
        void onStatusReport(NexPlayer mp, int msg, int param1);
    }

    public boolean init(Context context, String model, String renderer, int logLevel, int colorDepth) {
        return false;
    }

    public boolean isInitialized() {
        return false;
    }

    public int GetRenderMode() {
        return 0;
    }

    public int getState() {
        return 0;
    }

    public int getContentInfoInt(int index) {
        return 0;
    }

    public int getBufferStatus() {
        return 0;
    }

    public int getVersion(int part) {
        return 0;
    }

    public void setListener(IListener listener) {
    }

    public void setProperty(NexProperty property, String value) {
    }

    public void setOutputPos(int x, int y, int width, int height) {
    }

    public void setDisplay(SurfaceHolder holder, int surfaceType) {
    }

    public int open(String url, String subtitle, String dlna, int type, int transport, int bufferTime) {
        return -1;
    }

    public int start(int msec) {
        return -1;
    }

    public int stop() {
        return 0;
    }

    public int pause() {
        return 0;
    }

    public int resume() {
        return 0;
    }

    public int close() {
        return 0;
    }

    public int seek(int msec) {
        return 0;
    }

    public void release() {
    }
}
