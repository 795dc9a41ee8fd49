/*
 * Stand-in for the player SDK's core API, which no registry serves (the native decoder/renderer
 * and its Java API layer are not in the project). A plain replacement that lets the project's code
 * run: it decodes and renders nothing. Members are only those the project's code calls.
 */
package com.telvinex.OSMPPlayer;

public class VOOSMPType {
    public enum VO_OSMP_AD_RESUME_MODE {
    }

    public enum VO_OSMP_ASPECT_RATIO {
    }

    public enum VO_OSMP_DECODER_TYPE {
    }

    public enum VO_OSMP_PLAYER_ENGINE {
    }

    public enum VO_OSMP_RENDER_TYPE {
    }

    public enum VO_OSMP_RETURN_CODE {
    }

    public enum VO_OSMP_SCREEN_BRIGHTNESS_MODE {
    }

    public enum VO_OSMP_SRC_FLAG {
    }

    public enum VO_OSMP_SRC_FORMAT {
    }

    public enum VO_OSMP_ZOOM_MODE {
    }

    public enum VO_OSMP_STATE {
    }

    public enum VO_OSMP_PREFERENCE {
    }
}
