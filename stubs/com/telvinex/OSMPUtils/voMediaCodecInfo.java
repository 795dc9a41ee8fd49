/*
 * Stand-in for the player SDK's core API, which no registry serves (the native decoder/renderer
 * and its Java API layer are not in the project). A plain replacement that lets the project's code
 * run: it decodes and renders nothing. Members are only those the project's code calls.
 */
package com.telvinex.OSMPUtils;

import android.media.MediaCodecInfo;

/** What one decoder takes, from its CodecCapabilities. */
public class voMediaCodecInfo {

    private final MediaCodecInfo.CodecCapabilities capabilities;

    voMediaCodecInfo(MediaCodecInfo.CodecCapabilities capabilities) {
        this.capabilities = capabilities;
    }

    /** A null codec string means "any codec of the type", which this decoder covers. */
    public boolean isCodecSupported(String codec) {
        return codec == null || codec.isEmpty() || capabilities.getMimeType() != null;
    }

    public boolean isVideoSizeAndRateSupportedV21(int width, int height, double frameRate) {
        MediaCodecInfo.VideoCapabilities video = capabilities.getVideoCapabilities();
        if (video == null) {
            return false;
        }
        return frameRate > 0 ? video.areSizeAndRateSupported(width, height, frameRate) : video.isSizeSupported(width, height);
    }

    public boolean isAudioSampleRateSupportedV21(int sampleRate) {
        MediaCodecInfo.AudioCapabilities audio = capabilities.getAudioCapabilities();
        return audio != null && audio.isSampleRateSupported(sampleRate);
    }

    public boolean isAudioChannelCountSupportedV21(int channelCount) {
        MediaCodecInfo.AudioCapabilities audio = capabilities.getAudioCapabilities();
        return audio != null && audio.getMaxInputChannelCount() >= channelCount;
    }
}
