/*
 * Stand-in for the player SDK's core API, which no registry serves (the native decoder/renderer
 * and its Java API layer are not in the project). A plain replacement that lets the project's code
 * run: it decodes and renders nothing. Members are only those the project's code calls.
 */
package com.telvinex.OSMPUtils;

import android.os.Parcel;

/** A downloaded playlist of an adaptive stream. */
public class voOSPlaylistDataImpl {

    private String rootUrl;
    private String url;
    private String newUrl;
    private byte[] data = new byte[0];
    private voOSType.VOOSMP_SRC_PLAYLIST_TYPE playlistType = voOSType.VOOSMP_SRC_PLAYLIST_TYPE.VOOSMP_SRC_PLAYLIST_MEDIA;
    private voOSType.VOOSMP_SRC_DOWNLOAD_ERROR_TYPE errorType = voOSType.VOOSMP_SRC_DOWNLOAD_ERROR_TYPE.VOOSMP_SRC_DOWNLOAD_ERROR_NONE;
    private int errorCode;

    /** Reads root URL, URL, new URL, data, playlist type, error type and error code. */
    public void parse(Parcel parcel) {
        rootUrl = parcel.readString();
        url = parcel.readString();
        newUrl = parcel.readString();
        byte[] bytes = parcel.createByteArray();
        data = bytes == null ? new byte[0] : bytes;
        playlistType = voOSType.VOOSMP_SRC_PLAYLIST_TYPE.valueOf(parcel.readInt());
        errorType = voOSType.VOOSMP_SRC_DOWNLOAD_ERROR_TYPE.valueOf(parcel.readInt());
        errorCode = parcel.readInt();
    }

    public String getSZRootUrl() {
        return rootUrl;
    }

    public String getSZUrl() {
        return url;
    }

    public String getSZNewUrl() {
        return newUrl;
    }

    public byte[] getData() {
        return data;
    }

    public int getDataSize() {
        return data.length;
    }

    public voOSType.VOOSMP_SRC_PLAYLIST_TYPE getPlaylistType() {
        return playlistType;
    }

    public voOSType.VOOSMP_SRC_DOWNLOAD_ERROR_TYPE getErrorType() {
        return errorType;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
