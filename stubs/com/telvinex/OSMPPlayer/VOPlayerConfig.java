/*
 * Stand-in for the player SDK's core API, which no registry serves (the native decoder/renderer
 * and its Java API layer are not in the project). A plain replacement that lets the project's code
 * run: it decodes and renders nothing. Members are only those the project's code calls.
 */
package com.telvinex.OSMPPlayer;

/** Key/value settings of the player, filled from JSON. */
public interface VOPlayerConfig {

    boolean parseJson(String jsonString);

    void setValue(String key, Object value);

    Object valueForKey(String key);
}
