/*
 * Stand-in for the player SDK's core API, which no registry serves (the native decoder/renderer
 * and its Java API layer are not in the project). A plain replacement that lets the project's code
 * run: it decodes and renders nothing. Members are only those the project's code calls.
 */
package com.telvinex.OSMPUtils;

/** Customer tags (ID3 and the like) found in the stream. */
public class voCustomerTagWrap {

    public interface onID3Listener {
        int onSendID3Event(int nId, int param1, int param2, Object obj);
    }
}
