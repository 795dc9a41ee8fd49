package com.normedex.lib.logging;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
    /**
     * Log 中的 TAG 名稱
     */
    public static final String TAG = "CrashHandler";

    /**
     * Single shared instance, since only one default uncaught exception handler can be installed
     * per process.
     */
    private static final CrashHandler INSTANCE = new CrashHandler();

    /**
     * 以下是在 session 模式下會用到的資料 (deviceId 與 sourceTag 在 client 模式下也會用到)
     */
    private String sessionId;
    private String deviceId;
    private String sourceTag;

    /**
     * 以下是在 client 模式下會用到的資料
     */
    private String clientId;
    private String eventType;


    //系統預設異常捕獲處理者
    private Thread.UncaughtExceptionHandler defaultHandler;
    private Context context;

    private Class<?> restartTarget = null;
    private Bundle restartExtras = null;

    private Boolean clientMode = true;

    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        return INSTANCE;
    }

    public void release() {
        context = null;

        Thread.setDefaultUncaughtExceptionHandler(defaultHandler);
        defaultHandler = null;
    }

    /**
     * Register exception handler.
     *
     * @param ctx Context.
     */
    public void register(Context ctx) {
        context = ctx;

        // The previous default handler is stored but never called, so the handler installed before
        // this one no longer runs on a crash.
        // A second register keeps the handler saved by the first, so release restores that one.
        if (Thread.getDefaultUncaughtExceptionHandler() != this) {
            defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        }
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    /**
     * Set information for restarting the application.
     *
     * @param cls    The class to restart.
     * @param extras Extras data used to start the activity (restart).
     */
    public void setRestartTarget(Class<?> cls, Bundle extras) {
        restartTarget = cls;
        restartExtras = extras;
    }

    /**
     * Session info.
     *
     * @param id       Session id.
     * @param deviceId Device ID.
     * @param tag      Source tag.
     */
    public void setSessionInfo(String id, String deviceId, String tag) {
        sessionId = id;
        this.deviceId = deviceId;
        sourceTag = tag;

        clientMode = false;
    }

    /**
     * Client information.
     *
     * @param id         Client id.
     * @param eventType  Event type.
     * @param clientIp   Client ip.
     * @param clientMac  Client MAC.
     */
    public void setClientInfo(String id, String eventType, String clientIp, String clientMac) {
        clientId = id;
        this.eventType = eventType;
        // In client mode the client IP and MAC are kept in the deviceId and sourceTag fields.
        deviceId = clientIp;
        sourceTag = clientMac;

        clientMode = true;
    }

    /**
     * 判定是不是需要該Handler 處理
     *
     * @param throwable the uncaught throwable
     * @return true : yes or false : no
     */
    private boolean shouldHandle(Throwable throwable) {
        return true;
    }

    /**
     * Logs the stack trace and sends it as a crash report; restarts the application if sending fails.
     *
     * @param thread the aborted thread
     * @param ex     the exception
     */
    @Override
    public void uncaughtException(final Thread thread, final Throwable ex) {
        // Print out the stack track
        final StringWriter stackTraceWriter = new StringWriter();
        ex.printStackTrace(new PrintWriter(stackTraceWriter));
        System.err.println(stackTraceWriter);

        String exceptionInfo = stackTraceWriter.toString();
        Log.e("AndroidRuntime", "lookme,uncaughtException");
        Log.e("AndroidRuntime", exceptionInfo);

        // Try to send the exception information to the server.
        try {
            // A null clientMode would throw on unboxing here; it starts as true and both setters
            // assign it.
            if (clientMode) {
                sendClientReport(stackTraceWriter.toString());
            } else {
                sendSessionReport(stackTraceWriter.toString());
            }

        } catch (Exception e) {
            e.printStackTrace();
            // Restart happens right away only when sending throws; otherwise it waits for one of
            // the report callbacks.
            restartApplication();
        }

        System.out.println("uncaughtException");
    }

    private void restartApplication() {
        // Without a context or a restart target nothing is started, but the process is still
        // killed.
        if (context != null && restartTarget != null) {
            Intent restart = new Intent(context, restartTarget);
            restart.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            if (restartExtras != null) {
                restart.putExtras(restartExtras);
            }
            context.startActivity(restart);
        }

        // 退出程式
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(10);
    }

    /**
     * send the crash report in client mode
     */
    private void sendClientReport(String message) {
        // With no context no report is sent and no restart is done, so the handler returns and the
        // thread ends without a restart.
        if (context == null) {
            return;
        }

        LogReporter.getInstance().sendLiTVLog(
                clientId,
                eventType,
                deviceId,
                sourceTag,
                LogReporter.getInstance().getBrand() + "," + LogReporter.getInstance().getDeviceModel(),
                "main.exception",
                message,
                context.getClass().getName(),
                "0",
                new LogReporter.ResponseCallback() {
                    @Override
                    public void onSuccess(String response) {
                        // Success and error both restart, so the process ends whatever the server
                        // answers.
                        restartFromHandler(CrashHandler.this);
                    }

                    @Override
                    public void onError(String errormsg) {
                        restartFromHandler(CrashHandler.this);
                    }
                });
    }

    /**
     * send mod log information
     */
    private void sendSessionReport(String message) {
        if (context == null) {
            return;
        }

        LogReporter.getInstance().sendModLog(
                sessionId,
                deviceId,
                sourceTag,
                LogReporter.getInstance().getBrand() + "," + LogReporter.getInstance().getDeviceModel(),
                "main.exception",
                message,
                context.getClass().getName(),
                new LogReporter.ResponseCallback() {
                    @Override
                    public void onSuccess(String response) {
                        restartFromHandler(CrashHandler.this);
                    }

                    @Override
                    public void onError(String errormsg) {
                        restartFromHandler(CrashHandler.this);
                    }
                });
    }

    public static void restartFromHandler(CrashHandler crashHandler) {
        crashHandler.restartApplication();
    }
}
