/*
 * Stand-in for the player SDK's core API, which no registry serves (the native decoder/renderer
 * and its Java API layer are not in the project). A plain replacement that lets the project's code
 * run: it decodes and renders nothing. Members are only those the project's code calls.
 */
package com.telvinex.OSMPPlayerImpl;

import java.util.Map;

/** Session data of a playlist, as handed to the app. */
public class VOOSMPSessionDataImpl {

    private final Map<String, String> items;

    public VOOSMPSessionDataImpl(Map<String, String> items) {
        this.items = items;
    }
}
