/*
 * Stand-in for the player SDK's core API, which no registry serves (the native decoder/renderer
 * and its Java API layer are not in the project). A plain replacement that lets the project's code
 * run: it decodes and renders nothing. Members are only those the project's code calls.
 */
package com.telvinex.OSMPUtils;

/** Collects the ID3 tags of the stream and hands them to a listener. */
public interface voID3Container extends voFrameScrubbing {

    void setID3Listener(voCustomerTagWrap.onID3Listener listener);

    int onRequest(int id, int param1, int param2, Object obj);

    void reset();
}
