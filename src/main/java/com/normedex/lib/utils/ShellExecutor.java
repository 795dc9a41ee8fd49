/*
 * Runs commands as child processes on background threads and streams their output to an
 * OutputListener. Each asynchronous run gets an id that is kept in a shared running map guarded by
 * its own lock. cancel sets the id's flag to false, and the worker then stops delivering output,
 * exit or error callbacks at its next check.
 */
package com.normedex.lib.utils;

import android.util.SparseArray;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class ShellExecutor {

    private static final String TAG = "ShellCommand";

    /**
     * Shared across all calls and handed out under the class lock; ids count up from 1 and restart at 1 after
     * Integer.MAX_VALUE.
     */
    private static int lastId = 0;
    /**
     * Maps id to true while active and to false once cancelled; the entry is removed when a run
     * completes without an exception.
     */
    private static final SparseArray<Boolean> running = new SparseArray<>();

    private static synchronized int nextId() {
        if (lastId >= Integer.MAX_VALUE) lastId = 1;
        else lastId++;
        return lastId;
    }

    /**
     * False for unknown, completed or cancelled ids.
     */
    private static boolean isRunning(int id) {
        synchronized (running) {
            return running.indexOfKey(id) > -1 && running.get(id);
        }
    }

    /**
     * -w 3 sets a three-second deadline; a count of -1 omits -c, so ping runs until that deadline,
     * while count 4 adds "-c 4 " before ip.
     */
    public static int ping(String ip, int count, final OutputListener listener) {
        String cmd;
        if (count == -1) cmd = "/system/bin/ping -w 3 " + ip;
        else cmd = "/system/bin/ping -w 3 -c " + count + " " + ip;

        return executeAsync(cmd, listener);
    }

    /**
     * The id is registered before the thread starts, so cancel works on it as soon as it is
     * returned; all listener callbacks run on the new thread.
     */
    public static int executeAsync(final String command, final OutputListener listener) {
        final int id = nextId();
        synchronized (running) {
            running.put(id, true);
        }

        new Thread() {
            @Override
            public void run() {
                runTask(id, command, listener);
            }
        }.start();

        return id;
    }

    /**
     * Callback order is onStart, one onOutput per stdout line, the collected stderr lines, then
     * onExit with the exit code; an exception produces onError instead, and the process is
     * destroyed in finally.
     */
    private static void runCommand(int id, String command, final OutputListener listener) {
        Process proc = null;
        String line;
        try {
            listener.onStart(command);

            // Runtime.exec(String) splits the command on whitespace and runs it without a shell,
            // so pipes and redirections are not interpreted.
            proc = Runtime.getRuntime().exec(command);

            // Stdout is read on this thread; once cancelled, the loop exits after its next
            // readLine returns, and that line is dropped.
            BufferedReader stdInput = new BufferedReader(new InputStreamReader(proc.getInputStream()), 7777);

            final BufferedReader stdError = new BufferedReader(new InputStreamReader(proc.getErrorStream()), 7777);
            final List<String> errLines = new ArrayList<>();
            // Reading stderr concurrently keeps a full error pipe from blocking the child while
            // stdout is being read.
            Thread errReader = new Thread() {
                @Override
                public void run() {
                    String errLine;
                    try {
                        while ((errLine = stdError.readLine()) != null) errLines.add(errLine);
                    } catch (IOException ignored) {
                    }
                }
            };
            errReader.start();

            // 列印程式的標準輸出
            while ((line = stdInput.readLine()) != null && isRunning(id)) {
                listener.onOutput(line);
            }

            // Stderr is drained on its own thread; its lines are passed on only after stdout
            // reaches EOF, to onOutput with a "stdError:" prefix.
            if (isRunning(id)) {
                errReader.join();
                for (String errLine : errLines) {
                    if (!isRunning(id)) break;
                    listener.onOutput("stdError:" + errLine);
                }
            }

            // waitFor blocks until the process ends; onExit is skipped if the run was cancelled.
            if (isRunning(id))
                listener.onExit(proc.waitFor(), command);

            // Removing the entry makes later cancel calls on this id no-ops and keeps the map from
            // growing.
            synchronized (running) {
                running.delete(id);
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
            // Errors are reported only for runs that have not been cancelled.
            if (isRunning(id))
                listener.onError("Error: InterruptedException");
        } catch (IOException e) {
            e.printStackTrace();
            if (isRunning(id))
                listener.onError("Error: IOException");
        } finally {
            if (proc != null) proc.destroy();
        }
    }

    /**
     * Only sets a flag: a thread blocked in readLine stays blocked until the next line or EOF, and
     * unknown ids are ignored.
     */
    public static void cancel(int id) {
        synchronized (running) {
            if (running.indexOfKey(id) > -1) running.put(id, false);
        }
    }

    /**
     * Runs synchronously on the caller's thread; for an id that executeAsync did not register,
     * isRunning is false, so only onStart is delivered.
     */
    public static void runTask(int id, String command, final OutputListener listener) {
        ShellExecutor.runCommand(id, command, listener);
    }

    /**
     * Receives the callbacks for a run on the thread that executes it.
     */
    public static abstract class OutputListener {

        public abstract void onExit(int code, String cmd);

        public abstract void onError(String e);

        public abstract void onOutput(String output);

        public abstract void onStart(String cmd);
    }
}
