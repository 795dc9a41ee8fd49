/*
 * Stand-in for the player SDK's core API, which no registry serves (the native decoder/renderer
 * and its Java API layer are not in the project). A plain replacement that lets the project's code
 * run: it decodes and renders nothing. Members are only those the project's code calls.
 */
package com.telvinex.OSMPUtils;

/** Thumbnails taken from the stream while seeking. */
public interface voFrameScrubbing {

    /** The file of the thumbnail nearest to the time (ms), or null when there is none. */
    String getThumbnailByTime(int time);
}
