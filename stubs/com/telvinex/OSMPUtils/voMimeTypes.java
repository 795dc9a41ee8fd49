/*
 * Stand-in for the player SDK's core API, which no registry serves (the native decoder/renderer
 * and its Java API layer are not in the project). A plain replacement that lets the project's code
 * run: it decodes and renders nothing. Members are only those the project's code calls.
 */
package com.telvinex.OSMPUtils;

/** Tells audio and video MIME types apart. */
public class voMimeTypes {

    public static boolean isAudio(String mimeType) {
        return mimeType != null && mimeType.startsWith("audio/");
    }

    public static boolean isVideo(String mimeType) {
        return mimeType != null && mimeType.startsWith("video/");
    }

    /** No codec string is known for a bare MIME type here; null means "any codec of the type". */
    public static String getDefaultCodecFromMimeType(String mimeType) {
        return null;
    }
}
