package net.drarevex.fetvod.voplayer.appBehavior;

import java.util.ArrayList;

/**
 * One entry of the event config: a player, downloader or app event id, the behaviour it maps to,
 * and the parameter values (Param1, Param2) for which the entry applies.
 */
public class EventItem extends BaseItemImpl {

    public enum EVENT_CATEGORY { PLAYER_EVENT, DOWNLOADER_EVENT, APP_EVENT }

    private int eventCategory;
    private final ArrayList<Param> param1List = new ArrayList<>();
    private final ArrayList<Param> param2List = new ArrayList<>();

    public EventItem() {
        super();
    }

    public void setEventCategory(int eventCategory) { this.eventCategory = eventCategory; }
    public void addParam1(Param param) { param1List.add(param); }
    public void addParam2(Param param) { param2List.add(param); }

    /**
     * True when the event's first and second parameter are among the listed ones; an empty list
     * accepts any value.
     */
    public boolean matches(long param1, long param2) {
        return contains(param1List, param1) && contains(param2List, param2);
    }

    private static boolean contains(ArrayList<Param> list, long value) {
        if (list.isEmpty()) return true;
        for (Param p : list) {
            if (p.getValue() == value) return true;
        }
        return false;
    }

    /** A parameter value with its description text. */
    public class Param {
        private long value;
        private String text;

        public long getValue() { return value; }
        public void setValue(long value) { this.value = value; }
        public void setText(String text) { this.text = text; }
    }
}
