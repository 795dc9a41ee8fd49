/*
 * Stand-in for the player SDK's core API, which no registry serves (the native decoder/renderer
 * and its Java API layer are not in the project). A plain replacement that lets the project's code
 * run: it decodes and renders nothing. Members are only those the project's code calls.
 */
package com.telvinex.OSMPUtils;

/** Passes each tag on to the listener as it arrives. No thumbnails are kept (nothing is decoded). */
public class voID3ContainerImpl implements voID3Container {

    private voCustomerTagWrap.onID3Listener listener;

    @Override
    public synchronized void setID3Listener(voCustomerTagWrap.onID3Listener listener) {
        this.listener = listener;
    }

    @Override
    public int onRequest(int id, int param1, int param2, Object obj) {
        voCustomerTagWrap.onID3Listener current;
        synchronized (this) {
            current = listener;
        }
        return current == null ? 0 : current.onSendID3Event(id, param1, param2, obj);
    }

    @Override
    public void reset() {
    }

    @Override
    public String getThumbnailByTime(int time) {
        return null;
    }
}
