/*
 * Stand-in for the Adobe video heartbeat SDK, which no registry serves. A plain replacement that
 * lets the project's code run: it keeps the configuration and metadata it is given and sends
 * nothing anywhere. Members are only those the project's code calls.
 */
package com.adobe.primetime.va;

import java.util.ArrayList;
import java.util.List;

public class Heartbeat {

    private final HeartbeatDelegate delegate;
    private final List<Object> plugins;
    private HeartbeatConfig config;

    public Heartbeat(HeartbeatDelegate delegate, List<?> plugins) {
        this.delegate = delegate;
        this.plugins = plugins == null ? new ArrayList<>() : new ArrayList<Object>(plugins);
    }

    public void configure(HeartbeatConfig config) {
        this.config = config;
    }
}
