/*
 * Stand-in for the player SDK's core API, which no registry serves (the native decoder/renderer
 * and its Java API layer are not in the project). A plain replacement that lets the project's code
 * run: it decodes and renders nothing. Members are only those the project's code calls.
 */
package com.telvinex.OSMPUtils;

import android.os.Parcel;

public class voOSIOFailedDescImpl implements voOSIOFailedDesc {

    private String url;
    private VOOSMP_SRC_IO_DOWNLOAD_FAIL_REASON reason = VOOSMP_SRC_IO_DOWNLOAD_FAIL_REASON.VOOSMP_SRC_IO_DOWNLOAD_FAIL_MAX;
    private String response;
    private byte[] responsePayload;

    /** Reads reason (int), URL, response and payload, in that order. */
    public void parse(Parcel parcel) {
        parcel.setDataPosition(0);
        reason = VOOSMP_SRC_IO_DOWNLOAD_FAIL_REASON.valueOf(parcel.readInt());
        url = parcel.readString();
        response = parcel.readString();
        responsePayload = parcel.createByteArray();
    }

    @Override
    public String getURL() {
        return url;
    }

    @Override
    public VOOSMP_SRC_IO_DOWNLOAD_FAIL_REASON getReason() {
        return reason;
    }

    @Override
    public String getResponse() {
        return response;
    }

    @Override
    public byte[] getResponsePayload() {
        return responsePayload;
    }
}
