/*
 * Carries UBT session and event calls from other processes into the main process as broadcasts.
 * broadcastEventToMainProcess marks the intent with one boolean extra for the event type and an
 * optional parcelable event. In the receiving process, onReceive reads them back and calls the
 * matching UBT_Instance method with a tick of 0.
 */
package com.jalderio.android.ubt;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.jalderio.android.utils.jaldeRioUtils;

/**
 *
 <br> To broadcast UBT Events from other process, we need to register broadcaster here. And you should call
 <br> UBT_Instance.getInstance().eventBegin/end / sessionBegin / sessionEnd if runs in the main process.
 <br>
 <pre> {@code
 broadcastEventToMainProcess(context, EventType eventType, UBT_Event event);
 }</pre>
 */

public class UBTEventBroadcastReciever extends BroadcastReceiver
{
    private static final String logTag = jaldeRioUtils.getLogTag(UBTEventBroadcastReciever.class.getSimpleName());
    private static final boolean debugLog = UbtLogger.debugEnabled;

    public static final String UBT_EVENT_OBJ = "UBT_EVENT_OBJ";

    public static final String UBT_EVENT_BEGIN = "UBT_EVENT_BEGIN";
    public static final String UBT_EVENT_END = "UBT_EVENT_END";
    public static final String UBT_SESSION_BEGIN = "UBT_SESSION_BEGIN";
    public static final String UBT_SESSION_END = "UBT_SESSION_END";

    /**
     * The action shared by sender and receiver; onReceive ignores intents with any other action.
     */
    public static final String ACTION_UBT_EVENT = "com.jalderio.livehouse.ubt.EVENT_BROADCAST";

    public enum EventType {
        StartSession,
        EndSession,
        BeginEvent,
        EndEvent
    }

    public static void broadcastEventToMainProcess(Context context, EventType eventType, UBT_Event event) {
        if (context == null) {
            return;
        }

        Intent broadcastIntent = new Intent(ACTION_UBT_EVENT);
        // Limiting the intent to the app's own package keeps the broadcast within this
        // application.
        broadcastIntent.setPackage(context.getPackageName());

        String eventTypeBoolKey;
        switch (eventType) {
            case StartSession: eventTypeBoolKey = UBT_SESSION_BEGIN; break;
            case EndSession: eventTypeBoolKey = UBT_SESSION_END; break;
            case BeginEvent: eventTypeBoolKey = UBT_EVENT_BEGIN; break;
            case EndEvent: eventTypeBoolKey = UBT_EVENT_END; break;
            default: {
                Log.wtf(logTag, "unknonw ubt event type:" + eventType);
                return;
            }
        }

        if (event != null) {
            broadcastIntent.putExtra(UBT_EVENT_OBJ, event);
        }
        // The key names the event type, and onReceive only tests whether that key is true.
        broadcastIntent.putExtra(eventTypeBoolKey, true);

        context.sendBroadcast(broadcastIntent);
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        if (ACTION_UBT_EVENT.equals(intent.getAction())) {
            if (debugLog) {
                String message = "onReceive(), Extra :" + ((intent.getExtras() != null) ? intent.getExtras() : "empty");
            }

            // Null for the session types, which are broadcast without an event.
            UBT_Event event = intent.getParcelableExtra(UBT_EVENT_OBJ);

            // The flags are tested in this order and only the first true one is handled; begin and
            // end events are dropped when the parcelable event is missing.
            if (intent.getBooleanExtra(UBT_EVENT_BEGIN, false)) {
                if (event != null) {
                    // getInstance is dereferenced without a check, so UBT_Instance.createInstance
                    // must already have run in the receiving process.
                    UBT_Instance.getInstance().eventBegin(event, 0);
                }
            } else if (intent.getBooleanExtra(UBT_EVENT_END, false)) {
                if (event != null) {
                    UBT_Instance.getInstance().eventEnd(event, 0);
                }
            } else if (intent.getBooleanExtra(UBT_SESSION_BEGIN, false)) {
                UBT_Instance.getInstance().sessionBegin(context, 0);
            } else if (intent.getBooleanExtra(UBT_SESSION_END, false)) {
                UBT_Instance.getInstance().sessionEnd(context, 0);
            }
        }
    }
}
