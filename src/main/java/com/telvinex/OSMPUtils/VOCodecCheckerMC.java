/*
 * Answers whether a decoder is available for a given audio or video MIME type and format. The
 * public entry points unmarshal a format from a Parcel and pass it to one of two private
 * supportsFormat overloads, chosen by the parsed type. Each overload rejects MIME types of the
 * wrong kind, accepts the x-unknown type outright and looks up decoder info. If a decoder exists,
 * it checks codec, size and frame rate for video, or sample rate and channel count for audio.
 */
package com.telvinex.OSMPUtils;

import android.os.Parcel;

public class VOCodecCheckerMC {
    private static final String TAG = "@@@VOCodecCheckerMC";

    public VOCodecCheckerMC() {
        voLog.enablePrintLog();
    }

    private boolean supportsFormat(String mime, VOVFormat vOVFormat)
            throws voMediaCodecUtil.DecoderQueryException {
        if (!voMimeTypes.isVideo(mime)) {
            return false;
        }

        if (mime.equals("video/x-unknown")) {
            return true;
        }
        boolean supportsFormatAudioV21 = false;
        voMediaCodecInfo vmci =
                voMediaCodecUtil.getDecoderInfo(mime, false);

        // No decoder available for this mime type.
        if (vmci == null) {
            return false;
        }

        if (vOVFormat == null) {
            // With no format, the MIME type's default codec is used with zero width and height, so
            // only codec support is tested; the size and rate check needs both dimensions above 0.
            vOVFormat = new VOVFormat(voMimeTypes.getDefaultCodecFromMimeType(mime), 0, 0, 0.0);
        }
        if (vOVFormat != null) {
            supportsFormatAudioV21 = vmci.isCodecSupported(vOVFormat.codec);
            if (supportsFormatAudioV21 && vOVFormat.width > 0 && vOVFormat.height > 0) {
                supportsFormatAudioV21 = vmci.isVideoSizeAndRateSupportedV21(
                        vOVFormat.width, vOVFormat.height, vOVFormat.frameRate);
            }
            return supportsFormatAudioV21;
        }

        return supportsFormatAudioV21;
    }

    public boolean supportCodecA(String mime, Object format)
            throws voMediaCodecUtil.DecoderQueryException {
        // The cast throws ClassCastException if format is not a Parcel.
        VOAFormat f = VOAFormat.parse((Parcel) format);

        return supportsFormat(mime, f);
    }

    public boolean supportCodecV(String mime, Object format)
            throws voMediaCodecUtil.DecoderQueryException {
        VOVFormat f = VOVFormat.parse((Parcel) format);

        return supportsFormat(mime, f);
    }

    private boolean supportsFormat(String mime, VOAFormat vOAFormat)
            throws voMediaCodecUtil.DecoderQueryException {
        if (!voMimeTypes.isAudio(mime)) {
            return false;
        }

        if (mime.equals("audio/x-unknown")) {
            return true;
        }
        boolean supportsFormatAudioV21 = false;
        voMediaCodecInfo vmci;

        // "audio/mp4a" is renamed to "audio/mp4a-latm" before the decoder lookup, and the default
        // codec below is derived from the renamed type.
        if (mime.equals("audio/mp4a")) {
            mime = "audio/mp4a-latm";
        }
        vmci = voMediaCodecUtil.getDecoderInfo(mime, false);

        // No decoder available for this mime type.
        if (vmci == null) {
            return false;
        }

        if (vOAFormat == null) {
            vOAFormat = new VOAFormat(voMimeTypes.getDefaultCodecFromMimeType(mime), 0, 0);
        }
        if (vOAFormat != null) {
            // A sample rate or channel count of 0 counts as unspecified and passes. Example:
            // sampleRate 48000 with channelCount 0 depends only on the sample-rate check. The
            // codec itself is not tested for audio.
            supportsFormatAudioV21 = ((vOAFormat.sampleRate == 0 || vmci
                    .isAudioSampleRateSupportedV21(vOAFormat.sampleRate)) && (vOAFormat.channelCount == 0 || vmci
                    .isAudioChannelCountSupportedV21(vOAFormat.channelCount)));
            return supportsFormatAudioV21;
        }
        return supportsFormatAudioV21;
    }
}
