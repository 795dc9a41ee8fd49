/*
 * Fans UBT session, event, user-info and pre- and post-processing calls out to a list of
 * registered observers. The session and event methods first ask the UBT_Instance singleton whether
 * this is the main process. There they call every observer in registration order; elsewhere they
 * forward the call as a broadcast through UBTEventBroadcastReciever. userInfo, preProc and
 * postProc always go straight to the local observers. UBT_Instance extends this class, so the
 * singleton itself is the observable.
 */
package com.jalderio.android.ubt;

import android.content.Context;

import java.lang.ref.WeakReference;
import java.util.Vector;

public class UBT_Observable {
    /**
     * A Vector, so adds and removes are synchronized; an observer registered twice is called
     * twice, and removeObserver drops only its first occurrence.
     */
    public Vector<UBT_Observer> mObservers;
    /**
     * Held weakly so that the observable does not keep the Context alive; it stays null when the
     * constructor got a null context or none.
     */
    public WeakReference<Context> contextRef = null;

    public UBT_Observable() {
        mObservers = new Vector<UBT_Observer>();
    }

    public UBT_Observable(Context applicationContext) {
        this();
        if (applicationContext != null) {
            contextRef = new WeakReference<Context>(applicationContext);
        }
    }

    public void registerObserver(UBT_Observer o) {
        mObservers.add(o);
    }

    public void removeObserver(UBT_Observer o) {
        mObservers.remove(o);
    }

    public void sessionBegin(Context context, int tickInMinute) {
        // main process only
        if (UBT_Instance.getInstance().isTrackedProcess()) {
            for (int i = 0; i < mObservers.size(); i++) {
                mObservers.get(i).sessionBegin(context, tickInMinute);
            }
        } else {
            // forward to the main process via UBTEventBroadcastReciever
            if (context != null) {
                // Session broadcasts use the passed context and carry no event; with a null
                // context nothing is sent.
                UBTEventBroadcastReciever.broadcastEventToMainProcess
                        (context,
                         UBTEventBroadcastReciever.EventType.StartSession,
                         null
                         );
            }
        }
    }

    public void userInfo(UBT_UserInfo userInfo) {
        for (int i = 0; i < mObservers.size(); i++) {
            mObservers.get(i).userInfo(userInfo);
        }
    }

    public void eventBegin(UBT_Event e, int tickInMinute) {
        if (UBT_Instance.getInstance().isTrackedProcess()) {
            for (int i = 0; i < mObservers.size(); i++) {
                mObservers.get(i).eventBegin(e, tickInMinute);
            }
        } else {
            // forward to the main process via UBTEventBroadcastReciever
            Context context = contextRef.get();
            if (context != null) {
                UBTEventBroadcastReciever.broadcastEventToMainProcess
                        (context,
                         UBTEventBroadcastReciever.EventType.BeginEvent,
                         e
                        );
            }
        }
    }

    public void eventEnd(UBT_Event e, int tickInMinute) {
        if (UBT_Instance.getInstance().isTrackedProcess()) {
            for (int i = 0; i < mObservers.size(); i++) {
                mObservers.get(i).eventEnd(e, tickInMinute);
            }
        } else {
            // forward to the main process via UBTEventBroadcastReciever
            Context context = contextRef.get();
            if (context != null) {
                UBTEventBroadcastReciever.broadcastEventToMainProcess
                        (context,
                         UBTEventBroadcastReciever.EventType.EndEvent,
                         e
                        );
            }
        }
    }

    public void sessionEnd(Context context, int tickInMinute) {
        // main process only
        if (UBT_Instance.getInstance().isTrackedProcess()) {
            for (int i = 0; i < mObservers.size(); i++) {
                mObservers.get(i).sessionEnd(context, tickInMinute);
            }
        } else {
            // forward to the main process via UBTEventBroadcastReciever
            if (context != null) {
                UBTEventBroadcastReciever.broadcastEventToMainProcess
                        (context,
                         UBTEventBroadcastReciever.EventType.EndSession,
                         null
                        );
            }
        }
    }

    public void preProc() {

        // May be null if the Context was collected, and the observers receive it as it is.
        Context context = contextRef.get();

        for (int i = 0; i < mObservers.size(); i++) {
            mObservers.get(i).preProc(context);
        }
    }

    public void postProc() {
        for (int i = 0; i < mObservers.size(); i++) {
            mObservers.get(i).postProc();
        }
    }

    @Override
    public void finalize() throws Throwable {
        super.finalize();
        // Clearing the list on finalization drops the references to the observers.
        if (mObservers != null) {
            mObservers.clear();
            mObservers = null;
        }
    }

}
