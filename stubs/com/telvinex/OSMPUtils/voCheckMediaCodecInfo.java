/*
 * Stand-in for the player SDK's core API, which no registry serves (the native decoder/renderer
 * and its Java API layer are not in the project). A plain replacement that lets the project's code
 * run: it decodes and renders nothing. Members are only those the project's code calls.
 */
package com.telvinex.OSMPUtils;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;

/** The largest picture the device's AVC decoders take, read from MediaCodecList; null when unknown. */
public class voCheckMediaCodecInfo {

    private Integer maxWidth;
    private Integer maxHeight;

    public voCheckMediaCodecInfo() {
        try {
            for (MediaCodecInfo info : new MediaCodecList(MediaCodecList.REGULAR_CODECS).getCodecInfos()) {
                if (info.isEncoder()) {
                    continue;
                }
                for (String type : info.getSupportedTypes()) {
                    if ("video/avc".equalsIgnoreCase(type)) {
                        MediaCodecInfo.VideoCapabilities caps = info.getCapabilitiesForType(type).getVideoCapabilities();
                        if (caps != null) {
                            maxWidth = Math.max(maxWidth == null ? 0 : maxWidth, caps.getSupportedWidths().getUpper());
                            maxHeight = Math.max(maxHeight == null ? 0 : maxHeight, caps.getSupportedHeights().getUpper());
                        }
                    }
                }
            }
        } catch (RuntimeException e) {
            maxWidth = null;
            maxHeight = null;
        }
    }

    public Integer getSupportMaxWidth() {
        return maxWidth;
    }

    public Integer getSupportMaxHeight() {
        return maxHeight;
    }
}
