/*
 * Reports device-wide network traffic to a listener once per interval by polling TrafficStats on
 * the main looper. A constructor records the starting byte totals and schedules the first poll.
 * Each poll reports the bytes received and sent since the previous poll, both raw and formatted,
 * and then reschedules itself. stop cancels the pending poll and drops the task.
 */
package com.normedex.lib.player;

import android.net.TrafficStats;
import android.os.Handler;
import android.os.Looper;

import java.text.DecimalFormat;

// 流量監測

public class TrafficMonitor {

    private final String tag = "TrafficTracker";

    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Totals recorded at construction; every poll measures against these.
     */
    private long baseRxBytes = 0;

    private long baseTxBytes = 0;

    /**
     * Bytes counted since construction as of the previous poll. Subtracting this from the new
     * total leaves only the current interval. For example, with base 1000, a poll at 1500 reports
     * 500 and stores 500; the next poll at 1800 reports 800 - 500 = 300.
     */
    private long rxAccumulated = 0;

    private long txAccumulated = 0;

    /**
     * Poll period in milliseconds; the one-argument constructor keeps this 1000 ms default.
     */
    private int intervalMs = 1000;

    private TrafficListener listener = null;

    private Runnable pollTask = new Runnable() {
        @Override
        public void run() {
            long rx = TrafficStats.getTotalRxBytes();
            long tx = TrafficStats.getTotalTxBytes();
            long rxDifferenceBytes = (rx - baseRxBytes) - rxAccumulated;
            long txDifferenceBytes = (tx - baseTxBytes) - txAccumulated;
            if (listener != null) {
                listener.onTraffic(formatSize(rxDifferenceBytes),
                        formatSize(txDifferenceBytes),
                        rxDifferenceBytes,
                        txDifferenceBytes
                );
            }

            rxAccumulated = rx - baseRxBytes;
            txAccumulated = tx - baseTxBytes;

            // Removing before posting keeps at most one poll pending.
            handler.removeCallbacks(pollTask);
            handler.postDelayed(pollTask, intervalMs);

        }
    };

    public interface TrafficListener {
        void onTraffic(String downloadSpeed, String upLoadSpeed, long downLoadSpeedRaw, long upLoadSpeedRaw);
    }

    /**
     * Throws if TrafficStats reports UNSUPPORTED for either direction. periodic becomes the poll
     * interval in milliseconds.
     */
    public TrafficMonitor(TrafficListener listener, int periodic) throws Exception {

        long startRxBytes = TrafficStats.getTotalRxBytes();
        long startTxBytes = TrafficStats.getTotalTxBytes();

        if (startRxBytes == TrafficStats.UNSUPPORTED || startTxBytes == TrafficStats.UNSUPPORTED) {
            throw new Exception(" device not support traffic stats");
        } else {
            this.listener = listener;
        }

        this.baseRxBytes = startRxBytes;
        this.baseTxBytes = startTxBytes;

        this.intervalMs = periodic;

        handler.removeCallbacks(pollTask);
        handler.postDelayed(pollTask, intervalMs);
    }


    public TrafficMonitor(TrafficListener listener) throws Exception {

        long startRxBytes = TrafficStats.getTotalRxBytes();
        long startTxBytes = TrafficStats.getTotalTxBytes();

        if (startRxBytes == TrafficStats.UNSUPPORTED || startTxBytes == TrafficStats.UNSUPPORTED) {
            throw new Exception(" device not support traffic stats");
        } else {
            this.listener = listener;
        }

        this.baseRxBytes = startRxBytes;
        this.baseTxBytes = startTxBytes;

        handler.removeCallbacks(pollTask);
        handler.postDelayed(pollTask, intervalMs);
    }

    public void stop() {
        handler.removeCallbacks(pollTask);
        pollTask = null;
        System.gc();
    }

    /**
     * Chooses the exponent as log base unit of bytes. SI mode uses 1000 and lowercase k; otherwise
     * it uses 1024 and adds an "i" suffix. For example, 1536 non-SI gives exp 1 and "1.5 KiB".
     */
    public static String formatBytes(long bytes, boolean si) {
        int unit = si ? 1000 : 1024;
        if (bytes < unit) return bytes + " B";
        int exp = (int) (Math.log(bytes) / Math.log(unit));
        String pre = (si ? "kMGTPE" : "KMGTPE").charAt(exp - 1) + (si ? "" : "i");
        return String.format("%.1f %sB", bytes / Math.pow(unit, exp), pre);
    }

    /**
     * Returns a bare "0" for zero or negative sizes. Otherwise it scales by powers of 1024; for
     * example, 1536 gives group 1 and "1.5 KB".
     */
    public static String formatSize(long size) {
        if (size <= 0)
            return "0";
        final String[] units = new String[]{"B", "KB", "MB", "GB", "TB"};
        int digitGroups = (int) (Math.log10(size) / Math.log10(1024));
        return new DecimalFormat("#,##0.#").format(size / Math.pow(1024, digitGroups)) + " "
                + units[digitGroups];
    }


}
