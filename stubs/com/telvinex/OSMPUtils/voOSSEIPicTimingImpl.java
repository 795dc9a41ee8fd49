/*
 * Stand-in for the player SDK's core API, which no registry serves (the native decoder/renderer
 * and its Java API layer are not in the project). A plain replacement that lets the project's code
 * run: it decodes and renders nothing. Members are only those the project's code calls.
 */
package com.telvinex.OSMPUtils;

public class voOSSEIPicTimingImpl implements voOSSEIPicTiming {

    private final int[] values;

    private voOSSEIPicTimingImpl(int[] values) {
        this.values = values.clone();
    }

    public static voOSSEIPicTiming parse(int[] values) {
        return values == null ? null : new voOSSEIPicTimingImpl(values);
    }

    @Override
    public int[] getValues() {
        return values.clone();
    }
}
