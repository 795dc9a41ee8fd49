/*
 * Returns the nodes linked into or out of a node in a Guava network, as raw iterables.
 */
package com.example.pushbufferplayer;

import com.google.common.graph.Network;

public final class GraphNetworkNeighbors<N, E> {

    public static Iterable predecessors(Network network, Object node) {
        return network.predecessors(node);
    }

    public static Iterable successors(Network network, Object node) {
        return network.successors(node);
    }
}
