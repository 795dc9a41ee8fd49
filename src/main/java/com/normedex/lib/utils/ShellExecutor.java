package com.normedex.lib.utils;

import android.util.SparseArray;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class ShellExecutor {

    private static final String TAG = "ShellCommand";

    /**
     * Shared across all calls without synchronization; ids count up from 1 and restart at 1 after
     * Integer.MAX_VALUE.
     */
    private static int lastId = 0;
    private static final SparseArray<Boolean> running = new SparseArray<>();

    private static int nextId() {
        if (lastId >= Integer.MAX_VALUE) lastId = 1;
        else lastId++;
        return lastId;
    }

    public static int ping(String ip, int count, final OutputListener listener) {
        String cmd;
        // A count of -1 omits -c, so ping runs until its 3-second -w deadline ends it.
        if (count == -1) cmd = "/system/bin/ping -w 3 " + ip;
        else cmd = "/system/bin/ping -w 3 -c " + count + " " + ip;

        return executeAsync(cmd, listener);
    }

    /**
     * Starts the command on a new thread and returns at once; the id can be passed to cancel().
     */
    public static int executeAsync(final String command, final OutputListener listener) {
        final int id = nextId();
        running.put(id, true);

        new Thread() {
            @Override
            public void run() {
                runTask(id, command, listener);
            }
        }.start();

        return id;
    }

    private static void runCommand(int id, String command, final OutputListener listener) {
        Process proc;
        String line;
        try {
            listener.onStart(command);

            proc = Runtime.getRuntime().exec(command);

            BufferedReader stdInput = new BufferedReader(new InputStreamReader(proc.getInputStream()), 7777);

            BufferedReader stdError = new BufferedReader(new InputStreamReader(proc.getErrorStream()), 7777);

            // 列印程式的標準輸出
            while ((line = stdInput.readLine()) != null && running.get(id)) {
                listener.onOutput(line);
            }

            // Stderr is read only after stdout reaches EOF, and its lines go to onOutput with a
            // "stdError:" prefix.
            while ((line = stdError.readLine()) != null && running.get(id))
                listener.onOutput("stdError:" + line);

            // onExit is skipped for a cancelled id; the entry is then removed, so later cancel()
            // calls on it do nothing.
            if (running.indexOfKey(id) > -1 && running.get(id))
                listener.onExit(proc.waitFor(), command);

            running.delete(id);
        } catch (InterruptedException e) {
            e.printStackTrace();
            // On an exception the entry is not deleted, so the id stays in the map.
            if (running.indexOfKey(id) > -1 && running.get(id))
                listener.onError("Error: InterruptedException");
        } catch (IOException e) {
            e.printStackTrace();
            if (running.indexOfKey(id) > -1 && running.get(id))
                listener.onError("Error: IOException");
        }
    }

    /**
     * Only marks a known id as cancelled; unknown or finished ids are ignored.
     */
    public static void cancel(int id) {
        if (running.indexOfKey(id) > -1) running.put(id, false);
    }

    public static void runTask(int id, String command, final OutputListener listener) {
        ShellExecutor.runCommand(id, command, listener);
    }

    public static abstract class OutputListener {

        public abstract void onExit(int code, String cmd);

        public abstract void onError(String e);

        public abstract void onOutput(String output);

        public abstract void onStart(String cmd);
    }
}
