/*
 * Runs ping, or any other command, on a new thread for each request and passes its stdout lines,
 * then its stderr lines, to a PingListener. runningTasks maps each request id to a running flag,
 * shared by the worker thread and cancel. runCommand checks the flag before every line and before
 * reporting exit or error, and removes the entry when it finishes. The listener sees onStart, then
 * onOutput lines, then at most one of onExit or onError.
 */
package com.normedex.lib.logging;

import android.util.SparseArray;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Ping 工具.
 */
public class PingCommand {

    private static final String TAG = "ShellCommand";

    /**
     * SparseArray is not thread-safe, so every access is synchronized on this object.
     */
    private static final SparseArray<Boolean> runningTasks = new SparseArray<Boolean>();

    private static int requestCounter = 0;

    private static int nextRequestId() {
        // At Integer.MAX_VALUE the counter wraps to 1 instead of overflowing, so ids stay
        // positive.
        if (requestCounter >= Integer.MAX_VALUE) {
            requestCounter = 1;
        } else {
            requestCounter += 1;
        }
        return requestCounter;
    }

    /**
     * Ping 工具.
     *
     * @param ip     主機 IP (或網域)
     * @param count  要 ping 幾次
     * @param listen 結果監聽
     * @return ping 的 id, 可以用來關閉工作
     */
    public static int pingHost(String ip, int count, PingListener listen) {
        StringBuilder cmd = new StringBuilder();
        cmd.append("/system/bin/ping -w 3 ");
        if (count != -1) {
            cmd.append("-c ").append(count).append(" ");
        }
        cmd.append(ip);
        return runCommandAsync(cmd.toString(), listen);
    }

    public static int runCommandAsync(final String command, final PingListener listener) {
        final int requestId = nextRequestId();
        synchronized (runningTasks) {
            // The entry is added before the thread starts, so the first isRunning check inside
            // runCommand sees true.
            runningTasks.put(requestId, true);
        }

        new Thread() {
            public void run() {
                runCommandInBackground(requestId, command, listener);
            }
        }.start();

        return requestId;
    }

    private static void runCommand(int requestId, String command, PingListener listener) {
        BufferedReader reader = null;
        BufferedReader errorreader = null;
        Process process = null;

        String s;
        try {
            listener.onStart(command);

            // Runtime.exec(String) splits the command on whitespace and runs no shell, so quoting
            // and pipes are not interpreted.
            process = Runtime.getRuntime().exec(command);

            reader = new BufferedReader(new InputStreamReader(process.getInputStream()), 7777);
            errorreader = new BufferedReader(new InputStreamReader(process.getErrorStream()), 7777);
            while ((s = reader.readLine()) != null) {
                // Cancelling stops delivery of further lines; the process is destroyed only when
                // this method ends.
                if (!isRunning(requestId)) {
                    break;
                }

                listener.onOutput(s);
            }

            while ((s = errorreader.readLine()) != null) {
                if (!isRunning(requestId)) {
                    break;
                }

                listener.onOutput("stdError:" + s);
            }

            // waitFor blocks until the process exits. A task cancelled by now gets no onExit call.
            if (isRunning(requestId)) {
                listener.onExit(process.waitFor(), command);
            }
        } catch (InterruptedException e) {
            e.printStackTrace();

            // A cancelled or already-removed task reports no error; the entry is removed in
            // finally.
            if (!isRunning(requestId)) {
                return;
            }

            listener.onError("Error: InterruptedException");
        } catch (IOException e) {
            e.printStackTrace();

            if (!isRunning(requestId)) {
                return;
            }

            listener.onError("Error: IOException");
        } finally {
            /** remove at last */
            synchronized (runningTasks) {
                // Once the entry is removed, a later cancel for this id finds no key and does
                // nothing.
                runningTasks.delete(requestId);
            }
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ignored) {
                }
            }
            if (errorreader != null) {
                try {
                    errorreader.close();
                } catch (IOException ignored) {
                }
            }
            if (process != null) {
                process.destroy();
            }
        }
    }

    private static boolean isRunning(int requestId) {
        synchronized (runningTasks) {
            // Unknown or removed ids read as false, which is the default value.
            return runningTasks.get(requestId, false);
        }
    }

    /**
     * Cancel the task with the given id.
     *
     * @param requestId request id.
     */
    public static void cancel(int requestId) {
        synchronized (runningTasks) {
            // Only ids that are still tracked are flagged, so cancelling an unknown id adds no
            // stale entry.
            if (runningTasks.indexOfKey(requestId) > -1)
                runningTasks.put(requestId, false);
        }
    }

    /**
     * Runs on the caller's thread. If requestId is not registered in runningTasks, isRunning is
     * false, so output stops at the first line and onExit is never called.
     */
    public static void runCommandInBackground(int requestId, String command, PingListener listener) {
        runCommand(requestId, command, listener);
    }

    /**
     * Ping 結果監聽
     */
    public abstract static class PingListener {
        /**
         * Every callback runs on the worker thread, not on the thread that called pingHost.
         */
        public abstract void onStart(String cmd);

        public abstract void onOutput(String line);

        public abstract void onError(String msg);

        public abstract void onExit(int status, String cmd);
    }
}
