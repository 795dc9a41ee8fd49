package net.drarevex.fetvod.voplayer.appBehavior;

import android.content.Context;

import com.telvinex.OSMPPlayer.VOOSMPType;

import java.util.HashMap;

/**
 * Decides what the app does about an event the player or downloader reports: continue, pause or
 * stop playback. The rules come from the event and return code configs in the assets
 * (EVENT_CONFIG, RETURN_CODE_CONFIG) when the app ships them; an event without a rule gets the
 * default the caller gives. The decision is handed to the delegate.
 */
public class AppBehaviorManager {

    public static final String EVENT_CONFIG = "appBehavior/event.xml";
    public static final String RETURN_CODE_CONFIG = "appBehavior/returncode.xml";

    public enum APP_BEHAVIOR_EVENT_ID {
        APP_BEHAVIOR_CONTINUE_PLAY(0),
        APP_BEHAVIOR_PAUSE_PLAY(1),
        APP_BEHAVIOR_STOP_PLAY(2);

        private final int value;

        APP_BEHAVIOR_EVENT_ID(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /** Unknown numbers map to continue, so an unknown rule never stops playback. */
        public static APP_BEHAVIOR_EVENT_ID valueOf(int value) {
            for (APP_BEHAVIOR_EVENT_ID id : values()) {
                if (id.value == value) return id;
            }
            return APP_BEHAVIOR_CONTINUE_PLAY;
        }
    }

    private final AppBehaviorManagerDelegate mDelegate;
    private final HashMap<Long, EventItem> mPlayerEvents = new HashMap<>();
    private final HashMap<Long, ReturnCodeItem> mReturnCodes = new HashMap<>();

    public AppBehaviorManager(Context context, AppBehaviorManagerDelegate delegate) {
        mDelegate = delegate;
        if (context != null && hasAsset(context, EVENT_CONFIG)) {
            EventXMLAnalysis events = new EventXMLAnalysis();
            CommonFunc.loadConfigFromAssets(context, events, EVENT_CONFIG);
            mPlayerEvents.putAll(events.getOSMPEventItems());
        }
        if (context != null && hasAsset(context, RETURN_CODE_CONFIG)) {
            ReturnCodeXMLAnalysis codes = new ReturnCodeXMLAnalysis();
            CommonFunc.loadConfigFromAssets(context, codes, RETURN_CODE_CONFIG);
            for (ReturnCodeItem item : codes.getReturnCodeItems()) {
                if (item != null) mReturnCodes.put(item.getId(), item);
            }
        }
        CommonFunc.setAppBehaviorManager(this);
    }

    private static boolean hasAsset(Context context, String path) {
        try {
            context.getAssets().open(path).close();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * The behaviour for a player event: the enabled rule for its id and parameters, else the
     * given default.
     */
    public APP_BEHAVIOR_EVENT_ID getBehavior(long eventId, int param1, int param2, APP_BEHAVIOR_EVENT_ID defaultBehavior) {
        EventItem item = mPlayerEvents.get(eventId);
        if (item != null && item.matches(param1, param2)) {
            return item.isEnable() ? item.getAppBehavior() : APP_BEHAVIOR_EVENT_ID.APP_BEHAVIOR_CONTINUE_PLAY;
        }
        ReturnCodeItem code = mReturnCodes.get(eventId);
        if (code != null) {
            return code.isEnable() ? code.getAppBehavior() : APP_BEHAVIOR_EVENT_ID.APP_BEHAVIOR_CONTINUE_PLAY;
        }
        return defaultBehavior;
    }

    /** Decides and hands the event to the delegate; returns what the delegate answers. */
    public VOOSMPType.VO_OSMP_RETURN_CODE processEvent(long eventId, int param1, int param2, String message,
                                                      APP_BEHAVIOR_EVENT_ID defaultBehavior) {
        APP_BEHAVIOR_EVENT_ID behavior = getBehavior(eventId, param1, param2, defaultBehavior);
        if (mDelegate == null) {
            return VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
        }
        return mDelegate.handleBehaviorEvent(eventId, behavior, message, param1, param2);
    }
}
