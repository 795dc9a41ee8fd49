/*
 * Stand-in for the player SDK's core API, which no registry serves (the native decoder/renderer
 * and its Java API layer are not in the project). A plain replacement that lets the project's code
 * run: it decodes and renders nothing. Members are only those the project's code calls.
 */
package com.telvinex.OSMPUtils;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;

/** Finds the device's decoder for a MIME type through MediaCodecList. */
public class voMediaCodecUtil {

    public static class DecoderQueryException extends Exception {
        public DecoderQueryException(Throwable cause) {
            super(cause);
        }
    }

    /** The first decoder for the type (a secure one when asked), or null when there is none. */
    public static voMediaCodecInfo getDecoderInfo(String mimeType, boolean secure) throws DecoderQueryException {
        try {
            for (MediaCodecInfo info : new MediaCodecList(MediaCodecList.ALL_CODECS).getCodecInfos()) {
                if (info.isEncoder()) {
                    continue;
                }
                for (String type : info.getSupportedTypes()) {
                    if (!type.equalsIgnoreCase(mimeType)) {
                        continue;
                    }
                    MediaCodecInfo.CodecCapabilities caps = info.getCapabilitiesForType(type);
                    if (!secure || caps.isFeatureSupported(MediaCodecInfo.CodecCapabilities.FEATURE_SecurePlayback)) {
                        return new voMediaCodecInfo(caps);
                    }
                }
            }
            return null;
        } catch (RuntimeException e) {
            throw new DecoderQueryException(e);
        }
    }
}
