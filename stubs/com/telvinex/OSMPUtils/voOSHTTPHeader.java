/*
 * Stand-in for the player SDK's core API, which no registry serves (the native decoder/renderer
 * and its Java API layer are not in the project). A plain replacement that lets the project's code
 * run: it decodes and renders nothing. Members are only those the project's code calls.
 */
package com.telvinex.OSMPUtils;

/** One HTTP header the player sends with its requests. */
public class voOSHTTPHeader {

    private final String name;
    private final String value;

    public voOSHTTPHeader(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getHeaderName() {
        return name;
    }

    public String getHeaderValue() {
        return value;
    }
}
