/*
 * Stand-in for the player SDK's core API, which no registry serves (the native decoder/renderer
 * and its Java API layer are not in the project). A plain replacement that lets the project's code
 * run: it decodes and renders nothing. Members are only those the project's code calls.
 */
package com.telvinex.OSMPUtils;

/** Timing figures of the video pipeline (ms) and the CPU load (%). */
public class voOSVideoPerformance {

    private final int lastTime;
    private final int sourceTimeNum;
    private final int codecTimeNum;
    private final int renderTimeNum;
    private final int jitterNum;
    private final int cpuLoad;

    public voOSVideoPerformance(int lastTime, int sourceTimeNum, int codecTimeNum, int renderTimeNum, int jitterNum, int cpuLoad) {
        this.lastTime = lastTime;
        this.sourceTimeNum = sourceTimeNum;
        this.codecTimeNum = codecTimeNum;
        this.renderTimeNum = renderTimeNum;
        this.jitterNum = jitterNum;
        this.cpuLoad = cpuLoad;
    }

    public int LastTime() {
        return lastTime;
    }

    public int SourceTimeNum() {
        return sourceTimeNum;
    }

    public int CodecTimeNum() {
        return codecTimeNum;
    }

    public int RenderTimeNum() {
        return renderTimeNum;
    }

    public int JitterNum() {
        return jitterNum;
    }

    public int CPULoad() {
        return cpuLoad;
    }
}
