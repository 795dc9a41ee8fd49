package com.jalderio.android.ubt;

import android.content.Context;

import com.jalderio.android.utils.jaldeRioUtils;

import java.util.ArrayList;

/**
 *
 * <br> UBT_Instance init and register your UBT Observers here
 * <br>
 */

public class UBT_Instance extends UBT_Observable
{
    /**
     * Only a process with this exact name dispatches to observers; others broadcast.
     */
    public static final String MAIN_PROCESS = "com.jalderio.livehouse";

    private static final String logTag = jaldeRioUtils.getLogTag(UBT_Instance.class.getSimpleName());
    private static final boolean debugLog = UbtLogger.debugEnabled;

    /** Whether this is the main process, where observers get the events directly;
     *  other processes broadcast them to the main process. */
    private boolean trackedProcess;

    // singleton implementation
    private static UBT_Instance instance=null;

    /**
     * The first call wins; later calls with other observers or process names are ignored.
     * getInstance returns null until then.
     */
    public static void createInstance(Context context, String processName, ArrayList<UBT_Observer> observers) {
        if (instance == null) {
            instance = new UBT_Instance(context, processName, observers);
            UserBehaviorUtil.init();
        }
    }

    public static UBT_Instance getInstance() {
        return instance;
    }

    private UBT_Instance(Context context, String processName, ArrayList<UBT_Observer> observers) {
        super(context);
        configure(context, processName, observers);
    }

    /**
     * Marks whether this is the main process and registers the observers.
     * @param context
     * @param processName
     * @param observers
     */
    private void configure(Context context, String processName, ArrayList<UBT_Observer> observers) {
        // Fixed at creation; the observers are registered in every process even though non-main
        // processes only forward.
        this.trackedProcess = (processName.equals(MAIN_PROCESS));

        if (debugLog) {
            String message = "ubt mIsTrackedProcess:" + this.trackedProcess;
        }
            for (UBT_Observer obs : observers) {
                registerObserver(obs);
            }
    }

    public boolean isTrackedProcess() {
        return this.trackedProcess;
    }
}
