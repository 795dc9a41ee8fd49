/*
 * Holds a snapshot of playback state as plain public fields. This covers stream URL, position and
 * duration, subtitle and audio settings, speed, zoom mode, player state, bit rate, and content,
 * channel and streaming ids. It is filled either through the nested Builder, whose build() passes
 * each staged value to the public constructor, or by calling that constructor directly. Afterwards
 * it is read or changed through getters, setters or the fields themselves. clear() resets most
 * fields to zero-like values so the same object can be reused for another session.
 */
package net.drarevex.fetvod.voplayer.object;

import com.telvinex.OSMPPlayer.VOOSMPType;

/**
 * The fields are public, so code can assign them directly; the getters and setters only read and
 * assign.
 */
public class MediaSession {
    public String videoUrl;
    public long videoPosition;
    public long videoDuration;
    public int videoSubtitlePosition;
    public int videoProfile;
    public float videoSpeed;
    public int streamingId;
    public int streamingType;
    public int contentId;
    public int contentType;
    public int channelId;
    public int mediaInfoIndex;
    /**
     * playerState and zoomMode use enum types from the player library's VOOSMPType class, and both
     * are null when the Builder leaves them unset.
     */
    public VOOSMPType.VO_OSMP_STATE playerState;
    public int subtitleSize;
    public boolean sectionPointVisible;
    public AudioProperty audioProperty;
    public VOOSMPType.VO_OSMP_ZOOM_MODE zoomMode;
    public boolean subtitleBackgroundVisible;
    public int bitRate;

    /**
     * Copies each argument into the same-named field without checks. Its parameter order must
     * match the argument order in Builder.build().
     */
    public MediaSession(String videoUrl
            , long videoPosition
            , long videoDuration
            , int videoSubtitlePosition
            , int videoProfile
            , float videoSpeed
            , int streamingId
            , int streamingType
            , int contentId
            , int contentType
            , int channelId
                        , int mediaInfoIndex
                        , VOOSMPType.VO_OSMP_STATE playerState
                        , int subtitleSize
                        , boolean sectionPointVisible
                        , AudioProperty audioProperty
                        , VOOSMPType.VO_OSMP_ZOOM_MODE zoomMode
                        , boolean subtitleBackgroundVisible
                        , int bitRate) {
        this.videoUrl = videoUrl;
        this.videoPosition = videoPosition;
        this.videoDuration = videoDuration;
        this.videoSubtitlePosition = videoSubtitlePosition;
        this.videoProfile = videoProfile;
        this.videoSpeed = videoSpeed;
        this.streamingId = streamingId;
        this.streamingType = streamingType;
        this.contentId = contentId;
        this.contentType = contentType;
        this.channelId = channelId;
        this.mediaInfoIndex = mediaInfoIndex;
        this.playerState = playerState;
        this.subtitleSize = subtitleSize;
        this.sectionPointVisible = sectionPointVisible;
        this.audioProperty = audioProperty;
        this.zoomMode = zoomMode;
        this.subtitleBackgroundVisible = subtitleBackgroundVisible;
        this.bitRate = bitRate;
    }

    /**
     * Resets fields for reuse. Numbers go to 0, videoUrl becomes an empty string rather than null,
     * audioProperty and zoomMode become null, and subtitleBackgroundVisible becomes false.
     * playerState is not assigned, so it keeps its last value after the call.
     */
    public void clear() {
        videoUrl = "";
        videoPosition = 0;
        videoDuration = 0;
        videoSubtitlePosition = 0;
        videoProfile = 0;
        videoSpeed = 0;
        streamingId = 0;
        streamingType = 0;
        contentId = 0;
        contentType = 0;
        channelId = 0;
        mediaInfoIndex = 0;
        subtitleSize = 0;
        // sectionPointVisible is the one boolean reset to true. A Builder that never sets it
        // yields false instead, so a cleared session and a freshly built one differ here.
        sectionPointVisible = true;
        audioProperty = null;
        zoomMode = null;
        subtitleBackgroundVisible = false;
        bitRate = 0;
    }

    /**
     * Each getter returns its field as it stands, so getAudioProperty and getZoomMode return null
     * after clear().
     */
    public AudioProperty getAudioProperty() {
        return audioProperty;
    }

    public int getBitRate() {
        return bitRate;
    }

    public int getChannelId() {
        return channelId;
    }

    public int getContentId() {
        return contentId;
    }

    public int getContentType() {
        return contentType;
    }

    public int getMediaInfoIndex() {
        return mediaInfoIndex;
    }

    public VOOSMPType.VO_OSMP_STATE getPlayerState() {
        return playerState;
    }

    public boolean getSectionPointVisible() {
        return sectionPointVisible;
    }

    public int getStreamingId() {
        return streamingId;
    }

    public int getStreamingType() {
        return streamingType;
    }

    public boolean getSubtitleBackgroundVisible() {
        return subtitleBackgroundVisible;
    }

    public int getSubtitleSize() {
        return subtitleSize;
    }

    public long getVideoDuration() {
        return videoDuration;
    }

    public long getVideoPosition() {
        return videoPosition;
    }

    public int getVideoProfile() {
        return videoProfile;
    }

    public float getVideoSpeed() {
        return videoSpeed;
    }

