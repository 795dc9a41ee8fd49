/*
 * Stand-in for the player SDK's core API, which no registry serves (the native decoder/renderer
 * and its Java API layer are not in the project). A plain replacement that lets the project's code
 * run: it decodes and renders nothing. Members are only those the project's code calls.
 */
package com.telvinex.OSMPUtils;

import android.os.Parcel;

public class voOSChunkInfoImpl implements voOSChunkInfo {

    private int type;
    private String rootUrl;
    private String url;
    private long startTime;
    private long duration;
    private long timeScale;
    private voOSType.VOOSMP_SRC_DOWNLOAD_ERROR_TYPE errorType = voOSType.VOOSMP_SRC_DOWNLOAD_ERROR_TYPE.VOOSMP_SRC_DOWNLOAD_ERROR_NONE;
    private int errorCode;
    private long chunkId;
    private long downloadTime;
    private long downloadSize;
    private long bitrate;

    /** Reads the fields in the order of the getters. */
    public void parse(Parcel parcel) {
        parcel.setDataPosition(0);
        type = parcel.readInt();
        rootUrl = parcel.readString();
        url = parcel.readString();
        startTime = parcel.readLong();
        duration = parcel.readLong();
        timeScale = parcel.readLong();
        errorType = voOSType.VOOSMP_SRC_DOWNLOAD_ERROR_TYPE.valueOf(parcel.readInt());
        errorCode = parcel.readInt();
        chunkId = parcel.readLong();
        downloadTime = parcel.readLong();
        downloadSize = parcel.readLong();
        bitrate = parcel.readLong();
    }

    @Override
    public int Type() {
        return type;
    }

    @Override
    public String RootUrl() {
        return rootUrl;
    }

    @Override
    public String Url() {
        return url;
    }

    @Override
    public long StartTime() {
        return startTime;
    }

    @Override
    public long Duration() {
        return duration;
    }

    @Override
    public long TimeScale() {
        return timeScale;
    }

    @Override
    public voOSType.VOOSMP_SRC_DOWNLOAD_ERROR_TYPE ErrorType() {
        return errorType;
    }

    @Override
    public int ErrorCode() {
        return errorCode;
    }

    @Override
    public long ChunkID() {
        return chunkId;
    }

    @Override
    public long DownloadTime() {
        return downloadTime;
    }

    @Override
    public long DownloadSize() {
        return downloadSize;
    }

    @Override
    public long Bitrate() {
        return bitrate;
    }
}