    public int getVideoSubtitlePosition() {
        return videoSubtitlePosition;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public VOOSMPType.VO_OSMP_ZOOM_MODE getZoomMode() {
        return zoomMode;
    }

    /**
     * Setters only assign the field and make no further call, so changing a value here does not by
     * itself affect any player.
     */
    public void setAudioProperty(AudioProperty audioProperty) {
        this.audioProperty = audioProperty;
    }

    public void setBitRate(int bitRate) {
        this.bitRate = bitRate;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public void setContentId(int contentId) {
        this.contentId = contentId;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public void setMediaInfoIndex(int mediaInfoIndex) {
        this.mediaInfoIndex = mediaInfoIndex;
    }

    public void setPlayerState(VOOSMPType.VO_OSMP_STATE playerState) {
        this.playerState = playerState;
    }

    public void setSectionPointVisible(boolean sectionPointVisible) {
        this.sectionPointVisible = sectionPointVisible;
    }

    public void setStreamingId(int streamingId) {
        this.streamingId = streamingId;
    }

    public void setStreamingType(int streamingType) {
        this.streamingType = streamingType;
    }

    public void setSubtitleBackgroundVisible(boolean subtitleBackgroundVisible) {
        this.subtitleBackgroundVisible = subtitleBackgroundVisible;
    }

    public void setSubtitleSize(int subtitleSize) {
        this.subtitleSize = subtitleSize;
    }

    public void setVideoDuration(long videoDuration) {
        this.videoDuration = videoDuration;
    }

    public void setVideoPosition(long videoPosition) {
        this.videoPosition = videoPosition;
    }

    public void setVideoProfile(int videoProfile) {
        this.videoProfile = videoProfile;
    }

    public void setVideoSpeed(float videoSpeed) {
        this.videoSpeed = videoSpeed;
    }

    public void setVideoSubtitlePosition(int videoSubtitlePosition) {
        this.videoSubtitlePosition = videoSubtitlePosition;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public void setZoomMode(VOOSMPType.VO_OSMP_ZOOM_MODE zoomMode) {
        this.zoomMode = zoomMode;
    }

    /**
     * Stages values in public fields that callers may set directly or through chained setters
     * returning this. Anything left unset reaches build() as a Java default: null for videoUrl,
     * audioProperty, playerState and zoomMode, 0 for numbers, and false for booleans.
     */
    public static class Builder {
        public String videoUrl;
        public long videoPosition;
        public long videoDuration;
        public int videoSubtitlePosition;
        public int videoProfile;
        public float videoSpeed;
        public int streamingId;
        public int streamingType;
        public int contentId;
        public int contentType;
        public int channelId;
        public int mediaInfoIndex;
        public VOOSMPType.VO_OSMP_STATE playerState;
        public int subtitleSize;
        public boolean sectionPointVisible;
        public AudioProperty audioProperty;
        public VOOSMPType.VO_OSMP_ZOOM_MODE zoomMode;
        public boolean subtitleBackgroundVisible;
        public int bitRate;

        /**
         * Passes the staged values positionally to the MediaSession constructor. Each call creates
         * a new instance, but the same AudioProperty reference is placed in every session built
         * from this builder.
         */
        public MediaSession build() {
            return new MediaSession(
                    videoUrl,
                    videoPosition,
                    videoDuration,
                    videoSubtitlePosition,
                    videoProfile,
                    videoSpeed,
                    streamingId,
                    streamingType,
                    contentId,
                    contentType,
                    channelId,
                    mediaInfoIndex,
                    playerState,
                    subtitleSize,
                    sectionPointVisible,
                    audioProperty,
                    zoomMode,
                    subtitleBackgroundVisible,
                    bitRate);
        }

        public Builder setAudioProperty(AudioProperty audioProperty) {
            this.audioProperty = audioProperty;
            return this;
        }

        public Builder setBitRate(int bitRate) {
            this.bitRate = bitRate;
            return this;
        }

        public Builder setChannelId(int channelId) {
            this.channelId = channelId;
            return this;
        }

        public Builder setContentId(int contentId) {
            this.contentId = contentId;
            return this;
        }

        public Builder setContentType(int contentType) {
            this.contentType = contentType;
            return this;
        }

        public Builder setMediaInfoIndex(int mediaInfoIndex) {
            this.mediaInfoIndex = mediaInfoIndex;
            return this;
        }

        public Builder setPlayerState(VOOSMPType.VO_OSMP_STATE playerState) {
            this.playerState = playerState;
            return this;
        }

        public Builder setSectionPointVisible(boolean sectionPointVisible) {
            this.sectionPointVisible = sectionPointVisible;
            return this;
        }

        public Builder setStreamingId(int streamingId) {
            this.streamingId = streamingId;
            return this;
        }

        public Builder setStreamingType(int streamingType) {
            this.streamingType = streamingType;
            return this;
        }

        public Builder setSubtitleBackgroundVisible(boolean subtitleBackgroundVisible) {
            this.subtitleBackgroundVisible = subtitleBackgroundVisible;
            return this;
        }

        public Builder setSubtitleSize(int subtitleSize) {
            this.subtitleSize = subtitleSize;
            return this;
        }

        public Builder setVideoDuration(long videoDuration) {
            this.videoDuration = videoDuration;
            return this;
        }

        public Builder setVideoPosition(long videoPosition) {
            this.videoPosition = videoPosition;
            return this;
        }

        /**
         * Stages the videoProfile value; this is the Builder's only setter for that field.
         */
        public Builder setVideoProfilePosition(int videoProfile) {
            this.videoProfile = videoProfile;
            return this;
        }

        public Builder setVideoSpeed(float videoSpeed) {
            this.videoSpeed = videoSpeed;
            return this;
        }

        public Builder setVideoSubtitlePosition(int videoSubtitlePosition) {
            this.videoSubtitlePosition = videoSubtitlePosition;
            return this;
        }

        public Builder setVideoUrl(String videoUrl) {
            this.videoUrl = videoUrl;
            return this;
        }

        public Builder setZoomMode(VOOSMPType.VO_OSMP_ZOOM_MODE zoomMode) {
            this.zoomMode = zoomMode;
            return this;
        }
    }
}
